// Stand-in for the Google Maps v1 add-on (not served): turns a point into view pixels, Mercator at zoom 1 around the view's centre.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private static final double WORLD_PIXELS = 512;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		GeoPoint center = mapView.getMapCenter();
		double x = worldX(in) - worldX(center) + mapView.getWidth() / 2.0;
		double y = worldY(in) - worldY(center) + mapView.getHeight() / 2.0;
		out.set((int) Math.round(x), (int) Math.round(y));
		return out;
	}

	private static double worldX(GeoPoint point) {
		return (point.getLongitudeE6() / 1E6 + 180) / 360 * WORLD_PIXELS;
	}

	private static double worldY(GeoPoint point) {
		double sin = Math.sin(Math.toRadians(point.getLatitudeE6() / 1E6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD_PIXELS;
	}
}
