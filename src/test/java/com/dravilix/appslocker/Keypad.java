package com.dravilix.appslocker;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

/** Taps the keypad of a PIN layout by its button texts, as a user would. */
class Keypad {

	static void tap(View root, String... texts) {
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

	/** Types the four digits of a PIN. */
	static void pin(View root, String pin) {
		for (char digit : pin.toCharArray())
			tap(root, String.valueOf(digit));
	}
}
