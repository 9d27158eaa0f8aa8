/*
 * Checks the main screen against a device built in putAppsOnDevice: two user apps, one system app,
 * the app itself, and one process of a package that is not installed, with 300 MiB available. Each
 * test starts the activity, then reads list rows, toasts, started intents and dialogs. Selection
 * is read through the static AppListAdapter.selectedPackages, so each expectation holds only for
 * the scan that the test's own start made.
 */
package com.evmerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.menue.adlibs.openxad.OpenXAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.common.util.MemoryStats;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDevice.class)
public class DeMainTest {
	/**
	 * Bytes in one MiB, because setAvailMem takes bytes.
	 */
	private static final long MIB = 1048576L;
	private DeMain activity;
	private ListView list;

	@Before
	public void putAppsOnDevice() {
		// ShadowDevice keeps its processes in static fields, so each test empties them before
		// adding its own.
		ShadowDevice.clear();
		ShadowDevice.install("com.example.mail", "Mail", 0);
		ShadowDevice.install("com.example.calculator", "Calculator Pro", 0);
		ShadowDevice.install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
		// The app's own process, 9 MiB. A kill counts it but does not end it, so it never adds to
		// the freed memory.
		ShadowDevice.run("com.evmerel.activity", 9216);
		ShadowDevice.run("com.example.mail", 20480);
		// A second mail process; the scan merges it with the first into one row with two processes
		// and 30 MiB.
		ShadowDevice.run("com.example.mail", 10240);
		ShadowDevice.run("com.example.calculator", 8192);
		ShadowDevice.run("com.android.phone", 4096);
		// No install call was made for this package, so the scan leaves it out.
		ShadowDevice.run("com.example.uninstalled", 1024);
		ShadowDevice.setAvailMem(300 * MIB);
	}

	private void start() {
		activity = Robolectric.buildActivity(DeMain.class).setup().get();
		list = (ListView) activity.findViewById(R.id.listinfo);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * getChildAt only sees rows that were laid out, so tests that change the data call
	 * populateItems before reading rows.
	 */
	private View row(int position) {
		return list.getChildAt(position);
	}

	private String rowText(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	private boolean rowChecked(int position) {
		return ((CheckBox) row(position).findViewById(R.id.check)).isChecked();
	}

	/**
	 * The kill toast as the activity formats it, for example count 3 and "38.00M".
	 */
	private String killed(int count, String freed) {
		return activity.getString(R.string.sum_kill, String.valueOf(count), freed);
	}

	private void longPress(int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(position), position, 0);
	}

	@Test
	public void showsRunningAppsWithTheirMemoryAndTheAvailableMemory() {
		start();
		// 300 MiB of available memory, shown in MiB with two decimals.
		assertEquals("300.00M", text(R.id.memoryvalue));
		// The system app and the process of no installed package are left out; mail's two
		// processes make one row; names over 10 characters are cut.
		assertEquals(3, list.getChildCount());
		// The own app is the first row because its process started first, and its label is cut to
		// 10 characters plus dots.
		assertEquals("Memory Cle...", rowText(0, R.id.applicationname));
		assertEquals("Mail", rowText(1, R.id.applicationname));
		// Two processes, 20480 + 10240 = 30720 KiB, shown as 30.00M.
		assertEquals(activity.getString(R.string.process_memory_info, 2, "30.00M"),
				rowText(1, R.id.processinfo));
		assertEquals("Calculator...", rowText(2, R.id.applicationname));
		// Normal mode is the default, so the scan preselects nothing.
		assertFalse(rowChecked(0) || rowChecked(1) || rowChecked(2));
		ViewGroup ad = (ViewGroup) activity.findViewById(R.id.openxad);
		assertTrue(((ViewGroup) ad.getChildAt(0)).getChildAt(0) instanceof OpenXAdView);
	}

	@Test
	public void tappingARowOrItsBoxTogglesItsSelection() {
		start();
		// Tapping the row must toggle the box and also add the package to the shared set, or
		// remove it.
		list.performItemClick(row(1), 1, 0);
		assertTrue(rowChecked(1));
		assertTrue(AppListAdapter.selectedPackages.contains("com.example.mail"));
		list.performItemClick(row(1), 1, 0);
		assertFalse(rowChecked(1));
		assertFalse(AppListAdapter.selectedPackages.contains("com.example.mail"));

		// The box's own click must update the same set as a row tap does.
		row(2).findViewById(R.id.check).performClick();
		assertTrue(AppListAdapter.selectedPackages.contains("com.example.calculator"));
		row(2).findViewById(R.id.check).performClick();
		assertTrue(AppListAdapter.selectedPackages.isEmpty());
	}

	@Test
	public void selectAllSelectsAndClearsEveryRow() {
		start();
		CheckBox selectAll = (CheckBox) activity.findViewById(R.id.selectall);
		selectAll.performClick();
		// Select-all changes the data, so the rows are laid out again before their boxes are read.
		shadowOf(list).populateItems();
		assertTrue(rowChecked(0) && rowChecked(1) && rowChecked(2));
		assertEquals(3, AppListAdapter.selectedPackages.size());
		selectAll.performClick();
		shadowOf(list).populateItems();
		assertFalse(rowChecked(0) || rowChecked(1) || rowChecked(2));
		assertTrue(AppListAdapter.selectedPackages.isEmpty());
	}

	@Test
	public void oneKeyKillsTheSelectedAppsButNeverItselfAndReports() {
		start();
		CheckBox selectAll = (CheckBox) activity.findViewById(R.id.selectall);
		selectAll.performClick();
		// Mail and calculator end and free 30 + 8 MiB; the own app is part of the count of 3 but
		// frees nothing.
		activity.findViewById(R.id.onekey).performClick();
		// Its own package is counted but stays running.
		assertEquals(killed(3, "38.00M"), ShadowToast.getTextOfLatestToast());
		// 300 + 38 = 338 MiB, because ShadowDevice adds each ended process's PSS to availMem.
		assertEquals("338.00M", text(R.id.memoryvalue));
		assertFalse(selectAll.isChecked());
		shadowOf(list).populateItems();
		// The rescan after the kill finds only the own app still running.
		assertEquals(1, list.getChildCount());
		assertEquals("Memory Cle...", rowText(0, R.id.applicationname));
	}

	@Test
	public void oneKeyWithNothingSelectedOnlyRefreshesTheMemory() {
		start();
		ShadowDevice.setAvailMem(250 * MIB);
		activity.findViewById(R.id.onekey).performClick();
		// With nothing selected no toast appears, yet the memory label is still read again.
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("250.00M", text(R.id.memoryvalue));
	}

	@Test
	public void refreshRescansTheListAndTheMemory() {
		start();
		ShadowDevice.install("com.example.music", "Music", 0);
		ShadowDevice.run("com.example.music", 4096);
		ShadowDevice.setAvailMem(200 * MIB);
		// Music started after the first scan, so only a rescan can show it, as the fourth row.
		activity.findViewById(R.id.refersh).performClick();
		shadowOf(list).populateItems();
		assertEquals("200.00M", text(R.id.memoryvalue));
		assertEquals(4, list.getChildCount());
		assertEquals("Music", rowText(3, R.id.applicationname));
	}

	@Test
	public void longPressOpensTheDetailsOrKillsThatApp() {
		start();
		longPress(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mail", shadowOf(dialog).getTitle().toString());
		// Item 0 of the long-press dialog must open the system's app details screen for that row's
		// package.
		shadowOf(dialog).clickOnItem(0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.example.mail", details.getDataString());

		longPress(1);
		// Item 1 kills only this app: one app counted, 30 MiB freed, and its row gone after the
		// rescan.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(killed(1, "30.00M"), ShadowToast.getTextOfLatestToast());
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
	}

	@Test
	public void detailsOpenTheSystemsOwnScreenWhenSettingsLacksThatClass() {
		start();
		ComponentName appInfo = new ComponentName("com.android.settings", "com.android.settings.AppInfo");
		IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("package");
		// Registers an activity in the settings package that answers the details action, and makes
		// Robolectric check that started activities resolve; the started intent must still carry
		// mail's package URI.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(appInfo);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(appInfo, filter);
		shadowOf(activity.getApplication()).checkActivities(true);
		longPress(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("package:com.example.mail",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void longPressOnAnAppThatIsGoneShowsTheTip() {
		start();
		// Mail's row stays in the list, but its package is now gone, so a long press must show the
		// tip toast.
		shadowOf(activity.getPackageManager()).removePackage("com.example.mail");
		longPress(1);
		assertEquals(activity.getString(R.string.lookdetails_tip),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void freedMemoryIsNeverShownBelowZero() {
		// Another app takes more memory than the kill frees.
		ShadowDevice.run("com.example.calculator", -20480);
		start();
		longPress(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(killed(1, "0.00M"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpensSettingsMoreAppsAndFeedback() {
		start();
		shadowOf(activity).clickMenuItem(R.id.setting);
		assertEquals(ConfigActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.moreinfo);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://moreapps.example/", browser.getDataString());

		shadowOf(activity).clickMenuItem(R.id.feedback);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button must start a mailto intent and close the dialog.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getDataString().startsWith("mailto:"));
		assertFalse(dialog.isShowing());

		shadowOf(activity).clickMenuItem(R.id.feedback);
		// The negative button only closes the dialog and starts nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void settingsDecideWhatTheScanListsAndPreselects() {
		// Stored before start so the first scan uses them: system apps listed and every row
		// preselected.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("show_system_process", true).putString("choice_model", "happy")
				.commit();
		start();
		// Phone comes last, in the order its process started; the package that is not installed is
		// still left out.
		assertEquals(4, list.getChildCount());
		assertEquals("Phone", rowText(3, R.id.applicationname));
		assertTrue(rowChecked(0) && rowChecked(1) && rowChecked(2) && rowChecked(3));
		assertEquals(4, AppListAdapter.selectedPackages.size());
	}

	@Test
	public void aKillCancelsTheLowMemoryWarningOnlyWhenMemoryIsNoLongerLow() {
		// MemoryStats reads /proc/meminfo of the machine that runs the tests, so these amounts
		// scale with that machine.
		long totalBytes = MemoryStats.total() * 1024;
		start();
		NotificationManager notifications = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.notify(1990, new Notification());
		// With a tenth of total available, freeing mail's 30 MiB still leaves memory low, so the
		// warning must stay.
		ShadowDevice.setAvailMem(totalBytes / 10);
		list.performItemClick(row(1), 1, 0);
		activity.findViewById(R.id.onekey).performClick();
		assertNotNull(shadowOf(notifications).getNotification(1990));

		// Half of total is above either limit, so this kill must cancel the warning.
		ShadowDevice.setAvailMem(totalBytes / 2);
		longPress(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertNull(shadowOf(notifications).getNotification(1990));
	}
}
