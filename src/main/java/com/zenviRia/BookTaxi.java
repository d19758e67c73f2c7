/*
 * Collects a pickup and a destination for a taxi order, estimates distance, travel time and fare,
 * and places the booking with the server. Intent extras and results from other screens write
 * addresses and coordinates into static fields of Constant. Worker threads then fetch the route
 * into distanceAndTimeList and post a String tag to changeaddtHandler on the main thread. The
 * handler dispatches on that tag, mostly to setDistanecAndEstimatedFare, whose SearchForTaxi task
 * picks the per-mile rate and fills the distance, time and fare views. The booking button opens a
 * confirmation screen, and an OK from it runs PerformBookTaxi, which opens driver tracking or
 * offers a higher rate.
 */
package com.zenviRia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TormeVan.FlatRateBean;
import com.TormeVan.OrderDetailsBean;
import com.google.android.maps.GeoPoint;
import com.garlania.JSONParser;
import com.garlania.ParsingClass;
import com.lormeren.AppClient;
import com.lormeren.ServerMethods;
import com.torvefen.LocalStoreHelper;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for all five clickable views, and onClick tells them apart by
 * comparing the view.
 */
public class BookTaxi extends Activity implements View.OnClickListener {
	private ParsingClass parser;
	private TaxiSharedpreferences mTaxiSharedpreferences;
	private EditText pickupLocEditText;

	/**
	 * Every text change refills this field's suggestion list through a new paserdata task.
	 */
	AutoCompleteTextView destinationLocEditText;

	private Button backButton;
	private Button mapitButton;
	private Button getDestinationtButton;
	private Button booktaxiButton;
	private EditText pickupTimeEditText;
	private TextView booktaxiDistaceTitle;
	private TextView booktaxiTimeTitle;
	private TextView booktaxiFareTitle;
	private TextView optiononoffTextview;
	private TextView fareTitleTextview;
	private String pickupText;
	/**
	 * latitude and longitude are written by addressToLatLong on a worker thread and copied into
	 * Constant by changeaddtHandler on the main thread.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	/**
	 * Holds the last geocoded point in microdegrees, or null when the last lookup found nothing.
	 */
	private GeoPoint changeGeopoint;
	/**
	 * Holds the worker thread started most recently, and changeaddtHandler interrupts it on each
	 * message it receives.
	 */
	private Thread chageAddresstoGeoThread;
	/**
	 * Read by SearchForTaxi.onPostExecute: entry 0 is a distance text split into a number and a
	 * unit (km, mi, ft or m), and entry 1 is a duration text.
	 */
	private List<String> distanceAndTimeList;
	/**
	 * Per-mile rate for the estimate: 1.7 is the normal rate and 2.70 the higher rate, chosen by
	 * SearchForTaxi or by the no-taxi dialog.
	 */
	private double farePerkm = 1.7;
	/**
	 * Added once to every estimate, whatever the distance.
	 */
	private final double basicFare = 2.25;
	/**
	 * Set to "1" when the booking button passes its checks, and sent with the order and to driver
	 * tracking.
	 */
	private String isFlatRate = "0";
	private RelativeLayout optionButtonLayout;
	private String dsetinationAddressFromSuggestion;
	/**
	 * Estimated travel time in seconds, kept as a String, computed from distanceAndTimeList entry
	 * 1.
	 */
	private String totalTravelTime = "0";
	/**
	 * Written by PerformBookTaxi.doInBackground and read by its onPostExecute.
	 */
	private String bookedTaxirequestId;
	/**
	 * Filled by getFaletRatebyZipCode when a flat-rate row matches.
	 */
	private String flatRate = "";
	private boolean HAVE_FLAT_RATE = true;
	/**
	 * Postal code of the last address geocoded by addressToLatLong.
	 */
	private String zipCodeDesti = " ";
	/**
	 * Written on SearchForTaxi's background thread and keeps its old value when that search
	 * throws.
	 */
	boolean taxiFound = false;

	/**
	 * Binds the views, sets the default pickup time and then takes one of three entry paths chosen
	 * by the int extra "fromWhere": 2, 1 or any other value.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booktaxi);
		pickupLocEditText = (EditText) findViewById(R.id.booktaxi_pickuploc_editText1);
		destinationLocEditText = (AutoCompleteTextView) findViewById(R.id.booktaxi_desloc_editText2);

		// The suggestion dropdown may open after a single typed character.
		destinationLocEditText.setThreshold(1);
		backButton = (Button) findViewById(R.id.booktaxi_historybutton1);
		mapitButton = (Button) findViewById(R.id.booktaxi_mapit_button1);

		getDestinationtButton = (Button) findViewById(R.id.bookmar);
		booktaxiButton = (Button) findViewById(R.id.booktaxi_nextbutton);
		pickupTimeEditText = (EditText) findViewById(R.id.textView16);
		booktaxiDistaceTitle = (TextView) findViewById(R.id.booktaxi_distance_textView);
		booktaxiTimeTitle = (TextView) findViewById(R.id.time_booktaxi_distance_textView);
		booktaxiFareTitle = (TextView) findViewById(R.id.booktaxi_faretextView);
		optiononoffTextview = (TextView) findViewById(R.id.on_offtextView5);
		fareTitleTextview = (TextView) findViewById(R.id.textView18);
		optionButtonLayout = (RelativeLayout) findViewById(R.id.linearLayout3);

		parser = new ParsingClass(this);
		mTaxiSharedpreferences = new TaxiSharedpreferences(this);
		backButton.setOnClickListener(this);
		mapitButton.setOnClickListener(this);
		getDestinationtButton.setOnClickListener(this);
		booktaxiButton.setOnClickListener(this);
		optionButtonLayout.setOnClickListener(this);
		// The pickup field takes no keyboard input. Pickup is changed through the map, which
		// returns with request Constant.REQUESTCODE_FOR_PICKUPADDRESS.
		pickupLocEditText.setInputType(InputType.TYPE_NULL);
		// The pickup time defaults to the current moment, in the pattern day-month-year followed
		// by a 24-hour time.
		Date date = new Date();
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"dd-MM-yyyy, HH:mm", Locale.US);

		pickupTimeEditText.setText(timeStampFormat.format(date));
		// The options label reads "Off" only when all four option flags are 0.
		if (Constant.ISCREDIT_CARD == 0 && Constant.IS_VAN_IS_TICKED == 0
				&& Constant.IS_HYBRID_IS_TICKED == 0
				&& Constant.IS_ORDER_FOR_TWOTAXI == 0) {
			optiononoffTextview.setText("Off");
		} else {
			optiononoffTextview.setText("On");
		}

		// Every new screen starts at the normal order rate "1" and 1.7 per mile, before any search
		// can raise them.
		Constant.ORDER_RATE = "1";
		farePerkm = 1.7;

		// Path 2 takes both address texts from extras, while the coordinates are already in
		// Constant.
		if (getIntent().getIntExtra("fromWhere", 0) == 2) {
			pickupText = getIntent().getExtras().getString("pickupLocation");
			pickupLocEditText.setText(pickupText);
			pickupLocEditText.setSelection(0);
			destinationLocEditText.setText(getIntent().getExtras().getString(
					"destinationLocation"));
			pickupLocEditText.clearFocus();
			destinationLocEditText.clearFocus();

			// no destination known yet: measure from the pickup location
			if (Constant.DESTINATION_LOCATION_LATITUDE == 0
					&& Constant.DESTINATION_LOCATION_LONGITUDE == 0) {

				Constant.DESTINATION_LOCATION_LONGITUDE = Constant.PICKUP_LOCATION_LONGITUDE;
				Constant.DESTINATION_LOCATION_LATITUDE = Constant.PICKUP_LOCATION_LATITUDE;
			}
			// A route that throws sends tag "", which matches no handler branch, so no estimate is
			// shown then.
			chageAddresstoGeoThread = new Thread() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					try {
						distanceAndTimeList = parser
								.getDistanceBetweenSourceandDestination(
										Constant.PICKUP_LOCATION_LATITUDE,
										Constant.PICKUP_LOCATION_LONGITUDE,
										Constant.DESTINATION_LOCATION_LATITUDE,
										Constant.DESTINATION_LOCATION_LONGITUDE);
						Log.v("distance ...", "" + distanceAndTimeList.size());
						msg.obj = "dess_sucess";
					} catch (Exception e) {
						msg.obj = "";
					}
					changeaddtHandler.sendMessage(msg);
				}
			};
			chageAddresstoGeoThread.start();

		} else if (getIntent().getIntExtra("fromWhere", 0) == 1) {
			pickupText = getIntent().getExtras().getString(
					"pickupLocation");

			pickupLocEditText.setText(pickupText);
			pickupLocEditText.setSelection(0);
			destinationLocEditText.setText(getIntent().getExtras().getString(
					"destinationLocation"));

		} else {
			pickupText = getIntent().getExtras().getString("pickup_key");

			pickupLocEditText.setText(pickupText);
			destinationLocEditText.setText(getIntent().getExtras().getString(
					"destination_add"));
			Constant.PICKUP_LOCATION_ADDRESS = pickupText;
			Constant.DESTINATION_LOCATION_ADDRESS = getIntent().getExtras().getString("destination_add");

			final Double pickupLatiHistory = Double.parseDouble(getIntent()
					.getExtras().getString("pickLat"));

			final Double pickupLongiHistory = Double.parseDouble(getIntent()
					.getExtras().getString("pickLon"));

			final Double destiLatiHistory = Double.parseDouble(getIntent()
					.getExtras().getString("destinationLat"));

			final Double destiLongiHistory = Double.parseDouble(getIntent()
					.getExtras().getString("destinationkLon"));
			Constant.PICKUP_LOCATION_LATITUDE = pickupLatiHistory;
			Constant.PICKUP_LOCATION_LONGITUDE = pickupLongiHistory;
			Constant.DESTINATION_LOCATION_LATITUDE = destiLatiHistory;
			Constant.DESTINATION_LOCATION_LONGITUDE = destiLongiHistory;

			// A destination at (0, 0) counts as no destination, so no lookup starts and no fare is
			// estimated.
			if (destiLatiHistory != 0.0 || destiLongiHistory != 0.0) {
				chageAddresstoGeoThread = new Thread() {
					@Override
					public void run() {
						Message msg = Message.obtain();

						distanceAndTimeList = parser
								.getDistanceBetweenSourceandDestination(
										pickupLatiHistory, pickupLongiHistory,
										destiLatiHistory, destiLongiHistory);
						msg.obj = "history_success";
						changeaddtHandler.sendMessage(msg);
					}
				};
				chageAddresstoGeoThread.start();
			}
		}

		// The watcher is added after the texts above were set, so those initial texts do not start
		// an autocomplete request, but later setText calls do.
		destinationLocEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				Log.w("text changed", "text : " + s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// Each keystroke builds a UTF-8 encoded autocomplete query and starts a new
					// paserdata task, which reads the fields url and names when it runs.
					String input = destinationLocEditText.getText().toString();
					url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input="
							+ URLEncoder.encode(input, "utf8")
							+ "&sensor=false&language=en&key="
							+ "YOUR_API_KEY";

					names = new ArrayList<String>();

					Log.d("URL", url);
					paserdata parse = new paserdata();
					parse.execute();
				} catch (Exception e) {
					Log.e("Exception231", "Autocomplete Exc: " + e.toString());
					e.printStackTrace();
				}
			}
		});

		// Picking a suggestion geocodes its text through toStartThread, which leads on to the
		// distance lookup and the fare estimate.
		destinationLocEditText
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String dest = destinationLocEditText.getText()
								.toString().trim();
						Constant.DESTINATION_LOCATION_ADDRESS = dest;
						toStartThread(dest);
						pickupLocEditText.clearFocus();
						destinationLocEditText.clearFocus();
						InputMethodManager in = (InputMethodManager) BookTaxi.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(
								destinationLocEditText.getWindowToken(), 0);

					}
				});
		// Runs on every creation of the screen, after the customer id store has been created
		// above.
		clerPendinGrequest();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mapitButton)) {
			Constant.ISFROM_MAP_IT = 1;
			Intent intent = new Intent();
			intent.putExtra("frommapit", true);
			intent.putExtra("pickupLocation",
					String.valueOf(pickupLocEditText.getText()));
			intent.putExtra("destinationLocation",
					String.valueOf(destinationLocEditText.getText()));
			setResult(RESULT_OK, intent);
			finish();
		} else if (v.equals(booktaxiButton)) {
			// An empty customer id means nobody is logged in, so login opens first and booking
			// does not go on.
			if (mTaxiSharedpreferences.getCustomerId().equalsIgnoreCase("")) {
				Constant.LOGIN_FROM_BOOKING = true;
				Intent i = new Intent(BookTaxi.this, LoginActivity.class);
				startActivityForResult(i, 321);
			} else {
				// Both fields must be non-empty, even though the message names only the
				// destination.
				if (String.valueOf(pickupLocEditText.getText())
						.equalsIgnoreCase("")
						|| String.valueOf(destinationLocEditText.getText())
								.equalsIgnoreCase("")) {
					Toast.makeText(this, "Please enter your destination.",
							Toast.LENGTH_SHORT).show();
				} else {
					isFlatRate = "1";
					Log.i("fare: ",
							String.valueOf(booktaxiFareTitle.getText()));
					Log.i("time: ",
							String.valueOf(pickupTimeEditText.getText()));
					// Pickup time and fare are copied into Constant before the confirmation opens,
					// and a RESULT_OK from it (request 777) sends the order in onActivityResult.
					Constant.PICKUP_TIME = String.valueOf(pickupTimeEditText
							.getText());
					Constant.FARE = String.valueOf(booktaxiFareTitle.getText());
					Intent intent = new Intent(BookTaxi.this,
							BookingConfirmation.class);
					startActivityForResult(intent, 777);

				}
			}

		} else if (v.equals(backButton)) {
			finish();
		} else if (v.equals(getDestinationtButton)) {
			Intent intent = new Intent(BookTaxi.this, FaouriteDestination.class);
			startActivityForResult(intent, Constant.REQUESTCODE_FOR_FAVOURITE_DESTINATION);
		} else if (v.equals(optionButtonLayout)) {
			Intent intent = new Intent(BookTaxi.this, Option.class);

			startActivityForResult(intent, Constant.REQUEST_CODE_OPTION);
		}
	}

	/**
	 * Runs the clear call on its own thread, because it goes to the network, and ignores its
	 * result.
	 */
	private void clerPendinGrequest() {
		Thread pendingCleartThread = new Thread() {
			@Override
			public void run() {
				new AppClient()
						.clearPnedingRequest(
								"https://booking.example/admin1/webservices/customer-clear-pending-requests.php",
								mTaxiSharedpreferences.getCustomerId());

			}
		};
		pendingCleartThread.start();
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	/**
	 * Closes the screen without setting a result.
	 */
	@Override
	public void onBackPressed() {
		finish();

	}

	/**
	 * Nothing in this class sets Constant.BookTaxionPause back to false.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Constant.BookTaxionPause = true;

	}

	@Override
	protected void onStop() {
		super.onStop();
		Constant.BookTaxionPause = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Geocodes the address to at most one match and, as a side effect, writes latitude, longitude
	 * and zipCodeDesti. Geocoder blocks, so callers run this on a worker thread. The point is in
	 * microdegrees: a latitude of 51.507351 becomes 51507351. It returns null for a null address,
	 * for no match, or when the lookup throws.
	 */
	private GeoPoint addressToLatLong(String address) {
		GeoPoint gp = null;

		if (address != null) {

			Geocoder geocoder = new Geocoder(getBaseContext(), Locale
					.getDefault());

			try {
				List<Address> addressResult = geocoder.getFromLocationName(
						address, 1);

				if (!addressResult.isEmpty()) {
					Address resultAddress = addressResult.get(0);
					latitude = resultAddress.getLatitude();
					longitude = resultAddress.getLongitude();
					zipCodeDesti = resultAddress.getPostalCode();
					gp = new GeoPoint((int) (resultAddress.getLatitude() * 1E6),
							(int) (resultAddress.getLongitude() * 1E6));
				}

			} catch (Exception e) {
				gp = null;
				e.printStackTrace();
			}

		}

		return gp;

	}

	/**
	 * The keyboard is hidden for every returning result, and then the branch is chosen by request
	 * code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		doHideKeyBoard(destinationLocEditText);

		// An OK from the confirmation sends the order, built from the view texts and the Constant
		// values as they are at this moment.
		if (requestCode == 777) {
			if (resultCode == RESULT_OK) {
				Log.v("pickuptime", String.valueOf(pickupTimeEditText.getText()));
				PerformBookTaxi bookTaxi = new PerformBookTaxi(
						mTaxiSharedpreferences.getCustomerId(),
						Constant.PICKUP_LOCATION_LATITUDE,
						Constant.PICKUP_LOCATION_LONGITUDE,
						String.valueOf(pickupLocEditText.getText()),
						String.valueOf(destinationLocEditText.getText()),
						Constant.ADDITIONAL_NOTES, Constant.ISCREDIT_CARD,
						Constant.NO_TAXIS, Constant.taxi_type,
						String.valueOf(booktaxiFareTitle.getText()),
						Constant.DESTINATION_LOCATION_LATITUDE,
						Constant.DESTINATION_LOCATION_LONGITUDE, isFlatRate,
						String.valueOf(pickupTimeEditText.getText()),
						Constant.PAYMENT_METHOD, Constant.TIP,
						Constant.BABY_SEAT);
				try {
					bookTaxi.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		else if (requestCode == Constant.REQUESTCODE_FOR_PICKUPADDRESS) {
			// Only the pickup text comes from the result: the distance lookup reads the pickup
			// coordinates already held in Constant, and runs only when a destination text exists.
			if (resultCode == RESULT_OK) {
				Constant.ISFROM_MAP_PICKUP = 0;
				pickupText = data.getStringExtra("pickupLocation");
				pickupLocEditText.setText(pickupText);
				if (!String.valueOf(destinationLocEditText.getText())
						.equalsIgnoreCase("")) {
					chageAddresstoGeoThread = new Thread() {
						@Override
						public void run() {
							Message msg = Message.obtain();

							distanceAndTimeList = parser
									.getDistanceBetweenSourceandDestination(
											Constant.PICKUP_LOCATION_LATITUDE,
											Constant.PICKUP_LOCATION_LONGITUDE,
											Constant.DESTINATION_LOCATION_LATITUDE,
											Constant.DESTINATION_LOCATION_LONGITUDE);
							msg.obj = "pickup_changes_sucess";
							changeaddtHandler.sendMessage(msg);
						}
					};
					chageAddresstoGeoThread.start();
				}
			}
		} else if (requestCode == 1009) {
			// A suggested destination arrives as text only, so it is geocoded before any distance
			// is measured.
			if (resultCode == RESULT_OK) {
				dsetinationAddressFromSuggestion = data
						.getStringExtra("address");
				destinationLocEditText.setText(dsetinationAddressFromSuggestion);
				toStartThread(dsetinationAddressFromSuggestion);

			}
		} else if (requestCode == Constant.REQUEST_CODE_OPTION) {
			if (resultCode == RESULT_OK) {
				// The van surcharge of 8 is added or removed once, and IS_VAN_AMOUNT_IS_ADDED
				// records whether the shown fare holds it. For example, ticking turns "23" into
				// "31" and unticking turns "31" back into "23". The fare text must be a whole
				// number, which SearchForTaxi writes.
				if (Constant.IS_VAN_IS_TICKED == 1
						&& Constant.IS_VAN_AMOUNT_IS_ADDED == 0) {
					if (booktaxiFareTitle.getText().toString().length() != 0) {
						int amount = Integer.parseInt(booktaxiFareTitle
								.getText().toString());
						amount = amount + 8;
						Constant.IS_VAN_AMOUNT_IS_ADDED = 1;
						booktaxiFareTitle.setText(String.valueOf(amount));
					}
				} else if (Constant.IS_VAN_IS_TICKED != 1
						&& Constant.IS_VAN_AMOUNT_IS_ADDED != 0) {
					int amount = Integer.parseInt(booktaxiFareTitle
							.getText().toString());
					amount = amount - 8;
					Constant.IS_VAN_AMOUNT_IS_ADDED = 0;
					booktaxiFareTitle.setText(String.valueOf(amount));
				}
				// The label here depends on the credit card flag and on taxi_type "all", which is
				// a different test from the one in onCreate.
				if (Constant.ISCREDIT_CARD == 0
						&& Constant.taxi_type.equals("all")) {
					optiononoffTextview.setText("Off");
				} else {
					optiononoffTextview.setText("On");
				}

			}
		} else if (requestCode == Constant.REQUESTCODE_FOR_FAVOURITE_DESTINATION) {
			// Missing latitude or longitude extras fall back to 0.0.
			if (resultCode == RESULT_OK) {
				destinationLocEditText.setText(data.getStringExtra("address"));
				Constant.DESTINATION_LOCATION_ADDRESS = data.getStringExtra("address");
				String zipcodedes = data.getStringExtra("zipcode");
				Constant.DESTINATION_LOCATION_LATITUDE = data.getDoubleExtra("latitude", 0.0);
				Constant.DESTINATION_LOCATION_LONGITUDE = data.getDoubleExtra("longitude", 0.0);
				chageAddresstoGeoThread = new Thread() {
					@Override
					public void run() {
						Message msg = Message.obtain();

						// The thread reads the same coordinates straight from the result intent,
						// which match the values just stored in Constant.
						distanceAndTimeList = parser
								.getDistanceBetweenSourceandDestination(
										Constant.PICKUP_LOCATION_LATITUDE,
										Constant.PICKUP_LOCATION_LONGITUDE,
										data.getDoubleExtra("latitude", 0.0),
										data.getDoubleExtra("longitude", 0.0));
						msg.obj = "destination_favourite";
						changeaddtHandler.sendMessage(msg);
					}
				};
				chageAddresstoGeoThread.start();

			}
		}
	}

	/**
	 * A Handler created without a looper binds to the thread that constructs it, and the framework
	 * constructs activities on the main thread, so every branch below may touch views. Every
	 * sender sets msg.obj to a String, which the comparisons need.
	 */
	@SuppressLint("HandlerLeak")
	private Handler changeaddtHandler = new Handler() {
		public void handleMessage(Message msg) {

			chageAddresstoGeoThread.interrupt();

			// Copies the last geocoded point into the pickup coordinates when one was found.
			if (msg.obj.toString().equalsIgnoreCase("change_success")) {
				if (changeGeopoint != null) {
					Constant.PICKUP_LOCATION_LATITUDE = latitude;
					Constant.PICKUP_LOCATION_LONGITUDE = longitude;
				} else {
					Toast.makeText(BookTaxi.this, "Enter pickup valid address",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.obj.toString().equalsIgnoreCase("dess_sucess")) {
				setDistanecAndEstimatedFare();
			} else if (msg.obj.toString()
					.equalsIgnoreCase("pickup_changes_sucess")) {
				setDistanecAndEstimatedFare();

			} else if (msg.obj.toString().equalsIgnoreCase(
					"destination_suggest_success")) {

				// This tag comes only after addressToLatLong found a match, which wrote latitude
				// and longitude; they are copied here. This branch then starts a second lookup,
				// whose result comes back as "destination_distance_changes_sucess".
				Constant.DESTINATION_LOCATION_LATITUDE = latitude;
				Constant.DESTINATION_LOCATION_LONGITUDE = longitude;
				chageAddresstoGeoThread = new Thread() {
					@Override
					public void run() {
						Message msg = Message.obtain();

						distanceAndTimeList = parser
								.getDistanceBetweenSourceandDestination(
										Constant.PICKUP_LOCATION_LATITUDE,
										Constant.PICKUP_LOCATION_LONGITUDE,
										Constant.DESTINATION_LOCATION_LATITUDE,
										Constant.DESTINATION_LOCATION_LONGITUDE);
						msg.obj = "destination_distance_changes_sucess";
						changeaddtHandler.sendMessage(msg);
					}
				};
				chageAddresstoGeoThread.start();

			} else if (msg.obj.toString().equalsIgnoreCase(
					"destination_distance_changes_sucess")) {
				setDistanecAndEstimatedFare();
			} else if (msg.obj.toString().equalsIgnoreCase("history_success")) {
				setDistanecAndEstimatedFare();
			} else if (msg.obj.toString().equalsIgnoreCase(
					"destination_favourite")) {
				setDistanecAndEstimatedFare();
			} else if (msg.obj.toString().equalsIgnoreCase("dess_error")) {
				Toast.makeText(BookTaxi.this, "Enter valid destination address",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * Geocodes the destination text off the main thread, and the handler continues the chain when
	 * the tag arrives.
	 */
	private void toStartThread(final String add) {
		chageAddresstoGeoThread = new Thread() {

			@Override
			public void run() {
				Message msg = Message.obtain();

				// changeGeopoint is null when geocoding did not find the address, and the error
				// tag is sent then.
				changeGeopoint = addressToLatLong(add);

				msg.obj = changeGeopoint != null ? "destination_suggest_success" : "dess_error";

				changeaddtHandler.sendMessage(msg);
			}
		};
		chageAddresstoGeoThread.start();

	}

	/**
	 * Builds the managed dialogs for showDialog, and each button calls removeDialog so that the
	 * next showDialog builds a fresh dialog.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case Constant.DIALOG_ALERT_LOGIN:
			dialog = new AlertDialog.Builder(BookTaxi.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(R.string.alert_login_order).setCancelable(false)
					.setPositiveButton("Login",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Opens login without a request code, so no result returns to
									// this screen.
									Intent intent = new Intent(BookTaxi.this,
											LoginActivity.class);
									startActivity(intent);

								}
							})
					.setNeutralButton("Register",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									Intent intent = new Intent(BookTaxi.this,
											RegistrationActivity.class);
									intent.putExtra("from_twiter", 3);
									startActivity(intent);
								}
							})
					.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									removeDialog(Constant.DIALOG_ALERT_LOGIN);
								}
							}).create();
			break;

		case Constant.DIALOG_NO_DESTINATION_SELECTED:
			dialog = new AlertDialog.Builder(BookTaxi.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage("Please enter your Destination!")
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									removeDialog(Constant.DIALOG_NO_DESTINATION_SELECTED);

								}
							}).create();

			break;
		// Confirming this error closes the booking screen.
		case Constant.DIALOG_ERROR_PICKUP_LOCATION:
			dialog = new AlertDialog.Builder(BookTaxi.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage("Error in Pickup Location.... Please try again!")
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									removeDialog(Constant.DIALOG_ERROR_PICKUP_LOCATION);
									finish();

								}
							}).create();

			break;
		case Constant.DIALOG_NOTAXI_FOUND:
			dialog = new AlertDialog.Builder(BookTaxi.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(
							"No Taxi Available.... Do you want to place order for higher rate ?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Yes switches to 2.70 per mile and order rate "2" for the
									// next booking, but the fare shown is not recomputed here.
									dialog.dismiss();
									farePerkm = 2.70;
									Constant.ORDER_RATE = "2";
									removeDialog(Constant.DIALOG_NOTAXI_FOUND);

								}
							})

					.setNeutralButton("Cancel",
							new DialogInterface.OnClickListener() {
								// Cancel returns to the normal order rate and closes the screen.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									Constant.ORDER_RATE = "1";
									removeDialog(Constant.DIALOG_NOTAXI_FOUND);
									finish();

								}
							}).create();

			break;
		}
		return dialog;
	}

	private void doHideKeyBoard(EditText editText) {

		InputMethodManager imm = (InputMethodManager) BookTaxi.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

	}

	/**
	 * The constructor runs on the main thread and takes every booking value at that moment.
	 * OrderDetailsBean records Constant.ORDER_RATE as it is then, while doInBackground reads
	 * Constant.ORDER_RATE again when it sends the order.
	 */
	class PerformBookTaxi extends AsyncTask<Void, Void, Void> {
		String message;
		String cusid;
		double lat;
		double lon;
		String pickup;
		String drop;
		String adnote;
		int iscred;
		int no;
		String type;
		String fare;
		double destlat;
		double destlon;
		String isflatrate;
		String pickupTime;
		String paymentmethod;
		String tip;
		String BabySeat;
		OrderDetailsBean order;

		public PerformBookTaxi(String id, double lat, double lon, String pickup,
				String drop, String adnote, int iscred, int no, String type,
				String fare, double destlat, double destlon, String isflatrate,
				String pickuptime, String paymentmethod, String tip,
				String BabySeat) {
			this.cusid = id;
			this.lat = lat;
			Log.v("id", this.cusid + "");
			this.lon = lon;
			this.pickup = pickup;
			this.drop = drop;
			this.adnote = adnote;
			this.iscred = iscred;
			this.no = no;
			this.type = type;
			this.fare = fare;
			this.destlat = destlat;
			this.destlon = destlon;
			this.isflatrate = isflatrate;
			this.pickupTime = pickuptime;
			this.paymentmethod = paymentmethod;
			this.tip = tip;
			this.BabySeat = BabySeat;
			this.order = new OrderDetailsBean(id, lat, lon, pickup, drop,
					adnote, iscred, no, type, fare, destlat, destlon,
					isflatrate, pickuptime, paymentmethod, tip, BabySeat,
					Constant.ORDER_RATE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// With no stored booking request id, an empty id is sent.
				String current_id = "";
				if (mTaxiSharedpreferences.getTaxiBookingRequestId() != null) {
					current_id = mTaxiSharedpreferences
							.getTaxiBookingRequestId();
				}
				String response = new ServerMethods().booktaxiByserver(cusid,
						lat, lon, pickup, drop, adnote, iscred, no, type, fare,
						destlat, destlon, isflatrate, pickupTime,
						paymentmethod, tip, BabySeat, Constant.ORDER_RATE,
						current_id);
				Log.v("Book taxi Response", response);
				if (response != null) {
					bookedTaxirequestId = parser
							.getBookingTaxiRequestID(response);
					Log.v("Book taxi request id", "" + bookedTaxirequestId);
				} else {
					message = "booktaxierror";
				}

				// A null id, whether from a null response or from parsing, ends as
				// "booktaxierror".
				if (bookedTaxirequestId == null) {
					message = "booktaxierror";
				} else {
					// A request id of "20" means the server has logged the customer out, and
					// dialog Constant.DIALOG_ALERT_LOGIN offers login or registration.
					if (bookedTaxirequestId.equalsIgnoreCase("20")) {
						Log.e("Logged Out By Server",
								"Customer id logged out by server");
						message = "login_errorr";
					} else {
						message = "booksuccess";
					}
				}
			} catch (Exception e) {
				message = "netconnection_error";
			}
			return null;

		}

		/**
		 * Runs on the main thread and acts on the message set in doInBackground.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (message.equalsIgnoreCase("success")) {
				Log.v("sdfjlsdfj", "as it");
			} else if (message.equalsIgnoreCase("login_errorr")) {
				showDialog(Constant.DIALOG_ALERT_LOGIN);
			} else if (message.equalsIgnoreCase("booksuccess")) {
				Log.v("In Message: Book taxi success", "as it");
				// A request id of 1 means the order was placed. The order is saved to preferences
				// before driver tracking starts. Any other id offers a higher-rate order through
				// dialog Constant.DIALOG_NOTAXI_FOUND.
				if (Integer.parseInt(bookedTaxirequestId) == 1) {
					Intent intent = new Intent(BookTaxi.this,
							GetDriverLocation.class);
					intent.putExtra("noofpassenger", String.valueOf(1));
					intent.putExtra("pickup",
							String.valueOf(pickupLocEditText.getText()));
					intent.putExtra("destination",
							String.valueOf(destinationLocEditText.getText()));
					intent.putExtra("pickuptime",
							String.valueOf(pickupTimeEditText.getText()));
					intent.putExtra("totalTravelTime", totalTravelTime);
					intent.putExtra("estimatedtripfare",
							String.valueOf(booktaxiFareTitle.getText()));
					// The travel time is set on the bean before it is saved, so the stored order
					// carries it.
					order.setTravelTime(totalTravelTime);
					intent.putExtra("from", 1);
					intent.putExtra("estimated", "estmated");
					intent.putExtra("isFlatRate", isFlatRate);

					mTaxiSharedpreferences.setOrderDetails(order);
					startActivity(intent);
				}

				else {
					Log.v("Else on Pose exec", "as it");

					showDialog(Constant.DIALOG_NOTAXI_FOUND);

				}

			} else if (message.equalsIgnoreCase("response_error")) {
				Toast.makeText(BookTaxi.this, R.string.response_error,
						Toast.LENGTH_SHORT).show();
			} else if (message.equalsIgnoreCase("netconnection_error")) {
				Toast.makeText(BookTaxi.this, R.string.interner_warning,
						Toast.LENGTH_SHORT).show();
			}

		};
	}



	/**
	 * searches for a taxi and then sets the distance, travel time and the
	 * estimated fare
	 */

	private void setDistanecAndEstimatedFare() {
		// execute must be called on the main thread, and this is always called from
		// changeaddtHandler, which runs on the main thread.
		new SearchForTaxi().execute();
	}

	/**
	 * this class is used to search the what rate the taxi will be avaialable
	 * for the particular location.
	 */
	public class SearchForTaxi extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... par) {
			try {
				String resonseString = new ServerMethods().searchTaxi(
						Constant.PICKUP_LOCATION_ADDRESS,
						String.valueOf(Constant.PICKUP_LOCATION_LATITUDE),
						String.valueOf(Constant.PICKUP_LOCATION_LONGITUDE),
						Constant.taxi_type,
						String.valueOf(Constant.ISCREDIT_CARD));

				// If searchTaxi or parsing throws, the stack trace is printed and taxiFound keeps
				// its previous value, which starts as false.
				taxiFound = new ParsingClass()
						.searchTaxiResponse(resonseString);

			} catch (Exception e) {
				e.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Rate choice: if no taxi was found, the higher rate of 2.70 applies and "2" is sent
			// as the order rate. If a taxi was found and the search answered "1", the normal rate
			// of 1.7 applies with order rate "1". Any other answer shows dialog
			// Constant.DIALOG_ERROR_PICKUP_LOCATION, which finishes the activity.
			if (taxiFound != true) {
				farePerkm = 2.70;
				Constant.ORDER_RATE = "2";

			} else if (Constant.SEARCH_TAXI_RESP.equals("1")) {
				farePerkm = 1.7;
				Constant.ORDER_RATE = "1";

			} else {
				showDialog(Constant.DIALOG_ERROR_PICKUP_LOCATION);
			}

			// "#.##" rounds to at most two decimals, and several steps format and parse back so
			// that later math uses the rounded value.
			String dis = "";
			String totalfare = "";
			DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)); // a '.' that parseDouble reads back
			if (distanceAndTimeList != null && distanceAndTimeList.size() > 0) {

				// Commas are removed so that "1,234 km" parses as 1234. Worked example for "12.5
				// km": 12.5 * 1000 / 1609.344 = 7.767 miles, kept as 7.77, then 7.77 * 1.7 + 2.25
				// = 15.459, which formats as "15.46".
				String[] distace = distanceAndTimeList.get(0).split(" ");
				String distance1 = distace[0].replace(",", "");
				if (distace[1].equalsIgnoreCase("km")) {

					Double doub = Double.parseDouble(distance1.trim());
					Double distce2points = Double.parseDouble(df.format(doub
							* 1000 / (1609.344)));

					// The fare formula is the same on both sides, and only the display changes: at
					// 0.2 miles or below it shows feet, so 0.15 miles shows as 792ft.
					if (distce2points > 0.2) {
						totalfare = String.valueOf(df.format((distce2points
								* farePerkm + basicFare)));
						dis = String.valueOf(distce2points) + "miles";
					} else {
						totalfare = String.valueOf(df.format((distce2points
								* farePerkm + basicFare)));
						dis = String.valueOf((int) ((distce2points
								* 5280)))
								+ "ft";
					}

				} else if (distace[1].equalsIgnoreCase("mi")) {
					// For miles the number is used as is. For example, "3.4 mi" gives 3.4 * 1.7 +
					// 2.25 = 8.03.
					dis = String.valueOf(distace[0]) + "miles";
					Double doub = Double.parseDouble(distance1.trim());
					Double distce2points = Double.parseDouble(df.format(doub));
					totalfare = String.valueOf(df.format((distce2points * farePerkm) + basicFare));
				} else if (distace[1].equalsIgnoreCase("ft")) {
					// Feet are taken as 0.3 m each before turning into miles. For example, 500 ft
					// gives 150 / 1609.344 = 0.09 miles, and the fare is 0.09 * 1.7 + 2.25 = 2.40.
					dis = String.valueOf(distace[0]) + "ft";
					Double doub = Double.parseDouble(distance1.trim());
					Double distce2points = Double.parseDouble(df.format(doub* 0.3 / (1609.344)));
					totalfare = String.valueOf(df.format((distce2points * farePerkm) + basicFare));
				} else if (distace[1].equalsIgnoreCase("m")) {
					// Metres become miles. For example, 800 m gives 0.5 and shows "0.5miles",
					// while 250 m gives 0.16 and shows as 844ft.
					Double doub = Double.parseDouble(distance1.trim());
					Double distce2points = Double.parseDouble(df.format(doub/ (1609.344)));
					if (distce2points > 0.2) {
						totalfare = String.valueOf(df
								.format((distce2points * farePerkm) + basicFare));
						dis = String.valueOf(distce2points) + "miles";
					} else {
						totalfare = String.valueOf(df.format((distce2points
								* farePerkm + basicFare)));
						dis = String.valueOf((int) ((distce2points
								* 5280)))
								+ "ft";
					}

				}
				// The estimate is rounded to a whole amount, so 15.46 becomes 15, and a value of
				// 8.5 would become 9.
				int fare = (int) Math.round(Double.parseDouble(totalfare));

				booktaxiDistaceTitle.setText(dis);
				// The van surcharge of 8 is added after rounding.
				if (Constant.IS_VAN_IS_TICKED == 1) {
					fare = fare + 8;

				}
				Constant.IS_VAN_AMOUNT_IS_ADDED = Constant.IS_VAN_IS_TICKED; // the fare shown holds the 8 exactly when the van is ticked
				booktaxiFareTitle.setText(String.valueOf(fare));

				booktaxiTimeTitle.setText(distanceAndTimeList.get(1));

				// A four-word duration such as "1 hour 20 mins" gives 1 * 3600 + 20 * 60 = 4800
				// seconds and is also stored in Constant.TOTAL_TRAVEL_TIME. A two-word duration
				// such as "25 mins" gives 1500 seconds. Any other shape leaves totalTravelTime
				// unchanged.
				String[] time = distanceAndTimeList.get(1).split(" ");
				if (time.length == 4) {
					totalTravelTime = String.valueOf((Integer.parseInt(time[0]
							.toString())
							* 60 * 60 + Integer.parseInt(time[2].toString()) * 60));
					Constant.TOTAL_TRAVEL_TIME = totalTravelTime;
				} else if (time.length == 2) {
					totalTravelTime = String.valueOf((Integer.parseInt(time[0]
							.toString()) * 60));
				}

			} else {
				Toast.makeText(BookTaxi.this,
						"Sorry distance,time and fare didn't calculate",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * adp, url and names are shared between the destination watcher and paserdata tasks.
	 */
	ArrayAdapter<String> adp;
	ListView listAddress;
	String url;
	ArrayList<String> names;
	String[] search_text;

	/**
	 * Fetches autocomplete predictions for url and appends each prediction's "description" to
	 * names. It then sets a new adapter on the destination field, so the dropdown shows the
	 * descriptions.
	 */
	public class paserdata extends AsyncTask<Void, Integer, Void> {
		private static final String TAG_RESULT = "predictions";

		@Override
		protected Void doInBackground(Void... params) {
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(url.toString());

			try {
				// A null JSON result from a failed fetch leaves names empty, so the adapter set
				// afterwards is empty.
				if (json != null) {
					JSONArray addresses = json.getJSONArray("predictions");

					for (int i = 0; i < addresses.length(); i++) {
						String description = addresses.getJSONObject(i)
								.getString("description");
						Log.d("description", description);
						names.add(description);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			adp = new ArrayAdapter<String>(BookTaxi.this, R.layout.simple_dropdown_item, names);
			destinationLocEditText.setAdapter(adp);
			adp.notifyDataSetChanged();

		}

	}
	/**
	 * Scans the locally stored flat-rate rows for the first one whose pickup and destination zips
	 * both equal the inputs, ignoring case. On a match it stores that row's fare in flatRate and
	 * returns true, otherwise it returns false. If either zip is null, both become " ", so pickup
	 * "10001" with a null destination only matches a row whose two zips are both " ".
	 */
	private boolean getFaletRatebyZipCode(String pickUpZip,
			String destinzipcode) {
		boolean value = false;
		List<FlatRateBean> flatRateList = new LinkedList<FlatRateBean>();
		LocalStoreHelper mLocalStoreHelper = LocalStoreHelper
				.getInstance(BookTaxi.this);
		flatRateList = mLocalStoreHelper.fetchFlatData();
		int size = flatRateList.size();

		if (pickUpZip == null || destinzipcode == null) {
			pickUpZip = " ";
			destinzipcode = " ";
		}

		for (int i = 0; i < size; i++) {

			if (flatRateList.get(i).getPickup_zip()
					.equalsIgnoreCase(pickUpZip)
					&& flatRateList.get(i).getDestination_zip()
							.equalsIgnoreCase(destinzipcode)) {
				flatRate = flatRateList.get(i).getFare();
				value = true;
				break;
			}

		}

		return value;
	}

}
