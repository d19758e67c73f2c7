/*
 * Turns JSON reply strings from the taxi booking server into status codes, strings, arrays and
 * bean lists for the customer app, and for some replies also writes into stored app state: the
 * customer id and booking ids through TaxiSharedpreferences, flat rates and trip history through
 * LocalStoreHelper, and several static fields of Constant. Many methods read the reply's "success"
 * code into the shared sucesscode field and return it, or null when a JSONException is thrown. Two
 * methods make their own blocking HTTP call to the Google Directions service and pull out the
 * first route's distance and duration text. Methods that write stored state need the Context
 * constructor, because the no-argument one leaves the context and preferences unset.
 */
package com.garlania;

import android.content.Context;
import android.util.Log;

import com.TormeVan.CheckRequestStausBean;
import com.TormeVan.DriverLocationStatusBean;
import com.TormeVan.FlatRateBean;
import com.TormeVan.TormeVan;
import com.TormeVan.HistoryDriverDetailBean;
import com.TormeVan.MessageDetailBean;
import com.TormeVan.TripHistoryDetailBean;
import com.zenviRia.NewOtherDriver;
import com.torvefen.LocalStoreHelper;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsingClass {
	/**
	 * Last success code read by the parsing methods; it is shared across calls on one instance, so
	 * each call overwrites the previous value.
	 */
	private String sucesscode;
	private Context mContext;
	private TaxiSharedpreferences mTaxiSharedpreferences;
	private LocalStoreHelper mLocalStoreHelper;

	/**
	 * Keeps the context for later LocalStoreHelper and preferences lookups, and creates the
	 * preferences wrapper that getBookingTaxiRequestID uses without creating its own.
	 */
	public ParsingClass(Context context) {
		this.mContext = context;
		mTaxiSharedpreferences = new TaxiSharedpreferences(mContext);

	}

	/**
	 * Leaves mContext and mTaxiSharedpreferences null, so an instance built this way suits only
	 * methods that touch neither.
	 */
	public ParsingClass() {
	}

	/**
	 * Reads success and puts response_string in Constant.REGISTRATION_RESPONSE; any nonzero code
	 * means the reply also carries result.custmor_id, which is saved as the customer id. Example:
	 * {"success":"1","response_string":"ok","result":{"custmor_id":"42"}} saves "42" and returns
	 * "1".
	 */
	public String doRegistration(String response) {

		JSONObject jsb;

		try {
			jsb = new JSONObject(response);

			sucesscode = jsb.getString("success");
			// Stored before the success check, so the message is available for failed
			// registrations as well as successful ones.
			Constant.REGISTRATION_RESPONSE = jsb.getString("response_string");
			if (Integer.parseInt(sucesscode) != 0) {
				String id = jsb.getJSONObject("result").getString("custmor_id");
				mTaxiSharedpreferences = new TaxiSharedpreferences(mContext);
				mTaxiSharedpreferences.saveCustomerId(id);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Reset so that a code left over from an earlier call on this instance is not
			// returned.
			sucesscode = null;
		}

		// A reply that fails to parse returns null.
		if (sucesscode != null) {

			return sucesscode;
		} else {
			return null;
		}

	}

	/**
	 * Returns sec_code from inside the nested result object, or null when the key is missing or
	 * the reply does not parse.
	 */
	public String getSecreteCode(String response) {
		String mSecreteKey = null;
		try {
			JSONObject obj = new JSONObject(response);
			mSecreteKey = obj.getJSONObject("result").getString("sec_code");

		} catch (JSONException e) {

			e.printStackTrace();
		}
		if (mSecreteKey != null) {
			return mSecreteKey;
		} else {
			return null;
		}
	}

	/**
	 * Unlike getSecreteCode, reads sec_code from the top level of the reply, not from inside
	 * result.
	 */
	public String getPhoneNumberChangeSecreteCode(String response) {
		String mSecreteKey = null;
		try {
			JSONObject obj = new JSONObject(response);
			mSecreteKey = obj.getString("sec_code");

		} catch (JSONException e) {

			e.printStackTrace();
		}
		if (mSecreteKey != null) {
			return mSecreteKey;
		} else {
			return null;
		}
	}

	/**
	 * Returns result.password from the reply, or null when it is absent or the reply does not
	 * parse.
	 */
	public String getUpdatedPassword(String response) {
		String password = null;
		try {
			JSONObject obj = new JSONObject(response);
			password = obj.getJSONObject("result").getString("password");

		} catch (JSONException e) {

			e.printStackTrace();
		}
		if (password != null) {
			return password;
		} else {
			return null;
		}
	}

	/**
	 * Follows the same flow as doRegistration, but the id comes from result.id and is read with
	 * get().toString(), so a numeric id such as 42 is saved as "42".
	 */
	public String getLoginDetail(String response) {
		JSONObject jsb;

		try {
			jsb = new JSONObject(response);

			sucesscode = jsb.getString("success");
			// Any nonzero code, not only 1, counts as a successful login.
			if (Integer.parseInt(sucesscode) != 0) {
				String id = jsb.getJSONObject("result").get("id").toString();
				mTaxiSharedpreferences = new TaxiSharedpreferences(mContext);
				mTaxiSharedpreferences.saveCustomerId(id);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			sucesscode = null;
		}

		return sucesscode;

	}

	/**
	 * A nonzero success code clears the stored customer id by saving an empty string; the code is
	 * returned either way, or null on a parse failure.
	 */
	public String getLogoutDetail(String response) {
		JSONObject jsb;

		try {
			jsb = new JSONObject(response);

			sucesscode = jsb.getString("success");
			if (Integer.parseInt(sucesscode) != 0) {
				mTaxiSharedpreferences = new TaxiSharedpreferences(mContext);
				mTaxiSharedpreferences.saveCustomerId("")  ;

			}

		} catch (JSONException e) {
			e.printStackTrace();
			sucesscode = null;
		}

		return sucesscode;

	}

	/**
	 * Parses result.flate_rates into FlatRateBean items and, only when success is nonzero,
	 * replaces the stored flat rates with them. If any entry lacks a field, the JSONException
	 * skips the delete and the save, so the stored rates stay as they were and null is returned.
	 */
	public String doParseAppdata(String response) {
		JSONObject jsb;
		JSONArray dataArray;

		List<FlatRateBean> listFlatrate = new LinkedList<FlatRateBean>();
		try {
			jsb = new JSONObject(response);

			sucesscode = jsb.getString("success");
			if (Integer.parseInt(sucesscode) != 0) {

				dataArray = jsb.getJSONObject("result").getJSONArray(
						"flate_rates");
				int length = dataArray.length();

				for (int i = 0; i < length; i++) {

					// Fields are passed in constructor order: id, pickup town, state and zip,
					// destination town, state and zip, then fare.
					FlatRateBean item = new FlatRateBean(dataArray
							.getJSONObject(i).getString("id"),
							dataArray.getJSONObject(i).getString("pickup_town"),
							dataArray.getJSONObject(i)
									.getString("pickup_state"), dataArray
									.getJSONObject(i).getString("pickup_zip"),
							dataArray.getJSONObject(i).getString(
									"destination_town"), dataArray
									.getJSONObject(i).getString(
											"destination_state"), dataArray
									.getJSONObject(i).getString(
											"destination_zip"), dataArray
									.getJSONObject(i).getString("fare"));
					listFlatrate.add(item);
				}

				mLocalStoreHelper = LocalStoreHelper.getInstance(mContext);
				// Deleting before saving keeps only this reply's rates in the store, rather than a
				// merge with older ones.
				mLocalStoreHelper.deleteFlatData();
				mLocalStoreHelper.saveFaltDestination(listFlatrate);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			sucesscode = null;
			Log.v("Parsing class", "catch block of exception");
		}

		return sucesscode;

	}

	/**
	 * Returns only the success code of a favourite toggle reply; no state other than sucesscode
	 * changes.
	 */
	public String getFavUnfav(String response) {

		try {
			JSONObject jsb = new JSONObject(response);

			sucesscode = jsb.getString("success");

		} catch (JSONException e) {
			e.printStackTrace();
			sucesscode = null;
		}

		return sucesscode;

	}

	/**
	 * Builds one TormeVan per entry of result; the fields from taxi_photo_small onward are trimmed
	 * of surrounding whitespace. Any exception, including a missing key, discards the partly
	 * filled list and returns null instead of a partial result.
	 */
	public List<TormeVan> getTaxiDetail(String response) {
		List<TormeVan> taxiDetailList = new LinkedList<TormeVan>();

		try {
			JSONObject jsb = new JSONObject(response);

			JSONArray jsnarray = jsb.getJSONArray("result");
			int length = jsnarray.length();

			for (int i = 0; i < length; i++) {

				TormeVan taxi = new TormeVan(jsnarray
						.getJSONObject(i).getString("id"), jsnarray
						.getJSONObject(i).getString("email"), jsnarray
						.getJSONObject(i).getString("first_name"), jsnarray
						.getJSONObject(i).getString("last_name"), jsnarray
						.getJSONObject(i).getString("photo_small"), jsnarray
						.getJSONObject(i).getString("phone_number"), jsnarray
						.getJSONObject(i).getString("taxi_photo_small").trim(),
						jsnarray.getJSONObject(i).getString("is_favorite")
								.trim(), jsnarray.getJSONObject(i).getString(
								"ratings").trim(), jsnarray.getJSONObject(i)
								.getString("latitude").trim(), jsnarray
								.getJSONObject(i).getString("longitude").trim(),
						jsnarray.getJSONObject(i).getString("distance").trim(),
						jsnarray.getJSONObject(i).getString("taxi_number")
								.trim(), jsnarray.getJSONObject(i).getString(
								"taxi_type").trim(), jsnarray.getJSONObject(i)
								.getString("company_name").trim());

				taxiDetailList.add(taxi);
			}
		} catch (Exception e) {
			e.printStackTrace();
			taxiDetailList = null;
		}

		return taxiDetailList;

	}

	/**
	 * Code 1 saves the new request_id and trip_id, code 20 clears both by saving empty strings,
	 * and any other code leaves them unchanged. Needs the Context constructor, because it uses the
	 * preferences object created there.
	 */
	public String getBookingTaxiRequestID(String response) {

		String reqId;
		try {
			JSONObject jsb = new JSONObject(response);
			sucesscode = jsb.getString("success");
			if (Integer.parseInt(sucesscode) == 1) {
				reqId = jsb.getString("request_id");

				mTaxiSharedpreferences.saveTaxiBookingRequestId(reqId);
				mTaxiSharedpreferences.setTripID(jsb.getString("trip_id"));
			} else if (Integer.parseInt(sucesscode) == 20) {
				mTaxiSharedpreferences.saveTaxiBookingRequestId("");
				mTaxiSharedpreferences.setTripID("");
			}

		} catch (JSONException e) {
			sucesscode = null;
			e.printStackTrace();
		}

		return sucesscode;
	}

	/**
	 * Maps each entry of result to a CheckRequestStausBean whose last flag starts false; an empty
	 * result gives an empty list, and any exception gives null.
	 */
	public List<CheckRequestStausBean> getRequesStaus(String response) {

		List<CheckRequestStausBean> gettaxiList = new LinkedList<CheckRequestStausBean>();
		gettaxiList.clear();

		try {
			JSONObject jsb = new JSONObject(response);
			JSONArray jsnarray = jsb.getJSONArray("result");
			int length = jsnarray.length();
			for (int i = 0; i < length; i++) {

				CheckRequestStausBean reqestItem = new CheckRequestStausBean(
						jsnarray.getJSONObject(i).getString("driver_id"),
						jsnarray.getJSONObject(i).getString("status"), jsnarray
								.getJSONObject(i).getString("taxi_type"),
						jsnarray.getJSONObject(i).getString("no_of_seats"),
						false);
				gettaxiList.add(reqestItem);
			}

			return gettaxiList;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Stores response_string in Constant.FORGET_PASS_RESPONSE and returns the success code; a
	 * missing response_string makes the whole call return null even after success was read.
	 */
	public String getForgetPasswordSuccess(String response) {

		try {

			JSONObject jsb = new JSONObject(response);
			sucesscode = jsb.getString("success");
			Constant.FORGET_PASS_RESPONSE = jsb.getString("response_string");

		} catch (JSONException e) {
			e.printStackTrace();
			sucesscode = null;
		}
		return sucesscode;

	}

	/**
	 * Returns only the top-level response_string, or null when it is absent or the reply does not
	 * parse.
	 */
	public String getForgetPasswordResponseString(String response) {
		String reponseString;
		try {
			JSONObject jObject = new JSONObject(response);
			reponseString = jObject.getString("response_string");
			return reponseString;
		} catch (JSONException e) {
			e.printStackTrace();
			reponseString = null;

		}
		return reponseString;

	}

	/**
	 * Takes formatted_address from the first element of results; an empty results array throws
	 * inside getJSONObject(0) and yields null.
	 */
	public String getAddress(String response) {
		String address;
		JSONArray maddrarray;
		try {
			JSONObject jObject = new JSONObject(response);
			maddrarray = jObject.getJSONArray("results");
			address = maddrarray.getJSONObject(0).getString("formatted_address");
			return address;
		} catch (JSONException e) {
			address = null;
			e.printStackTrace();

		}

		return address;

	}

	/**
	 * Returns the top-level customer_id string, or null when it is missing or the reply does not
	 * parse.
	 */
	public String getCustomerId(String response) {
		String customercode;
		try {
			JSONObject jsb = new JSONObject(response);

			customercode = jsb.getString("customer_id");
			return customercode;
		} catch (JSONException e) {
			e.printStackTrace();
			customercode = null;

		}

		return customercode;

	}

	/**
	 * Reads and returns only the success code, and also leaves it in the shared sucesscode field.
	 */
	public String canTripStatus(String response) {

		JSONObject jsb;

		try {
			jsb = new JSONObject(response);

			sucesscode = jsb.getString("success");

		} catch (JSONException e) {
			e.printStackTrace();
			sucesscode = null;

		}

		return sucesscode;

	}

	/**
	 * Builds one DriverLocationStatusBean per result entry, taking distance and duration from each
	 * entry's nested distance_time object. On a JSONException the list built so far is still
	 * returned, so a failure partway through yields only the entries before the bad one, while
	 * sucesscode is reset to null.
	 */
	public List<DriverLocationStatusBean> getDriverloaction(String response) {
		List<DriverLocationStatusBean> getDriverList = new LinkedList<DriverLocationStatusBean>();
		getDriverList.clear();
		try {
			JSONObject jsb = new JSONObject(response);
			sucesscode = jsb.getString("success");
			JSONArray jsnarray = jsb.getJSONArray("result");
			int length = jsnarray.length();

			for (int i = 0; i < length; i++) {
				DriverLocationStatusBean reqestItem = new DriverLocationStatusBean(
						jsnarray.getJSONObject(i).getString("driver_id"),
						jsnarray.getJSONObject(i).getString("latitude"),
						jsnarray.getJSONObject(i).getString("longitude"),
						jsnarray.getJSONObject(i).getString("status"),
						jsnarray.getJSONObject(i)
								.getJSONObject("distance_time")
								.getString("distance").toString(),
						jsnarray.getJSONObject(i)
								.getJSONObject("distance_time")
								.getString("duration").toString(),
						jsnarray.getJSONObject(i).getString("email"),
						jsnarray.getJSONObject(i).getString("phone_number"),
						jsnarray.getJSONObject(i).getString("first_name"),
						jsnarray.getJSONObject(i).getString("last_name"),
						jsnarray.getJSONObject(i).getString("photo_small"),
						jsnarray.getJSONObject(i)
								.getString("taxi_photo_small"),
						jsnarray.getJSONObject(i).getString("driver_vehicle_id"),
						jsnarray.getJSONObject(i).getString("taxi_type"),
						jsnarray.getJSONObject(i).getString("company_name"),
						jsnarray.getJSONObject(i).getString("ratings"),
						jsnarray.getJSONObject(i).getString("is_favorite")
						);

				getDriverList.add(reqestItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			sucesscode = null;
		}

		return getDriverList;

	}

	/**
	 * Makes a blocking HTTP POST to the Google Directions JSON service, so on Android it cannot
	 * run on the main thread. Returns [distanceText, durationText] from the first leg of the first
	 * route. Example: a leg reporting "5.2 km" and "12 mins" gives ["5.2 km","12 mins"]. No
	 * routes, a bad URI, a protocol error or malformed JSON give null.
	 */
	public List<String> getDistanceBetweenSourceandDestination(
			double SrcLatitude, double SrcLongitude, double DestLatitude,
			double DestLongitude) {
		List<String> responseList = new ArrayList<String>();

		responseList.clear();
		// A new client for each call; the finally block shuts down its connection manager on every
		// path, including exceptions.
		HttpClient http_client = new DefaultHttpClient();

		try {
			// Coordinates are appended with Java's default double-to-string conversion, so 12.5
			// and 77.25 become origin=12.5,77.25.
			URI uri = new URI(
					"http://maps.googleapis.com/maps/api/directions/json?origin="
							+ SrcLatitude + "," + SrcLongitude
							+ "&destination=" + DestLatitude + ","
							+ DestLongitude + "&sensor=false");

			HttpContext http_context = new BasicHttpContext();
			HttpPost http_post = new HttpPost(uri);

			HttpResponse response = http_client
					.execute(http_post, http_context);
			HttpEntity http_entity = response.getEntity();

			String responseBody = EntityUtils.toString(http_entity);
			Log.v("Distance Time Resp", "Distance Time Resp" + responseBody);
			if (responseBody != null) {
				JSONObject jsb = new JSONObject(responseBody);
				JSONArray jsonarray = jsb.getJSONArray("routes");
				// An empty routes array gives null rather than an empty list, which lets callers
				// tell "no route" apart from a result.
				if (jsonarray.length() > 0) {
					JSONObject jsbobject = jsonarray.getJSONObject(0);
					jsbobject.getJSONObject("bounds");
					JSONArray jasarray = jsbobject.getJSONArray("legs");
					// Only the first leg is read, so a route with several legs reports just that
					// leg's distance and duration.
					JSONObject jjsb = jasarray.getJSONObject(0);
					JSONObject distanceObj = jjsb.getJSONObject("distance");
					JSONObject durationObj = jjsb.getJSONObject("duration");

					String dis = distanceObj.getString("text").toString();
					String duration = durationObj.getString("text").toString();

					responseList.add(dis);
					responseList.add(duration);
				} else {
					responseList = null;
				}

			}

		} catch (URISyntaxException e) {
			responseList = null;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			responseList = null;
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {
			responseList = null;
			e.printStackTrace();
		} finally {
			http_client.getConnectionManager().shutdown();
		}

		return responseList;

	}

	/**
	 * Sends the same Directions request and parses it the same way as
	 * getDistanceBetweenSourceandDestination, but does not log the raw reply; callers get the same
	 * two-element list or null.
	 */
	public List<String> getDistanceANDTIMEBetweenSourceandDestination(
			double SrcLatitude, double SrcLongitude, double DestLatitude,
			double DestLongitude) {

		List<String> responseList = new ArrayList<String>();

		responseList.clear();
		HttpClient http_client = new DefaultHttpClient();
		try {
			URI uri = new URI(
					"http://maps.googleapis.com/maps/api/directions/json?origin="
							+ SrcLatitude + "," + SrcLongitude
							+ "&destination=" + DestLatitude + ","
							+ DestLongitude + "&sensor=false");

			HttpContext http_context = new BasicHttpContext();
			HttpPost http_post = new HttpPost(uri);

			HttpResponse response = http_client
					.execute(http_post, http_context);
			HttpEntity http_entity = response.getEntity();

			String responseBody = EntityUtils.toString(http_entity);

			if (responseBody != null) {
				JSONObject jsb = new JSONObject(responseBody);
				JSONArray jsonarray = jsb.getJSONArray("routes");
				if (jsonarray.length() > 0) {
					JSONObject jsbobject = jsonarray.getJSONObject(0);
					jsbobject.getJSONObject("bounds");
					JSONArray jasarray = jsbobject.getJSONArray("legs");
					JSONObject jjsb = jasarray.getJSONObject(0);
					JSONObject distanceObj = jjsb.getJSONObject("distance");
					JSONObject durationObj = jjsb.getJSONObject("duration");

					String dis = distanceObj.getString("text").toString();
					String duration = durationObj.getString("text").toString();

					responseList.add(dis);
					responseList.add(duration);
				} else {

					responseList = null;
				}

			}

		} catch (URISyntaxException e) {
			responseList = null;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			responseList = null;
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {
			responseList = null;
			e.printStackTrace();
		} finally {
			http_client.getConnectionManager().shutdown();
		}
		return responseList;

	}

	/**
	 * Declares a local sucesscode that shadows the field, so unlike canTripStatus this call leaves
	 * the shared field untouched.
	 */
	public String canTripDriverStatus(String response) {

		JSONObject jsb;
		String sucesscode;

		try {
			jsb = new JSONObject(response);

			sucesscode = jsb.getString("success");

		} catch (JSONException e) {
			e.printStackTrace();
			sucesscode = null;

		}

		return sucesscode;

	}

	/**
	 * Like canTripDriverStatus, works on a local success code and leaves the shared field
	 * unchanged.
	 */
	public String confirmarivalStatus(String response) {
		JSONObject jsb;
		String sucesscode;

		try {
			jsb = new JSONObject(response);

			sucesscode = jsb.getString("success");

		} catch (JSONException e) {

			e.printStackTrace();
			sucesscode = null;

		}

		return sucesscode;
	}

	/**
	 * Appends parsed messages to the caller's list and returns that same list, so the caller must
	 * pass a non-null list and repeated calls accumulate. On a JSONException the items added
	 * before the failure stay in it.
	 */
	public List<MessageDetailBean> getMessageDeatil(String response,
			List<MessageDetailBean> messagelist) {

		try {
			JSONObject jsb = new JSONObject(response);
			JSONArray jsnarray = jsb.getJSONArray("message");
			int length = jsnarray.length();

			for (int i = 0; i < length; i++) {

				MessageDetailBean reqestItem = new MessageDetailBean(jsnarray
						.getJSONObject(i).getString("id"), jsnarray
						.getJSONObject(i).getString("message"), jsnarray
						.getJSONObject(i).getString("receiver_id"), jsnarray
						.getJSONObject(i).getString("sender_id"), jsnarray
						.getJSONObject(i).getString("message_date"), jsnarray
						.getJSONObject(i).getString("sender_type"));
				messagelist.add(reqestItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return messagelist;

	}

	/**
	 * Builds each trip with its own nested drivers list, tags every trip with the given page
	 * number and a false flag, then saves the batch to local storage. On a JSONException nothing
	 * is saved and null is returned.
	 */
	public List<TripHistoryDetailBean> getTripHistoryDetail(String response,
			int page) {
		List<TripHistoryDetailBean> getTripList = new LinkedList<TripHistoryDetailBean>();
		getTripList.clear();
		try {
			JSONObject jsb = new JSONObject(response);
			JSONArray jsnarray = jsb.getJSONArray("result");
			int length = jsnarray.length();

			for (int i = 0; i < length; i++) {

				// A new driver list for each trip, so trips never share driver entries.
				List<HistoryDriverDetailBean> gehisList = new LinkedList<HistoryDriverDetailBean>();
				JSONArray driverJsonArray = jsnarray.getJSONObject(i)
						.getJSONArray("drivers");
				int driverCount = driverJsonArray.length();
				for (int j = 0; j < driverCount; j++) {
					HistoryDriverDetailBean beanItem = new HistoryDriverDetailBean(
							driverJsonArray.getJSONObject(j).getString(
									"driver_id"), driverJsonArray.getJSONObject(
									j).getString("first_name"),
							driverJsonArray.getJSONObject(j).getString(
									"last_name"),
							driverJsonArray.getJSONObject(j).getString(
									"photo_small"), driverJsonArray
									.getJSONObject(j).getString(
											"taxi_photo_small"),
							driverJsonArray.getJSONObject(j).getString(
									"average_rating"), driverJsonArray
									.getJSONObject(j).getString("your_rating"),
							driverJsonArray.getJSONObject(j).getString(
									"taxi_number"), driverJsonArray
									.getJSONObject(j).getString("taxi_type"),
							driverJsonArray.getJSONObject(j)
									.getString("review"));

					gehisList.add(beanItem);

				}
				TripHistoryDetailBean reqestItem = new TripHistoryDetailBean(
						jsnarray.getJSONObject(i).getString("id"), jsnarray
								.getJSONObject(i).getString("customer_id"),
						jsnarray.getJSONObject(i).getString("driver_id"),
						jsnarray.getJSONObject(i).getString("latitude"),
						jsnarray.getJSONObject(i).getString("longitude"),
						jsnarray.getJSONObject(i).getString("pickup_location"),
						jsnarray.getJSONObject(i).getString("dropup_location"),
						jsnarray.getJSONObject(i).getString("request_time"),
						jsnarray.getJSONObject(i).getString("request_id"),
						gehisList, false,
						jsnarray.getJSONObject(i).getString("dest_latitude"),
						jsnarray.getJSONObject(i).getString("dest_longitude"),
						page,
						jsnarray.getJSONObject(i).getString("estimated_fare"),
						jsnarray.getJSONObject(i).getString("payement_method"));
				getTripList.add(reqestItem);
			}
			mLocalStoreHelper = LocalStoreHelper.getInstance(mContext);
			// A fresh load replaces the stored history; a load-more appends to it
			if (Constant.IS_LOADMORE) {
				// Reset so that only the single call following a load-more appends, and the next
				// call defaults to a fresh load.
				Constant.IS_LOADMORE=false;
			} else {
				mLocalStoreHelper.deleteHistoryList();
			}

			mLocalStoreHelper.saveTripHistory(getTripList);

			return getTripList;

		} catch (JSONException e) {
			e.printStackTrace();
			getTripList = null;
		}
		return getTripList;

	}

	/**
	 * Sets Constant.NEAREST_DRIVER from the first entry of nearest, when there is one, and returns
	 * each entry of drivers as a NewOtherDriver. An empty nearest array leaves the previous
	 * NEAREST_DRIVER in place. On a JSONException the list built so far is returned, never null.
	 */
	public ArrayList<NewOtherDriver> getDriversList(String response) {

		ArrayList<NewOtherDriver> mOtherDrivers = new ArrayList<NewOtherDriver>();
		try {
			JSONObject jobj = new JSONObject(response);
			JSONArray jobjN = jobj.getJSONArray("nearest");
			if (jobjN.length() != 0) {
				JSONObject nearest = jobjN.getJSONObject(0);
				Constant.NEAREST_DRIVER = new NewOtherDriver(
						nearest.getString("name"),
						nearest.getString("driver_id"),
						nearest.getString("latitude"),
						nearest.getString("longitude"));
			}
			JSONArray drivers = jobj.getJSONArray("drivers");
			if (drivers.length() != 0) {
				for (int i = 0; i < drivers.length(); i++) {
					JSONObject driver = drivers.getJSONObject(i);
					NewOtherDriver mOtherDriver = new NewOtherDriver(
							driver.getString("name"),
							driver.getString("driver_id"),
							driver.getString("latitude"),
							driver.getString("longitude"));
					mOtherDrivers.add(mOtherDriver);
				}
			}

			return mOtherDrivers;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mOtherDrivers;

	}

	/**
	 * Returns the success code of the reply, or null on a parse failure.
	 */
	public String getReorderSuccess(String response) {

		try {
			JSONObject jsb = new JSONObject(response);

			sucesscode = jsb.getString("success");

		} catch (JSONException e) {
			e.printStackTrace();
			sucesscode = null;
		}

		return sucesscode;

	}

	/**
	 * Stores response_string in Constant.VERIFICATION_RESPONSE; a reply without it returns null
	 * even when success was present.
	 */
	public String getCouponVerificationResponse(String response) {
		JSONObject jsb;

		try {
			jsb = new JSONObject(response);

			sucesscode = jsb.getString("success");
			Constant.VERIFICATION_RESPONSE = jsb.getString("response_string");
		} catch (JSONException e) {
			e.printStackTrace();
			sucesscode = null;

		}

		return sucesscode;

	}

	/**
	 * Reads success; code "1" also stores auth_id in Constant.AUTHORIZATION_ID, and
	 * response_string goes to Constant.VERIFICATION_RESPONSE. Unlike the other success-code
	 * parsers, a parse failure returns "0" rather than null, so callers see it as an ordinary
	 * failure code.
	 */
	public String getPayAuthResponse(String response) {
		JSONObject jsb;

		try {
			jsb = new JSONObject(response);

			sucesscode = jsb.getString("success");
			if (sucesscode.equals("1")) {
				Constant.AUTHORIZATION_ID = jsb.getString("auth_id");
			}
			Constant.VERIFICATION_RESPONSE = jsb.getString("response_string");
		} catch (JSONException e) {
			e.printStackTrace();
			sucesscode = "0";

		}

		return sucesscode;

	}

	/**
	 * Returns {success, balance, used, count} in that fixed order, or null when any of the four
	 * keys is missing.
	 */
	public String[] getCouponInfoResponse(String response) {
		JSONObject jsb;
		String[] couponInfo = null;

		try {
			jsb = new JSONObject(response);

			couponInfo = new String[] { jsb.getString("success"),
					jsb.getString("balance"), jsb.getString("used"),
					jsb.getString("count") };
		} catch (JSONException e) {
			e.printStackTrace();
			couponInfo = null;

		}

		return couponInfo;

	}

	/**
	 * Collects the cardname of each result entry into an array of matching size, caches it in
	 * Constant.CardTypes and returns it. A null response or any exception returns null and leaves
	 * CardTypes unchanged.
	 */
	public String[] getCreditTypes(String response) {
		try {
			if (response != null) {
				JSONObject obj = new JSONObject(response);
				JSONArray types = obj.getJSONArray("result");
				String cardNames[] = new String[types.length()];
				for (int i = 0; i < types.length(); i++) {
					cardNames[i] = types.getJSONObject(i).getString("cardname");
				}
				Constant.CardTypes = cardNames;
				return cardNames;
			}
		} catch (Exception e) {
			Log.e("Parsing", "Credit Types::" + e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Saves success in Constant.ADD_CREDIT_CARD_SUCCESS for the caller to check and returns
	 * response_string as the message; null input or a parse failure returns null.
	 */
	public String getCreditCardResponse(String response) {
		try {
			if (response != null) {
				JSONObject obj = new JSONObject(response);
				Constant.ADD_CREDIT_CARD_SUCCESS = obj.getString("success");
				return obj.getString("response_string");
			}
		} catch (Exception e) {
			Log.e("Parsing", "Credit Types::" + e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the raw card objects of the cards array. It returns null when the response is null,
	 * the key is absent, the array is empty or parsing fails, so callers treat null as no cards.
	 */
	public ArrayList<JSONObject> getCreditCards(String response) {

		try {
			if (response != null) {
				JSONObject obj = new JSONObject(response);
				if (obj.has("cards")) {
					JSONArray cards = obj.getJSONArray("cards");
					if (cards.length() > 0) {
						ArrayList<JSONObject> list = new ArrayList<JSONObject>();
						for (int i = 0; i < cards.length(); i++) {
							list.add(cards.getJSONObject(i));
						}
						return list;
					}
				}

			}
		} catch (Exception e) {
			Log.e("Parsing", "Credit Cards::" + e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the success code as sent, or null for null input or a parse failure.
	 */
	public String deleteCardResponse(String Response) {
		if (Response != null) {
			try {
				JSONObject obj = new JSONObject(Response);
				return obj.getString("success");
			} catch (Exception e) {
				Log.e("Parsing", "Delete Credit::" + e.toString());
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Turns success "1" into a fixed confirmation message; any other code, null input or a parse
	 * failure returns null.
	 */
	public String defaultCardResponse(String Response) {
		if (Response != null) {
			try {
				JSONObject obj = new JSONObject(Response);
				if (obj.getString("success").equals("1")) {
					return "Successfully updated.";
				}
			} catch (Exception e) {
				Log.e("Parsing", "Delete Credit::" + e.toString());
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the nested card object as it is, or null when it is absent or the reply does not
	 * parse.
	 */
	public JSONObject getCardInfoById(String Response) {
		if (Response != null) {
			try {
				JSONObject obj = new JSONObject(Response);
				JSONObject jsonObject = obj.getJSONObject("card");
				return jsonObject;
			} catch (Exception e) {
				Log.e("Parsing Exception", "Get Credit CArd By Id::"
						+ e.toString());
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Records the raw success code in Constant.SEARCH_TAXI_RESP so callers can still tell codes
	 * apart, because the boolean only separates "2" from the rest. Null input or a parse failure
	 * also returns false.
	 */
	public boolean searchTaxiResponse(String Response) {
		if (Response != null) {
			try {
				JSONObject obj = new JSONObject(Response);
				Constant.SEARCH_TAXI_RESP = obj.getString("success");
				// Every success code other than "2" counts as a positive result
				if (obj.getString("success").equals("1")) {
						return true;
				} else if (obj.getString("success").equals("2")) {
					return false;
				}else{
					return true;
				}
			} catch (Exception e) {
				Log.e("Parsing", "Search Taxi::" + e.toString());
				e.printStackTrace();
			}
		}
		return false;
	}
}
