/*
 * Lists nearby places for the coordinates passed in by the caller. onCreate starts
 * GetNearByPlacesAsyn, whose onPreExecute copies the latitude and longitude extras into string
 * fields on the main thread. Its doInBackground then calls getNearByPlaces, which queries
 * ServerMethods, parses the JSON reply and appends one bean per result to nearbyplaces.
 * onPostExecute builds the adapter from that list and attaches it, showing a toast if parsing
 * failed. Both the row views and the click handler read their items back through the adapter
 * field.
 */
package com.zenviRia;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.TormeVan.NearByPlacesBean;
import com.lormeren.ServerMethods;
import com.selbeBex.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists places near the coordinates passed in the intent. Picking one stores its position as the
 * pickup location and returns RESULT_OK.
 */
public class NearByPlaces extends Activity implements
		android.widget.AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Filled on the background thread and only wrapped in an adapter once onPostExecute runs,
	 * after that filling has ended.
	 */
	private List<NearByPlacesBean> nearbyplaces;
	private ListView listView;
	Button backButton;
	private String latitude;
	private String longitude;
	/**
	 * Stays null until onPostExecute, and getView and onItemClick both read their items through
	 * it.
	 */
	NearByPlacesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_by_places);
		nearbyplaces = new ArrayList<NearByPlacesBean>();
		listView = (ListView) findViewById(R.id.nearbyplaceslistview);
		backButton = (Button) findViewById(R.id.backButton);
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);

		GetNearByPlacesAsyn getNearByPlacesAsyn = new GetNearByPlacesAsyn();
		getNearByPlacesAsyn.execute();
	}

	public void getNearByPlaces() throws JSONException {
		String nearbyresponse;
		ServerMethods serverMethods = new ServerMethods();
		nearbyresponse = serverMethods.nearbyplaces(latitude, longitude);
		// The reply must be a JSON object with a "results" array. A missing key throws, and the
		// places parsed before the faulty entry stay in the list.
		JSONObject jsonObject = new JSONObject(nearbyresponse);
		JSONArray results = jsonObject.getJSONArray("results");

		JSONObject location = null;
		for (int i = 0; i < results.length(); i++) {
			JSONObject jobj = results.getJSONObject(i);
			JSONObject geometry = jobj.getJSONObject("geometry");
			location = geometry.getJSONObject("location");
			// getString returns a number's text form, so a lat of 12.5 becomes "12.5" and parses
			// back to 12.5.
			NearByPlacesBean nearByPlacesBean = new NearByPlacesBean(
					jobj.getString("name"), jobj.getString("vicinity"),
					Double.parseDouble(location.getString("lat")),
					Double.parseDouble(location.getString("lng")));
			nearbyplaces.add(nearByPlacesBean);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.near_by_places, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Constant.PICKUP_LOCATION_LATITUDE = adapter.getItem(position)
				.getLatitude();
		Constant.PICKUP_LOCATION_LONGITUDE = adapter.getItem(position)
				.getLongitude();

		setResult(RESULT_OK);
		finish();
	}

	class NearByPlacesAdapter extends ArrayAdapter<NearByPlacesBean> {

		private final Context context;
		private final List<NearByPlacesBean> places;

		public NearByPlacesAdapter(Context context, List<NearByPlacesBean> values) {
			// Rows come from the overridden getView, which inflates its own layout, so this
			// resource is not what builds the list rows.
			super(context, R.id.nearbyplaceslistview, values);
			this.places = values;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is never reused.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater
					.inflate(R.layout.nearbyplacesrow, parent, false);
			TextView addressTextView = (TextView) rowView
					.findViewById(R.id.addresstextview);
			TextView vicinityTextView = (TextView) rowView
					.findViewById(R.id.vicinitytextview);

			// Reads through the outer adapter field, which points to this same adapter once
			// onPostExecute has set it.
			addressTextView.setText(adapter.getItem(position).getAddress());
			vicinityTextView.setText(adapter.getItem(position).getvicinity());

			return rowView;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			finish();
		}
	}

	class GetNearByPlacesAsyn extends AsyncTask<Void, Void, Void> {
		private boolean failed = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A missing key gives 0.0, so the field becomes the string "0.0".
			latitude = String.valueOf(getIntent().getExtras().getDouble(
					"latitude"));
			longitude = String.valueOf(getIntent().getExtras().getDouble(
					"longitude"));
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				getNearByPlaces();
			} catch (Exception e) { // an error body, a malformed reply, or none at all
				// Read in onPostExecute to decide whether to show the error toast.
				failed = true;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The adapter is attached even after a failure, so whatever was parsed, possibly
			// nothing, is still shown.
			adapter = new NearByPlacesAdapter(NearByPlaces.this, nearbyplaces);
			listView.setAdapter(adapter);
			if (failed) {
				Toast.makeText(NearByPlaces.this, R.string.response_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
