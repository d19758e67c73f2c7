/*
 * Fills a read-only booking summary from Constant and the stored first name, then lets onClick
 * decide how the screen ends. For card payment, AuthPayment shows a progress dialog and sends the
 * authorisation request off the UI thread. It then parses the reply and ends with a success or a
 * failure dialog. Only the success dialog's OK button stores the notes and finishes.
 */
package com.zenviRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garlania.ParsingClass;
import com.lormeren.ServerMethods;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

/**
 * Booking summary read from Constant. Confirm stores the notes and returns RESULT_OK; with the
 * card as payment it first authorises the card (AuthPayment). Edit finishes without setResult,
 * so the caller gets RESULT_CANCELED.
 */
public class BookingConfirmation extends Activity implements View.OnClickListener {

	EditText addnotesEditText;
	private TextView name, pickupAddress, destinationAddress, fare, chargeType,
			pickupTime;
	private Button confirmButton, editButton;
	ProgressDialog progressDialog = null;
	private TaxiSharedpreferences mTaxiSharedpreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_confirmation);
		mTaxiSharedpreferences = new TaxiSharedpreferences(this);
		name = (TextView) findViewById(R.id.namevalueTextView);
		pickupAddress = (TextView) findViewById(R.id.pickupaddressvalueTextView);
		destinationAddress = (TextView) findViewById(R.id.desinationaddressvalueTextView);
		fare = (TextView) findViewById(R.id.farevalueTextView);
		chargeType = (TextView) findViewById(R.id.chargetypevalueTextView);
		pickupTime = (TextView) findViewById(R.id.pickuptimepvalueTextView);
		addnotesEditText = (EditText) findViewById(R.id.addnotesEditText);

		name.setText(mTaxiSharedpreferences.getFirstName());
		pickupAddress.setText(Constant.PICKUP_LOCATION_ADDRESS);
		destinationAddress.setText(Constant.DESTINATION_LOCATION_ADDRESS);
		fare.setText("$" + Constant.FARE);

		// Codes "1", "2" and "3" map to Cash, Credit and Account. Any other code leaves the
		// layout's own text in place.
		if (Constant.PAYMENT_METHOD.equals("1"))
			chargeType.setText("Cash");
		else if (Constant.PAYMENT_METHOD.equals("2"))
			chargeType.setText("Credit");
		else if (Constant.PAYMENT_METHOD.equals("3"))
			chargeType.setText("Account");

		pickupTime.setText(Constant.PICKUP_TIME);

		confirmButton = (Button) findViewById(R.id.confirmButton);
		editButton = (Button) findViewById(R.id.editButton);

		confirmButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.booking_confirmation, menu);
		return true;
	}

	public void onClick(View v) {
		// The card check comes first: when ISCREDIT_CARD is 1, confirm starts authorisation and
		// does not finish here.
		if (v.equals(confirmButton) && Constant.ISCREDIT_CARD == 1) {
			new AuthPayment().execute();
		} else if (v.equals(confirmButton)) {
			Constant.ADDITIONAL_NOTES = addnotesEditText.getText().toString();
			setResult(RESULT_OK);
			finish();
		} else if (v.equals(editButton)) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a progress dialog that is still open when the activity is destroyed while
		// AuthPayment runs.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	class AuthPayment extends AsyncTask<Void, Void, Void> {
		/**
		 * Both start as empty strings, so if doInBackground throws, success stays "" and
		 * onPostExecute takes the failure branch.
		 */
		String response = "", success = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// A failure to show is only logged. progressDialog is checked for null before cancel.
				progressDialog = ProgressDialog.show(BookingConfirmation.this,
						"Authorizing Card", "Please Wait...", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = new ServerMethods()
						.doCreditCardAuthorization(mTaxiSharedpreferences
								.getCustomerId());
				// The parsed status decides the outcome; only "1" counts as authorised.
				success = new ParsingClass().getPayAuthResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.cancel();
			if (success.equals("1")) {
				// Recorded in Constant as soon as the reply says yes, before the user taps OK.
				Constant.AUTHORIZATION_DONE = true;
				AlertDialog.Builder build = new AlertDialog.Builder(
						BookingConfirmation.this);
				build.setTitle("Success");
				// The dialog cannot be cancelled, so the only way out is OK, which saves the notes
				// and returns RESULT_OK.
				build.setCancelable(false);
				build.setMessage("Credit Card Authorized!!!");
				build.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Constant.ADDITIONAL_NOTES = addnotesEditText
									.getText().toString();
							setResult(RESULT_OK);
							finish();
						}
					});
				
				AlertDialog alert = build.create();
				alert.show();
			} else {
				AlertDialog.Builder build = new AlertDialog.Builder(
						BookingConfirmation.this);
				build.setTitle("Failed");
				build.setCancelable(false);
				// The message is whatever Constant.VERIFICATION_RESPONSE holds. OK only closes the
				// dialog and leaves the user on this screen to confirm again or edit.
				build.setMessage(Constant.VERIFICATION_RESPONSE);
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

}
