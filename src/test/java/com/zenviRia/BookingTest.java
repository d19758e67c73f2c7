/*
 * Exercises BookTaxi and the screens around it against StubBackend with a shadowed geocoder.
 * Helpers build the form as the map would open it and drive the Option and BookingConfirmation
 * screens it starts for results. They feed those results back by hand, since Robolectric delivers
 * none by itself. Screens share state through static fields of Constant, which the tests set
 * before building a form and reset before each test. book() runs the full path to
 * GetDriverLocation and returns the booking as the server stored it, so tests assert on the
 * request fields the app sent.
 */
package com.zenviRia;

import static com.zenviRia.StubBackend.API;
import static com.zenviRia.StubBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The booking form, its options, confirm and book, from MyMap's Next as the app starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class BookingTest {
	/**
	 * Each pair is latitude then longitude, in the order form() copies them into Constant.
	 */
	static final double[] FERRY = { 37.7955, -122.3937 }, UNION = { 37.788, -122.4075 }, COIT = { 37.8024, -122.4058 },
			SFO = { 37.6213, -122.379 }, OAKLAND = { 37.7126, -122.2197 };
	static final String UNION_ADDRESS = "Union Square, 333 Post St, San Francisco, CA 94108, USA";

	@Before
	public void noOptions() {
		// Sets the option statics to all taxis, no card, no van and payment method 1, so each
		// test's fare starts from the plain rate without surcharges.
		Constant.taxi_type = "all";
		Constant.ISCREDIT_CARD = 0;
		Constant.IS_VAN_IS_TICKED = 0;
		Constant.IS_VAN_AMOUNT_IS_ADDED = 0;
		Constant.PAYMENT_METHOD = "1";
		// Gives the shadowed geocoder the coordinates of the destination address, so the form can
		// work out a distance from it.
		PhoneGeocoder.KNOWN.put(UNION_ADDRESS, UNION);
	}

	@Test
	public void nextOpensFormWhereSuggestionGivesFareAndMapItPicksDestinationOnMap() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(FERRY[0]);
		fix.setLongitude(FERRY[1]);
		fix.setAccuracy(10);
		// The fix is simulated before MyMap is built, because the map centres on it at start-up
		// and fills the address field from it.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
		ActivityController<MyMap> mapScreen = Robolectric.buildActivity(MyMap.class).setup();
		MyMap map = mapScreen.get();
		TextView address = map.findViewById(R.id.tripStatusTxt);
		MapHomeTest.until(() -> address.getText().toString().startsWith("1 Ferry Building")); // the start-up centring, as time passes
		map.findViewById(R.id.next_button).performClick();
		ShadowActivity.IntentForResult next = opened(map);
		// Pausing and stopping the map mirrors it going to the background under the form; restart
		// and resume below bring it back.
		mapScreen.pause().stop();
		BookTaxi form = Robolectric.buildActivity(BookTaxi.class, next.intent).setup().get();
		assertEquals(address.getText().toString(), text(form, R.id.booktaxi_pickuploc_editText1));

		// Van is item 4 of the taxi list; choosing it before any fare exists shows the surcharge
		// still being added once the fare appears.
		options(form, option -> choose(option, R.id.linearLayout2, 4)); // the van, before there is a fare

		AutoCompleteTextView destination = form.findViewById(R.id.booktaxi_desloc_editText2);
		// The first suggestion for "Coit" cannot be placed by the geocoder and gives a toast;
		// "Union" is then picked and produces the fare.
		for (String typed : new String[] { "Coit", "Union" }) {
			destination.setText(typed);
			Wait.until(() -> destination.getAdapter() != null && destination.getAdapter().getCount() > 0
					&& destination.getAdapter().getItem(0).toString().startsWith(typed));
			// Setting the text and calling the click listener with position 0 stands in for
			// tapping the first suggestion.
			destination.setText(destination.getAdapter().getItem(0).toString()); // choosing a suggestion
			destination.getOnItemClickListener().onItemClick(null, null, 0, 0);
			if (typed.equals("Coit")) // a suggestion the phone's geocoder cannot place
				Wait.until(() -> "Enter valid destination address".equals(ShadowToast.getTextOfLatestToast()));
		}
		Wait.until(() -> !text(form, R.id.booktaxi_faretextView).isEmpty());
		assertEquals(UNION_ADDRESS, Constant.DESTINATION_LOCATION_ADDRESS);
		assertEquals("1.24miles", text(form, R.id.booktaxi_distance_textView)); // 2.0 km
		assertEquals("4 mins", text(form, R.id.time_booktaxi_distance_textView));
		assertEquals("12 On", fareAndOptions(form)); // 1.24 * 1.7 + 2.25, normal rate, and the van's 8
		options(form, option -> choose(option, R.id.linearLayout2, 0));
		// Going back to item 0 removes the van's 8, leaving the plain fare of 4 and the Off label.
		assertEquals("4 Off", fareAndOptions(form));

		// Map it closes the form and hands the map a result that switches it to choosing the
		// destination.
		form.findViewById(R.id.booktaxi_mapit_button1).performClick();
		assertTrue(form.isFinishing());
		mapScreen.restart();
		shadowOf(map).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		mapScreen.resume();
		assertEquals("Destination Location", text(map, R.id.locateTitletextview));
		MapFragment fragment = (MapFragment) map.getFragmentManager().findFragmentById(R.id.map);
		// Moving the camera stands in for the user panning, and the address field follows the new
		// centre.
		fragment.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(
				new CameraPosition.Builder().target(new LatLng(COIT[0], COIT[1])).zoom(16).build()));
		Wait.until(() -> address.getText().toString().startsWith("1 Telegraph Hill"));
		Button done = map.findViewById(R.id.listbutton);
		assertEquals("Done", done.getText().toString());
		done.performClick();
		// Done opens a new BookTaxi with the chosen address as destination, while the pickup stays
		// as it was.
		Intent back = opened(map).intent;
		BookTaxi again = Robolectric.buildActivity(BookTaxi.class, back).setup().get();
		assertEquals(address.getText().toString(), text(again, R.id.booktaxi_desloc_editText2));
		assertEquals(text(form, R.id.booktaxi_pickuploc_editText1), text(again, R.id.booktaxi_pickuploc_editText1));
		Wait.until(() -> !text(again, R.id.booktaxi_faretextView).isEmpty());
		// The fare is recomputed for the new destination, shown by the shorter distance.
		assertEquals("1.12miles", text(again, R.id.booktaxi_distance_textView)); // 1.8 km
	}

	@Test
	@Config(qualifiers = "de-rDE") // a phone whose numbers take a decimal comma
	public void farPickupTakesTheHigherRateAndNoTaxiClosesTheForm() {
		BookTaxi far = form(SFO, FERRY);
		// The distance keeps a decimal point under this locale, so it is not formatted with the
		// phone's comma.
		assertEquals("12.86miles", text(far, R.id.booktaxi_distance_textView));
		assertEquals("37", text(far, R.id.booktaxi_faretextView)); // 12.86 * 2.70 + 2.25
		// A pickup this far away selects rate "2", the higher rate used in the fare above.
		assertEquals("2", Constant.ORDER_RATE);

		BookTaxi none = form(OAKLAND, FERRY);
		// A pickup with no taxi shows an error dialog, and its positive button closes the form.
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error in Pickup Location.... Please try again!", shadowOf(error).getMessage().toString());
		click(error, DialogInterface.BUTTON_POSITIVE);
		assertTrue(none.isFinishing());
	}

	@Test
	public void historyReorderBooksTheHistorysPickupAndDestination() throws Exception {
		StubBackend.customer(true);
		// The map position is set apart from the extras, so the test shows that the request takes
		// the history's pickup and not where the map stands.
		Constant.PICKUP_LOCATION_LATITUDE = FERRY[0]; // where the map stands
		Constant.PICKUP_LOCATION_LONGITUDE = FERRY[1];
		// fromWhere 3 passes the history row's addresses and coordinates as strings in these
		// extras.
		Intent reorder = new Intent(RuntimeEnvironment.getApplication(), BookTaxi.class).putExtra("fromWhere", 3)
				.putExtra("pickup_key", UNION_ADDRESS).putExtra("destination_add", "1 Telegraph Hill Blvd")
				.putExtra("pickLat", "37.788").putExtra("pickLon", "-122.4075").putExtra("destinationLat", "37.8024")
				.putExtra("destinationkLon", "-122.4058");
		BookTaxi form = Robolectric.buildActivity(BookTaxi.class, reorder).setup().get();
		Wait.until(() -> !text(form, R.id.booktaxi_faretextView).isEmpty());
		confirmationShows(form, UNION_ADDRESS, "1 Telegraph Hill Blvd");
		JSONObject request = book(form);
		// The coordinates reach the server as the same strings the extras held.
		assertEquals("37.788", request.getString("latitude"));
		assertEquals("-122.4075", request.getString("longitude"));
		assertEquals("37.8024", request.getString("dest_latitude"));
		assertEquals("-122.4058", request.getString("dest_longitude"));
		assertEquals("1 Telegraph Hill Blvd", request.getString("dropup_location"));
	}

	@Test
	public void optionsChooseCardTaxiTypeAndSeatsTheVansSurchargeGoesWithItAndTheCardIsAuthorised() throws Exception {
		String customer = StubBackend.customer(true)[2];
		// Stores a card for the customer on the server, so the booking's card authorisation can
		// succeed.
		post(API + "ng_credit_card.php", "customer_id", customer, "card_number", "4111111111111111", "card_type", "Visa",
				"expiry_date", "12/40", "security_code", "123");
		BookTaxi form = form(FERRY, UNION);
		assertEquals("4 Off", fareAndOptions(form));
		options(form, option -> choose(option, R.id.linearLayout2, 4));
		assertEquals("12 On", fareAndOptions(form)); // 4 and the van's 8
		options(form, option -> choose(option, R.id.linearLayout2, 0)); // All, with cash
		assertEquals("4 Off", fareAndOptions(form));
		options(form, option -> {
			// Item 1 of the payment row switches to the card, and the text check confirms this
			// before the van is chosen.
			choose(option, R.id.linearLayout1, 1);
			assertEquals("Credit card", text(option, R.id.option_textPay));
			choose(option, R.id.linearLayout2, 4);
			assertEquals("Van  (+$8)", text(option, R.id.option_textTaxi));
			// The seats row opens a dialog with a text field, and its value of 2 becomes BabySeat
			// in the request.
			option.findViewById(R.id.linearLayout3).performClick();
			Wait.until(ShadowAlertDialog::getLatestAlertDialog);
			AlertDialog seats = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(seats).getView()).setText("2");
			click(seats, DialogInterface.BUTTON_POSITIVE);
		});
		assertEquals("12 On", fareAndOptions(form));
		// Switching from the van to Sedan/Hybrid drops the surcharge but keeps the card, so the
		// label stays On.
		options(form, option -> choose(option, R.id.linearLayout2, 1)); // Sedan/Hybrid, with the card
		assertEquals("4 On", fareAndOptions(form));

		JSONObject request = book(form);
		// "sh" is how Sedan/Hybrid reaches the server, and payment_type 2 with accept_credit_card
		// 1 marks the card payment.
		assertEquals("sh", request.getString("taxi_type"));
		assertEquals("4", request.getString("estimated_fare"));
		assertEquals("1", request.getString("accept_credit_card"));
		assertEquals("2", request.getString("payment_type"));
		assertEquals("2", request.getString("BabySeat"));
		assertTrue(request.getString("auth_id").startsWith("AUTH"));
	}

	@Test
	public void bookAsksForLoginThenConfirmationEditsOrBooksAndLoggedOutCustomerIsAskedToLogIn() throws Exception {
		BookTaxi guest = form(FERRY, UNION);
		// With no stored customer, Book opens LoginActivity instead of the confirmation.
		guest.findViewById(R.id.booktaxi_nextbutton).performClick();
		assertEquals(LoginActivity.class.getName(), opened(guest).intent.getComponent().getClassName());

		StubBackend.customer(true);
		TaxiSharedpreferences store = new TaxiSharedpreferences(guest);
		// The stored first name is what the confirmation shows as the name.
		store.saveFirstName("Ann");
		BookTaxi form = form(FERRY, UNION);
		form.findViewById(R.id.booktaxi_nextbutton).performClick();
		ShadowActivity.IntentForResult confirm = opened(form);
		BookingConfirmation summary = Robolectric.buildActivity(BookingConfirmation.class, confirm.intent).setup().get();
		assertEquals("Ann", text(summary, R.id.namevalueTextView));
		assertEquals("1 Ferry Building, San Francisco, CA 94111, USA", text(summary, R.id.pickupaddressvalueTextView));
		assertEquals(UNION_ADDRESS, text(summary, R.id.desinationaddressvalueTextView));
		assertEquals("$4", text(summary, R.id.farevalueTextView));
		assertEquals("Cash", text(summary, R.id.chargetypevalueTextView));
		assertEquals(text(form, R.id.textView16), text(summary, R.id.pickuptimepvalueTextView));
		summary.findViewById(R.id.editButton).performClick();
		// Edit cancels the confirmation, and when the cancel is handed to the form it starts
		// nothing new.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(summary).getResultCode());
		shadowOf(form).receiveResult(confirm.intent, Activity.RESULT_CANCELED, null);
		// Idling the main looper runs anything the result posted before checking that no screen
		// was started.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(form).getNextStartedActivity());

		JSONObject request = book(form);
		assertEquals("1 Ferry Building, San Francisco, CA 94111, USA", request.getString("pickup_location"));
		assertEquals(UNION_ADDRESS, request.getString("dropup_location"));
		assertEquals("0", request.getString("accept_credit_card"));
		// A booking also stores its order details locally, with the destination as drop.
		assertEquals(UNION_ADDRESS, new TaxiSharedpreferences(form).getOrderDetails().getDrop());

		store.saveCustomerId(StubBackend.customer(false)[2]); // stored, but the server has no session of it
		BookTaxi loggedOut = form(FERRY, UNION);
		loggedOut.findViewById(R.id.booktaxi_nextbutton).performClick();
		Intent summaryIntent = opened(loggedOut).intent;
		Robolectric.buildActivity(BookingConfirmation.class, summaryIntent).setup().get().findViewById(R.id.confirmButton).performClick();
		// Confirm's RESULT_OK is handed over by hand, and the form's booking call then gets the
		// server's logged-out answer.
		shadowOf(loggedOut).receiveResult(summaryIntent, Activity.RESULT_OK, null);
		shown("You are logged out");
	}

	@Test
	public void cardBookingWithoutACardIsRefusedWithTheServersReason() throws Exception {
		StubBackend.customer(true);
		// Card payment is chosen with no card stored, so the authorisation that Confirm triggers
		// is refused and shown in a dialog.
		Constant.ISCREDIT_CARD = 1;
		BookTaxi form = form(FERRY, UNION);
		form.findViewById(R.id.booktaxi_nextbutton).performClick();
		BookingConfirmation summary = Robolectric.buildActivity(BookingConfirmation.class,
				opened(form).intent).setup().get();
		summary.findViewById(R.id.confirmButton).performClick();
		assertEquals("No credit card on file", shadowOf(shown("Failed")).getMessage().toString());
		// The confirmation stays open after a refused card.
		assertTrue(!summary.isFinishing());
	}

	// ---- helpers ----

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The form as MyMap's Done opens it (fromWhere 2), once its distance and fare are shown. */
	static BookTaxi form(double[] pickup, double[] destination) {
		// The coordinates go through Constant and the addresses through the extras, as MyMap's
		// Done leaves them.
		Constant.PICKUP_LOCATION_LATITUDE = pickup[0];
		Constant.PICKUP_LOCATION_LONGITUDE = pickup[1];
		Constant.DESTINATION_LOCATION_LATITUDE = destination[0];
		Constant.DESTINATION_LOCATION_LONGITUDE = destination[1];
		Constant.PICKUP_LOCATION_ADDRESS = "1 Ferry Building, San Francisco, CA 94111, USA";
		Constant.DESTINATION_LOCATION_ADDRESS = UNION_ADDRESS;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookTaxi.class).putExtra("fromWhere", 2)
				.putExtra("pickupLocation", Constant.PICKUP_LOCATION_ADDRESS).putExtra("destinationLocation", UNION_ADDRESS);
		BookTaxi form = Robolectric.buildActivity(BookTaxi.class, intent).setup().get();
		// The fare appears only after a background answer, so returning earlier would read an
		// empty fare.
		Wait.until(() -> !text(form, R.id.booktaxi_faretextView).isEmpty());
		return form;
	}

	/** The form's options screen: the choices are made on it, Done, and the form gets its result. */
	static void options(BookTaxi form, Consumer<Option> choices) {
		form.findViewById(R.id.linearLayout3).performClick();
		ShadowActivity.IntentForResult options = opened(form);
		Option option = Robolectric.buildActivity(Option.class, options.intent).setup().get();
		// Polls Option.taxis until it is true, so choices are made only after it is set.
		Wait.until(() -> Option.taxis);
		choices.accept(option);
		option.findViewById(R.id.donebutton).performClick();
		// The form gets Option's own result code, so whatever Option set on Done is what the form
		// sees.
		shadowOf(form).receiveResult(options.intent, shadowOf(option).getResultCode(), null);
	}

	static String fareAndOptions(BookTaxi form) {
		// The fare and the on/off label joined by a space, as in "4 Off".
		return text(form, R.id.booktaxi_faretextView) + " " + text(form, R.id.on_offtextView5);
	}

	/** BookingConfirmation, as the form's Book opens it, shows the pickup and the destination; its Edit goes back to the form. */
	static void confirmationShows(BookTaxi form, String pickup, String destination) {
		form.findViewById(R.id.booktaxi_nextbutton).performClick();
		ShadowActivity.IntentForResult confirm = opened(form);
		BookingConfirmation summary = Robolectric.buildActivity(BookingConfirmation.class, confirm.intent).setup().get();
		assertEquals(pickup, text(summary, R.id.pickupaddressvalueTextView));
		assertEquals(destination, text(summary, R.id.desinationaddressvalueTextView));
		summary.findViewById(R.id.editButton).performClick();
		// The cancel is handed to the form by hand, leaving it ready for a later book().
		shadowOf(form).receiveResult(confirm.intent, Activity.RESULT_CANCELED, null);
	}

	/** Book, Confirm (and the card's authorisation), GetDriverLocation opens; the request as the server keeps it. */
	static JSONObject book(BookTaxi form) throws Exception {
		form.findViewById(R.id.booktaxi_nextbutton).performClick();
		ShadowActivity.IntentForResult confirm = opened(form);
		BookingConfirmation summary = Robolectric.buildActivity(BookingConfirmation.class, confirm.intent).setup().get();
		summary.findViewById(R.id.confirmButton).performClick();
		// With card payment, the confirmation first shows an authorisation dialog starting with
		// "Success", whose positive button must be pressed before it sets its result.
		if (Constant.ISCREDIT_CARD == 1) {
			click(shown("Success"), DialogInterface.BUTTON_POSITIVE);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
		shadowOf(form).receiveResult(confirm.intent, Activity.RESULT_OK, null);
		// The form starts GetDriverLocation after a background answer, so the wait polls for the
		// start.
		Intent trip = Wait.until(shadowOf(form)::getNextStartedActivity);
		assertEquals(GetDriverLocation.class.getName(), trip.getComponent().getClassName());
		assertEquals(text(form, R.id.booktaxi_faretextView), trip.getStringExtra("estimatedtripfare"));
		String id = new TaxiSharedpreferences(form).getTaxiBookingRequestId();
		// The booking request id the form stored is the key to the server's copy of the request.
		return StubBackend.state("request_id", id);
	}

	/** The screen a start for result opened (Robolectric also lists it among the plain starts). */
	static ShadowActivity.IntentForResult opened(Activity a) {
		shadowOf(a).getNextStartedActivity();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** Waits for a dialog whose title or message starts with text. */
	static AlertDialog shown(String text) {
		return Wait.until(() -> {
			// String.valueOf turns a missing title or message into "null" so the check cannot
			// throw, and returning null keeps Wait.until polling.
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && (String.valueOf(shadowOf(d).getTitle()).startsWith(text)
					|| String.valueOf(shadowOf(d).getMessage()).startsWith(text)) ? d : null;
		});
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs what the button click posted, such as the dialog's callbacks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void choose(Option option, int row, int item) {
		option.findViewById(row).performClick();
		// The row's click shows its list dialog through the main looper; idling first makes
		// getLatestAlertDialog return that dialog and not an older one.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}
}
