/*
 * Callback with one no-argument method, `reset_settings()`, returning nothing.
 */
package com.elvavik.atlas.view;

public interface Reset_settingsListener {

	void reset_settings();//重置后标志

}
