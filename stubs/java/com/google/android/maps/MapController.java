// Stand-in for the Google Maps v1 add-on (not served): moves a map; no map is drawn, so there is nothing to move.
package com.google.android.maps;

public class MapController {

	public void setCenter(GeoPoint point) {
	}

	public void animateTo(GeoPoint point) {
	}

	public void setZoom(int zoomLevel) {
	}
}
