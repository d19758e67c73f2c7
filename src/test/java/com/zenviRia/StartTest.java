/*
 * Drives TaxiSpalashActivity under Robolectric. On the first launch it must start GalleryActivity
 * for a result and leave four flat rates stored; the gallery's done button then returns RESULT_OK,
 * which the splash answers by starting MyMap. A second launch goes straight to MyMap. A separate
 * test parses a valid flat-rate payload and then one with missing fields, and checks that the
 * stored rate survives. The @After hook gives the device a location so the splash's background
 * wait can end.
 */
package com.zenviRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garlania.ParsingClass;
import com.lanbetec.GalleryActivity;
import com.torvefen.LocalStoreHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The start loads the configuration, shows the tutorial once, then opens the map. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchShowsTutorialWhoseSkipOpensMapAndLaterLaunchOpensMap() {
		TaxiSpalashActivity splash = Robolectric.buildActivity(TaxiSpalashActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		// The splash starts its next screen from a background thread, so the test waits through
		// Wait.until instead of reading the shadow once.
		ShadowActivity.IntentForResult tutorial = Wait.until(shadow::getNextStartedActivityForResult);
		assertEquals(GalleryActivity.class.getName(), tutorial.intent.getComponent().getClassName());
		assertEquals(4, LocalStoreHelper.getInstance(splash).fetchFlatData().size());

		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, tutorial.intent).setup().get();
		gallery.findViewById(R.id.done_button).performClick();
		assertTrue(gallery.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		// Shadow activities do not pass results on by themselves, so the gallery's RESULT_OK is
		// handed back to the splash explicitly.
		shadow.receiveResult(tutorial.intent, Activity.RESULT_OK, null);
		assertEquals(MyMap.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// Started intents queue on the application. Clearing them keeps the first launch's MyMap
		// from being read as the second launch's.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		TaxiSpalashActivity later = Robolectric.buildActivity(TaxiSpalashActivity.class).setup().get();
		Intent map = Wait.until(shadowOf(later)::getNextStartedActivity);
		assertEquals(MyMap.class.getName(), map.getComponent().getClassName());
	}

	@After
	public void deviceFixArrives() {
		// the splash screen waits in a background thread until a latitude is known
		new com.Cysavik.MyLocation1(RuntimeEnvironment.getApplication()).setLatLon(37.7955, -122.3937);
	}

	@Test
	public void malformedFlatRateKeepsStoredRates() {
		Activity context = Robolectric.buildActivity(Activity.class).get();
		ParsingClass parser = new ParsingClass(context);
		parser.doParseAppdata("{\"success\":\"1\",\"result\":{\"flate_rates\":[{\"id\":\"9\",\"pickup_town\":\"A\","
				+ "\"pickup_state\":\"B\",\"pickup_zip\":\"1\",\"destination_town\":\"C\",\"destination_state\":\"D\","
				+ "\"destination_zip\":\"2\",\"fare\":\"10\"}]}}");
		// The second entry carries only an id. The parse answers null, and the first stored rate
		// must still have fare "10" from the earlier payload.
		String code = parser.doParseAppdata("{\"success\":\"1\",\"result\":{\"flate_rates\":[{\"id\":\"10\"}]}}");
		assertEquals(null, code);
		assertEquals("10", LocalStoreHelper.getInstance(context).fetchFlatData().get(0).getFare());
	}
}
