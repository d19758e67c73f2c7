// Stand-in for the Google Maps Android API v2 (not served): the map's controls; nothing is drawn, so they change nothing.
package com.google.android.gms.maps;

public final class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}
}
