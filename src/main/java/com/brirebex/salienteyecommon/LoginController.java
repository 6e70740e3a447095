/*
 * Runs the account sign-in, sign-up, password-reset, re-authentication-mail and logout flows as a
 * chain of dialogs that hand control to each other and finally report to a LoginListener. Network
 * work runs off the UI thread: LoginThread and RegisterThread post integer status codes to
 * loginHandler and registerHandler, while the AsyncTask subclasses deliver results through
 * onPostExecute. The shared progressDialog is both the wait indicator and the signal that a
 * request was started from the UI; handlers show result dialogs only while it is showing. The
 * field dialogView holds whichever login or register form was inflated last and is read by
 * validation, the typo hint and the not-authenticated dialog.
 */
package com.brirebex.salienteyecommon;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.me.AppInstance;
import com.brirebex.salienteyecommon.ui.green.AlertDialog2;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.salienteyecommon.ui.green.PopUpDialog;
import com.brirebex.util.ActivityHost;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.DomainCorrector;
import com.brirebex.util.PrefUtils;
import com.nulabinc.zxcvbn.Strength;
import com.nulabinc.zxcvbn.Zxcvbn;

public class LoginController {
	/**
	 * Used as the suffix of analytics exception names, so failures in the reset and resend tasks
	 * are logged as "ex_j".
	 */
	protected static final String TAG = "j";
	/**
	 * Indexed by the zxcvbn score, which runs 0 to 4, so each of the five entries matches one
	 * score; STRENGTH_LABELS below uses the same index.
	 */
	private static final int[] STRENGTH_COLORS = {
		0xffff0000,
		0xffff0000,
		0xffffa500,
		0xffbebe00,
		0xffa6b702
	};
	/**
	 * Parallel to STRENGTH_COLORS: score 2 picks the third color and pass_weak.
	 */
	private static final int[] STRENGTH_LABELS = {
		AppResources.ResourceStrings.pass_worst,
		AppResources.ResourceStrings.pass_vweak,
		AppResources.ResourceStrings.pass_weak,
		AppResources.ResourceStrings.pass_ok,
		AppResources.ResourceStrings.pass_strong
	};
	/**
	 * Performs the actual credential check inside LoginThread.performLogin.
	 */
	private LoginRequest authenticator;
	/**
	 * Created on first use by estimatePassword, so the Zxcvbn setup cost is paid only once a
	 * registration form is validated.
	 */
	Zxcvbn passwordEstimator;
	private ResendAuthRequest resendAuthRequest;
	/**
	 * Replaced each time showLoginForm or showRegisterForm inflates a form; readers see the most
	 * recently built form.
	 */
	private View dialogView;
	protected LoginListener listener;
	protected ProgressDialog progressDialog;
	private Context context;
	/**
	 * Kept so the resend-mail link, which is wired after the dialog is shown, can dismiss it.
	 */
	private AlertDialog2 notAuthDialog;
	private PopUpDialog loginDialog;
	/**
	 * Handler(Callback) binds to the looper of the constructing thread, so LoginThread results are
	 * handled there, which must be the UI thread for the dialogs to work.
	 */
	Handler loginHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// An alert is built only when the progress dialog is up, that is, when attemptLogin
			// started the request; autoLogin never shows it, so its results produce only listener
			// callbacks and no dialogs.
			AlertDialogBuilder alertDialog = null;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				alertDialog = new AlertDialogBuilder(context);
			}
			switch (msg.what) {
				// Clears the stored password so autoLogin will not retry the rejected credentials.
				case 1: // bad credentials
					PrefUtils.removePreference("client_password");
					if (alertDialog != null) {
						alertDialog.setTitleRes(AppResources.ResourceStrings.error);
						alertDialog.setMessageRes(AppResources.ResourceStrings.bad_username_or_password);
						alertDialog.setNeutralButtonRes(android.R.string.ok, null);
						// The form is shown before the alert reaches show() at the end of this
						// method, so the error alert appears on top of the fresh form.
						showLoginForm();
					}
					break;
				case 0: // connection error
					if (alertDialog != null) {
						alertDialog.setTitleRes(AppResources.ResourceStrings.error);
						// Choice of message: offline wins, then the exception text LoginThread put
						// in msg.obj, then the generic server message.
						if (!NetworkMonitor.isConnected())
							alertDialog.setMessageRes(AppResources.ResourceStrings.no_internet_connection);
						else if (msg.obj != null)
							alertDialog.setMessage(msg.obj.toString());
						else
							alertDialog.setMessageRes(AppResources.ResourceStrings.unable_to_connect_to_server);
						// Dismissing this error ends the whole flow through onCancelled instead of
						// returning to the form.
						alertDialog.setNeutralButtonRes(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onCancelled();
							}
						});
					}
					break;
				// Returns early so the generic alert is never shown; the not-authenticated dialog
				// takes its place, and it reads the email from dialogView, which exists only on
				// this interactive path.
				case 2: // email not authenticated
					PrefUtils.removePreference("client_password");
					if (alertDialog != null) {
						showNotAuthenticated();
					}
					return true;
				case 10: // success
					PrefUtils.removePreference("client_password");
					// Success shows a dialog only if the server supplied a message object; this
					// branch returns before the common show below.
					if (alertDialog != null && msg.obj != null) {
						alertDialog.setMessage(msg.obj.toString());
						alertDialog.setNeutralButtonRes(android.R.string.ok, null);
						alertDialog.show();
					}
					listener.onLoginSucceeded();
					// A positive email-auth deadline means the account still needs mail
					// confirmation, so the not-authenticated dialog is shown (interactive only)
					// instead of onAlreadyLoggedIn.
					if (LoginRequest.getEmailAuthNeededTill() > 0) {
						if(alertDialog != null)
							showNotAuthenticated();
					} else if(listener != null){
						// not showing not-authenticated
						listener.onAlreadyLoggedIn();
					}
					return(true);
				case 3: // device registration failed
					if (alertDialog != null) {
						String errorMessage = context.getString(AppResources.ResourceStrings.unable_to_register_device);
						if (!StringUtils.isNullOrEmpty(AppInstance.lastError)) {
							// Locks on the current lastError string and re-checks it, so an empty
							// value seen after locking falls back to the generic
							// unable_to_register_device text.
							synchronized (AppInstance.lastError) {
								if (!StringUtils.isNullOrEmpty(AppInstance.lastError)) {
									errorMessage = AppInstance.localizeError(AppInstance.lastError, context);
								}
							}
						}
						alertDialog.setMessage(errorMessage);
					}
					break;
			}
			// Reached by cases 0, 1, 3 and unknown codes; an unknown code shows an alert without
			// title or message.
			if (alertDialog != null) {
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}
			return true;
		}
	});

	/**
	 * Set by validateForm from DomainCorrector; null when no correction applies.
	 */
	String suggestedEmail = null;
	/**
	 * Copies the suggestion into the email field, which fires the active text watcher and
	 * revalidates the form.
	 */
	View.OnClickListener typoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EditText emailField = (EditText) dialogView.findViewById(AppResources.Id.login_email);
			emailField.setText(suggestedEmail);
		}
	};
	/**
	 * Attached to all three register fields; each edit re-runs full validation with strength
	 * checks and toggles the OK button.
	 */
	private TextWatcher registerWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The guard skips edits made while the form is not on screen.
			if (dialogView != null && dialogView.isShown()) {
				boolean valid = validateForm(true);
				positiveButton.setEnabled(valid);
			}
		}
	};

	/**
	 * Login-mode watcher: validation without password strength, so only email format gates the OK
	 * button.
	 */
	private TextWatcher loginWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (dialogView == null || !dialogView.isShown())
				return;
			boolean valid = validateForm(false);
			positiveButton.setEnabled(valid);
		}
	};
	private DomainCorrector emailTypoFixer;

	/**
	 * Returns zxcvbn's Strength for the text; its score drives the bar, colors and the minimum of
	 * 3 in validateForm.
	 */
	private Strength estimatePassword(String pstr) {
		if (passwordEstimator == null)
			passwordEstimator = new Zxcvbn();
		return passwordEstimator.measure(pstr);
	}

	/**
	 * Validates input, checks connectivity, then shows the progress dialog before starting
	 * LoginThread so loginHandler later treats the result as interactive.
	 */
	private void attemptLogin(final String email, final String password) {
		NetworkMonitor.scheduleCheck();
		// Empty email or password never reaches the server; the form is rebuilt and an alert is
		// shown above it.
		if (email.length() == 0 || password.length() == 0) {
			AlertDialogBuilder alertDialog = new AlertDialogBuilder(context);
			// Prompt user to enter credentials
			alertDialog.setMessageRes(AppResources.ResourceStrings.bad_username_or_password);
			showLoginForm();

			alertDialog.setPositiveButtonRes(android.R.string.ok, null);
			alertDialog.show();
			return;
		}
		// An existing username is kept, so the first address used stays the stored username.
		if (LoginRequest.getUsername() == null)
			LoginRequest.setUsername(email);
		// Retry button of the offline dialog re-enters this method with the same credentials.
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				attemptLogin(email, password);
			}
		};
		NetworkMonitor.scheduleCheck();
		if (!NetworkMonitor.isConnected()) {
			ServerConfig.showNoInternetDialog(context, clickListener, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					listener.onCancelled();
				}
			}, listener.getCancelLabelRes());
			return;
		}
		// Must be shown before the thread starts; loginHandler builds no alert if the dialog is
		// not showing.
		progressDialog.setMessage(context.getString(AppResources.ResourceStrings.waiting_for_response_from_server));
		progressDialog.show();
		// start login thread
		LoginThread loginThread = new LoginThread(email, password);
		loginThread.start();
	}

	/**
	 * Reads the current form, updates hint views, and returns whether OK may be pressed. With
	 * registerCheck false the strength stays at 5, so only email format and the repeat field
	 * count.
	 */
	private boolean validateForm(boolean registerCheck) {
		boolean valid = true;
		final String email = ((EditText) dialogView.findViewById(AppResources.Id.login_email)).getText().toString();
		String password = ((EditText) dialogView.findViewById(AppResources.Id.login_password)).getText().toString();
		String passwordRepeat = ((EditText) dialogView.findViewById(AppResources.Id.login_repeat)).getText().toString();
		ProgressBar strengthBar = (ProgressBar) dialogView.findViewById(AppResources.Id.progressbar_horizontal);
		TextView passwordHint = (TextView) dialogView.findViewById(AppResources.Id.login_password_hint);
		boolean emailBadFormat = !email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		// 5 is above any zxcvbn score, so the strength < 3 test below never fails in login mode.
		int strength = 5;
		if (registerCheck) {
			Strength strengthMeasure = estimatePassword(password);
			strength = strengthMeasure.getScore();
			// The score always lies within the 0..4 array range, so the lookup cannot overflow.
			int strengthColor = STRENGTH_COLORS[strength];
			// Progress tinting needs API 21; older devices hide the bar and keep only the text
			// hint.
			if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
				// The bar shows score + 1 so even score 0 is visible; an empty password shows 0.
				// Example: score 2 gives progress 3.
				strengthBar.setProgress(password.isEmpty() ? 0 : strength + 1);
				strengthBar.setProgressTintList(ColorStateList.valueOf(strengthColor));
				strengthBar.setVisibility(View.VISIBLE);
			} else
				strengthBar.setVisibility(View.GONE);
			dialogView.findViewById(AppResources.Id.login_email_hint).setVisibility(emailBadFormat ? View.VISIBLE : View.GONE);
			passwordHint.setVisibility(password.isEmpty() ? View.GONE : View.VISIBLE);
			passwordHint.setTextColor(strengthColor);
			String warning = strengthMeasure.getFeedback().getWarning();
			List<String> suggestions = strengthMeasure.getFeedback().getSuggestions();
			String suggestionsText = "";
			// The list's toString form, brackets included, is appended after the warning.
			if (suggestions != null && !suggestions.isEmpty())
				suggestionsText = suggestions.toString();

			passwordHint.setText(String.format(context.getString(AppResources.ResourceStrings.pass_strength_msg), context.getString(STRENGTH_LABELS[strength]), warning + " " + suggestionsText));
		}

		// Mismatch counts only when the repeat field is visible; showLoginForm hides it, so login
		// never fails here.
		boolean repeatBadFormat = !password.equals(passwordRepeat)
			&& dialogView.findViewById(AppResources.Id.login_repeat_container).getVisibility() == View.VISIBLE;
		dialogView.findViewById(AppResources.Id.login_repeat_hint).setVisibility(repeatBadFormat ? View.VISIBLE : View.GONE);
		TextView typoHint = (TextView) dialogView.findViewById(AppResources.Id.login_typo_hint);
		typoHint.setVisibility(View.GONE);
		// Typo suggestions are offered only for well-formed addresses; the hint is hidden first so
		// a stale suggestion disappears.
		if (!emailBadFormat) {
			suggestedEmail = DomainCorrector.correctEmail(email, emailTypoFixer);
			if (suggestedEmail != null) {
				typoHint.setText(context.getString(AppResources.ResourceStrings.did_you_mean, suggestedEmail));
				typoHint.setVisibility(View.VISIBLE);
				typoHint.setOnClickListener(typoClickListener);
			}
		}
		// Registration requires a valid email, score 3 or 4, and matching repeat.
		if (emailBadFormat || strength < 3 || repeatBadFormat) {
			valid = false;
		}
		return valid;
	}

	/**
	 * Stores the email as username before the connectivity check, so it is saved even if
	 * registration never starts.
	 */
	private void attemptRegister(final String email, final String password) {
		PrefUtils.setString(AppResources.ResourceStrings.client_username, email);
		NetworkMonitor.scheduleCheck();
		if (!NetworkMonitor.isConnected()) {
			ServerConfig.showNoInternetDialog(context, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					attemptRegister(email, password);
				}
			}, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					listener.onCancelled();
				}
			}, listener.getCancelLabelRes());
		} else {
			// The thread starts before the progress dialog is shown; registerHandler ignores any
			// result that arrives while that dialog is not showing.
			RegisterThread regThread = new RegisterThread(email, password);
			regThread.start();
			progressDialog.setMessage(context.getString(AppResources.ResourceStrings.waiting_for_response_from_server));
			progressDialog.show();
		}
	}

	/**
	 * Only a well-formed address is sent; otherwise an invalid-email alert is shown and nothing
	 * runs in the background.
	 */
	private void sendPasswordReset() {
		String email = ((EditText) dialogView.findViewById(AppResources.Id.login_email)).getText().toString();
		if (email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
			PasswordResetTask passwordResetTask = new PasswordResetTask();
			passwordResetTask.execute(email);
		} else {
			AlertDialogBuilder alert = new AlertDialogBuilder(context);
			alert.setMessageRes(AppResources.ResourceStrings.invalid_email_address);
			alert.setPositiveButtonRes(android.R.string.ok, null);
			alert.show();
		}
	}

	private PasswordResetClient passwordResetClient;

	/**
	 * Builds every dialog and request object up front; context must be able to host dialogs since
	 * all flows show them through it.
	 */
	public LoginController(Context context, LoginListener listener, boolean isForRegistration) {
		this.context = context;
		this.listener = listener;
		authenticator = new LoginRequest();
		resendAuthRequest = new ResendAuthRequest();
		progressDialog = new ProgressDialog(context);
		// Cancelling the progress dialog, for example with Back, ends the flow only when a
		// listener exists.
		if (this.listener != null) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LoginController.this.listener.onCancelled();
				}
			});
		}
		progressDialog.setCanceledOnTouchOutside(false);
		passwordResetClient = new PasswordResetClient();
		// Loads typo patterns, their fixes and known providers from three array resources for the
		// did-you-mean hint.
		emailTypoFixer = new DomainCorrector(context, AppResources.ArrayRes.email_typos, AppResources.ArrayRes.email_fixes, AppResources.ArrayRes.email_providers);
	}

	public boolean isLoggedIn() {
		return LoginRequest.isLoggedIn();
	}

	/**
	 * Chooser dialog: existing users go to showLoginForm, new users to showRegisterForm;
	 * cancelling ends the flow.
	 */
	public void showLoginDialog() {

		loginDialog = new PopUpDialog(context, true, context.getString(AppResources.ResourceStrings.log_in), AppResources.Drawable.login_icon);
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.setContentView(AppResources.Layout.dialog_log_or_reg);
		loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancelled();
			}
		});
		Button loginButton = (Button) loginDialog.findViewById(AppResources.Id.existing_user_button);
		Button registerButton = (Button) loginDialog.findViewById(AppResources.Id.new_user_button);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
				showLoginForm();
			}
		});
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
				showRegisterForm();
			}
		});
		loginDialog.show();
	}

	/**
	 * Returns true when background data is allowed; otherwise shows an alert offering sync
	 * settings and returns false, leaving the caller to stop.
	 */
	public boolean checkBackgroundData(){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean autoSync = cm.getBackgroundDataSetting();
		if(!autoSync) { // if backgroud-data is off, ask user to proceed
			AlertDialogBuilder alert = new AlertDialogBuilder(context);
			alert.setMessageRes(AppResources.ResourceStrings.background_data_is_off_please_turn_it_on_before_proceeding);
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					listener.onCancelled();
				}
			});
			alert.setPositiveButtonRes(AppResources.ResourceStrings.go_to_settings, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
					context.startActivity(intent);
				}
			});
			alert.show();
			return false;
		} else
			return true;
	}

	/**
	 * Entry point: background-data check, connectivity check, then onAlreadyLoggedIn or the
	 * chooser; going offline shows a dialog whose retry re-enters this method.
	 */
	public void startLogin() {
		if(!checkBackgroundData())
			return;
		NetworkMonitor.scheduleCheck();
		if (NetworkMonitor.isConnected()) {
			if (LoginRequest.isLoggedIn() && listener != null)
				listener.onAlreadyLoggedIn();
			else
				showLoginDialog();
		} else {
			ServerConfig.showNoInternetDialog(context, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startLogin();
				}
			}, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					listener.onCancelled();
				}
			}, listener.getCancelLabelRes());
		}
	}

	/**
	 * Shows the login form after permission and connectivity checks; both paths can re-enter this
	 * method through callbacks.
	 */
	public void showLoginForm() {
        if(context instanceof ActivityHost){
			// When PermissionHelper runs the Runnable, the form is rebuilt from the start.
			boolean requestingPermission = PermissionHelper.requestAllPermissions((ActivityHost) context,
					PermissionHelper.getPermissionMessages(context), new Runnable() {
						@Override
						public void run() {
							showLoginForm();
						}
					});
			// A false return ends the flow with onCancelled; on true the form is still shown
			// below.
			if(!requestingPermission){
				listener.onCancelled();
				return;
			}
		}
		NetworkMonitor.scheduleCheck();
		if (!NetworkMonitor.isConnected()) {
			ServerConfig.showNoInternetDialog(context, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showLoginForm();
				}
			}, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					listener.onCancelled();
				}
			}, listener.getCancelLabelRes());
			return;
		}
		String username = LoginRequest.getUsername();
		// Clears a progress dialog that may still be up before the form appears.
		progressDialog.dismiss();
		AlertDialogBuilder formDialog = new AlertDialogBuilder(context);
		formDialog.setCanceledOnTouchOutside(false);
		formDialog.setTitleRes(AppResources.ResourceStrings.log_in);
		LayoutInflater inflater = LayoutInflater.from(context);
		dialogView = inflater.inflate(AppResources.Layout.dialog_login, null);
		if (username != null) {
			((EditText) dialogView.findViewById(AppResources.Id.login_email)).setText(username);
		}
		// Hiding the repeat container turns off the repeat check in validateForm for login.
		dialogView.findViewById(AppResources.Id.login_repeat_container).setVisibility(View.GONE);
		dialogView.findViewById(AppResources.Id.login_forgot_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPasswordReset();
			}
		});
		formDialog.setCustomView(dialogView);
		formDialog.setPositiveButtonRes(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String email = ((EditText) dialogView.findViewById(AppResources.Id.login_email)).getText().toString();
				String password = ((EditText) dialogView.findViewById(AppResources.Id.login_password)).getText().toString();
				attemptLogin(email, password);
			}
		});
		formDialog.setNegativeButtonRes(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//retain login
				showLoginDialog();
			}
		});
		formDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// back button
				showLoginDialog();
			}
		});
		formDialog.setIconRes(AppResources.Drawable.login_icon);
		formDialog.setCloseable(true);
		// positiveButton is shared with the watchers; it exists only after show(), so watchers are
		// attached afterwards and the username prefill above triggers no validation.
		positiveButton = formDialog.show().getButton(AlertDialog2.POSITIVE_BUTTON_ID);

		((EditText) dialogView.findViewById(AppResources.Id.login_email)).addTextChangedListener(loginWatcher);
		((EditText) dialogView.findViewById(AppResources.Id.login_password)).addTextChangedListener(loginWatcher);
		// Initial validation sets the hints and button state for the prefilled username.
		boolean valid = validateForm(false);
		positiveButton.setEnabled(valid);
	}

	/**
	 * Silent login from stored credentials: no progress dialog, so loginHandler reports only
	 * through the listener.
	 */
	public void autoLogin() {
		if (isLoggedIn()) {
			// Already logged in, so the stored password is dropped and not kept any longer.
			PrefUtils.removePreference("client_password");
			listener.onAlreadyLoggedIn();
			return;
		}

		String savedUsername = PrefUtils.getString("client_username", null);
		String savedPassword = PrefUtils.getString("client_password", null);
		// Both values must exist; a missing password skips the attempt without any callback.
		if (savedUsername != null && savedPassword != null) {
			if (savedUsername != null && !isLoggedIn()) {
				LoginThread loginThread = new LoginThread(savedUsername, savedPassword);
				loginThread.start();
			}
		}
	}

	/**
	 * Shows the session-ended prompt at most once per setting of loginRequired, since the flag is
	 * cleared before the check.
	 */
	public void showSessionEnded() {
		if (LoginRequest.loginRequired) {
			LoginRequest.loginRequired = false; // show one time
			if (!isLoggedIn()) {
				AlertDialogBuilder alert = new AlertDialogBuilder(context);
				alert.setIconRes(AppResources.Drawable.login_icon);
				alert.setTitleRes(AppResources.ResourceStrings.log_in);
				alert.setMessageRes(AppResources.ResourceStrings.session_ended_please_login);
				alert.setPositiveButtonRes(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLoginForm();
					}
				});
				alert.show();
			}
		}
	}

	/**
	 * Mirrors showLoginForm, except that a false permission result returns without notifying the
	 * listener.
	 */
	public void showRegisterForm() {
		if(context instanceof ActivityHost){
			boolean requestingPermission = PermissionHelper.requestAllPermissions((ActivityHost) context,
					PermissionHelper.getPermissionMessages(context), new Runnable() {
						@Override
						public void run() {
							showRegisterForm();
						}
					});
			if(!requestingPermission){
				return;
			}
		}
		NetworkMonitor.scheduleCheck();
		if (!NetworkMonitor.isConnected()) {
			ServerConfig.showNoInternetDialog(context, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showRegisterForm();
				}
			}, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					listener.onCancelled();
				}
			}, listener.getCancelLabelRes());
			return;
		}
		AlertDialogBuilder formDialog = new AlertDialogBuilder(context);
		formDialog.setCanceledOnTouchOutside(false);
		formDialog.setTitleRes(AppResources.ResourceStrings.register);
		LayoutInflater inflater = LayoutInflater.from(context);
		dialogView = inflater.inflate(AppResources.Layout.dialog_login, null);
		// The reset link makes no sense during sign-up, so it is hidden; the repeat field stays as
		// the layout defines it.
		dialogView.findViewById(AppResources.Id.login_forgot_password).setVisibility(View.GONE);
		formDialog.setCustomView(dialogView);
		formDialog.setPositiveButtonRes(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String email = ((EditText) dialogView.findViewById(AppResources.Id.login_email)).getText().toString();
				final String password = ((EditText) dialogView.findViewById(AppResources.Id.login_password)).getText().toString();
				// Closes the soft keyboard before the progress dialog appears; any failure is only
				// reported to analytics.
				final View curFocus = dialogView.findFocus();
				if (curFocus != null && curFocus.getWindowToken() != null) {
					try {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(curFocus.getWindowToken(), 0);
					} catch (final Exception e) {
						Analytics.reportThrowable("ex_hideSoftInput", e);
					}
				}
				attemptRegister(email, password);
			}
		});
		// Cancel returns to the chooser, while Back (the cancel listener below) ends the flow.
		formDialog.setNegativeButtonRes(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//retain login
				showLoginDialog();
			}
		});
		formDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				listener.onCancelled();
			}
		});
		formDialog.setIconRes(AppResources.Drawable.register_icon);
		formDialog.setCloseable(true);
		positiveButton = formDialog.show().getButton(AlertDialog2.POSITIVE_BUTTON_ID);
		// Starts disabled, then the watcher is run once with null, which it ignores, so the hints
		// reflect the empty form.
		positiveButton.setEnabled(false);
		((EditText) dialogView.findViewById(AppResources.Id.login_email)).addTextChangedListener(registerWatcher);
		((EditText) dialogView.findViewById(AppResources.Id.login_password)).addTextChangedListener(registerWatcher);
		((EditText) dialogView.findViewById(AppResources.Id.login_repeat)).addTextChangedListener(registerWatcher);
		registerWatcher.afterTextChanged(null);
	}

	/**
	 * Reads the email from dialogView, so it must follow a shown login or register form.
	 */
	public void showNotAuthenticated() {
		AlertDialogBuilder alert = new AlertDialogBuilder(context);
		alert.setTitleRes(AppResources.ResourceStrings.not_authenticated);
		View v = LayoutInflater.from(context).inflate(AppResources.Layout.dialog_not_auth, null);
		TextView msg = (TextView) v.findViewById(AppResources.Id.not_auth_text);
		View link = v.findViewById(AppResources.Id.not_auth_link);
		final String email = ((EditText) dialogView.findViewById(AppResources.Id.login_email)).getText().toString();
		msg.setText(context.getString(AppResources.ResourceStrings.sorry_the_email_s_was_not_authenticated, email));
		// add mail authenticating view
		alert.setCustomView(v);
		alert.setPositiveButtonRes(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startLogin();
			}
		});
		// The OK button restarts startLogin; the link below instead resends the mail, restarts
		// startLogin and closes this dialog.
		notAuthDialog = alert.show();
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResendAuthMailTask resendMailTask = new ResendAuthMailTask(email);
				resendMailTask.execute();
				startLogin();
				notAuthDialog.dismiss();
			}
		});
	}

	/**
	 * On yes, a missing session parameter makes the click do nothing, with no logout and no
	 * callback.
	 */
	public void confirmLogout() {
		AlertDialogBuilder alert = new AlertDialogBuilder(context);
		alert.setMessageRes(AppResources.ResourceStrings.do_you_wish_to_log_out_);
		alert.setPositiveButtonRes(AppResources.ResourceStrings.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, String> params = new HashMap<>();
				if (!LoginRequest.addSessionParam(params))
					return;
				(new LogoutTask()).execute(params);
				// The token is cleared and onLoggedOut reported at once, without waiting for the
				// server logout.
				LoginRequest.clearAuthToken();
				listener.onLoggedOut();
			}
		});
		alert.setNegativeButtonRes(AppResources.ResourceStrings.no, null);
		alert.show();
	}

	/**
	 * Sends the logout request in the background; only the first map is used and the result is
	 * ignored.
	 */
	private class LogoutTask extends AsyncTask<Map<String, String>, Void, Boolean> {
		@SafeVarargs
		protected final Boolean doLogout(Map<String, String>... params) {
			final LogoutRequest logoutRequest = new LogoutRequest();
			return logoutRequest.logout(params[0]);
		}

		protected void onLogoutResult(Boolean b) {
		}

		@SafeVarargs
		@Override
		protected final Boolean doInBackground(Map<String, String>... params) {
			return doLogout(params);
		}

		protected void onPostExecute(Boolean b) {
			onLogoutResult(b);
		}
	}

	/**
	 * Sends the reset mail off the UI thread; onPreExecute shows the progress dialog and the
	 * result dialog dismisses it.
	 */
	private class PasswordResetTask extends AsyncTask<String, Void, Boolean> {

		protected Boolean resetPassword(String... emails) {
			try {
				// Any exception is logged and turned into false, so the user sees a connection
				// message instead of a crash.
				return passwordResetClient.requestPasswordReset(context, emails[0]);
			} catch (Exception e) {
				Analytics.logException("ex_" + TAG, e);
				return false;
			}
		}

		@Override
		protected Boolean doInBackground(String... emails) {
			return resetPassword(emails);
		}

		protected void onResetResult(Boolean aBoolean) {
			progressDialog.dismiss();
			AlertDialogBuilder alert = new AlertDialogBuilder(context);
			// On failure the message depends on connectivity at the time the result arrives, not
			// when the request was sent.
			alert.setMessageRes(aBoolean ? AppResources.ResourceStrings.email_sent_click_the_link_in_the_email_to_reset_your_password :
				(NetworkMonitor.isConnected() ? AppResources.ResourceStrings.unable_to_connect_to_server : AppResources.ResourceStrings.no_internet_connection));
			alert.setPositiveButtonRes(android.R.string.ok, null);
			alert.show();
		}

		protected void onPostExecute(Boolean aBoolean) {
			onResetResult(aBoolean);
		}

		@Override
		protected void onPreExecute() {
			NetworkMonitor.scheduleCheck();
			progressDialog.setMessage(context.getString(AppResources.ResourceStrings.sending_password_reset_email));
			progressDialog.show();
		}
	}

	/**
	 * Receives the outcome of every flow; getCancelLabelRes supplies the cancel-button text for
	 * each no-internet dialog.
	 */
	public interface LoginListener {
		void onCancelled();

		void onLoggedOut();

		void onLoginSucceeded();

		void onAlreadyLoggedIn();

		int getCancelLabelRes();
	}

	/**
	 * OK button of the form shown last; written by both form builders and toggled by the watchers.
	 */
	private Button positiveButton;

	/**
	 * Resends the confirmation mail for the given address and reports the outcome in a
	 * non-cancelable alert.
	 */
	private class ResendAuthMailTask extends AsyncTask<Void, Void, Integer> {
		String email;

		public ResendAuthMailTask(String email) {
			this.email = email;
		}

		protected Integer resendMail(Void... v) {
			try {
				return resendAuthRequest.resendAuth(context, email);
			} catch (Exception e) {
				Analytics.logException("ex_" + TAG, e);
				// Exceptions map to 2, the same branch as a connection failure in
				// showResendResult.
				return 2; // no internet and such
			}

		}

		@Override
		protected Integer doInBackground(Void... v) {
			return resendMail(v);
		}

		@SuppressLint("StringFormatInvalid")
		protected void showResendResult(Integer result) {
			progressDialog.dismiss();
			AlertDialogBuilder alert = new AlertDialogBuilder(context);
			alert.setPositiveButtonRes(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// Codes 0, 1, 2 and 10 have messages; any other code shows an alert with only the OK
			// button.
			switch (result) {
				case 0:
					alert.setMessageRes(AppResources.ResourceStrings.oops_error_resending_mail);
					break;
				case 1:
					alert.setMessageRes(AppResources.ResourceStrings.user_doesn_t_exist);
					break;
				case 2:
					alert.setMessageRes(NetworkMonitor.isConnected() ? AppResources.ResourceStrings.unable_to_connect_to_server : AppResources.ResourceStrings.no_internet_connection);
					break;
				case 10:
					alert.setMessage(context.getString(AppResources.ResourceStrings.authentication_mail_resent_successfully, email));
					break;
			}
			alert.setCancelable(false);
			alert.show();
		}

		@Override
		@SuppressLint("StringFormatInvalid")
		protected void onPostExecute(Integer result) {
			showResendResult(result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(context.getText(AppResources.ResourceStrings.sending_authentication_mail));
			progressDialog.show();
		}
	}

	/**
	 * Handles RegisterThread results on the constructing thread's looper; nothing happens unless
	 * the progress dialog is still showing.
	 */
	Handler registerHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (!progressDialog.isShowing())
				return true;
			progressDialog.dismiss();
			AlertDialogBuilder alert = new AlertDialogBuilder(context);

			// Every outcome, success included, sends the user back through startLogin after OK.
			alert.setPositiveButtonRes(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startLogin();
				}
			});

			// Status 0 ignores msg.obj, so exception text from RegisterThread is never shown here.
			switch (msg.what) {
				case 0: // connection error
					alert.setTitleRes(AppResources.ResourceStrings.error);
					alert.setMessageRes(NetworkMonitor.isConnected()
						? AppResources.ResourceStrings.unable_to_connect_to_server
						: AppResources.ResourceStrings.no_internet_connection);
					break;
				case 3: // device registration failed
					alert.setTitleRes(AppResources.ResourceStrings.error);
					String errorMessage = context.getString(AppResources.ResourceStrings.unable_to_register_device);
					if (!StringUtils.isNullOrEmpty(AppInstance.lastError)) {
						synchronized (AppInstance.lastError) {
							if (!StringUtils.isNullOrEmpty(AppInstance.lastError)) {
								errorMessage = AppInstance.localizeError(AppInstance.lastError, context);
							}
						}
					}
					alert.setMessage(errorMessage);
					break;
				case 10: // success
					alert.setMessageRes(AppResources.ResourceStrings.registration_successful_check_your_email);
					break;
				case 4: // user already exists
					alert.setTitleRes(AppResources.ResourceStrings.error);
					alert.setMessageRes(AppResources.ResourceStrings.username_already_exists);
					break;
			}
			alert.setCancelable(false);
			alert.show();
			return true;
		}
	});

	/**
	 * Runs the registration request and posts its status code, or 0 on any exception, to
	 * registerHandler.
	 */
	class RegisterThread extends Thread {
		String email, password;

		public RegisterThread(String email, String password) {
			this.email = email;
			this.password = password;
		}

		@Override
		public void run() {
			try {
				RegisterRequest registerRequest = new RegisterRequest();
				int status = registerRequest.register(context, email, password);
				registerHandler.sendEmptyMessage(status);
			} catch (Exception ex) {
				Analytics.logException("ex_reg", ex);
				Message msg = Message.obtain();
				msg.obj = ex.getMessage();
				msg.what = 0;
				registerHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Runs a login and posts its status code to loginHandler; used by both attemptLogin and
	 * autoLogin.
	 */
	class LoginThread extends Thread {
		String email, password;
		Handler handler;

		public LoginThread(String email, String password) {
			this.email = email;
			this.password = password;
			// The handler is captured here, so results go to loginHandler as it was at
			// construction.
			this.handler = loginHandler;
		}

		protected int performLogin() throws IOException, JSONException {
			// without a device id the login cannot proceed
			if(AppInstance.getAppId(context) == null){
				LoginRequest.clearAuthToken();
				return 3;
			}
			return authenticator.login(email, password);
		}

		@Override
		public void run() {
			try {
				int status = performLogin();
				// Status codes are forwarded unchanged; loginHandler's switch decides what each
				// means.
				handler.sendEmptyMessage(status);
			} catch (Exception ex) {
				Analytics.logException("ex_login", ex);
				Message msg = Message.obtain();
				// Exceptions become code 0 carrying the message, which loginHandler shows when the
				// device is online.
				msg.obj = ex.getMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	}
}
