/*
 * Signs a customer in against a web service, either with typed credentials or by passing Facebook
 * profile data to the registration screen, and handles password recovery by e-mail or by an SMS
 * pin. onCreate reads the Google account and the device id, and fetches or requests a C2DM
 * registration id into Constant.regID; the login button refuses to proceed until that id exists.
 * Network work runs off the UI thread, in AsyncTasks or in a plain thread that reports back
 * through mHandler. The shared fields sucesscode, response and customerId carry results from that
 * background work to the dialogs.
 */
package com.zenviRia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.facebbok.LoginButton;
import com.facebookloginService.FacebookLoginService;
import com.google.android.c2dm.C2DMessaging;
import com.garlania.ParsingClass;
import com.lormeren.AppClient;
import com.lormeren.ServerMethods;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity implements OnClickListener {

	/**
	 * sucesscode holds the last server status string; background work writes it and the UI thread
	 * parses it as an integer. deviceId is read once in onCreate and sent with every login.
	 */
	private String sucesscode, deviceId;
	protected static String mAccount;
	private ParsingClass parser;
	/**
	 * GetPinCode fills this from the pin response, and VerifyPinCode later sends it with the typed
	 * pin. A pin must therefore be requested before it can be verified; until then the value stays
	 * empty.
	 */
	private String customerId = "";

	Dialog pinCodeDialog;

	private RegistrationIdReceiver registrationReceiver;

	private Dialog forgetdialog;

	/**
	 * True when a Google account was found. callforc2dm reads it to decide whether to request a
	 * new registration, so it must be set before that call.
	 */
	private boolean mAccountstatus;

	private static String secretecode;

	/**
	 * Receives the status word that getForgetpassword puts in msg.obj and turns it into feedback
	 * on the main thread. For "success", a code of 0 shows the mismatch dialog and any other code
	 * closes the screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.toString().equalsIgnoreCase("success")) {
				if (Integer.parseInt(sucesscode) == 0) {
					showDialog(Constant.MISMATCH_CREDENTIALAS);
				} else {
					finish();
				}
			} else if (msg.obj.toString().equalsIgnoreCase("forget_pass")) {
				if (Integer.parseInt(sucesscode) == 0) {
					Toast.makeText(LoginActivity.this,
							Constant.FORGET_PASS_RESPONSE, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this,
							Constant.FORGET_PASS_RESPONSE, Toast.LENGTH_SHORT).show();
				}
			} else if (msg.obj.toString().equalsIgnoreCase("response_error")) {
				Toast.makeText(LoginActivity.this, R.string.response_error, Toast.LENGTH_SHORT)
						.show();
			} else if (msg.obj.toString()
					.equalsIgnoreCase("netconnection_error")) {
				Toast.makeText(LoginActivity.this, R.string.interner_warning, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	private Runnable postToServer;

	private TaxiSharedpreferences mTaxiSharedpreferences;

	private EditText usernameEdittext;

	private EditText passwordEdittext;

	private Button loginButton;

	private LoginButton mLoginButton;

	private Button faceBookLoginButton;

	private TextView forgetPasswordTextView;

	private TextView doregistrationTextView;

	private ProgressDialog dialog;
	Button doneButton, cancelPin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The pin dialog is built once here and shown only later, by GetPinCode, when the server
		// accepts the phone number.
		pinCodeDialog = new Dialog(this);
		pinCodeDialog.setContentView(R.layout.pin_code_dialog);
		pinCodeDialog.setTitle("We just sent you a text with a pin number!");
		final EditText pinCodeEditText = (EditText) pinCodeDialog
				.findViewById(R.id.pin_code_edittext);
		pinCodeEditText.setRawInputType(Configuration.KEYBOARD_12KEY);
		doneButton = (Button) pinCodeDialog.findViewById(R.id.done_button);
		cancelPin = (Button) pinCodeDialog.findViewById(R.id.cancelBtn);
		mTaxiSharedpreferences = new TaxiSharedpreferences(this);
		loginButton = (Button) findViewById(R.id.login_button);
		faceBookLoginButton = (Button) findViewById(R.id.button1);
		forgetPasswordTextView = (TextView) findViewById(R.id.forgettextView1);
		doregistrationTextView = (TextView) findViewById(R.id.doregistertextView1);
		usernameEdittext = (EditText) findViewById(R.id.login_username_editText);
		passwordEdittext = (EditText) findViewById(R.id.login_passeditText);

		mLoginButton = new LoginButton(this);

		// Order matters here: mAccountstatus and registrationReceiver must both exist before
		// callforc2dm uses them.
		mAccountstatus = getGoogleaccount();

		registrationReceiver = new RegistrationIdReceiver();

		callforc2dm();

		parser = new ParsingClass(this);

		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tManager.getDeviceId();

		loginButton.setOnClickListener(this);
		faceBookLoginButton.setOnClickListener(this);
		forgetPasswordTextView.setOnClickListener(this);
		doregistrationTextView.setOnClickListener(this);

		passwordEdittext.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
				// Pressing Go on the password field starts the login directly. Unlike the login
				// button, it sends whatever was typed without checking for empty fields or for a
				// registration id.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					result = true;
					doHideKeyBoard(passwordEdittext);
					String username = String
							.valueOf(usernameEdittext.getText()).trim();
					String password = String
							.valueOf(passwordEdittext.getText()).trim();
					PerformLogin login = new PerformLogin();
					login.execute(username, password);
				}
				return result;
			}
		});
		
		doneButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// customerId comes from the earlier GetPinCode call, so the pin is checked against
				// that customer.
				if (!pinCodeEditText.getText().toString().equals("")) {
					VerifyPinCode code = new VerifyPinCode();
					code.execute(customerId, pinCodeEditText.getText().toString());
				} else {
					Toast.makeText(LoginActivity.this, "No pincode is entered", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		cancelPin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pinCodeDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(loginButton)) {
			// Login needs a push registration id because it is sent as device_token. Without one,
			// registration is started again and the failure is shown in a toast.
			if (Constant.regID != null) {

				doHideKeyBoard(passwordEdittext);
				String username = String.valueOf(usernameEdittext.getText())
						.trim();
				String password = String.valueOf(passwordEdittext.getText())
						.trim();

				// Both fields must be non-empty after trimming; for example, a password made only
				// of spaces becomes "" and triggers the credential alert.
				if (!username.equalsIgnoreCase("")
						&& !password.equalsIgnoreCase("")) {
					PerformLogin login = new PerformLogin();
					login.execute(username, password);
				} else {
					Toast.makeText(LoginActivity.this,
							R.string.alert_credintial, Toast.LENGTH_SHORT).show();
				}
			} else {
				callforc2dm();
				Toast.makeText(LoginActivity.this,
						"Device Token Registration Failed", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (v.equals(faceBookLoginButton)) {
			// Any exception from the Facebook sign-in call is swallowed, so a failure there leaves
			// the screen unchanged.
			try {
				FacebookLoginService.getInstance(LoginActivity.this)
						.facebookLogin(LoginActivity.this, mLoginButton);
			} catch (Exception e) {

			}

		} else if (v.equals(forgetPasswordTextView)) {
			viewForgetPassword();

		} else if (v.equals(doregistrationTextView)) {

			doHideKeyBoard(passwordEdittext);
			Intent intent = new Intent(LoginActivity.this,
					RegistrationActivity.class);
			// from_twiter is 1 here and 2 in registrationWithFb, which distinguishes the two ways
			// this screen opens RegistrationActivity.
			intent.putExtra("from_twiter", 1);
			startActivity(intent);

		}
	}

	/**
	 * Builds a new recovery dialog on each call and stores it in forgetdialog, which both button
	 * listeners dismiss.
	 */
	private void viewForgetPassword() {
		forgetdialog = new Dialog(this);
		forgetdialog.setContentView(R.layout.forgotpassword);
		((TextView) forgetdialog.findViewById(R.id.forgetpass_top_textview))
				.setText("Please enter your Email or phone number");
		Button forgotpassSubmitButton = (Button) forgetdialog
				.findViewById(R.id.forgotpassSubmitbutton);
		Button forgotpassSkiptButton = (Button) forgetdialog
				.findViewById(R.id.forgotpassCancelButton);
		final EditText forgatpassmailEditText = (EditText) forgetdialog
				.findViewById(R.id.forgotpasswordEdittext);
		forgetdialog.setTitle(R.string.app_name);

		forgotpassSubmitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doHideKeyBoard(forgatpassmailEditText);
				forgetdialog.dismiss();
				String typed = forgatpassmailEditText.getText().toString().trim();
				if (!typed.equals("") && !typed.contains("@")) {
					new GetPinCode(typed).execute(); // a phone number: a pin by text
				} else if (forgatpassmailEditText.getText().toString().trim()
						.equalsIgnoreCase("")
						|| !forgatpassmailEditText.getText().toString().trim()
								.contains(".")
						|| !forgatpassmailEditText.getText().toString().trim()
								.contains("@")) {
					Toast.makeText(LoginActivity.this,
							"please enter valid e-mail", Toast.LENGTH_SHORT).show();
				} else {
					try {
						// Runs on its own thread and reports back through mHandler, so the dialog
						// closes at once without waiting for the answer.
						getForgetpassword(forgatpassmailEditText.getText()
								.toString(), "customer");
						doHideKeyBoard(forgatpassmailEditText);
						forgetdialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});

		forgotpassSkiptButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				forgetdialog.dismiss();
				doHideKeyBoard(forgatpassmailEditText);
			}
		});

		forgetdialog.show();
	}

	/**
	 * Uses the given field's window token, so any field on the visible window hides the keyboard.
	 */
	private void doHideKeyBoard(EditText ed) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	/**
	 * Expects a JSON profile with id, first_name, last_name and email. A missing key makes
	 * getString throw; the exception is swallowed and no registration screen opens. The e-mail is
	 * sent as screen_name, location is left empty, and the result comes back to onActivityResult
	 * under REQUEST_CODE_FOR_TWITTER.
	 */
	public void registrationWithFb(String res) {
		try {

			JSONObject jobj = new JSONObject(res);
			// Only checks that id is present; its value is not kept.
			jobj.getString("id");
			String fname = jobj.getString("first_name");
			String lname = jobj.getString("last_name");
			String email = jobj.getString("email");
			Intent intent = new Intent(LoginActivity.this,
					RegistrationActivity.class);
			intent.putExtra("screen_name", email);
			intent.putExtra("first_name", fname);
			intent.putExtra("last_name", lname);
			intent.putExtra("location", "");
			intent.putExtra("from_twiter", 2);
			startActivityForResult(intent, Constant.REQUEST_CODE_FOR_TWITTER);

		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A registration that returns RESULT_OK closes this login screen as well; any other result
		// leaves it open.
		if (requestCode == Constant.REQUEST_CODE_FOR_TWITTER) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}

	/**
	 * Sends the e-mail recovery request on a new thread and posts one of three words to mHandler:
	 * "response_error" when the parser yields no code, "forget_pass" when it yields one, and
	 * "netconnection_error" on any exception.
	 */
	private void getForgetpassword(final String email, final String type) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = Message.obtain();
				try {
					AppClient client = new AppClient();
					String response = client
							.getForgetPass(
									"https://cab-dispatch.example/admin1/webservices/forgot-password.php",
									email, type);

					// Written on the worker thread and read by mHandler after the message arrives.
					sucesscode = parser.getForgetPasswordSuccess(response);

					if (sucesscode == null) {
						message.obj = "response_error";
						mHandler.sendMessage(message);
					} else {
						message.obj = "forget_pass";
						mHandler.sendMessage(message);
					}

				} catch (Exception e) {
					message.obj = "netconnection_error";
					mHandler.sendMessage(message);
					e.printStackTrace();
				}
			}

		}).start();

	}

	private void performLogin(final String username, final String pass) {
		postToServer = new Runnable() {
			public void run() {
				Message message = Message.obtain();
				try {
					String response = postLogindata(username, pass, deviceId,
							Constant.regID, "android");
					sucesscode = parser.getLoginDetail(response);

					if (sucesscode == null) {
						message.obj = "response_error";
						mHandler.sendMessage(message);
					} else {
						message.obj = "success";
						mHandler.sendMessage(message);
					}

				} catch (Exception e) {
					message.obj = "netconnection_error";
					mHandler.sendMessage(message);
					e.printStackTrace();
				} finally {
					dialog.dismiss();
				}
			}
		};

		new Thread() {

			public void run() {
				Looper.prepare();
				Disable_user_Intration();
				mHandler.post(postToServer);
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Holds response_string from the last PerformLogin run; onCreateDialog uses it as the mismatch
	 * dialog's message.
	 */
	String response = "";

	/**
	 * Sends the credentials, device id, push token and device type as a POST, with company_id
	 * fixed to 1, and returns the raw body. Client and network errors propagate to the caller. The
	 * local response variable shadows the field, so this method never changes the dialog text.
	 */
	private String postLogindata(String username, String userpass, String id,
			String Token, String devicetype) throws Exception {

		String url = "https://cab-dispatch.example/admin1/webservices/customer-login.php";

		AppClient client = new AppClient(url);
		client.AddParam("email", username);
		client.AddParam("password", userpass);
		client.AddParam("device_id", id);
		client.AddParam("device_token", Token);
		client.AddParam("device_type", devicetype);
		client.AddParam("company_id", "1");

		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		String response = client.getResponse();

		return response;

	}

	/**
	 * Shows a progress dialog that the user cannot cancel and keeps it in the dialog field so the
	 * caller can dismiss it later.
	 */
	private void Disable_user_Intration() {
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("wait...");
		dialog.show();

	}

	/**
	 * Only MISMATCH_CREDENTIALAS is handled, and its message is whatever the response field holds
	 * at the moment the dialog is created.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		case Constant.MISMATCH_CREDENTIALAS:
			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(response)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// Removing the dialog makes onCreateDialog rebuild it next
									// time, so a later failed login shows its own response text
									// instead of a cached one.
									removeDialog(Constant.MISMATCH_CREDENTIALAS);
								}
							}).create();
			return dialog;
		default:
			return null;
		}
	}

	/**
	 * When no registration id is stored and a Google account exists, this starts a new C2DM
	 * registration; otherwise it copies the stored id into Constant.regID. Either way the receiver
	 * listens for the "onRegistrered" broadcast so that an id arriving later is picked up.
	 */
	private void callforc2dm() {
		try {

			if (C2DMessaging.getRegistrationId(LoginActivity.this) == ""
					&& mAccountstatus) {
				registerReceiver(registrationReceiver, new IntentFilter(
						"onRegistrered"));

				registerAccount(LoginActivity.this, "YOUR_C2DM_SENDER_ID");
			} else {

				Constant.regID = C2DMessaging
						.getRegistrationId(LoginActivity.this);

				registerReceiver(registrationReceiver, new IntentFilter(
						"onRegistrered"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerAccount(Context c, String account) {
		C2DMessaging.register(c, account);
	}

	/**
	 * Takes the first account of type com.google, stores its name in the static mAccount and
	 * returns true. If there is none, it opens the sync settings screen and returns false.
	 */
	public boolean getGoogleaccount() {
		AccountManager manager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
		Account[] list = manager.getAccounts();

		for (Account account : list) {
			if (account.type.equalsIgnoreCase("com.google")) {
				mAccount = account.name;
				return true;
			}
		}
		startActivityForResult(new Intent(Settings.ACTION_SYNC_SETTINGS), 1);
		return false;
	}

	/**
	 * On the "onRegistrered" broadcast, reads the registration id into Constant.regID again,
	 * repeating the read until it is non-null and non-empty.
	 */
	private class RegistrationIdReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("onRegistrered")) {

					do {
						Constant.regID = C2DMessaging
								.getRegistrationId(LoginActivity.this);
					} while (Constant.regID == null
							|| Constant.regID.equalsIgnoreCase(""));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in callforc2dm.
		unregisterReceiver(registrationReceiver);
	}

	/**
	 * Takes the username and password as params[0] and params[1] and posts them. It leaves its
	 * outcome in message, sucesscode and the response field for onPostExecute.
	 */
	class PerformLogin extends AsyncTask<String, Void, Void> {
		String message;

		@Override
		protected Void doInBackground(String... params) {

			try {
				String loginResponse = postLogindata(params[0], params[1],
						deviceId, Constant.regID, "android");
				JSONObject rootObject = new JSONObject(loginResponse);
				response = rootObject.getString("response_string");
				sucesscode = parser.getLoginDetail(loginResponse);

				// On code "1", the profile fields under result are saved to the shared
				// preferences. A null code throws here and is reported as a connection error.
				if (sucesscode.equals("1")) {

					JSONObject resultObject = rootObject.getJSONObject("result");

					mTaxiSharedpreferences.saveFirstName(resultObject
							.getString("first_name"));
					mTaxiSharedpreferences.saveLastName(resultObject
							.getString("last_name"));
					mTaxiSharedpreferences.saveEmail(resultObject
							.getString("email"));
					mTaxiSharedpreferences.savePassword(resultObject
							.getString("password"));
					mTaxiSharedpreferences.savePhoneNumber(resultObject
							.getString("phone_number"));

					 Log.v("Login Response", response + "");
					message = "success";
				} else {
					// Any other parsed code is still reported as "success"; onPostExecute then
					// tells accepted from rejected by the number.
					message = "success";
				}
			} catch (Exception e) {
				message = "netconnection_error";
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			if (message.equalsIgnoreCase("success")) {

				// For example, code 0 shows the mismatch dialog with the server's response_string,
				// while code 1 returns RESULT_OK to the caller and closes the screen.
				if (Integer.parseInt(sucesscode) == 0) {
					showDialog(Constant.MISMATCH_CREDENTIALAS);
				} else {
					setResult(RESULT_OK);
					finish();
				}
			} else if (message.equalsIgnoreCase("forget_pass")) {

				if (Integer.parseInt(sucesscode) == 0) {

					Toast.makeText(LoginActivity.this, "Sorry!", Toast.LENGTH_SHORT).show();

				} else {

					Toast.makeText(LoginActivity.this,
							"Your password has been sent to your mail", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (message.equalsIgnoreCase("response_error")) {

				Toast.makeText(LoginActivity.this, R.string.response_error, Toast.LENGTH_SHORT)
						.show();

			} else if (message.equalsIgnoreCase("netconnection_error")) {

				Toast.makeText(LoginActivity.this, R.string.interner_warning, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Requests a recovery pin for a phone number. Its own sucesscode field shadows the activity's,
	 * while customerId is written to the activity so VerifyPinCode can use it.
	 */
	class GetPinCode extends AsyncTask<Void, Void, String> {
		String sucesscode;
		String res_str = "";
		private String phoneNumber;

		public GetPinCode(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		@Override
		protected String doInBackground(Void... params) {
			String message;
			try {
				Log.v("phone number: ", phoneNumber);
				String pinResponse = new ServerMethods()
						.getForgotPasswordPinCode(phoneNumber);
				sucesscode = parser.getForgetPasswordSuccess(pinResponse);
				customerId = parser.getCustomerId(pinResponse);
				res_str = parser.getForgetPasswordResponseString(pinResponse);
				if (sucesscode == null) {
					message = "response_error";
				} else {
					message = "success";
				}
				Log.v("Response: ", pinResponse);
			} catch (Exception e) {
				message = "netconnection_error";
				e.printStackTrace();
			}

			return message;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Only code "1" opens the pin dialog; any other code shows the server's response
			// string in a toast.
			if (result.equalsIgnoreCase("success")) {

				if (sucesscode.equals("1")) {
					pinCodeDialog.show();
				} else {
					Toast.makeText(getApplicationContext(), res_str,
							Toast.LENGTH_LONG).show();
				}

			} else if (result.equalsIgnoreCase("response_error")) {
				Toast.makeText(LoginActivity.this, R.string.response_error, Toast.LENGTH_SHORT)
						.show();

			} else if (result.equalsIgnoreCase("netconnection_error")) {
				Toast.makeText(LoginActivity.this, R.string.interner_warning, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Sends customerId and the typed pin as params[0] and params[1]. If the request throws,
	 * message stays empty and onPostExecute shows nothing.
	 */
	class VerifyPinCode extends AsyncTask<String, Void, String> {
		String successCode;

		@Override
		protected String doInBackground(String... params) {
			String message = "";
			try {
				String response = new ServerMethods().verifySecurityCode(params[0], params[1]);
				successCode = parser.getForgetPasswordSuccess(response);
				if (successCode == null) {
					message = "response_error";
				} else {
					message = "success";
				}
				Log.v("Success code: ", successCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return message;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equalsIgnoreCase("success")) {

				// On code 1, the customer id is passed to UpdateForgotPassword and this screen
				// closes; other codes leave the pin dialog open with no message.
				if (Integer.parseInt(successCode) == 1) {
					Intent intent = new Intent(LoginActivity.this, UpdateForgotPassword.class);
					intent.putExtra("customer_id", customerId);
					startActivity(intent);
					finish();
				}
			} else if (result.equalsIgnoreCase("response_error")) {
				Toast.makeText(getApplicationContext(), R.string.response_error, Toast.LENGTH_LONG).show();
			}
		}
	}
}
