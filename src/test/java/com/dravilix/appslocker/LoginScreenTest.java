/*
 * Robolectric tests of the PIN screen. On first start the PIN is typed twice and stored in shared
 * preferences only after the confirm dialog's positive button. A mismatched re-entry warns and
 * stores nothing. A stored PIN opens LockedAppsScreen, while a wrong one shows a warning dialog.
 * Clear empties the slots and Cancel finishes the screen. Helpers type through Keypad on the decor
 * view and idle the main looper, so dialogs and posted work settle before each check.
 */
package com.dravilix.appslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravilix.appslocker.utilities.PrefresUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	private LoginScreen start() {
		return Robolectric.buildActivity(LoginScreen.class).setup().get();
	}

	private void type(LoginScreen screen, String pin) {
		Keypad.pin(screen.getWindow().getDecorView(), pin);
		// Idled after typing, because the screen's reaction to a full PIN can be posted to the
		// main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String title(LoginScreen screen) {
		return ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString();
	}

	private String savedPin(LoginScreen screen) {
		// Returns the empty default when no PIN has been stored.
		return PrefresUtility.getSharedPreference(screen, screen.getString(R.string.password), "");
	}

	private void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartSetsThePinAfterConfirmation() {
		LoginScreen screen = start();
		assertEquals(screen.getString(R.string.heading), title(screen));

		Keypad.tap(screen.getWindow().getDecorView(), "1", "2", "3");
		// Typed digits show masked as "*". The slots layout is visible, and the hint that shows
		// when the slots are empty is hidden.
		assertEquals("***", Keypad.slots(screen.getWindow().getDecorView()));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_password).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.textview_enterpass).getVisibility());
		// The fourth digit completes the entry: the title asks for re-entry and the slots are
		// cleared.
		type(screen, "4");
		assertEquals("Re-enter password", title(screen));
		assertEquals("", Keypad.slots(screen.getWindow().getDecorView()));

		// The other button of the confirm dialog starts over.
		type(screen, "1234");
		press(DialogInterface.BUTTON_NEGATIVE);
		// After the negative button the heading is back and nothing is stored, so setup begins
		// again from the first entry.
		assertEquals(screen.getString(R.string.heading), title(screen));
		assertEquals("", savedPin(screen));

		type(screen, "5678");
		type(screen, "5678");
		// Only the positive button stores the PIN, opens LockedAppsScreen and finishes the login
		// screen.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("5678", savedPin(screen));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LockedAppsScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void mismatchedReEntryWarnsAndStoresNothing() {
		LoginScreen screen = start();
		type(screen, "1234");
		// A different re-entry shows the mismatch dialog, clears the slots, stores nothing and
		// opens no screen.
		type(screen, "4321");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.mismatch), shadowOf(dialog).getMessage().toString());
		assertEquals("", Keypad.slots(screen.getWindow().getDecorView()));
		assertEquals("", savedPin(screen));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void savedPinUnlocksAndAWrongOneWarns() {
		Context context = RuntimeEnvironment.getApplication();
		// Storing a PIN before start makes the screen open in unlock mode, with the numpass title.
		PrefresUtility.updateSharedPreference(context, context.getString(R.string.password), "2468");
		LoginScreen screen = start();
		assertEquals(screen.getString(R.string.numpass), title(screen));

		// A wrong PIN shows a warning with one OK button, clears the slots and keeps the screen
		// open.
		type(screen, "1357");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.warn), shadowOf(dialog).getTitle().toString());
		assertEquals("Incorrect password!", shadowOf(dialog).getMessage().toString());
		assertEquals(screen.getString(R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("", Keypad.slots(screen.getWindow().getDecorView()));
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());

		type(screen, "2468");
		assertEquals(LockedAppsScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void clearEmptiesTheSlotsAndCancelCloses() {
		LoginScreen screen = start();
		// Clear empties the slots and shows the empty hint again.
		Keypad.tap(screen.getWindow().getDecorView(), "7", "8", "Clear");
		assertEquals("", Keypad.slots(screen.getWindow().getDecorView()));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_enterpass).getVisibility());
		Keypad.tap(screen.getWindow().getDecorView(), "Cancel");
		assertTrue(screen.isFinishing());
	}
}
