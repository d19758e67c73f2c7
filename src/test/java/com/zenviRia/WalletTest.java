/*
 * Tests the Coupons, CreditCardOptions, CreditCardInfo and AutoTip screens under Robolectric and
 * checks what they show against the stub server and its stored state. Server answers arrive
 * through the main looper, so every check that depends on them waits through Wait.until. Every
 * dialog check goes through answer, which notes the latest alert before the action, so an older
 * dialog cannot pass for the new one. trip books and finishes a ride over HTTP directly, without
 * any screen.
 */
package com.zenviRia;

import static com.zenviRia.StubBackend.API;
import static com.zenviRia.StubBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbeBex.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Coupons, credit cards, auto tip; and the trip and dialog helpers of the account tests. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/** Books a trip over HTTP; the driver's side accepts and completes it. Returns the trip id. */
	static String trip(String customerId, String pickup, String paymentType, String fare) throws Exception {
		// Coordinates and drop are fixed; only the pickup name, fare and payment type come from
		// the caller. The answer must carry request_id and trip_id, or getString throws
		// JSONException.
		JSONObject booked = post(API + "customer-pickup-request.php", "customer_id", customerId, "latitude", "37.7955", "longitude",
				"-122.3937", "pickup_location", pickup, "dropup_location", "Pier 39", "dest_latitude", "37.8087", "dest_longitude",
				"-122.4098", "estimated_fare", fare, "payment_type", paymentType, "taxi_type", "all", "no_of_taxi", "1", "order_rate", "1");
		// The stub's driver control gets accept and then complete for the same request, so the
		// caller receives a finished trip.
		for (String action : new String[] { "accept", "complete" })
			post("http://api.example/driver/control", "action", action, "request_id", booked.getString("request_id"));
		return booked.getString("trip_id");
	}

	/** The next alert dialog (not a progress dialog) shown after the given one. */
	static AlertDialog dialogAfter(AlertDialog before) {
		// Skips the dialog passed in, null, any ProgressDialog (a subclass of AlertDialog) and
		// dialogs not showing. Wait.until keeps idling the looper until such a dialog appears, or
		// fails.
		return Wait.until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != before && d != null && !(d instanceof ProgressDialog) && d.isShowing() ? d : null;
		});
	}

	/** Shows the dialog that the action opens, checks its message and presses its Ok. */
	static void answer(String message, Runnable action) {
		// Read before the action runs, so a dialog still on screen from an earlier step cannot
		// satisfy the wait.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		AlertDialog d = dialogAfter(before);
		assertEquals(message, shadowOf(d).getMessage().toString());
		// Idling after Ok lets the dialog's click handler, and anything it posts, finish before
		// the caller goes on.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		// Unlike TutorialTest's click, this does not idle the looper; callers get results through
		// Wait.until or answer.
		a.findViewById(id).performClick();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void couponsShowTheServersCountsAcceptAValidCodeAndShowTheRefusal() throws Exception {
		// Element 2 of the array is used as the customer id for trip and StubBackend.state.
		String id = StubBackend.customer(true)[2];
		Coupons coupons = Robolectric.buildActivity(Coupons.class).setup().get();
		((TextView) coupons.findViewById(R.id.valNewCoupon)).setText("WELCOME10");
		// WELCOME10 is expected to add 10, so once the screen reloads it must show 1 coupon and a
		// balance of 10.
		answer("Coupon verified: $10 added to your balance", () -> click(coupons, R.id.btnSubmitCoupon));
		Wait.until(() -> text(coupons, R.id.valTotalCopouns).equals("1"));
		assertEquals("10", text(coupons, R.id.valBalance));

		((TextView) coupons.findViewById(R.id.valNewCoupon)).setText("NOSUCH");
		answer("Invalid coupon number", () -> click(coupons, R.id.btnSubmitCoupon));
		// The refused code is also cleared from the input field.
		assertEquals("", text(coupons, R.id.valNewCoupon));

		trip(id, "Ferry Building", "1", "4"); // paid from the coupons
		// A fresh screen reloads from the server: the fare of 4 taken from the 10 leaves a balance
		// of 6, and the coupon count stays 1.
		Coupons again = Robolectric.buildActivity(Coupons.class).setup().get();
		Wait.until(() -> text(again, R.id.valConsumedAmount).equals("4"));
		assertEquals("6", text(again, R.id.valBalance));
		assertEquals("1", text(again, R.id.valTotalCopouns));
	}

	/** Opens the CreditCardInfo the list started and waits for the server's card types. */
	static CreditCardInfo cardForm(CreditCardOptions list) {
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(CreditCardInfo.class.getName(), intent.getComponent().getClassName());
		CreditCardInfo form = Robolectric.buildActivity(CreditCardInfo.class, intent).setup().get();
		// A Spinner's adapter is null until one is set, so polling for a non-null adapter waits
		// for the card types to load.
		Wait.until(() -> ((Spinner) form.findViewById(R.id.spCreditTypesCC)).getAdapter());
		return form;
	}

	static void fill(CreditCardInfo form, String number, String firstName) {
		// ids and values are parallel arrays, with values[i] going into ids[i], so both must keep
		// the same length and order. Card number and first name are set apart because they vary
		// per call.
		int[] ids = { R.id.etExpiryDateMnthCC, R.id.etSecurityCodeCC, R.id.etLastNameCC, R.id.etStreet1CC, R.id.etStreet2CC, R.id.etCity,
				R.id.etStateCC, R.id.etZipCC, R.id.etPhoneCC, R.id.etCountryCC };
		String[] values = { "12/30", "123", "Lee", "1 Main St", "Apt 2", "San Francisco", "CA", "94105", "4155550100", "US" };
		for (int i = 0; i < ids.length; i++)
			((TextView) form.findViewById(ids[i])).setText(values[i]);
		((TextView) form.findViewById(R.id.etCardNumberCC)).setText(number);
		((TextView) form.findViewById(R.id.etFirstNameCC)).setText(firstName);
	}

	static void save(CreditCardInfo form, String number, String type, String firstName, String message) {
		fill(form, number, firstName);
		Spinner types = form.findViewById(R.id.spCreditTypesCC);
		// The type is chosen by its index in Constant.CardTypes, which assumes the spinner lists
		// the types in that order; a name not in the array gives index -1.
		types.setSelection(java.util.Arrays.asList(Constant.CardTypes).indexOf(type));
		((Spinner) form.findViewById(R.id.spAccountTypeCC)).setSelection(1);
		answer(message, () -> click(form, R.id.btnSubmitCC));
		// A saved form must finish itself once Ok is pressed.
		assertTrue(form.isFinishing());
	}

	@Test
	public void cardsAreAddedListedMaskedMadeDefaultAndEditedAndAnIncompleteFormIsRefused() throws Exception {
		String id = StubBackend.customer(true)[2];
		ActivityController<CreditCardOptions> controller = Robolectric.buildActivity(CreditCardOptions.class).setup();
		CreditCardOptions list = controller.get();
		// The customer has no cards yet, so the empty layout must appear once the list has loaded.
		Wait.until(() -> shown(list, R.id.layoutEmptyCO));

		click(list, R.id.btnAddCardCO);
		// An executor that drops every task keeps the card type request from running, so this form
		// never gets types. Resetting right after lets the later forms load theirs.
		ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the card types fail to come
		CreditCardInfo early = Robolectric.buildActivity(CreditCardInfo.class, shadowOf(list).getNextStartedActivityForResult().intent)
				.setup().get();
		ShadowPausedAsyncTask.overrideExecutor(null);
		fill(early, "5555555555554444", "Ann");
		answer("Enter Complete Information!", () -> click(early, R.id.btnSubmitCC)); // no type: not sent
		click(list, R.id.btnAddCardCO);
		CreditCardInfo form = cardForm(list);
		// Four types are expected from the stub.
		assertEquals(4, ((Spinner) form.findViewById(R.id.spCreditTypesCC)).getAdapter().getCount());
		((TextView) form.findViewById(R.id.etCardNumberCC)).setText("5555555555554444");
		// A card number alone is refused with the same message.
		answer("Enter Complete Information!", () -> click(form, R.id.btnSubmitCC));
		save(form, "5555555555554444", "MasterCard", "Ann", "Card added");
		click(list, R.id.btnAddCardCO);
		save(cardForm(list), "4111111111111111", "Visa", "Ann", "Card added");

		controller.pause().resume(); // back from CreditCardInfo
		Wait.until(() -> shown(list, R.id.layoutSecondCardCO));
		// 5555555555554444 shows as *******4444: seven stars and the last four digits, not one
		// star per hidden digit.
		assertEquals("*******4444", text(list, R.id.txtFirstCardCO));
		assertEquals("*******1111", text(list, R.id.txtSecondCardCO));
		// The first card carries the default marker and the second offers set-default; with two
		// cards the add-card row is hidden.
		assertTrue(shown(list, R.id.btnFirstDefaultCO) && shown(list, R.id.btnSetDefSecondCO) && !shown(list, R.id.layoutAddCardCO));

		answer("Successfully updated.", () -> click(list, R.id.btnSetDefSecondCO));
		Wait.until(() -> shown(list, R.id.btnSecondDefaultCO));
		// Setting the second card as default swaps the buttons: the second shows the marker and
		// the first offers set-default.
		assertTrue(shown(list, R.id.btnSetDefFirstCO) && !shown(list, R.id.btnFirstDefaultCO));

		click(list, R.id.btnFirstEditCO);
		CreditCardInfo edit = cardForm(list);
		// The edit form fills in from the server in the background, so the test waits for the
		// number before checking the other fields.
		Wait.until(() -> text(edit, R.id.etCardNumberCC).equals("5555555555554444"));
		assertEquals("MasterCard", ((Spinner) edit.findViewById(R.id.spCreditTypesCC)).getSelectedItem());
		assertEquals(1, ((Spinner) edit.findViewById(R.id.spAccountTypeCC)).getSelectedItemPosition());
		assertEquals("Lee", text(edit, R.id.etLastNameCC));
		assertEquals("", text(edit, R.id.etSecurityCodeCC)); // typed again, never shown
		save(edit, "5555555555554444", "MasterCard", "Bob", "Card updated");
		// The server state confirms the edit: still two cards, the first renamed Bob, and the
		// second still default from the earlier step.
		JSONArray cards = StubBackend.state("customer_id", id).getJSONArray("cards");
		assertEquals(2, cards.length());
		assertEquals("Bob", cards.getJSONObject(0).getString("firstname"));
		assertEquals("1", cards.getJSONObject(1).getString("isDefault"));

		post(API + "ng_delete_credit.php", "id", cards.getJSONObject(1).getString("id")); // gone elsewhere, while the list is covered
		// Pausing and resuming reloads the list. With one card left, the add row shows again and
		// the second row hides; after the last delete, the empty layout returns.
		controller.pause().resume();
		Wait.until(() -> shown(list, R.id.layoutAddCardCO));
		assertTrue(!shown(list, R.id.layoutSecondCardCO));
		post(API + "ng_delete_credit.php", "id", cards.getJSONObject(0).getString("id"));
		controller.pause().resume();
		Wait.until(() -> shown(list, R.id.layoutEmptyCO));
		assertTrue(!shown(list, R.id.layoutFirstCardCO));
	}

	@Test
	public void autoTipSetsTheTipTheBookingSendsAndOtherTakesATypedAmount() throws Exception {
		ActivityController<AutoTip> screen = Robolectric.buildActivity(AutoTip.class).setup();
		AutoTip tip = screen.get();
		// Other reveals the field for a typed amount; a preset hides it again and writes
		// Constant.TIP at once.
		click(tip, R.id.others_button);
		assertTrue(shown(tip, R.id.tipEditText));
		click(tip, R.id.fifteenpercent_button);
		// Constant.TIP is a static field, so the value outlives this screen and is what the
		// booking below reads.
		assertEquals("15%", Constant.TIP);
		assertTrue(!shown(tip, R.id.tipEditText));
		click(tip, R.id.twentypercent_button);
		assertEquals("20%", Constant.TIP);
		click(tip, R.id.others_button);
		((EditText) tip.findViewById(R.id.tipEditText)).setText("12");
		// No button is pressed after typing 12, so the screen's close sequence must be what stores
		// it as 12% in Constant.TIP.
		screen.pause().stop().destroy();
		// back on the map, from which BookTaxi books with Constant.TIP
		Robolectric.buildActivity(MyMap.class).setup();
		StubBackend.customer(true);
		// The booked request's tip must carry the 12% set above.
		assertEquals("12%", BookingTest.book(BookingTest.form(BookingTest.FERRY, BookingTest.UNION)).getString("tip"));
	}
}
