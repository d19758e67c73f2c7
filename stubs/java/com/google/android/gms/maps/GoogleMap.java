// Stand-in for the Google Maps Android API v2 (not served): keeps camera, markers and polylines; draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private OnCameraChangeListener onCameraChangeListener;

	GoogleMap() {
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	/**
	 * Moves the camera at once (there is no animation to wait for) and then tells the listener.
	 */
	public void animateCamera(CameraUpdate update) {
		LatLng target = update.target != null ? update.target : cameraPosition.target;
		cameraPosition = new CameraPosition.Builder().target(target).zoom(update.zoom).build();
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	/** Removes every marker and polyline; the camera stays. */
	public void clear() {
		markers.clear();
		polylines.clear();
	}

	/**
	 * The Maps API has no such getter; this list holds every marker added since the last clear, in
	 * the order added.
	 */
	public List<Marker> getMarkers() {
		return markers;
	}

	public List<Polyline> getPolylines() {
		return polylines;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Nothing is drawn, so the location dot and traffic layer show nothing. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setTrafficEnabled(boolean enabled) {
	}
}
