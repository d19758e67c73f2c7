/*
 * Shows an account menu in which every option but taxi and back first checks that a customer id is
 * stored. An empty id sends the user to LoginActivity with request code 321, and a stored one
 * opens the matching screen, while back closes the menu. A single click listener serves every
 * option and tells them apart by comparing the clicked view with the stored fields.
 */
package com.zenviRia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

public class MyAccount extends Activity implements View.OnClickListener {

	
	RelativeLayout tipButton;
	RelativeLayout tripHistoryButton;
	RelativeLayout profileButton;
	RelativeLayout taxiButton;
	RelativeLayout creditCardButton;
	RelativeLayout couponsBtn;
	Button backButton;
	/**
	 * Read on every click, so the login state at the moment of the tap decides where the user
	 * goes.
	 */
	private TaxiSharedpreferences mTaxiSharedpreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		mTaxiSharedpreferences = new TaxiSharedpreferences(this);
		tipButton = (RelativeLayout) findViewById(R.id.autoTipButton);
		tripHistoryButton = (RelativeLayout) findViewById(R.id.tripHistoryButton);
		profileButton = (RelativeLayout) findViewById(R.id.profileButton);
		taxiButton = (RelativeLayout) findViewById(R.id.taxiButton);
		creditCardButton = (RelativeLayout) findViewById(R.id.creditCardButton);
		couponsBtn = (RelativeLayout) findViewById(R.id.couponDetailsLayout);
		backButton = (Button) findViewById(R.id.backButton);
		
		tipButton.setOnClickListener(this);
		tripHistoryButton.setOnClickListener(this);
		profileButton.setOnClickListener(this);
		taxiButton.setOnClickListener(this);
		creditCardButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		couponsBtn.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_account, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(tipButton)) {
			// An empty customer id stands for a user who is not signed in, and the same check
			// guards each of these options.
			if (mTaxiSharedpreferences.getCustomerId().equals("")) {
				Intent i = new Intent(MyAccount.this, LoginActivity.class);
				// All login detours use the same request code, 321, whichever option started them.
				startActivityForResult(i, 321);
			} else {
				startActivity(new Intent(this, AutoTip.class));
			}
		} else if (v.equals(tripHistoryButton)) {
			if (mTaxiSharedpreferences.getCustomerId().equals("")) {
				Intent i = new Intent(MyAccount.this, LoginActivity.class);
				startActivityForResult(i, 321);
			} else {

				Intent intent = new Intent(this, TripHistory.class);
				startActivity(intent);
			}
		} else if (v.equals(profileButton)) {
			if (mTaxiSharedpreferences.getCustomerId().equals("")) {
				Intent i = new Intent(MyAccount.this, LoginActivity.class);
				startActivityForResult(i, 321);
			} else {
				Intent intent = new Intent(this, Profile.class);
				startActivity(intent);
			}
		} else if (v.equals(taxiButton)) {

		} else if (v.equals(creditCardButton)) {
			if (mTaxiSharedpreferences.getCustomerId().equals("")) {
				Intent i = new Intent(MyAccount.this, LoginActivity.class);
				startActivityForResult(i, 321);
			} else {
				Intent intent = new Intent(this, CreditCardOptions.class);
				startActivity(intent);
			}
		} else if (v.equals(backButton)) {
			// Back only finishes this screen, with no result set.
			finish();
		} else if (v.equals(couponsBtn)) {
			if (mTaxiSharedpreferences.getCustomerId().equals("")) {
				Intent i = new Intent(MyAccount.this, LoginActivity.class);
				startActivityForResult(i, 321);
			} else {
				Intent intent = new Intent(this, Coupons.class);
				startActivity(intent);
			}
		}
	}
}
