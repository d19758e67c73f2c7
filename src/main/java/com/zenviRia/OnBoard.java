/*
 * Collects end-of-journey feedback for the current booking: a star rating posted to the server as
 * soon as it changes, a review sent with that rating when submit is pressed, and a request to mark
 * the driver as a favourite. Each server call runs off the main thread. Results come back either
 * as an AsyncTask result or as a Message whose obj string mHandler matches to update the rating
 * bar, disable the favourite button, show a toast, or reset the stored order and return to MyMap.
 * The tasks share ratingValue and sucesscode as fields, and the driver id comes from the launching
 * intent's "driverid" extra.
 */
package com.zenviRia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.garlania.ParsingClass;
import com.lormeren.AppClient;
import com.lormeren.ServerMethods;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

public class OnBoard extends Activity {

	private ParsingClass parser;
	private ProgressDialog dialog;
	private TaxiSharedpreferences mTaxiSharedpreferences;
	private Runnable runable;
	/**
	 * Whole-star rating last chosen on the bar. It stays 0 until the user moves the bar, and
	 * submit sends this value.
	 */
	private int ratingValue;
	/**
	 * Parsed server code, overwritten by whichever background task ran last. Each task reads it
	 * right after its own write.
	 */
	private String sucesscode;
	private String driverid;
	private Button addFavbutton;
	private RatingBar yourDrivingRatingBaar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deboard);
		Button submitButton = (Button) findViewById(R.id.onboard_submitbutton1);
		addFavbutton =(Button)findViewById(R.id.addbutton2);
		final EditText reviewsEditText = (EditText) findViewById(R.id.reson_editText1);
		yourDrivingRatingBaar = (RatingBar)findViewById(R.id.onboardratingBar1);
		parser = new ParsingClass(OnBoard.this);
		mTaxiSharedpreferences = new TaxiSharedpreferences(OnBoard.this);
		// onCreate expects the extras bundle to be present; the id is reused by every request on
		// this screen.
		driverid = getIntent().getExtras().getString("driverid");
	
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetJourneyCompleteFeedBack setJourneyCompleteFeedBack = new SetJourneyCompleteFeedBack();
				// Argument order matters: SetJourneyCompleteFeedBack reads customer id, booking
				// request id, rating, driver id and review text as arg0[0] through arg0[4].
				setJourneyCompleteFeedBack.execute(mTaxiSharedpreferences.getCustomerId(),
						mTaxiSharedpreferences.getTaxiBookingRequestId(),
						String.valueOf(ratingValue), driverid,
						String.valueOf(reviewsEditText.getText()));

			}
		});
		
yourDrivingRatingBaar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		
		// The cast drops any half star, so 3.5 becomes 3.
		ratingValue = (int)rating;
		
		setYourRatingBar setYourRatingBar = new setYourRatingBar();
		// Each change posts the rating at once, and the reply comes back through mHandler as
		// sucess_rating.
		setYourRatingBar.execute(mTaxiSharedpreferences.getCustomerId(),driverid,String.valueOf(ratingValue));
		
	}
});

addFavbutton.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		// Status "1" is the only value sent from this screen. A non-null parsed reply disables the
		// button through mHandler's success branch.
		new toFavOrUnfav().execute(mTaxiSharedpreferences.getCustomerId(),driverid,"1");
	}
});
	}

	/**
	 * Sends the same request as SetJourneyCompleteFeedBack on a plain thread and delivers the
	 * outcome as a message to mHandler instead of through onPostExecute.
	 */
	public void setJourneyCompleteFeedback(final String cid,
			final String requestid, final String rating,
			final String driverId, final String rivews) {
		runable = new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				try {
					String json_data = journyCompleteFeedBack(cid, requestid,
							rating,driverId, rivews);
					// Any non-null parsed code counts as success. Only a null from getFavUnfav is
					// treated as a response error.
					sucesscode = parser
							.getFavUnfav(json_data);
					if (sucesscode != null) {
						message.obj = "journey_complete_success";
						mHandler.sendMessage(message);
					} else {
						message.obj = "response_error";
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					message.obj = "netconnection_error";
					mHandler.sendMessage(message);
					e.printStackTrace();
				} finally {
					if (dialog != null) {
						dialog.dismiss();
					}
					// Quitting the looper ends Looper.loop() below, so the worker thread can
					// finish.
					Looper.myLooper().quit();
				}
			}
		};
		// Looper.prepare() must run before anything on this thread that needs a Looper, and loop()
		// then keeps the thread serving its queue: the dialog, then the runnable, which quits it.
		new Thread() {
			public void run() {
				Looper.prepare();
				Disable_user_Intration();
				new Handler().post(runable);
				Looper.loop();
			};
		}.start();
	}
	
	/**
	 * Returns the raw response body. Client exceptions propagate, and the rating task maps them to
	 * netconnection_error.
	 */
	public String postRating(String id,String driverid,String rating) throws Exception{
		String URL = "https://cabservice.example/admin1/webservices/customer-rating-taxi.php";
		AppClient client = new AppClient(URL);
		client.AddParam("customer_id", id);
		client.AddParam("dirver_id", driverid);
		client.AddParam("ratings", rating);
		
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		String response =client.getResponse();
		return response;
		
	}

	/**
	 * Sends the whole journey feedback in one POST and returns the raw response for getFavUnfav to
	 * parse.
	 */
	public String journyCompleteFeedBack(String customer, String id,
			String rating,String driverId,String review) throws Exception {
		String URL = "https://cabservice.example/admin1/webservices/customer-journey-feedback.php";
		AppClient client = new AppClient(URL);
		client.AddParam("customer_id", customer);
		client.AddParam("request_id", id);
		client.AddParam("ratings", rating);
		client.AddParam("driver_id", driverId);
		client.AddParam("reviews", review);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		String response = client.getResponse();
		return response;
	}

	// disable user interaction
	private void Disable_user_Intration() {
		// Non-cancelable, so the user cannot dismiss it while a request is running. The background
		// tasks dismiss it in their finally blocks.
		dialog = new ProgressDialog(OnBoard.this);
		dialog.setCancelable(false);
		dialog.setMessage("wait...");
		dialog.show();
	}

	/**
	 * Returns the raw response. status is already a String, so valueOf leaves it unchanged.
	 */
	private String toFavorUnfavServer(String customerid,String drive,String status) throws Exception {
		String URL = "https://cabservice.example/admin1/webservices/customer-favorite-taxi.php";
		AppClient client = new AppClient(URL);
		client.AddParam("customer_id", customerid);
		client.AddParam("dirver_id",drive);
		client.AddParam("status", String.valueOf(status));
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		String response = client.getResponse();
		return response;
	}

	// journey complete feed back to server
	class SetJourneyCompleteFeedBack extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String message = null;
			try {
				// The receipt request goes out before the feedback. If it throws, the feedback is
				// not sent and the result is netconnection_error.
				new ServerMethods().sendReceipt("request_id", arg0[1],arg0[0]);
				String json_data = journyCompleteFeedBack(arg0[0], arg0[1],
						arg0[2],arg0[3], arg0[4]);
				Log.v("remarks response string:", json_data + "");
				sucesscode = parser.getFavUnfav(json_data);

				if (sucesscode != null) {
					message = "journey_complete_success";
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

			// On success the stored order and the global booking choices are reset to their
			// defaults before returning to MyMap.
			if (result.equalsIgnoreCase("journey_complete_success")) {
				try {
					mTaxiSharedpreferences.setOrderStatus("0");
					mTaxiSharedpreferences.setOrderDetails(null);
					Constant.taxi_type = "all";
					Constant.ISCREDIT_CARD=0;
					Constant.IS_VAN_AMOUNT_IS_ADDED = 0;
					Constant.IS_VAN_IS_TICKED = 0;
					Constant.PAYMENT_METHOD = "1";
					Constant.IS_HYBRID_IS_TICKED = 0;
					
					Intent intent = new Intent(OnBoard.this, MyMap.class);
					// CLEAR_TOP brings an existing MyMap forward and removes activities above it,
					// and finish() also closes this screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					Log.v("Exception1:", e.getMessage());
				}
			} else if (result.equalsIgnoreCase("success")) {
				addFavbutton.setClickable(false);
				
			} else if (result.equalsIgnoreCase("response_error")) {
				Toast.makeText(OnBoard.this, R.string.response_error,
						Toast.LENGTH_SHORT).show();
			} else if (result.equalsIgnoreCase("netconnection_error")) {
				Toast.makeText(OnBoard.this, R.string.interner_warning,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// handler
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.obj.toString().equalsIgnoreCase("sucess_rating")) {
				// arg1 is the rating task's own server code. 1 keeps the chosen rating and any
				// other number resets the bar to 0. setRating fires the change listener again,
				// which posts that value.
				if (msg.arg1 == 1) {
					yourDrivingRatingBaar.setRating(ratingValue);
				}
				else{
					yourDrivingRatingBaar.setRating(0);
				}
			}
			
			else if (msg.obj.toString().equalsIgnoreCase("journey_complete_success")) {
			
				// Resets fewer globals than SetJourneyCompleteFeedBack.onPostExecute and does not
				// finish this activity.
				mTaxiSharedpreferences.setOrderStatus("0");
				mTaxiSharedpreferences.setOrderDetails(null);
				Constant.taxi_type = "all";
				Constant.ISCREDIT_CARD=0;
				
				Intent intent = new Intent(OnBoard.this, MyMap.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else if (msg.obj.toString().equalsIgnoreCase("success")) {
				addFavbutton.setClickable(false);
				
			}
			else if (msg.obj.toString().equalsIgnoreCase("response_error")) {
				Toast.makeText(OnBoard.this, R.string.response_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj.toString()
					.equalsIgnoreCase("netconnection_error")) {
				Toast.makeText(OnBoard.this, R.string.interner_warning,
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	public void onBackPressed() {

	}

	public class setYourRatingBar extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			Message message = Message.obtain();
			try {
				String custid = params[0];
				String driverid = params[1];
				String rating = params[2];
				String json_data = postRating(custid, driverid, rating);
				sucesscode = parser
						.getFavUnfav(json_data);
				if (sucesscode != null) {
					message.obj = "sucess_rating";
					// The code must be an integer string. If parseInt throws, the catch replaces
					// obj and reports netconnection_error.
					message.arg1 = Integer.parseInt(sucesscode.trim());
					mHandler.sendMessage(message);
				} else {
					message.obj = "response_error";
					mHandler.sendMessage(message);
				}
			} catch (Exception e) {
				message.obj = "netconnection_error";
				mHandler.sendMessage(message);
				e.printStackTrace();
			} finally {
				// This task shows no dialog of its own, so this dismisses whatever dialog the
				// field last held.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			
			return null;
		}
		
		
		
	}
	private class toFavOrUnfav extends AsyncTask<String, Void, Void>{
			@Override
		protected Void doInBackground(String... params) {
				String cutomer = params[0];
				String driver = params[1];
				String status = params[2];
				Message message = Message.obtain();
				try {
				// The raw response is parsed in place. A null response and a null parse both lead
				// to response_error.
				sucesscode = toFavorUnfavServer(cutomer, driver,status);
				if (sucesscode != null) {
					sucesscode = parser
							.getFavUnfav(sucesscode);
				}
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
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			
			return null;
		}
		
		
		
		
		
	}
}
