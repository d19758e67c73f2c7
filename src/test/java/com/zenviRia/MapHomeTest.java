package com.zenviRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Cysavik.MyLocation1;
import com.TormeVan.SaveFavouriteDestination;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.torvefen.LocalStoreHelper;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J3-J6, J8: the map home screen and what it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapHomeTest.PhoneGeocoder.class)
public class MapHomeTest {

	@Test
	public void pickupFollowsDeviceLocationAndCamera() {
		MyMap map = start(37.7955, -122.3937).get();
		TextView address = map.findViewById(R.id.tripStatusTxt);
		GoogleMap g = map(map);
		until(() -> address.getText().toString().startsWith("1 Ferry Building"));
		assertEquals(37.7955, g.getCameraPosition().target.latitude, 1e-9);

		g.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(37.8020, -122.4060)).build()));
		until(() -> address.getText().toString().startsWith("1 Telegraph Hill Blvd"));

		map.findViewById(R.id.listbutton1).performClick();
		until(() -> address.getText().toString().startsWith("1 Ferry Building"));
		assertEquals(-122.3937, g.getCameraPosition().target.longitude, 1e-9);
	}

	/** Waits as the phone would: the main looper's clock moves on, so delayed messages run too. */
	static void until(BooleanSupplier done) {
		Wait.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return done.getAsBoolean();
		});
	}

	@Test
	public void onlineDriversShowWithTheNearestTaxisTime() {
		ActivityController<MyMap> c = start(37.7880, -122.4075);
		GoogleMap g = map(c.get());
		TextView nearest = c.get().findViewById(R.id.valNearestTaxiMap);
		until(() -> g.getMarkers().size() == 6 && "1 min".equals(nearest.getText().toString()));
		assertTrue(g.getMarkers().stream().anyMatch(m -> m.getPosition().latitude == 37.7858 && m.getPosition().longitude == -122.4064));

		locate(MyLocation1.lm, 37.7126, -122.2197); // Oakland Airport, 18 km from every driver
		c.pause().resume();
		until(() -> "No Taxi Available!".equals(nearest.getText().toString()));
		assertEquals(0, g.getMarkers().size());
	}

	@Test
	public void typedPickupListsFavouritesFirstAndTheMapMovesThere() {
		ActivityController<MyMap> c = start(37.7955, -122.3937);
		MyMap map = c.get();
		LocalStoreHelper.getInstance(map).saveFavouriteDestination(Collections.singletonList(new SaveFavouriteDestination(
				"10 Union St, San Francisco, CA 94133, USA", "Telegraph Hill Flat", 37.8008, -122.4025, "94133")));
		map.findViewById(R.id.listbutton3).performClick();
		ShadowActivity.IntentForResult typing = shadowOf(map).getNextStartedActivityForResult();
		c.pause();
		AutocompleteMapAddress screen = Robolectric.buildActivity(AutocompleteMapAddress.class, typing.intent).setup().get();
		ListView list = screen.getListView();
		screen.findViewById(R.id.button3).performClick();
		assertEquals("10 Union St, San Francisco, CA 94133, USA", address(list, 0));
		screen.findViewById(R.id.button2).performClick();
		((EditText) screen.findViewById(R.id.autocomplete_countryEditText)).setText("Telegraph Hill");
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals("10 Union St, San Francisco, CA 94133, USA", address(list, 0));
		assertEquals(COIT, address(list, 1));
		list.getAdapter().getView(1, null, list).performClick();
		screen.findViewById(R.id.done_button).performClick();

		shadowOf(map).receiveResult(typing.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		TextView address = map.findViewById(R.id.tripStatusTxt);
		until(() -> address.getText().toString().startsWith("1 Telegraph Hill Blvd") && map(map).getCameraPosition().target.latitude == 37.8024);

		shadowOf(map).receiveResult(typing.intent, Activity.RESULT_OK, new Intent().putExtra("address", "1 Nowhere Lane"));
		until(() -> "Sorry did't find your location.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void chosenNearbyPlaceBecomesThePickup() {
		ActivityController<MyMap> c = start(37.7880, -122.4075);
		MyMap map = c.get();
		TextView address = map.findViewById(R.id.tripStatusTxt);
		until(() -> address.getText().toString().startsWith("333 Post St"));
		map.findViewById(R.id.nearbyplacebutton).performClick();
		ShadowActivity.IntentForResult nearby = shadowOf(map).getNextStartedActivityForResult();
		c.pause();
		NearByPlaces screen = Robolectric.buildActivity(NearByPlaces.class, nearby.intent).setup().get();
		ListView list = screen.findViewById(R.id.nearbyplaceslistview);
		until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Chinatown Gate", ((TextView) row.findViewById(R.id.addresstextview)).getText().toString());
		assertEquals("Bush St & Grant Ave, San Francisco", ((TextView) row.findViewById(R.id.vicinitytextview)).getText().toString());
		list.performItemClick(row, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		shadowOf(map).receiveResult(nearby.intent, Activity.RESULT_OK, null);
		until(() -> address.getText().toString().startsWith("Bush St & Grant Ave") && map(map).getCameraPosition().target.latitude == 37.7908);
	}

	static final String COIT = "Coit Tower, 1 Telegraph Hill Blvd, San Francisco, CA 94133, USA";

	/** The phone's geocoding service: it finds Coit Tower by its name. */
	@Implements(Geocoder.class)
	public static class PhoneGeocoder {
		@Implementation
		protected void getFromLocationName(String name, int max, double a, double b, double c, double d, Geocoder.GeocodeListener l) {
			Address found = new Address(Locale.US);
			found.setLatitude(37.8024);
			found.setLongitude(-122.4058);
			found.setPostalCode("94133");
			l.onGeocode(name.equals(COIT) ? Collections.singletonList(found) : Collections.emptyList());
		}
	}

	static String address(ListView list, int row) {
		return ((SaveFavouriteDestination) list.getAdapter().getItem(row)).getDestinationAddress();
	}

	static GoogleMap map(MyMap map) {
		return ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	ActivityController<MyMap> started;

	/** MyMap as the splash screen opens it, once the device has a fix; its start-up thread centres the map a second or two later. */
	ActivityController<MyMap> start(double lat, double lon) {
		started = Robolectric.buildActivity(MyMap.class);
		locate(MyLocation1.lm != null ? MyLocation1.lm : started.get().getSystemService(LocationManager.class), lat, lon);
		started.setup();
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return started;
	}

	@After
	public void closeMap() {
		started.destroy(); // its timers stop
	}

	/** A GPS fix, given to the LocationManager MyLocation1 listens to. */
	static void locate(LocationManager lm, double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}
}
