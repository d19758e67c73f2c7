// Stand-in for the Google Maps Android API v2 (not served): a marker's image; nothing is drawn, so it holds none.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
