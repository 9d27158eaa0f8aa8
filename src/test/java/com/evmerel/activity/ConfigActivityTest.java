/*
 * Drives the settings screen under Robolectric: it checks each preference's first title or
 * summary, clicks all three, and then checks the new labels and that AppSettings reads the new
 * values. Pausing the activity must clear MemoryMonitorService.notifyEnabled and cancel the
 * warning notification. A fresh activity must then show the stored choices.
 */
package com.evmerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.common.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

	@Test
	public void settingsShowTheirStateStoreItAndApplyTheNotificationSettingOnLeaving() {
		ActivityController<ConfigActivity> controller = Robolectric
				.buildActivity(ConfigActivity.class).setup();
		ConfigActivity activity = controller.get();
		CheckBoxPreference system = (CheckBoxPreference) activity.findPreference("show_system_process");
		ListPreference model = (ListPreference) activity.findPreference("choice_model");
		CheckBoxPreference notify = (CheckBoxPreference) activity.findPreference("show_notify");
		// These first labels assume the defaults: system processes hidden, normal mode and
		// notification on.
		assertEquals(activity.getString(R.string.unshow_system_process), system.getTitle());
		assertEquals(activity.getString(R.string.normal_model), model.getTitle());
		assertEquals(activity.getString(R.string.notify_on_summery), notify.getSummary());

		system.performClick(activity.getPreferenceScreen());
		notify.performClick(activity.getPreferenceScreen());
		model.performClick(activity.getPreferenceScreen());
		AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
		// Position 1 of the mode list is the happy mode, as the assertions after it show.
		modes.getListView().performItemClick(null, 1, 1);
		// The list closes itself through a post to its window, which Robolectric does not run.
		modes.dismiss();
		// Runs what the dismissal posted to the main looper, so the labels have settled before
		// they are read.
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.show_system_process_summary), system.getSummary());
		assertEquals(activity.getString(R.string.happy_model), model.getTitle());
		assertEquals(activity.getString(R.string.notify_off), notify.getTitle());
		AppSettings settings = new AppSettings(activity);
		assertTrue(settings.isShowSystemProcess());
		assertEquals("happy", settings.getModel());
		assertFalse(settings.isShowNotify());

		NotificationManager notifications = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts a notification under the warning's id, so the pause can be seen to cancel it.
		notifications.notify(1990, new Notification());
		// Set to true first, so a false afterwards can only come from the pause.
		MemoryMonitorService.notifyEnabled = true;
		controller.pause();
		assertFalse(MemoryMonitorService.notifyEnabled);
		assertNull(shadowOf(notifications).getNotification(1990));

		// A new activity reads its labels from the stored preferences, so these two checks show
		// that the choices persisted.
		ConfigActivity again = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		assertEquals(activity.getString(R.string.happy_model_summery),
				again.findPreference("choice_model").getSummary());
		assertEquals(activity.getString(R.string.notify_off), again.findPreference("show_notify").getTitle());
	}
}
