/*
 * Getters read the default shared preferences on every call, with no caching; each fallback here
 * applies only when the key holds no value at all.
 */
package app.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the preferences that ConfigActivity stores. Each call reads the current value, so a
 * change on the settings screen is seen at once.
 */
public class AppSettings {
	private final SharedPreferences preferences;

	public AppSettings(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean isShowSystemProcess() {
		return preferences.getBoolean("show_system_process", false);
	}

	/** "normal" or "happy". */
	public String getModel() {
		// ProcessScanner compares this to "happy" to preselect every app; any other string, the
		// fallback included, preselects none.
		return preferences.getString("choice_model", "normal");
	}

	public boolean isShowNotify() {
		return preferences.getBoolean("show_notify", true);
	}
}
