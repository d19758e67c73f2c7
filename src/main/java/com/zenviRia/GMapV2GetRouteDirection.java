/*
 * Performs a blocking GET of an XML directions document for two points, then walks every step
 * element in document order and flattens the steps into a list of LatLng points. Each step's
 * compact point string is decoded by GoogleParser.decodePolyline, and the microdegree integers it
 * returns are converted back to degrees.
 */
package com.zenviRia;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.GeoPoint;
import com.path.GoogleParser;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fetches the driving directions between two points as XML and turns its steps into the points
 * of a polyline.
 */
public class GMapV2GetRouteDirection {

	/** The directions document, or null when it can't be had. */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		// Coordinates go in through Java's default double-to-text conversion, and mode is appended
		// as given.
		String url = "http://maps.googleapis.com/maps/api/directions/xml?origin="
				+ start.latitude + "," + start.longitude + "&destination="
				+ end.latitude + "," + end.longitude
				+ "&sensor=false&units=metric&mode=" + mode;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(url));
			InputStream in = response.getEntity().getContent();
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				// The finally closes the stream whether or not parsing succeeds.
				in.close();
			}
		} catch (Exception e) {
			Log.e("GMapV2GetRouteDirection", url + ": " + e.toString());
			return null;
		}
	}

	/**
	 * For each step in order: its start, the points of its encoded polyline, its end. Empty for
	 * a null document or one without steps.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		if (doc == null) {
			return points;
		}
		// getElementsByTagName searches the whole tree, so every step element anywhere in the
		// document is taken, in document order.
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			points.add(location(step, "start_location"));
			Element polyline = child(step, "polyline");
			if (polyline != null) {
				points.addAll(decodePoly(text(polyline, "points")));
			}
			points.add(location(step, "end_location"));
		}
		return points;
	}

	private static Element child(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		// Only the first matching descendant is used; when there is none the result is null.
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	private static String text(Element parent, String name) {
		// Called for a missing element, child returns null and this throws NullPointerException,
		// which getDirection does not catch.
		return child(parent, name).getTextContent().trim();
	}

	private static LatLng location(Element step, String name) {
		Element location = child(step, name);
		// Text that is not a number makes parseDouble throw NumberFormatException.
		return new LatLng(Double.parseDouble(text(location, "lat")),
				Double.parseDouble(text(location, "lng")));
	}

	private static ArrayList<LatLng> decodePoly(String encoded) {
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		// Dividing by 1E6 undoes the microdegree scaling, so 10 becomes 0.00001 degrees.
		for (GeoPoint point : GoogleParser.decodePolyline(encoded))
			poly.add(new LatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6));
		return poly;
	}
}
