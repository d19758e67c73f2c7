/*
 * Test helpers that talk to the stub server through the app's own AppClient and ServerMethods, so
 * requests are built the way the app builds them. post and state both go through call, which adds
 * the arguments pairwise as parameters, runs the request and parses the body as one JSON object.
 * customer registers a unique customer and leaves it either logged in and stored, or logged out.
 */
package com.zenviRia;

import com.garlania.ParsingClass;
import com.lormeren.AppClient;
import com.lormeren.ServerMethods;
import com.selbeBex.Constant;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The tests' calls to the stub server (stubs/server) through the app's own AppClient, and the fresh customers they make there. */
public final class StubBackend {
	static final String API = "https://api.example/admin1/webservices/";
	/**
	 * Every customer made by customer() gets this password.
	 */
	static final String PASSWORD = "secret1";

	private StubBackend() {
	}

	/** POSTs the keys and values to the url (API + a webservice, or the driver's side's http://api.example/driver/...). */
	static JSONObject post(String url, String... keysAndValues) throws Exception {
		return call(url, Constant.HTTP_REQUEST_TYPE.POST, keysAndValues);
	}

	/** The server's own record of a customer ("customer_id") or a request ("request_id"), from GET /driver/state. */
	static JSONObject state(String key, String id) throws Exception {
		// The reply holds the record under "customer" or "request". Any key other than
		// "customer_id" is read as a request.
		return call("http://api.example/driver/state", Constant.HTTP_REQUEST_TYPE.GET, key, id)
				.getJSONObject(key.equals("customer_id") ? "customer" : "request");
	}

	/**
	 * A fresh customer registered as the app registers one (first name Ann, PASSWORD); logged in again and stored as
	 * LoginActivity stores it, when asked, else logged out of the session its registration opened. Answers its
	 * e-mail, phone and id.
	 */
	static String[] customer(boolean loggedIn) throws Exception {
		// nanoTime keeps the e-mail and phone unique per call. The phone is the last ten digits
		// without leading zeros: n = 123456789012345 gives "6789012345".
		long n = System.nanoTime();
		String email = "c" + n + "@mail.example", phone = String.valueOf(n % 10000000000L);
		String id = new JSONObject(new ServerMethods().registerCustomer("", "", "android", "Ann", email, phone, PASSWORD))
				.getJSONObject("result").getString("custmor_id");
		// After a logged-in customer, TripTest reads the customer id back through
		// TaxiSharedpreferences, so the parsed login must be stored before customer returns.
		if (loggedIn)
			new ParsingClass(RuntimeEnvironment.getApplication())
					.getLoginDetail(post(API + "customer-login.php", "email", email, "password", PASSWORD).toString());
		else
			post(API + "ng_customer_logout.php", "customer_id", id);
		return new String[] { email, phone, id };
	}

	private static JSONObject call(String url, Constant.HTTP_REQUEST_TYPE type, String... keysAndValues) throws Exception {
		AppClient client = new AppClient(url);
		// Arguments are key, value pairs. An odd count throws ArrayIndexOutOfBoundsException when
		// the last key looks for its value.
		for (int i = 0; i < keysAndValues.length; i += 2)
			client.AddParam(keysAndValues[i], keysAndValues[i + 1]);
		client.execute(type);
		// The body must be a single JSON object. Otherwise a JSONException reaches the calling
		// test.
		return new JSONObject(client.getResponse());
	}
}
