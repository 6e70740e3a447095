/*
 * Screen that shows the logged-in user's name with a logout option, or asks LoginController for a
 * login dialog when no one is logged in. The controller calls back through LoginListener: an
 * existing login shows the options, a cancel closes the screen, and a logout sets a result code
 * and closes it.
 */
package com.brirebex.salienteyecommon.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirebex.salienteyecommon.AppResources.Id;
import com.brirebex.salienteyecommon.AppResources.Layout;
import com.brirebex.salienteyecommon.LoginController;
import com.brirebex.salienteyecommon.LoginRequest;
import com.brirebex.salienteyecommon.ui.green.PopUpActivity;
import com.brirebex.util.Analytics;
import com.brirebex.util.BaseActivity;

public class UserOptionsActivity extends BaseActivity implements LoginController.LoginListener {
	public static final String TAG = UserOptionsActivity.class.getSimpleName();

	private LoginController loginController;

	private void showUserOptions() {
		setContentView(Layout.activity_user_options);
		((TextView) findViewById(Id.options_user_text)).setText(LoginRequest.getUsername());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// The slide-in transition is set before super.onCreate, and an exception from either
			// is logged so that setup continues.
			overridePendingTransition(PopUpActivity.PopupOrigin.Right.from, PopUpActivity.PopupOrigin.Right.to);
			super.onCreate(savedInstanceState);
		} catch (Exception ex) {
			Analytics.logException("ex_" + TAG, ex);
		}

		// This activity is both the context and the listener for the controller's callbacks.
		loginController = new LoginController(this, this, true);

		if (loginController.isLoggedIn()) {
			showUserOptions();
		} else {
			loginController.showLoginDialog();
		}
	}

	@Override
	public void onAlreadyLoggedIn() {
		showUserOptions();

	}

	@Override
	public void onLoginSucceeded() {
		// do nothing
	}

	@Override
	public void onCancelled() {
		// Closing on cancel leaves no screen without a login or a user view behind.
		finish();
	}

	@Override
	public void onLoggedOut() {
		// This code differs from RESULT_OK (-1) and RESULT_CANCELED (0), letting the caller tell a
		// logout from other closes.
		setResult(4453479);
		finish();
	}

	@Override
	public int getCancelLabelRes() {
		return android.R.string.cancel;
	}

	/**
	 * The View parameter lets this method serve as a button click handler; logout goes through the
	 * controller's confirmation.
	 */
	public void onLogout(View view) {
		loginController.confirmLogout();
	}

	public void onBack(View btn) {
		onBackPressed();
	}
}
