/*
 * Receives compound-button checked-state changes, but its callback is empty, so a toggle triggers
 * no action.
 */
package com.elvavik.atlas.impl;

import android.widget.CompoundButton;

public class ConfigCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	 @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    }
}
