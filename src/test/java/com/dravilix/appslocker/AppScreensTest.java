/*
 * Robolectric tests that drive the locked-apps and installed-apps screens through their views.
 * Each test starts with a fresh DatabaseHandler and three launcher apps, then clicks the add
 * image, the check boxes, select-all and the cancel images. It checks both the stored rows and the
 * rows that are laid out on screen. Helpers idle the main looper after clicks so that posted work
 * ends before the assertions. They also lay lists out at a fixed size, so the adapters create
 * their child views. The database is always queried by String.hashCode of the package name.
 */
package com.dravilix.appslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.appslocker.db.DatabaseHandler;
import com.dravilix.appslocker.service.ProtectorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	private static final String MAPS = "com.example.maps";
	private static final String BROWSER = "com.example.browser";
	/**
	 * Its lower-case label sits between "Apps Locker" and "Browser" in the expected order, which
	 * proves the sort ignores case; a plain String order would put "atlas" last.
	 */
	private static final String ATLAS = "org.example.atlas";

	@Before
	public void setUp() throws Exception {
		// This must run before any getInstance call, so the test opens its own database.
		TestApps.resetDatabase();
		// The database writes of the adapters run at once instead of on a pool thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Installed out of alphabetical order, so the listing's order can only come from the sort.
		TestApps.install(ATLAS, "atlas");
		TestApps.install(MAPS, "Maps");
		TestApps.install(BROWSER, "Browser");
	}

	private static DatabaseHandler database() {
		return DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
	}

	private static void idle() {
		// Runs everything queued on the paused main looper, such as results posted by the screens,
		// before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the installed-apps screen through the add image, as a user does. */
	private static InstalledAppsScreen openInstalledApps(LockedAppsScreen locked) {
		locked.findViewById(R.id.add_app_imageView).performClick();
		// Peeks rather than takes the request, so that save() can take the same request later and
		// answer it.
		ShadowActivity.IntentForResult forResult = shadowOf(locked).peekNextStartedActivityForResult();
		assertEquals(InstalledAppsScreen.class.getName(), forResult.intent.getComponent().getClassName());
		// Robolectric does not launch the requested activity itself, so the test builds it from
		// the same intent.
		return Robolectric.buildActivity(InstalledAppsScreen.class, forResult.intent).setup().get();
	}

	/** Saves the installed-apps screen and hands its result back. */
	private static void save(LockedAppsScreen locked, InstalledAppsScreen installed) {
		installed.findViewById(R.id.save_selected_button).performClick();
		assertTrue(installed.isFinishing());
		ShadowActivity.IntentForResult forResult = shadowOf(locked).getNextStartedActivityForResult();
		// The answer is RESULT_CANCELED with no data. The assertions after save show that the
		// locked screen still reloads its list.
		shadowOf(locked).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
		idle();
	}

	/** The rows or cells of a list, by the text of their txtAppName. */
	private static List<View> rows(Activity activity, int listId) {
		ViewGroup list = activity.findViewById(listId);
		// An AdapterView creates child rows only during layout. 480 by 2000 pixels fits the few
		// rows of most tests, and only the rows that fit become children.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(list.getChildAt(i));
		return rows;
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.txtAppName)).getText().toString();
	}

	private static View row(Activity activity, int listId, String label) {
		for (View row : rows(activity, listId))
			if (name(row).equals(label))
				return row;
		throw new AssertionError("no row " + label);
	}

	private static CheckBox checkBox(InstalledAppsScreen installed, String label) {
		return row(installed, R.id.listViewApps, label).findViewById(R.id.checkBoxStatus);
	}

	@Test
	public void lockingTwoAppsShowsThemOnTheLockedScreen() {
		LockedAppsScreen locked = Robolectric.buildActivity(LockedAppsScreen.class).setup().get();
		InstalledAppsScreen installed = openInstalledApps(locked);
		// The latest dialog must be the loading ProgressDialog, and it must already be dismissed
		// once setup returns.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());

		List<String> labels = new ArrayList<String>();
		for (View row : rows(installed, R.id.listViewApps)) {
			labels.add(name(row));
			assertFalse(((CheckBox) row.findViewById(R.id.checkBoxStatus)).isChecked());
			assertNotNull(((ImageView) row.findViewById(R.id.drag_handle)).getDrawable());
		}
		// "Apps Locker" is the app under test, which Robolectric's package manager also lists as a
		// launcher activity; getApps does not filter it out.
		assertEquals(List.of("Apps Locker", "atlas", "Browser", "Maps"), labels);

		checkBox(installed, "Maps").performClick();
		checkBox(installed, "atlas").performClick();
		idle();
		// Each click writes at once: Maps and atlas are stored as selected, and Browser, never
		// touched, has no row at all.
		assertTrue(database().getAppSelectedStatus(MAPS.hashCode()));
		assertTrue(database().getAppSelectedStatus(ATLAS.hashCode()));
		assertFalse(database().isAppAvail(BROWSER.hashCode()));
		assertEquals(List.of("atlas", "Maps"), database().selectAll());
		save(locked, installed);

		assertEquals(View.GONE, locked.findViewById(R.id.textViewEmptyMsg).getVisibility());
		List<String> cells = new ArrayList<String>();
		for (View cell : rows(locked, R.id.list)) {
			cells.add(name(cell));
			ImageView icon = cell.findViewById(R.id.drag_handle);
			assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
		}
		assertEquals(2, cells.size());
		// Compared as a set, because the locked list's order is not part of the assertion.
		assertEquals(Set.of("atlas", "Maps"), new HashSet<String>(cells));
	}

	@Test
	public void uncheckingAndSelectAllStoreTheStatus() throws Exception {
		// Thirty extra apps push rows past the 2000-pixel layout, so select-all must store apps
		// that have no row view.
		for (int i = 0; i < 30; i++)
			TestApps.install("com.example.app" + i, "App " + i);
		LockedAppsScreen locked = Robolectric.buildActivity(LockedAppsScreen.class).setup().get();
		InstalledAppsScreen installed = openInstalledApps(locked);
		checkBox(installed, "Maps").performClick();
		idle();
		checkBox(installed, "Maps").performClick();
		idle();
		// Checking and then unchecking keeps the row and stores status 0; the row is not deleted.
		assertTrue(database().isAppAvail(MAPS.hashCode()));
		assertFalse(database().getAppSelectedStatus(MAPS.hashCode()));

		((CheckBox) installed.findViewById(R.id.checkbox_selectall)).performClick();
		idle();
		// Stored at once, also for the rows below the screen.
		for (int i = 0; i < 30; i++)
			assertTrue(database().getAppSelectedStatus(("com.example.app" + i).hashCode()));
		assertTrue(database().getAppSelectedStatus(MAPS.hashCode()));
		assertTrue(database().getAppSelectedStatus(BROWSER.hashCode()));
		assertTrue(database().getAppSelectedStatus(ATLAS.hashCode()));
		for (View row : rows(installed, R.id.listViewApps))
			assertTrue(name(row), ((CheckBox) row.findViewById(R.id.checkBoxStatus)).isChecked());
	}

	@Test
	public void selectAllSurvivesTurningTheScreen() {
		ActivityController<InstalledAppsScreen> controller = Robolectric.buildActivity(InstalledAppsScreen.class).setup();
		((CheckBox) controller.get().findViewById(R.id.checkbox_selectall)).performClick();
		idle();
		// Rebuilds the activity the way a configuration change does. The select-all box and every
		// row must come back checked.
		controller.recreate();
		idle();
		assertTrue(((CheckBox) controller.get().findViewById(R.id.checkbox_selectall)).isChecked());
		for (View row : rows(controller.get(), R.id.listViewApps))
			assertTrue(name(row), ((CheckBox) row.findViewById(R.id.checkBoxStatus)).isChecked());
	}

	@Test
	public void cancelImageUnlocksOneApp() {
		// The rows are written directly, so the locked screen shows them without the installed
		// screen.
		TestApps.lock(MAPS, "Maps");
		TestApps.lock(ATLAS, "atlas");
		LockedAppsScreen locked = Robolectric.buildActivity(LockedAppsScreen.class).setup().get();
		row(locked, R.id.list, "Maps").findViewById(R.id.img_cancel).performClick();
		idle();
		// Cancelling keeps Maps's row and stores status 0, and the list redraws with only atlas.
		assertTrue(database().isAppAvail(MAPS.hashCode()));
		assertFalse(database().getAppSelectedStatus(MAPS.hashCode()));
		List<View> cells = rows(locked, R.id.list);
		assertEquals(1, cells.size());
		assertEquals("atlas", name(cells.get(0)));

		InstalledAppsScreen installed = openInstalledApps(locked);
		// The installed screen reads the same statuses, so only atlas is checked.
		assertFalse(checkBox(installed, "Maps").isChecked());
		assertTrue(checkBox(installed, "atlas").isChecked());
	}

	@Test
	public void emptyStateAndTheServiceOnBack() {
		LockedAppsScreen empty = Robolectric.buildActivity(LockedAppsScreen.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.textViewEmptyMsg).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.list).getVisibility());
		// Opening the locked screen starts ProtectorService even when nothing is locked.
		assertEquals(ProtectorService.class.getName(), shadowOf(empty).getNextStartedService().getComponent().getClassName());
		// With nothing locked, back stops the service and starts nothing more.
		empty.onBackPressed();
		assertEquals(ProtectorService.class.getName(), shadowOf(empty).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(empty).getNextStartedService());

		TestApps.lock(MAPS, "Maps");
		LockedAppsScreen withApps = Robolectric.buildActivity(LockedAppsScreen.class).setup().get();
		// Takes the start made while opening, so the next start read is the one made by back.
		shadowOf(withApps).getNextStartedService();
		// With a locked app, back starts the service again and stops nothing.
		withApps.onBackPressed();
		Intent started = shadowOf(withApps).getNextStartedService();
		assertEquals(ProtectorService.class.getName(), started.getComponent().getClassName());
		assertNull(shadowOf(withApps).getNextStoppedService());
	}
}
