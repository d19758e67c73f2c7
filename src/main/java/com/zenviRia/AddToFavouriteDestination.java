/*
 * Lets the user add an address to the locally stored favourites, or rename or delete an existing
 * one, and hands the outcome back as an activity result. onCreate reads the address and mode from
 * the launching intent and starts a background geocoding thread; addressToLatLong fills the shared
 * latitude, longitude and zipcode fields, and the handler enables Save once the address is found.
 * Saving and deleting go through the LocalStoreHelper singleton, and each result carries an isfrom
 * code: 1 added, 2 renamed, 3 deleted.
 */
package com.zenviRia;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.TormeVan.SaveFavouriteDestination;
import com.google.android.maps.GeoPoint;
import com.torvefen.LocalStoreHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class AddToFavouriteDestination extends Activity{

	/**
	 * Count of saved favourites passed in by the caller; adjusted on a new save and returned in
	 * the result.
	 */
	private int savedDestinationSize;
	/**
	 * Written by the geocoding thread and read by Save; they stay 0.0 until an address is found.
	 */
	private double latitude=0.0,longitude=0.0;
	private String zipcode;
	private Thread chageAddresstoGeoThread;
	/**
	 * The lookup thread is interrupted once it reports back. Latitude, longitude and zipcode are
	 * already set by then, so a found address turns Save on; an address not found leaves it off.
	 */
	private Handler changeaddtHandler=new Handler(){
		public void handleMessage(Message msg) {
			chageAddresstoGeoThread.interrupt();
			if(msg.obj.toString().equalsIgnoreCase("change_success")){
				findViewById(R.id.done_button).setEnabled(true);
			}
			else if(!isEdit) Toast.makeText(AddToFavouriteDestination.this, "Sorry, this address was not found.", Toast.LENGTH_SHORT).show();
		}
	};

	private GeoPoint changeGeopoint;
	/**
	 * isFrom is the result code sent back; position indexes the entry being renamed in the fetched
	 * favourites list.
	 */
	private int isFrom,position;
	private boolean isEdit;
	private LocalStoreHelper mLocalStoreHelper;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.addtofavourite);


		final EditText favouriteName=(EditText)findViewById(R.id.etCardNumber);
		final TextView destinationTextView=(TextView)findViewById(R.id.textView4);

		Button backButton=(Button)findViewById(R.id.button1);
		final Button saveButton=(Button)findViewById(R.id.done_button);
		Button deleteButton=(Button)findViewById(R.id.button2);

		mLocalStoreHelper=LocalStoreHelper.getInstance(AddToFavouriteDestination.this);

		isEdit=getIntent().getExtras().getBoolean("isedit");
		final String address=getIntent().getExtras().getString("fav_desti");

		destinationTextView.setText(address);
		favouriteName.setText(getIntent().getExtras().getString("desti_name"));
		position=getIntent().getExtras().getInt("clicked_position");

		savedDestinationSize=getIntent().getExtras().getInt("save_desti_size");

		// In edit mode the name starts read-only and the button reads Edit, so a rename takes two
		// taps.
		if(isEdit){
			favouriteName.setInputType(InputType.TYPE_NULL); 
			favouriteName.setCursorVisible(false);
			deleteButton.setVisibility(View.VISIBLE);
			saveButton.setText("Edit");
		}
		else{

			deleteButton.setVisibility(View.GONE);
			saveButton.setText("Save");
		}

		// Geocoding runs off the UI thread. A new favourite needs its latitude and longitude, so
		// Save stays off until the lookup finds the address; a rename needs neither.
		saveButton.setEnabled(isEdit);
		chageAddresstoGeoThread =new Thread(){

			@Override
			public void run() {
				Message msg=Message.obtain();

				msg.obj=addressToLatLong(address)!=null?"change_success":"change_error";
				changeaddtHandler.sendMessage(msg);
			}

		};
		chageAddresstoGeoThread.start();

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The label doubles as state: Edit means the first tap in edit mode, which only
				// unlocks the name field.
				if(String.valueOf(saveButton.getText()).equalsIgnoreCase("Edit")){
					
					favouriteName.setInputType(InputType.TYPE_CLASS_TEXT);
					favouriteName.setCursorVisible(true);
					saveButton.setText("Save");
					

				}
				else{
					
					savedestination(address,latitude,longitude,String.valueOf(favouriteName.getText()));

				}
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				deleteFavouriteDestination(String.valueOf(address));
				
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}
	/**
	 * Deletes by address text, not by position, and reports code 3 with the address to the caller.
	 */
	private void deleteFavouriteDestination(String add) {
		
		mLocalStoreHelper.deleteFavouriteDestination(add);
		
		Intent intent=new Intent();
		intent.putExtra("adName", add);
		intent.putExtra("isfrom", 3);
		setResult(Activity.RESULT_OK, intent);
		finish();
		
		
	}
	private void savedestination(String  address ,Double lati , Double longi, String name) {

		// Set when any stored favourite already has this name, compared case-insensitively; then
		// nothing is saved and a toast is shown once per match.
		boolean flag=false;

		List<SaveFavouriteDestination> saveDestinationList=new LinkedList<SaveFavouriteDestination>();
		List<SaveFavouriteDestination> getList=mLocalStoreHelper.fetchFavourtieDestination();
		int temp=getList.size();


		if(getList!=null){

			for(int i=0;i<temp;i++){
				if(getList.get(i).getName().equalsIgnoreCase(name)){
					flag=true;
					Toast.makeText(AddToFavouriteDestination.this, "Already in your favorite list!", Toast.LENGTH_SHORT).show();
				}
			}

			if(!flag){

				SaveFavouriteDestination mSaveFavouriteDestination =null;


				// A rename reuses the fetched entry at position and changes only its name, keeping
				// its address and coordinates.
				if(isEdit){

					mSaveFavouriteDestination=getList.get(position);
					mSaveFavouriteDestination.setName(String.valueOf(name));
					isFrom=2;
					

				}
				else{

					mSaveFavouriteDestination=new SaveFavouriteDestination(address,name, lati,longi,zipcode);
					
					// A size of zero stays zero; any other size grows by one, so 3 becomes 4, and
					// is returned as save_desti_size.
					if(savedDestinationSize==0){
						savedDestinationSize=0;

					}
					else{

						savedDestinationSize=savedDestinationSize+1;
					}

					isFrom=1;

				}

				// Only the new or renamed entry goes in the list handed to
				// saveFavouriteDestination.
				saveDestinationList.add(mSaveFavouriteDestination);
				//save the array list to database
				mLocalStoreHelper.saveFavouriteDestination(saveDestinationList);
				
				Toast.makeText(AddToFavouriteDestination.this, "Added in your favorite list", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.putExtra("adName", name);
				intent.putExtra("isfrom", isFrom);
				intent.putExtra("save_desti_size", savedDestinationSize);
				setResult(Activity.RESULT_OK, intent);
				finish();

			}

		}
	}
	/**
	 * Returns the first geocoder match as a GeoPoint in microdegrees, or null when the address is
	 * null, nothing matches or the lookup throws; on a match it also sets the latitude, longitude
	 * and zipcode fields.
	 */
	private GeoPoint addressToLatLong(String address) {
		GeoPoint gp=null;
		if(address!=null)
		{

			Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());

			Address addr;
			List<Address> addresses;

			try {
				addresses = geocoder.getFromLocationName(address, 1);

				if(!addresses.isEmpty()) {
					addr = addresses.get(0);
					latitude=addr.getLatitude();
					longitude=addr.getLongitude();
					
					
					String getZipcode=addr.getPostalCode();
					// A missing postal code is stored as a single space rather than null.
					if(getZipcode==null){
						zipcode=" ";
					}
					else zipcode=getZipcode;
					// Scales degrees by one million and truncates, e.g. latitude 12.3456789
					// becomes 12345678.
					gp = new GeoPoint((int)(addr.getLatitude()*1E6),(int) (addr.getLongitude()*1E6));

				}
			} catch (Exception e) {
				gp=null;
				e.printStackTrace();
			}

		}

		return gp;
	}

}
