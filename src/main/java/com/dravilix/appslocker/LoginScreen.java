/*
 * Keypad screen that creates a four-digit passcode on first use and checks it on later visits.
 * Each digit handler passes its resource string to setVal, which fills the first empty slot of
 * four buttons: the slot shows a star and keeps the digit as its tag. Filling the fourth slot
 * calls setPassword, which joins the four tags. It then either keeps a first entry, compares a
 * confirmation, or checks the result against the passcode saved in shared preferences. A match
 * opens LockedAppsScreen and finishes this activity.
 */
package com.dravilix.appslocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilix.appslocker.utilities.PrefresUtility;
import com.dravilix.appslocker.utilities.UiUtility;

public class LoginScreen extends Activity {

	/**
	 * True between the first entry of a new passcode and its confirmation; during that time
	 * prePassword holds the first entry.
	 */
	private boolean passwordConfirmed = false;
	private String prePassword;
	private TextView mTextViewEnterPass;

	private LinearLayout linearLayoutPass;
	private TextView txtTitle;

	Button mBtn1, mBtn2, mBtn3, mBtn4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_lock_main);

		initViews();
		
	}

	public void initViews() {
		mBtn1 = (Button) findViewById(R.id.button_pass_1);
		mBtn2 = (Button) findViewById(R.id.button_pass_2);
		mBtn3 = (Button) findViewById(R.id.button_pass_3);
		mBtn4 = (Button) findViewById(R.id.button_pass_4);
		mTextViewEnterPass = (TextView) findViewById(R.id.textview_enterpass);

		linearLayoutPass = (LinearLayout) findViewById(R.id.layout_password);

		txtTitle = (TextView) findViewById(R.id.txtTitle);

		// An empty saved password means no passcode exists yet, so the title asks for a new one.
		if (PrefresUtility.getSharedPreference(this,
				getString(R.string.password), "").equals(""))
			txtTitle.setText(getString(R.string.heading));
		else
			txtTitle.setText(getString(R.string.numpass));
	}

	public void setVal(String val) {
		// A slot counts as empty by its text, not its tag, because clear resets only the text. For
		// example, after three presses the fourth press fills mBtn4 and triggers setPassword.
		if (mBtn1.getText().toString().equals("")) {
			// The first digit replaces the prompt text with the row of slots, and clear swaps them
			// back.
			linearLayoutPass.setVisibility(View.VISIBLE);
			mTextViewEnterPass.setVisibility(View.GONE);
			mBtn1.setText("*");
			mBtn1.setTag(val);
		} else if (mBtn2.getText().toString().equals("")) {
			mBtn2.setText("*");
			mBtn2.setTag(val);
		} else if (mBtn3.getText().toString().equals("")) {
			mBtn3.setText("*");
			mBtn3.setTag(val);
		} else if (mBtn4.getText().toString().equals("")) {
			mBtn4.setText("*");
			mBtn4.setTag(val);
			setPassword();
		}
	}

	public void set1(View view) {
		setVal(getResources().getString(R.string.one));
	}

	public void set2(View view) {
		setVal(getResources().getString(R.string.two));
	}

	public void set3(View view) {
		setVal(getResources().getString(R.string.three));
	}

	public void set4(View view) {
		setVal(getResources().getString(R.string.four));
	}

	public void set5(View view) {
		setVal(getResources().getString(R.string.five));
	}

	public void set6(View view) {
		setVal(getResources().getString(R.string.six));
	}

	public void set7(View view) {
		setVal(getResources().getString(R.string.seven));
	}

	public void set8(View view) {
		setVal(getResources().getString(R.string.eight));
	}

	public void set9(View view) {
		setVal(getResources().getString(R.string.nine));
	}

	public void set0(View view) {
		setVal(getResources().getString(R.string.zero));
	}

	public void setCancel(View v) {
		finish();
	}

	public void setPassword() {
		boolean validate = true;

		StringBuilder mConfirmPass = new StringBuilder();
		// Only a missing fourth tag sets validate to false. A missing earlier tag shows a warning,
		// but the shorter string is still compared.
		if (mBtn1.getTag() != null) {
			mConfirmPass.append(mBtn1.getTag().toString());
		} else {
			showWarning(getResources().getString(R.string.blank_pwd));
		}

		if (mBtn2.getTag() != null) {
			mConfirmPass.append(mBtn2.getTag().toString());
		} else {
			showWarning(getResources().getString(R.string.blank_pwd));
		}

		if (mBtn3.getTag() != null) {
			mConfirmPass.append(mBtn3.getTag().toString());
		} else {
			showWarning(getResources().getString(R.string.blank_pwd));
		}

		if (mBtn4.getTag() != null) {
			mConfirmPass.append(mBtn4.getTag().toString());
		} else {
			validate = false;
			showWarning(getResources().getString(R.string.blank_pwd));
		}

		if (validate) {
			String savedPass = PrefresUtility.getSharedPreference(this,
					getString(R.string.password), "");

			// With no stored passcode this is setup: the first entry is kept, and the second must
			// equal it.
			if (savedPass.equals("")) {

				if (passwordConfirmed) {

					// For example, a first entry d1 d2 d3 d4 must be repeated in the same order.
					// Any difference shows the wrong-password dialog and clears the slots, but
					// passwordConfirmed stays true, so the next entry is again compared with the
					// same first entry.
					if (prePassword.equals(mConfirmPass.toString())) {
						final String newPass = prePassword;
						UiUtility.passwordMsgDialog(this,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The passcode is written only on the positive button. Any
										// other choice goes back to a fresh first entry, and
										// initViews restores the setup title.
										if (which == DialogInterface.BUTTON_POSITIVE) {
											PrefresUtility
													.updateSharedPreference(
															LoginScreen.this,
															getString(R.string.password),
															newPass);
											Intent intent = new Intent(LoginScreen.this, LockedAppsScreen.class);
											startActivity(intent);
											finish();

										}else{
											passwordConfirmed = false;
											
											prePassword = "";
											initViews();
											clear(mTextViewEnterPass);
										}

									}
								});

					} else {
						UiUtility.wrongPasswordMsgDialog(this);
						clear(mTextViewEnterPass);
					}

				} else {
					prePassword = mConfirmPass.toString();
					passwordConfirmed = true;

					txtTitle.setText("Re-enter password");
					// Empties the slots so the same keypad takes the confirmation.
					clear(txtTitle);
				}
			} else {
				// A wrong passcode clears the slots and shows a warning, leaving the screen ready
				// for another try.
				if (savedPass.equals(mConfirmPass.toString())) {

					Intent intent = new Intent(this, LockedAppsScreen.class);
					startActivity(intent);
					finish();

				} else {
					clear(null);
					showWarning("Incorrect password!");
				}
			}

		}
	}

	public void clear(View view) {
		mBtn1.setText("");
		mBtn3.setText("");
		mBtn2.setText("");
		mBtn4.setText("");
		mTextViewEnterPass.setVisibility(View.VISIBLE);
		linearLayoutPass.setVisibility(View.GONE);
	}

	public void showWarning(String msg) {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.warn))
				.setMessage(msg)
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

}
