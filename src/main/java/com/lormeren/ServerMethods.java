/*
 * Wraps each backend web-service call of the customer ride app in one method. Most methods follow
 * the same steps: build an AppClient for a fixed endpoint, add named parameters with AddParam,
 * call execute with POST, then return getResponse as a raw string for the caller to parse. No
 * state is shared between methods, because each call builds its own client, so the only required
 * order is AddParam before execute and execute before getResponse. The three Google Maps lookups
 * skip AppClient and use Apache DefaultHttpClient directly, returning the raw JSON body or null.
 * getOnlineDrivesr posts a JSON body, reads the reply through convertStreamToString and hands it
 * to ParsingClass to build a driver list.
 */
package com.lormeren;

import android.net.Uri;
import android.util.Log;

import com.garlania.ParsingClass;
import com.zenviRia.NewOtherDriver;
import com.selbeBex.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * This class contains all methods for server connection
 */
public class ServerMethods {

	/**
	 * Posts the customer id, request id and driver ids to the journey-complete endpoint and
	 * returns the reply text unchanged. Nothing is caught here, so any exception from AppClient
	 * reaches the caller through the declared throws clause.
	 */
	public String journyCompleteServer(String cust_id, String request_id,
			String driverids) throws Exception {
		String request;
		String url = "https://api.example/admin1/webservices/customer-journey-complete.php";
		AppClient client = new AppClient(url);
		client.AddParam("customer_id", cust_id);
		client.AddParam("request_id", request_id);
		client.AddParam("driver_ids", driverids);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();
		return request;

	}

	/**
	 * noshowCustomer is turned into its decimal text by String.valueOf, so 1 is sent as "1", under
	 * the key noshow_responce exactly as spelled.
	 */
	public String noShowResponseServer(String request_id, String driverids,
			int noshowCustomer) throws Exception {
		String request;
		String url = "https://api.example/admin1/webservices/customer-noshow-responce.php";
		AppClient client = new AppClient(url);
		client.AddParam("request_id", request_id);
		client.AddParam("driver_ids", driverids);
		client.AddParam("noshow_responce", String.valueOf(noshowCustomer));
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();
		return request;

	}

	/**
	 * Confirms arrival for one request and the given driver ids. It takes the same two keys as the
	 * no-show call but has no response flag.
	 */
	public String setConfirmArival(String request_id, String driverids)
			throws Exception {
		String request;
		String url = "https://api.example/admin1/webservices/customer-confirm-arrival.php";
		AppClient client = new AppClient(url);
		client.AddParam("request_id", request_id);
		client.AddParam("driver_ids", driverids);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();
		return request;

	}

	/**
	 * Builds the pickup request from nineteen arguments. The numeric values are turned into text
	 * with String.valueOf, so a pickup latitude of 12.5 is sent as "12.5" and NoofTaxi 2 as "2".
	 * It is the only method here that also sends the shared Constant.AUTHORIZATION_ID, as auth_id.
	 */
	public String booktaxiByserver(String customer_id, double pickup_lat,
			double pickup_lon, String pickup_location, String dropup_location,
			String additional_note, int acceptCreditCard, int NoofTaxi,
			String taxiType, String estamatedFare, double dest_lat,
			double dest_lon, String is_flat_rate, String pickup_time,
			String paymentType, String tip, String babySeat,
			String orderRate, String strLaterRequest) throws Exception {
		String request;
		Log.v("pickuptime", pickup_time);
		String url = "https://api.example/admin1/webservices/customer-pickup-request.php";
		AppClient client = new AppClient(url);
		client.AddParam("customer_id", customer_id);
		client.AddParam("latitude", String.valueOf(pickup_lat));
		client.AddParam("longitude", String.valueOf(pickup_lon));
		client.AddParam("pickup_location", pickup_location);
		client.AddParam("dropup_location", dropup_location);
		client.AddParam("additional_note", additional_note);
		client.AddParam("accept_credit_card",
				String.valueOf(acceptCreditCard));
		client.AddParam("no_of_taxi", String.valueOf(NoofTaxi));
		// String.valueOf on a String argument returns the same text, except that a null taxiType
		// is sent as the four characters "null" rather than left out.
		client.AddParam("taxi_type", String.valueOf(taxiType));
		client.AddParam("estimated_fare", estamatedFare);
		client.AddParam("is_flaterate", is_flat_rate);
		client.AddParam("pickup_time", pickup_time);
		// paymentType gets the same String.valueOf treatment, so null again becomes the text
		// "null".
		client.AddParam("payment_type", String.valueOf(paymentType));
		client.AddParam("tip", tip);
		client.AddParam("BabySeat", babySeat);
		client.AddParam("auth_id", Constant.AUTHORIZATION_ID);
		client.AddParam("order_rate", orderRate);
		// strLaterRequest travels under the key currently_request, not under a key named after the
		// parameter.
		client.AddParam("currently_request", strLaterRequest);
		client.AddParam("dest_latitude", String.valueOf(dest_lat));
		client.AddParam("dest_longitude", String.valueOf(dest_lon));

		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();
		return request;

	}

	/**
	 * Trip_id is sent as request_id and driverId as the singular driver_id, unlike the plural
	 * driver_ids key used by the journey-complete, no-show and arrival calls.
	 */
	public String postReorderToServer(String driverId, String Trip_id)
			throws Exception {
		String request;
		String url = "https://api.example/admin1/webservices/customer_pickup_re.php";
		AppClient client = new AppClient(url);
		client.AddParam("request_id", Trip_id);
		client.AddParam("driver_id", driverId);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();
		return request;

	}

	/**
	 * Sends only the request id and a free-text reason. The driver variant below adds driver_id to
	 * this set.
	 */
	public String getCancelTRipServer(String requestid, String reason)
			throws Exception {
		String request;
		String url = "https://api.example/admin1/webservices/customer-pickup-cancel.php";
		AppClient client = new AppClient(url);
		client.AddParam("request_id", requestid);
		client.AddParam("reason", reason);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();
		return request;

	}

	/**
	 * Same keys as getCancelTRipServer plus driver_id, posted to the separate driver-cancel
	 * endpoint.
	 */
	public String getCancelTripDriverByServer(String requestid,
			String driverID, String reason) throws Exception {
		String request;
		String url = "https://api.example/admin1/webservices/customer-pickup-driver-cancel.php";
		AppClient client = new AppClient(url);
		client.AddParam("request_id", requestid);
		client.AddParam("driver_id", driverID);
		client.AddParam("reason", reason);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();
		return request;

	}

	/**
	 * Sends a single request_id and returns the status reply unparsed. Callers that poll must call
	 * it again for each check, because nothing is cached here.
	 */
	public String getRequestStatusFromServer(String requestid) throws Exception {
		String request;
		String url = "https://api.example/admin1/webservices/customer-pickup-status.php";
		AppClient client = new AppClient(url);
		client.AddParam("request_id", requestid);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();
		return request;

	}

	/**
	 * Posts one chat message along with sender and receiver ids and types and the trip id. The
	 * receiver id is logged first.
	 */
	public String sendMessageToServer(String sender_type, String mess,
			String sender_id, String rec_id, String rec_type, String tripId)
			throws Exception {
		String request;
		Log.i("Receiver id: ", rec_id);
		String url = "https://api.example/admin1/webservices/new_chate_send.php";
		AppClient client = new AppClient(url);
		client.AddParam("sender_type", sender_type);
		client.AddParam("message", mess);
		client.AddParam("sender_id", sender_id);
		client.AddParam("receiver_id", rec_id);
		client.AddParam("receiver_type", rec_type);
		client.AddParam("trip_id", tripId);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();
		return request;

	}

	/**
	 * Sends a POST with no parameters and returns the configuration reply as raw text.
	 */
	public String getAppDatafromServerRequest() throws Exception {
		String request;
		// doPost a POST Request to the Server.

		String url = "https://api.example/admin1/webservices/set-app-configuration.php";
		Log.v("URL", "" + url);
		AppClient client = new AppClient(url);

		client.execute(Constant.HTTP_REQUEST_TYPE.POST);

		request = client.getResponse();

		return request;
	}

	/**
	 * Builds a Google Places autocomplete query for the typed text. When intUseCurrentLocation is
	 * exactly 1 the query has no location bias. Any other value, such as 0, adds the stored pickup
	 * coordinates with a 50 metre radius. The result is the response body as text, or null if the
	 * URI cannot be built or the request fails.
	 */
	public String testautoCompleteForLocationSuggestion(
			String strLocationSuggestion, int intUseCurrentLocation) {

		URI url = null;
		String jsonString = null;
		if (intUseCurrentLocation == 1) {
			try {

				// Uri.encode percent-escapes the user's text, so "Main St & 5th" becomes
				// "Main%20St%20%26%205th". Without it, a space or ampersand would split or break
				// the query string.
				url = new URI("https://maps.googleapis.com/maps/api/place/"
						+ "autocomplete/json?input="
						+ Uri.encode(strLocationSuggestion)
						+ "&sensor=false&language=en"
						+ "&key="
						+ "YOUR_GOOGLE_API_KEY");
			} catch (URISyntaxException e) {
				e.printStackTrace();
				// Returning here means a malformed URI never reaches the HTTP code below. The
				// caller gets null, the same as for a network failure.
				return null;
			}
		} else {
			try {

				// The pickup latitude and longitude are concatenated as they are stored in
				// Constant, joined by a comma after location=. Unlike the input text, they are not
				// escaped.
				url = new URI("https://maps.googleapis.com/maps/api/place/"
						+ "autocomplete/json?input=" + Uri.encode(strLocationSuggestion)

						+ "&location" + "=" + Constant.PICKUP_LOCATION_LATITUDE
						+ "," + Constant.PICKUP_LOCATION_LONGITUDE
						+ "&radius=50&sensor=false&language=en&key="
						+ "YOUR_GOOGLE_API_KEY");
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return null;
			}

		}
		try {

			// A fresh DefaultHttpClient is created on every call and the query rides in the URL of
			// a bodyless POST. No timeout is set here, so the call waits on the client's own
			// defaults.
			HttpClient httpclient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();

			HttpPost httpPost = new HttpPost(url);

			HttpResponse response = httpclient.execute(httpPost, localContext);

			HttpEntity responseEntity = response.getEntity();

			// EntityUtils.toString reads the whole body, using the charset from the response's
			// content type or ISO-8859-1 when none is given.
			jsonString = EntityUtils.toString(responseEntity);

		} catch (ClientProtocolException e) {
			// On a protocol or I/O failure only the stack trace is printed and jsonString stays
			// null. Callers must therefore treat null as no result.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonString;

	}

	/**
	 * Asks the Places nearby search for places within 500 metres of the point. lat and lon are
	 * inserted exactly as the caller formatted them, with no escaping. The request and error
	 * handling match the autocomplete method: the raw JSON or null.
	 */
	public String nearbyplaces(String lat, String lon) {

		URI url = null;
		String jsonString = null;
		try {

			url = new URI("https://maps.googleapis.com/maps/api/place/"
					+ "nearbysearch/json?"
					+ "location=" + lat + "," + lon
					+ "&radius=500&sensor=false&key="
					+ "YOUR_GOOGLE_PLACES_API_KEY");

		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}

		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();

			HttpPost httpPost = new HttpPost(url);

			HttpResponse response = httpclient.execute(httpPost, localContext);

			HttpEntity responseEntity = response.getEntity();

			jsonString = EntityUtils.toString(responseEntity);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	/**
	 * Reverse-geocodes a coordinate pair. The doubles are appended with Java's default formatting,
	 * so 51.5 and -0.12 give latlng=51.5,-0.12, and a very small value may appear in exponent form
	 * such as 1.0E-4.
	 */
	public String getAddress(double dlat, double dlon) {

		URI url = null;
		String jsonString = null;
		try {

			url = new URI(
					"https://maps.googleapis.com/maps/api/geocode/json?latlng="
							+ dlat + "," + dlon + "&sensor=false&key");

		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}

		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();

			HttpPost httpPost = new HttpPost(url);

			// As in the other Maps lookups, any exception leaves jsonString null. A successful
			// call returns the body text whatever its HTTP status.
			HttpResponse response = httpclient.execute(httpPost, localContext);

			HttpEntity responseEntity = response.getEntity();

			jsonString = EntityUtils.toString(responseEntity);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	/**
	 * Sends no parameters and returns the taxi information reply as raw text.
	 */
	public String getTaxis() throws Exception {
		String request;
		// doPost a POST Request to the Server.
		String url = "https://api.example/admin1/webservices/ng_taxi_info.php";
		AppClient client = new AppClient(url);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);

		request = client.getResponse();

		return request;
	}

	/**
	 * Fetches the cards for one customer_id. The next method fetches a single card by card_id
	 * instead.
	 */
	public String getCreditCard(String id) throws Exception {
		String request;
		// doPost a POST Request to the Server.
		String url = "https://api.example/admin1/webservices/get_customer_creditcard.php";
		AppClient client = new AppClient(url);
		client.AddParam("customer_id", id);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);

		request = client.getResponse();

		return request;
	}

	public String getCreditCardById(String creditcardId) throws Exception {
		String request;
		// doPost a POST Request to the Server.
		String url = "https://api.example/admin1/webservices/get_customer_creditcard_by_id.php";
		AppClient client = new AppClient(url);
		client.AddParam("card_id", creditcardId);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);

		request = client.getResponse();

		return request;
	}

	/**
	 * Logs the customer out on the server side. Any local session state is left for the caller to
	 * clear.
	 */
	public String logOut(String id) throws Exception {
		String request;
		// doPost a POST Request to the Server.
		String url = "https://api.example/admin1/webservices/ng_customer_logout.php";
		AppClient client = new AppClient(url);
		client.AddParam("customer_id", id);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);

		request = client.getResponse();

		return request;
	}

	/**
	 * request starts as an empty string but is always overwritten by getResponse, or the method
	 * throws before returning. The referral code goes under the key referred_by.
	 */
	public String updateProfile(String id, String device_token,
			String device_type, String firstname, String email,
			String phoneNumber, String password, String referral_code)
			throws Exception {
		String request = "";
		/* doPost a POST Request to the Server. */
		String url = "https://api.example/admin1/webservices/ng_customer_update.php";
		AppClient client = new AppClient(url);
		client.AddParam("first_name", firstname);
		client.AddParam("email", email);
		client.AddParam("phone_number", phoneNumber);
		client.AddParam("password", password);
		client.AddParam("customer_id", id);
		client.AddParam("device_token", device_token);
		client.AddParam("device_type", device_type);
		client.AddParam("referred_by", referral_code);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);

		request = client.getResponse();

		return request;
	}

	/**
	 * Sends both the old and new password so the server can check the old one before changing it.
	 */
	public String updatePassword(String id, String oldPassword,
			String newPassword) throws Exception {
		String request;
		/* doPost a POST Request to the Server. */
		String url = "https://api.example/admin1/webservices/ng_customer_change_password.php";
		AppClient client = new AppClient(url);
		client.AddParam("customer_id", id);
		client.AddParam("oldpassword", oldPassword);
		client.AddParam("newpassword", newPassword);

		client.execute(Constant.HTTP_REQUEST_TYPE.POST);

		request = client.getResponse();

		return request;

	}

	/**
	 * Unlike updatePassword, no old password is sent, only the customer id and the new value under
	 * password.
	 */
	public String updateForgotPassword(String id, String newPassword)
			throws Exception {
		String request;
		// doPost a POST Request to the Server.
		String url = "https://api.example/admin1/webservices/ng_customer_change_forgot_password.php";
		AppClient client = new AppClient(url);
		client.AddParam("customer_id", id);
		client.AddParam("password", newPassword);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);

		request = client.getResponse();

		return request;

	}

	/**
	 * Posts to the same coupon endpoint as verifyCoupon. An empty promoCode leaves coupon_number
	 * out altogether, so "" sends only customer_id. promoCode must not be null, because equals is
	 * called on it.
	 */
	public String promoCode(String id, String promoCode) throws Exception {
		String request;
		// doPost a POST Request to the Server.
		String url = "https://api.example/admin1/webservices/verify_customer_coupon.php";
		AppClient client = new AppClient(url);
		client.AddParam("customer_id", id);
		if (!promoCode.equals("")) {
			client.AddParam("coupon_number", promoCode);
		}
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);

		request = client.getResponse();

		return request;
	}

	/**
	 * Sends the customer id and the code as sec_code and returns the verification reply unparsed.
	 */
	public String verifySecurityCode(String id, String sec) throws Exception {
		String request;
		// doPost a POST Request to the Server.
		String url = "https://api.example/admin1/webservices/ng_customer_verify_code.php";
		AppClient client = new AppClient(url);
		client.AddParam("customer_id", id);
		client.AddParam("sec_code", sec);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);

		request = client.getResponse();

		return request;
	}

	public String creditCardsofCustomer(String id) throws Exception {
		String request;
		/* doPost a POST Request to the Server. */
		String url = "https://api.example/admin1/webservices/ng_credit_card_selection.php";
		AppClient client = new AppClient(url);
		client.AddParam("customer_id", id);

		client.execute(Constant.HTTP_REQUEST_TYPE.POST);

		request = client.getResponse();

		return request;
	}

	/**
	 * Marks one card as the customer's default by sending both the card id and the customer id.
	 */
	public String setDefaultCard(String creditCardId, String customerId)
			throws Exception {
		String request;
		// doPost a POST Request to the Server.
		String url = "https://api.example/admin1/webservices/ng_credit_card_default.php";
		AppClient client = new AppClient(url);
		client.AddParam("card_id", creditCardId);
		client.AddParam("customer_id", customerId);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();
		return request;
	}

	/**
	 * The card id goes under the bare key id, not card_id as in the other card calls.
	 */
	public String deleteCreditCard(String creditcardId) throws Exception {
		String request;
		// doPost a POST Request to the Server.
		String url = "https://api.example/admin1/webservices/ng_delete_credit.php";
		AppClient client = new AppClient(url);
		client.AddParam("id", creditcardId);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();
		return request;
	}

	/**
	 * JSONObject variant of the card upsert. JSONObject.getString throws a JSONException when a
	 * key is absent, so every key read here must be present in credit before the call. Unlike the
	 * string overload below, it sends no acc_type.
	 */
	public String insertOrUpdatecreditCardofCustomer(JSONObject credit)
			throws Exception {
		String request;
		// doPost a POST Request to the Server.
		String url = "https://api.example/admin1/webservices/ng_credit_card.php";
		AppClient client = new AppClient(url);
		client.AddParam("card_type", credit.getString("card_type"));
		client.AddParam("card_number", credit.getString("card_number"));
		client.AddParam("first_name", credit.getString("first_name"));
		client.AddParam("last_name", credit.getString("last_name"));
		client.AddParam("expiry_date", credit.getString("expiry_date"));
		client.AddParam("security_code", credit.getString("security_code"));
		client.AddParam("street1", credit.getString("street1"));
		client.AddParam("street2", credit.getString("street2"));
		client.AddParam("city", credit.getString("city"));
		client.AddParam("state", credit.getString("state"));
		client.AddParam("zipcode", credit.getString("zipcode"));
		client.AddParam("country", credit.getString("country"));
		client.AddParam("phone_number", credit.getString("phone_number"));
		if (credit.getString("card_id") != null)
			client.AddParam("card_id", credit.getString("card_id"));
		client.AddParam("customer_id", credit.getString("customer_id"));
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();
		return request;
	}

	/**
	 * Sends the same profile keys as updateProfile except referred_by. The password parameter's
	 * value goes under password.
	 */
	public String registerCustomer(String customerId, String deviceToken,
			String deviceType, String firstName, String email,
			String phoneNumber, String passwrord) throws Exception {
		String request;
		String url = "https://api.example/admin1/webservices/customer-registeration.php";
		AppClient client = new AppClient(url);
		client.AddParam("first_name", firstName);
		client.AddParam("email", email);
		client.AddParam("phone_number", phoneNumber);
		client.AddParam("password", passwrord);
		client.AddParam("customer_id", customerId);
		client.AddParam("device_token", deviceToken);
		client.AddParam("device_type", deviceType);

		client.execute(Constant.HTTP_REQUEST_TYPE.POST);

		request = client.getResponse();

		return request;

	}

	/**
	 * The phone number is sent under the key phono, not phone_number as in the phone-change calls.
	 */
	public String getForgotPasswordPinCode(String phoneNumber) throws Exception {
		String request;
		/* doPost a POST Request to the Server. */
		String url = "https://api.example/admin1/webservices/ng_forgot_password.php";
		AppClient client = new AppClient(url);
		client.AddParam("phono", phoneNumber);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();

		return request;
	}

	/**
	 * Requests a PIN for changing the phone number. changePhoneNumber sends the same two keys plus
	 * sec_code.
	 */
	public String getChangePhoneNumberPin(String phoneNumber, String customerId)
			throws Exception {
		String request;
		/* doPost a POST Request to the Server. */
		String url = "https://api.example/admin1/webservices/ng_customer_change_phone_number.php";
		AppClient client = new AppClient(url);
		client.AddParam("phone_number", phoneNumber);
		client.AddParam("customer_id", customerId);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();

		return request;
	}

	public String changePhoneNumber(String phoneNumber, String customerId,
			String securityCode) throws Exception {
		String request;
		/* doPost a POST Request to the Server. */
		String url = "https://api.example/admin1/webservices/ng_customer_update_phone_number.php";
		AppClient client = new AppClient(url);
		client.AddParam("phone_number", phoneNumber);
		client.AddParam("customer_id", customerId);
		client.AddParam("sec_code", securityCode);
		// Logs the phone number and customer id before posting.
		Log.i("phone :", phoneNumber);
		Log.i("customer id :", customerId);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();
		return request;
	}

	/** Request for re order if customer crashed during journey. */
	public String requestReorder(String tripid) throws Exception {
		// The trip id actually sent is the shared Constant.TRIP_ID, so that field must already
		// hold the crashed trip's id when this runs.
		String reorderString;
		/* doPost a POST Request to the Server. */
		String url = "https://api.example/admin1/webservices/customer_crash_reorder.php";
		AppClient client = new AppClient(url);
		client.AddParam("trip_id", Constant.TRIP_ID);
		Log.i("crashed", "crashed trip id ser " + Constant.TRIP_ID);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		reorderString = client.getResponse();
		return reorderString;
	}

	/***** COUPON VERIFICATION *******/

	/*---------- Get Coupon Info by Customer Id -----------------*/
	public String getCouponInfo(String customerId) throws Exception {
		// Fetches coupon info for a customer, logging the id before the call and the raw reply
		// after it.
		String couponInfoResponse;
		String url = "https://api.example/admin1/webservices/get_customer_coupon_info.php";
		AppClient client = new AppClient(url);
		client.AddParam("customer_id", customerId);
		Log.i("Verify Coupon", "Getting Coupon Info: " + customerId);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		couponInfoResponse = client.getResponse();
		Log.i("Verify Coupon", "Getting Coupon Info: " + couponInfoResponse);

		return couponInfoResponse;

	}

	/**------------ Verify Coupon Number -----------------------*/
	public String verifyCoupon(String customerId, String couponNumber)
			throws Exception {
		// Unlike promoCode, this always sends coupon_number, even when it is empty.
		String verifyCouponResponse;
		String url = "https://api.example/admin1/webservices/verify_customer_coupon.php";
		AppClient client = new AppClient(url);
		client.AddParam("customer_id", customerId);
		client.AddParam("coupon_number", couponNumber);
		Log.i("Verify Coupon", "Verifying Coupon : " + couponNumber);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		verifyCouponResponse = client.getResponse();
		Log.i("Verify Coupon", "Verifying Coupon Response : "
				+ verifyCouponResponse);

		return verifyCouponResponse;
	}
	/***** RIDER SIDE WEBSRVICES ******/

	/*--------- Get Online Drivers ---------------*/
	public ArrayList<NewOtherDriver> getOnlineDrivesr(String strUrl,
			String lat, String lon) {

		// The list starts empty and is replaced only after a successful parse. Any exception
		// therefore returns an empty list instead of throwing. strUrl is supplied by the caller
		// rather than fixed in code.
		ArrayList<NewOtherDriver> list = new ArrayList<NewOtherDriver>();
		HttpClient httpClient = new DefaultHttpClient();
		// Only the connection timeout is set, to 10000 ms (10 seconds). Reading the response is
		// not bounded here.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);

		HttpResponse response = null;
		String response_string = null;
		// Building the JSON request body
		JSONObject json_data = new JSONObject();
		try {
			// Creating HTTP Post
			HttpPost httpPost = new HttpPost(strUrl);
			// Building post parameters
			json_data.put("latitude", lat);
			// Latitude and longitude are put as JSON strings, for example
			// {"latitude":"12.5","longitude":"77.6"}, not as numbers.
			json_data.put("longitude", lon);

			// Setting parameters and header fields
			StringEntity entity = new StringEntity(json_data.toString());
			// The Content-Type header marks the body as JSON. StringEntity built from a String
			// encodes it as ISO-8859-1 unless a charset is given.
			entity.setContentType(new BasicHeader(
					"Content-Type", "application/json"));
			httpPost.setEntity(entity);

			// Making HTTP Request
			response = httpClient.execute(httpPost);

			if (response != null) {
				// Read In The JSON Response
				InputStream instream = response.getEntity().getContent();

				// Convert JSON From stream to string
				response_string = convertStreamToString(instream);

				// The raw reply is logged before parsing, so a parse failure can still be matched
				// with the text that caused it.
				Log.v("doPost_Update_Position Response", response_string);

				ParsingClass parser = new ParsingClass();

				// ParsingClass turns the JSON text into NewOtherDriver objects. What it returns
				// becomes the result as-is.
				list = parser.getDriversList(response_string);

			}

		} catch (Exception e) {
			// All failures, including timeouts, HTTP errors and parse errors, are logged under one
			// tag and swallowed.
			Log.e("OnlineDriversExc", e.toString());
		}

		return list;
	}

	// Reads the whole stream into a string and closes it
	private static String convertStreamToString(InputStream is) {

		// InputStreamReader without a charset decodes with the platform default. readLine strips
		// each line ending and a "\n" is appended instead, so "a\r\nb" becomes "a\nb\n". A body
		// without a final newline gains one.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// If reading fails partway, the text collected so far is still returned. The stream is
			// closed here and again in the finally block.
			try {
				is.close();
			} catch (IOException e1) {
				throw new RuntimeException(e1.getMessage());
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// A failed close is rethrown as a RuntimeException that carries only the message
				// and drops the original cause.
				throw new RuntimeException(e.getMessage());
			}
		}
		return sb.toString();
	}

	/*------- Insert/Update creditcard ------------*/
	public String insertOrUpdatecreditCardofCustomer(String strAccType,
			String strCreditType, String strCardNum, String strExpiry,
			String strSecurity, String strFirstName, String strLastName,
			String strStreet1, String strStreet2, String strCity,
			String strState, String strZip, String strPhone,
			String strCountry, String strCustomerId, String strCardId)
			throws Exception {

		// String overload of the card upsert. It also sends acc_type, and it leaves out the
		// card_id key entirely when strCardId is null.
		String request;
		// doPost a POST Request to the Server.

		String url = "https://api.example/admin1/webservices/ng_credit_card.php";
		AppClient client = new AppClient(url);
		client.AddParam("acc_type", strAccType);
		client.AddParam("card_type", strCreditType);
		client.AddParam("card_number", strCardNum);
		client.AddParam("first_name", strFirstName);
		client.AddParam("last_name", strLastName);
		client.AddParam("expiry_date", strExpiry);
		client.AddParam("security_code", strSecurity);
		client.AddParam("street1", strStreet1);
		client.AddParam("street2", strStreet2);
		client.AddParam("city", strCity);
		client.AddParam("state", strState);
		client.AddParam("zipcode", strZip);
		client.AddParam("country", strCountry);
		client.AddParam("phone_number", strPhone);
		if (strCardId != null)
			client.AddParam("card_id", strCardId);
		client.AddParam("customer_id", strCustomerId);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		request = client.getResponse();
		return request;
	}

	/*------- Get Credit Card Types  ----------*/
	public String GetCardTypes() throws Exception {
		// Sends no parameters and returns the list of card types as raw text.
		String strCardTypeResponse;
		String url = "https://api.example/admin1/webservices/get_creditcard_types.php";
		AppClient client = new AppClient(url);
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		strCardTypeResponse = client.getResponse();
		return strCardTypeResponse;
	}

	/*-------------- Authorize Credit Card -----------------------*/
	public String doCreditCardAuthorization(String custId) throws Exception {
		// Sends only the customer id for card authorization and logs the raw reply afterwards.
		String strAuthCardReponse;
		String url = "https://api.example/admin1/webservices/ng_authorize_credit_pay.php";
		AppClient client = new AppClient(url);
		client.AddParam("customer_id", custId);
		Log.i("Authorizing Payment", "Authorizing Credit Card. ");
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		strAuthCardReponse = client.getResponse();
		Log.i("Authorizing Payment", "Authorizing Card Response : "
				+ strAuthCardReponse);

		return strAuthCardReponse;
	}

	/*----------- Send Receipt -----------------------*/
	public String sendReceipt(String strId, String orderId, String customerId)
			throws Exception {
		// strId is sent under id_type alongside the order and customer ids, and the reply is
		// logged.
		String strSendReceiptReponse;
		String url = "https://api.example/admin1/webservices/customer_send_order_receipt.php";

		AppClient client = new AppClient(url);
		client.AddParam("id_type", strId);
		client.AddParam("order_id", orderId);
		client.AddParam("customer_id", customerId);
		Log.i("Sending Receipt", "Sending Receipt.");
		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		strSendReceiptReponse = client.getResponse();
		Log.i("Sending Receipt", "Sending Receipt Response : "
				+ strSendReceiptReponse);

		return strSendReceiptReponse;
	}
	
	/*------------ Search Taxi ---------------- */
		public String searchTaxi(String pickupLocation, String latitude, String longtude,
				String strType, String strAcceptCard) throws Exception {
			// Sends the pickup text, coordinates, taxi type and card flag exactly as the caller
			// formatted them. Unlike booktaxiByserver, no conversion is done here.
			String strSearchTaxiResponse;
			String url = "https://api.example/admin1/webservices/search_for_driver_range.php";
			AppClient client = new AppClient(url);
			client.AddParam("pickup_location", pickupLocation);
			client.AddParam("latitude", latitude);
			client.AddParam("longitude", longtude);
			client.AddParam("taxi_type", strType);
			client.AddParam("accept_credit_card", strAcceptCard);
			Log.i("Searching Taxi", "Searching Taxi...");
			client.execute(Constant.HTTP_REQUEST_TYPE.POST);
			strSearchTaxiResponse = client.getResponse();
			Log.i("Searching Taxi", "Searching Taxi Response : "
					+ strSearchTaxiResponse);

			return strSearchTaxiResponse;
		}
}
