/*
 * Runs the app's launcher activity under Robolectric from a plain main method. main runs the
 * nested Launch test through JUnitCore, prints any failure traces, and exits with 0 on success or
 * 1 otherwise. Launch asks the package manager for the launch intent, builds that activity through
 * its full setup, and prints every non-empty text of the views that are shown, walking the view
 * tree depth first.
 */
package com.dravilix.appslocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android's launcher would, under Robolectric, and prints what its first screen
 * shows.
 */
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Launch {

		@Test
		public void launch() throws Exception {
			Context context = RuntimeEnvironment.getApplication();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// The class is resolved by name, so whichever activity the manifest marks as launcher
			// is used. asSubclass throws if that class is not an Activity.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			System.out.println(screen.getSimpleName() + ":");
			print(activity.getWindow().getDecorView());
		}

		private static void print(View view) {
			// A hidden view is skipped together with all of its children.
			if (!view.isShown())
				return;
			if (view instanceof TextView && ((TextView) view).getText().length() > 0)
				System.out.println("  " + ((TextView) view).getText());
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					print(((ViewGroup) view).getChildAt(i));
		}
	}
}
