/*
 * Robolectric tests of the MyMap home screen and the screens it opens for result. start() gives a
 * GPS fix to the LocationManager MyLocation1 listens to, sets MyMap up, then waits in real time
 * and in looper time for its start-up thread to centre the map. until() advances the main looper's
 * clock 200 ms on each check, so delayed map work runs while the test waits. pickupStays()
 * requires the shown address, the camera and Constant's pickup latitude to agree before and after
 * one run of doAsynchronousTask. Screens opened for result are built separately and answered
 * through returnTo(), which keeps a phone's order of restart, result and resume; closeMap destroys
 * the map so its timers stop.
 */
package com.zenviRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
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
import com.lanbetec.GalleryActivity;
import com.lormeren.ServerMethods;
import com.selbeBex.Constant;
import com.syrelio.broadcastReciever.LoggedOutBroadcast;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;
import com.torvefen.LocalStoreHelper;
import com.twitter.Twitt2;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map home screen and what it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhoneGeocoder.class, ShadowReceiverContext.class })
public class MapHomeTest {

	@Test
	public void pickupFollowsDeviceLocationAndCamera() {
		MyMap map = start(37.7955, -122.3937).get();
		TextView address = map.findViewById(R.id.tripStatusTxt);
		GoogleMap g = map(map);
		// The address is looked up through PhoneGeocoder from the fix given in start().
		until(() -> address.getText().toString().startsWith("1 Ferry Building"));
		assertEquals(37.7955, g.getCameraPosition().target.latitude, 1e-9);

		// Moving the camera must move the pickup to the address at the new centre.
		g.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(37.8020, -122.4060)).build()));
		pickupStays(map, "1 Telegraph Hill Blvd", 37.8020);

		// listbutton1 brings the pickup and camera back to the device's own fix.
		map.findViewById(R.id.listbutton1).performClick();
		until(() -> address.getText().toString().startsWith("1 Ferry Building"));
		assertEquals(-122.3937, g.getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void onlineDriversShowWithTheNearestTaxisTime() {
		ActivityController<MyMap> c = start(37.7880, -122.4075);
		GoogleMap g = map(c.get());
		TextView nearest = c.get().findViewById(R.id.valNearestTaxiMap);
		// Both the six markers and the nearest taxi's time come from later polls, so the test
		// waits for both together.
		until(() -> g.getMarkers().size() == 6 && "1 min".equals(nearest.getText().toString()));
		// Positions are compared exactly because the markers are placed at the coordinates the
		// backend gives.
		assertTrue(g.getMarkers().stream().anyMatch(m -> m.getPosition().latitude == 37.7858 && m.getPosition().longitude == -122.4064));

		g.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(37.7126, -122.2197)).build()));
		// The map is paused after the camera move, and every Timer thread must be gone before it
		// resumes.
		c.pause(); // Oakland Airport, 18 km from every driver; while the map is covered, no timer of it ticks
		Wait.until(() -> DriverSideTest.timers() == 0);
		c.resume();
		// After resume the new centre has no driver nearby, so no markers remain and the nearest
		// taxi field says none is available.
		until(() -> "No Taxi Available!".equals(nearest.getText().toString()));
		assertEquals(0, g.getMarkers().size());
	}

	@Test
	public void typedPickupListsFavouritesFirstAndTheMapMovesThere() {
		PhoneGeocoder.KNOWN.put(COIT, new double[] { 37.8024, -122.4058 });
		ActivityController<MyMap> c = start(37.7955, -122.3937);
		MyMap map = c.get();
		// The favourite is stored directly so the typed-address screen can list it.
		LocalStoreHelper.getInstance(map).saveFavouriteDestination(Collections.singletonList(new SaveFavouriteDestination(
				"10 Union St, San Francisco, CA 94133, USA", "Telegraph Hill Flat", 37.8008, -122.4025, "94133")));
		map.findViewById(R.id.listbutton3).performClick();
		ShadowActivity.IntentForResult typing = shadowOf(map).getNextStartedActivityForResult();
		// The map is paused and stopped as it would be while the typing screen covers it.
		c.pause().stop();
		AutocompleteMapAddress screen = Robolectric.buildActivity(AutocompleteMapAddress.class, typing.intent).setup().get();
		ListView list = screen.getListView();
		screen.findViewById(R.id.button3).performClick();
		assertEquals("10 Union St, San Francisco, CA 94133, USA", address(list, 0));
		screen.findViewById(R.id.button2).performClick();
		((EditText) screen.findViewById(R.id.autocomplete_countryEditText)).setText("Telegraph Hill");
		// With matching text the stored favourite comes first and the geocoder's suggestion
		// second.
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals("10 Union St, San Francisco, CA 94133, USA", address(list, 0));
		assertEquals(COIT, address(list, 1));
		((EditText) screen.findViewById(R.id.autocomplete_countryEditText)).setText("Telegraph Hill Blvd"); // typed on at once
		Wait.until(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).performClick();
		screen.findViewById(R.id.done_button).performClick();

		returnTo(c, typing, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		pickupStays(map, "1 Telegraph Hill Blvd", 37.8024);

		// An address the geocoder does not know must leave a toast instead of moving the pickup.
		shadowOf(map).receiveResult(typing.intent, Activity.RESULT_OK, new Intent().putExtra("address", "1 Nowhere Lane"));
		until(() -> "Sorry did't find your location.".equals(ShadowToast.getTextOfLatestToast()));
		// the typed text as DestinationAddressSuggestion sends it, space and all
		assertTrue(new ServerMethods().testautoCompleteForLocationSuggestion("Telegraph Hill", 1).contains(COIT));
	}

	@Test
	public void chosenNearbyPlaceBecomesThePickup() {
		ActivityController<MyMap> c = start(37.7880, -122.4075);
		MyMap map = c.get();
		TextView address = map.findViewById(R.id.tripStatusTxt);
		// The map must show the address of the start fix before the nearby places screen is
		// opened.
		until(() -> address.getText().toString().startsWith("333 Post St"));
		map.findViewById(R.id.nearbyplacebutton).performClick();
		ShadowActivity.IntentForResult nearby = shadowOf(map).getNextStartedActivityForResult();
		c.pause().stop();
		NearByPlaces screen = Robolectric.buildActivity(NearByPlaces.class, nearby.intent).setup().get();
		ListView list = screen.findViewById(R.id.nearbyplaceslistview);
		// The adapter is set only once the places are loaded, so the test waits for it.
		until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Chinatown Gate", ((TextView) row.findViewById(R.id.addresstextview)).getText().toString());
		assertEquals("Bush St & Grant Ave, San Francisco", ((TextView) row.findViewById(R.id.vicinitytextview)).getText().toString());
		// Picking the second place sets RESULT_OK on the places screen.
		list.performItemClick(row, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// The map is handed no data intent, yet the chosen place must become the pickup.
		returnTo(c, nearby, Activity.RESULT_OK, null);
		pickupStays(map, "Bush St & Grant Ave", 37.7908);
	}

	@Test
	public void informationEntriesOpenTheirPagesAndShareReachesTheSignIns() {
		MyMap map = start(37.7955, -122.3937).get();
		map.findViewById(R.id.information_button1).performClick();
		// Each entry on the Information screen is clicked in turn and the intent it starts is
		// checked.
		Information info = Robolectric.buildActivity(Information.class, shadowOf(map).getNextStartedActivity()).setup().get();
		ShadowActivity shadow = shadowOf(info);
		info.findViewById(R.id.linearLayout5).performClick();
		Intent tutorial = shadow.getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), tutorial.getComponent().getClassName());
		// The tutorial extra must be false when the gallery is opened from Information.
		assertFalse(tutorial.getBooleanExtra("fromtutorail", true));
		info.findViewById(R.id.linearLayout3).performClick();
		Intent mail = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@cab-booking.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		info.findViewById(R.id.linearLayout2).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.taxi123Passenger", shadow.getNextStartedActivity().getDataString());
		info.findViewById(R.id.account_mgmt_linearLayout4).performClick();
		assertEquals("http://www.cab-booking.example/", shadow.getNextStartedActivity().getDataString());

		info.findViewById(R.id.linearLayout1).performClick();
		// The about dialog must show, and its button1 must close it.
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		about.findViewById(R.id.button1).performClick();
		assertFalse(about.isShowing());

		info.findViewById(R.id.linearLayout4).performClick();
		// Of the share dialog's sign-ins, the Facebook one only shows a toast and the Twitter one
		// opens Twitt2.
		ShadowDialog.getLatestDialog().findViewById(R.id.dia_linearLayout2).performClick();
		assertEquals("Facebook sign-in is not available here.", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.linearLayout4).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dia_linearLayout3).performClick();
		assertEquals(Twitt2.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutClearsTheCustomerUnlessTheServerRefuses() throws Exception {
		// customer(false) returns the new customer's details with the email at index 0 and the id
		// at index 2.
		String[] customer = StubBackend.customer(false);
		String id = customer[2];
		TaxiSharedpreferences stored = new TaxiSharedpreferences(RuntimeEnvironment.getApplication());
		stored.saveCustomerId(id);
		MyMap map = start(37.7955, -122.3937).get();
		View logout = map.findViewById(R.id.logout_button);
		assertEquals(View.VISIBLE, logout.getVisibility());
		// The customer has no session at the backend yet, so logout fails with a toast and the
		// stored id is kept.
		logout.performClick(); // the server has no session of this customer
		until(() -> "Error Logging out".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(id, stored.getCustomerId());

		// Logging in at the backend gives the customer a session, so the next logout succeeds and
		// clears the id.
		StubBackend.post("https://cab-dispatch.example/admin1/webservices/customer-login.php", "email", customer[0], "password",
				StubBackend.PASSWORD);
		logout.performClick();
		until(() -> logout.getVisibility() == View.GONE);
		assertEquals("", stored.getCustomerId());
	}

	@Test
	public void loggedOutPushAsksToOkAndClearsTheCustomer() {
		TaxiSharedpreferences stored = new TaxiSharedpreferences(RuntimeEnvironment.getApplication());
		stored.saveCustomerId("42");
		MyMap map = start(37.7955, -122.3937).get();
		// Pointing the receiver's context at the map lets the dialog it builds show over an
		// activity.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (w.broadcastReceiver instanceof LoggedOutBroadcast)
				w.context = map; // as Android keeps it: the activity that registered the receiver
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", "{\"push_type\":\"7\",\"alert\":\"Logged out\"}");
		// The push is handled directly by C2DMReceiver, and the dialog is awaited while the looper
		// clock runs on.
		Robolectric.buildIntentService(C2DMReceiver.class, push).create().handleIntent();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You Have Logged In From Another Device...!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", stored.getCustomerId());
		assertEquals(View.GONE, map.findViewById(R.id.logout_button).getVisibility());
	}

	static final String COIT = "Coit Tower, 1 Telegraph Hill Blvd, San Francisco, CA 94133, USA";

	static String address(ListView list, int row) {
		// The rows' items are SaveFavouriteDestination objects, for favourites and suggestions
		// alike.
		return ((SaveFavouriteDestination) list.getAdapter().getItem(row)).getDestinationAddress();
	}

	static GoogleMap map(MyMap map) {
		return ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** The covered map comes back as on a phone: onRestart and onStart, the result, then onResume. */
	static void returnTo(ActivityController<MyMap> c, ShadowActivity.IntentForResult request, int code, Intent data) {
		// The result arrives between onRestart and onStart and the following onResume, as it would
		// on a phone.
		c.restart();
		shadowOf(c.get()).receiveResult(request.intent, code, data);
		c.resume();
	}

	/** The pickup (the address shown, the camera and the coordinates booked) is at the place, and stays there after the next 30-second tick. */
	static void pickupStays(MyMap map, String address, double lat) {
		TextView shown = map.findViewById(R.id.tripStatusTxt);
		// The latitude checks are exact because the camera and the Constant must hold the same
		// value the place gave.
		BooleanSupplier there = () -> shown.getText().toString().startsWith(address) && map(map).getCameraPosition().target.latitude == lat
				&& Constant.PICKUP_LOCATION_LATITUDE == lat;
		until(there);
		// Running the 30-second task at once checks that the next tick does not move the pickup
		// back.
		map.doAsynchronousTask.run();
		until(there);
	}

	// Set by start(), which each test calls, so closeMap always has a map to destroy.
	ActivityController<MyMap> started;

	/** MyMap as the splash screen opens it, once the device has a fix; its start-up thread centres the map a second or two later. */
	ActivityController<MyMap> start(double lat, double lon) {
		started = Robolectric.buildActivity(MyMap.class);
		// If MyLocation1 already holds a LocationManager the fix goes to it, otherwise to the
		// activity's system service, and it is given before setup so the first request sees a fix.
		locate(MyLocation1.lm != null ? MyLocation1.lm : started.get().getSystemService(LocationManager.class), lat, lon);
		started.setup();
		try {
			// A real sleep gives the start-up thread time to run, and the looper is then advanced
			// by the same span for what it posts.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return started;
	}

	@After
	public void closeMap() {
		// Destroying the map stops its timers, so tests that count Timer threads start clean.
		started.destroy(); // its timers stop
	}

	/** Waits as the phone would: the main looper's clock moves on, so delayed messages run too. */
	static void until(BooleanSupplier done) {
		Wait.until(() -> {
			// Each check first moves the looper's clock 200 ms, so a wait of several seconds also
			// runs messages posted with delays.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return done.getAsBoolean();
		});
	}

	/** A GPS fix, given to the LocationManager MyLocation1 listens to. */
	static void locate(LocationManager lm, double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// A small accuracy and the current time give a fresh, precise fix.
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}
}
