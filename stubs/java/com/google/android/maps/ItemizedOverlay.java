// Stand-in for the Google Maps v1 add-on (not served): a layer of items; it keeps them but draws none, so no item is hit.
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();
	private int lastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Bounds the drawable so that its centre is on the item's point. */
	protected static Drawable boundCenter(Drawable balloon) {
		int width = balloon.getIntrinsicWidth();
		int height = balloon.getIntrinsicHeight();
		balloon.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again through createItem and size. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected void setLastFocusedIndex(int lastFocusedIndex) {
		this.lastFocusedIndex = lastFocusedIndex;
	}

	public Item nextFocus(boolean forwards) {
		int next = lastFocusedIndex == -1 ? (forwards ? 0 : -1) : lastFocusedIndex + (forwards ? 1 : -1);
		return next >= 0 && next < items.size() ? items.get(next) : null;
	}

	/** The first item's point, or null when there is none. */
	public GeoPoint getCenter() {
		return items.isEmpty() ? null : items.get(0).getPoint();
	}

	public int getLatSpanE6() {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (Item item : items) {
			min = Math.min(min, item.getPoint().getLatitudeE6());
			max = Math.max(max, item.getPoint().getLatitudeE6());
		}
		return items.isEmpty() ? 0 : max - min;
	}

	public int getLonSpanE6() {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (Item item : items) {
			min = Math.min(min, item.getPoint().getLongitudeE6());
			max = Math.max(max, item.getPoint().getLongitudeE6());
		}
		return items.isEmpty() ? 0 : max - min;
	}

	protected int getIndexToDraw(int drawingOrder) {
		return drawingOrder;
	}

	/** hitX and hitY are relative to the item's point. */
	protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
		return marker.getBounds().contains(hitX, hitY);
	}

	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
		// Always false here, and snapPoint is left untouched, unlike the Maps add-on, which snaps
		// to an item near x,y.
		return false;
	}
}
