/*
 * Lets a rider pick a pickup point, and then a destination, by panning a Google map whose centre
 * is turned back into an address line, while a 30-second timer redraws markers for the online
 * drivers around the current pickup coordinates. At startup a worker thread waits until the
 * location helper reports a non-zero latitude. Then setFirstTime centres the camera on that fix
 * and fetches the drivers. Every later camera move writes its target into the shared Constant
 * pickup or destination fields and refreshes the address. Chosen values reach the booking screen
 * through Constant statics and intent extras, and the screens started here report back through
 * onActivityResult, keyed by request code.
 */
package com.zenviRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TormeVan.TormeVan;
import com.TormeVan.OrderDetailsBean;
import com.Cynozo.Helper.CurrentLocationHelperClass;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.map.Overlay.MyItemizedOverlay;
import com.garlania.ParsingClass;
import com.lormeren.AppClient;
import com.lormeren.ServerMethods;
import com.syrelio.broadcastReciever.LoggedOutBroadcast;
import com.selbeBex.Constant;
import com.selbeBex.Rotate3dAnimation;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import urlToimage.ImageLoader;

/**
 * The tag string on listButton is the screen's mode: "0" means the map is shown and the pickup is
 * being chosen, "1" means the nearby-taxi list is shown, "2" means the destination is being chosen
 * after BookTaxi returned OK, and "3" is set when Constant.ISFROM_MAP_PICKUP is 1. Any tag other
 * than "0" to "2" makes the button return the shown address as this activity's result. For
 * example, in mode "2" camera moves write the destination fields, back is ignored and the button
 * reopens BookTaxi.
 */
public class MyMap extends Activity implements View.OnClickListener,GoogleMap.OnCameraChangeListener
{
	// Map view of this class
	private MapView mMapview;
	// list of map over lays
	private List<Overlay> mapOverlays;
	// LAT LONG FOR STORING LAT LONGS OF CURRENT LOCATION
	private GeoPoint srcGeoPoint;
	private CurrentLocationHelperClass currentloc;
	// DRAWABLE FOR MAKER ON MAP
	private Drawable drawable;
	/**
	 * Built by callTaxiWs with one overlay item per parsed taxi, using the taxi icon.
	 */
	private MyItemizedOverlay itemizedOverlay;
	// arrayList for map_overlay
	private List<MyItemizedOverlay> itemlist = new LinkedList<MyItemizedOverlay>();
	// Latitude on map
	LatLng srcPoints; 
	// Pickup address passed back from BookTaxi
	private String pickuplocation;
	// Alert message if user is not logged in
	private String alertmessage;
	// Button for list
	private Button listButton;
	private Button moveToCurrentButton;
	private Button nearByPlacesButton;
	private Button addtofavButton;
	private Button nextButton;
	private Button logoutButton;
	private Button informationButton;
	private Button addressChangebutton;
	private ListView listView;
	private RelativeLayout mapRelativeLayout;
	private RelativeLayout listViewRelativeLayout;
	private LinearLayout bottomLayout;
	private LinearLayout tripHistoryLayout;
	private LinearLayout myAccountLayout;
	private ParsingClass parser;
	/**
	 * The last taxi list parsed by callTaxiWs. It is passed to BookTaxi as "arraylist", bound to
	 * the list adapter by SwapViews, and indexed by clickedPostion when a detail screen returns;
	 * it stays null until a fetch succeeds.
	 */
	private List<TormeVan> getNearBytaxiDetail ;
	/**
	 * One map per taxi, cleared and refilled on each callTaxiWs pass, so index i matches
	 * getNearBytaxiDetail index i.
	 */
	private List<Map> list = new ArrayList<Map>();
	private myTaxiAdapter adapter ;
	private ViewGroup mContainer;
	private LoggedOutBroadcast myLoggedOutBroadcast;
	private TaxiSharedpreferences mTaxiSharedpreferences;
	/**
	 * Set from BookTaxi's "frommapit" extra on an OK result; the next onResume consumes it and
	 * skips restarting the driver timer.
	 */
	private boolean isfromBookTaxi = false;
	/**
	 * Written only by the startup thread's polling loop; zero is read as "no fix yet".
	 */
	double lat = 0;
	private double latiG;
	private double longiG;
	double distance = 10;
	/**
	 * Holds the startup fix-waiting thread, and is replaced by the polling thread when callTaxiWs
	 * runs; onDestroy and currentPositionHandler interrupt whichever one it holds.
	 */
	private Thread addrsThrd ;
	/**
	 * Loop condition of the callTaxiWs polling thread; onPause, onStop and an onResume after
	 * BookTaxi set it to false, which ends the loop after its current 20-second sleep.
	 */
	private boolean isThreadRunning = true;
	/**
	 * Both address tasks clear this flag when they start, and only lattoaddtHandler sets it back
	 * to true, which happens after a GetAddressAsync succeeds; moveTocurrent starts a new
	 * GetAddressAsync only while it is true.
	 */
	private boolean isaddThredRunning = true;
	/**
	 * Written on a background thread by GetAddressAsync and read on the main thread by
	 * lattoaddtHandler once the success message arrives.
	 */
	private String addrs;
	private TextView locateAddressTitleTextview;
	private TextView emptyTextView;
	private TextView nearestTaxiTime;
	private String changeAddress;
	/**
	 * Set when a list row is clicked, so the REQUESTCODE_FORDETAIL result can update that row's
	 * favourite flag.
	 */
	private int clickedPostion;
	
	GoogleMap mMap;
	
	/**
	 * Replaced only by a successful fetch in GetDriversList; onPostExecute redraws one pin per
	 * entry, so after a failed fetch the previous drivers are drawn again.
	 */
	ArrayList<NewOtherDriver> mNewDriversList;
	Timer timerUpdateDriversList;
	TimerTask doAsynchronousTask;
	/**
	 * When true, the next timer tick cancels the timer instead of fetching drivers; onPause and
	 * onDestroy set it, and onResume clears it before rescheduling.
	 */
	boolean stopTimer=false;
	public static LinearLayout downLay;
	public static ImageView uolay;
	public static ImageView markerLocation;
	public static TextView addressbutton;

	/** Called when the activity is first created. */
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.mymap);
		locateAddressTitleTextview = (TextView)findViewById(R.id.locateTitletextview);
		bottomLayout = (LinearLayout)findViewById(R.id.linearLayout1);
		downLay = (LinearLayout)findViewById(R.id.addddlayout);
		uolay = (ImageView)findViewById(R.id.up_linearLayout1);
		addressbutton = (TextView)findViewById(R.id.tripStatusTxt);
		addressChangebutton = (Button)findViewById(R.id.listbutton3);
		listButton = (Button)findViewById(R.id.listbutton);
		moveToCurrentButton = (Button)findViewById(R.id.listbutton1);
		informationButton = (Button)findViewById(R.id.information_button1);
		nearByPlacesButton = (Button)findViewById(R.id.nearbyplacebutton);
		logoutButton = (Button)findViewById(R.id.logout_button);
		nextButton = (Button)findViewById(R.id.next_button);
		myAccountLayout = (LinearLayout)findViewById(R.id.mydriverLayout);
		tripHistoryLayout = (LinearLayout)findViewById(R.id.triphistorylayout);
		mContainer= (ViewGroup)findViewById(R.id.container);
		markerLocation = (ImageView)findViewById(R.id.imageView1); 
		mapRelativeLayout = (RelativeLayout)findViewById(R.id.map_RelativeLayout1);
		listViewRelativeLayout = (RelativeLayout)findViewById(R.id.RelativeLayout03);
		emptyTextView=(TextView)findViewById(R.id.empty);
		nearestTaxiTime=(TextView)findViewById(R.id.valNearestTaxiMap);
		
		mTaxiSharedpreferences = new TaxiSharedpreferences(this);
		myLoggedOutBroadcast = new LoggedOutBroadcast();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(myLoggedOutBroadcast,new IntentFilter(Constant.PUSH_FROM_LOGGED_OUT));
		
		currentloc = new CurrentLocationHelperClass();
		currentloc.getLocationOBj(MyMap.this).startGPS();
		
		Log.v("Current Latitude Longitude", "Lat:"+currentloc.getLocationOBj(getApplicationContext()).getLat()+"\n Long:"+currentloc.getLocationOBj(getApplicationContext()).getLon());
		// Tag "0" is the starting mode, pickup selection on the map, and the list button starts
		// hidden.
		listButton.setTag("0");
		listButton.setVisibility(android.view.View.GONE);
		nearByPlacesButton.setVisibility(android.view.View.VISIBLE);
		
		nextButton.setOnClickListener(this);
		addressChangebutton.setOnClickListener(this);
		moveToCurrentButton.setOnClickListener(this);
		informationButton.setOnClickListener(this);
		tripHistoryLayout.setOnClickListener(this);
		myAccountLayout.setOnClickListener(this);
		listButton.setOnClickListener(this);
		nearByPlacesButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		
		parser = new ParsingClass(this);
		listView=(ListView)findViewById(android.R.id.list);
		
		// The camera listener is set before any camera animation, so the first centring on the fix
		// already fills in the pickup coordinates and address through onCameraChange.
		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		
		mMap.setOnCameraChangeListener(this);
		
		// This method check if user LoggedIn or not
		checkLoginStatus();
		
         // marker symbol for map.
	     drawable = getResources().getDrawable(R.drawable.marker2);
		 locateAddressTitleTextview.setText("Pickup Location");
	     // In this mode the button reads "Done" and carries tag "3", so pressing it finishes with
	     // the shown address as the result, and the bottom bar is hidden.
	     if(Constant.ISFROM_MAP_PICKUP == 1)
	     { 
	    	listButton.setTag("3");
	 		listButton.setText("Done");
	 		bottomLayout.setVisibility(View.GONE);
	 		listButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector));
	     
	     }
	     
			// to check current location
			addrsThrd = new Thread() 
			{
				@Override
				public void run() 
				{
					// The message is taken from the pool before the wait so the same object
					// carries "sucess" to the main thread once a fix exists.
					Message msg = Message.obtain();
					try 
					{
						Thread.sleep(1000);
					} 
					catch (InterruptedException e1) 
					{
						e1.printStackTrace();
					}
					double currentLatitude = (int) (currentloc.getLocationOBj(MyMap.this).getLat()*1E6);
					double currentLongitude  = (int) (currentloc.getLocationOBj(MyMap.this).getLon()*1E6);
					// Keeps polling the helper with no pause until it reports a non-zero latitude;
					// the coordinates read just before and after are not used further.
					while(lat==0)
					{
						lat = currentloc.getLocationOBj(MyMap.this).getLat();
					}
					currentLatitude = currentloc.getLocationOBj(MyMap.this).getLat();
					currentLongitude  = currentloc.getLocationOBj(MyMap.this).getLon();
					msg.obj = "sucess";
					// currentPositionHandler was created on the main thread, so setFirstTime runs
					// there about one second after the fix, which at the earliest is roughly two
					// seconds after onCreate.
					currentPositionHandler.sendMessageDelayed(msg,1000);
				}
			};
			
			addrsThrd.start();
		// The list must exist before updateDriversList, because its timer starts with zero delay
		// and the first GetDriversList runs at once.
		mNewDriversList= new ArrayList<NewOtherDriver>();
		updateDriversList();

	}
	@Override
	public void onClick(View v) 
	{
		if(v.equals(nextButton))
		{
			// Tag "1" means the taxi list is on screen, so no pickup has been confirmed on the map
			// yet.
			if(listButton.getTag().equals("1"))
			{
				Toast.makeText(this, "Please choose pickup location first", Toast.LENGTH_SHORT).show();
			}
			else
			{
			// Destination coordinates are zeroed so that BookTaxi starts without a destination
			// carried over from an earlier booking; request 102 decides the next mode in
			// onActivityResult.
			Constant.PICKUP_LOCATION_ADDRESS = String.valueOf(addressbutton.getText());
			Constant.DESTINATION_LOCATION_LATITUDE = 0.0;
			Constant.DESTINATION_LOCATION_LONGITUDE = 0.0;
			Intent intent = new Intent(MyMap.this,BookTaxi.class);
			intent.putExtra("fromWhere", 1);
			intent.putExtra("pickupLocation", String.valueOf(addressbutton.getText()));
			intent.putExtra("destinationLocation", "");
			// The nearby-taxi list is sent as it stands, which is null if callTaxiWs never parsed
			// a response.
			intent.putExtra("arraylist", (Serializable)getNearBytaxiDetail);
			startActivityForResult(intent,102);
			}
		}
		else if(v.equals(moveToCurrentButton))
		{
			try {
				// The argument only changes what moveTocurrent logs; the camera and Constant
				// updates are the same for 0 and 1.
				moveTocurrent(1);
			} catch (IOException e)  {
				e.printStackTrace();
			}
		}
		else if(v.equals(logoutButton))
		{
			// Runs the server logout off the main thread; PerformLogout's onPostExecute hides the
			// logout button and clears the preferences on success.
			PerformLogout logout = new PerformLogout();
			logout.execute();
		}
		else if(v.equals(nearByPlacesButton))
		{
			Intent intent = new Intent(MyMap.this,NearByPlaces.class);
			// NearByPlaces is given the current pickup coordinates; an OK result under 104
			// recentres the map on whatever pickup coordinates Constant holds when it returns.
			intent.putExtra("latitude", Constant.PICKUP_LOCATION_LATITUDE);
			intent.putExtra("longitude", Constant.PICKUP_LOCATION_LONGITUDE);
			startActivityForResult(intent, 104);
		}
		
		else if(v.equals(informationButton))
		{
			Intent intent = new Intent(MyMap.this,Information.class);
			startActivity(intent);
		}
		
		else if(v.equals(tripHistoryLayout))
		{
			// An empty customer id means nobody is logged in; request 321 has no branch of its
			// own, but onActivityResult always calls checkLoginStatus first, so the logout button
			// reflects the login on return.
			if(mTaxiSharedpreferences.getCustomerId().equalsIgnoreCase(""))
			{
				alertmessage = MyMap.this.getResources().getString(R.string.alert_login_history);
				Intent i = new Intent(MyMap.this,LoginActivity.class);
				startActivityForResult(i,321);
			}
			else
			{
				Intent intent = new Intent(MyMap.this,TripHistory.class);
				startActivityForResult(intent, Constant.REQUEST_CODE_FOR_TRIPHISTORY);
			}
		}
		
		else if(v.equals(myAccountLayout))
		{
			if(mTaxiSharedpreferences.getCustomerId().equals(""))
			{
				Intent i = new Intent(MyMap.this,LoginActivity.class);
				startActivityForResult(i,321);
			}
			else
			{
				Intent intent = new Intent(MyMap.this,MyAccount.class);
				startActivity(intent);
			}
		}
		else if(v.equals(addressChangebutton))
		{
			Intent intent = new Intent(MyMap.this,AutocompleteMapAddress.class);
			startActivityForResult(intent,103);
		}
		else if(v.equals(listButton))
		{
			// Tags "0" and "1" toggle between map and list: -1 flips to the list and 1 flips back
			// to the map, and the tag changes before the animation so that a second tap during the
			// flip reverses it.
			if(listButton.getTag().equals("0"))
			{
				listButton.setTag("1");
				listButton.setText("");
				listButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_btn_selector));
				applyRotation(-1, 0 ,  90);
			}
			else if(listButton.getTag().equals("1"))
			{
				listButton.setTag("0");
				listButton.setText("");
				applyRotation(1, 0 ,  90);
				listButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_taxi_stand));
			}
			else if(listButton.getTag().equals("2"))
			{
				// In destination mode the button hands the pickup kept from BookTaxi's result and
				// the currently shown address as destination back to BookTaxi, and resets
				// ISFROM_MAP_IT so later geocoding writes pickup fields again.
				nearByPlacesButton.setVisibility(android.view.View.VISIBLE);
				listButton.setVisibility(android.view.View.GONE);
				Constant.ISFROM_MAP_IT=0;
				Intent intent = new Intent(this,BookTaxi.class);
				intent.putExtra("fromWhere", 2);
				intent.putExtra("pickupLocation", pickuplocation);
				intent.putExtra("destinationLocation", String.valueOf(addressbutton.getText()));
				Constant.DESTINATION_LOCATION_ADDRESS = String.valueOf(addressbutton.getText());
				startActivityForResult(intent, 102);
			}
			else
			{
				// Reached for tag "3": the shown address goes back to the caller as
				// "pickupLocation".
				Intent intent = new Intent();
				intent.putExtra("pickupLocation", String.valueOf(addressbutton.getText()));
				setResult(RESULT_OK,intent);
				finish();
			}
		}  
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops the polling loop and the location helper while hidden; the timer and task are
		// cancelled here and the flag also makes any tick already posted stop the timer.
		isThreadRunning = false;
		
		currentloc.getLocationOBj(this).stopLocationListening();
		
				
		if(timerUpdateDriversList!=null)
		{
		timerUpdateDriversList.cancel();
		timerUpdateDriversList.purge();
		timerUpdateDriversList = null;
		}
		if(doAsynchronousTask !=null)
		{
		doAsynchronousTask.cancel();
		doAsynchronousTask = null;
		}
		stopTimer = true;
		
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		isThreadRunning = false;
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// After BookTaxi returns with "frommapit", the driver timer is not restarted, so the map
		// stays still while the destination is chosen; in every other case a fresh 30-second timer
		// starts.
		if(isfromBookTaxi)
		{
			isfromBookTaxi = false;
			isThreadRunning = false;
		}
		else
		{
			stopTimer = false;
			updateDriversList();
		}
		
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Order status "1" or "2" means an order is still open, so the driver-tracking screen is
		// opened again, fed from the saved order details.
		boolean orderWaiting = mTaxiSharedpreferences.getOrderStatus().equals("1");
		boolean orderAccepted = mTaxiSharedpreferences.getOrderStatus().equals("2");
		if(orderWaiting || orderAccepted)
		{
			Log.v("My Map","On start....Previous Order");
			OrderDetailsBean mOrderDetailsBean;
			mOrderDetailsBean = mTaxiSharedpreferences.getOrderDetails();
			
			// If status says an order exists but no details are stored, nothing is restored and
			// this screen stays as it is.
			if(mOrderDetailsBean != null)
			{
				
				Constant.PICKUP_LOCATION_LATITUDE = mOrderDetailsBean.getLat();
				Constant.PICKUP_LOCATION_LONGITUDE = mOrderDetailsBean.getLon();
				Constant.ISCREDIT_CARD = mOrderDetailsBean.getIscred();
				
				Constant.DESTINATION_LOCATION_LATITUDE= mOrderDetailsBean.getDestlat();
				Constant.DESTINATION_LOCATION_LONGITUDE = mOrderDetailsBean.getDestlon();
				Constant.PAYMENT_METHOD = mOrderDetailsBean.getPaymentmethod();
				Constant.TIP = mOrderDetailsBean.getTip();
				Constant.BABY_SEAT = mOrderDetailsBean.getBabySeat();
				
				Intent intent = new Intent(MyMap.this,GetDriverLocation.class);
				intent.putExtra("noofpassenger", String.valueOf(1));
				intent.putExtra("pickup", mOrderDetailsBean.getPickup());
				intent.putExtra("destination",mOrderDetailsBean.getDrop());
				intent.putExtra("pickuptime", mOrderDetailsBean.getPickupTime());
				intent.putExtra("totalTravelTime", mOrderDetailsBean.getTravelTime());
				intent.putExtra("estimatedtripfare", mOrderDetailsBean.getFare());
				intent.putExtra("from", 1);
				intent.putExtra("estimated", "estmated");
				intent.putExtra("isFlatRate", mOrderDetailsBean.getIsflatrate());
				startActivity(intent);
			}
			
		}
		else
		{
			// With no open order, payment, authorisation, van and destination state is cleared so
			// that a new booking starts clean; a non-empty TIP is kept and an empty one becomes
			// "0".
			Log.v("My Map","On start....No Pending Order...Resetting Variables!");
			Constant.AUTHORIZATION_AMT="";
			Constant.AUTHORIZATION_DONE=false;
			Constant.AUTHORIZATION_ID="";
			Constant.ISCREDIT_CARD = 0;
			Constant.IS_VAN_IS_TICKED = 0;
			Constant.IS_VAN_AMOUNT_IS_ADDED = 0;
			Constant.DESTINATION_LOCATION_LATITUDE= 0.0;
			Constant.DESTINATION_LOCATION_LONGITUDE = 0.0;
			Constant.PAYMENT_METHOD = "1";
			if (Constant.TIP.equals("")) Constant.TIP = "0"; // Zero unless AutoTip set one
			Constant.BABY_SEAT = "0"; // Set as Zero
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(addrsThrd!=null)
		{
			addrsThrd.interrupt();
		}
		currentloc.getLocationOBj(this).stopLocationListening();
		unregisterReceiver(myLoggedOutBroadcast);
		
		/*
		 * Whenever activity is destroyed, Timer will stop scheduling itself and purge the repeated task from the queue as well */
		if(timerUpdateDriversList!=null)
		{
		timerUpdateDriversList.cancel();//Terminates this timer,discarding any currently scheduled tasks.
		timerUpdateDriversList.purge();//Removes all cancelled tasks from this timer's task queue.
		timerUpdateDriversList = null;//Terminating Timer Object!
		}
		if(doAsynchronousTask !=null)
		{
		doAsynchronousTask.cancel();//Terminates this timer task.
		doAsynchronousTask = null;//Terminating TimerTask Object
		}
		stopTimer = true;//Set Flag to true, ensuring timer will not scheduled again!!
	}
	
	// if back button is pressed
	@Override
    public void onBackPressed() 
	{
		// The timer is cancelled before the mode check, so a back press in destination mode, which
		// is otherwise ignored, still stops driver refreshes until the next onResume.
		if(timerUpdateDriversList!=null)
		{
		timerUpdateDriversList.cancel();
		timerUpdateDriversList = null;
		}
        if(!listButton.getTag().equals("2"))
		{
	        super.onBackPressed();
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request code, including the login request 321, so the logout button
		// always matches the stored customer id.
		checkLoginStatus();
		if(requestCode ==102)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				// BookTaxi returned OK: the screen switches to destination mode, tag "2", and
				// keeps the pickup text that BookTaxi sent back.
				listButton.setTag("2");
				
				Log.v("TAG", listButton.getTag()+"");
				listButton.setText("Done");
				nearByPlacesButton.setVisibility(android.view.View.GONE);
				listButton.setVisibility(android.view.View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				listButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector));
				locateAddressTitleTextview.setText("Destination Location");
				pickuplocation = data.getStringExtra("pickupLocation");
				isfromBookTaxi = data.getBooleanExtra("frommapit", false);
				
			}
			else
			{
				// On cancel the screen returns to pickup mode and centres again on the device fix,
				// which also starts a fresh driver fetch.
				isfromBookTaxi = false;
				
				bottomLayout.setVisibility(View.VISIBLE);
				listButton.setTag("0");
				listButton.setText("");
				listButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_taxi_stand));
				locateAddressTitleTextview.setText("Pickup Location");
				
				try 
				{
					setFirstTime();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		else if(requestCode ==104)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				// This local shadows the srcPoints field, so the field keeps the last device fix.
				LatLng srcPoints = new LatLng(Constant.PICKUP_LOCATION_LATITUDE, Constant.PICKUP_LOCATION_LONGITUDE);
				
				CameraPosition cameraPosition = new CameraPosition.Builder().target(srcPoints)
				                  .zoom(16)
				                  .build();
				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				try 
				{
					// The camera animation also fires onCameraChange, which starts its own lookup,
					// so the address line may be written twice for one selection.
					GetAddressAsync2 addressAsync2 = new GetAddressAsync2();
					addressAsync2.execute(srcPoints);
				} 
				catch (IllegalArgumentException e) 
				{
					e.printStackTrace();
				}
			}
		}
		else if(requestCode == 133)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				checkLoginStatus();
			}
		}
		else if(requestCode ==103)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				changeAddress = data.getStringExtra("address");
				// Spaces are stripped only for the emptiness test, for example "   " becomes ""
				// and is ignored, while the address itself is shown and geocoded unchanged.
				if(changeAddress != null && !changeAddress.replaceAll(" +", "").equalsIgnoreCase(""))
				{
					addressbutton.setText(changeAddress);
					Log.i("MyMap", "addressbutton.setText(changeAddress);");
					// Geocoding by name blocks, so it runs on a worker thread; changeaddtHandler
					// receives the result on the main thread through the changeGeopoint field.
					chageAddresstoGeoThread = new Thread() 
					{
						@Override
						public void run() 
						{
							Message message = Message.obtain();
							
							changeGeopoint = addressToLatLong(changeAddress);
							message.obj = "change_success";
							changeaddtHandler.sendMessage(message);
						}
					};
					chageAddresstoGeoThread.start();
				}
			}
		} 
		else if(requestCode ==Constant.REQUESTCODE_FORDETAIL)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				// Any missing "isfav" extra counts as 0, not a favourite.
				int isfav = data.getIntExtra("isfav", 0);
				if(isfav ==0)
				{
					getNearBytaxiDetail.get(clickedPostion).setIs_favorite("0");
					adapter.notifyDataSetChanged();
				}
				else
				{
					getNearBytaxiDetail.get(clickedPostion).setIs_favorite("1");
					adapter.notifyDataSetChanged();
				}
			}
		}
		else if(requestCode ==Constant.REQUEST_CODE_FOR_TRIPHISTORY)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				// A trip chosen from history is rebooked by opening BookTaxi with fromWhere 3 and
				// the trip's stored addresses and coordinates.
				Intent intent = new Intent(MyMap.this,BookTaxi.class);
				intent.putExtra("fromWhere", 3);
				intent.putExtra("pickup_key", data.getStringExtra("pickup_key"));
				intent.putExtra("destination_add", data.getStringExtra("destination_add"));
				intent.putExtra("pickLat", data.getStringExtra("pickLat"));
				intent.putExtra("pickLon", data.getStringExtra("pickLon"));
				intent.putExtra("destinationLat", data.getStringExtra("destinationLat"));
				intent.putExtra("destinationkLon", data.getStringExtra("destinationkLon"));
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Created on the main thread as part of the activity, so handleMessage runs there; it
	 * interrupts the startup thread, which has already finished its work when it sends.
	 */
	private Handler currentPositionHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(addrsThrd != null)
			{
				addrsThrd.interrupt();
			}
			
			
			// The startup thread only ever sends "sucess", so each run of it leads to exactly one
			// setFirstTime.
			if(msg.obj.toString().equalsIgnoreCase("sucess"))
			{
				try 
				{
					setFirstTime();
				} catch (IOException e)
				{
					e.printStackTrace();
				}	
			}
		}
	};
	
	private Thread chageAddresstoGeoThread;
	private LatLng changeGeopoint;
	/**
	 * Receives the result of the address-to-coordinates thread started for request 103.
	 */
	private Handler changeaddtHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			chageAddresstoGeoThread.interrupt();
			if(msg.obj.toString().equalsIgnoreCase("change_success"))
			{
				// A null point means the geocoder found nothing or threw, and then the camera
				// stays where it is.
				if(changeGeopoint != null)
				{
					
					CameraPosition cameraPosition = new CameraPosition.Builder().target(changeGeopoint)
					                  .zoom(16)
					                  .build();
					mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				}
				else
				{
					Toast.makeText(MyMap.this, "Sorry did't find your location.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * Called after the first fix and after BookTaxi is cancelled; any IOException goes to the
	 * caller.
	 */
	private void setFirstTime()throws IOException
	{
		moveTocurrent(0);
		new GetDriversList().execute(); // the drivers around this pickup, before the next 30-second tick
	}
	
	 //make current location default fix.
	private void moveTocurrent(int from) throws IOException
	{
		// Both points are built from the helper's latest fix; the GeoPoint uses microdegrees, for
		// example 12.345678 becomes 12345678.
		srcGeoPoint = new GeoPoint((int) (currentloc.getLocationOBj(this).getLat() * 1E6),(int) (currentloc.getLocationOBj(this).getLon() * 1E6));
		srcPoints = new LatLng(currentloc.getLocationOBj(this).getLat(), currentloc.getLocationOBj(this).getLon());

		if(srcPoints!=null)
		{
			// ISFROM_MAP_IT selects which shared coordinate pair the fix fills: 0 fills pickup and
			// anything else fills destination.
			if(Constant.ISFROM_MAP_IT == 0)
			{
				Constant.PICKUP_LOCATION_LATITUDE = currentloc.getLocationOBj(this).getLat();
				Constant.PICKUP_LOCATION_LONGITUDE = currentloc.getLocationOBj(this).getLon();
			}
			else
			{
				Constant.DESTINATION_LOCATION_LATITUDE = currentloc.getLocationOBj(this).getLat();
				Constant.DESTINATION_LOCATION_LONGITUDE = currentloc.getLocationOBj(this).getLon();
			}
			
			// Skips starting a second reverse lookup while the flag is false; the camera still
			// moves.
			if(isaddThredRunning)
			{
				GetAddressAsync addressAsync = new GetAddressAsync();
				addressAsync.execute(srcPoints);
			}
			
			
			CameraPosition cameraPosition = new CameraPosition.Builder().target(srcPoints)
			                  .zoom(16)
			                  .build();
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			// The from value only picks the log line; there is no other difference between
			// callers.
			if(from == 1)
			{
				Log.v("from 1", "from 1");
			}
			else if(from == 2)
			{
				Log.v("from 2", "from 2");
			}
			else if(from == 0)
			{
				Log.v("from 0", "from 0");
			}
		}
	}
	
	/**
	 * Reverse-geocodes a point through the server and, on success, signals lattoaddtHandler, which
	 * publishes the result as the pickup address.
	 */
	class GetAddressAsync extends AsyncTask<LatLng, Void, String>
	{
		
		@Override
		protected String doInBackground(LatLng... params) 
		{
			// Cleared here on the worker thread; set again only when lattoaddtHandler handles a
			// success.
			isaddThredRunning = false;
			String successString="";
			try 
			{
				Log.i("params", params[0].latitude+" longitude: "+params[0].longitude);
				ServerMethods method = new ServerMethods();
				 String response = method.getAddress(params[0].latitude, params[0].longitude);
				 addrs  = parser.getAddress(response);
				 Log.i("address: ", addrs);
				 successString ="add_success";
				
			} 
			catch (Exception  e) 
			{
				e.printStackTrace();
			}
			
			return successString;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			// An empty result means the fetch or the parse threw, and then no message is sent and
			// the address line keeps its old text.
			if(result.equalsIgnoreCase("add_success"))
			{
				Message msg ;
				msg = Message.obtain();
				msg.obj = "add_success";
				lattoaddtHandler.sendMessage(msg);
				
			}
		}
	}
	
	/**
	 * Same server lookup as GetAddressAsync, but the result only replaces the address line text
	 * and leaves Constant.PICKUP_LOCATION_ADDRESS as it is.
	 */
	class GetAddressAsync2 extends AsyncTask<LatLng, Void, String>
	{
		/**
		 * Shadows the activity's addrs field, so this task never changes what lattoaddtHandler
		 * publishes.
		 */
		String addrs="";
		@Override
		protected String doInBackground(LatLng... params) 
		{
			// Clears the shared flag without setting it again, which stops moveTocurrent from
			// starting GetAddressAsync until a GetAddressAsync success sets it.
			isaddThredRunning = false;
			String successString="";
			try 
			{
				Log.i("params", params[0].latitude+" longitude: "+params[0].longitude);
				ServerMethods method = new ServerMethods();
				 String response = method.getAddress(params[0].latitude, params[0].longitude);
				 addrs  = parser.getAddress(response);
				 Log.i("address: ", " "+addrs);
				 successString ="add_success";
			} 
			catch (Exception  e) 
			{
				e.printStackTrace();
			}
			
			return successString;
		}
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			if(result.equalsIgnoreCase("add_success"))
			{
				addressbutton.setText(addrs);
			}
		}
	}
	
	/**
	 * Runs on the main thread after GetAddressAsync succeeds and publishes addrs both as the
	 * shared pickup address and as the address line text.
	 */
	private Handler lattoaddtHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			isaddThredRunning = true;
			if(msg.obj.toString().equalsIgnoreCase("add_success"))
			{
				Constant.PICKUP_LOCATION_ADDRESS = addrs;
				Log.i("MyMap", "addressbutton.setText(addrs);");
				addressbutton.setText(addrs);
				
			}
		}
	};
	
	/**
	 * Receives the outcome of each callTaxiWs pass; a network failure is shown to the user with no
	 * message.
	 */
	private Handler listHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.obj.toString().equalsIgnoreCase("taxilist_success"))
			{
				drawPoints();
			}
			else if(msg.obj.toString().equalsIgnoreCase("taxilist_error"))
			{
				Toast.makeText(MyMap.this, "response error", Toast.LENGTH_SHORT).show();
			}
			else if(msg.obj.toString().equalsIgnoreCase("NET_CONNECTION_ERROR_FOR_GET_TAXI"))
			{
			}
			
		}
	};
	
	// for showing user list in list view
	private void callTaxiWs(final String id,final double lati,final double longi,final int radius)
	{
		// Reuses the addrsThrd field for a polling thread, so onDestroy interrupts this one
		// instead of the startup thread.
		addrsThrd = new Thread() 
		{
			@Override
			public void run() 
			{
				// A looper is prepared for the worker thread; the loop itself never runs it, and
				// results go to the main thread through listHandler.
				Looper.prepare();
				// One pass every 20 seconds while isThreadRunning holds: fetch the taxis, rebuild
				// list and the overlays, report to listHandler, then sleep.
				while(isThreadRunning)
				{
				Message msg ;
				msg = Message.obtain();
				try 
				{
					AppClient taxiclient = new AppClient();
					String response = taxiclient.getNearByTaxi("https://api.example/admin1/webservices/get-nearby-taxies.php",lati,longi,radius,id);
					if(response != null)
					{
						getNearBytaxiDetail = parser.getTaxiDetail(response);
						
						if(getNearBytaxiDetail != null)
						{
							list.clear();
							
							for(int i =0;i<getNearBytaxiDetail.size();i++)
							{
								Map map = new HashMap();
								// A taxi with an empty latitude or longitude is placed at 0.0, 0.0
								// instead of being skipped, so list and getNearBytaxiDetail stay
								// the same length.
								if(!(getNearBytaxiDetail.get(i).getLatitude()).equalsIgnoreCase("") && !(getNearBytaxiDetail.get(i).getLongitude()).equalsIgnoreCase(""))
								{
									latiG = Double.parseDouble(getNearBytaxiDetail.get(i).getLatitude());
									longiG = Double.parseDouble(getNearBytaxiDetail.get(i).getLongitude());
								}
								else
								{
									latiG = 0.0;
									longiG = 0.0;
										
								}
								map.put("lat", latiG);
								map.put("lon", longiG);
								map.put("thumbnail", getNearBytaxiDetail.get(i).getTaxi_photo_small());
								map.put("mobile", getNearBytaxiDetail.get(i).getPhone_number());
								map.put("rating", getNearBytaxiDetail.get(i).getRatings());
								map.put("isfav", getNearBytaxiDetail.get(i).getIs_favorite());
								map.put("profilepic", getNearBytaxiDetail.get(i).getPhoto_small());
								map.put("name", getNearBytaxiDetail.get(i).getFirst_name());
								map.put("lastname",getNearBytaxiDetail.get(i).getLast_name());
								map.put("driverID", getNearBytaxiDetail.get(i).getId());
								map.put("taxi_type", getNearBytaxiDetail.get(i).getTaxi_type());
								map.put("taxi_num", getNearBytaxiDetail.get(i).getTaxi_number());
								map.put("c_name", getNearBytaxiDetail.get(i).getCompany_name());
								// A copy is added, so the reused map object is not shared between
								// entries.
								list.add(new HashMap(map));
							}
							itemlist.clear();
							drawable = getResources().getDrawable(R.drawable.taxi_icon);
							itemizedOverlay = new MyItemizedOverlay(drawable, mMapview, list, MyMap.this,0);

							for(int i=0;i<getNearBytaxiDetail.size();i++)
							{
								int la = (int)(Double.parseDouble(String.valueOf(list.get(i).get("lat")))*1E6);
								int lo = (int)(Double.parseDouble(String.valueOf(list.get(i).get("lon")))*1E6);
								GeoPoint point = new GeoPoint(la, lo);
								OverlayItem overlay = new OverlayItem(point, String.valueOf(list.get(i).get("taxi_type"))+"@"+list.get(i).get("thumbnail")+"@"+list.get(i).get("rating"), null);
								itemizedOverlay.addOverlay(overlay);  
								itemlist.add(itemizedOverlay);
							}
							msg.obj = "taxilist_success";

						}
						else
						{
							msg.obj = "taxilist_error";
						}
					}
					else
					{
						msg.obj = "NET_CONNECTION_ERROR_FOR_GET_TAXI";
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					msg.obj = "NET_CONNECTION_ERROR_FOR_GET_TAXI";
				}
				finally
				{
				// Sent in finally, so every pass reports exactly one outcome, including when
				// parsing throws.
				listHandler.sendMessage(msg);
				}
				try 
				{
					// The sleep is outside the try, so a failed pass still waits 20 seconds before
					// retrying.
					Thread.sleep(20000);
				}
				catch(Throwable t)
				{
					t.printStackTrace();
				}
				}
			}
		};
		addrsThrd.start();
	 
	}
	
	// draw taxi image on map
	public void drawPoints()
	{
		// Rebuilds the map overlays from scratch: a circle item at the device's fix, titled "@@",
		// first, then every taxi overlay in itemlist.
		mapOverlays.clear();  
		mMapview.getOverlays().clear();  
		
			drawable = this.getResources().getDrawable(R.drawable.trans_circle);

			MyItemizedOverlay itemizedOverlay =new MyItemizedOverlay(drawable, mMapview, null, MyMap.this,3);
			
			srcGeoPoint = new GeoPoint((int) (currentloc.getLocationOBj(this).getLat() * 1E6),(int) (currentloc.getLocationOBj(this).getLon() * 1E6));
			OverlayItem overlayitem = new OverlayItem(srcGeoPoint, "@@", ""); 
			itemizedOverlay.addOverlay(overlayitem);
			mapOverlays.add(itemizedOverlay);
			
				try
				{
					int size = itemlist.size();
					for(int j =0;j<size;j++)
					{
						mapOverlays.add(itemlist.get(j));
					}
				
				mMapview.invalidate(); 
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			
	}
	
	// Address from geopoint using the Geocoder
	private String getAddress(LatLng latLng) throws IOException, IllegalArgumentException 
	{
		// Synchronous Geocoder lookup that joins the first result as "line0 ,locality ,\ncountry",
		// for example "A ,B ,\nC"; it returns "" when there is no match.
		Geocoder geocoder = new Geocoder(getApplicationContext());
		String addressString="";
		
			List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);

			Address address = null;

			if (addresses.size() != 0)
			{
				address = addresses.get(0);

				StringBuilder addressDetail = new StringBuilder();

				addressDetail.append(address.getAddressLine(0));

				addressDetail.append(" ");
				addressDetail.append(",");

				addressDetail.append(address.getLocality());
				addressDetail.append(" ");

				addressDetail.append(",");
				addressDetail.append("\n");

				addressDetail.append(address.getCountryName());

				addressString = addressDetail.toString();
			}
			else 
			{
				return "";
			}
		
		return addressString;
	}
	
	/**
	 * Blocking forward geocode that takes the first match, stores it in the pickup or destination
	 * Constant pair chosen by ISFROM_MAP_IT, and returns it, or null on no match, null input or
	 * any exception.
	 */
	private LatLng addressToLatLong(String address) 
	{
		LatLng gp= null;
	    if(address != null)
	    {
		    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		    List<Address> addressResult;
		    try
		    {
		    	addressResult = geocoder.getFromLocationName(address, 1);
				 if (!addressResult.isEmpty()) 
				 {
					 Address resultAddress = addressResult.get(0);
				     // Only a pickup match updates the postal code, and a match without a postal
				     // code keeps the previous PICKUP_ZAIPCODE.
				     if(Constant.ISFROM_MAP_IT ==0)
			    	 {
				    	 // Set Pick up location latitude and longitude
				    	 Constant.PICKUP_LOCATION_LATITUDE = resultAddress.getLatitude();
				    	 Constant.PICKUP_LOCATION_LONGITUDE = resultAddress.getLongitude();
				  
				    	 String zipCode= resultAddress.getPostalCode();
				    	 
				    	 if(zipCode != null)
				    	 {
				    		 Constant.PICKUP_ZAIPCODE = zipCode;
				    	 }
			    	 }
				     else
				     {
				    	  Constant.DESTINATION_LOCATION_LATITUDE = resultAddress.getLatitude();
				    	  Constant.DESTINATION_LOCATION_LONGITUDE = resultAddress.getLongitude();
				     }
				     gp= new LatLng(resultAddress.getLatitude(),resultAddress.getLongitude());
				 }
			} 
	     	catch (Exception e) 
			{
	     		gp= null;
				e.printStackTrace();
			}
	    }
	    return gp;
	}
	
	
	
	/**
	 * Both dialogs show the current alertmessage; the second one opens login with request 133,
	 * whose OK result refreshes the logout button.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog =null;
	
	      switch (id) 
	      {
		      case Constant.SHOWDAILOG :
		    	  dialog =new AlertDialog.Builder(MyMap.this) 
		           .setIcon(android.R.drawable.ic_dialog_alert)
		           .setTitle(R.string.app_name) 
		           .setMessage(alertmessage) 
		           .setCancelable(false)
		           .setPositiveButton("Login", new DialogInterface.OnClickListener() 
		           {
		               public void onClick(DialogInterface dialog, int whichButton) 
		               {
		               	Intent intent = new Intent(MyMap.this,LoginActivity.class);
						startActivity(intent);
		               		
		               }
		           })
		           .setNeutralButton("Register", new DialogInterface.OnClickListener() 
		           {
			            public void onClick(DialogInterface dialog, int whichButton) 
			            {
			            	Intent intent = new Intent(MyMap.this,RegistrationActivity.class);
							intent.putExtra("from_twiter", 3);
							startActivity(intent);
						}
			        })
		           .setNegativeButton("cancel", new DialogInterface.OnClickListener() 
		           {
		               public void onClick(DialogInterface dialog, int whichButton) 
		               {
		                 dialog.dismiss();
		                 // Removing the dialog makes the next showDialog build it again, so it
		                 // picks up a changed alertmessage.
		                 removeDialog(Constant.SHOWDAILOG);
		               }
		           }).create();
		    
		      	  break;
		      	  
		      	  case Constant.DIALOG_ALERT_LOGIN :
		    	  dialog =new AlertDialog.Builder(MyMap.this) 
		           .setIcon(android.R.drawable.ic_dialog_alert)
		           .setTitle(R.string.app_name) 
		           .setMessage(alertmessage) 
		           .setCancelable(false)
		           .setPositiveButton("Login", new DialogInterface.OnClickListener() 
		           {
		               public void onClick(DialogInterface dialog, int whichButton) 
		               {
		               	Intent intent = new Intent(MyMap.this,LoginActivity.class);
						startActivityForResult(intent,133);
		               		
		               }
		           })
		           .setNeutralButton("Register", new DialogInterface.OnClickListener() 
			       {
				            public void onClick(DialogInterface dialog, int whichButton) 
				            {
				            	Intent intent = new Intent(MyMap.this,RegistrationActivity.class);
								intent.putExtra("from_twiter", 3);
								startActivity(intent);
							}
			      })
		           .setNegativeButton("cancel", new DialogInterface.OnClickListener() 
		           {
		               public void onClick(DialogInterface dialog, int whichButton) 
		               {
		                 dialog.dismiss();
		                 removeDialog(Constant.DIALOG_ALERT_LOGIN);
		               }
		           }).create();
		    
		      	  break;
	      }
	      return dialog;
	}

	/**
	 * Binds the nearby-taxi list; rows are inflated anew on every getView call, and each row opens
	 * the detail screen.
	 */
	public class myTaxiAdapter extends BaseAdapter
	{
		private List<TormeVan> mList;
		private View view;
		private ImageLoader limageloader;
		private LayoutInflater mInflater;
		
		public myTaxiAdapter(Context context,List<TormeVan> list)
		{
			mInflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
			limageloader = new ImageLoader(context);
			this.mList = list;
		}
		
		public int getCount() 
		{
			return mList.size();
		}

		public Object getItem(int position) 
		{
			return mList.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// The convertView argument is not used, so every call inflates a fresh row.
			view=mInflater.inflate(R.layout.inflate_vediolistrow, null, false);
			final ImageView thumbnail = (ImageView)view.findViewById(R.id.thumbnailImageView1);
			TextView titleTextview = (TextView)view.findViewById(R.id.titleTextView);
			TextView mobileTextview = (TextView)view.findViewById(R.id.descriptionTextView3);
			RatingBar firstitemratingbar = (RatingBar)view.findViewById(R.id.latestvedioratingbaar);
			TextView distanceTextView = (TextView)view.findViewById(R.id.DaytextView);
			addtofavButton = (Button)view.findViewById(R.id.listfav_button1);
			String url = "http://api.example/"+ mList.get(position).getTaxi_photo_small();
			limageloader.DisplayImage(url, MyMap.this, thumbnail, 1);
			// is_favorite must be a numeric string: "1" shows the filled star and any other number
			// shows the empty one.
			if(Integer.parseInt(mList.get(position).getIs_favorite())==1)
			{
				addtofavButton.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_on));
			}
			else
			{
				addtofavButton.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_off));
			}
			titleTextview.setText(mList.get(position).getTaxi_number());
			mobileTextview.setText(mList.get(position).getTaxi_type());
			// The rating is trimmed and then parsed as a float; the distance below is parsed as a
			// double and truncated, so "3.8" shows as "3mi".
			firstitemratingbar.setRating(new Float(mList.get(position).getRatings().trim()));
			//adding distance.
			distanceTextView.setText(String.valueOf((int)Double.parseDouble(mList.get(position).getDistance().toString()))+"mi");
			view.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The position is recorded before the detail screen opens, so its favourite
					// result is applied to this row.
					clickedPostion = position;
					Intent intent = new Intent(MyMap.this,DefaultListDetail.class);
					intent.putExtra("taxiurl",(mList.get(position).getTaxi_photo_small()));
					intent.putExtra("rating",mList.get(position).getRatings());
					intent.putExtra("taxi_type",mList.get(position).getTaxi_type());
					intent.putExtra("taxi_number",mList.get(position).getTaxi_number());
					intent.putExtra("taxi_com_name",mList.get(position).getCompany_name());
					startActivityForResult(intent, Constant.REQUESTCODE_FORDETAIL);
					
				}
			});
			return view;
		}
	}
	
	/**
	 * Second step of the flip: when the first quarter turn ends, it queues the view swap on the
	 * container's message queue.
	 */
	private final class DisplayNextView implements Animation.AnimationListener 
	{
		private final int mPosition;

		private DisplayNextView(int position) 
		{
			mPosition = position;
		}

		public void onAnimationStart(Animation animation)
		{
		}

		public void onAnimationEnd(Animation animation) 
		{
			// Posting runs the swap after the animation callback returns, on the UI thread.
			mContainer.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) 
		{
		}
	}
	
	/**
	 * Hides one face and shows the other, then turns the container from edge-on back to flat; any
	 * position above -1 shows the map and -1 shows the list.
	 */
	private final class SwapViews implements Runnable 
	{
		private final int mPosition;
		
		public SwapViews(int position) 
		{
			mPosition = position;
		}

		public void run() 
		{
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation = null;

			if (mPosition > -1) 
			{
				listViewRelativeLayout.setVisibility(View.GONE);
				mapRelativeLayout.setVisibility(View.VISIBLE);
				mapRelativeLayout.requestFocus();

				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
			}
			else 
			{
				mapRelativeLayout.setVisibility(View.GONE);
				listViewRelativeLayout.setVisibility(View.VISIBLE);
				listViewRelativeLayout.requestFocus();

				rotation = new Rotate3dAnimation(90, 0, centerX ,centerY, 310.0f, false);
				
				// The adapter is rebuilt from the latest taxi list each time the list is shown;
				// with no fetch yet it keeps its old state, and an empty fetch shows the empty
				// text.
				if(getNearBytaxiDetail!=null)
				{
					if(getNearBytaxiDetail.size()==0)
					{
						emptyTextView.setVisibility(View.VISIBLE);
					}
					else
					{
						emptyTextView.setVisibility(View.GONE);
					}
					adapter = new myTaxiAdapter(MyMap.this, getNearBytaxiDetail);
					listView.setAdapter(adapter);
				}
			}

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mContainer.startAnimation(rotation);
		}
	}
	
	/**
	 * First half of the flip: turns the container from start to end degrees, 0 to 90 from both
	 * callers, about its centre in 300 ms, then hands position to DisplayNextView.
	 */
	private void applyRotation(int position, float start, float end) 
	{
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;

		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,centerX, centerY, 310.0f, true);

		rotation.setDuration(300);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));
		mContainer.startAnimation(rotation);
	}

	@Override
	public void onCameraChange(CameraPosition position) 
	{
		// In destination mode the map centre becomes the destination; in every other mode,
		// including while the list is shown, it becomes the pickup.
		if(listButton.getTag().equals("2"))
		{
			Constant.DESTINATION_LOCATION_LATITUDE = position.target.latitude;
			Constant.DESTINATION_LOCATION_LONGITUDE = position.target.longitude;
		}
		else
		{
			Constant.PICKUP_LOCATION_LATITUDE = position.target.latitude;
			Constant.PICKUP_LOCATION_LONGITUDE = position.target.longitude;
		}
		try 
		{
			// Each camera move starts a new lookup, so the last lookup to finish decides the
			// address text.
			GetAddressAsync2 addressAsync2 = new GetAddressAsync2();
			addressAsync2.execute(new LatLng(position.target.latitude,position.target.longitude));
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		}
		
		
	}
	
	//Check is user logged in
	public void checkLoginStatus()
	{
		// The logout button is visible exactly when a non-empty customer id is stored.
		if(mTaxiSharedpreferences.getCustomerId().equalsIgnoreCase(""))
		{
			logoutButton.setVisibility(android.view.View.GONE);
		}
		else
		{
			logoutButton.setVisibility(android.view.View.VISIBLE);
		}
	}
	
	/**
	 * Fetches online drivers around the shared pickup coordinates, works out the route figures to
	 * the nearest one, then redraws every driver pin on the main thread.
	 */
	private class GetDriversList extends AsyncTask<Void, Void, Void>
	{
		NewOtherDriver nearestDriver =null;
		List<String> distanceAndTimeList=null;
		
		
		
		@Override
		protected Void doInBackground(Void... arg0) {
			
			// Cleared first, so a non-null value seen after the fetch was stored during this fetch
			// and not left over from an earlier one.
			Constant.NEAREST_DRIVER =null;
			Log.v("GET DRIVERS LIST", "In async task.....In Background");
			try {
				mNewDriversList = new ServerMethods().getOnlineDrivesr("https://api.example/admin1/webservices/get_drivers_list.php", String.valueOf(Constant.PICKUP_LOCATION_LATITUDE), String.valueOf(Constant.PICKUP_LOCATION_LONGITUDE));
				if(Constant.NEAREST_DRIVER!=null)
				{
					nearestDriver = Constant.NEAREST_DRIVER;
					
					double lat = nearestDriver.getLatitudeOfDriver();
					double lon = nearestDriver.getLongitudeOfDriver();
					
					// Only element 1 of the returned list is shown, in the nearest-taxi label.
					distanceAndTimeList = parser.getDistanceBetweenSourceandDestination(Constant.PICKUP_LOCATION_LATITUDE, Constant.PICKUP_LOCATION_LONGITUDE , lat, lon);
					
				}
				Log.e("Drivers List",mNewDriversList.toString());
			}
			catch (Exception e) {
				Log.e("OnlineDriversExc", 1+"  "+e.toString());
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			
			Log.v("GET DRIVERS LIST", "In async task.....In PostExecute");
			// Clearing the map removes every marker before the pins are added again, so drivers
			// who went offline disappear.
			mMap.clear();
			if(distanceAndTimeList!=null)
			{
				// A null list means either no nearest driver or a failed fetch, and both show "No
				// Taxi Available!".
				nearestTaxiTime.setText(distanceAndTimeList.get(1));
			}
			else
			{
				nearestTaxiTime.setText("No Taxi Available!");
			}
			if(mNewDriversList != null && (mNewDriversList.size() !=0))
			{
				Log.v("In async task", String.valueOf(mNewDriversList.size()));
				for(int i = 0 ; i<(mNewDriversList.size());i++)
				{
					Log.v("In async task", "In Loop");
					setDriverOnline(mNewDriversList.get(i).getLatitudeOfDriver(), mNewDriversList.get(i).getLongitudeOfDriver());
				}
			}
			
			// Location listening stops after each refresh; the next timer tick starts a new helper
			// and GPS again.
			currentloc.getLocationOBj(MyMap.this).stopLocationListening();
		}
		
		public void setDriverOnline(double lat, double lon) {
			
			Log.v("GET DRIVERS LIST", "Adding Marker");
			mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon)).icon(
			          BitmapDescriptorFactory.fromResource(R.drawable.pin1)));
		}

	}
	// Periodically refreshes the device's fix and the online drivers around the chosen pickup

	private void updateDriversList()
	{
		// Created on the calling main thread, so each tick's work is posted back there, and
		// GetDriversList is started from the UI thread as AsyncTask needs.
		final Handler handler = new Handler();
		
		if(timerUpdateDriversList!=null)
		{
			timerUpdateDriversList.cancel(); // one timer at a time: onResume's takes the place of onCreate's
		}
		timerUpdateDriversList = new Timer();
		
		doAsynchronousTask = new TimerTask(){        
	        @Override
	        public void run(){
	            // TimerTask runs on the Timer's own thread, so nothing here touches views or
	            // starts tasks directly.
	            handler.post(new Runnable(){
	            	@Override
	                public void run(){
	            		// With stopTimer set, the tick cancels the timer from inside so that no
	            		// further ticks run.
	            		if(stopTimer)
	            		{
	            			if(timerUpdateDriversList!=null)
	            			{            				
	            				timerUpdateDriversList.cancel();//Terminates this timer,discarding any currently scheduled tasks.
	            				timerUpdateDriversList.purge();//Removes all cancelled tasks from this timer's task queue.
	            				timerUpdateDriversList = null; //Terminating Timer Object!
	            			}
            			}
	            		else
	            		{
	            			try
		            		{
		            			Log.e("aaa","test");
		            			// Each tick replaces the location helper and restarts GPS before
		            			// fetching, so the fetch uses the pickup coordinates that camera
		            			// moves last wrote.
		            			currentloc = new CurrentLocationHelperClass();
		            			currentloc.getLocationOBj(MyMap.this).startGPS();
		            			
		            			GetDriversList driver = new GetDriversList();
		            			driver.execute();
		            			
		            		}
		            		catch(Exception e)
		            		{
		            			e.printStackTrace();	
		            		}
						}
	                }
	            });
	        }
	    };
	    timerUpdateDriversList.scheduleAtFixedRate(doAsynchronousTask, 0, 3000*10);//Schedule task to run every 30 seconds
	}
	
	/**
	 * Logs the stored customer out on the server; message records which of success, bad response
	 * or network failure happened so that onPostExecute can report it.
	 */
	class PerformLogout extends AsyncTask<Void, Void, Void>
	{
		String sucesscode ;
		String message;
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			try 
			{
				ServerMethods method = new ServerMethods();
				String response =  method.logOut(mTaxiSharedpreferences.getCustomerId());
				Log.i("log out response", response+"");
				sucesscode = parser.getLogoutDetail(response);
				if(sucesscode == null)
				{
					message = "response_error";
				}
				else
				{
					message = "success";
				}
				
			}
			catch (Exception e) {
				message = "netconnection_error";
				e.printStackTrace();
			}
			
			
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			if(message.equalsIgnoreCase("success"))
			{
				// A parsed code of 0 means the server refused, and any other number logs out
				// locally by clearing the preferences and hiding the button.
				if(Integer.parseInt(sucesscode) == 0)
				{
					Toast.makeText(getApplicationContext(), "Error Logging out", Toast.LENGTH_LONG).show();
				}
				else
				{
					logoutButton.setVisibility(android.view.View.GONE);
					mTaxiSharedpreferences.clearPreferences();
				}
			}
			else if(message.equalsIgnoreCase("response_error"))
			{
				Toast.makeText(MyMap.this, R.string.response_error, Toast.LENGTH_SHORT).show();	
			}
			else if(message.equalsIgnoreCase("netconnection_error"))
			{
				Toast.makeText(MyMap.this,R.string.interner_warning, Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	/**
	 * Shows a modal notice that cannot be cancelled; OK logs out locally without calling the
	 * server.
	 */
	public void LogoutOtherDevice()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(MyMap.this);
		 
		builder.setTitle("CityCab");
		builder.setMessage("You Have Logged In From Another Device...!");
		builder.setCancelable(false);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();    
				logoutButton.setVisibility(android.view.View.GONE);
				mTaxiSharedpreferences.clearPreferences();
			}
		});
	 
				AlertDialog alert = builder.create();
				alert.show();
	}
    
}
