// Stand-in for the C2DM push client library (not served): issues a registration id itself and hands it to the app's C2DMReceiver.
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class C2DMessaging {

	private static final String PREFERENCES = "com.google.android.c2dm";
	private static final String REGISTRATION_ID = "registration_id";

	private C2DMessaging() {
	}

	/**
	 * Stores a fresh id and delivers the REGISTRATION intent to <package>.C2DMReceiver, as the
	 * push service would.
	 */
	public static void register(Context context, String senderId) {
		// The id is a random UUID made here at once, unlike the C2DM library, where register only
		// asks the push service and the id arrives later from it.
		String registrationId = UUID.randomUUID().toString();
		preferences(context).edit().putString(REGISTRATION_ID, registrationId).commit();
		Intent intent = new Intent(C2DMBaseReceiver.REGISTRATION);
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".C2DMReceiver");
		intent.putExtra(REGISTRATION_ID, registrationId);
		context.startService(intent);
	}

	/** The stored id, or "" before any registration. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(REGISTRATION_ID, "");
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
