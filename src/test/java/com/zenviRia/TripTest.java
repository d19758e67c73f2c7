/*
 * Books a trip against the stub server the way BookTaxi would, then opens GetDriverLocation with
 * BookTaxi's extras. The driver's side is played through the server's /driver/control, and the
 * push each action returns is delivered to C2DMReceiver. The tests follow the driver through
 * acceptance, movement, arrival, boarding, the end of the journey and cancellation. At each step
 * they check the trip screen, its dialogs, the shared preferences and the server's own state.
 * Every opened activity is kept in opened and torn down after the test, and waiting goes through
 * until, because the screen works on real timer threads.
 */
package com.zenviRia;

import static com.zenviRia.StubBackend.API;
import static com.zenviRia.StubBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Cysavik.MyLocation1;
import com.TormeVan.OrderDetailsBean;
import com.garlania.ParsingClass;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lormeren.ServerMethods;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The trip screen (GetDriverLocation) after a booking made as BookTaxi makes it; the
 * driver acts through the stub server's /driver/control, and its pushes go to C2DMReceiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowReceiverContext.class)
public class TripTest {

	/**
	 * The pickup and destination used for both the booking call and the Constant fields. The
	 * pending-order test expects a route marker at LAT, LNG.
	 */
	private static final double LAT = 37.7946, LNG = -122.3950, DEST_LAT = 37.8087, DEST_LNG = -122.4098;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Wraps the same application's preferences the app uses, so the order status and details the
	 * screen stores can be read here.
	 */
	private final TaxiSharedpreferences prefs = new TaxiSharedpreferences(app);
	/**
	 * Controllers in opening order. pendingOrderResumesWhenMapStarts relies on the first trip
	 * screen being at index 0.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	/**
	 * Set by order() from the preferences after the booking reply is parsed. driver(), state() and
	 * averageRating() need it, so order() or book() must run first.
	 */
	private String requestId;
	/**
	 * Number of taxis the booking call asks for. cancelDriverFormCancelsOneOfTwo sets it to 2
	 * before booking.
	 */
	private int taxis = 1;

	@After
	public void closeScreens() {
		// Walks every screen a test opened through pause, stop and destroy, so none of them
		// outlives its test.
		for (ActivityController<?> c : opened)
			c.pause().stop().destroy();
	}

	// The countdown runs until a driver's acceptance reaches the app and the first poll tracks him.
	@Test
	public void acceptingDriverEndsTheWait() throws Exception {
		GetDriverLocation screen = book();
		View wait = screen.findViewById(R.id.trip_wait_relativeLayout3);
		assertEquals(View.VISIBLE, wait.getVisibility());
		assertEquals("Contacting driver.....", text(screen, R.id.trip_waiting_label));
		// A reading of 80 to 89 seconds shows the countdown has started and ticked before the
		// driver accepts.
		until(() -> text(screen, R.id.trip_timer_textView).matches("8\\dsec"));
		push(driver("accept"));
		until(() -> wait.getVisibility() == View.GONE);
		assertEquals("2", prefs.getOrderStatus());
		String left = text(screen, R.id.trip_timer_textView);
		// The countdown must stop on acceptance: its text is read again after 1.5 s of real time
		// and must not change.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(left, text(screen, R.id.trip_timer_textView));
	}

	// No driver when the countdown ends: the no-taxi dialog's Cancel cancels the order and closes the screen.
	@Test
	public void countdownEndWithoutDriverOffersCancel() throws Exception {
		GetDriverLocation screen = book();
		// Cuts the countdown to 2 s so the no-driver case arrives without the full wait.
		countdownEndsIn(screen, 2);
		AlertDialog noTaxi = until(ShadowAlertDialog::getLatestAlertDialog);
		assertEquals("No taxi found... Please change order!!", shadowOf(noTaxi).getMessage().toString());
		noTaxi.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		until(screen::isFinishing);
		assertEquals("cancelled", state().getString("state"));
		assertEquals("0", prefs.getOrderStatus());
		assertNull(prefs.getOrderDetails());
	}

	// A driver who accepted without his push reaching the app is found by the order status.
	@Test
	public void countdownEndTracksDriverWhoAccepted() throws Exception {
		GetDriverLocation screen = book();
		// The accept answer is never pushed. Only the order status checked when the countdown ends
		// can reveal this driver.
		driver("accept");
		countdownEndsIn(screen, 2);
		until(() -> text(screen, R.id.tripStatusTxt).startsWith("Cab # SF-101 is 0.47 miles away"));
		assertEquals(View.GONE, screen.findViewById(R.id.trip_wait_relativeLayout3).getVisibility());
	}

	// Each poll shows the driver's distance and time, his details and the route; call, show/hide, my location.
	@Test
	public void trackingShowsDriverRouteAndDetails() throws Exception {
		// The device position is set before booking. The my-location button at the end must centre
		// the camera on exactly this point.
		new MyLocation1(app).setLatLon(37.7936, -122.3965);
		GetDriverLocation screen = book();
		push(driver("accept"));
		until(() -> text(screen, R.id.tripStatusTxt).matches("Cab # SF-101 is 0.47 miles away \n Arriving in \\d+ mins?"));
		// Makes the same poll the screen makes, so the screen's rating bar can be compared with
		// the ratings the server reports.
		JSONObject polled = post(API + "customer-get-driver-location.php", "request_id", requestId).getJSONArray("result").getJSONObject(0);
		assertEquals("Sam", text(screen, R.id.taxi_titleTextView));
		assertEquals("4155550111", text(screen, R.id.taxi_descriptionTextView3));
		assertEquals(Float.parseFloat(polled.getString("ratings")),
				((RatingBar) screen.findViewById(R.id.trip_driveratingbaar)).getRating(), 0.1f);
		ImageView photo = screen.findViewById(R.id.taxithumbnailImageView1);
		until(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64); // the server's picture, not the 48 px stub
		GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
		until(() -> map.getPolylines().size() == 1);
		assertTrue(markedAt(map, new LatLng(37.7899, -122.4011)));

		// Moving the driver close to the pickup makes the next poll report the distance in feet
		// instead of miles.
		driver("move", "lat", "37.7950", "lng", "-122.3955");
		until(() -> text(screen, R.id.tripStatusTxt).startsWith("Cab # SF-101 is 211.20 feet away"));

		screen.findViewById(R.id.trip_call_button1).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4155550111", dial.getDataString());
		View details = screen.findViewById(R.id.driver_detail_layout);
		screen.findViewById(R.id.showHideDriver_button).performClick();
		assertEquals(View.GONE, details.getVisibility());
		screen.findViewById(R.id.showHideDriver_button).performClick();
		assertEquals(View.VISIBLE, details.getVisibility());
		screen.findViewById(R.id.current_locationButton).performClick();
		// same allows only 1e-9 degrees, so the camera must centre on the device position itself.
		assertTrue(same(new LatLng(37.7936, -122.3965), map.getCameraPosition().target));
	}

	// Status 6 shows the arrival dialog; its Ok confirms the arrival on the server.
	@Test
	public void arrivalDialogConfirmsArrival() throws Exception {
		GetDriverLocation screen = book();
		AlertDialog arrived = arrived();
		assertEquals("Cab # SF-101\nDriver Arrived", text(screen, R.id.tripStatusTxt));
		arrived.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirmation is posted without blocking, so the driver's entry in the request's
		// state is polled until it records it.
		until(() -> state().getJSONObject("drivers").getJSONObject("301").getString("confirmed").equals("1"));
	}

	// On board hides the cancel banner, journey and payment show their texts, complete opens the rating.
	@Test
	public void journeyEndsInRatingScreen() throws Exception {
		GetDriverLocation screen = book();
		// The accept answer is pushed only after onboard, so the first poll the push starts
		// already finds the driver on board.
		JSONObject accepted = driver("accept");
		driver("onboard");
		push(accepted);
		until(() -> screen.findViewById(R.id.trip_cancel_banner_button1).getVisibility() == View.GONE);
		assertEquals("Cab # SF-101\nOn Board", text(screen, R.id.tripStatusTxt));
		driver("journey");
		until(() -> text(screen, R.id.tripStatusTxt).equals("Cab # SF-101\nJourney Started"));
		driver("payment");
		until(() -> text(screen, R.id.tripStatusTxt).equals("In Payment"));
		driver("complete");
		AlertDialog done = until(ShadowAlertDialog::getLatestAlertDialog);
		assertEquals("Trip Completed.Please rate your driver.", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent rate = until(shadowOf(screen)::getNextStartedActivity);
		assertEquals(OnBoard.class.getName(), rate.getComponent().getClassName());
		assertEquals("301", rate.getStringExtra("driverid"));
	}

	// OnBoard posts the rating, marks the favourite, sends receipt and feedback, clears the order, back to MyMap.
	@Test
	public void onBoardRatesAndSendsFeedback() throws Exception {
		// No trip screen here: OnBoard is opened directly for driver 304 after that driver's whole
		// trip has been walked on the server.
		order();
		for (String action : new String[] { "accept", "arrive", "onboard", "journey", "complete" })
			driver(action, "driver_id", "304");
		// The average is read before rating, so a later rise shows that the new rating reached the
		// server.
		double before = averageRating();
		ActivityController<OnBoard> c = Robolectric.buildActivity(OnBoard.class,
				new Intent(app, OnBoard.class).putExtra("driverid", "304")).setup();
		opened.add(c);
		OnBoard onBoard = c.get();
		((RatingBar) onBoard.findViewById(R.id.onboardratingBar1)).setRating(5);
		until(() -> averageRating() > before);
		View favourite = onBoard.findViewById(R.id.addbutton2);
		favourite.performClick();
		// The favourite button stops being clickable once its request is done, and only then is
		// the server's list read.
		until(() -> !favourite.isClickable());
		JSONObject customer = StubBackend.state("customer_id", prefs.getCustomerId());
		assertEquals("[\"304\"]", customer.getJSONArray("favourites").toString());
		((EditText) onBoard.findViewById(R.id.reson_editText1)).setText("Smooth ride");
		onBoard.findViewById(R.id.onboard_submitbutton1).performClick();
		until(onBoard::isFinishing);
		Intent map = shadowOf(onBoard).getNextStartedActivity();
		assertEquals(MyMap.class.getName(), map.getComponent().getClassName());
		assertEquals("0", prefs.getOrderStatus());
		assertNull(prefs.getOrderDetails());
		// The first trip on history page 0 is this order, and its first driver entry carries the
		// rating and review just sent.
		JSONObject trip = post(API + "customer-pickup-history.php", "customer_id", prefs.getCustomerId(), "page", "0")
				.getJSONArray("result").getJSONObject(0).getJSONArray("drivers").getJSONObject(0);
		assertEquals("5", trip.getString("your_rating"));
		assertEquals("Smooth ride", trip.getString("review"));
		customer = StubBackend.state("customer_id", prefs.getCustomerId());
		assertTrue(customer.getJSONArray("mails").toString().contains("receipt for trip"));
	}

	// The banner's cancel opens the reason form; its cancel hides it, its submit cancels with the reason.
	@Test
	public void cancelWithReason() throws Exception {
		GetDriverLocation screen = book();
		push(driver("accept"));
		until(() -> "2".equals(prefs.getOrderStatus()));
		View form = screen.findViewById(R.id.trip_cancel_reason_layout);
		screen.findViewById(R.id.trip_cancel_banner_button1).performClick();
		assertEquals(View.VISIBLE, form.getVisibility());
		screen.findViewById(R.id.trip_reason_cancelbutton1).performClick();
		assertEquals(View.GONE, form.getVisibility());
		screen.findViewById(R.id.trip_cancel_banner_button1).performClick();
		screen.findViewById(R.id.option_button001).performClick(); // driver is late
		screen.findViewById(R.id.option_button004).performClick(); // fare is too expensive
		((EditText) screen.findViewById(R.id.reson_editText1)).setText("Plans changed");
		screen.findViewById(R.id.trip_submitbutton2).performClick();
		until(screen::isFinishing);
		JSONObject request = state();
		assertEquals("cancelled", request.getString("state"));
		assertEquals("driver is late,fare is too expensive,Plans changed", request.getString("reason"));
		assertEquals("0", prefs.getOrderStatus());
		assertNull(prefs.getOrderDetails());
	}

	/** The driver accepts and arrives: the arrival dialog. */
	private AlertDialog arrived() throws Exception {
		// Both actions run before the accept push, so the first poll after the push already sees
		// the arrival.
		JSONObject accepted = driver("accept");
		driver("arrive");
		push(accepted);
		AlertDialog arrived = until(ShadowAlertDialog::getLatestAlertDialog);
		assertEquals("Driver has arrived", shadowOf(arrived).getMessage().toString());
		return arrived;
	}

	// An arrival left unanswered counts as on board after 70 s; once the driver is 50 m off the pickup the
	// journey is reported complete and the rating follows; a poll due as its Ok is tapped leaves the screen alone.
	@Test
	public void unansweredArrivalEndsInJourneyCompleteOffThePickup() throws Exception {
		GetDriverLocation screen = book();
		AlertDialog arrived = arrived();
		Constant.OFF_BOARD_TIMER_WITH_DESTINATION = 1; // the first off-board check 1 s after on board, not the trip's 600 s
		// The driver leaves the pickup before the arrival times out, so the off-board check finds
		// him away from it.
		driver("move", "lat", "37.7960", "lng", "-122.3950");
		// Idles the looper every 50 ms for at most 80 s while the arrival dialog shows, which
		// covers the 70 s limit for an unanswered arrival.
		for (long end = System.currentTimeMillis() + 80000; arrived.isShowing() && System.currentTimeMillis() < end; Thread.sleep(50))
			shadowOf(Looper.getMainLooper()).idle();
		AlertDialog done = until(() -> DriverSideTest.shown("Please rate your driver."));
		assertEquals("15", state().getJSONObject("drivers").getJSONObject("301").getString("status"));
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(OnBoard.class.getName(), until(shadowOf(screen)::getNextStartedActivity).getComponent().getClassName());
		long poll = System.currentTimeMillis() + 10500; // the next poll, before the rating screen covers this one
		// No assertion follows: the test passes if idling through that poll throws nothing.
		until(() -> System.currentTimeMillis() > poll);
	}

	// With two taxis, the cancel-driver form cancels the first driver alone; the map comes back, and the other
	// driver's arrival still shows.
	@Test
	public void cancelDriverFormCancelsOneOfTwo() throws Exception {
		// Must be set before book(), because order() passes it to the booking call.
		taxis = 2;
		GetDriverLocation screen = book();
		push(driver("accept", "driver_id", "301"));
		push(driver("accept", "driver_id", "302"));
		until(() -> text(screen, R.id.tripStatusTxt).startsWith("Cab #"));
		View form = screen.findViewById(R.id.trip_cancel_reason_layout);
		// The rating area opens the same reason form as the banner, but here the submit cancels
		// only the first driver.
		screen.findViewById(R.id.rating_relativeLayout3).performClick();
		assertEquals(View.VISIBLE, form.getVisibility());
		((EditText) screen.findViewById(R.id.reson_editText1)).setText("Wrong car");
		screen.findViewById(R.id.trip_submitbutton2).performClick();
		until(() -> form.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.map_lay).getVisibility());
		assertFalse(screen.isFinishing());
		JSONObject request = state(), drivers = request.getJSONObject("drivers");
		assertEquals("open", request.getString("state"));
		assertEquals("5", drivers.getJSONObject("301").getString("status"));
		assertTrue(drivers.getJSONObject("301").getString("reason").endsWith("Wrong car"));
		assertEquals("1", drivers.getJSONObject("302").getString("status"));
		// No push is sent: the screen's own polling must find the second driver's arrival.
		driver("arrive", "driver_id", "302");
		assertEquals("Driver has arrived", shadowOf(until(ShadowAlertDialog::getLatestAlertDialog)).getMessage().toString());
	}

	// MyMap's start reopens the trip screen for the stored accepted order, and tracking goes on to the booked
	// pickup, though the map then centres on the device elsewhere.
	@Test
	public void pendingOrderResumesWhenMapStarts() throws Exception {
		book();
		push(driver("accept"));
		until(() -> "2".equals(prefs.getOrderStatus()));
		// Closes the first trip screen, leaving only the stored order to bring it back.
		opened.remove(0).pause().stop().destroy();
		// Moves the device far from the pickup, to show that tracking still aims at the booked
		// pickup.
		new MyLocation1(app).setLatLon(37.7749, -122.4194);
		ActivityController<MyMap> map = Robolectric.buildActivity(MyMap.class).setup();
		opened.add(map);
		Intent resume = shadowOf(map.get()).getNextStartedActivity();
		assertEquals(GetDriverLocation.class.getName(), resume.getComponent().getClassName());
		assertEquals("Ferry Building", resume.getStringExtra("pickup"));
		assertEquals("600", resume.getStringExtra("totalTravelTime"));
		GetDriverLocation screen = open(resume);
		// The map goes to the background, as it would behind the reopened trip screen.
		map.pause().stop();
		until(() -> text(screen, R.id.tripStatusTxt).startsWith("Cab # SF-101 is 0.47 miles away"));
		assertEquals(View.GONE, screen.findViewById(R.id.trip_wait_relativeLayout3).getVisibility());

		Thread.sleep(1500); // the map's start-up centring
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// After the map's centring, the shared pickup latitude holds the device's position rather
		// than LAT.
		assertEquals(37.7749, Constant.PICKUP_LOCATION_LATITUDE, 1e-9);
		GoogleMap route = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
		// Clearing removes what is drawn so far, so the route and the marker at LAT, LNG must come
		// from a later poll.
		route.clear();
		until(() -> route.getPolylines().size() == 1 && markedAt(route, new LatLng(LAT, LNG)));
	}

	// ---- helpers ----

	/** A fresh customer registers and logs in, and books as BookTaxi does after BookingConfirmation (order kept). */
	private void order() throws Exception {
		StubBackend.customer(true);
		// Sets the shared pickup and destination as the booking flow leaves them, before the
		// screen reads them.
		Constant.PICKUP_LOCATION_LATITUDE = LAT;
		Constant.PICKUP_LOCATION_LONGITUDE = LNG;
		Constant.DESTINATION_LOCATION_LATITUDE = DEST_LAT;
		Constant.DESTINATION_LOCATION_LONGITUDE = DEST_LNG;
		String id = prefs.getCustomerId();
		// The stored order and the booking call carry the same values, except that the bean always
		// holds 1 where the call passes taxis.
		OrderDetailsBean order = new OrderDetailsBean(id, LAT, LNG, "Ferry Building", "Pier 39", "", 0, 1, "all", "$9.80", DEST_LAT,
				DEST_LNG, "0", "Now", "1", "0", "0", "1");
		String response = new ServerMethods().booktaxiByserver(id, LAT, LNG, "Ferry Building", "Pier 39", "", 0, taxis, "all", "$9.80",
				DEST_LAT, DEST_LNG, "0", "Now", "1", "0", "0", "1", "");
		// "1" is a successful booking. The parse also stores the request id read on the next line.
		assertEquals("1", new ParsingClass(app).getBookingTaxiRequestID(response));
		requestId = prefs.getTaxiBookingRequestId();
		// The travel time is set only on the stored order. The resumed screen's intent expects it
		// back as "600".
		order.setTravelTime("600");
		prefs.setOrderDetails(order);
	}

	/** order(), then the trip screen opens with BookTaxi's intent. */
	private GetDriverLocation book() throws Exception {
		order();
		return open(new Intent(app, GetDriverLocation.class).putExtra("noofpassenger", "1").putExtra("pickup", "Ferry Building")
				.putExtra("destination", "Pier 39").putExtra("pickuptime", "Now").putExtra("totalTravelTime", "600")
				.putExtra("estimatedtripfare", "$9.80").putExtra("from", 1).putExtra("estimated", "estmated").putExtra("isFlatRate", "0"));
	}

	private GetDriverLocation open(Intent intent) {
		ActivityController<GetDriverLocation> c = Robolectric.buildActivity(GetDriverLocation.class, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** The countdown is 90 real seconds on a java.util.Timer; a test lets it end sooner. */
	private static void countdownEndsIn(GetDriverLocation screen, int seconds) throws Exception {
		// Writes the private field toltalTime, the seconds left, which the countdown then
		// continues from.
		java.lang.reflect.Field left = GetDriverLocation.class.getDeclaredField("toltalTime");
		left.setAccessible(true);
		left.setInt(screen, seconds);
	}

	/** The driver's side acts on this test's request. */
	private JSONObject driver(String action, String... more) throws Exception {
		// Every action names this test's request. Extra pairs such as driver_id or lat and lng are
		// appended after it.
		List<String> kv = new ArrayList<String>(Arrays.asList("action", action, "request_id", requestId));
		kv.addAll(Arrays.asList(more));
		JSONObject answer = post("http://api.example/driver/control", kv.toArray(new String[0]));
		// The whole answer is the failure message, so a rejected action shows the server's reply.
		assertEquals(answer.toString(), "1", answer.getString("success"));
		return answer;
	}

	/** The push the driver's action sends, as the push service hands it to the app. */
	private static void push(JSONObject answer) throws Exception {
		// A new service is built for each push. handleIntent runs its handler on the test thread,
		// so only the screen's reaction still needs the looper.
		Robolectric.buildIntentService(C2DMReceiver.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("payload", answer.getJSONObject("push").toString())).create().handleIntent();
	}

	private JSONObject state() throws Exception {
		return StubBackend.state("request_id", requestId);
	}

	/**
	 * Reads the driver's average from the same poll the screen uses.
	 */
	private double averageRating() throws Exception {
		return post(API + "customer-get-driver-location.php", "request_id", requestId).getJSONArray("result").getJSONObject(0)
				.getDouble("ratings");
	}

	private static boolean markedAt(GoogleMap map, LatLng at) {
		for (Marker m : map.getMarkers())
			if (same(m.getPosition(), at))
				return true;
		return false;
	}

	private static boolean same(LatLng a, LatLng b) {
		// Points count as the same within 1e-9 degrees on both axes.
		return Math.abs(a.latitude - b.latitude) < 1e-9 && Math.abs(a.longitude - b.longitude) < 1e-9;
	}

	private static String text(GetDriverLocation screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Idles the main looper until the value is there; the screen polls every 10 s on timer threads. */
	private static <T> T until(Callable<T> value) throws Exception {
		// Polls every 50 ms for up to 40 s. null and Boolean.FALSE mean "not yet", and any other
		// value is returned: until(screen::isFinishing) returns TRUE once the screen finishes.
		for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.call();
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
		}
		throw new AssertionError("timed out waiting");
	}
}
