// Stand-in for the Google Maps Android API v2 (not served): a marker kept on the map at its position; nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;

	public Marker(MarkerOptions options) {
		position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}
}
