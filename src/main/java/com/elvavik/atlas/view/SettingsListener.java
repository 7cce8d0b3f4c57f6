package com.elvavik.atlas.view;

/**
 * Callback asking the listener to refresh its command data.
 */
public interface SettingsListener {

	/*** 刷新指令数据  */
	void settings();
}
