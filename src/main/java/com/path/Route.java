/*
 * Accumulates route points in insertion order; getPoints hands back the live list, so changes made
 * by a caller change the route itself.
 */
package com.path;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A driving route as the list of points along it, from start to destination.
 */
public class Route {

	private final List<GeoPoint> points = new ArrayList<GeoPoint>();

	public void addPoints(List<GeoPoint> newPoints) {
		points.addAll(newPoints);
	}

	public List<GeoPoint> getPoints() {
		return points;
	}
}
