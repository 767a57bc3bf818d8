/*
 * Robolectric tests of ProtectorService, with PIN 1234 stored and Maps installed and locked. Each
 * tick makes the given package the top activity of the single running task and delivers one start
 * command, as the repeating alarm would. The views added to the window manager are read as the
 * lock overlay. The tests cover covering and unlocking, Cancel, the screen on and off receivers,
 * the alarm schedule, forgetting removed packages, and starting at boot only when some app is
 * locked.
 */
package com.dravilix.appslocker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dravilix.appslocker.Keypad;
import com.dravilix.appslocker.R;
import com.dravilix.appslocker.TestApps;
import com.dravilix.appslocker.db.DatabaseHandler;
import com.dravilix.appslocker.utilities.AppConstants;
import com.dravilix.appslocker.utilities.PrefresUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtectorServiceTest {

	private static final String MAPS = "com.example.maps";
	private static final String BROWSER = "com.example.browser";
	private static final String GONE = "com.example.gone";

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestApps.resetDatabase();
		app = RuntimeEnvironment.getApplication();
		// The PIN the overlay must accept, stored under the same preference key the login screen
		// uses.
		PrefresUtility.updateSharedPreference(app, app.getString(R.string.password), "1234");
		TestApps.install(MAPS, "Maps");
		TestApps.lock(MAPS, "Maps");
	}

	private ServiceController<ProtectorService> create() {
		return Robolectric.buildService(ProtectorService.class).create();
	}

	/** One alarm tick while the given package is in front. */
	private static void tick(ServiceController<ProtectorService> service, String front) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(front, front + ".Main");
		ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setTasks(Arrays.asList(task));
		// Flags 0 and start id 1; each call runs onStartCommand once, as one alarm firing would.
		service.startCommand(0, 1);
	}

	private List<View> overlays() {
		// Every view the service adds to the window manager counts as an overlay, so the size
		// checks catch a second overlay being added.
		ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getViews();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void coversALockedAppUntilThePinIsTyped() {
		ServiceController<ProtectorService> service = create();
		// Neither the app itself nor the unlocked Browser gets an overlay.
		tick(service, app.getPackageName());
		tick(service, BROWSER);
		assertTrue(overlays().isEmpty());

		tick(service, MAPS);
		assertEquals(1, overlays().size());
		View overlay = overlays().get(0);
		Keypad.tap(overlay, "9", "9", "9");
		assertEquals("***", Keypad.slots(overlay));
		// The fourth wrong digit shows a toast and clears the slots, and the overlay stays.
		Keypad.tap(overlay, "9");
		assertEquals("Incorrect password!", ShadowToast.getTextOfLatestToast());
		assertEquals("", Keypad.slots(overlay));
		assertEquals(1, overlays().size());

		// The right PIN removes the overlay, and Maps stays unlocked on the next tick while it is
		// still in front.
		Keypad.pin(overlay, "1234");
		assertTrue(overlays().isEmpty());
		tick(service, MAPS);
		assertTrue(overlays().isEmpty());
	}

	@Test
	public void screenOffStopsTheAlarmAndScreenOnLocksTheFrontAppAgain() {
		ServiceController<ProtectorService> service = create();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// The service schedules a repeating alarm at TRIGGER_INTERVAL that starts the service
		// itself.
		assertEquals(AppConstants.TRIGGER_INTERVAL, alarm.getIntervalMs());
		assertEquals(ProtectorService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		tick(service, MAPS);
		View overlay = overlays().get(0);
		Keypad.tap(overlay, "1", "Clear");
		assertEquals("", Keypad.slots(overlay));
		// Cancel removes the overlay and sends the user to the home screen.
		Keypad.tap(overlay, "Cancel");
		assertTrue(overlays().isEmpty());
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Turning the screen off cancels the alarm, and turning it on schedules the alarm again.
		assertNull(alarms().getNextScheduledAlarm());
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(AppConstants.TRIGGER_INTERVAL, alarms().getNextScheduledAlarm().getIntervalMs());
		// After the earlier Cancel and a screen off and on, Maps is covered again on the next
		// tick.
		tick(service, MAPS);
		assertEquals(1, overlays().size());
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// A second off and on cycle while covered still leaves a single overlay.
		tick(service, MAPS);
		assertEquals(1, overlays().size());
		Keypad.pin(overlays().get(0), "1234");
		assertTrue(overlays().isEmpty());

		int receivers = shadowOf(app).getRegisteredReceivers().size();
		service.destroy();
		assertNull(alarms().getNextScheduledAlarm());
		// Destroying the service cancels the alarm and unregisters exactly two receivers.
		assertEquals(receivers - 2, shadowOf(app).getRegisteredReceivers().size());
	}

	@Test
	public void packageBroadcastForgetsRemovedApps() {
		TestApps.lock(GONE, "Gone");
		create();
		// Removing a package deletes only that package's row; Maps keeps its row.
		broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + GONE)));
		DatabaseHandler database = DatabaseHandler.getInstance(app);
		assertFalse(database.isAppAvail(GONE.hashCode()));
		assertTrue(database.isAppAvail(MAPS.hashCode()));
	}

	@Test
	public void bootStartsTheServiceOnlyWithLockedApps() throws Exception {
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		// The manifest must request the boot permission, or the boot broadcast would never reach
		// the app on a device.
		assertTrue(Arrays.asList(permissions).contains("android.permission.RECEIVE_BOOT_COMPLETED"));

		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With a selected row stored, the boot broadcast starts ProtectorService.
		assertEquals(ProtectorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// With every status set to 0, boot starts nothing. The earlier start was already taken, so
		// the null check only sees new starts.
		DatabaseHandler.getInstance(app).update("UPDATE appsLockerTable SET status=0");
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
