/*
 * Turns a directions response into one flat list of map points in travel order. parse performs a
 * blocking GET, takes the first leg of the first route and walks its steps, converting each
 * location to integer microdegrees. decodePolyline is public and is also used by
 * GMapV2GetRouteDirection to unpack the compact point strings. Any failure inside parse leaves the
 * route empty rather than throwing.
 */
package com.path;

import android.util.Log;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the directions JSON at a url into a Route: for each step of the first leg of the first
 * route, its start, the points of its encoded polyline, and its end.
 */
public class GoogleParser implements Parser {

	private final String feedUrl;

	public GoogleParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	/** An empty route when the url can't be read or holds no route. */
	public Route parse() {
		Route route = new Route();
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(feedUrl));
			JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
			JSONArray routes = json.getJSONArray("routes");
			if (routes.length() == 0) {
				return route;
			}
			JSONObject leg = routes.getJSONObject(0).getJSONArray("legs").getJSONObject(0);
			JSONArray steps = leg.optJSONArray("steps");
			List<GeoPoint> points = new ArrayList<GeoPoint>();
			// A leg without steps still yields a two-point route from its own start to its own
			// end.
			if (steps == null || steps.length() == 0) {
				points.add(toGeoPoint(leg.getJSONObject("start_location")));
				points.add(toGeoPoint(leg.getJSONObject("end_location")));
			} else {
				for (int i = 0; i < steps.length(); i++) {
					JSONObject step = steps.getJSONObject(i);
					points.add(toGeoPoint(step.getJSONObject("start_location")));
					JSONObject polyline = step.optJSONObject("polyline");
					if (polyline != null) {
						points.addAll(decodePolyline(polyline.getString("points")));
					}
					points.add(toGeoPoint(step.getJSONObject("end_location")));
				}
			}
			route.addPoints(points);
		} catch (Exception e) {
			Log.e("GoogleParser", feedUrl + ": " + e.toString());
		}
		return route;
	}

	private static GeoPoint toGeoPoint(JSONObject location) throws Exception {
		// Degrees are scaled to integer millionths and truncated toward zero, so 51.5 becomes
		// 51500000.
		return new GeoPoint((int) (location.getDouble("lat") * 1E6),
				(int) (location.getDouble("lng") * 1E6));
	}

	/**
	 * Google's encoded polyline: each coordinate is the difference from the previous one in
	 * 1e-5 degrees, zig-zag signed, in 5-bit groups with 0x20 marking that more follow.
	 */
	public static List<GeoPoint> decodePolyline(String encoded) {
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		int index = 0, lat = 0, lng = 0;
		// A string that ends in the middle of a value throws StringIndexOutOfBoundsException.
		while (index < encoded.length()) {
			int[] value = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0, result = 0, b;
				do {
					// Each character carries 5 bits once 63 is subtracted; for example "A" (65)
					// gives 2, which is below 0x20, so that value is complete.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				// The low bit gives the sign: result 2 becomes +1, result 1 becomes -1 and result
				// 3 becomes -2.
				value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += value[0];
			lng += value[1];
			// The running totals are in 1e-5 degrees, so multiplying by 10 gives GeoPoint's 1e-6
			// units: a total of 1 becomes 10.
			points.add(new GeoPoint(lat * 10, lng * 10));
		}
		return points;
	}
}
