/*
 * Test helper that drives a PIN keypad by its texts. tap collects the views containing each text
 * and clicks the first Button whose text equals it exactly; a text that no button has is skipped
 * without failing. slots joins the four PIN slot texts, and pin taps one key per character.
 */
package com.dravilix.appslocker;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

/** Taps the keypad of a PIN layout by its button texts, as a user would. */
public class Keypad {

	public static void tap(View root, String... texts) {
		for (String text : texts) {
			ArrayList<View> views = new ArrayList<View>();
			root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
			for (View view : views)
				if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
					view.performClick();
					break;
				}
		}
	}

	/** The texts of the four PIN slots, joined. */
	public static String slots(View root) {
		return ((Button) root.findViewById(R.id.button_pass_1)).getText().toString()
				+ ((Button) root.findViewById(R.id.button_pass_2)).getText()
				+ ((Button) root.findViewById(R.id.button_pass_3)).getText()
				+ ((Button) root.findViewById(R.id.button_pass_4)).getText();
	}

	/** Types the four digits of a PIN. */
	public static void pin(View root, String pin) {
		for (char digit : pin.toCharArray())
			tap(root, String.valueOf(digit));
	}
}
