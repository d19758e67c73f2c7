// Stand-in for the C2DM push client library (not served): the service that push-service intents are delivered to.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

public abstract class C2DMBaseReceiver extends IntentService {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	/**
	 * REGISTRATION goes to onError when it carries "error", else to onRegistered with its
	 * "registration_id"; RECEIVE (a push) goes to onMessage.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		// No wake lock, retry or unregistered handling here, unlike the C2DM library, which
		// retries SERVICE_NOT_AVAILABLE with backoff and reports unregistering.
		if (REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			if (error != null) {
				onError(context, error);
			} else {
				try {
					onRegistered(context, intent.getStringExtra("registration_id"));
				} catch (IOException e) {
					Log.e("C2DM", "onRegistered failed", e);
				}
			}
		} else if (RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	public void onRegistered(Context context, String registrationId) throws IOException {
	}
}
