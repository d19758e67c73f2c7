/*
 * Holds a list of map marker items and reacts to balloon taps, map taps and touches according to
 * the mode in fromwhwre. addOverlay appends an item and repopulates, and createItem and size serve
 * the list to the base itemized overlay. In mode 1, draw paints a label box above each marker with
 * distance and arrival time taken from '@'-separated title fields, plus a count badge. In modes 0
 * and 3, touching the map toggles MyMap's controls, and on release a background thread
 * reverse-geocodes the map center through getAddress. That thread hands the result to mHandler,
 * which stores it in Constant and shows it on MyMap's address button.
 */
package com.map.Overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.zenviRia.DefaultListDetail;
import com.zenviRia.GetDriverLocation;
import com.zenviRia.MyMap;
import com.selbeBex.Constant;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyItemizedOverlay extends
		BalloonItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	private Context mContext;
	private List<Map> list;
	private boolean isTouched = false;
	private Thread thread;
	private Activity mActivity;
	private String addrs;
	private int position;
	private String driverDistance;
	private String time;
	/**
	 * Both constructors overwrite this default with the caller's mode.
	 */
	private int fromwhwre = 10;
	private GeoPoint gp1;
	private GeoPoint gp2;
	private int mode;
	private int defautColor;
	/**
	 * Receives the geocoding thread's message, clears isTouched so the next touch-up can start a
	 * new lookup, and stores the found address as the pickup address shown on MyMap's address
	 * button.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			thread.interrupt();
			isTouched = false;
			if ((msg.obj.toString()).equalsIgnoreCase("success")) {
				Constant.PICKUP_LOCATION_ADDRESS=addrs;
				MyMap.addressbutton.setText(addrs);
			} 
		}
	};

	/**
	 * Here list stays null, so onBalloonTap opens no detail screen for overlays built this way.
	 */
	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView,
			GeoPoint g1, GeoPoint g2, int mode, int defautColor, int fromwher) 
	{
		super(boundCenter(defaultMarker), mapView, g1, g2, mode, defautColor,
				fromwher);
		fromwhwre = fromwher;
		gp1 = g1;
		gp2 = g2;
		this.mode = mode;
		this.defautColor = defautColor;

	}

	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView,
			List<Map> mlist, Activity activity, int isfromWhere) {
		super(boundCenter(defaultMarker), mapView, activity, mlist, isfromWhere);
		mContext = mapView.getContext();
		list = mlist;
		fromwhwre = isfromWhere;
		mActivity = activity;
	}

	public void addOverlay(OverlayItem overlay) {
		m_overlays.add(overlay);
		// An index of -1 means no item has focus, so the base class does not keep a focus index
		// from the old item list when populate rebuilds it.
		this.setLastFocusedIndex(-1);
		populate();
	}

	protected OverlayItem createItem(int i) {
		return m_overlays.get(i);
	}

	public int size() {
		return m_overlays.size();
	}

	@Override
	protected boolean onBalloonTap(final int index, OverlayItem item) {

		position = index;
		// Each key read below must be present in the map at the tapped index, since toString is
		// called on every value; index and position hold the same number.
		if (list != null && list.size() != 0) {
			Intent intent = new Intent(mContext, DefaultListDetail.class);
			intent.putExtra("taxi_type", list.get(position).get("taxi_type").toString());
			intent.putExtra("taxi_number", list.get(position).get("taxi_num").toString());
			intent.putExtra("taxi_com_name", list.get(position).get("c_name").toString());
			intent.putExtra("taxiurl", list.get(index).get("thumbnail").toString());
			intent.putExtra("rating", list.get(index).get("rating").toString()); 
			mContext.startActivity(intent);
		}
		return true;
	}

	@Override
	protected void onBalloonOpen(int index) {
		super.onBalloonOpen(index);
		// Mode 0 hides MyMap's controls while a balloon is open. Mode 1 passes the index to the
		// activity, which must therefore be a GetDriverLocation.
		if (fromwhwre == 0) {
			MyMap.downLay.setVisibility(View.INVISIBLE);
			MyMap.uolay.setVisibility(View.INVISIBLE);
			MyMap.markerLocation.setVisibility(View.INVISIBLE);
		}
		else if(fromwhwre==1)
		{
			((GetDriverLocation)mActivity).setNavigationBaar(index);
		}

	}

	@Override
	public void draw(Canvas canvas, MapView mapView,
			boolean shadow) {
		// The shadow pass draws nothing, so markers and labels are drawn once a frame, without a
		// shadow.
		if (shadow) return;
		super.draw(canvas, mapView, false);

		if (fromwhwre == 1) {
			for (OverlayItem item : m_overlays) {
				String title = item.getTitle();
				// The code reads field 3 as the distance in miles, field 4 as the arrival time and
				// field 5 as the badge text, so a title needs at least six fields.
				String[] fields = title.split("@", -1); // -1 keeps empty trailing fields
				
				GeoPoint point = item.getPoint();
				Point markerBottomCenterCoords = new Point();
				// Convert the location to screen pixels
				mapView.getProjection().toPixels(point,
						markerBottomCenterCoords);				
				Paint paintRect = new Paint();
				Rect rect = new Rect();
				TextPaint paintText = new TextPaint();
				paintText.setTextSize(20);
				paintText.getTextBounds(item.getTitle(), 0, fields[3].length()
						+ fields[4].length(), rect);
				paintText.setColor(Color.WHITE);
				paintRect.setARGB(130, 0, 0, 0);
				// The box is a fixed 195 by 50 pixels. offsetTo moves its left edge 97 pixels left
				// of the marker point and puts its top 85 pixels and its bottom 35 pixels above
				// it.
				rect.set(50, 50, 245, 100);
				rect.offsetTo(markerBottomCenterCoords.x
						- rect.width() / 2, markerBottomCenterCoords.y - 35
						- rect.height());
				// The label is drawn when not onboard, or when onboard and the destination flag is
				// 0.
				if (Constant.ONBOARD_SUCCESS == 0 || (Constant.ONBOARD_SUCCESS == 1 && Constant.IS_DESTINATION_IS_BLANK == 0)) {
					canvas.drawRoundRect(new RectF(rect), 5, 5, paintRect);
				
					DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)); // a '.' that parseDouble reads back
					if (!(fields[3].trim()).equalsIgnoreCase("")) {
						Double miles=Double.parseDouble((fields[3]).trim());
						
						// At 0.2 miles or more the distance is rounded to one decimal: 1.26 shows
						// "1.3 miles away" and 1.0 shows "1.0 miles away" because the Double is
						// printed again. Below that it is whole feet: 0.125 × 5280 gives "660 feet
						// away".
						if(miles>=0.2)
						{
							Double distce2points = Double.parseDouble(df.format(miles));
							driverDistance = distce2points + " miles away";

						}
						else
						{
							int feet = (int) (miles*5280);
							driverDistance =String.valueOf(feet) + " feet away";
						}
						
						canvas.drawText(driverDistance, rect.left + 10,
								rect.top + 20, paintText);
						if (fields[4] != null) {
							time = fields[4];
						} else {
							time = "0";
						}
						canvas.drawText("arrive in " + time,
								rect.left + 10, rect.top + 40, paintText);
					}
					// The badge is drawn only when more than one driver is listed: a red circle of
					// radius 15 about 130 pixels right of the box's left edge, with field 5 drawn
					// over it in white.
					if (Constant.driverListSize > 1) {
						TextPaint paintText2 = new TextPaint();
						paintText2.setColor(Color.RED);
						TextPaint paintText1 = new TextPaint();
						paintText1.setColor(Color.WHITE);
						paintText1.setTextSize(20);

						canvas.drawCircle(markerBottomCenterCoords.x
								- rect.width() / 2 + 130 - 2,
								markerBottomCenterCoords.y - 20, 15, paintText2);
						
						canvas.drawText(fields[5],
								markerBottomCenterCoords.x - rect.width() / 2 + 130,
								markerBottomCenterCoords.y - 20 + 5, paintText1);

					}
				}

			}
		}
	}

	/**
	 * The following overrides only delegate to the base class.
	 */
	@Override
	public GeoPoint getCenter() {
		return super.getCenter();
	}

	@Override
	protected int getIndexToDraw(int drawingOrder) {
	
		return super.getIndexToDraw(drawingOrder);
	}

	@Override
	public int getLatSpanE6() {
		return super.getLatSpanE6();
	}

	@Override
	public int getLonSpanE6() {
		return super.getLonSpanE6();
	}

	@Override
	protected boolean hitTest(OverlayItem item, Drawable marker, int hitX,
			int hitY) {
		return super.hitTest(item, marker, hitX, hitY);
	}

	@Override
	public OverlayItem nextFocus(boolean forwards) {
		return super.nextFocus(forwards);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
		return super.onKeyUp(keyCode, event, mapView);
	}

	@Override
	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
		
		return super.onSnapToItem(x, y, snapPoint, mapView);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if(fromwhwre==1)
		{
			// In mode 1 any map tap hides the driver detail layout before the base class handles
			// the tap.
			GetDriverLocation.driverDetailLayout.setVisibility(View.GONE);
		}
		return super.onTap(p, mapView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		boolean onTouchEvent=false;
		// Modes 0 and 3 hide any open balloon on every touch event before toggling controls.
		if (fromwhwre == 0||fromwhwre==3) {
			hideBalloon();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				MyMap.downLay.setVisibility(View.INVISIBLE);
				MyMap.uolay.setVisibility(View.VISIBLE);
				MyMap.markerLocation.setVisibility(View.VISIBLE);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				MyMap.downLay.setVisibility(View.VISIBLE);
				MyMap.uolay.setVisibility(View.INVISIBLE);
				MyMap.markerLocation.setVisibility(View.VISIBLE);

				// isTouched is set here and the handler clears it. This blocks a second lookup
				// while one is still pending.
				if (!isTouched) {
					isTouched = true;
					// resolve the address of the map center off the UI thread
					thread = new Thread() {
						public void run() {
							Message message = Message.obtain();
							
							// getAddress returns a non-null string on every path, so each lookup
							// posts a message and the handler clears isTouched.
							GeoPoint gp = mapView.getMapCenter();
							addrs = getAddress(gp);
							if (addrs != null) {
								message.obj = "success";
								mHandler.sendMessage(message);
							}

						}
					};
					thread.start();

				}

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				MyMap.downLay.setVisibility(View.INVISIBLE);
				MyMap.uolay.setVisibility(View.VISIBLE);

			}

			// Modes 0 and 3 still pass the event to the base class, so marker taps keep working.
			onTouchEvent = super.onTouchEvent(event, mapView);
		} else

			onTouchEvent = super.onTouchEvent(event, mapView);

		return onTouchEvent;
	}
	
	
	//////////get address from lattitude-longitude//////////
	public String getAddress(GeoPoint geopoint) 
	{
		// Coordinates are stored in microdegrees, so dividing by 1E6 gives degrees: 51500000
		// becomes 51.5.
		double latitude = geopoint.getLatitudeE6() / (1E6);
		double longitude = geopoint.getLongitudeE6() / (1E6);
		
		// The coordinates are saved as pickup when ISFROM_MAP_IT is 0 and as destination
		// otherwise. This happens before the lookup, so they are kept even if geocoding fails.
		if (Constant.ISFROM_MAP_IT == 0) //////////map it for pickup ////////////////
		{
			Constant.PICKUP_LOCATION_LATITUDE=latitude;
			Constant.PICKUP_LOCATION_LONGITUDE=longitude;
		
		}
		else
		{
			Constant.DESTINATION_LOCATION_LATITUDE=latitude;
			Constant.DESTINATION_LOCATION_LONGITUDE=longitude;
		
		}
		
		
		// This default is returned only if an exception is thrown before the result is built; when
		// the geocoder finds no address the result is an empty string.
		String addressString = "Unnamed location";
		try {
			Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(latitude,longitude, 1);
			StringBuilder sb = new StringBuilder();
			if (addresses != null && addresses.size() > 0) {

				Address address = addresses.get(0);

				String zipCode = address.getPostalCode();
				if (zipCode != null) 
				{
					if (Constant.ISFROM_MAP_IT == 0) //////////map it for pickup ////////////////
					{
						Constant.PICKUP_ZAIPCODE=zipCode;
					}
					else
					{
						Constant.DESTINATION_ZAIPCODE=zipCode;
					}
				}
				// Every address line is joined with a trailing newline after each, including the
				// last.
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
					sb.append(address.getAddressLine(i)).append("\n");

			}
			
			addressString = sb.toString();
		} catch (Exception e) {

		}

		return addressString;
	}

}
