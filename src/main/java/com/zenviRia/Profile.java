/*
 * Shows the signed-in customer's saved profile and lets them edit it. onCreate fills the fields
 * from TaxiSharedpreferences. The submit button runs UpdateProfile, which posts the form and
 * writes the server's returned values back into those preferences. Changing the phone number takes
 * two steps: tapping the phone field opens a dialog whose submit runs GetPinCode, and a success
 * shows the pin dialog. That dialog's done button runs VerifyPinCode with the typed pin and the
 * number kept in newPhoneNumber. Every click, including the pin dialog's done button, goes through
 * one onClick that compares the clicked view against each control.
 */
package com.zenviRia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garlania.ParsingClass;
import com.lormeren.ServerMethods;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import org.json.JSONObject;

public class Profile extends Activity implements View.OnClickListener{
	
	EditText firstNameEditText, emailEditText, passwordEditText, phoneNumberEditText, referenceEditText, pinCodeEditText;
	Button backButton, submitButton, doneButton;
	TelephonyManager tManager;
	RelativeLayout passwordLayout;
	Dialog forgetdialog, pinCodeDialog;
	ParsingClass parser;
	private TaxiSharedpreferences mTaxiSharedpreferences;
	/**
	 * newPhoneNumber is set when the phone dialog is submitted and later read by VerifyPinCode, so
	 * the number that gets verified and saved is the one typed into that dialog, not the text in
	 * phoneNumberEditText; secreteCode is filled by GetPinCode.
	 */
	String deviceId, secreteCode, newPhoneNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		// The pin dialog is built once here and reused: GetPinCode shows it, and its done button
		// is routed through this activity's onClick.
		pinCodeDialog = new Dialog(Profile.this);
		pinCodeDialog.setContentView(R.layout.pin_code_dialog);
		pinCodeEditText = (EditText) pinCodeDialog.findViewById(R.id.pin_code_edittext);
		// A 12-key raw input type gives a numeric keypad for the pin while still accepting any
		// text.
		pinCodeEditText.setRawInputType(Configuration.KEYBOARD_12KEY);
		doneButton = (Button) pinCodeDialog.findViewById(R.id.done_button);
		parser = new ParsingClass(Profile.this);
		tManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tManager.getDeviceId();
		mTaxiSharedpreferences = new TaxiSharedpreferences(this);
		backButton = (Button) findViewById(R.id.button1);
		submitButton = (Button) findViewById(R.id.register_button1);
		// Moving focus to the hidden view keeps the first EditText from taking focus when the
		// screen opens.
		findViewById(R.id.hidden).requestFocus();
		firstNameEditText = (EditText)findViewById(R.id.username_editText1);
		phoneNumberEditText = (EditText)findViewById(R.id.phone_editText1);
		emailEditText = (EditText)findViewById(R.id.email_editText1);
		passwordLayout = (RelativeLayout)findViewById(R.id.password_layout);
		passwordEditText = (EditText)findViewById(R.id.password_editText1);
		referenceEditText = (EditText)findViewById(R.id.reference_editText1);
		// Email cannot be edited here, but its text is still validated and sent by UpdateProfile.
		emailEditText.setEnabled(false);
		passwordEditText.setClickable(true);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		passwordEditText.setOnClickListener(this);
		// Because the field cannot take focus, a tap fires onClick and opens UpdatePassword
		// instead of letting the user type in place.
		passwordEditText.setFocusable(false);
		phoneNumberEditText.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		firstNameEditText.setText(mTaxiSharedpreferences.getFirstName());
		emailEditText.setText(mTaxiSharedpreferences.getEmail());
		passwordEditText.setText(mTaxiSharedpreferences.getPassword());
		phoneNumberEditText.setText(mTaxiSharedpreferences.getPhoneNumber());
		// Both "" and "0" mean no referrer: the field stays editable so one can be entered. Any
		// other value, e.g. "1234", is shown and locked.
		if (mTaxiSharedpreferences.getReferenceNumber().equals("") || mTaxiSharedpreferences.getReferenceNumber().equals("0")) {
			referenceEditText.setHint("Referred By");
			referenceEditText.setEnabled(true);
		} else {
			referenceEditText.setText(mTaxiSharedpreferences.getReferenceNumber());
			referenceEditText.setEnabled(false);
		}
		Log.v("last_name: ", mTaxiSharedpreferences.getLastName());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.profile, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		// Dispatches by identity against each registered view in turn; a view matching none of
		// them does nothing.
		if (v.equals(backButton)) {
			finish();
		} else {
			if (v.equals(submitButton)) {
			if (!String.valueOf(emailEditText.getText()).equalsIgnoreCase("") && (String.valueOf(emailEditText.getText()).contains(".") && (String.valueOf(emailEditText.getText())).contains("@"))) {
			    	UpdateProfile updateProfile = new UpdateProfile();
			    	updateProfile.execute();
				} else {
					Toast.makeText(Profile.this, R.string.alert_for_mail_validation, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (v.equals(passwordEditText)) {
					Intent intent = new Intent(Profile.this, UpdatePassword.class);
					startActivity(intent);
					// Finishing here means pressing back in UpdatePassword does not return to this
					// profile screen.
					finish();
				} else {
					if (v.equals(phoneNumberEditText)) {
						viewFoogetPassword();
					} else if (v.equals(doneButton)) {
						// An empty pin is rejected before any request is made; the field's text is
						// passed to VerifyPinCode as its single parameter.
						if (!pinCodeEditText.getText().toString().equals("")) {
							VerifyPinCode verifyPinCode =  new VerifyPinCode();
							verifyPinCode.execute(pinCodeEditText.getText().toString());
						} else {
							Toast.makeText(Profile.this, "No pincode is entered", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds a new dialog on every tap, reusing the forgotpassword layout to collect the new phone
	 * number.
	 */
	private void viewFoogetPassword() {
		forgetdialog = new Dialog(Profile.this);
		forgetdialog.setContentView(R.layout.forgotpassword);
		Button forgotpassSubmitButton = (Button) forgetdialog.findViewById(R.id.forgotpassSubmitbutton);
		Button forgotpassSkiptButton = (Button) forgetdialog.findViewById(R.id.forgotpassCancelButton);
		final EditText forgatpassmailEditText = (EditText) forgetdialog.findViewById(R.id.forgotpasswordEdittext);
		forgatpassmailEditText.setRawInputType(Configuration.KEYBOARD_12KEY);
		forgetdialog.setTitle(R.string.app_name);
		forgotpassSubmitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The emptiness check uses trimmed text, but the untrimmed text is stored and
				// sent, so " 555 " passes and goes out with its spaces.
				if (!forgatpassmailEditText.getText().toString().trim().equalsIgnoreCase("")) {
					newPhoneNumber = forgatpassmailEditText.getText().toString();
					GetPinCode getSecreetCode = new GetPinCode(forgatpassmailEditText.getText().toString());
					getSecreetCode.execute();
				} else {
					Toast.makeText(getApplicationContext(), "No phone number is entered", Toast.LENGTH_LONG).show();
					// Empty input closes the dialog as well as showing the toast, so the user must
					// tap the phone field again.
					forgetdialog.dismiss();
				}
			}
		});
		forgotpassSkiptButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				forgetdialog.dismiss();
			}
		});
		forgetdialog.show();
	}
	
	
    @SuppressWarnings("null")
	class GetPinCode extends AsyncTask<Void, Void, String>
    {
	    String sucesscode;
	    private String phoneNumber;
	    public GetPinCode(String phoneNumber)
	    {
	    	this.phoneNumber = phoneNumber;
	    }
        @Override
        protected String doInBackground(Void... arg0) 
        {
        	String status="";
            try
            {
            	Log.v("phone number: ", phoneNumber);
            	ServerMethods webService = new ServerMethods();
            	// Asks the server for a pin for the new number; the response carries both the
            	// secret code and the success code.
            	String response = webService.getChangePhoneNumberPin(phoneNumber, mTaxiSharedpreferences.getCustomerId());
            	secreteCode = parser.getPhoneNumberChangeSecreteCode(response);
            	sucesscode=parser.getForgetPasswordSuccess(response);
            	// A null success code means the response could not be parsed. Any exception,
            	// including a parse failure, is reported as a network error.
            	if (sucesscode == null) {
            		status="response_error";
            	} else {
            		status="success";
            	} 
            }
            catch(Exception e)
            {
            	status="netconnection_error";
                e.printStackTrace();
            }
            return status;
        }
    
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("success")) 
            {
            	// Only the exact string "1" opens the pin dialog; any other code shows the generic
            	// response error.
            	if (sucesscode.equals("1")) {
            		pinCodeDialog.show();
				} else {
					Toast.makeText(getApplicationContext(), R.string.response_error, Toast.LENGTH_LONG).show();
				}
            } 
            else if (result.equalsIgnoreCase("response_error")) 
        	{
                Toast.makeText(Profile.this, R.string.response_error,Toast.LENGTH_SHORT).show();
        	}
            else if (result.equalsIgnoreCase("netconnection_error"))
        	{
                Toast.makeText(Profile.this,R.string.interner_warning,Toast.LENGTH_SHORT).show();
        	}
        }
    }
	/**
	 * Receives the entered pin as params[0] and sends it with newPhoneNumber and the customer id.
	 */
	class VerifyPinCode extends AsyncTask<String, Void,String> { 
	    	String successCode;
			@Override
			protected String doInBackground(String... params) { 
				// If the request throws, status stays "" and onPostExecute matches neither branch,
				// so the user sees no message.
				String status="";
			try {
					ServerMethods serverMethods = new ServerMethods();
	    			String response = serverMethods.changePhoneNumber(newPhoneNumber, mTaxiSharedpreferences.getCustomerId(),params[0]);
	    			successCode = parser.getForgetPasswordSuccess(response);
	    			if (successCode == null) {
	    				status="response_error";
	    			} else {
	    				status="success";
					}
	    			Log.v("Success code: ", successCode);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
		    	  return status;
			}
	    	  protected void onPostExecute(String result) { 
	    		  super.onPostExecute(result);
	    		  if(result.equalsIgnoreCase("success"))
	    		 	{
	    			// parseInt accepts "1" and also "01". On acceptance, the new number is stored
	    			// locally and the screen closes. Any other number shows an error.
	    			if (Integer.parseInt(successCode) == 1) {
	    				mTaxiSharedpreferences.savePhoneNumber(newPhoneNumber);
	    				finish();
					} else {
						Toast.makeText(getApplicationContext(), R.string.response_error, Toast.LENGTH_LONG).show();
					}
	              }	
	    		  else if (result.equalsIgnoreCase("response_error")) 
	            	{
	                    Toast.makeText(getApplicationContext(), R.string.response_error,Toast.LENGTH_LONG).show();
	            	}
	    	  }
	    }
	/**
	 * Sends every form field, then overwrites the saved profile preferences with the values the
	 * server returns.
	 */
	class UpdateProfile extends AsyncTask<Void, Void, String>
	{
		String response;
		String successCode;
		@Override
		protected String doInBackground(Void... params) 
		{
			String status = "";
	    	try 
	    	{
	    		ServerMethods serverMethods = new ServerMethods();
	    		 // Text is read from the EditTexts on the background thread. Constant.regID and
	    		 // the literal "android" describe the device.
	    		 response = serverMethods.updateProfile(mTaxiSharedpreferences.getCustomerId(), Constant.regID, "android", String.valueOf(firstNameEditText.getText()), 
	    				String.valueOf(emailEditText.getText()), String.valueOf(phoneNumberEditText.getText()), String.valueOf(passwordEditText.getText()),String.valueOf(referenceEditText.getText()));
	    		// All six preferences are saved from the "result" object before the success code
	    		// is checked. A missing key throws, leaving status as "" so no message appears.
	    		JSONObject jsonObject = new JSONObject(response);
	    		JSONObject resultObject = jsonObject.getJSONObject("result");
	    		mTaxiSharedpreferences.saveFirstName(resultObject.getString("first_name"));
	    		mTaxiSharedpreferences.saveLastName(resultObject.getString("last_name"));
	    		mTaxiSharedpreferences.saveEmail(resultObject.getString("email"));
	    		mTaxiSharedpreferences.savePassword(resultObject.getString("password"));
	    		mTaxiSharedpreferences.savePhoneNumber(resultObject.getString("phone_number"));
	    		mTaxiSharedpreferences.saveReferenceNumber(resultObject.getString("referred_by"));
	    	    // The success code is parsed from the same raw response that was read into JSON
	    	    // above.
	    	    successCode = parser.confirmarivalStatus(response);
	    		if (successCode == null) 
				{
	    			status = "response_error";
				}
	    		else 
				{
	    			status = "success";
				}	
			} 
	    	catch (Exception e) {
				e.printStackTrace();
			}
	    	
			return status;
		}
		protected void onPostExecute(String result)
		  {
			super.onPostExecute(result);
			if(result.equals("success"))
			 {
				// A code of 0 keeps the user on the screen with a toast; any other integer closes
				// it.
				if (Integer.parseInt(successCode) == 0) {
					Toast.makeText(getApplicationContext(), "problem updating", Toast.LENGTH_LONG).show();
				} else {
					finish();
				}
          }	
            else if (result.equals("response_error")) 
        	{
                Toast.makeText(Profile.this, R.string.response_error,Toast.LENGTH_SHORT).show();
        	}
            else if (result.equals("netconnection_error"))
        	{
                Toast.makeText(Profile.this,R.string.interner_warning,Toast.LENGTH_SHORT).show();
        	}
		}
	}
}
