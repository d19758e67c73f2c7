/*
 * Each receiver registered through a ContextImpl is wrapped, so its onReceive gets that context's
 * outer context instead of the ContextImpl. The identity map remembers the wrapper for each
 * original, so a later unregister with the original removes what was really registered.
 */
package com.zenviRia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.IdentityHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android calls a receiver that an activity registered with that activity as onReceive's context
 * (ContextImpl's outer context); Robolectric passes the ContextImpl. The app's receivers cast the
 * context to their activity, so tests that deliver pushes use this shadow, with Robolectric's
 * own context for each activity (whose outer context is the activity).
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowReceiverContext extends ShadowContextImpl {

	static {
		// Runs when the class loads, so the property is set before Robolectric builds the
		// activities' contexts that getOuterContext must answer with.
		System.setProperty("robolectric.createActivityContexts", "true");
	}

	/**
	 * Keyed by identity, not equals. A receiver registered twice keeps only its latest wrapper.
	 */
	private static final Map<BroadcastReceiver, BroadcastReceiver> WRAPPED = new IdentityHashMap<BroadcastReceiver, BroadcastReceiver>();

	@RealObject
	private Context real;

	@Implementation
	@Override
	protected Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter) {
		// ContextImpl is not in the SDK, so the outer context is fetched by reflection, once per
		// registration.
		final Context outer = ReflectionHelpers.callInstanceMethod(real, "getOuterContext");
		BroadcastReceiver wrapped = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				receiver.onReceive(outer, intent);
			}
		};
		WRAPPED.put(receiver, wrapped);
		return super.registerReceiver(wrapped, filter);
	}

	@Implementation
	@Override
	protected void unregisterReceiver(BroadcastReceiver receiver) {
		BroadcastReceiver wrapped = WRAPPED.remove(receiver);
		// A receiver that was never wrapped here, or whose wrapper is already gone, is passed
		// through unchanged.
		super.unregisterReceiver(wrapped != null ? wrapped : receiver);
	}
}
