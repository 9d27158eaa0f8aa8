/*
 * Tests the low-memory monitor. DeMain must start it; it must post a warning whose view shows the
 * available memory and that opens DeMain; its limit depends on total memory; and turning
 * notifications off or destroying the service must leave no warning. The tests run the static
 * monitorTask by hand and set totalMemory on the service to choose which limit applies.
 */
package com.evmerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.common.util.MemoryStats;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDevice.class)
public class MemoryMonitorServiceTest {
	private static final long MIB = 1048576L;
	private final Context context = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void runOwnProcess() {
		// ShadowDevice's state is static, so it is cleared first; then only the app's own process
		// runs.
		ShadowDevice.clear();
		ShadowDevice.run("com.evmerel.activity", 9216);
	}

	private MemoryMonitorService startFrom(Intent intent) {
		// startCommand delivers flags 0 and start id 1; idling the main looper then runs whatever
		// the service posted to it.
		MemoryMonitorService service = Robolectric.buildService(MemoryMonitorService.class, intent)
				.create().startCommand(0, 1).get();
		ShadowLooper.idleMainLooper();
		return service;
	}

	private Notification warning() {
		return shadowOf(notifications).getNotification(1990);
	}

	@Test
	public void mainScreenStartsTheMonitorWhichWarnsWhenMemoryIsLow() {
		// A tenth of the machine's total, in bytes, is below either limit.
		ShadowDevice.setAvailMem(MemoryStats.total() * 1024 / 10);
		DeMain activity = Robolectric.buildActivity(DeMain.class).setup().get();
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(MemoryMonitorService.class.getName(), started.getComponent().getClassName());
		startFrom(started);

		View view = warning().contentView.apply(context, null);
		// Total KiB / 10 / 1024 gives the available MiB, formatted with DeMain's sizeFormat, as
		// the tip should show it.
		String available = activity.sizeFormat.format(MemoryStats.total() / 10 / 1024.00);
		assertEquals(context.getString(R.string.low_memory_tip, 1, available),
				((TextView) view.findViewById(R.id.tip)).getText().toString());
		assertEquals(context.getString(R.string.low_memory),
				((TextView) view.findViewById(R.id.low)).getText().toString());
		// Tapping the warning must open DeMain.
		assertEquals(DeMain.class.getName(), shadowOf(warning().contentIntent).getSavedIntent()
				.getComponent().getClassName());
	}

	@Test
	public void theLimitIsAFifthOfTotalFromFourHundredMiBElseATenthAndOffCancels() {
		ShadowDevice.setAvailMem(150 * MIB);
		MemoryMonitorService service = startFrom(new Intent(context, MemoryMonitorService.class));
		// 1000 MiB total is at least 400, so the limit is a fifth, 200 MiB, and 150 MiB available
		// is below it.
		service.totalMemory = 1000 * 1024;
		MemoryMonitorService.monitorTask.run();
		assertNotNull(warning());

		// 300 MiB total is under 400, so the limit is a tenth, 30 MiB: 45 MiB clears the warning
		// and 15 MiB brings it back.
		service.totalMemory = 300 * 1024;
		ShadowDevice.setAvailMem(45 * MIB);
		MemoryMonitorService.monitorTask.run();
		assertNull(warning());
		ShadowDevice.setAvailMem(15 * MIB);
		MemoryMonitorService.monitorTask.run();
		assertNotNull(warning());

		// With notifications off, a run must cancel the warning even though memory is still low.
		MemoryMonitorService.notifyEnabled = false;
		MemoryMonitorService.monitorTask.run();
		assertNull(warning());
	}

	@Test
	public void aRestartedMonitorChecksOnceAndStopsWithTheService() {
		ShadowDevice.setAvailMem(MemoryStats.total() * 1024 / 2);
		Intent intent = new Intent(context, MemoryMonitorService.class);
		ServiceController<MemoryMonitorService> controller = Robolectric
				.buildService(MemoryMonitorService.class, intent).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		// A second start command, then destroy; the later drop to a twentieth of total must raise
		// no warning over ten minutes of looper time, so no repeating check may outlive the
		// service.
		controller.startCommand(0, 2).destroy();
		ShadowDevice.setAvailMem(MemoryStats.total() * 1024 / 20);
		ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
		assertNull(warning());
	}
}
