/*
 * Drives the account screens end to end with Robolectric against StubBackend. Each test makes a
 * customer there, types into fields and clicks buttons. It then reads toasts, dialogs, started
 * intents, the stored TaxiSharedpreferences and the server's own record through StubBackend.state.
 * The small helpers wrap view lookups. toast(count) waits because answers arrive from background
 * tasks, so its count is cumulative over one test. The array from customer(...) is used as email,
 * phone and customer id at indexes 0, 1 and 2.
 */
package com.zenviRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Login, forgot password, registration, My account, profile and phone, change password, new password after a pin. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The password StubBackend gives its customers; the login test also checks that it never
	 * reaches the log.
	 */
	private static final String PW = StubBackend.PASSWORD;

	/**
	 * Builds a fresh LoginActivity for each attempt, so an earlier attempt's dialogs or finishing
	 * state do not carry into the next one.
	 */
	private static LoginActivity login(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_username_editText, email);
		type(login, R.id.login_passeditText, password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Waits for the count-th toast of the test and gives its text. */
	private static String toast(int count) {
		// ShadowToast counts every toast since the test began, so callers pass a running number:
		// the second toast of a test is toast(2) even when the first was already checked.
		Wait.until(() -> ShadowToast.shownToastCount() >= count);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String started(Activity a) {
		// Pops the next started intent, so each call consumes one start in order.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loginChecksFieldsShowsRefusalStoresProfileAndMapShowsLogout() throws Exception {
		String[] c = StubBackend.customer(false);
		MyMap map = Robolectric.buildActivity(MyMap.class).setup().get();
		// Before any login the map hides logout, and tapping the driver area opens LoginActivity
		// for a result that is later handed back to the map.
		assertEquals(View.GONE, map.findViewById(R.id.logout_button).getVisibility());
		click(map, R.id.mydriverLayout);
		ShadowActivity.IntentForResult opened = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), opened.intent.getComponent().getClassName());

		// An empty password is answered with a toast, while a wrong one comes back from the server
		// as an alert dialog.
		login(c[0], "");
		assertEquals(string(R.string.alert_credintial), toast(1));
		login(c[0], "wrong");
		assertEquals("Invalid e-mail or password", shadowOf(Wait.until(ShadowAlertDialog::getLatestAlertDialog)).getMessage());

		LoginActivity login = login(c[0], PW);
		Wait.until(login::isFinishing);
		// After a successful login, no log line may contain the password or the email.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains(PW) || String.valueOf(l.msg).contains(c[0])));
		TaxiSharedpreferences stored = new TaxiSharedpreferences(login);
		assertEquals(c[2], stored.getCustomerId());
		assertEquals("Ann|" + c[0] + "|" + PW + "|" + c[1],
				stored.getFirstName() + "|" + stored.getEmail() + "|" + stored.getPassword() + "|" + stored.getPhoneNumber());
		// Handing LoginActivity's result code to the map stands in for returning to it; the logout
		// button then shows.
		shadowOf(map).receiveResult(opened.intent, shadowOf(login).getResultCode(), null);
		assertEquals(View.VISIBLE, map.findViewById(R.id.logout_button).getVisibility());
	}

	@Test
	public void forgotPasswordChecksTheAddressAndShowsTheServersAnswer() throws Exception {
		String[] c = StubBackend.customer(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each pair is what is typed in the dialog and the toast it should give: an address
		// without a dot in its domain, the customer's own email, and 0 taken as a phone number
		// with no account.
		String[][] entries = { { "ann@mail", "please enter valid e-mail" }, { c[0], "Your password has been sent to your mail" },
				{ "0", "No account with this phone number" } };
		for (int k = 0; k < entries.length; k++) {
			// The dialog is opened anew for each entry, and getLatestDialog returns that newest
			// one.
			click(login, R.id.forgettextView1);
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.forgotpasswordEdittext)).setText(entries[k][0]);
			dialog.findViewById(R.id.forgotpassSubmitbutton).performClick();
			assertEquals(entries[k][1], toast(k + 1));
		}
	}

	@Test
	public void registrationChecksTheFormRegistersAndFromTheMapAsksForThePin() throws Exception {
		String[] old = StubBackend.customer(false);
		// A push token is registered first, so the new account can be checked to carry it as
		// device_token.
		new C2DMReceiver().onRegistered(RuntimeEnvironment.getApplication(), "push-token-1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(login).getNextStartedActivity(); // the account settings a device without a Google account gets
		click(login, R.id.doregistertextView1);
		RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		long n = System.nanoTime();
		// The nanosecond clock makes the email and phone unique per run, and n % 10000000000L
		// keeps the phone to at most ten digits.
		String email = "r" + n + "@mail.example", phone = String.valueOf(n % 10000000000L);
		// The rows are a missing name, a bad email, a mismatching confirmation, an email already
		// taken by old, and then a valid form; toasts holds the expected answer for each row in
		// the same order.
		String[][] entries = { { "", phone, email, PW, PW }, { "Ann", phone, "ann-mail", PW, PW }, { "Ann", phone, email, PW, "other" },
				{ "Ann", phone, old[0], PW, PW }, { "Ann", phone, email, PW, PW } };
		int[] fields = { R.id.username_editText1, R.id.phone_editText1, R.id.email_editText1, R.id.password_editText1,
				R.id.confirm_password_EditText1 };
		String[] toasts = { string(R.string.alert_credentials_for_registration), string(R.string.alert_for_mail_validation),
				string(R.string.alert_for_password_mismatch), "This e-mail is already registered",
				string(R.string.suceesful_resgistration_text) };
		for (int k = 0; k < entries.length; k++) {
			for (int i = 0; i < fields.length; i++)
				type(form, fields[i], entries[k][i]);
			click(form, R.id.register_button1);
			assertEquals(toasts[k], toast(k + 1));
		}
		// Only the last, valid row finishes the form and stores the new customer id.
		Wait.until(form::isFinishing);
		String id = new TaxiSharedpreferences(form).getCustomerId();
		JSONObject registered = StubBackend.state("customer_id", id);
		assertEquals(email + "|push-token-1", registered.getString("email") + "|" + registered.getString("device_token"));
		// The new customer can book at once, shown by the booking request carrying the same
		// customer id.
		assertEquals(id, BookingTest.book(BookingTest.form(BookingTest.FERRY, BookingTest.UNION)).getString("customer_id")); // books at once

		// With from_twiter set to 3, the form shows pinCodeDialog after registering instead of
		// finishing.
		RegistrationActivity fromMap = Robolectric.buildActivity(RegistrationActivity.class,
				new Intent().putExtra("from_twiter", 3)).setup().get();
		// A suffix on the phone and a prefix on the email keep them apart from the first
		// registration.
		String[] entry = { "Bea", phone + "1", "b" + email, PW, PW };
		for (int i = 0; i < fields.length; i++)
			type(fromMap, fields[i], entry[i]);
		click(fromMap, R.id.register_button1);
		Wait.until(fromMap.pinCodeDialog::isShowing);
		EditText pin = fromMap.pinCodeDialog.findViewById(R.id.pin_code_edittext);
		pin.setText("x");
		fromMap.pinCodeDialog.findViewById(R.id.done_button).performClick();
		// A wrong pin keeps the dialog open and gives a toast; the count of 7 includes every toast
		// shown earlier in this test.
		assertEquals("incorrect pincode", toast(7));
		// The right pin is sec_code in the server's record of the customer the form just stored.
		pin.setText(StubBackend.state("customer_id", new TaxiSharedpreferences(fromMap).getCustomerId()).getString("sec_code"));
		fromMap.pinCodeDialog.findViewById(R.id.done_button).performClick();
		assertEquals(LoginActivity.class.getName(), started(fromMap));
		assertTrue(fromMap.isFinishing());
	}

	@Test
	public void myAccountEntriesOpenTheirScreensOrTheLogin() {
		// entries and screens are parallel arrays: once a customer id is stored, the i-th button
		// should open the i-th screen.
		int[] entries = { R.id.profileButton, R.id.tripHistoryButton, R.id.creditCardButton, R.id.couponDetailsLayout, R.id.autoTipButton };
		Class<?>[] screens = { Profile.class, TripHistory.class, CreditCardOptions.class, Coupons.class, AutoTip.class };
		MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
		for (int entry : entries) {
			click(account, entry);
			// Without a stored customer id, each entry sends the user to login instead.
			assertEquals(LoginActivity.class.getName(), started(account));
		}
		// Storing an id, with no login on the server, is what switches the entries over to their
		// screens.
		new TaxiSharedpreferences(account).saveCustomerId("7");
		for (int i = 0; i < entries.length; i++) {
			click(account, entries[i]);
			assertEquals(screens[i].getName(), started(account));
		}
		click(account, R.id.backButton);
		assertTrue(account.isFinishing());
	}

	@Test
	public void profileShowsTheStoredProfileUpdatesItAndChangesThePhoneWithAPin() throws Exception {
		String[] c = StubBackend.customer(false);
		Wait.until(login(c[0], PW)::isFinishing);
		Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
		// Profile fills its fields from what the login stored.
		assertEquals("Ann|" + c[0] + "|" + c[1], text(profile, R.id.username_editText1) + "|" + text(profile, R.id.email_editText1)
				+ "|" + text(profile, R.id.phone_editText1));
		type(profile, R.id.email_editText1, "ann-mail");
		click(profile, R.id.register_button1);
		assertEquals(string(R.string.alert_for_mail_validation), toast(1));
		type(profile, R.id.email_editText1, "new" + c[0]);
		type(profile, R.id.username_editText1, "Anna");
		click(profile, R.id.register_button1);
		// A valid email with a new name finishes Profile and updates both the phone's store and
		// the server's record.
		Wait.until(profile::isFinishing);
		TaxiSharedpreferences stored = new TaxiSharedpreferences(profile);
		assertEquals("Anna|new" + c[0], stored.getFirstName() + "|" + stored.getEmail());
		JSONObject updated = StubBackend.state("customer_id", c[2]);
		assertEquals("Anna|new" + c[0], updated.getString("first_name") + "|" + updated.getString("email"));

		Profile phone = Robolectric.buildActivity(Profile.class).setup().get();
		// Tapping the phone field opens the same dialog layout that forgot password uses, here
		// taking the new number.
		click(phone, R.id.phone_editText1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.forgotpasswordEdittext)).setText(c[1] + "9");
		dialog.findViewById(R.id.forgotpassSubmitbutton).performClick();
		Wait.until(phone.pinCodeDialog::isShowing);
		// The pin is phone_pin from the server record, so the check passes.
		phone.pinCodeEditText.setText(StubBackend.state("customer_id", c[2]).getString("phone_pin"));
		phone.doneButton.performClick();
		Wait.until(phone::isFinishing);
		assertEquals(c[1] + "9", stored.getPhoneNumber());
		assertEquals(c[1] + "9", StubBackend.state("customer_id", c[2]).getString("phone_number"));
	}

	@Test
	public void changePasswordChecksBothPasswordsAndReplacesTheOldOne() throws Exception {
		String[] c = StubBackend.customer(false);
		Wait.until(login(c[0], PW)::isFinishing);
		Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
		click(profile, R.id.password_editText1);
		// Tapping the password field starts UpdatePassword and finishes Profile.
		assertTrue(profile.isFinishing());
		UpdatePassword change = Robolectric.buildActivity(UpdatePassword.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		String[][] entries = { { PW, "new1", "new2", string(R.string.alert_for_password_mismatch) },
				{ "wrong", "new1", "new1", "Old Password Incorrect " }, { PW, "new1", "new1", null } };
		for (String[] entry : entries) {
			type(change, R.id.old_password_editText1, entry[0]);
			type(change, R.id.password_editText1, entry[1]);
			type(change, R.id.confirm_password_EditText1, entry[2]);
			// Reset so getTextOfLatestToast reflects only this click.
			ShadowToast.reset();
			click(change, R.id.register_button1);
			assertEquals(entry[3], ShadowToast.getTextOfLatestToast());
		}
		Wait.until(change::isFinishing);
		assertEquals("new1", new TaxiSharedpreferences(change).getPassword());

		// After the change the old password is refused and the new one logs in.
		login(c[0], PW);
		assertEquals("Invalid e-mail or password", shadowOf(Wait.until(ShadowAlertDialog::getLatestAlertDialog)).getMessage());
		Wait.until(login(c[0], "new1")::isFinishing);
	}

	@Test
	public void forgotPasswordByPhoneAsksThePinThenTakesTheNewPassword() throws Exception {
		String[] c = StubBackend.customer(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(login).getNextStartedActivity(); // the account settings a device without a Google account gets
		click(login, R.id.forgettextView1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.forgotpasswordEdittext)).setText(c[1]);
		// c[1] is the phone number, so this takes the by-phone path that asks for a pin.
		dialog.findViewById(R.id.forgotpassSubmitbutton).performClick();
		Wait.until(login.pinCodeDialog::isShowing);
		((EditText) login.pinCodeDialog.findViewById(R.id.pin_code_edittext))
				.setText(StubBackend.state("customer_id", c[2]).getString("forgot_pin"));
		// The pin typed above is forgot_pin from the server record; Done checks it in the
		// background, so the next line waits for a start.
		login.pinCodeDialog.findViewById(R.id.done_button).performClick();
		Intent next = Wait.until(shadowOf(login)::getNextStartedActivity);
		assertEquals(c[2], next.getStringExtra("customer_id"));
		UpdateForgotPassword update = Robolectric.buildActivity(UpdateForgotPassword.class, next).setup().get();
		type(update, R.id.password_editText1, "fresh1");
		type(update, R.id.confirm_password_EditText1, "fresh2");
		click(update, R.id.register_button1);
		// toast(2) below counts on this mismatch toast being the first of the test.
		assertEquals(string(R.string.alert_for_password_mismatch), toast(1));
		type(update, R.id.confirm_password_EditText1, "fresh1");
		click(update, R.id.register_button1);
		assertEquals("Your password has been changed", toast(2));
		assertEquals(LoginActivity.class.getName(), started(update));
		Wait.until(login(c[0], "fresh1")::isFinishing);
	}
}
