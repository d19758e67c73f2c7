/*
 * Shows the signed-in customer's coupon totals and lets them submit a new coupon code. On start
 * the three counters show "0" while GetCoupons fetches the customer's coupon info in the
 * background and fills them in. Submitting runs VerifyCoupon, which sends the typed code with the
 * customer id and shows a dialog. Dismissing the dialog either refreshes the counters through a
 * new GetCoupons run, when verification reported success, or clears the input.
 */
package com.zenviRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garlania.ParsingClass;
import com.lormeren.ServerMethods;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

public class Coupons extends Activity {
	
	Button back, submitCoupon;
	TextView txtTotalCoupons, txtBalance, txtConsumed;
	EditText txtNewCoupon;
	/**
	 * Written by VerifyCoupon.onPreExecute on the UI thread and read by its doInBackground, so
	 * each submission sends the code typed at the moment of the tap.
	 */
	String couponNumber;
	
	TaxiSharedpreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons);
		
		prefs = new TaxiSharedpreferences(this);
		txtTotalCoupons = (TextView)findViewById(R.id.valTotalCopouns);
		txtBalance = (TextView)findViewById(R.id.valBalance);
		txtConsumed = (TextView)findViewById(R.id.valConsumedAmount);
		txtNewCoupon = (EditText)findViewById(R.id.valNewCoupon);
		submitCoupon = (Button)findViewById(R.id.btnSubmitCoupon);
		back = (Button)findViewById(R.id.backButton);
		
		// Placeholders until GetCoupons finishes; the same values are shown again if that request
		// fails.
		txtTotalCoupons.setText("0");
		txtBalance.setText("0");
		txtConsumed.setText("0");
		
		submitCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new VerifyCoupon().execute();
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		new GetCoupons().execute();
	}
	
	/**
	 * Loads the customer's coupon info once per run; it reports a balance, a used amount and a
	 * count, each shown as the string received.
	 */
	class GetCoupons extends AsyncTask<Void, Void, Void>{
	    String[] response = new String[0];
	    /**
	     * Every field starts as "", so an exception or an empty parse leaves success unequal to
	     * "1" and onPostExecute falls back to zeros.
	     */
	    String res = "", success = "", balance = "", used = "", count = "";
		
		@Override
		protected Void doInBackground(Void... params) {
			try{
				res = new ServerMethods().getCouponInfo(prefs.getCustomerId());
				response = new ParsingClass().getCouponInfoResponse(res);
				// A non-empty result is read as four positions: flag, balance, used amount, then
				// count.
				if(response.length != 0){
					success = response[0];
					balance = response[1];
					used = response[2];
					count = response[3];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only a flag of exactly "1" shows the fetched values; any other value, including "",
			// resets all three to "0".
			if(success.equals("1")){
				txtTotalCoupons.setText(count);
				txtBalance.setText(balance);
				txtConsumed.setText(used);
			}
			else{
				txtTotalCoupons.setText("0");
				txtBalance.setText("0");
				txtConsumed.setText("0");
			}
		}		
	}
	
	class VerifyCoupon extends AsyncTask<Void, Void, Void>{
		String response = "", success = "";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Captured here because views should be read on the UI thread, not in doInBackground.
			couponNumber = txtNewCoupon.getText().toString();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				response = new ServerMethods().verifyCoupon(prefs.getCustomerId(), couponNumber);
				success = new ParsingClass().getCouponVerificationResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}				
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			AlertDialog.Builder build = new AlertDialog.Builder(Coupons.this);
			build.setTitle("Verification Response");
			build.setCancelable(false);
			// The dialog text comes from Constant.VERIFICATION_RESPONSE, not from the local
			// response string.
			build.setMessage(Constant.VERIFICATION_RESPONSE);
			build.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss(); 
					// On success the counters are fetched again; on any other result only the
					// input field is emptied.
					if(success.equals("1"))
						new GetCoupons().execute();
					else 
						txtNewCoupon.setText("");
				}
			});
			AlertDialog alert = build.create();
			alert.show();
		}
	}

}
