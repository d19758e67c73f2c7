/*
 * Tracks a booked taxi ride on a Google map from the moment the order is sent until the trip ends.
 * onCreate reads the booking from intent extras and Constant, registers seven broadcast receivers
 * and starts a 90-second countdown. When the countdown reaches zero, GetOrderStatus asks the
 * server which drivers accepted and fills idArrayList. It then starts two 10-second timers: one
 * runs GetDriverLocationAsyn to poll driver status, the other runs GetRouteTask to draw the route.
 * Each poll sets per-driver event flags in driverStatusList (1 means reported, 2 means handled),
 * and onPostExecute turns new events into dialogs that lead to confirming arrival, reordering,
 * cancelling or the OnBoard rating screen. The single field timer is reused for the countdown, the
 * arrival wait, the no-show auto-reply and the off-board check, so whichever started last owns it,
 * and onResume and onRestart replay push events flagged in Constant through the public methods.
 */
package com.zenviRia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TormeVan.CheckDriverStatusBean;
import com.TormeVan.CheckRequestStausBean;
import com.TormeVan.DriverIdBean;
import com.TormeVan.DriverLocationStatusBean;
import com.Cynozo.Helper.CurrentLocationHelperClass;
import com.Cynozo.Helper.TaxiHelperClass;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.map.Overlay.MyItemizedOverlay;
import com.garlania.ParsingClass;
import com.lormeren.AppClient;
import com.lormeren.ServerMethods;
import com.syrelio.broadcastReciever.DriverCrashedBroadcast;
import com.syrelio.broadcastReciever.DriverReachedBroadcast;
import com.syrelio.broadcastReciever.MyDriverCancelNoShowBroadcast;
import com.syrelio.broadcastReciever.MyDriverStatusBroadCast;
import com.syrelio.broadcastReciever.MyMessageingBroadcast;
import com.syrelio.broadcastReciever.MyorderStatusBroadCast;
import com.syrelio.broadcastReciever.UnloadedByDriverBroadcast;
import com.torvefen.LocalStoreHelper;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

import urlToimage.ImageLoader;

/**
 * Every Handler below is an anonymous inner class that holds a reference to the activity, which is
 * what the HandlerLeak lint check flags.
 */
@SuppressLint("HandlerLeak")
public class GetDriverLocation extends MapActivity {

	/**
	 * Used only by driverHandler and the REBOOKING_SUCCESS branch of mHandler, for the legacy map
	 * API's centre and zoom.
	 */
	private MapController mapController;

	private CurrentLocationHelperClass currentloc;
	/**
	 * One bean per driver that has appeared in a poll, matched by id. Its event flags are 0 for no
	 * event, 1 once the poll has reported the event, and 2 once a handler or push method has dealt
	 * with it. The poll only raises a flag to 1 while it is not 2, so each event is acted on once.
	 * The list is also passed to Messageing as a Serializable extra.
	 */
	private List<CheckDriverStatusBean> driverStatusList = new LinkedList<CheckDriverStatusBean>();

	/**
	 * Holds the parsed entries of the latest poll and is replaced on every poll. Entry 0 supplies
	 * the header, the taxi image toggle, the route start and the driver-cancel check.
	 */
	private List<DriverLocationStatusBean> getDriverLocationList = new LinkedList<DriverLocationStatusBean>();
	DriverLocationStatusBean driverStatus = new DriverLocationStatusBean();
	private List<MyItemizedOverlay> mapItemList = new LinkedList<MyItemizedOverlay>();
	/**
	 * Ids of the drivers assigned to this booking. The poll joins them with commas,
	 * mLocalStoreHelper persists them, sectedOverlayPosition picks the one for a single-driver
	 * cancel, and idcounter picks the one for each OnBoard screen.
	 */
	private List<DriverIdBean> idArrayList = new LinkedList<DriverIdBean>();

	private LocalStoreHelper mLocalStoreHelper;

	/**
	 * Rows are read through the keys name, mobile, rating and thumbnail by setNavigationBaar and
	 * by the rating prefill of the cancel form.
	 */
	private List<Map> listmap = new ArrayList<Map>();

	private ImageLoader mImageLoader;
	private TaxiHelperClass mTaxihelper;

	/**
	 * A comma-joined list of the ids of drivers that cancelled. The cancel-by-driver dialog uses
	 * it to drop those drivers, and makeReorderToyourTripAsync sends it with the reorder.
	 */
	private String canceledDriverId;

	private TaxiSharedpreferences mTaxiSharedpreferences;
	private MyorderStatusBroadCast mybraod;
	private MyDriverStatusBroadCast mydriverbroadCast;
	private MyDriverCancelNoShowBroadcast mMyDriverCancelNoShowBroadcast;
	private MyMessageingBroadcast mMyMessageingBroadcast;
	private UnloadedByDriverBroadcast mUnloadedByDriverBroadcast;
	private DriverReachedBroadcast mDriverReachedBroadcast;
	private DriverCrashedBroadcast mDrivercCrashedBroadcast;

	private ParsingClass parser;

	private Button animateToCurrrentLocationButton;

	/**
	 * A shared handle. It holds the 1 s countdown, the 70 s arrival wait, the 20 s no-show
	 * auto-reply or the repeating off-board check, whichever was assigned last. Every cancel of
	 * timer stops whichever of these it holds at that moment.
	 */
	private Timer timer;
	/**
	 * Created by getdriverloc. It is cancelled and replaced each time polling is started again,
	 * and it is cancelled in onDestroy.
	 */
	Timer timerUpdateDriverLocation;

	private Runnable runable;
	public static RelativeLayout tripWaitLayout;
	private RelativeLayout mapLyout;
	public static LinearLayout driverDetailLayout;
	private TextView timerTextView, waitDriverLabel, tripStatusTxtView,
			title, contactNumberTextView;
	private ImageView taxiImageView;
	private Button bannerTrip_cancelTripButton;

	private Button cheakbox1Button, cheakbox2Button;
	private Button cheakbox3Button, cheakbox4Button;
	private RatingBar cancelRatingBaar, tripDriverRatingBaar;
	private EditText resonEditText;
	private Button reason_canceltrip_NOButton, reason_tripCancel_YesButton;
	public static LinearLayout cancel_trip_layout;

	private Button showDriverButton;

	String tripStatus;
	private String driverIdInRange;
	private String pickupTime, destinationAddress, pickupAddress, tripEstimatedFare,
	totalTravelTime;

	/**
	 * These are the parsed results of the book or reorder, journey-complete and confirm-arrival
	 * calls, in that order. The handlers treat "1" as success, and a null response leaves the
	 * previous value in place.
	 */
	private String bookedTaxirequestId, sucesscode, suceesCode;

	private String cancelRequestStatus;
	private String noShowDriverID;
	private List<CheckRequestStausBean> checkRequestStatusList;
	/**
	 * The route redraw timer from refreshDriverLocation. It is cancelled on terminal statuses,
	 * once the customer is on board, and in onPause, onStop and onDestroy.
	 */
	Timer timerRefreshDriverLocation;
	private Timer offBoardTimer;
	private String addTaxiNote;
	/**
	 * onCreate sets isMorepass to 1 in both branches and nothing else assigns it. noOfTaxi and
	 * typeoftaxi are filled by the Try again button of the change-order dialog for BookTaxiAsync.
	 */
	private int isMorepass, isOrder_TwoTaxi, noOfTaxi;

	private StringBuilder stringbuid;
	GoogleMap mMap;
	private String alertmessage, isFlatRate = "1";
	/**
	 * The driver position in microdegrees, truncated to int. For example, 40.7128 becomes
	 * 40712800, and both values are 0 when the server sends blank coordinates. pushCounter starts
	 * at 1, driverAcceptMyRequest raises it to 2, and rebooking resets it to 0.
	 */
	private int driverLatitudeE6, driverLongitudeE6, noShowResponse, idcounter = 0,
			counterFOROFFBOARD = 0, sectedOverlayPosition = 0, pushCounter = 1;

	/**
	 * isgetDriverLocation gates all work in the poll task. isFromOldList tells the poll loop that
	 * the bean it just filled is already in driverStatusList and must not be appended again.
	 */
	private boolean isgetDriverLocation = true, isNOSHOW = false, isDriverCancel = false, isFromOldList = false;
	private int tripCompletCounter = 0, canceledbydispatcher = 0, isDRIVER_CANCEL = 0, isTripStart = 0;
	private String typeoftaxi = "";
	/**
	 * toltalTime counts the seconds left in the waiting countdown. isFirstTime is 0 until a driver
	 * is reported, 1 once the poll or a restored acceptance reports one, and 2 after the header
	 * has been filled. The *_DIALOG_SHOW flags keep a dialog from being reopened while they are 1.
	 */
	private int toltalTime = 90, isFirstTime = 0, isCANCELDRIVER_DIALOG_SHOW = 0,
			isNOSHOW_DIALOG_SHOW = 0,
			isTAXIRANGE_DIALOG_SHOW = 0, isONBOARD_DONE = 0;

	/**
	 * isOkCLICKED records that the customer pressed Ok on the arrival dialog. It stops the 70 s
	 * task from dismissing that dialog, and it switches the no-show dialog to doForOnBoard.
	 * IS_WHILE_RUNNING gates the poll loop and the poll result handling.
	 */
	private boolean isOkCLICKED = false, ISUNLOADED_BYDRIVER = false,
			isTimerStartForOffBoard = false, isTaxiRangeTimerStart = false,
			IS_WHILE_RUNNING = true;

	/**
	 * Set to 1 by the first path that starts polling through arrayTostring, so later driver lists
	 * do not start a second pair of timers.
	 */
	private int isGETDRIVERSERVERICERUNNING = 0;

	/**
	 * isDriverVisible is the state of the show or hide driver button, which every redraw follows.
	 * isDriverImage is true while the driver photo rather than the taxi photo is shown.
	 */
	private boolean isDriverVisible = true, isDriverImage = true;
	LatLng fromPosition; // driver position
	LatLng toPosition; // pickup or destination position
	MarkerOptions markerOptions;
	Document document; // route directions document
	private LatLng pickupLocationPoints; // pickup position

	/**
	 * Holds the task of the latest poll tick. A new task is built on each tick because an
	 * AsyncTask instance can run only once.
	 */
	private GetDriverLocationAsyn getDriverLocationAsyn;
	/**
	 * Pickup coordinates are copied from Constant in onCreate. They are the route target until the
	 * customer is on board.
	 */
	private double pickuplati, pickuplongi;
	GMapV2GetRouteDirection v2GetRouteDirection;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.getdriverloaction);
		
		// The camera starts on the pickup point at zoom 16. The markers and route are added later
		// by the draw helpers and GetRouteTask.
		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		
		pickupLocationPoints = new LatLng(Constant.PICKUP_LOCATION_LATITUDE, Constant.PICKUP_LOCATION_LONGITUDE);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(pickupLocationPoints).zoom(16).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		
		v2GetRouteDirection = new GMapV2GetRouteDirection();
		
		pickuplati = Constant.PICKUP_LOCATION_LATITUDE;
		pickuplongi = Constant.PICKUP_LOCATION_LONGITUDE;
		
		animateToCurrrentLocationButton = (Button) findViewById(R.id.current_locationButton);

		TextView tripFareTextView = (TextView) findViewById(R.id.textView4);
		tripWaitLayout = (RelativeLayout) findViewById(R.id.trip_wait_relativeLayout3);
		mapLyout = (RelativeLayout) findViewById(R.id.map_lay);
		timerTextView = (TextView) findViewById(R.id.trip_timer_textView);
		waitDriverLabel = (TextView) findViewById(R.id.trip_waiting_label);
		tripStatusTxtView = (TextView) findViewById(R.id.tripStatusTxt);
		driverDetailLayout = (LinearLayout) findViewById(R.id.driver_detail_layout);
		driverDetailLayout.setVisibility(View.GONE);

		RelativeLayout makeCallLayout = (RelativeLayout) findViewById(R.id.call_relativeLayout3);
		RelativeLayout messageLayout = (RelativeLayout) findViewById(R.id.message_relativeLayout);
		RelativeLayout cancelDriverLayout = (RelativeLayout) findViewById(R.id.rating_relativeLayout3);

		Button callButton = (Button) findViewById(R.id.trip_call_button1);
		Button messageButton = (Button) findViewById(R.id.trip_message_button1);

		title = (TextView) findViewById(R.id.taxi_titleTextView);
		contactNumberTextView = (TextView) findViewById(R.id.taxi_descriptionTextView3);

		tripDriverRatingBaar = (RatingBar) findViewById(R.id.trip_driveratingbaar);
		taxiImageView = (ImageView) findViewById(R.id.taxithumbnailImageView1);

		cancel_trip_layout = (LinearLayout) findViewById(R.id.trip_cancel_reason_layout);
		resonEditText = (EditText) findViewById(R.id.reson_editText1);
		reason_canceltrip_NOButton = (Button) findViewById(R.id.trip_reason_cancelbutton1);
		reason_tripCancel_YesButton = (Button) findViewById(R.id.trip_submitbutton2);

		cheakbox1Button = (Button) findViewById(R.id.option_button001);
		cheakbox2Button = (Button) findViewById(R.id.option_button002);
		cheakbox3Button = (Button) findViewById(R.id.option_button003);
		cheakbox4Button = (Button) findViewById(R.id.option_button004);

		cancelRatingBaar = (RatingBar) findViewById(R.id.cancelratingBar1);
		bannerTrip_cancelTripButton = (Button) findViewById(R.id.trip_cancel_banner_button1);
		showDriverButton = (Button) findViewById(R.id.showHideDriver_button);
		showDriverButton.setVisibility(View.GONE);

		getResources().getDrawable(R.drawable.taxi_icon);
		getResources().getDrawable(R.drawable.current_location);

		currentloc = new CurrentLocationHelperClass();
		mTaxihelper = new TaxiHelperClass();
		mTaxiSharedpreferences = new TaxiSharedpreferences(this);
		mLocalStoreHelper = LocalStoreHelper.getInstance(this);
		parser = new ParsingClass(this);
		mImageLoader = new ImageLoader(this);
		stringbuid = new StringBuilder();

		mydriverbroadCast = new MyDriverStatusBroadCast();
		// Each receiver registered here is unregistered in onDestroy. The filters are the push
		// actions defined in Constant plus the literal "fromOrder".
		registerReceiver(mydriverbroadCast, new IntentFilter(
				Constant.PUSH_FROM_DRIVER_CANCEL));

		mybraod = new MyorderStatusBroadCast();
		registerReceiver(mybraod, new IntentFilter("fromOrder"));

		mMyDriverCancelNoShowBroadcast = new MyDriverCancelNoShowBroadcast();
		registerReceiver(mMyDriverCancelNoShowBroadcast, new IntentFilter(
				Constant.PUSH_FROM_DRIVER_CANCEL_NO_SHOW));

		mMyMessageingBroadcast = new MyMessageingBroadcast();
		registerReceiver(mMyMessageingBroadcast, new IntentFilter(
				Constant.PUSH_FOR_MESSAGING));

		mUnloadedByDriverBroadcast = new UnloadedByDriverBroadcast();
		registerReceiver(mUnloadedByDriverBroadcast, new IntentFilter(
				Constant.PUSH_FROM_DRIVER_UNLOADED));

		mDriverReachedBroadcast = new DriverReachedBroadcast();
		registerReceiver(mDriverReachedBroadcast, new IntentFilter(
				Constant.PUSH_FOR_DRIVER_IN_RANGE));

		mDrivercCrashedBroadcast = new DriverCrashedBroadcast();
		registerReceiver(mDrivercCrashedBroadcast, new IntentFilter(
				Constant.PUSH_FROM_DRIVER_CRASH));

		// Order status "2" is written by driverAcceptMyRequest. Any other stored value is replaced
		// by "1", which marks an order that is waiting for a driver.
		Constant.ISACTIVITYIN_BAKGROUND = false;
		if (!mTaxiSharedpreferences.getOrderStatus().equals("2")) {
			mTaxiSharedpreferences.setOrderStatus("1");
		}

		// Only a launch with "from" set to 1, as makeReorderToyourTripAsync sends, carries the
		// booking strings. With any other launch these fields keep their defaults.
		if (getIntent().getExtras().getInt("from") == 1) {
			pickupTime = getIntent().getExtras().getString("pickuptime");
			Log.i("pickuptime", pickupTime);
			pickupAddress = getIntent().getExtras().getString("pickup");
			destinationAddress = getIntent().getExtras().getString(
					"destination");
			addTaxiNote = getIntent().getExtras().getString("addnote");
			totalTravelTime = getIntent().getExtras()
					.getString("totalTravelTime");
			tripEstimatedFare = getIntent().getExtras().getString(
					"estimatedtripfare");
			isFlatRate = getIntent().getExtras().getString("isFlatRate");
			if (destinationAddress.equalsIgnoreCase("")) {
				Constant.IS_DESTINATION_IS_BLANK = 1;
			}

			if (!tripEstimatedFare.equalsIgnoreCase("")) {
				tripFareTextView.setText(tripEstimatedFare);
			} else {
				tripFareTextView.setText("N/A");
			}
			// A travel time of "0" means there is no destination estimate. Any other value is
			// stored as seconds for doForOnBoard; for example, "600" delays the first off-board
			// check by 600 000 ms.
			if (!totalTravelTime.equalsIgnoreCase("0")) {
				Constant.OFF_BOARD_TIMER_WITH_DESTINATION = Integer
						.parseInt(totalTravelTime);
			}
		}
		if (Constant.IS_ORDER_FOR_TWOTAXI == 1) {
			isOrder_TwoTaxi = 1;
		} else {
			isOrder_TwoTaxi = 0;
		}

		idArrayList.clear();
		listmap.clear();

		// Both branches set isMorepass to 1; only the label differs between an order for two taxis
		// and an order for one.
		if (isOrder_TwoTaxi == 1) {
			waitDriverLabel.setText("Contacting 2  drivers ...");
			isMorepass = 1;
		} else {
			isMorepass = 1;
			waitDriverLabel.setText("Contacting driver.....");
		}

		// The first marker uses the taxi icon at the device location, and the second uses the
		// pickup icon at the booked pickup.
		drawCurrentLocationLocationPoint();
		drawPickupLocationLocationPoint();

		// The countdown sends one "timer_sucess" message per second to timerHandler, which runs on
		// the main thread. After 90 ticks timerHandler stops it and runs GetOrderStatus.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.obj = "timer_sucess";
				timerHandler.sendMessage(message);
			}
		}, 1000, 1000);

		cancelDriverLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling a single driver is offered only while more than one is assigned. The
				// form hides the map and is prefilled with the rating from the first listmap row, if any.
				if (idArrayList.size() > 1) {
					isDRIVER_CANCEL = 1;
					cancel_trip_layout.setVisibility(View.VISIBLE);
					mapLyout.setVisibility(View.GONE);
					if (listmap.size() > 0) {
						cancelRatingBaar.setRating(Float.valueOf(listmap.get(0).get("rating").toString()));
					}
				}
			}
		});

		reason_canceltrip_NOButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDRIVER_CANCEL = 0;
				cancel_trip_layout.setVisibility(View.GONE);
				mapLyout.setVisibility(View.VISIBLE);

			}
		});

		// isDRIVER_CANCEL is 1 when the form was opened from the cancel-driver button. Both paths
		// run CancelTrip with the reason built from the ticked boxes and the text of resonEditText;
		// the cancel-driver path also names the driver at sectedOverlayPosition, the one it cancels.
		reason_tripCancel_YesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reason is built from the static tick flags in Constant plus the free text.
				// For example, late and expensive ticked with the text "rain" gives "driver is
				// late,fare is too expensive,rain". With nothing ticked it gives ",rain".
				StringBuilder sb = new StringBuilder();
				if (Constant.ISDRIVER_IS_LATE == 1) {
					sb.append("driver is late");
				}
				if (Constant.IS_MY_MIND_CHANGE == 1) {
					sb.append(",");
					sb.append("changed my mind");
				}
				if (Constant.ISDRIVER_NOT_ON_MAP == 1) {
					sb.append(",");
					sb.append("driver not moving on map");
				}
				if (Constant.IS_FARE_IS_EXPENSIVE == 1) {
					sb.append(",");
					sb.append("fare is too expensive");
				}
				sb.append(",");
				sb.append(String.valueOf(resonEditText.getText()));
				if (isDRIVER_CANCEL == 0) {
					CancelTrip asynCanceltrip = new CancelTrip();
					asynCanceltrip.execute(sb.toString());

				} else {
					isDRIVER_CANCEL = 0;
					CancelTrip asynCanceltrip = new CancelTrip();
					asynCanceltrip.execute(sb.toString(), idArrayList.get(sectedOverlayPosition).getId());
				}

			}
		});

		// When drivers are already assigned, this opens the reason form without hiding the map,
		// and isDRIVER_CANCEL stays 0 so Yes cancels the whole trip. With no driver yet, it stops
		// the countdown and cancels at once, using the text of resonEditText as the reason.
		bannerTrip_cancelTripButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (idArrayList.size() > 0) {
					cancel_trip_layout.setVisibility(View.VISIBLE);
					if (listmap.size() > 0) {
						cancelRatingBaar.setRating(Float
								.valueOf(listmap.get(0).get("rating")
										.toString()));
					}
				} else {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					CancelTrip asynCanceltrip = new CancelTrip();
					asynCanceltrip.execute();
				}

			}
		});
		// Toggles the driver header. setNavigationBaar, the poll result and driverAcceptMyRequest
		// all read isDriverVisible before showing it.
		showDriverButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDriverVisible) {
					isDriverVisible = false;
					driverDetailLayout.setVisibility(View.GONE);
				} else {
					isDriverVisible = true;
					driverDetailLayout.setVisibility(View.VISIBLE);
				}

			}
		});

		// toggles the "driver is late" reason
		cheakbox1Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Constant.ISDRIVER_IS_LATE == 0) {
					cheakbox1Button.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.tickbox_checked));
					Constant.ISDRIVER_IS_LATE = 1;
				} else {
					cheakbox1Button.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.tickbox_unchecked));
					Constant.ISDRIVER_IS_LATE = 0;
				}

			}
		});
		// toggles the "changed my mind" reason
		cheakbox2Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Constant.IS_MY_MIND_CHANGE == 0) {
					cheakbox2Button.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.tickbox_checked));
					Constant.IS_MY_MIND_CHANGE = 1;
				} else {
					cheakbox2Button.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.tickbox_unchecked));
					Constant.IS_MY_MIND_CHANGE = 0;
				}

			}
		});

		// toggles the "driver not moving on map" reason
		cheakbox3Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Constant.ISDRIVER_NOT_ON_MAP == 0) {
					cheakbox3Button.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.tickbox_checked));
					Constant.ISDRIVER_NOT_ON_MAP = 1;
				} else {
					cheakbox3Button.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.tickbox_unchecked));
					Constant.ISDRIVER_NOT_ON_MAP = 0;
				}
			}
		});
		// Toggles the "fare is too expensive" reason. Its flag lives in Constant, so it stays
		// ticked for the next reason form.
		cheakbox4Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Constant.IS_FARE_IS_EXPENSIVE == 0) {
					Constant.IS_FARE_IS_EXPENSIVE = 1;
					cheakbox4Button.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.tickbox_checked));
				} else {
					Constant.IS_FARE_IS_EXPENSIVE = 0;
					cheakbox4Button.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.tickbox_unchecked));
				}
			}
		});

		// Recentres the camera on the device position reported by CurrentLocationHelperClass, at
		// zoom 16.
		animateToCurrrentLocationButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LatLng srcPoints = new LatLng(currentloc.getLocationOBj(GetDriverLocation.this).getLat(),currentloc.getLocationOBj(GetDriverLocation.this).getLon());
						if (srcPoints != null) {
							CameraPosition cameraPosition = new CameraPosition.Builder().target(srcPoints).zoom(16).build();
					        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
						}
					}
				});

		// Swaps the thumbnail between the taxi photo and the driver photo of the first polled
		// driver. The flag starts true because the first successful poll loads the driver photo.
		taxiImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDriverImage) {
					isDriverImage = false;
					mImageLoader.DisplayImage(
							"http://rideco.example/"
									+ getDriverLocationList
											.get(0)
											.getTaxi_photo_small().toString(),
							GetDriverLocation.this, taxiImageView, 0);

				} else {

					isDriverImage = true;
					mImageLoader.DisplayImage(
							"http://rideco.example/"
									+ getDriverLocationList.get(0)
											.getPhoto_small().toString(),
							GetDriverLocation.this, taxiImageView, 0);
				}
			}
		});
		// Both the call row and the call button dial the number shown in the header, which comes
		// from the first polled driver or from setNavigationBaar.
		makeCallLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				makeCall(String.valueOf(contactNumberTextView.getText()));

			}
		});

		callButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				makeCall(String.valueOf(contactNumberTextView.getText()));

			}
		});

		messageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMessageScreen();

			}
		});

		messageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMessageScreen();

			}
		});

		// If status "2" was restored, a driver had already accepted before this screen was
		// recreated. Tracking resumes through driverAcceptMyRequest with the stored receiver id,
		// and isFirstTime is set to 1 so the first poll fills the header.
		if (!mTaxiSharedpreferences.getOrderStatus().equals("2")) {
			mTaxiSharedpreferences.setOrderStatus("1");
		} else {
			isFirstTime = 1;
			driverAcceptMyRequest(mTaxiSharedpreferences.getReceiverId());
		}
	}

	/**
	 * The result comes back in onActivityResult under REQUESTCODE_FORMESSAGING, which turns
	 * polling back on.
	 */
	private void gotoMessageScreen() {
		Intent intent = new Intent(this, Messageing.class);
		intent.putExtra("drver_list_size", idArrayList.size());
		intent.putExtra("driverDataList", (Serializable) driverStatusList);
		startActivityForResult(intent, Constant.REQUESTCODE_FORMESSAGING);
	}

	/**
	 * The list argument is not read. The poll reads idArrayList itself, and this call starts both
	 * the status poll and the route timer with the stored customer and booking ids.
	 */
	private void arrayTostring(List<DriverIdBean> array) {
		getdriverloc(mTaxiSharedpreferences.getCustomerId(),
				mTaxiSharedpreferences.getTaxiBookingRequestId());
		refreshDriverLocation();
	}

	/**
	 * MapActivity requires this method. It returns false because this screen draws its route on
	 * the GoogleMap fragment.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Shows the header for row listsise of listmap and stores that index in sectedOverlayPosition,
	 * which the single-driver cancel then uses. A blank rating is shown as 0 stars.
	 */
	public void setNavigationBaar(int listsise) {
		sectedOverlayPosition = listsise;
		if (isDriverVisible) {
			driverDetailLayout.setVisibility(View.VISIBLE);
		} else {
			driverDetailLayout.setVisibility(View.GONE);
		}
		title.setText(listmap.get(listsise).get("name").toString());
		contactNumberTextView.setText(listmap.get(listsise).get("mobile")
				.toString());

		String rating = listmap.get(listsise).get("rating").toString();
		if (rating.equalsIgnoreCase("")) {
			tripDriverRatingBaar.setRating(Float.valueOf("0"));
		} else {
			tripDriverRatingBaar.setRating(Float.valueOf(rating));
		}
		mImageLoader.DisplayImage("http://rideco.example/"
				+ listmap.get(listsise).get("thumbnail").toString(),
				GetDriverLocation.this, taxiImageView, 0);
	}

	/**
	 * Adds a new taxi-icon marker at the device position on each call, so markers pile up until
	 * mMap.clear runs.
	 */
	private void drawCurrentLocationLocationPoint() {
		LatLng srcPoints = new LatLng(currentloc.getLocationOBj(this).getLat(), currentloc.getLocationOBj(this).getLon());
		if(srcPoints != null){
			mMap.addMarker(new MarkerOptions()
	        .position(srcPoints)
	        .icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi_icon)));
		}
	}

	/**
	 * Marks the booked pickup point with the pickup icon.
	 */
	private void drawPickupLocationLocationPoint() {
		LatLng srcPoints = new LatLng(pickuplati, pickuplongi);
		if(srcPoints != null){
			mMap.addMarker(new MarkerOptions()
	        .position(srcPoints)
	        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_icon)));
		}
	}

	private void drawdestinationLocationPoint() {
		new LatLng(Constant.DESTINATION_LOCATION_LATITUDE, Constant.DESTINATION_LOCATION_LONGITUDE);
	}

	/**
	 * AsyncTask.execute has to be called on the main thread. The timer runs its task on its own
	 * thread, so the work is posted through a Handler created here on the calling thread. The
	 * first run is immediate, then it repeats every 10 000 ms. A poll timer started before is
	 * cancelled first.
	 */
	private void getdriverloc(String cusId, String id) {
		final Handler handler = new Handler();
		if (timerUpdateDriverLocation != null) {
			timerUpdateDriverLocation.cancel();
		}
		timerUpdateDriverLocation = new Timer();
		// polls the driver location every 10 seconds
		final TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						try {
							// A fresh task is built on each tick because an AsyncTask instance may
							// be executed only once.
							getDriverLocationAsyn = new GetDriverLocationAsyn();

							// Runs only while IS_WHILE_RUNNING is set, which onResume sets and
							// onPause, onStop and onDestroy clear. Any exception from execute is
							// logged and ends this tick.
							while (IS_WHILE_RUNNING) {
								getDriverLocationAsyn.execute(cusId, id);
							}
	
						} catch (Exception e) {
							Log.e("Exception1", e.toString());
						}
					}
				});
			}
		};
		timerUpdateDriverLocation.schedule(doAsynchronousTask, 0, 10000);

	}

	/**
	 * The status poll. In the background it asks the server where each assigned driver is and in
	 * what state, then merges each returned entry into driverStatusList and sets tripStatus. It
	 * returns "success" or "response_error", or null when isgetDriverLocation is off;
	 * onPostExecute acts on the flags.
	 */
	class GetDriverLocationAsyn extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String cid = mTaxiSharedpreferences.getCustomerId();
			String message = null;
			if (isgetDriverLocation) {

				// The assigned ids are joined with commas and no trailing comma. For example, 12,
				// 7 and 30 give "12,7,30".
				int size = idArrayList.size();
				StringBuilder stringbuider = new StringBuilder();
				for (int i = 0; i < size; i++) {
					if (i != size - 1) {
						stringbuider
								.append(String.valueOf(idArrayList.get(i).getId())
										+ ",");
					} else {
						stringbuider.append(idArrayList.get(i).getId());
					}

				}
				try {
					AppClient appClient = new AppClient();
					// params[1] is the booking id passed to getdriverloc. The customer id is read
					// again from preferences, so params[0] is not used.
					String json_data = appClient.getDriverStatus(
							"https://rideco.example/admin1/webservices/customer-get-driver-location.php", cid,
							stringbuider.toString(), params[1]);

					// The old entries are dropped before parsing. When the response is null the
					// list stays empty, the loop below does nothing, and the result is still
					// "success".
					getDriverLocationList.clear();
					if (json_data != null) {
						Log.i("Driver Status Response",
								"Driver Status: " + json_data);
						getDriverLocationList = parser
								.getDriverloaction(json_data);
						// This log reads entry 0, so a parsed list with no entries ends in the
						// catch below as "response_error".
						Log.e("Size of driver list",
								String.valueOf(getDriverLocationList.size()
										+ " status=  "
										+ getDriverLocationList.get(0)
												.getStatus()));

					}
					if (getDriverLocationList != null) {
						if (isgetDriverLocation) {
							for (int i = 0; i < getDriverLocationList.size(); i++) {
								CheckDriverStatusBean bean = null;

								// Finds or creates the bean for this entry. With an empty status
								// list a new bean is made. Otherwise a stored id contained in the
								// returned id reuses that bean, and a new bean is made only after
								// the last stored id fails to match. Matching is by substring, so
								// a returned "12" matches a stored "2".
								if (driverStatusList != null
										&& driverStatusList.size() == 0) {
									bean = new CheckDriverStatusBean();
									bean.setId(getDriverLocationList.get(i)
											.getDriverId());
									bean.setDriverName(getDriverLocationList
											.get(i).getFirst_name());
								} else if (driverStatusList.size() > 0) {
									for (int j = 0; j < driverStatusList.size(); j++) {
										if (!getDriverLocationList
												.get(i)
												.getDriverId()
												.contains(
														driverStatusList.get(j)
																.getId())
												&& j == driverStatusList.size() - 1) {
											bean = new CheckDriverStatusBean();
											bean.setId(getDriverLocationList
													.get(i).getDriverId());
											bean.setDriverName(getDriverLocationList
													.get(i).getFirst_name());
										} else if (getDriverLocationList
												.get(i)
												.getDriverId()
												.contains(
														driverStatusList.get(j)
																.getId())) {
											isFromOldList = true;
											bean = driverStatusList.get(j);
											break;
										}
									}
								}
								Log.e("Status", getDriverLocationList.get(i).getStatus());
								// The accepted, arrived and in-transit statuses all show the
								// distance line. Arrived then replaces it with its own text below.
								if (getDriverLocationList.get(i).getStatus()
										.equals(String.valueOf(Constant.DRIVER_ACCEPT_STATUS))
										|| getDriverLocationList.get(i)
												.getStatus()
												.equals(String.valueOf(Constant.DRIVER_ARRIVED))
										|| getDriverLocationList.get(i)
												.getStatus()
												.equals(String.valueOf(Constant.IN_TRANSIT))) {

									double disatace = Double
											.parseDouble(getDriverLocationList
													.get(i).getDistance()
													.toString());
									// Under 0.2 miles the distance is shown in feet. For example,
									// 0.15 miles times 5280 gives "792.00 feet away". Otherwise
									// the parsed miles are shown as a plain double, such as "1.5
									// miles away".
									if (disatace < 0.2) {
										// miles to feet
										double distanceInFeet = Double
												.parseDouble(getDriverLocationList
														.get(i).getDistance()
														.toString())
												* 5280.0;
										String dist = String.format("%.2f", distanceInFeet);

										tripStatus = "Cab # "
												+ getDriverLocationList.get(i)
														.getTaxi_number()
												+ " is "
												+ dist
												+ " feet away \n Arriving in "
												+ getDriverLocationList.get(i)
														.getTime().toString();

									} else {
										tripStatus = "Cab # "
												+ getDriverLocationList.get(i)
														.getTaxi_number()
												+ " is "
												+ Double.parseDouble(getDriverLocationList
														.get(i).getDistance()
														.toString())
												+ " miles away \n Arriving in "
												+ getDriverLocationList.get(i)
														.getTime().toString();
									}

									Log.e("Status01",getDriverLocationList.get(i).getStatus());
									// Going from 0 to 1 marks the first report of a driver.
									// onPostExecute then fills the header once and moves the value
									// on to 2.
									if (isFirstTime == 0) {
										isFirstTime = 1;
									}

									bean.setDistace(getDriverLocationList
											.get(i).getDistance().toString());

									// If either coordinate is blank, both are stored as 0, which
									// keeps the bean's position numeric.
									if (getDriverLocationList.get(i)
											.getLatitude()
											.equalsIgnoreCase("")
											|| getDriverLocationList.get(i)
													.getLongitude()
													.equalsIgnoreCase("")) {
										driverLatitudeE6 = 0;
										driverLongitudeE6 = 0;
									} else {
										driverLatitudeE6 = (int) (Double.parseDouble(getDriverLocationList
												.get(i).getLatitude()) * 1E6);
										driverLongitudeE6 = (int) (Double.parseDouble(getDriverLocationList
												.get(i).getLongitude()) * 1E6);

									}

									bean.setDriverLatitude(driverLatitudeE6);
									bean.setDriverLongitude(driverLongitudeE6);
									Log.e("Status02", getDriverLocationList.get(i).getStatus());
									// On arrival, the near flag is raised only if it has not been
									// handled yet, and route redrawing stops because the driver is
									// at the pickup.
									if (getDriverLocationList.get(i).getStatus()
											.equals(String.valueOf(Constant.DRIVER_ARRIVED))) {

										tripStatus = "Cab # "
												+ getDriverLocationList.get(i)
														.getTaxi_number()
												+ "\nDriver Arrived";
										Log.e("Status03", getDriverLocationList.get(i).getStatus());
										if (bean.getIsNear() != 2) {
											Log.e("Status04", getDriverLocationList.get(i).getStatus());
											bean.setIsNear(1);
										}

										if (timerRefreshDriverLocation != null) {
											timerRefreshDriverLocation.cancel();
											timerRefreshDriverLocation
													.purge();
											timerRefreshDriverLocation = null;
										}

									}
								} else if (getDriverLocationList.get(i)
										.getStatus().equals(String.valueOf(Constant.CUSTOMER_ONBOARD))) {

									Log.e("Status08", getDriverLocationList.get(i).getStatus());

									tripStatus = "Cab # "
											+ getDriverLocationList.get(i)
													.getTaxi_number()
											+ "\nOn Board";
									if (bean.getOnBoard() != 2) {
										bean.setOnBoard(1);
									}

								} else if (getDriverLocationList.get(i)
										.getStatus().equals(String.valueOf(Constant.IN_JOURNEY))) {
									isONBOARD_DONE = 1;
									Log.e("Status09", getDriverLocationList.get(i).getStatus());

									tripStatus = "Cab # "
											+ getDriverLocationList.get(i)
													.getTaxi_number()
											+ "\nJourney Started";
									Log.e("In Journey", String.valueOf(bean.getJourneyStarted()));
									if (bean.getJourneyStarted() != 2) {
										bean.setJourneyStarted(1);
									}
									Log.e("In Journey", String.valueOf(timerRefreshDriverLocation));
									Log.e("In Journey", String.valueOf(timerUpdateDriverLocation));
									Log.e("In Journey", "End of condition");
								} else if (getDriverLocationList.get(i)
										.getStatus()
										.equals(String.valueOf(Constant.CUSTOMER_PAYMENT))) {
									Log.e("Status08", getDriverLocationList.get(i).getStatus());
									tripStatus = "In Payment";
								}else if (getDriverLocationList.get(i)
										.getStatus()
										.equals(String.valueOf(Constant.CANCEL_BY_DISPATCHER))) {

									tripStatus = "Cab # "
											+ getDriverLocationList.get(i)
											.getTaxi_number()
											+ "\nDriver Cancel";
									if (bean.getIsCancelByDispatcher() != 2) {
										bean.setIsCancelByDispatcher(1);
									}
									if (timerRefreshDriverLocation != null) {
										timerRefreshDriverLocation.cancel();
										timerRefreshDriverLocation.purge();
										timerRefreshDriverLocation = null;
									}

								}else if (getDriverLocationList.get(i)
										.getStatus().equals(String.valueOf(Constant.DRIVER_CANCEL_WITHOUT_NO_SHOW))) {

									tripStatus = "Cab # "
											+ getDriverLocationList.get(i)
													.getTaxi_number()
											+ "\nDriver Cancel";
									if (bean.getIsCancel() != 2) {
										bean.setIsCancel(1);
									}
									if (timerRefreshDriverLocation != null) {
										timerRefreshDriverLocation.cancel();
										timerRefreshDriverLocation.purge();
										timerRefreshDriverLocation = null;
									}

								} else if (getDriverLocationList.get(i)
										.getStatus().equals(String.valueOf(Constant.DRIVER_CANCEL_WITH_NO_SHOW_STATUS))) {

									tripStatus = "Cab # "
											+ getDriverLocationList.get(i)
													.getTaxi_number()
											+ "\nNo Show";
									// Status 7 (no-show) ends tracking right here: the order is
									// cleared and the screen closes with RESULT_OK.
									if (bean.getIsNoShow() != 2) {
										bean.setIsNoShow(1);
									}
									if (timerRefreshDriverLocation != null) {
										timerRefreshDriverLocation.cancel();
										timerRefreshDriverLocation.purge();
										timerRefreshDriverLocation = null;
									}
									mTaxiSharedpreferences.setOrderStatus("0");
									mTaxiSharedpreferences.setOrderDetails(null);
									Constant.taxi_type = "all";
									Constant.ISCREDIT_CARD = 0;
									setResult(RESULT_OK);
									finish();

								} else if (getDriverLocationList.get(i)
										.getStatus()
										.equals(String.valueOf(Constant.JOURNEY_COMPLETE))) {

									tripStatus = "Cab # "
											+ getDriverLocationList.get(i)
													.getTaxi_number()
											+ "\nJourney Complete";
									if (bean.getIsTripCompete() != 2) {
										bean.setIsTripCompete(1);
									}
									if (timerRefreshDriverLocation != null) {
										timerRefreshDriverLocation.cancel();
										timerRefreshDriverLocation.purge();
										timerRefreshDriverLocation = null;
									}

								} 

								// A bean found by the id match is already in the list, so only new
								// beans are appended. The flag is then reset for the next entry.
								if (!isFromOldList) {
									driverStatusList.add(bean);
								}
								isFromOldList = false;
							}
						}
						return "success";

					} else {
						return "response_error";
					}
				} catch (Exception e) {
					message = "response_error";
					Log.e("Exception2", e.toString());
					return message;
				}
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// IS_WHILE_RUNNING is cleared in onPause, onStop and onDestroy, and before rebooking
			// from dialog 109. A poll that finishes after any of these, or that did no work
			// (null), leaves the screen untouched.
			if(IS_WHILE_RUNNING && result != null){
				if (result.equalsIgnoreCase("success")) {

					tripWaitLayout.setVisibility(View.GONE);
					// A successful poll hides the wait panel. The first that reports the driver
					// (isFirstTime 1) also stops the countdown; later polls leave timer alone, as
					// it then holds the arrival, no-show or off-board timer.
					if (timer != null && isFirstTime == 1) {
						timer.purge();
						timer.cancel();
						timer = null;
					}
					// tripStatus holds the text written for the last entry processed by the poll,
					// so with two drivers the second one's line is shown.
					tripStatusTxtView.setText(tripStatus);
					int onBoardCounter = 0;

					// The header is filled once, from entry 0, on the first poll that reports a
					// driver. A blank rating is shown as 0 stars.
					if (isFirstTime == 1) {
						isFirstTime = 2;
						if (getDriverLocationList.size() > 0) {
							title.setText(getDriverLocationList.get(0)
									.getFirst_name().toString());
							contactNumberTextView.setText(getDriverLocationList
									.get(0).getPhone_number()
									.toString());

							if (getDriverLocationList.get(0)
									.getRatings().equalsIgnoreCase("")) {
								tripDriverRatingBaar.setRating(Float.valueOf("0"));
							} else {
								tripDriverRatingBaar
										.setRating(Float.valueOf(getDriverLocationList
												.get(0).getRatings()));
							}
							mImageLoader.DisplayImage("http://rideco.example/"
									+ getDriverLocationList.get(0)
											.getPhoto_small().toString(),
									GetDriverLocation.this, taxiImageView, 0);

							getDriverLocationList.get(0)
									.getDistance().equalsIgnoreCase("");
						}
					}

					if (isDriverVisible) {
						driverDetailLayout.setVisibility(View.VISIBLE);
					} else {
						driverDetailLayout.setVisibility(View.GONE);
					}

					// Each successful poll adds another device marker. The pickup marker is
					// redrawn until the customer is on board, after which the map is cleared
					// instead.
					drawCurrentLocationLocationPoint();
					if (isONBOARD_DONE == 1) {
						mMap.clear();
					} else {
						drawPickupLocationLocationPoint();
					}

					// Each bean yields at most one event per pass, checked in this order: cancel,
					// on board, journey, arrival, no-show, complete, dispatcher. The handled flag
					// is set to 2 so the next poll does not raise the event again.
					int size1 = driverStatusList.size();

					StringBuilder canceledIds = new StringBuilder();
					StringBuilder noShowIds = new StringBuilder();
					if (size1 > 0) {
						for (int i = 0; i < size1; i++) {
							if (driverStatusList.get(i).getIsCancel() == 1) {
								isDriverCancel = true;
								if (idArrayList.size() > 1) {
									alertmessage = "order cancel by driver"
											+ (i + 1)
											+ "\"sorry had a problem\"  would you like book another taxi?";
								} else {
									alertmessage = "order cancel by driver "
											+ " \"sorry had a problem\""
											+ "  " + "would you like book "
											+ "another taxi?";
								}
								driverStatusList.get(i).setIsCancel(2);

								// The id gets a trailing comma unless the bean is last in the
								// list. For example, with two beans where only the first cancels,
								// the result is "a,", and split(",") later yields just "a".
								if (i != size1 - 1) {
									canceledIds.append(driverStatusList.get(i).getId()
											+ ",");
								} else {
									canceledIds.append(driverStatusList.get(i).getId());
								}

							} else if (driverStatusList.get(i)
									.getOnBoard() == 1) {
								// Once a driver reports the customer on board, the cancel banner
								// is hidden because the trip can no longer be cancelled from here.
								bannerTrip_cancelTripButton.setVisibility(View.GONE);
								driverStatusList.get(i).setOnBoard(2);

							} else if (driverStatusList.get(i)
									.getJourneyStarted() == 1) {
								if (i < getDriverLocationList.size()) {
									tripStatusTxtView.setText("Cab # "
											+ getDriverLocationList.get(i)
													.getTaxi_number()
											+ "\nJourney Started");
								}
								driverStatusList.get(i).setJourneyStarted(2);

							} else if (driverStatusList.get(i)
									.getIsNear() == 1) {
								if (i < getDriverLocationList.size()) {
									tripStatusTxtView.setText("Cab # "
											+ getDriverLocationList.get(i)
													.getTaxi_number()
											+ "\nDriver Arrived");
								}
								// Each arrival in this pass clears isOkCLICKED, counts toward
								// onBoardCounter and stores driverIdInRange for
								// confirmArivalStatus. The dialog opens only while
								// isTAXIRANGE_DIALOG_SHOW is 0.
								isOkCLICKED = false;
								onBoardCounter++;
								driverStatusList.get(i).setIsNear(2);
								driverIdInRange = driverStatusList.get(i)
										.getId();
								if (isTAXIRANGE_DIALOG_SHOW == 0) {
									alertmessage = "Driver has arrived";
									showDialog(Constant.DIALOG_TAXI_IN_RANGE);
								}

							} else if (driverStatusList.get(i)
									.getIsNoShow() == 1) {
								driverStatusList.get(i).setIsNoShow(2);
								isNOSHOW = true;

								if (i != size1 - 1) {
									noShowIds.append(driverStatusList.get(i).getId()

											+ ",");
								} else {
									noShowIds.append(driverStatusList.get(i).getId());
								}
							} else if (driverStatusList.get(i).getIsTripCompete() == 1) {
								driverStatusList.get(i).setIsTripCompete(2);

								// The complete counter is never reset, so completions reported on
								// different polls add up. For example, two drivers finishing one
								// poll apart reach 2, which equals the list size.
								tripCompletCounter = tripCompletCounter + 1;

							} else if (driverStatusList.get(i).getIsCancelByDispatcher() == 1) {
								driverStatusList.get(i).setIsCancelByDispatcher(2);

								canceledbydispatcher = canceledbydispatcher + 1;

							}

						}

						if (tripCompletCounter == size1) {
							ISUNLOADED_BYDRIVER = true;
							alertmessage = "Trip Completed.Please rate your driver.";
							showDialog(Constant.DIALOG_ONBOARD);
							if (timerRefreshDriverLocation != null) {
								timerRefreshDriverLocation.cancel();
								timerRefreshDriverLocation = null;
							}
						}

						// Only the first dispatcher cancel opens the dialog; a second one raises
						// the counter to 2, and no dialog is shown again.
						if (canceledbydispatcher == 1) {
							alertmessage = "Canceled by dispatcher";
							showDialog(Constant.DIALOG_FOR_CANCELED_BY_DISPATCHER);
							if (timerRefreshDriverLocation != null) {
								timerRefreshDriverLocation.cancel();
								timerRefreshDriverLocation = null;
							}
						}

						// The arrival wait starts only if every bean arrived in this same pass.
						// For example, one driver arriving gives 1 == 1. Two drivers arriving on
						// different polls each give 1 against a size of 2, so no wait is started.
						if (onBoardCounter == driverStatusList.size()) {
							isONBOARD_DONE = 1;
							isTaxiRangeTimerStart = true;
							final Timer onBoardTimer = new Timer(); // its own, whatever timer holds by then
							timer = onBoardTimer;

							// After 70 000 ms the arrival dialog is dismissed unless Ok was
							// pressed, and off-board timing begins through doForOnBoard.
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									if (!isOkCLICKED) {
										dismissDialog(Constant.DIALOG_TAXI_IN_RANGE);
									}
									onBoardTimer.purge();
									onBoardTimer.cancel();
									doForOnBoard();

								}
							}, 70000);
						}

						// The no-show ids are kept for the reply. The 20 s timer answers on the
						// customer's behalf if the dialog is left open.
						if (isNOSHOW) {
							isNOSHOW = false;
							noShowDriverID = noShowIds.toString();

							if (isNOSHOW_DIALOG_SHOW == 0) {
								alertmessage = "Driver can not find you, you still need cab?";
								showDialog(Constant.DIALOG_NO_SHOW_REPLY);
								timerToDismissNoShowDialog();
							}
						}

						// The cancelled ids go to the dialog's Yes and No handlers, which drop
						// those drivers or rebook.
						if (isDriverCancel) {
							isDriverCancel = false;
							canceledDriverId = canceledIds.toString();
							if (isCANCELDRIVER_DIALOG_SHOW == 0) {
								showDialog(Constant.CANCEL_BY_DRIVER_DIALOG);
							}
						}

					}
				} else if (result.equalsIgnoreCase("response_error")) {
					// On failure the last known status text stays on screen, and a toast reports
					// the error.
					tripStatusTxtView.setText(tripStatus);
					Toast.makeText(
							GetDriverLocation.this,
							GetDriverLocation.this
									.getString(R.string.response_error),
							Toast.LENGTH_SHORT).show();
				} else if (result.equalsIgnoreCase("netconnection_error")) {
					tripStatusTxtView.setText(tripStatus);
					Toast.makeText(GetDriverLocation.this,
							GetDriverLocation.this.getString(R.string.interner_warning),
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/**
	 * Runs on the main thread because it was created during construction of the activity. Each
	 * tick lowers the count and shows it; for example, the first tick after 90 shows "89sec". At 0
	 * the countdown stops and GetOrderStatus asks which drivers accepted.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.v("totaltime= ", String.valueOf(toltalTime));

			String message = msg.obj.toString();
			if (message.equalsIgnoreCase("timer_sucess")) {

				toltalTime = toltalTime - 1;
				if (toltalTime >= 0) {
					timerTextView
							.setText(String.valueOf(toltalTime)
									+ "sec");
				}

				if (toltalTime == 0) {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}

					GetOrderStatus asynCheckOrderstatus = new GetOrderStatus();
					Log.v("taxxi shrd id",
							mTaxiSharedpreferences.getTaxiBookingRequestId());
					asynCheckOrderstatus.execute(mTaxiSharedpreferences
							.getTaxiBookingRequestId());

				}

			}

		}
	};

	/**
	 * Handles a poll result the same way as GetDriverLocationAsyn.onPostExecute, with three
	 * differences. A two-taxi order keeps the wait panel and countdown, the header step centres
	 * the legacy map, and there are no on-board, journey or dispatcher branches.
	 */
	@SuppressLint("HandlerLeak")
	private Handler driverHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String result = msg.obj.toString();

			if (result.equalsIgnoreCase("success")) {
				int onBoardCounter = 0;

				// For an order of two taxis, the wait panel and countdown stay up here, so the
				// second driver can still respond.
				if (isOrder_TwoTaxi != 1) {
					tripWaitLayout.setVisibility(View.GONE);
					if (timer != null) {
						timer.purge();
						timer.cancel();
						timer = null;
					}
				}

				if (isFirstTime == 1) {
					isFirstTime = 2;
					if (getDriverLocationList.size() > 0) {
						title.setText(getDriverLocationList.get(0)
								.getFirst_name().toString());
						contactNumberTextView.setText(getDriverLocationList.get(0)
								.getPhone_number().toString());

						if (getDriverLocationList.get(0).getRatings().equalsIgnoreCase("")) {
							tripDriverRatingBaar.setRating(Float.valueOf("0"));
						} else {
							tripDriverRatingBaar.setRating(Float
									.valueOf(getDriverLocationList
											.get(0).getRatings()));
						}
						mImageLoader.DisplayImage("http://rideco.example/"
								+ getDriverLocationList.get(0)
										.getPhoto_small().toString(),
								GetDriverLocation.this, taxiImageView, 0);

						// The legacy GeoPoint takes microdegrees; for example, a latitude of 51.5
						// becomes 51500000.
						mapController.setCenter(new GeoPoint((int)(pickuplati*1e6), (int)(pickuplongi*1e6)));
						mapController.animateTo(new GeoPoint((int)(pickuplati*1e6), (int)(pickuplongi*1e6)));
						if (!getDriverLocationList.get(0)
								.getDistance().equalsIgnoreCase("")) {
							// The zoom level comes from mTaxihelper for the first driver's
							// distance, and it is skipped when that distance is blank.
							mapController.setZoom(mTaxihelper.zoomLevel(Double
									.parseDouble(getDriverLocationList.get(
											0).getDistance())));
						}
					}
				}

				if (isDriverVisible) {
					driverDetailLayout.setVisibility(View.VISIBLE);
				} else {
					driverDetailLayout.setVisibility(View.GONE);
				}
				drawCurrentLocationLocationPoint();
				if (isONBOARD_DONE == 1) {
					if (!destinationAddress.equalsIgnoreCase("")) {
						drawdestinationLocationPoint();
					}
				} else {
					drawPickupLocationLocationPoint();
				}

				int size1 = driverStatusList.size();

				StringBuilder canceledIds = new StringBuilder();
				StringBuilder noShowIds = new StringBuilder();
				if (size1 > 0) {
					for (int i = 0; i < size1; i++) {
						if (driverStatusList.get(i).getIsCancel() == 1) {
							isDriverCancel = true;
							if (idArrayList.size() > 1) {
								alertmessage = "order cancel by driver"
										+ (i + 1)
										+ "\"sorry had a problem\"  would you like book another taxi?";
							} else {
								alertmessage = "order cancel by driver  "
										+ "\"sorry had a problem\"  "
										+ "would you like book another taxi?";
							}
							driverStatusList.get(i).setIsCancel(2);
							if (i != size1 - 1) {
								canceledIds.append(driverStatusList.get(i).getId() + ",");
							} else {
								canceledIds.append(driverStatusList.get(i).getId());
							}

						} else if (driverStatusList.get(i).getIsNear() == 1) {
							isOkCLICKED = false;
							onBoardCounter++;
							driverStatusList.get(i).setIsNear(2);

							driverIdInRange = driverStatusList.get(i).getId();
							if (isTAXIRANGE_DIALOG_SHOW == 0) {
								alertmessage = "Driver has arrived";
								showDialog(Constant.DIALOG_TAXI_IN_RANGE);
							}

						} else if (driverStatusList.get(i).getIsNoShow() == 1) {
							driverStatusList.get(i).setIsNoShow(2);
							isNOSHOW = true;

							if (i != size1 - 1) {
								noShowIds.append(driverStatusList.get(i).getId()
										+ ",");
							} else {
								noShowIds.append(driverStatusList.get(i).getId());
							}

						} else if (driverStatusList.get(i).getIsTripCompete() == 1) {
							driverStatusList.get(i).setIsTripCompete(2);

							tripCompletCounter = tripCompletCounter + 1;

						}

					}
					if (tripCompletCounter == size1) {
						ISUNLOADED_BYDRIVER = true;
						alertmessage = "Trip Completed.Please rate your driver.";
						showDialog(Constant.DIALOG_ONBOARD);
						if (timerRefreshDriverLocation != null) {
							timerRefreshDriverLocation.cancel();
							timerRefreshDriverLocation = null;
						}
					}

					if (onBoardCounter == driverStatusList.size()) {
						isONBOARD_DONE = 1;
						isTaxiRangeTimerStart = true;
						// This task cancels whatever timer holds when it fires, which may be a
						// timer started after it.
						timer = new Timer();

						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								if (!isOkCLICKED) {
									dismissDialog(Constant.DIALOG_TAXI_IN_RANGE);
								}
								doForOnBoard();
								if (timer != null) {
									timer.cancel();
									timer = null;
								}

							}
						}, 70000);
					}

					if (isNOSHOW) {
						isNOSHOW = false;
						noShowDriverID = noShowIds.toString();

						if (isNOSHOW_DIALOG_SHOW == 0) {
							alertmessage = "Driver can not find you, do you still need cab?";
							showDialog(Constant.DIALOG_NO_SHOW_REPLY);

							timerToDismissNoShowDialog();

						}
					}

					if (isDriverCancel) {
						isDriverCancel = false;
						canceledDriverId = canceledIds.toString();
						if (isCANCELDRIVER_DIALOG_SHOW == 0) {
							showDialog(Constant.CANCEL_BY_DRIVER_DIALOG);

						}
					}

				}
			} else if (result.equalsIgnoreCase("response_error")) {
				Toast.makeText(GetDriverLocation.this,GetDriverLocation.this.getString(R.string.response_error), Toast.LENGTH_SHORT).show();

			} else if (result.equalsIgnoreCase("netconnection_error")) {
				Toast.makeText(GetDriverLocation.this,GetDriverLocation.this.getString(R.string.interner_warning), Toast.LENGTH_SHORT).show();

			}

		}

	};

	/**
	 * Handles text results posted as Message.obj on the main thread. In this activity it is sent
	 * "netconnection_error" by the two no-show reply paths; the other branches mirror the cancel,
	 * rebook and driver-list handling of the tasks.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String message = msg.obj.toString();
			// Clears every trace of the booking, both stored and static, then returns RESULT_OK to
			// the caller.
			if (message.equalsIgnoreCase("cancel_success")) {
				isTripStart = 0;
				mLocalStoreHelper.deleteDriverList();
				mTaxiSharedpreferences.saveIsTripStartStatus(isTripStart);
				mTaxiSharedpreferences.saveTaxiBookingRequestId("");
				mTaxiSharedpreferences.setOrderStatus("0");
				mTaxiSharedpreferences.setOrderDetails(null);
				Constant.taxi_type = "all";
				Constant.ISCREDIT_CARD = 0;
				setResult(RESULT_OK);

				finish();

			} else if (message.equalsIgnoreCase("cancel_Driver_success")) {
				// A single-driver cancel removes the selected index from memory and from the local
				// store. driverListSize is stored before the removal; for example, with two
				// drivers it records 2 while one remains. When none are left, the order is
				// cleared.
				if (cancelRequestStatus.equals("1")) {
					cancel_trip_layout.setVisibility(View.GONE);
					Constant.driverListSize = idArrayList.size();
					mLocalStoreHelper
							.deleteDriverID(sectedOverlayPosition);
					idArrayList.remove(sectedOverlayPosition);
					if (idArrayList.size() == 0) {
						mLocalStoreHelper.deleteDriverList();
						mTaxiSharedpreferences.saveTaxiBookingRequestId("");
						mTaxiSharedpreferences.setOrderStatus("0");
						mTaxiSharedpreferences.setOrderDetails(null);
						Constant.taxi_type = "all";
						Constant.ISCREDIT_CARD = 0;
						setResult(RESULT_OK);
						finish();

					} 

				}

			} else if (message.equalsIgnoreCase("REBOOKING_SUCCESS")) {

				isCANCELDRIVER_DIALOG_SHOW = 0;
				isNOSHOW_DIALOG_SHOW = 0;
				pushCounter = 0;
				isFirstTime = 0;
				mapController.setZoom(16);

				// A parsed id of "1" means the reorder was accepted, so the 90 s wait starts
				// again.
				if (bookedTaxirequestId.equals("1")) {
					toltalTime = 90;
					tripWaitLayout.setVisibility(View.VISIBLE);
					timer = new Timer();

					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							Message message = new Message();
							message.obj = "timer_sucess";
							timerHandler.sendMessage(message);

						}
					}, 1000, 1000);

				} else {
					Toast.makeText(GetDriverLocation.this,"Sorry your request failed",Toast.LENGTH_SHORT).show();
				}

			} else if (message.equalsIgnoreCase("success_reqId")) {

				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				int size = checkRequestStatusList.size();
				Log.e("Status 1", checkRequestStatusList.get(0).getStatus());
				// With no known ids, every driver with status "1" is taken. Otherwise each status
				// "1" driver that a known entry does not contain is appended; the test runs once
				// per known entry, and idArrayList.size() is re-read on every pass.
				if (idArrayList.size() == 0) {
					for (int m = 0; m < size; m++) {

						if (checkRequestStatusList.get(m).getStatus()
								.toString().equals("1")) {
							DriverIdBean driverid = new DriverIdBean(
									checkRequestStatusList.get(m).getDriverId());

							idArrayList.add(driverid);

						}
					}
				} else {
					for (int k = 0; k < idArrayList.size(); k++) {
						for (int i = 0; i < size; i++) {

							if (!idArrayList.get(k).getId()
									.contains(checkRequestStatusList.get(i).getDriverId())
									&& checkRequestStatusList.get(i).getStatus().toString().equals("1")) {
								DriverIdBean driverid = new DriverIdBean(checkRequestStatusList.get(i).getDriverId());
								idArrayList.add(driverid);
							}
						}
					}
				}

				// The stored list is rewritten in full, and polling starts only if no earlier path
				// started it.
				if (idArrayList.size() > 0) {
					mLocalStoreHelper.deleteDriverList();
					mLocalStoreHelper.saveDriverID(idArrayList);

					if ((isOrder_TwoTaxi == 1)
							&& (idArrayList.size() == 1)) {
						Toast.makeText(GetDriverLocation.this,
								"you are responded by only 1 driver!!",
									Toast.LENGTH_SHORT).show();
						tripWaitLayout.setVisibility(View.GONE);
						if (timer != null) {
							timer.purge();
							timer.cancel();
							timer = null;
						}
					}
					isTripStart = 1;
					mTaxiSharedpreferences.saveIsTripStartStatus(isTripStart);
					if (isGETDRIVERSERVERICERUNNING == 0) {
						isGETDRIVERSERVERICERUNNING = 1;
						arrayTostring(idArrayList);
					}

				} else {
					// With no accepting driver, the wait panel is hidden and the change-order
					// dialog offers to try again, change the order or cancel.
					tripWaitLayout.setVisibility(View.GONE);

					alertmessage = "No taxi found... Please change order!!";
					if (timer != null) {
						timer.purge();
						timer.cancel();
						timer = null;
					}
					showDialog(Constant.DAILOG_CHANGE_ORDER);
				}

			} else if (message.equalsIgnoreCase("response_error")) {
				Toast.makeText(GetDriverLocation.this, GetDriverLocation.this.getString(R.string.response_error),Toast.LENGTH_SHORT).show();

			} else if (message.equalsIgnoreCase("netconnection_error")) {
				Toast.makeText(GetDriverLocation.this,GetDriverLocation.this.getString(R.string.interner_warning),Toast.LENGTH_SHORT).show();

			}

		}
	};

	/**
	 * Runs on the main thread 20 s after the no-show dialog was shown. Unless noShowDriverID names
	 * two drivers, it replies 0 for noShowDriverID, clears the order and returns to MyMap with
	 * FLAG_ACTIVITY_CLEAR_TOP. It then closes dialog 116.
	 */
	private Handler noShowHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The reply is sent only unless the id list splits into exactly two parts. For
			// example, "7" or "7," gives 1 part and is answered, while "7,9" gives 2 and only
			// closes the dialog.
			if (noShowDriverID.split(",").length != 2) {

				noShowResponseToDriver(
						mTaxiSharedpreferences.getTaxiBookingRequestId(),
						noShowDriverID, 0);
				
				Constant.taxi_type = "all";
				Constant.ISCREDIT_CARD = 0;
				mTaxiSharedpreferences.setOrderStatus("0");
				mTaxiSharedpreferences.setOrderDetails(null);
				Intent intent = new Intent(GetDriverLocation.this, MyMap.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			dismissDialog(Constant.DIALOG_NO_SHOW_REPLY);

		}
	};

	/**
	 * Receives the results of BookTaxiAsync and confirmArivalStatus on the main thread.
	 */
	private Handler booktaxiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.v("message: ", msg.obj.toString());
			String message = msg.obj.toString();
			if (message.equalsIgnoreCase("booksuccess")) {
				if (bookedTaxirequestId.equals("1")) {
					tripWaitLayout.setVisibility(View.VISIBLE);
					toltalTime = 90;
					timer = new Timer();

					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							Message message = new Message();
							message.obj = "timer_sucess";
							timerHandler.sendMessage(message);

						}
					}, 1000, 1000);

				} else {
					Toast.makeText(GetDriverLocation.this, "No taxi available",Toast.LENGTH_SHORT).show();
				}

			} else if (message.equalsIgnoreCase("booktaxierror")) {
				Toast.makeText(GetDriverLocation.this,GetDriverLocation.this.getString(R.string.response_error),Toast.LENGTH_SHORT).show();

			} else if (message.equalsIgnoreCase("confirm_arival_success")) {
				// counterFOROFFBOARD is a field that is never reset, so each confirmation adds
				// every handled arrival again. With one driver, the first confirmation takes it
				// from 0 to 1, which equals the size and starts doForOnBoard; a second
				// confirmation makes it 2.
				if (suceesCode.equals("1")) {
					Constant.ONBOARD_SUCCESS = 1;

					for (int i = 0; i < driverStatusList.size(); i++) {
						if (driverStatusList.get(i).getIsNear() == 2) {
							counterFOROFFBOARD = counterFOROFFBOARD + 1;
						}
					}
					if (counterFOROFFBOARD == driverStatusList.size()) {
						doForOnBoard();
					}

				}

			} else if (message.equalsIgnoreCase("netconnection_error")) {
				Toast.makeText(GetDriverLocation.this,GetDriverLocation.this.getString(R.string.interner_warning),Toast.LENGTH_SHORT).show();

			}
		}
	};

	/**
	 * Books a taxi with all the order fields from this screen and Constant. The outcome goes to
	 * booktaxiHandler: "booksuccess" starts a new 90 s wait.
	 */
	class BookTaxiAsync extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... v) {
			String message;

			String old_id = "";

			// A non-empty stored booking id is sent as old_id; otherwise an empty string is sent.
			if(!(mTaxiSharedpreferences.getTaxiBookingRequestId().equals(null) || mTaxiSharedpreferences.getTaxiBookingRequestId().equals(""))){
				old_id = mTaxiSharedpreferences.getTaxiBookingRequestId();
			}

			try {

				ServerMethods serverMethod = new ServerMethods();

				String response = serverMethod.booktaxiByserver(mTaxiSharedpreferences.getCustomerId()	, Constant.PICKUP_LOCATION_LATITUDE	, Constant.PICKUP_LOCATION_LONGITUDE, pickupAddress, destinationAddress,
						addTaxiNote, Constant.ISCREDIT_CARD, noOfTaxi , typeoftaxi,
						tripEstimatedFare, Constant.DESTINATION_LOCATION_LATITUDE ,
						Constant.DESTINATION_LOCATION_LONGITUDE	, isFlatRate, "", Constant.PAYMENT_METHOD, 
						Constant.TIP, Constant.BABY_SEAT, Constant.ORDER_RATE, old_id);
				Log.e("response get book order", response);
				if (response != null) {
					// When the response is null, bookedTaxirequestId keeps whatever an earlier
					// call stored, so the message depends on that earlier value.
					bookedTaxirequestId = parser.getBookingTaxiRequestID(response);

				}

				if (bookedTaxirequestId == null) {
					message = "booktaxierror";
				} else {
					message = "booksuccess";
				}
				Log.v("message (in background task : ", message.toString());
			} catch (Exception e) {
				Log.e("Exception8: ", e.getMessage());
				message = "netconnection_error";
				Log.e("Exception8", e.toString());

			}

			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message msg = Message.obtain();
			msg.obj = result;
			booktaxiHandler.sendMessage(msg);

		}
	}

	/**
	 * Cancels the stored booking, sending the given reason, else the text of resonEditText. Any non-null
	 * parsed status counts as "cancel_success". A null one yields "booktaxierror", which
	 * onPostExecute does not act on. Given a driver id after the reason, it cancels only that driver
	 * and answers "cancel_Driver_success".
	 */
	class CancelTrip extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... v) {
			String message;

			try {

				ServerMethods serverMethod = new ServerMethods();

				// There are three call forms. With no arguments the reason is the form text. With
				// one argument it is that reason. With a reason and a driver id, only that driver
				// is cancelled.
				String json_data = v.length > 1 ? serverMethod.getCancelTripDriverByServer(
						mTaxiSharedpreferences.getTaxiBookingRequestId(), v[1], v[0]) : serverMethod.getCancelTRipServer(
						mTaxiSharedpreferences.getTaxiBookingRequestId(), v.length > 0 ? v[0] : String
								.valueOf(resonEditText.getText()));
				Log.v("GetDriverLocation ", "Cancel Trip Res : " + json_data);
				if (json_data != null) {
					// The field is shared with ChangeTrip. A null response leaves the previous
					// status, which decides the message below.
					cancelRequestStatus = parser.canTripStatus(json_data);

				}

				if (cancelRequestStatus == null) {
					message = "booktaxierror";
				} else {

					message = v.length > 1 ? "cancel_Driver_success" : "cancel_success";
				}

			} catch (Exception e) {
				message = "netconnection_error";
				Log.e("Exception6", e.toString());

			}

			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A full cancel clears the stored booking, the order details and the static order
			// options, then returns RESULT_OK.
			if (result.equalsIgnoreCase("cancel_success")) {
				isTripStart = 0;
				mLocalStoreHelper.deleteDriverList();
				mTaxiSharedpreferences.saveIsTripStartStatus(isTripStart);
				mTaxiSharedpreferences.saveTaxiBookingRequestId("");
				mTaxiSharedpreferences.setOrderStatus("0");
				mTaxiSharedpreferences.setOrderDetails(null);
				Constant.taxi_type = "all";
				Constant.ISCREDIT_CARD = 0;
				setResult(RESULT_OK);

				finish();

			} else if (result.equalsIgnoreCase("cancel_Driver_success")) {
				// Only a status of "1" removes the driver. On success the form closes and the map
				// returns, and an empty list ends the order the same way a full cancel does.
				if (cancelRequestStatus.equals("1")) {
					cancel_trip_layout.setVisibility(View.GONE);
					mapLyout.setVisibility(View.VISIBLE);
					Constant.driverListSize = idArrayList.size();
					mLocalStoreHelper.deleteDriverID(sectedOverlayPosition);
					idArrayList.remove(sectedOverlayPosition);
					if (idArrayList.size() == 0) {
						mLocalStoreHelper.deleteDriverList();
						mTaxiSharedpreferences.saveTaxiBookingRequestId("");
						mTaxiSharedpreferences.setOrderStatus("0");
						mTaxiSharedpreferences.setOrderDetails(null);
						Constant.taxi_type = "all";
						Constant.ISCREDIT_CARD = 0;
						setResult(RESULT_OK);
						finish();

					} 

				}

			} else if (result.equalsIgnoreCase("REBOOKING_SUCCESS")) {

				isCANCELDRIVER_DIALOG_SHOW = 0;
				isNOSHOW_DIALOG_SHOW = 0;
				pushCounter = 0;
				isFirstTime = 0;

				if (bookedTaxirequestId.equals("1")) {
					toltalTime = 90;
					tripWaitLayout.setVisibility(View.VISIBLE);
					timer = new Timer();

					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							Message message = new Message();
							message.obj = "timer_sucess";
							timerHandler.sendMessage(message);

						}
					}, 1000, 1000);

				} else {
					Toast.makeText(GetDriverLocation.this,
							"Sorry your request failed", Toast.LENGTH_SHORT)
							.show();
				}

			} else if (result.equalsIgnoreCase("success_reqId")) {

				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				int size = checkRequestStatusList.size();
				if (idArrayList.size() == 0) {
					for (int m = 0; m < size; m++) {

						if (checkRequestStatusList.get(m).getStatus()
								.toString().equals("1")) {
							DriverIdBean driverid = new DriverIdBean(
									checkRequestStatusList.get(m).getDriverId());

							idArrayList.add(driverid);

						}
					}
				} else {
					for (int k = 0; k < idArrayList.size(); k++) {
						for (int i = 0; i < size; i++) {

							if (!idArrayList
									.get(k)
									.getId()
									.contains(
											checkRequestStatusList.get(i)
													.getDriverId())
									&& checkRequestStatusList.get(i)
											.getStatus().toString()
											.equals("1")) {
								DriverIdBean driverid = new DriverIdBean(
										checkRequestStatusList.get(i)
												.getDriverId());

								idArrayList.add(driverid);
							}
						}
					}
				}

				if (idArrayList.size() > 0) {
					mLocalStoreHelper.deleteDriverList();
					mLocalStoreHelper.saveDriverID(idArrayList);

					if ((isOrder_TwoTaxi == 1)
							&& (idArrayList.size() == 1)) {
						Toast.makeText(GetDriverLocation.this,
								"you are responded by only 1 driver!!",
								Toast.LENGTH_SHORT).show();
						tripWaitLayout.setVisibility(View.GONE);
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
					}
					isTripStart = 1;
					mTaxiSharedpreferences.saveIsTripStartStatus(isTripStart);
					if (isGETDRIVERSERVERICERUNNING == 0) {
						isGETDRIVERSERVERICERUNNING = 1;
						arrayTostring(idArrayList);
					}

				} else {
					tripWaitLayout.setVisibility(View.GONE);

					alertmessage = "No taxi found... Please change order!!";
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					showDialog(Constant.DAILOG_CHANGE_ORDER);
				}

			} else if (result.equalsIgnoreCase("response_error")) {
				Toast.makeText(GetDriverLocation.this,GetDriverLocation.this.getString(R.string.response_error),Toast.LENGTH_SHORT).show();

			} else if (result.equalsIgnoreCase("netconnection_error")) {
				Toast.makeText(GetDriverLocation.this,GetDriverLocation.this.getString(R.string.interner_warning),Toast.LENGTH_SHORT).show();

			}

		}
	}

	class ChangeTrip extends AsyncTask<String, Void, String> {
	// Sends the cancel request for the current trip, then closes the screen.
		@Override
		protected String doInBackground(String... v) {
			String message;

			try {

				ServerMethods serverMethod = new ServerMethods();

				String json_data = serverMethod.getCancelTRipServer(
						mTaxiSharedpreferences.getTaxiBookingRequestId(), String
								.valueOf(resonEditText.getText()));
				Log.v("GetDriverLocation ", "Cancel Trip Res : " + json_data);
				if (json_data != null) {
					cancelRequestStatus = parser.canTripStatus(json_data);

				}

				if (cancelRequestStatus == null) {
					message = "booktaxierror";
				} else {

					message = "cancel_success";
				}

			} catch (Exception e) {
				message = "netconnection_error";
				Log.e("Exception6", e.toString());

			}

			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Closes the screen on every result, including network errors. The Change Order button
			// had already cleared the stored order before running this task.
			finish();

		}
	}

	/**
	 * Confirms the arrival of driverIdInRange for the stored booking. booktaxiHandler gets
	 * "confirm_arival_success" whatever code was parsed and checks for "1" itself.
	 */
	class confirmArivalStatus extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... v) {
			String message;
			try {

				ServerMethods serverMethod = new ServerMethods();

				String json_data = serverMethod.setConfirmArival(
						mTaxiSharedpreferences.getTaxiBookingRequestId(),
						driverIdInRange);

				if (json_data != null) {
					suceesCode = parser.confirmarivalStatus(json_data);

				}

				if (suceesCode == null) {
					message = "booktaxierror";
				} else {

					message = "confirm_arival_success";
				}

			} catch (Exception e) {
				message = "netconnection_error";
				Log.e("Exception10", e.toString());

			}

			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message msg = Message.obtain();
			msg.obj = result;
			booktaxiHandler.sendMessage(msg);

		}
	}

	/**
	 * Android calls this once per id until removeDialog, so each button ends with removeDialog.
	 * That way the next showDialog rebuilds the dialog with the current alertmessage.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// Yes drops the cancelled drivers, stops poll result handling and asks for a reorder,
		// which restarts this screen. No keeps the other drivers when more than one is assigned;
		// otherwise it cancels the whole trip.
		case Constant.CANCEL_BY_DRIVER_DIALOG:
			dialog = new AlertDialog.Builder(GetDriverLocation.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(alertmessage)
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									checkDriverDoneOnboard(canceledDriverId);
					
									IS_WHILE_RUNNING = false;
									
									makeReorderToyourTripAsync task = new makeReorderToyourTripAsync();
									task.execute();

								}
							})

					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Log.v("No: ", "");

									if (idArrayList.size() > 1) {
										checkDriverDoneOnboard(canceledDriverId);

									} else {
										setResult(RESULT_OK);

										IS_WHILE_RUNNING = false;
										CancelTrip asynCanceltrip = new CancelTrip();
										asynCanceltrip.execute();

									}
									dialog.dismiss();
									removeDialog(Constant.CANCEL_BY_DRIVER_DIALOG);
								}
							}).create();

			break;
		case 111:
			dialog = new AlertDialog.Builder(GetDriverLocation.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name).setMessage(alertmessage)
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							removeDialog(111);

						}
					}).create();

			break;

		// Try again resets the dialog flags and restarts the 90 s countdown, which ends in
		// GetOrderStatus for the stored booking id. noOfTaxi and typeoftaxi are recomputed from
		// Constant for a booking through BookTaxiAsync.
		case Constant.DAILOG_CHANGE_ORDER:
			dialog = new AlertDialog.Builder(GetDriverLocation.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name).setMessage(alertmessage)
					.setCancelable(false)
					.setPositiveButton("Try again", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							tripWaitLayout.setVisibility(View.VISIBLE);

							if (Constant.IS_ORDER_FOR_TWOTAXI == 1) {
								noOfTaxi = 2;
							} else {
								noOfTaxi = 1;
							}

							if (Constant.IS_HYBRID_IS_TICKED == 1) {
								typeoftaxi = "hybrid";
							} else if (Constant.IS_VAN_IS_TICKED == 1) {
								typeoftaxi = "van";
							} else {
								typeoftaxi = "";
							}
							isCANCELDRIVER_DIALOG_SHOW = 0;
							isTAXIRANGE_DIALOG_SHOW = 0;

							tripWaitLayout.setVisibility(View.VISIBLE);
							toltalTime = 90;
							timer = new Timer();

							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									Message message = new Message();
									message.obj = "timer_sucess";
									timerHandler.sendMessage(message);

								}
							}, 1000, 1000);

						}
					})

					.setNeutralButton("Change Order",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Change Order clears the stored order and then runs
									// ChangeTrip, which cancels on the server and closes the
									// screen.
									if (timer != null) {
										timer.cancel();
										timer = null;
									}
									mTaxiSharedpreferences.setOrderStatus("0");
									mTaxiSharedpreferences.setOrderDetails(null);

									Constant.taxi_type = "all";
									Constant.ISCREDIT_CARD = 0;
									new ChangeTrip().execute();
									dialog.dismiss();
									removeDialog(Constant.DAILOG_CHANGE_ORDER);
								}
							})

					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							setResult(RESULT_OK);
							mTaxiSharedpreferences.setOrderStatus("0");
							mTaxiSharedpreferences.setOrderDetails(null);

							Constant.taxi_type = "all";
							Constant.ISCREDIT_CARD = 0;
							CancelTrip asynCanceltrip = new CancelTrip();
							asynCanceltrip.execute();
							dialog.dismiss();
							removeDialog(Constant.DAILOG_CHANGE_ORDER);

						}
					}).create();

			break;
		// Before the arrival Ok, Yes sends answer 1, the customer still needs the cab. After the
		// arrival Ok, Yes starts off-board timing instead. Cancel sends answer 0 only before the
		// Ok, and then drops the driver or ends the order.
		case Constant.DIALOG_NO_SHOW_REPLY:
			dialog = new AlertDialog.Builder(GetDriverLocation.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(alertmessage)
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (!isOkCLICKED) {
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								noShowResponse = 1;
								noShowResponseToDriverAsync asyncNoShowmessage = new noShowResponseToDriverAsync();
								asyncNoShowmessage.execute();
							} else {
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								doForOnBoard();
							}
						}
					})

					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (!isOkCLICKED) {
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								noShowResponse = 0;
								noShowResponseToDriverAsync asyncNoShowmessage = new noShowResponseToDriverAsync();

								asyncNoShowmessage.execute();

								if (idArrayList.size() > 1) {
									reDrawPinForNOSHOW(noShowDriverID);
								} else {
									mTaxiSharedpreferences.setOrderStatus("0");
									mTaxiSharedpreferences.setOrderDetails(null);

									Constant.taxi_type = "all";
									Constant.ISCREDIT_CARD = 0;
									setResult(RESULT_OK);
									finish();
								}

							} else {

								if (idArrayList.size() > 1) {
									reDrawPinForNOSHOW(noShowDriverID);
								} else {
									setResult(RESULT_OK);
									mTaxiSharedpreferences.setOrderStatus("0");
									mTaxiSharedpreferences.setOrderDetails(null);

									Constant.taxi_type = "all";
									Constant.ISCREDIT_CARD = 0;

									finish();
								}

							}
							dialog.dismiss();
							removeDialog(Constant.DIALOG_NO_SHOW_REPLY);

						}
					}).create();

			break;

		// Ok stops the 70 s arrival wait if that wait started, marks the arrival as acknowledged,
		// and confirms it to the server.
		case Constant.DIALOG_TAXI_IN_RANGE:
			dialog = new AlertDialog.Builder(GetDriverLocation.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name).setMessage(alertmessage)
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									if (isTaxiRangeTimerStart) {
										isTaxiRangeTimerStart = false;
										if (timer != null) {
											timer.cancel();
											timer = null;
										}
									}
									isOkCLICKED = true;

									confirmArivalStatus asynTaxiStatus = new confirmArivalStatus();
									asynTaxiStatus.execute();
									dialog.dismiss();
									removeDialog(Constant.DIALOG_TAXI_IN_RANGE);
								}
							}).create();
			break;
		// Ok stops the off-board check if it is running, turns off poll work and opens OnBoard for
		// the driver at idcounter. onActivityResult moves on to the next driver after each
		// RESULT_OK.
		case Constant.DIALOG_ONBOARD:
			dialog = new AlertDialog.Builder(GetDriverLocation.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name).setMessage(alertmessage)
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									if (ISUNLOADED_BYDRIVER) {
										ISUNLOADED_BYDRIVER = false;
										if (isTimerStartForOffBoard) {
											isTimerStartForOffBoard = false;
											if (timer != null) {
												timer.cancel();
												timer = null;
											}
										}
									}
									isgetDriverLocation = false;

									Intent intent = new Intent(GetDriverLocation.this,OnBoard.class);
									intent.putExtra("driverid",
											idArrayList.get(idcounter).getId().toString());
									startActivityForResult(intent, Constant.REQUESTCODE_ONBOARD);
									dialog.dismiss();
									removeDialog(Constant.DIALOG_ONBOARD);
								}
							}).create();
			break;
		// A dispatcher cancel ends the whole trip through CancelTrip with the form text as the
		// reason.
		case Constant.DIALOG_FOR_CANCELED_BY_DISPATCHER:
			dialog = new AlertDialog.Builder(GetDriverLocation.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name).setMessage(alertmessage)
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									CancelTrip asynCancelDriver = new CancelTrip();
									asynCancelDriver.execute();
									dialog.dismiss();
									removeDialog(Constant.DIALOG_FOR_CANCELED_BY_DISPATCHER);
								}
							}).create();
			break;

		// View opens Messageing without a result, so polling is not turned back on from there.
		case Constant.DIALOG_PUSH_MESSAGING:
			dialog = new AlertDialog.Builder(GetDriverLocation.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(alertmessage)
					.setCancelable(false)
					.setPositiveButton("view", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									Intent intent = new Intent(GetDriverLocation.this,Messageing.class);
									startActivity(intent);

								}
							})

					.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									dialog.dismiss();
									removeDialog(Constant.DIALOG_PUSH_MESSAGING);

								}
							}).create();

			break;
		}

		return dialog;
	}

	public void callFromBraodcastforMessging() {

		alertmessage = "Message received.";
		showDialog(Constant.DIALOG_PUSH_MESSAGING);

	}

	/**
	 * Marks the driver's bean as handled so the poll does not raise the same cancel again. The
	 * dialog opens only if the first polled entry is this driver and no cancel dialog has been
	 * shown since the last rebooking.
	 */
	public void driverRejectTrip(String id) {

		if (!Constant.ISMESSAGEACTIVITY_INPAUSE) {
			Toast.makeText(GetDriverLocation.this,"Driver reject your trip. Back to trip page to answer",Toast.LENGTH_SHORT).show();
		}

		for (int i = 0; i < driverStatusList.size(); i++) {
			if (driverStatusList.get(i).getId().contains(id)) {
				CheckDriverStatusBean checkDriverStatusItem = driverStatusList.get(i);

				if (checkDriverStatusItem.getIsCancel() != 2) {
					checkDriverStatusItem.setIsCancel(2);
				}

			}
		}

		int driverLocListSize = getDriverLocationList.size();
		// only the first entry of the location list is compared
		if (driverLocListSize > 0 && getDriverLocationList.get(0).getDriverId()
				.equalsIgnoreCase(id)) {
			canceledDriverId = id;
			if (idArrayList.size() > 0) {
				if (idArrayList.size() > 1) {

					if (isCANCELDRIVER_DIALOG_SHOW == 0) {
						isCANCELDRIVER_DIALOG_SHOW = 1;
						alertmessage = "order cancel by driver" + 1
								+ "\"sorry had a problem\" " +

								"would you like book another taxi?";
						showDialog(Constant.CANCEL_BY_DRIVER_DIALOG);
					}
				} else {
					if (isCANCELDRIVER_DIALOG_SHOW == 0) {
						isCANCELDRIVER_DIALOG_SHOW = 1;
						alertmessage = "Order Cancelled by driver.. "
								+ "\"Sorry Had A Problem.\" "
								+ "Would you like book another taxi?";
						showDialog(Constant.CANCEL_BY_DRIVER_DIALOG);
					}
				}
			}

		}

	}

	/**
	 * For each assigned id contained in the no-show list, the current and pickup or destination
	 * markers are redrawn and the id is removed.
	 */
	private void reDrawPinForNOSHOW(String id) {

		String[] ids = id.split(",");
		for (int i = 0; i < idArrayList.size(); i++) {
			for (int j = 0; j < ids.length; j++) {
				if (idArrayList.get(i).getId().contains(ids[j])) {
					if (isONBOARD_DONE == 1) {
						drawCurrentLocationLocationPoint();
						drawdestinationLocationPoint();
					} else {
						drawCurrentLocationLocationPoint();
						drawPickupLocationLocationPoint();
					}

					idArrayList.remove(i);
					break;
				}

			}
		}

	}

	/**
	 * Storing status "2" and the receiver id lets onCreate restore tracking if the screen is
	 * rebuilt. The first acceptance raises pushCounter from 1 to 2 and shows the header; a later
	 * one with pushCounter at 2 hides the wait panel and stops the countdown.
	 */
	public void driverAcceptMyRequest(String receiverId) {

		mTaxiSharedpreferences.setOrderStatus("2");
		showDriverButton.setVisibility(View.VISIBLE);
		mTaxiSharedpreferences.saveRecieverId(receiverId);

		if (isMorepass == 1) {

			if (pushCounter != 2) {
				pushCounter = pushCounter + 1;
				if (isDriverVisible) {
					driverDetailLayout.setVisibility(View.VISIBLE);
				} else {
					driverDetailLayout.setVisibility(View.GONE);
				}
			} else {
				tripWaitLayout.setVisibility(View.GONE);
				if (timer != null) {
					timer.purge();
					timer.cancel();
					timer = null;
				}
			}
		} else {
			try {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			} catch (Exception e) {
				Log.e("Exception3", e.toString());

			}

		}

		// The receiver id is added when it differs from the stored ids. For example, [5] with
		// receiver 8 becomes [5, 8], while [5] with receiver 5 stays unchanged.
		if (idArrayList.size() == 0) {
			DriverIdBean driverid = new DriverIdBean(receiverId);
			idArrayList.add(driverid);
		} else {
			for (int i = 0; i < idArrayList.size(); i++) {
				if (!idArrayList.get(i).getId().equals(receiverId)) {
					DriverIdBean driverid = new DriverIdBean(receiverId);
					idArrayList.add(driverid);
				}
			}
		}

		mLocalStoreHelper.saveDriverID(idArrayList);
		Constant.driverListSize = idArrayList.size();
		isgetDriverLocation = true;
		// Polling starts only on the first acceptance, whichever path gets there first.
		if (isGETDRIVERSERVERICERUNNING == 0) {
			isGETDRIVERSERVERICERUNNING = 1;
			arrayTostring(idArrayList);
		}
		isTripStart = 1;
		mTaxiSharedpreferences.saveIsTripStartStatus(isTripStart);

	}

	/**
	 * Marks the matching bean as handled so the poll does not raise the same no-show again. It
	 * then shows the no-show dialog with its 20 s auto-reply unless that dialog is flagged as
	 * shown.
	 */
	public void driverCancelTripWithNoshow(String receiverid) {

		if (!Constant.ISMESSAGEACTIVITY_INPAUSE) {
			Toast.makeText(GetDriverLocation.this,"Driver did not find you. Back to Trip page to answer",Toast.LENGTH_SHORT).show();
		}
		noShowDriverID = receiverid;
		for (int i = 0; i < driverStatusList.size(); i++) {
			if (driverStatusList.get(i).getId().contains(noShowDriverID)) {
				CheckDriverStatusBean checkDriverStatusItem = driverStatusList.get(i);

				if (checkDriverStatusItem.getIsNoShow() != 2) {
					checkDriverStatusItem.setIsNoShow(2);
				}

			}
		}

		if (isNOSHOW_DIALOG_SHOW == 0) {
			alertmessage = "Driver can not find you, you still need cab?";
			showDialog(Constant.DIALOG_NO_SHOW_REPLY);

			timerToDismissNoShowDialog();

		}

	}

	/**
	 * Marks the driver's completion as handled, stops the route timer and opens the rating dialog.
	 * ISUNLOADED_BYDRIVER is not set here, so that dialog leaves timer running.
	 */
	public void unLoadedByDriver(String driverId) {

		if (!Constant.ISMESSAGEACTIVITY_INPAUSE) {
			Toast.makeText(GetDriverLocation.this,"Trip Completed.Please rate your driver. Back to Trip page rate your driver.",Toast.LENGTH_SHORT).show();
		}

		for (int i = 0; i < driverStatusList.size(); i++) {
			if (driverStatusList.get(i).getId().contains(driverId)) {
				CheckDriverStatusBean checkDriverStatusItem = driverStatusList.get(i);

				if (checkDriverStatusItem.getIsTripCompete() != 2) {
					checkDriverStatusItem.setIsTripCompete(2);
				}

			}
		}
		alertmessage = "Trip Completed.Please rate your driver.";
		if (timerRefreshDriverLocation != null) {
			timerRefreshDriverLocation.cancel();
			timerRefreshDriverLocation = null;
		}
		 showDialog(Constant.DIALOG_ONBOARD);

	}

	public void driverInrange() {
		if (!Constant.ISMESSAGEACTIVITY_INPAUSE) {
			Toast.makeText(GetDriverLocation.this, "Driver  in range, Back to Trip page to answer",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Ok asks the server to reorder Constant.TRIP_ID. Only a parsed "1" sets DRIVER_CRASH_REORDER,
	 * clears the order and returns RESULT_OK. Any other answer, or an exception, leaves the screen
	 * as it was.
	 */
	public void driverCrashed() {
		Log.v("crashed", "crashed3");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("RideCo");
		builder.setMessage("Driver App crashed due to network problem. \nWe are re-sending the order to the driver.");
		builder.setCancelable(false);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
						boolean result = false;

						@Override
						protected Void doInBackground(Void... params) {
							try {
								ServerMethods serverMethod = new ServerMethods();
								String response = serverMethod
										.requestReorder(Constant.TRIP_ID);
								String success = new ParsingClass()
										.getReorderSuccess(response);
								Log.v("crashed", "crash res: " + response);
								if (success.equals("1")) {
									result = true;

								} else {
									result = false;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result1) {
							if (result) {
								Constant.DRIVER_CRASH_REORDER = true;
								Constant.taxi_type = "all";
								Constant.ISCREDIT_CARD = 0;
								mTaxiSharedpreferences.setOrderStatus("0");
								mTaxiSharedpreferences.setOrderDetails(null);

								setResult(RESULT_OK);
								finish();
							}

						}
					};
					task.execute();

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Exception 14", "Crash Reorder..... " + e.toString());
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * A one-shot 20 000 ms task that replaces the handle in timer. noShowHandler then runs on the
	 * main thread.
	 */
	private void timerToDismissNoShowDialog() {
		timer = new Timer();

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				noShowHandler.sendEmptyMessage(1);

			}
		}, 20000);
	}

	/**
	 * canceledDriverIds is a comma-joined id list. When only one driver is assigned, polling
	 * stops. Each matched driver is dropped from both lists. A driver that had arrived gets the
	 * destination redrawn and the pending timer stopped; a driver that cancelled gets the pickup
	 * redrawn.
	 */
	private void checkDriverDoneOnboard(String canceledDriverIds) {
		String[] ids = canceledDriverIds.split(",");
		int driverstatusListSize = driverStatusList.size();
		
		if (idArrayList.size() == 1) {
			isgetDriverLocation = false;
		}
		
		for (int i = 0; i < idArrayList.size(); i++) {
			for (int j = 0; j < ids.length; j++) {
				if (idArrayList.get(i).getId().contains(ids[j])) {
					idArrayList.remove(i);
					break;
				}
			}
		}

		driverDetailLayout.setVisibility(View.GONE);

		Constant.driverListSize = idArrayList.size();

		if (driverStatusList != null && driverstatusListSize > 0) {
			
			for (int m = 0; m < driverStatusList.size(); m++) {
				for (int k = 0; k < ids.length; k++) {
					if (driverStatusList.get(m).getId().contains(ids[k])) {

						if (driverStatusList.get(m).getIsNear() == 2) {

							drawCurrentLocationLocationPoint();
							drawdestinationLocationPoint();
							if (timer != null) {
								timer.cancel();
								timer = null;
							}

							driverStatusList.remove(m);
						} else if (driverStatusList.get(m).getIsCancel() == 2) {

							drawCurrentLocationLocationPoint();
							drawPickupLocationLocationPoint();

							driverStatusList.remove(m);
						}

					}
				}
			}
		}

	}

	/**
	 * Clears both flags so that late task results skip the UI, stops all three timers and
	 * unregisters each receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		IS_WHILE_RUNNING = false;
		isgetDriverLocation = false;
		if (timerUpdateDriverLocation != null) {
			timerUpdateDriverLocation.cancel();
			timerUpdateDriverLocation = null;
		}
		if (timerRefreshDriverLocation != null) {
			timerRefreshDriverLocation.cancel();
			timerRefreshDriverLocation = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		unregisterReceiver(mydriverbroadCast);
		unregisterReceiver(mybraod);
		unregisterReceiver(mMyDriverCancelNoShowBroadcast);
		unregisterReceiver(mMyMessageingBroadcast);
		unregisterReceiver(mUnloadedByDriverBroadcast);
		unregisterReceiver(mDriverReachedBroadcast);
		unregisterReceiver(mDrivercCrashedBroadcast);

	}

	/**
	 * The poll timer keeps firing, but its ticks do nothing until onResume sets IS_WHILE_RUNNING
	 * again. The route timer stops here and only arrayTostring starts it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isgetDriverLocation = false;
		IS_WHILE_RUNNING = false;
		if (timerRefreshDriverLocation != null) {
			timerRefreshDriverLocation.cancel();
			timerRefreshDriverLocation = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		IS_WHILE_RUNNING = false;
		if (timerRefreshDriverLocation != null) {
			timerRefreshDriverLocation.cancel();
			timerRefreshDriverLocation = null;
		}
	}

	/**
	 * Back is ignored, so this screen closes only through the cancel, reorder, rating or no-show
	 * paths.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Replays at most one pending push, checked in the order accept, driver cancel, no-show,
	 * message, unloaded. Each flag is cleared before it is handled. onResume follows onRestart and
	 * repeats the same checks, but finds the flag already cleared.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Constant.ISACTIVITYIN_BAKGROUND = false;
		if (!Constant.BookTaxionPause) {
			if (Constant.from_push_DRIEVER_ACCEPT_ORDER == 1) {
				Constant.from_push_DRIEVER_ACCEPT_ORDER = 0;
				Constant.mNotificationManager
						.cancelAll();

				String driverAcceptId = mTaxiSharedpreferences.getAcceptDriverID();
				driverAcceptMyRequest(driverAcceptId);
			} else if (Constant.from_push_DRIVER_CANCEL == 1) {
				Constant.from_push_DRIVER_CANCEL = 0;
				Constant.mNotificationManager
						.cancelAll();
				String cancelDriverId = mTaxiSharedpreferences.getCancelDriverID();
				driverRejectTrip(cancelDriverId);

			} else if (Constant.from_push_DRIVER_CANCEL_WITH_NOSHOW == 1) {
				Constant.from_push_DRIVER_CANCEL_WITH_NOSHOW = 0;
				Constant.mNotificationManager.cancelAll();
				String idForNoshow = mTaxiSharedpreferences.getCancelWithNoShowDriverID();
				driverCancelTripWithNoshow(idForNoshow);

			} else if (Constant.from_push_MESSAGE == 1) {
				Constant.from_push_MESSAGE = 0;
				Constant.mNotificationManager.cancelAll();
				callFromBraodcastforMessging();

			} else if (Constant.from_push_unloaded == 1) {
				// Clears only the flag and the notifications; the rating flow comes from the poll
				// or from unLoadedByDriver.
				Constant.from_push_unloaded = 0;
				Constant.mNotificationManager.cancelAll();

			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Turns poll work back on for the poll timer that is still running, then replays pending
	 * pushes the same way onRestart does.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isgetDriverLocation = true;
		IS_WHILE_RUNNING = true;
		
		Constant.ISACTIVITYIN_BAKGROUND = false;
		if (!Constant.BookTaxionPause) {
			if (Constant.from_push_DRIEVER_ACCEPT_ORDER == 1) {
				Constant.from_push_DRIEVER_ACCEPT_ORDER = 0;
				Constant.mNotificationManager.cancelAll();

				String driverAcceptId = mTaxiSharedpreferences.getAcceptDriverID();
				driverAcceptMyRequest(driverAcceptId);
			} else if (Constant.from_push_DRIVER_CANCEL == 1) {
				Constant.from_push_DRIVER_CANCEL = 0;
				Constant.mNotificationManager.cancelAll();

				String cancelDriverId = mTaxiSharedpreferences.getCancelDriverID();
				driverRejectTrip(cancelDriverId);

			} else if (Constant.from_push_DRIVER_CANCEL_WITH_NOSHOW == 1) {
				Constant.from_push_DRIVER_CANCEL_WITH_NOSHOW = 0;
				Constant.mNotificationManager.cancelAll();

				String idForNoshow = mTaxiSharedpreferences.getCancelWithNoShowDriverID();
				driverCancelTripWithNoshow(idForNoshow);

			} else if (Constant.from_push_MESSAGE == 1) {
				Constant.from_push_MESSAGE = 0;
				Constant.mNotificationManager.cancelAll();
				callFromBraodcastforMessging();

			} else if (Constant.from_push_unloaded == 1) {
				Constant.from_push_unloaded = 0;
				Constant.mNotificationManager.cancelAll();

			}
		}
	}

	/**
	 * Schedules the repeating off-board distance check in timer. With no travel estimate the first
	 * check comes after 900 000 ms, 15 minutes. Otherwise it comes after the estimate in seconds;
	 * for example, 600 gives 600 000 ms. Either way it repeats every
	 * DEFAULT_TIMER_TO_CHECK_CUS_DRIVER_DISTANCE seconds, and with an estimate of 0 or less no
	 * timer is set.
	 */
	private void doForOnBoard() {
		isOkCLICKED = false;
		isTimerStartForOffBoard = true;

		if (totalTravelTime.equalsIgnoreCase("0")) {

			timer = new Timer();

			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.obj = "off_board_sucesss";
					offBoardTimerHandler.sendMessage(message);
				}
			}, 900000,
					Constant.DEFAULT_TIMER_TO_CHECK_CUS_DRIVER_DISTANCE * 1000);

		} else {
			if (Constant.OFF_BOARD_TIMER_WITH_DESTINATION > 0) {

				timer = new Timer();

				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						Message message = new Message();
						message.obj = "off_board_sucesss";
						offBoardTimerHandler.sendMessage(message);
					}
				}, Constant.OFF_BOARD_TIMER_WITH_DESTINATION * 1000,
						Constant.DEFAULT_TIMER_TO_CHECK_CUS_DRIVER_DISTANCE * 1000);

			}

		}

	}

	private Handler offBoardButtonHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			offBoardTimer.cancel();
			offBoardTimer.purge();
		}
	};

	/**
	 * Each tick converts the stored miles to metres; for example, 0.5 miles gives 804. Drivers at
	 * or beyond OFFBOARD_DISTANCE_FOR_CUSTOMER_DRIVER that are not yet marked get mark 2, and
	 * their ids are appended to stringbuid, which keeps its contents across ticks. Only when every
	 * driver is marked on the same tick does the timer stop and the journey get reported as
	 * complete.
	 */
	private Handler offBoardTimerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int noOfDriverToOffboard = 0;
			String message = msg.obj.toString();
			if (message.equalsIgnoreCase("off_board_sucesss")) {

				int size = driverStatusList.size();
				for (int i = 0; i < size; i++) {

					if (driverStatusList.get(i).getDistace() != null) {

						// miles to meters
						double distanceInMiles = Double.parseDouble(driverStatusList.get(i).getDistace());
						int destance = (int) (distanceInMiles * 1609.3);

						if (destance >= Constant.OFFBOARD_DISTANCE_FOR_CUSTOMER_DRIVER) {

							if (driverStatusList.get(i).getIsOFFBoard() == 0) {
								noOfDriverToOffboard++;
								driverStatusList.get(i).setIsOFFBoard(2);
								if (i != size - 1) {
									stringbuid.append(driverStatusList.get(i).getId() + ",");
								} else {
									stringbuid.append(driverStatusList.get(i).getId());
								}

							}

						}

					}
				}
				if (noOfDriverToOffboard == size) {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}

					setJourneyComplet(mTaxiSharedpreferences.getCustomerId(), 
							mTaxiSharedpreferences.getTaxiBookingRequestId(),
							stringbuid.toString());

				}
			} else if(message.equalsIgnoreCase("journey_complete_success")) {
				// A code of "1" stops the route timer and opens the rating dialog. The error
				// messages that setJourneyComplet may send have no branch here.
				if (sucesscode.equals("1")) {
					if(timerRefreshDriverLocation != null){
						timerRefreshDriverLocation.cancel();
						timerRefreshDriverLocation = null;	
					}
					
					alertmessage = "Trip Compteted.Please rate your driver.";
					showDialog(Constant.DIALOG_ONBOARD);

				}

			}
			

		}
	};

	/**
	 * Runs when the countdown ends. It fetches each driver's status for the booking, fills
	 * idArrayList and starts polling, or offers to change the order when no driver accepted.
	 */
	class GetOrderStatus extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... reqIds) {
			Log.v("id", reqIds[0]);
			String message;
			try {

				ServerMethods serverMethod = new ServerMethods();
				String json_data = serverMethod.getRequestStatusFromServer(reqIds[0]);
				Log.e("getRequestStatusFromServer Response", json_data);

				if (json_data != null) {
					checkRequestStatusList = parser.getRequesStaus(json_data);
					// This log reads entry 0, so an empty status list ends in the catch as
					// "netconnection_error". A null response keeps the previous list.
					Log.e("Status 2", checkRequestStatusList.get(0).getStatus());
					Log.v("RequestStatusList size:", "" + checkRequestStatusList.size());
				}

				if (checkRequestStatusList == null) {
					message = "booktaxierror";
				} else {
					message = "success_reqId";
				}

			} catch (Exception e) {

				message = "netconnection_error";
				Log.e("Exception5", e.toString());
			}

			Log.v("Message: ", message);
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equalsIgnoreCase("success_reqId")) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				int size = checkRequestStatusList.size();
				if (idArrayList.size() == 0) {
					for (int m = 0; m < size; m++) {
						String status = checkRequestStatusList.get(m).getStatus().toString();
						// With no known ids, statuses "1", "6" and "2" all count as accepting.
						// With ids already known, only "1" adds new drivers.
						if (status.equals("1") || status.equals("6") || status.equals("2")) {
							Log.v("Driver Accpet", "");
							DriverIdBean driverid = new DriverIdBean(
									checkRequestStatusList.get(m).getDriverId());
							Log.v("driver id:", "" + driverid);
							idArrayList.add(driverid);
						}
					}
				} else {
					for (int k = 0; k < idArrayList.size(); k++) {
						for (int i = 0; i < size; i++) {
							if (!idArrayList.get(k).getId()
									.contains(checkRequestStatusList.get(i).getDriverId())
									&& checkRequestStatusList.get(i).getStatus().toString().equals("1")) {
								DriverIdBean driverid = new DriverIdBean(checkRequestStatusList.get(i).getDriverId());
								Log.v("driver id:", "" + driverid);
								idArrayList.add(driverid);
							}
						}
					}
				}
				Log.v("Array list size updated:", " " + idArrayList.size());

				if (idArrayList.size() > 0) {
					mLocalStoreHelper.deleteDriverList();
					mLocalStoreHelper.saveDriverID(idArrayList);

					if ((isOrder_TwoTaxi == 1)
							&& (idArrayList.size() == 1)) {
						Toast.makeText(GetDriverLocation.this,
								"you are responded by only 1 driver!!",
								Toast.LENGTH_SHORT).show();
						tripWaitLayout.setVisibility(View.GONE);
						if (timer != null) {
							timer.purge();
							timer.cancel();
							timer = null;
						}
					}
					isTripStart = 1;
					mTaxiSharedpreferences.saveIsTripStartStatus(isTripStart);
					if (isGETDRIVERSERVERICERUNNING == 0) {
						isGETDRIVERSERVERICERUNNING = 1;
						arrayTostring(idArrayList);
					}

				} else {
					tripWaitLayout.setVisibility(View.GONE);
					if (timer != null) {
						timer.purge();
						timer.cancel();
						timer = null;
					}
					alertmessage = "No taxi found... Please change order!!";
					showDialog(Constant.DAILOG_CHANGE_ORDER);
				}
			} else if (result.equalsIgnoreCase("response_error")) {
				Toast.makeText(GetDriverLocation.this,GetDriverLocation.this.getString(R.string.response_error),Toast.LENGTH_SHORT).show();

			} else if (result.equalsIgnoreCase("netconnection_error")) {
				Toast.makeText(GetDriverLocation.this,GetDriverLocation.this.getString(R.string.interner_warning),Toast.LENGTH_SHORT).show();

			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each RESULT_OK from OnBoard moves idcounter on and opens OnBoard for the next assigned
		// driver; for example, after driver 0 is rated, driver 1 is opened.
		if (requestCode == Constant.REQUESTCODE_ONBOARD) {

			if (resultCode == RESULT_OK) {
				idcounter = idcounter + 1;
				Intent intent = new Intent(GetDriverLocation.this, OnBoard.class);
				intent.putExtra("driverid",
						idArrayList.get(idcounter).getId().toString());
				startActivityForResult(intent, Constant.REQUESTCODE_ONBOARD);

			}
		}else if(requestCode == Constant.REQUESTCODE_FORMESSAGING){
			// Returning from messaging turns poll work back on. arrayTostring replaces the poll
			// timer and starts a new route timer.
			if(resultCode == RESULT_OK){
				
				Constant.IN_MESSAGING_ACTIVITY = false;
				isgetDriverLocation = true;

				arrayTostring(idArrayList);
			}
		}

	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
	 * needed.
	 */
	private void makeCall(String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + number));
		startActivity(intent);
	}

	/**
	 * Sends the journey-complete call on a plain thread. The outcome goes to offBoardTimerHandler
	 * as "journey_complete_success", "response_error" or "netconnection_error".
	 */
	public void setJourneyComplet(String cid, String requestid, final String driverId) {

		runable = new Runnable() {

			@Override
			public void run() {
				Message message = Message.obtain();

				try {
					ServerMethods serverMethods = new ServerMethods();
					String json_data = serverMethods.journyCompleteServer(cid, requestid, driverId);

					sucesscode = parser.getFavUnfav(json_data);
					if (sucesscode != null) {

						message.obj = "journey_complete_success";
						offBoardTimerHandler.sendMessage(message);
						
					} else {
						message.obj = "response_error";
						offBoardTimerHandler.sendMessage(message);
					}

				} catch (Exception e) {

					message.obj = "netconnection_error";
					offBoardTimerHandler.sendMessage(message);
					Log.e("Exception4", e.toString());
				}

			}
		};

		new Thread() {
			@Override
			public void run() {
				runable.run();
			}
		}.start();

	}

	/**
	 * Asks the server to reorder after a driver cancelled. On success it sets order status "1" and
	 * restarts this activity with "from" set to 1 and the current booking strings, so onCreate
	 * reads them again.
	 */
	class makeReorderToyourTripAsync extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... v) {
			String message;
			try {

				ServerMethods serverMethod = new ServerMethods();

				String json_data = serverMethod
						.postReorderToServer(canceledDriverId,
								mTaxiSharedpreferences.getTaxiBookingRequestId());
				Log.i("response string ", json_data);
				if (json_data != null) {

					 bookedTaxirequestId = parser
					.getBookingTaxiRequestID(json_data);

				}

				if (bookedTaxirequestId == null) {
					message = "booktaxierror";
				} else {
					message = "REBOOKING_SUCCESS";
				}

			} catch (Exception e) {

				message = "netconnection_error";
				Log.e("Exception9", e.toString());

			}

			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equalsIgnoreCase("REBOOKING_SUCCESS")) {
				
				isCANCELDRIVER_DIALOG_SHOW = 0;
				isNOSHOW_DIALOG_SHOW = 0;
				pushCounter = 0;
				isFirstTime = 0;

				mTaxiSharedpreferences.setOrderStatus("1");
				
				Intent intent = new Intent(GetDriverLocation.this,GetDriverLocation.class);
				intent.putExtra("noofpassenger", String.valueOf(1));
				intent.putExtra("pickup", pickupAddress);
				intent.putExtra("destination", destinationAddress);
				intent.putExtra("pickuptime", pickupTime);
				intent.putExtra("totalTravelTime", totalTravelTime);
				intent.putExtra("estimatedtripfare", tripEstimatedFare);
				intent.putExtra("from", 1);
				intent.putExtra("estimated", "estmated");
				intent.putExtra("isFlatRate", isFlatRate);
				// Finishing before starting means this instance is gone when the new one registers
				// its receivers again.
				finish();
				startActivity(intent);
			} else if (result.equalsIgnoreCase("booktaxierror")) {
				Toast.makeText(GetDriverLocation.this,
						GetDriverLocation.this
								.getString(R.string.response_error),
						Toast.LENGTH_SHORT).show();

			} else if (result.equalsIgnoreCase("netconnection_error")) {
				Toast.makeText(GetDriverLocation.this,
						GetDriverLocation.this
								.getString(R.string.interner_warning),
						Toast.LENGTH_SHORT).show();

			}

		}
	}

	/**
	 * noShowAnswer is the answer sent with the no-show reply; noShowHandler passes 0. Only failures
	 * are reported, as "netconnection_error" to mHandler.
	 */
	private void noShowResponseToDriver(final String taxirequestid, final String driverId, final int noShowAnswer) {

		runable = new Runnable() {

			@Override
			public void run() {
				Message message = Message.obtain();

				try {
					ServerMethods serverMethod = new ServerMethods();
					serverMethod.noShowResponseServer(taxirequestid, driverId, noShowAnswer);

				} catch (Exception e) {

					message.obj = "netconnection_error";
					mHandler.sendMessage(message);
					Log.e("Exception12", e.toString());
				}

			}
		};

		new Thread() {
			@Override
			public void run() {
				runable.run();
			}
		}.start();

	}

	/**
	 * Sends noShowResponse, which the dialog sets to 1 for Yes and 0 for Cancel, for
	 * noShowDriverID. message stays empty on success, so onPostExecute forwards only failures to
	 * mHandler.
	 */
	class noShowResponseToDriverAsync extends AsyncTask<Void, Void, String> {
		String message = "";
		@Override
		protected String doInBackground(Void... v) {
			
			try {

				ServerMethods serverMethod = new ServerMethods();

				String json_data = serverMethod
						.noShowResponseServer(
								mTaxiSharedpreferences
										.getTaxiBookingRequestId(),
								noShowDriverID, noShowResponse);
				Log.e("response noShowResponseToDriver", json_data);
				
			} catch (Exception e) {

				message = "netconnection_error";
				Log.e("Exception11", e.toString());

			}

			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.equals("netconnection_error")){
				Message message = Message.obtain();
				message.obj = result;
				mHandler.sendMessage(message);
			}

		}
	}

	/**
	 * Every 10 000 ms, on the main thread through handler, this draws the route from the first
	 * polled driver to the pickup. Once the customer is on board it clears the map and stops
	 * itself. An empty location list makes get(0) throw, and the catch logs it and skips that
	 * tick.
	 */
	private void refreshDriverLocation() {
		final Handler handler = new Handler();
		timerRefreshDriverLocation = new Timer();
		// redraws the route between driver and target every 10 seconds
		TimerTask doAsynchronousTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						try {
							if (isONBOARD_DONE == 1) {
								mMap.clear();
								timerRefreshDriverLocation.cancel();
								timerRefreshDriverLocation.purge();
								timerRefreshDriverLocation = null;
							} else {
								fromPosition = new LatLng(Double.valueOf(getDriverLocationList.get(0).getLatitude()),
										Double.valueOf(getDriverLocationList.get(0).getLongitude()));
								LatLng destinations = null;
								Log.v("Update Driver", "Size  " + String.valueOf(getDriverLocationList.size()));
								if (isONBOARD_DONE == 1) {
									if (destinationAddress.equalsIgnoreCase("")) {
										destinations = new LatLng(Double.valueOf(getDriverLocationList.get(0).getLatitude()),
												Double.valueOf(getDriverLocationList.get(0).getLongitude()));
									} else {
										destinations = new LatLng(Constant.DESTINATION_LOCATION_LATITUDE,Constant.DESTINATION_LOCATION_LONGITUDE);
									}
								} else {
									destinations = new LatLng(pickuplati, pickuplongi);
								}
								toPosition = destinations;
								Log.v("Update Driver", "In Timer Task   "
										+ fromPosition + "   " + toPosition);
								mMap.setMyLocationEnabled(true);
								mMap.getUiSettings().setZoomControlsEnabled(true);
								mMap.getUiSettings().setCompassEnabled(true);
								mMap.getUiSettings().setMyLocationButtonEnabled(true);
								mMap.getUiSettings().setAllGesturesEnabled(	true);
								mMap.setTrafficEnabled(true);
								// Traffic, controls and zoom 15 are applied again on every tick,
								// so a manual zoom lasts only until the next redraw.
								mMap.animateCamera(CameraUpdateFactory.zoomTo(15));

								markerOptions = new MarkerOptions();
								GetRouteTask getRoute = new GetRouteTask();
								getRoute.execute();
							}
						} catch (Exception e) {
							Log.e("Exception13", e.toString());
						}

					}
				});
			}
		};
		timerRefreshDriverLocation.schedule(doAsynchronousTask, 0, 10000);

	}

	/**
	 * In the background it fetches a driving-directions document from the driver to the target. On
	 * the main thread it replaces the map contents with a green route 8 px wide, a taxi marker at
	 * the driver and a marker at the target.
	 */
	private class GetRouteTask extends AsyncTask<String, Void, String> {

		private ProgressDialog Dialog;
		String response = "";

		@Override
		protected void onPreExecute() {
			 Log.v("Update Driver","In Pre-Execute");
			Dialog = new ProgressDialog(GetDriverLocation.this);
			Dialog.setMessage("Loading route...");

		}

		@Override
		protected String doInBackground(String... urls) {
			Log.v("Update Driver","In Background");
			// isONBOARD_DONE is checked on both threads because a poll can set it between this
			// fetch and the drawing.
			if (isONBOARD_DONE != 1) {
				document = v2GetRouteDirection.getDocument(fromPosition, toPosition, "driving");

				response = "Success";
				return response;
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.v("Update Driver","In Post-Execute");
			if (isONBOARD_DONE != 1) {
				// Clearing the map also removes the markers added by the draw helpers, so the
				// route and its two markers are all that remain until the next poll adds more.
				mMap.clear();
				// If document contains route information
				if (response.equalsIgnoreCase("Success")) {
					ArrayList<LatLng> directionPoint = v2GetRouteDirection.getDirection(document);
					PolylineOptions rectLine = new PolylineOptions().width(8).color(Color.GREEN);

					for (int i = 0; i < directionPoint.size(); i++) {
						rectLine.add(directionPoint.get(i));
					}
					// Adding route on the map
					mMap.addPolyline(rectLine);
					markerOptions = new MarkerOptions();
					mMap.addMarker(markerOptions.position(fromPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi_icon)));
					if (isONBOARD_DONE == 1) {
						markerOptions.position(toPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_icon));
					} else {
						markerOptions.position(toPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_icon));
					}
					markerOptions.draggable(true);
					mMap.addMarker(markerOptions);
				}

			}
		}
	}

}
