/*
 * Performs one blocking HTTP GET with a fresh client on every call and parses the whole response
 * body as a single JSON object.
 */
package com.garlania;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Fetches a url and reads the body as one JSON object.
 */
public class JSONParser {

	/** Returns null when the url can't be fetched or the body is not a JSON object. */
	public JSONObject getJSONFromUrl(String url) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(url));
			String json = EntityUtils.toString(response.getEntity());
			// A JSONException from here and an IOException from the fetch both end in the catch,
			// which logs the url together with the error.
			return new JSONObject(json);
		} catch (Exception e) {
			Log.e("JSONParser", url + ": " + e.toString());
			return null;
		}
	}
}
