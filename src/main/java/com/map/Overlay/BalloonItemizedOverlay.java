/*
 * Shows map items and, when a tap hits one, places a popup balloon just above it; a tap elsewhere
 * closes the balloon and falls through to the base class. At most one balloon is open at a time,
 * held in the balloon field and always dismissed before a new one opens. Subclasses supply the
 * items through size and createItem and can react through onBalloonTap and onBalloonOpen.
 */
package com.map.Overlay;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.List;
import java.util.Map;

/**
 * Item overlay that opens a BalloonOverlayView above an item when the item is tapped, and reports
 * a tap on the balloon through onBalloonTap. Built with two points instead of a list, it draws one
 * piece of a route: mode 1 the start, mode 2 the line from g1 to g2, mode 3 the end.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	/** Space between the balloon's bottom and the item's point, in pixels. */
	private static final int BALLOON_BOTTOM_OFFSET = 30;

	/**
	 * The marker is kept for hit testing, since every item is tested against this one shape.
	 */
	private final Drawable marker;
	private final MapView mapView;
	private Activity activity;
	/**
	 * Activity and list are only handed on to each balloon view; the route constructor leaves both
	 * null.
	 */
	private List<Map> list;
	private int fromWhere;
	private GeoPoint g1;
	private GeoPoint g2;
	/**
	 * Mode 1, 2 or 3 picks what draw adds; any other value adds nothing beyond the markers.
	 */
	private int mode;
	private int defaultColor;
	private PopupWindow balloon;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView, GeoPoint g1,
			GeoPoint g2, int mode, int defaultColor, int fromWhere) {
		super(defaultMarker);
		this.marker = defaultMarker;
		this.mapView = mapView;
		this.g1 = g1;
		this.g2 = g2;
		this.mode = mode;
		this.defaultColor = defaultColor;
		this.fromWhere = fromWhere;
	}

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView, Activity activity,
			List<Map> list, int fromWhere) {
		super(defaultMarker);
		this.marker = defaultMarker;
		this.mapView = mapView;
		this.activity = activity;
		this.list = list;
		this.fromWhere = fromWhere;
	}

	/** A tap on the open balloon of item index; true when it was handled. */
	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	/** Called once the balloon of item index is shown. */
	protected void onBalloonOpen(int index) {
	}

	public void hideBalloon() {
		if (balloon != null) {
			balloon.dismiss();
			balloon = null;
		}
	}

	/** Opens the balloon of the first item whose marker holds the tapped point. */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// Both the tap and each item are turned into screen pixels so hitTest gets the tap's
		// offset from the item's point; a tap at (210, 95) on an item at (200, 100) is offset (10,
		// -5).
		Point tap = mapView.getProjection().toPixels(p, new Point());
		for (int i = 0; i < size(); i++) {
			Item item = createItem(i);
			Point at = mapView.getProjection().toPixels(item.getPoint(), new Point());
			// Items are tried in index order and the first hit wins, so where markers overlap the
			// lower index opens.
			if (hitTest(item, marker, tap.x - at.x, tap.y - at.y)) {
				showBalloon(i, item, at);
				return true;
			}
		}
		hideBalloon();
		return super.onTap(p, mapView);
	}

	private void showBalloon(final int index, final Item item, Point at) {
		hideBalloon();
		BalloonOverlayView<Item> view = new BalloonOverlayView<Item>(mapView.getContext(),
				BALLOON_BOTTOM_OFFSET, activity, index, fromWhere, list);
		view.setData(item);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBalloonTap(index, item);
			}
		});
		// Measuring first gives the view's size before it is shown, which the placement below
		// needs.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		balloon = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// the balloon's bottom centre sits above the item's point
		int[] origin = new int[2];
		mapView.getLocationInWindow(origin);
		// With the item at x=200 and a balloon 100 pixels wide, the left edge lands at 150 plus
		// the map's offset in the window.
		balloon.showAtLocation(mapView, Gravity.NO_GRAVITY,
				origin[0] + at.x - view.getMeasuredWidth() / 2,
				origin[1] + at.y - view.getMeasuredHeight());
		onBalloonOpen(index);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// Markers are drawn by super first; the shape is added only in the non-shadow pass, so it
		// is drawn once per frame and only when both points exist.
		if (g1 == null || g2 == null || shadow) {
			return;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(defaultColor);
		Point from = mapView.getProjection().toPixels(g1, new Point());
		Point to = mapView.getProjection().toPixels(g2, new Point());
		if (mode == 1) {
			canvas.drawOval(from.x - 6, from.y - 6, from.x + 6, from.y + 6, paint);
		} else if (mode == 2) {
			paint.setStrokeWidth(5);
			canvas.drawLine(from.x, from.y, to.x, to.y, paint);
		} else if (mode == 3) {
			canvas.drawOval(to.x - 6, to.y - 6, to.x + 6, to.y + 6, paint);
		}
	}
}
