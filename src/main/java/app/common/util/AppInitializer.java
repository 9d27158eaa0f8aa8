/*
 * Writes the defaults from the settings XML into the default shared preferences; with readAgain
 * false, a later call changes nothing, so stored choices are kept.
 */
package app.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.evmerel.activity.R;

/**
 * Stores the defaults of the settings screen on the first start, so AppSettings and
 * ConfigActivity read the same values.
 */
public final class AppInitializer {
	private AppInitializer() {
	}

	public static void init(Context context) {
		PreferenceManager.setDefaultValues(context, R.xml.default_setting, false);
	}
}
