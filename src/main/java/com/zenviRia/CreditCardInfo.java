/*
 * Adds a customer's credit card or, when started with a card id, edits that card. Startup runs
 * GetCardTypes to fill the card-type spinner; only once that adapter exists does GetCardInfo run
 * and prefill the form, since it selects the type through the adapter. Submitting calls
 * verifyInfo, which copies every field into the str fields and blocks submission with a dialog if
 * any is empty. Otherwise AddUpdateCard sends those strings with the customer id and card id, then
 * shows a success dialog that closes the screen or a failure dialog. Success is read from the
 * shared Constant.ADD_CREDIT_CARD_SUCCESS flag, not from the returned text.
 */
package com.zenviRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.garlania.ParsingClass;
import com.lormeren.ServerMethods;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import org.json.JSONObject;

public class CreditCardInfo extends Activity {

	ArrayAdapter<String> spinnerArrayAdapter;

	Spinner spnAccountType, spnCreditType;
	Button btnBack, btnSubmit;
	Context con;

	EditText edCardNum, edExpiry, edSecurity, edFirstName, edLastName, edStreet1, edStreet2, edCity,
	edState, edZip, edPhone, edCountry;

	/**
	 * Snapshot of the form taken by verifyInfo on the UI thread; AddUpdateCard's background work
	 * reads these instead of the views.
	 */
	String strAccType = "", strCreditType = "", strCardNum = "", strExpiry = "",
			strSecurity = "", strFirstName = "", strLastName = "", strStreet1 = "", strStreet2 = "", 
			strCity = "", strState = "", strZip = "", strPhone = "", strCountry = "", strCardId = "" ;

	/**
	 * Set by GetCardInfo's background step and read in its onPostExecute.
	 */
	JSONObject creditCArd = null;
	TaxiSharedpreferences mTaxiSharedPreferences;
	ProgressDialog PD;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_info);

		// Sent unchanged with every save request and, when not empty, triggers loading the card's
		// stored details.
		strCardId = getIntent().getStringExtra("card_id");
		con = this;
		mTaxiSharedPreferences = new TaxiSharedpreferences(con);
		
		spnAccountType = (Spinner) findViewById(R.id.spAccountTypeCC);

		spnCreditType = (Spinner) findViewById(R.id.spCreditTypesCC);
		btnBack = (Button) findViewById(R.id.btnBackCC);
		btnSubmit = (Button) findViewById(R.id.btnSubmitCC);
		edCardNum = (EditText) findViewById(R.id.etCardNumberCC);
		edExpiry = (EditText) findViewById(R.id.etExpiryDateMnthCC);
		edSecurity = (EditText) findViewById(R.id.etSecurityCodeCC);
		edFirstName = (EditText) findViewById(R.id.etFirstNameCC);
		edLastName = (EditText) findViewById(R.id.etLastNameCC);
		edStreet1 = (EditText) findViewById(R.id.etStreet1CC);
		edStreet2 = (EditText) findViewById(R.id.etStreet2CC);
		edCity = (EditText) findViewById(R.id.etCity);
		edState = (EditText) findViewById(R.id.etStateCC);
		edZip = (EditText) findViewById(R.id.etZipCC);
		edPhone = (EditText) findViewById(R.id.etPhoneCC);
		edCountry = (EditText) findViewById(R.id.etCountryCC);


		// Must finish before GetCardInfo can run, because the prefill selects the card type
		// through spinnerArrayAdapter created here.
		new GetCardTypes().execute();

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				verifyInfo();			
			}
		});

	}

	/**
	 * Validates the form and starts the save; nothing is sent when any field, including the
	 * optional-looking Street 2, is empty.
	 */
	void verifyInfo(){
		try {
			// The account type is sent as its spinner position, so selecting the second entry
			// yields "1"; this string is never empty.
			strAccType = String.valueOf(spnAccountType.getSelectedItemPosition());
			strCreditType = spnCreditType.getSelectedItem() == null ? "" : spnCreditType.getSelectedItem().toString();
			strCardNum = edCardNum.getText().toString();
			strExpiry = edExpiry.getText().toString();
			strSecurity = edSecurity.getText().toString();
			strFirstName = edFirstName.getText().toString();
			strLastName = edLastName.getText().toString();
			strStreet1 = edStreet1.getText().toString();
			strStreet2 = edStreet2.getText().toString();
			strCity = edCity.getText().toString();
			strState = edState.getText().toString();
			strZip = edZip.getText().toString();
			strPhone = edPhone.getText().toString();
			strCountry = edCountry.getText().toString();

			// Any single empty value shows the alert, and the return inside this block skips the
			// save request.
			if(strCardNum.equals("") || strExpiry.equals("") || strSecurity.equals("")
					|| strFirstName.equals("") || strLastName.equals("") || strStreet1.equals("") || 
					strStreet2.equals("") || strCity.equals("") || strState.equals("") || strZip.equals("") || strPhone.equals("")
					|| strCountry.equals("") || strCreditType.equals("") || strAccType.equals("")){
				AlertDialog.Builder build = new AlertDialog.Builder(con);
				build.setMessage("Enter Complete Information!");
				build.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = build.create();
				alert.show();
				// Incomplete form: do not submit
				return;
			}
		} catch (Exception e) {
			Log.e("Credit Card", "Exc0::" + e.toString());
		}
		
		try {
			// Runs only when every field was filled.
			new AddUpdateCard().execute();
		} catch (Exception e) {
			Log.e("Credit Card", "Exc1::" + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Sends the snapshot fields and returns the parsed response text, which becomes the dialog
	 * message in both outcomes.
	 */
	class AddUpdateCard extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {	
			super.onPreExecute();
			// Non-cancelable, so the user cannot act until the request finishes and onPostExecute
			// dismisses it.
			PD = new ProgressDialog(con);
			PD.setTitle("Please Wait..");
			PD.setMessage("Loading...");
			PD.setCancelable(false);
			PD.show();	
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String creditCardResponse = null;
			Constant.ADD_CREDIT_CARD_SUCCESS = "0"; // this request's outcome, not an earlier one's
			try {
				String resp = new ServerMethods().insertOrUpdatecreditCardofCustomer(strAccType, strCreditType, strCardNum, 
						strExpiry, strSecurity, strFirstName, strLastName, strStreet1, strStreet2, strCity, 
						strState, strZip, strPhone, strCountry, mTaxiSharedPreferences.getCustomerId(), strCardId);
				// The text returned here is only shown to the user; the success decision is taken
				// from Constant.ADD_CREDIT_CARD_SUCCESS.
				creditCardResponse = new ParsingClass().getCreditCardResponse(resp);
				Log.v("AddUpdateCard", "AddUpdateCard::"+ resp);
			} catch (Exception e) {
				Log.e("Credit Card", "Exc2::" + e.toString());
				e.printStackTrace();
			}
			return creditCardResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PD.dismiss();
			// Stays "0" from the reset above unless it was set to "1" during this request, so a
			// failed request shows the Failed dialog.
			if(Constant.ADD_CREDIT_CARD_SUCCESS.equals("1")){
				AlertDialog.Builder build = new AlertDialog.Builder(con);
				build.setTitle("Success");
				build.setMessage(result);
				build.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Closes the screen only after the user confirms a successful save; a
						// failure leaves the form open for correction.
						finish();
					}
				});
				AlertDialog alert = build.create();
				alert.show();
			}
			else{
				AlertDialog.Builder build = new AlertDialog.Builder(con);
				build.setTitle("Failed");
				build.setMessage(result);
				build.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();				
					}
				});
				AlertDialog alert = build.create();
				alert.show();
			}
		}
	}

	/**
	 * Returns true when parsing the card-type response gives a non-null result; the spinner
	 * entries themselves are read from Constant.CardTypes.
	 */
	class GetCardTypes extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				String response = new ServerMethods().GetCardTypes();
				Log.v("CardTypes", "CardTypes::" + response);
				if(new ParsingClass().getCreditTypes(response) != null)
					return true;
			} catch (Exception e) {
				Log.e("Credit Card", "Exc3::" + e.toString());
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				// Uses the shared Constant.CardTypes list, so a null list leaves the spinner empty
				// and skips the prefill.
				if(Constant.CardTypes != null){
					spinnerArrayAdapter = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, Constant.CardTypes);
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnCreditType.setAdapter(spinnerArrayAdapter);
					// Chained here so the prefill starts only after the adapter is attached.
					if(! strCardId.equals(""))							
						new GetCardInfo().execute();
				}

			}
		}

	}

	/**
	 * Fetches the stored card by strCardId and fills the form from its JSON fields.
	 */
	class GetCardInfo extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				String response = new ServerMethods().getCreditCardById(strCardId);
				Log.v("CArdInfoBYId", "CArdInfoBYId::received");
				creditCArd = new ParsingClass().getCardInfoById(response);
				if(creditCArd != null)
					return true;
			} catch (Exception e) {
				Log.e("Credit Card", "Exc4::" + e.toString());
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if(result){
					if(creditCArd != null){
						// Mirrors verifyInfo, which sends the position: "0" selects the first
						// entry, any other value selects the second.
						if(creditCArd.getString("account").equals("0")	)					
							spnAccountType.setSelection(0);
						else 
							spnAccountType.setSelection(1);

						// Selects the entry whose text equals the stored card type string.
						spnCreditType.setSelection(spinnerArrayAdapter.getPosition(creditCArd.getString("cardtype")));
						edCardNum.setText(creditCArd.getString("cardnumber"));
						edExpiry.setText(creditCArd.getString("expirydate"));
						edFirstName.setText(creditCArd.getString("firstname"));
						edLastName.setText(creditCArd.getString("lastname"));
						edStreet1.setText(creditCArd.getString("street1"));
						edStreet2.setText(creditCArd.getString("street2"));
						edCity.setText(creditCArd.getString("city"));
						edState.setText(creditCArd.getString("state"));
						edZip.setText(creditCArd.getString("zipcode"));
						edPhone.setText(creditCArd.getString("phone"));
						// The security code field is never prefilled, so the user must enter it
						// again before verifyInfo lets the save through.
						edCountry.setText(creditCArd.getString("country"));
					}
				}
			} catch (Exception e) {
				// A missing JSON key throws here and leaves the remaining fields unfilled.
				Log.e("Credit Card", "Exc5::" + e.toString());
				e.printStackTrace();
			}
		}

	}
}
