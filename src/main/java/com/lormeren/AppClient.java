/*
 * Wraps one HTTP exchange: callers add name/value pairs, then execute sends them to the stored url
 * and keeps the body as text. Each named helper sets the url, adds its own keys and runs a POST,
 * returning the body or throwing whatever execute throws. Parameters are only ever added, never
 * removed, so a second helper call on the same instance also resends the pairs of the first.
 */
package com.lormeren;

import android.util.Log;

import com.selbeBex.Constant;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Sends the collected parameters to one url as a form POST (or as a GET query) and keeps the
 * response body for getResponse.
 */
public class AppClient {

	private String url;
	/**
	 * Insertion order is the order the pairs are sent in, both in the query string and in the form
	 * body.
	 */
	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * Null until an execute succeeds; a failed execute leaves the previous value in place.
	 */
	private String response;

	public AppClient() {
	}

	public AppClient(String url) {
		this.url = url;
	}

	public void AddParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	public String getResponse() {
		return response;
	}

	/**
	 * Blocks until the whole body is read; any failure to connect, send or read is thrown to the
	 * caller.
	 */
	public void execute(Constant.HTTP_REQUEST_TYPE type) throws Exception {
		HttpUriRequest request;
		if (type == Constant.HTTP_REQUEST_TYPE.GET) {
			StringBuilder query = new StringBuilder(url);
			for (int i = 0; i < params.size(); i++) {
				// Only the first pair gets "?", and only when the url has none yet; for example
				// "a.php" with pairs x=1 and y="a b" becomes "a.php?x=1&y=a+b".
				query.append(i == 0 && url.indexOf('?') < 0 ? "?" : "&");
				query.append(URLEncoder.encode(params.get(i).getName(), HTTP.UTF_8));
				query.append("=");
				// A null value is sent as an empty string, giving for example "y=".
				query.append(URLEncoder.encode(params.get(i).getValue() == null ? ""
						: params.get(i).getValue(), HTTP.UTF_8));
			}
			request = new HttpGet(query.toString());
		} else {
			HttpPost post = new HttpPost(url);
			// The pairs go out as an application/x-www-form-urlencoded body in UTF-8.
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			request = post;
		}
		HttpClient client = new DefaultHttpClient();
		// Ten seconds are allowed to open the connection.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpResponse httpResponse = client.execute(request);
		response = EntityUtils.toString(httpResponse.getEntity());
		Log.v("AppClient", url);
	}

	/** Taxis around a point within radius, for the customer. */
	public String getNearByTaxi(String url, double latitude, double longitude,
			int radius, String customerId) throws Exception {
		// Each helper overwrites the url given to the constructor, so that url only matters when
		// execute is called directly.
		this.url = url;
		AddParam(Constant.LATITUDE_SERVERKEY, String.valueOf(latitude));
		AddParam(Constant.LONGITUDE_SERVERKEY, String.valueOf(longitude));
		AddParam(Constant.RADIUS_SERVER_KEY, String.valueOf(radius));
		AddParam(Constant.CUSTOMER_ID_SERVER_KEY, customerId);
		execute(Constant.HTTP_REQUEST_TYPE.POST);
		return response;
	}

	/** Positions and statuses of the comma-joined drivers of one request. */
	public String getDriverStatus(String url, String customerId,
			String driverIds, String requestId) throws Exception {
		this.url = url;
		AddParam(Constant.CUSTOMER_ID_SERVER_KEY, customerId);
		AddParam(Constant.DRIVERS_SERVERKEY, driverIds);
		AddParam(Constant.REQUEST_ID_SERVREKEY, requestId);
		execute(Constant.HTTP_REQUEST_TYPE.POST);
		return response;
	}

	/** Chat messages of a trip; the keys are those of ServerMethods.sendMessageToServer. */
	public String getNewMessageFromServer(String url, String senderType,
			String senderId, String receiverId, String receiverType,
			String message, String tripId) throws Exception {
		this.url = url;
		AddParam("sender_type", senderType);
		AddParam(Constant.SENDER_ID_SERVER_KEY, senderId);
		AddParam("receiver_id", receiverId);
		AddParam("receiver_type", receiverType);
		AddParam(Constant.MESSAGE_SERVREKEY, message);
		AddParam("trip_id", tripId);
		execute(Constant.HTTP_REQUEST_TYPE.POST);
		return response;
	}

	/** Clears the customer's pending requests; returns null when the call fails. */
	public String clearPnedingRequest(String url, String customerId) {
		// This helper alone catches the failure itself; the error is logged and the caller gets
		// null instead of a body.
		this.url = url;
		AddParam(Constant.CUSTOMER_ID_SERVER_KEY, customerId);
		try {
			execute(Constant.HTTP_REQUEST_TYPE.POST);
		} catch (Exception e) {
			Log.e("AppClient", "clear pending request: " + e.toString());
			return null;
		}
		return response;
	}

	/** Asks the server to mail a new password to the given e-mail of a user type. */
	public String getForgetPass(String url, String email, String userType)
			throws Exception {
		this.url = url;
		AddParam(Constant.USERNAME_SERVERKEY, email);
		AddParam(Constant.USERTYPE_SERVREKEY, userType);
		execute(Constant.HTTP_REQUEST_TYPE.POST);
		return response;
	}
}
