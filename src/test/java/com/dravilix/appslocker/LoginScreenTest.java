package com.dravilix.appslocker;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	@Test
	public void firstStartAsksForANewPinAndFillsTheSlots() {
		LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
		TextView title = screen.findViewById(R.id.txtTitle);
		assertEquals(screen.getString(R.string.heading), title.getText().toString());

		Keypad.tap(screen.getWindow().getDecorView(), "1", "2", "3");
		assertEquals("*", ((Button) screen.findViewById(R.id.button_pass_1)).getText().toString());
		assertEquals("*", ((Button) screen.findViewById(R.id.button_pass_3)).getText().toString());
		assertEquals("", ((Button) screen.findViewById(R.id.button_pass_4)).getText().toString());
	}
}
