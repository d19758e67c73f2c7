/*
 * Reads and writes the customer's app state in one private preference file, through small save/get
 * pairs keyed by local names or Constant keys. Every write commits at once and synchronously, so
 * the value is stored when the setter returns. An order is flattened into many "order_" keys and
 * rebuilt on read, with a boolean marker telling whether one is kept. clearPreferences removes the
 * customer's data in two commits, order keys first.
 */
package com.syrelio_customer_sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.TormeVan.OrderDetailsBean;
import com.selbeBex.Constant;

/**
 * The customer's stored state: profile, current order and trip, and the first-launch flags, in
 * the preference file Constant.MYSHAREDPREFERENCE. Strings default to "" and flags to false.
 */
public class TaxiSharedpreferences {

	private static final String FIRST_NAME = "first_name";
	private static final String LAST_NAME = "last_name";
	private static final String EMAIL = "email";
	private static final String PASSWORD = "password";
	private static final String PHONE_NUMBER = "phone_number";
	private static final String REFERENCE_NUMBER = "referred_by";
	private static final String RECEIVER_ID = "receiver_id";
	private static final String TRIP_ID = "trip_id";
	private static final String ORDER_STATUS = "order_status";
	/** Prefix of the order detail fields; ORDER + "stored" tells whether an order is kept. */
	private static final String ORDER = "order_";

	/**
	 * Opened once in the constructor; instances built from the same context share the same file,
	 * so a write through one is seen by the others.
	 */
	private SharedPreferences mPreferences;

	public TaxiSharedpreferences(Context context) {
		mPreferences = context.getSharedPreferences(Constant.MYSHAREDPREFERENCE,
				Context.MODE_PRIVATE);
	}

	/**
	 * Each save is its own edit and commit, so a series of saves is not atomic; a crash between
	 * two of them leaves the earlier ones stored.
	 */
	private void save(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	private String get(String key) {
		// A key that was never written reads back as the empty string.
		return mPreferences.getString(key, "");
	}

	public void saveCustomerId(String id) {
		save(Constant.CUSTOMER_ID_PREFERNCE_KEY, id);
	}

	/**
	 * With no customer stored this returns "", so callers test for an empty id rather than null.
	 */
	public String getCustomerId() {
		return get(Constant.CUSTOMER_ID_PREFERNCE_KEY);
	}

	public void saveFirstName(String name) {
		save(FIRST_NAME, name);
	}

	public String getFirstName() {
		return get(FIRST_NAME);
	}

	public void saveLastName(String name) {
		save(LAST_NAME, name);
	}

	public String getLastName() {
		return get(LAST_NAME);
	}

	public void saveEmail(String email) {
		save(EMAIL, email);
	}

	public String getEmail() {
		return get(EMAIL);
	}

	public void savePassword(String password) {
		save(PASSWORD, password);
	}

	public String getPassword() {
		return get(PASSWORD);
	}

	public void savePhoneNumber(String phoneNumber) {
		save(PHONE_NUMBER, phoneNumber);
	}

	public String getPhoneNumber() {
		return get(PHONE_NUMBER);
	}

	public void saveReferenceNumber(String reference) {
		save(REFERENCE_NUMBER, reference);
	}

	public String getReferenceNumber() {
		return get(REFERENCE_NUMBER);
	}

	public void saveTaxiBookingRequestId(String requestId) {
		save(Constant.BOOKING_REQUEST_ID_SHAREDPREFERENCE_key, requestId);
	}

	public String getTaxiBookingRequestId() {
		return get(Constant.BOOKING_REQUEST_ID_SHAREDPREFERENCE_key);
	}

	public void setTripID(String tripId) {
		save(TRIP_ID, tripId);
	}

	public String getTripID() {
		return get(TRIP_ID);
	}

	public void saveRecieverId(String receiverId) {
		save(RECEIVER_ID, receiverId);
	}

	public String getReceiverId() {
		return get(RECEIVER_ID);
	}

	public void saveAceptedDriverID(String driverId) {
		save(Constant.ACCEPTED_DRIVERID_SHAREDPREFERENCE_key, driverId);
	}

	public String getAcceptDriverID() {
		return get(Constant.ACCEPTED_DRIVERID_SHAREDPREFERENCE_key);
	}

	public void saveCancelDriverID(String driverId) {
		save(Constant.CANCELED_DRIVERID_SHAREDPREFERENCE_key, driverId);
	}

	public String getCancelDriverID() {
		return get(Constant.CANCELED_DRIVERID_SHAREDPREFERENCE_key);
	}

	public void saveCancelWithNoShowDriverID(String driverId) {
		save(Constant.CANCEL_WITH_NOSHOW_DRIVERID_SHAREDPREFERENCE_key, driverId);
	}

	public String getCancelWithNoShowDriverID() {
		return get(Constant.CANCEL_WITH_NOSHOW_DRIVERID_SHAREDPREFERENCE_key);
	}

	public void saveIsTripStartStatus(int status) {
		// The trip start status is stored as an int, unlike most values here.
		mPreferences.edit().putInt(Constant.TRIP_START_STATUS_SHAREDPREFERENCE_key, status).commit();
	}

	public void saveIsFirstTime(boolean value) {
		mPreferences.edit().putBoolean(Constant.IS_FIRST_TIME_SHAREDPREFERENCE_key, value).commit();
	}

	public boolean getIsFirstTime() {
		// Before the first save, the first-launch flag reads false.
		return mPreferences.getBoolean(Constant.IS_FIRST_TIME_SHAREDPREFERENCE_key, false);
	}

	public void saveIsFirstTimeReciever(boolean value) {
		mPreferences.edit().putBoolean(Constant.IS_FIRST_TIME_Reciever_SHAREDPREFERENCE_key, value)
				.commit();
	}

	public boolean getIsFirstTimeReciever() {
		return mPreferences.getBoolean(Constant.IS_FIRST_TIME_Reciever_SHAREDPREFERENCE_key, false);
	}

	/** "0" no order, "1" ordered and waiting, "2" accepted by a driver. */
	public void setOrderStatus(String status) {
		save(ORDER_STATUS, status);
	}

	public String getOrderStatus() {
		// Defaults to "0" rather than the empty string the other getters return.
		return mPreferences.getString(ORDER_STATUS, "0");
	}

	/** Keeps the order field by field; null removes the kept order. */
	public void setOrderDetails(OrderDetailsBean order) {
		SharedPreferences.Editor editor = mPreferences.edit();
		// Removal walks every stored key, so any key with the "order_" prefix goes, including
		// "order_status", which then reads back as "0".
		if (order == null) {
			for (String key : mPreferences.getAll().keySet()) {
				if (key.startsWith(ORDER)) {
					// Edits take effect only at commit, so removing keys does not disturb the key
					// set being walked.
					editor.remove(key);
				}
			}
			editor.commit();
			return;
		}
		// The marker is written in the same commit as the fields, so getOrderDetails never sees it
		// without them.
		editor.putBoolean(ORDER + "stored", true);
		editor.putString(ORDER + "cusid", order.getCustomerId());
		// Doubles are stored as text and parsed back on read; 12.5 is stored as "12.5".
		editor.putString(ORDER + "lat", String.valueOf(order.getLat()));
		editor.putString(ORDER + "lon", String.valueOf(order.getLon()));
		editor.putString(ORDER + "pickup", order.getPickup());
		editor.putString(ORDER + "drop", order.getDrop());
		editor.putString(ORDER + "adnote", order.getAdnote());
		// The two whole-number fields are stored as ints, not as text.
		editor.putInt(ORDER + "iscred", order.getIscred());
		editor.putInt(ORDER + "no", order.getNo());
		editor.putString(ORDER + "type", order.getType());
		editor.putString(ORDER + "fare", order.getFare());
		editor.putString(ORDER + "destlat", String.valueOf(order.getDestlat()));
		editor.putString(ORDER + "destlon", String.valueOf(order.getDestlon()));
		editor.putString(ORDER + "isflatrate", order.getIsflatrate());
		editor.putString(ORDER + "pickupTime", order.getPickupTime());
		editor.putString(ORDER + "paymentmethod", order.getPaymentmethod());
		editor.putString(ORDER + "tip", order.getTip());
		editor.putString(ORDER + "babySeat", order.getBabySeat());
		editor.putString(ORDER + "orderRate", order.getOrderRate());
		editor.putString(ORDER + "travelTime", order.getTravelTime());
		editor.commit();
	}

	/** The kept order rebuilt, or null when none is kept. */
	public OrderDetailsBean getOrderDetails() {
		// Without the marker this returns null, even if some order fields are still present.
		if (!mPreferences.getBoolean(ORDER + "stored", false)) {
			return null;
		}
		// The arguments must follow the constructor's order; a missing string comes back null and
		// a missing number comes back as 0.
		OrderDetailsBean order = new OrderDetailsBean(
				mPreferences.getString(ORDER + "cusid", null),
				Double.parseDouble(mPreferences.getString(ORDER + "lat", "0")),
				Double.parseDouble(mPreferences.getString(ORDER + "lon", "0")),
				mPreferences.getString(ORDER + "pickup", null),
				mPreferences.getString(ORDER + "drop", null),
				mPreferences.getString(ORDER + "adnote", null),
				mPreferences.getInt(ORDER + "iscred", 0),
				mPreferences.getInt(ORDER + "no", 0),
				mPreferences.getString(ORDER + "type", null),
				mPreferences.getString(ORDER + "fare", null),
				Double.parseDouble(mPreferences.getString(ORDER + "destlat", "0")),
				Double.parseDouble(mPreferences.getString(ORDER + "destlon", "0")),
				mPreferences.getString(ORDER + "isflatrate", null),
				mPreferences.getString(ORDER + "pickupTime", null),
				mPreferences.getString(ORDER + "paymentmethod", null),
				mPreferences.getString(ORDER + "tip", null),
				mPreferences.getString(ORDER + "babySeat", null),
				mPreferences.getString(ORDER + "orderRate", null));
		// Travel time is not a constructor argument, so it is set after the object is built.
		order.setTravelTime(mPreferences.getString(ORDER + "travelTime", null));
		return order;
	}

	/**
	 * Forgets the logged-in customer: profile, order and trip. The device's registration id and
	 * the first-launch flags stay.
	 */
	public void clearPreferences() {
		// The order keys go first, in their own commit; the remaining keys go in a second one.
		setOrderDetails(null);
		SharedPreferences.Editor editor = mPreferences.edit();
		// Only these keys are removed; a new per-customer key has to be listed here as well, or it
		// outlives logout.
		String[] keys = { Constant.CUSTOMER_ID_PREFERNCE_KEY, FIRST_NAME, LAST_NAME, EMAIL,
				PASSWORD, PHONE_NUMBER, REFERENCE_NUMBER, ORDER_STATUS, TRIP_ID, RECEIVER_ID,
				Constant.BOOKING_REQUEST_ID_SHAREDPREFERENCE_key,
				Constant.ACCEPTED_DRIVERID_SHAREDPREFERENCE_key,
				Constant.CANCELED_DRIVERID_SHAREDPREFERENCE_key,
				Constant.CANCEL_WITH_NOSHOW_DRIVERID_SHAREDPREFERENCE_key,
				Constant.TRIP_START_STATUS_SHAREDPREFERENCE_key };
		for (String key : keys) {
			// remove works on any stored type, which covers the int trip start status.
			editor.remove(key);
		}
		editor.commit();
	}
}
