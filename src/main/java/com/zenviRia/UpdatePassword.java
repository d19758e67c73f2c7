/*
 * Changes the signed-in customer's password. The form checks that the new password matches its
 * confirmation and that the old one matches the stored password, then UpdatePasswordAsync posts
 * the change off the main thread. On success the password returned by the server is saved to
 * shared preferences and the screen closes; failures show a toast. Any click other than submit
 * closes the screen.
 */
package com.zenviRia;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garlania.ParsingClass;
import com.lormeren.ServerMethods;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

public class UpdatePassword extends Activity implements View.OnClickListener {
	ParsingClass parser;
	TaxiSharedpreferences mTaxiSharedpreferences;
	EditText oldpasswordEditText;
	EditText newPasswordEditText;
	EditText confirmPasswordEditText;
	Button submitButton;
	Button backButon;
	String oldPassword;
	String customerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		mTaxiSharedpreferences = new TaxiSharedpreferences(this);
		parser = new ParsingClass(this);
		oldpasswordEditText = (EditText) findViewById(R.id.old_password_editText1);
		newPasswordEditText = (EditText) findViewById(R.id.password_editText1);
		confirmPasswordEditText = (EditText) findViewById(R.id.confirm_password_EditText1);
		submitButton = (Button) findViewById(R.id.register_button1);
		backButon = (Button) findViewById(R.id.back_button);
		submitButton.setOnClickListener(this);
		backButon.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.update_password, menu);
		return true;
		
	}

	@Override
	public void onClick(View v) {
		if (v.equals(submitButton)) {
			if (!newPasswordEditText.getText().toString()
					.equals(confirmPasswordEditText.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						R.string.alert_for_password_mismatch,
						Toast.LENGTH_LONG).show();
			}
			else if(!oldpasswordEditText.getText().toString()
            .equals(mTaxiSharedpreferences.getPassword())){
				Toast.makeText(this, "Old Password Incorrect ",Toast.LENGTH_SHORT).show();
			}
			else {
				UpdatePasswordAsync mPasswordAsync = new UpdatePasswordAsync();
				mPasswordAsync.execute();
			}
		} else {
			finish();
		}

	}

	/**
	 * Carries the parsed password from doInBackground to onPostExecute in updatedPassword; the
	 * returned string is a status, not the password.
	 */
	class UpdatePasswordAsync extends AsyncTask<Void, Void, String> {
		String updatedPassword;
		String success;

		@Override
		protected String doInBackground(Void... params) {
			String message = "";
			try {
				ServerMethods myMethods = new ServerMethods();
				// Sends the stored password as the old one; onClick has already matched it against
				// what was typed.
				String response = myMethods
						.updatePassword(
								mTaxiSharedpreferences.getCustomerId(),
								mTaxiSharedpreferences.getPassword(),
								newPasswordEditText.getText().toString());
				if (response != null) {
					success = parser.getForgetPasswordSuccess(response);
					// Only a success field that parses to 1 counts. A non-numeric value throws and
					// is caught below, so it is reported as a network error.
					if (success != null && Integer.parseInt(success) == 1) {
						// The password that gets saved is the value parsed from the response, not
						// the text typed into the form.
						updatedPassword = parser.getUpdatedPassword(response);
						message = "success";
					} else {
						message = "response_error";
					}
				} else {
					message = "response_error";
				}

			} catch (Exception e) {
				message = "netconnection_error";
				e.printStackTrace();
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equalsIgnoreCase("success")) {
				mTaxiSharedpreferences.savePassword(updatedPassword);
				finish();
			} else if (result.equalsIgnoreCase("response_error")) {
				Toast.makeText(UpdatePassword.this, R.string.response_error,
						Toast.LENGTH_SHORT).show();
			} else if (result.equalsIgnoreCase("netconnection_error")) {
				Toast.makeText(UpdatePassword.this, R.string.interner_warning,
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
