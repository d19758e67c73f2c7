/*
 * Robolectric tests that play the driver's side of a booked trip through the stub backend and
 * check what the customer's screens and stored order do in response. Each test gets a tracked trip
 * from trip(), which books through ServerMethods and ParsingClass, stores the order in
 * TaxiSharedpreferences, opens GetDriverLocation and sends driver 301's accept push. control()
 * then makes the backend act as a driver and returns any push payload, and push() runs that
 * payload through C2DMReceiver and drains the main looper. Dialogs are found by their message text
 * and answered with click(), and backend state is read back through state() and status(). Every
 * activity built by start() is kept in started so closeScreens can close it, and a test that
 * removes an entry closes that screen itself.
 */
package com.zenviRia;

import static com.zenviRia.StubBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.Cysavik.MyLocation1;
import com.TormeVan.OrderDetailsBean;
import com.garlania.ParsingClass;
import com.google.android.c2dm.C2DMessaging;
import com.lormeren.ServerMethods;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The driver's side of a trip (cancels, no-show, crash), messages with the driver, pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowReceiverContext.class)
public class DriverSideTest {

	private Application app;
	private TaxiSharedpreferences prefs;
	private String requestId;
	/**
	 * Taxis asked for in the booking that trip() sends; a test sets it before calling trip(), as
	 * the two-taxi test sets 2.
	 */
	private int taxis = 1;
	/**
	 * Controllers in start order, so index 0 is the trip screen and index 1 a chat opened from it;
	 * closeScreens pauses, stops and destroys whatever is left.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = new TaxiSharedpreferences(app);
		Constant.IN_MESSAGING_ACTIVITY = false;
		Constant.ISMESSAGEACTIVITY_INPAUSE = true;
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> c : started)
			c.pause().stop().destroy();
	}

	// ---- the driver cancels, no-show, crash ----

	@Test
	public void driverCancelInPollOffersReorderAndTrackingStartsOver() throws Exception {
		GetDriverLocation trip = trip();
		// No push is sent here, so the cancel reaches the trip screen only through its own
		// polling.
		control("cancel");
		click(dialog("order cancel by driver"), AlertDialog.BUTTON_POSITIVE);
		// Wait.until returns the first non-null value, here the intent the trip screen starts
		// after Yes.
		Intent again = Wait.until(shadowOf(trip)::getNextStartedActivity);
		assertTrue(trip.isFinishing());
		assertEquals(1, again.getIntExtra("from", 0));
		// Driver 301, who cancelled, must be left at status "4" and the second driver at "0".
		assertEquals("4", status("301"));
		assertEquals("0", status("302"));
		// The trip screen's controller is closed here so the reordered screen becomes the only
		// entry in started.
		started.remove(0).pause().stop().destroy();

		GetDriverLocation reordered = start(again);
		// The title must change to the name of the driver who accepts the new order, not the one
		// trip() saw.
		push(control("accept"));
		Wait.until(() -> "Lena".equals(text(reordered, R.id.taxi_titleTextView)));
	}

	@Test
	public void driverCancelPushNoCancelsTheOrder() throws Exception {
		GetDriverLocation trip = trip();
		push(control("cancel"));
		click(dialog("Order Cancelled by driver"), AlertDialog.BUTTON_NEGATIVE);
		Wait.until(trip::isFinishing);
		// Answering No ends the order in three places: the backend state, the stored order status
		// "0" and the cleared order details.
		assertEquals("cancelled", state().getString("state"));
		assertEquals("0", prefs.getOrderStatus());
		assertNull(prefs.getOrderDetails());
	}

	@Test
	public void dispatcherCancelOkCancelsTheOrder() throws Exception {
		GetDriverLocation trip = trip();
		// As with the driver's cancel above, no push is sent, so the dispatcher's cancel is found
		// by polling.
		control("dispatcher-cancel");
		click(dialog("Canceled by dispatcher"), AlertDialog.BUTTON_POSITIVE);
		Wait.until(trip::isFinishing);
		assertEquals("cancelled", state().getString("state"));
	}

	@Test
	public void noShowAnswersAreSentAndCancelClearsTheOrder() throws Exception {
		GetDriverLocation trip = trip();
		push(control("noshow"));
		click(dialog("Driver can not find you"), AlertDialog.BUTTON_POSITIVE);
		// A Yes answer is sent to the backend and moves driver 301 to status "6".
		Wait.until(() -> "6".equals(status("301")));

		// The second no-show push reuses the same trip; No must cancel it and close the screen.
		push(control("noshow"));
		click(dialog("Driver can not find you"), AlertDialog.BUTTON_NEGATIVE);
		Wait.until(() -> "cancelled".equals(state().optString("state")));
		assertTrue(trip.isFinishing());
		assertEquals("0", prefs.getOrderStatus());
	}

	@Test
	public void crashOkAsksForANewTaxi() throws Exception {
		GetDriverLocation trip = trip();
		push(control("crash"));
		click(dialog("Driver App crashed"), AlertDialog.BUTTON_POSITIVE);
		Wait.until(trip::isFinishing);
		assertEquals("4", status("301"));
		assertEquals("0", status("302"));
		assertEquals("0", prefs.getOrderStatus());
	}

	// With two taxis, a driver who accepts once the first is tracked is tracked too; when the first cancels, No keeps him.
	@Test
	public void laterDriverIsTrackedAndNoKeepsHimWhenTheFirstCancels() throws Exception {
		// Two taxis are booked, but only driver 301 has accepted at this point.
		taxis = 2;
		GetDriverLocation trip = trip();
		// The current status text is kept so a changed text shows that one more poll has run after
		// the move below.
		String polled = text(trip, R.id.tripStatusTxt);
		control("move", "lat", "37.7950", "lng", "-122.3955");
		Wait.until(() -> !polled.equals(text(trip, R.id.tripStatusTxt))); // the next poll
		// The extra driver_id pair is added after request_id, so driver 302 accepts the same
		// request.
		push(control("accept", "driver_id", "302"));
		push(control("arrive", "driver_id", "302"));
		click(dialog("Driver has arrived"), AlertDialog.BUTTON_POSITIVE);
		push(control("cancel", "driver_id", "301"));
		// No on the first driver's cancel keeps the trip screen open and the order open at the
		// backend.
		click(dialog("order cancel by driver"), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(trip.isFinishing());
		assertEquals("open", state().getString("state"));
	}

	// ---- messages with the driver ----

	// Back from the chat the trip screen polls on one timer again, and closing it stops every timer it started.
	@Test
	public void chatReturnAndCloseLeaveNoTimerRunning() throws Exception {
		// Timer threads left by anything else in the JVM are counted first, so the test only asks
		// that none are added.
		int before = timers();
		GetDriverLocation trip = trip();
		trip.findViewById(R.id.trip_message_button1).performClick();
		Intent chat = shadowOf(trip).getNextStartedActivityForResult().intent;
		// The chat was not started through start(), so index 0 is the trip screen; it is taken
		// from started because this test closes it itself.
		ActivityController<?> screen = started.remove(0);
		// The trip screen goes through the order a phone uses: restart, then the result, then
		// resume.
		screen.pause().stop().restart();
		shadowOf(trip).receiveResult(chat, Activity.RESULT_OK, null);
		screen.resume().pause().stop().destroy();
		// Closing the screen must stop every Timer it started, including any started again after
		// the chat returned.
		Wait.until(() -> timers() <= before);
	}

	@Test
	public void messagesWithTheDriverKeepEveryRowBySenderInOrder() throws Exception {
		GetDriverLocation trip = trip();
		trip.findViewById(R.id.trip_message_button1).performClick();
		Messageing chat = start(shadowOf(trip).getNextStartedActivityForResult().intent);
		say(chat, "On my way down");
		Wait.until(() -> rows(chat).size() == 1);
		// The driver's message is sent without a push, so the chat's own poll must fetch it
		// between the customer's two rows.
		control("message", "text", "I am outside");
		Wait.until(() -> rows(chat).size() == 2);
		say(chat, "Blue coat");
		Wait.until(() -> rows(chat).size() == 3);
		assertEquals(List.of("me: On my way down", "driver: I am outside", "me: Blue coat"), rows(chat));
	}

	@Test
	public void chatPausedAndResumedAtOnceKeepsOnePoll() throws Exception {
		GetDriverLocation trip = trip();
		trip.findViewById(R.id.trip_message_button1).performClick();
		start(shadowOf(trip).getNextStartedActivityForResult().intent);
		// Index 1 is the chat; a pause followed at once by a resume must not leave a second poll
		// thread running.
		started.get(1).pause().resume(); // e.g. a dialog over it for a moment
		// Threads whose class is nested in Messageing are its poll threads, and exactly one must
		// remain.
		Wait.until(() -> Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getEnclosingClass() == Messageing.class).count() == 1);
	}

	// ---- pushes ----

	@Test
	public void registrationIdIsStoredAndSentAsTheDeviceTokenAtLogin() throws Exception {
		// An account is added to the shadow AccountManager before LoginActivity is started.
		shadowOf(AccountManager.get(app)).addAccount(new Account("ann@gmail.com", "com.google"));
		// customer(false) returns the new customer's details with the email at index 0.
		String mail = StubBackend.customer(false)[0];
		LoginActivity login = start(new Intent(app, LoginActivity.class));
		// LoginActivity's registration request is run by hand through C2DMReceiver, which must
		// store the id in Constant and in shared preferences.
		Intent registration = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(C2DMReceiver.class, registration).create().handleIntent();
		String id = C2DMessaging.getRegistrationId(app);
		assertEquals(id, Constant.regID);
		assertEquals(id, app.getSharedPreferences("myshared_prefernces", 0).getString("registration", ""));

		((TextView) login.findViewById(R.id.login_username_editText)).setText(mail);
		((TextView) login.findViewById(R.id.login_passeditText)).setText(StubBackend.PASSWORD);
		login.findViewById(R.id.login_button).performClick();
		Wait.until(login::isFinishing);
		// After login the backend's record for this customer must hold the same id as its
		// device_token.
		assertEquals(id, StubBackend.state("customer_id", prefs.getCustomerId()).getString("device_token"));
	}

	@Test
	public void pushesInFrontReachTheTripScreen() throws Exception {
		GetDriverLocation trip = trip(); // the accept push started tracking
		// The accept push in trip() must have hidden the waiting layout and set the stored order
		// status to "2".
		assertEquals(View.GONE, trip.findViewById(R.id.trip_wait_relativeLayout3).getVisibility());
		assertEquals("2", prefs.getOrderStatus());

		trip.findViewById(R.id.trip_message_button1).performClick();
		start(shadowOf(trip).getNextStartedActivityForResult().intent);
		// While the chat is in front, an arrival push shows a toast instead of the trip screen's
		// dialog.
		push(control("arrive"));
		assertEquals("Driver  in range, Back to Trip page to answer", ShadowToast.getTextOfLatestToast());
		started.remove(1).pause().stop().destroy();
		// Closing the controller does not reset the static flag, so the test clears it as leaving
		// the chat would.
		Constant.IN_MESSAGING_ACTIVITY = false; // as its back button leaves it

		int broadcasts = shadowOf(app).getBroadcastIntents().size();
		// A payload that is not JSON must cause no broadcast at all.
		push("not json");
		assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());

		push(control("message", "text", "Here"));
		// OK on the message dialog must open the chat screen from the trip screen.
		click(shown("Message received."), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Messageing.class.getName(), shadowOf(trip).getNextStartedActivity().getComponent().getClassName());

		push(control("complete"));
		assertNotNull(shown("Trip Completed.Please rate your driver."));
	}

	@Test
	public void loggedOutPushOnTheMapForgetsTheLogin() throws Exception {
		StubBackend.customer(true);
		// MyLocation1 is given a position before MyMap is started.
		new MyLocation1(app).setLatLon(37.7893, -122.4005);
		MyMap map = start(new Intent(app, MyMap.class));
		push("{\"push_type\":\"7\",\"alert\":\"You are logged out\"}");
		click(shown("You Have Logged In From Another Device"), AlertDialog.BUTTON_POSITIVE);
		// OK on the logged-out dialog must clear the stored customer id and hide the logout
		// button.
		assertEquals("", prefs.getCustomerId());
		assertEquals(View.GONE, map.findViewById(R.id.logout_button).getVisibility());
	}

	// ---- helpers ----

	/** A fresh customer's order, made and stored as BookTaxi does, on the screen BookTaxi starts; driver 301 accepts. */
	private GetDriverLocation trip() throws Exception {
		// customer(true) leaves a customer whose id the booking reads from prefs.getCustomerId().
		StubBackend.customer(true);
		ParsingClass parser = new ParsingClass(app);
		ServerMethods server = new ServerMethods();
		// The pickup Constants are set to the same coordinates that are booked below.
		Constant.PICKUP_LOCATION_LATITUDE = 37.7893;
		Constant.PICKUP_LOCATION_LONGITUDE = -122.4005;
		parser.getBookingTaxiRequestID(server.booktaxiByserver(prefs.getCustomerId(), 37.7893, -122.4005, "1 Market St",
				"Ferry Building", "", 0, taxis, "", "12.50", 37.7955, -122.3937, "0", "", "1", "15", "0", "1", ""));
		prefs.setOrderDetails(new OrderDetailsBean(prefs.getCustomerId(), 37.7893, -122.4005, "1 Market St", "Ferry Building", "",
				0, 1, "", "12.50", 37.7955, -122.3937, "0", "", "1", "15", "0", "1"));
		requestId = prefs.getTaxiBookingRequestId();
		// The extras match the ones BookTaxi passes; from is 1, the value a driver's cancel later
		// passes back when it restarts tracking.
		GetDriverLocation trip = start(new Intent(app, GetDriverLocation.class).putExtra("noofpassenger", "1")
				.putExtra("pickup", "1 Market St").putExtra("destination", "Ferry Building").putExtra("pickuptime", "")
				.putExtra("totalTravelTime", "600").putExtra("estimatedtripfare", "12.50").putExtra("from", 1)
				.putExtra("estimated", "estmated").putExtra("isFlatRate", "0"));
		// Driver 301 accepts, and the trip is returned only once the screen shows his name.
		push(control("accept"));
		Wait.until(() -> "Sam".equals(text(trip, R.id.taxi_titleTextView)));
		return trip;
	}

	@SuppressWarnings("unchecked")
	private <T extends android.app.Activity> T start(Intent intent) throws Exception {
		// The activity class is taken from the intent's component, so this one helper can start
		// any screen another screen asked to open.
		ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		started.add(c);
		// setup() takes the activity through create, start and resume and makes it visible before
		// it is returned.
		return c.setup().get();
	}

	/** The driver's side acts on this trip; answers the push the phone gets. */
	private String control(String action, String... more) throws Exception {
		// The pairs are key, value in turn, with extras appended, so control("accept",
		// "driver_id", "302") posts action, accept, request_id, the trip's id, driver_id and 302.
		String[] p = { "action", action, "request_id", requestId };
		String[] all = java.util.Arrays.copyOf(p, p.length + more.length);
		System.arraycopy(more, 0, all, p.length, more.length);
		JSONObject answer = post("http://api.example/driver/control", all);
		// The whole answer is the assertion message, so a refused action shows what the backend
		// said.
		assertEquals(answer.toString(), "1", answer.getString("success"));
		// Actions the backend answers without a push give null, and tests that rely on polling
		// ignore the result.
		return answer.optJSONObject("push") == null ? null : answer.getJSONObject("push").toString();
	}

	static void push(String payload) {
		// The payload goes in the extra named payload of a RECEIVE intent, as C2DMReceiver reads
		// it.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload);
		Robolectric.buildIntentService(C2DMReceiver.class, intent).create().handleIntent();
		// Draining the main looper makes dialogs and toasts posted by the receiver show before the
		// test looks for them.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The live java.util.Timer threads. */
	static int timers() {
		int n = 0;
		// java.util.Timer names its threads "Timer-" plus a number, so this counts every such
		// thread in the JVM, not only this screen's.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-"))
				n++;
		return n;
	}

	private JSONObject state() {
		try {
			return StubBackend.state("request_id", requestId);
		} catch (Exception e) {
			// The checked exception becomes an AssertionError so state() can be called inside
			// Wait.until lambdas.
			throw new AssertionError(e);
		}
	}

	private String status(String driverId) {
		JSONObject d = state().optJSONObject("drivers").optJSONObject(driverId);
		// A driver missing from the drivers object gives null instead of a status.
		return d == null ? null : d.optString("status");
	}

	/** The showing dialog whose message has text, or null. */
	static AlertDialog shown(String text) {
		// getShownDialogs also returns dismissed dialogs, so only one still showing counts, and
		// the message only has to contain the text.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text))
				return (AlertDialog) d;
		return null;
	}

	static AlertDialog dialog(String text) {
		// Polls shown() until it returns a dialog and hands that dialog back.
		return Wait.until(() -> shown(text));
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The looper is drained so whatever the button posts has run when click returns.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String text(android.app.Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	private static void say(Messageing chat, String text) {
		((TextView) chat.findViewById(R.id.etCardNumber)).setText(text);
		chat.findViewById(R.id.button2).performClick();
	}

	/** The chat rows as "me: text" (the customer's rows) or "driver: text". */
	private static List<String> rows(Messageing chat) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = chat.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each adapter item is itself the row View, and only the customer's rows hold
			// tv_sender.
			View row = (View) adapter.getItem(i);
			TextView mine = row.findViewById(R.id.tv_sender);
			out.add(mine != null ? "me: " + mine.getText() : "driver: " + ((TextView) row.findViewById(R.id.tv_receiver)).getText());
		}
		return out;
	}
}
