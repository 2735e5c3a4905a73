/*
 * Reads and writes the server URL and the serial port path in the private "setting" preferences
 * file. The service reads the port when it is created, and the receiver reads the port and the URL
 * on each broadcast.
 */
package com.edu.zone.utils;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferencesTool {

	private static final String PREFERENCE_NAME = "setting";

	/**
	 * 读取
	 * 
	 */
	public static String loadServerUrl(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns null until a URL has been saved.
		return preferences.getString("server_url", null);
	}

	/**
	 * 保存
	 * 
	 */
	public static void saveServerUrl(Context context, String serverUrl) {
		// Blank values are ignored, so a saved value cannot be reset to blank through this method.
		if (StringUtils.isBlank(serverUrl)) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("server_url", serverUrl);
		editor.apply();
		editor.commit();
	}

	/**
	 * 读取
	 * 
	 */
	public static String loadPort(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A null or blank result here makes ZoneReceiver post to the server instead of queuing
		// speech.
		return preferences.getString("port", null);
	}

	/**
	 * 保存
	 * 
	 */
	public static void savePort(Context context, String port) {
		if (StringUtils.isBlank(port)) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("port", port);
		editor.apply();
		editor.commit();
	}
}
