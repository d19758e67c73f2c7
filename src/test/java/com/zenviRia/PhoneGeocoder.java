/*
 * Forward geocoding in tests answers from the static KNOWN table, so every Geocoder the app
 * creates resolves the place names a test has put there.
 */
package com.zenviRia;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's geocoder, knowing the places a test gives it. Robolectric's ShadowGeocoder answers only the
 * listener form of forward geocoding, per Geocoder instance; the app calls the blocking form on instances
 * it makes itself.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {
	/**
	 * Each value is {latitude, longitude}. The table is shared by all instances and nothing here
	 * clears it, so an entry stays for later tests in the same JVM.
	 */
	static final Map<String, double[]> KNOWN = new HashMap<String, double[]>();

	@Implementation
	protected List<Address> getFromLocationName(String name, int max) {
		// An unknown name gives an empty list, not null. max is ignored, and at most one address
		// comes back.
		List<Address> out = new ArrayList<Address>();
		double[] ll = KNOWN.get(name);
		if (ll != null) {
			Address a = new Address(Locale.US);
			a.setAddressLine(0, name);
			a.setLatitude(ll[0]);
			a.setLongitude(ll[1]);
			out.add(a);
		}
		return out;
	}
}
