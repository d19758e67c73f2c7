/*
 * Registers a new customer. onCreate reads the "from_twiter" extra into formTwitterOrFB and, for
 * value 2, prefills the name and email from the intent. The register button validates the form,
 * shows a blocking progress dialog and runs makeRegistration. That task posts the form with the
 * saved device token and device id, parses a success code and a secret code into fields, and
 * passes its status string to mHandler. The handler either closes the screen for the social flows
 * or shows the pin dialog. That dialog's done button compares the typed pin with secretecode
 * locally before opening LoginActivity.
 */
package com.zenviRia;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garlania.ParsingClass;
import com.lormeren.AppClient;
import com.selbeBex.Constant;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RegistrationActivity extends Activity {
	private Runnable postToServer2;
	private EditText firstNameEditText, phoneNumEditText, emailEditText, passwordEditText, confirmPasswordEditText;
	private Button register, backBuuton;
	private ProgressDialog dialog;
	private ParsingClass parser;
	private Button doneButton;
	private String tokenID;
	
	private String deviceId;
	
	Dialog pinCodeDialog;

	String registration_response = "";
	private String sucesscode;
	/**
	 * Static so the static nested pinCodeDialogd can read it; it holds the value from the most
	 * recent registration response.
	 */
	static String secretecode;
	/**
	 * 0 is the normal form, 1 and 2 come from the "from_twiter" extra, and the value decides what
	 * mHandler does after a successful registration.
	 */
	private int formTwitterOrFB = 0; 

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);

		firstNameEditText = (EditText) findViewById(R.id.username_editText1);
		phoneNumEditText = (EditText) findViewById(R.id.phone_editText1);
		emailEditText = (EditText) findViewById(R.id.email_editText1);
		passwordEditText = (EditText) findViewById(R.id.password_editText1);
		confirmPasswordEditText = (EditText) findViewById(R.id.confirm_password_EditText1);
		register =(Button) findViewById(R.id.register_button1);
		backBuuton =(Button) findViewById(R.id.button1);
		
		pinCodeDialog = new Dialog(RegistrationActivity.this);
		pinCodeDialog.setContentView(R.layout.pin_code_dialog);
		pinCodeDialog.setTitle("We just sent you a text with a pin number!");
		final EditText pinCodeEditText = (EditText) pinCodeDialog.findViewById(R.id.pin_code_edittext);
		pinCodeEditText.setRawInputType(Configuration.KEYBOARD_12KEY);
		doneButton = (Button) pinCodeDialog.findViewById(R.id.done_button);
		
		parser = new ParsingClass(RegistrationActivity.this);
		

		SharedPreferences mPrefs = getSharedPreferences("myshared_prefernces", MODE_PRIVATE);
		// The device token saved under "registration", or "" if none has been saved yet.
		tokenID = mPrefs.getString("registration", "");
		TelephonyManager tManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tManager.getDeviceId();
		
		// The launching intent must carry extras; getExtras() returns null otherwise and this line
		// throws.
		if (getIntent().getExtras().getInt("from_twiter")==2) {
			formTwitterOrFB = 2;
			firstNameEditText.setText(getIntent().getStringExtra("first_name"));
			emailEditText.setText(getIntent().getStringExtra("screen_name"));
		} else if (getIntent().getExtras().getInt("from_twiter")==1) {
			formTwitterOrFB = 1;
		} else {
			formTwitterOrFB = 0;
		}
		
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!pinCodeEditText.getText().toString().equals("")) {
					
					

					// The pin is checked only against the secret code from the registration
					// response; no further request is made.
					if (pinCodeEditText.getText().toString().equals(secretecode)) {
						pinCodeDialog.dismiss();
						
						
						Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
					else {
						Toast.makeText(RegistrationActivity.this, "incorrect pincode", Toast.LENGTH_LONG).show();
					}
					
					
				}
				else {
					Toast.makeText(RegistrationActivity.this, "No pincode is entered", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				 // All five fields must be non-empty before the email and password checks run.
				 if (String.valueOf(firstNameEditText.getText()).equalsIgnoreCase("") || String.valueOf(phoneNumEditText.getText()).equalsIgnoreCase("") || String.valueOf(emailEditText.getText()).equalsIgnoreCase("") || String.valueOf(passwordEditText.getText()).equalsIgnoreCase("")|| String.valueOf(confirmPasswordEditText.getText()).equalsIgnoreCase("")) {
					 Toast.makeText(RegistrationActivity.this, R.string.alert_credentials_for_registration, Toast.LENGTH_SHORT).show();
				} else if (!String.valueOf(emailEditText.getText()).equalsIgnoreCase("") && (String.valueOf(emailEditText.getText()).contains(".") && (String.valueOf(emailEditText.getText()).contains("@")))) {
				    // The password comparison is exact and case-sensitive, so "Abc" and "abc"
				    // count as a mismatch.
				    if (!String.valueOf(confirmPasswordEditText.getText()).equals(String.valueOf(passwordEditText.getText()))) {
				    	Toast.makeText(RegistrationActivity.this, R.string.alert_for_password_mismatch, Toast.LENGTH_SHORT).show();
				} else {
					doHideKeyBoard(emailEditText);
				    //Disable User Interaction
					Disable_user_Intration();
					makeRegistration registration = new makeRegistration();
					registration.execute();
				}
			} else {
					Toast.makeText(RegistrationActivity.this, R.string.alert_for_mail_validation, Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
		backBuuton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
 }

	private void Disable_user_Intration() {
		dialog = new ProgressDialog(RegistrationActivity.this);
		dialog.setCancelable(false);
		dialog.setMessage("Please Wait...");
		dialog.show();
		
	}
	
	/**
	 * Sends seven form parameters by POST and returns the raw response text. Any failure
	 * propagates to doInBackground, which reports it as a network error.
	 */
	private String posTRegistrationData(String fname,String mail,String pwd,String ph_no,String token,String id,String type) throws Exception{
	String url="https://rideapp.example/admin1/webservices/customer-registeration.php";
	String respose;
	AppClient app= new AppClient(url);
	
	app.AddParam("first_name", fname);
	app.AddParam("email", mail);
	app.AddParam("password", pwd);
	app.AddParam("phone_number", ph_no);
 
	app.AddParam("device_id", id);
	app.AddParam("device_token", token);
	app.AddParam("device_type",type);
	//Send request
	  
	app.execute(Constant.HTTP_REQUEST_TYPE.POST); 
		 // Get response
	respose = app.getResponse();

		
	return respose;
}
	
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and can touch
	 * views. It branches on the status string from makeRegistration.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.obj.toString().equalsIgnoreCase("success")) {
					// Code 0 shows the server-side failure message. Any other integer counts as
					// registered, and formTwitterOrFB then picks the exit path.
					if (Integer.parseInt(sucesscode) == 0) {
						Toast.makeText(RegistrationActivity.this, Constant.REGISTRATION_RESPONSE, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegistrationActivity.this, R.string.suceesful_resgistration_text, Toast.LENGTH_SHORT).show();
						if (formTwitterOrFB==2) {
							setResult(RESULT_OK);
							finish();
						} else if (formTwitterOrFB == 1) {
							finish();
						} else {
							// In the normal flow the pin dialog appears only if a secret code was
							// parsed; otherwise the screen just stays open after the success
							// toast.
							if (secretecode!=null) {
								pinCodeDialog.show();
							}
						}
					}
			    
			} else if (msg.obj.toString().equalsIgnoreCase("error")) {
			
				Toast.makeText(RegistrationActivity.this, R.string.response_error, Toast.LENGTH_SHORT).show();
			} 
		    else if (msg.obj.toString().equalsIgnoreCase("netconnection_error"))
			{
                Toast.makeText(RegistrationActivity.this,R.string.interner_warning,Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	class makeRegistration extends AsyncTask<Void, Void, String>
	{

		@Override
		protected String doInBackground(Void... params) {
			String  status;
			
			try {
				String response = posTRegistrationData(
						String.valueOf(firstNameEditText.getText()), String.valueOf(emailEditText.getText()), 
						String.valueOf(passwordEditText.getText()), String.valueOf(phoneNumEditText.getText()), tokenID, 
						deviceId, "android");
				
				// Both codes come from the same response, but success depends only on sucesscode
				// being non-null.
				sucesscode = parser.doRegistration(response);
				
				secretecode = parser.getSecreteCode(response);
				if (sucesscode != null) {
					status="success";
				} else {
					status="error";
				}
			} catch (Exception e) {
				// Any exception, including a parsing failure, ends up as "netconnection_error".
				status = "netconnection_error";
				e.printStackTrace();
			}
			return status;
		}
		
		protected void onPostExecute(String result)
        {
			super.onPostExecute(result);
		    //Enable User Interaction
			dialog.dismiss();
			Message message = Message.obtain();
			message.obj=result;
			mHandler.sendMessage(message);
        }
	}
	
	/**
	 * Hides the soft keyboard using the window token of the given field.
	 */
	private void doHideKeyBoard(EditText ed) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class pinCodeDialogd extends DialogFragment {
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	    	
	    	
	    	// The pin field is created in code and placed in the dialog by setView below.
	    	final EditText pincodeEditText = new EditText(getActivity());
	    	pincodeEditText.setRawInputType(Configuration.KEYBOARD_12KEY);
	        // Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setTitle("Please enter the pin code")
	               .setPositiveButton("Done", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                       
	                	   if (!pincodeEditText.getText().toString().equals("")) {
	               			if (pincodeEditText.getText().toString().equals(secretecode)) {
	           					Intent intent = new Intent(getActivity(), LoginActivity.class);
	           					startActivity(intent);
	           					getActivity().finish();
	           				}
	           				else {
	           					Toast.makeText(getActivity(), "incorrect pincode", Toast.LENGTH_LONG).show();
	           				}
	         			}
	           			else {
	           				Toast.makeText(getActivity(), "No pincode is entered", Toast.LENGTH_LONG).show();
	           			}
	               }
	                   
	               })
	               .setView(pincodeEditText);
	        // Create the AlertDialog object and return it
	        return builder.create();
	    }
	}

}
