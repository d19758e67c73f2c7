/*
 * Takes a new password twice, checks on the UI thread that both fields match, then sends it with
 * the customer id from an AsyncTask. The task turns the server's answer into one of three tags:
 * "success", "response_error" or "netconnection_error". onPostExecute picks the toast for that tag
 * and moves on to login only when the parsed flag is "1".
 */
package com.zenviRia;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garlania.ParsingClass;
import com.lormeren.ServerMethods;
import com.selbeBex.Constant;

/**
 * Sets a new password for the customer in the "customer_id" extra, after the pin code of the
 * forgotten password was verified. On success the login screen opens.
 */
public class UpdateForgotPassword extends Activity implements View.OnClickListener {
	ParsingClass parser;
	EditText newPasswordEditText;
	EditText confirmPasswordEditText;
	Button submitButton;
	String customerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_forgot_password);
		parser = new ParsingClass(this);
		// Read once here and reused by every submit.
		customerId = getIntent().getStringExtra("customer_id");
		newPasswordEditText = (EditText) findViewById(R.id.password_editText1);
		confirmPasswordEditText = (EditText) findViewById(R.id.confirm_password_EditText1);
		submitButton = (Button) findViewById(R.id.register_button1);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compares the raw texts, so two empty fields count as matching and are submitted.
		if (!newPasswordEditText.getText().toString()
				.equals(confirmPasswordEditText.getText().toString())) {
			Toast.makeText(getApplicationContext(),
					R.string.alert_for_password_mismatch, Toast.LENGTH_LONG).show();
		} else {
			new UpdateForgotPasswordAsync().execute(newPasswordEditText.getText().toString());
		}
	}

	class UpdateForgotPasswordAsync extends AsyncTask<String, Void, String> {
		/**
		 * Written on the worker thread and read in onPostExecute; it stays null unless the parser
		 * returned a value.
		 */
		String success;

		@Override
		protected String doInBackground(String... params) {
			String message;
			try {
				String response = new ServerMethods().updateForgotPassword(customerId, params[0]);
				success = parser.getForgetPasswordSuccess(response);
				// A null from the parser gives response_error, while any exception, from the
				// network or the parsing, gives netconnection_error instead.
				message = success == null ? "response_error" : "success";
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
				Toast.makeText(UpdateForgotPassword.this, Constant.FORGET_PASS_RESPONSE,
						Toast.LENGTH_SHORT).show();
				// The toast appears for any parsed flag, but only "1" leaves this screen; any
				// other value keeps the form open so the user can try again.
				if (success.equals("1")) {
					startActivity(new Intent(UpdateForgotPassword.this, LoginActivity.class));
					finish();
				}
			} else if (result.equalsIgnoreCase("response_error")) {
				Toast.makeText(UpdateForgotPassword.this, R.string.response_error,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(UpdateForgotPassword.this, R.string.interner_warning,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
