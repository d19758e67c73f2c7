/*
 * Seeds nine past trips for a fresh logged-in customer: one "Office" trip and then eight "Home"
 * trips, made through WalletTest.trip. It opens trip history from MyMap and checks that the first
 * page shows eight rows and that scrolling to the last row loads the ninth. It then checks the tab
 * counts and that the business tab filters to the Office row. From that row it checks the receipt
 * mail recorded by the stub server, the detail list, and the reorder, whose result MyMap turns
 * into a BookTaxi intent.
 */
package com.zenviRia;

import static com.zenviRia.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Trip history from the map: pages, tabs and counts, receipt, details, reorder -> BookTaxi. */
@RunWith(RobolectricTestRunner.class)
public class TripHistoryTest {

	/**
	 * Only visible positions have child views, so the adapter position is shifted by the first
	 * visible one. Idling first lets pending layout attach the rows. The result is null when the
	 * position is off screen.
	 */
	static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String pickup(View row) {
		return ((TextView) row.findViewById(R.id.history_pickuptextView)).getText().toString();
	}

	@Test
	public void historyPagesTabsReceiptDetailsAndReorderOpensBookTaxi() throws Exception {
		String id = StubBackend.customer(true)[2];
		// The office trip's id is kept to match the text of the receipt mail later.
		String office = WalletTest.trip(id, "Office", "3", "12");
		// With eight trips after the office one, the first page holds only Home trips, so the
		// total reads 8 until the next page arrives.
		for (int i = 1; i <= 8; i++)
			WalletTest.trip(id, "Home " + i, "1", "10");

		MyMap map = Robolectric.buildActivity(MyMap.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		map.findViewById(R.id.triphistorylayout).performClick();
		ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(TripHistory.class.getName(), started.intent.getComponent().getClassName());
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true); // a finger opens it, as on a phone: no row selected
		TripHistory history = Robolectric.buildActivity(TripHistory.class, started.intent).setup().get();
		ListView list = history.getListView();
		Wait.until(() -> text(history, R.id.all_trip_histories_value).equals("8"));
		assertEquals("Home 8", pickup(row(list, 0)));

		list.setSelection(list.getCount() - 1); // scrolled to the end: the next page
		shadowOf(Looper.getMainLooper()).idle();
		// Waits up to 300 × 20 ms = 6 s of real time for the background page load to post work to
		// the main looper. The loop stops as soon as anything is queued.
		for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20); // the page is read and on its way to the screen
		assertEquals(list.getCount(), list.getAdapter().getCount()); // else the list's next layout throws
		Wait.until(() -> text(history, R.id.all_trip_histories_value).equals("9"));
		// The eight personal trips and the one business trip match the eight Home trips and the
		// one Office trip.
		assertEquals("8", text(history, R.id.personal_trip_histories_value));
		assertEquals("1", text(history, R.id.bussiness_trip_histories_value));
		assertEquals(9, list.getCount());

		history.findViewById(R.id.bussiness_trip_histories).performClick();
		assertEquals(1, list.getAdapter().getCount());
		View office0 = row(list, 0);
		assertEquals("Office", pickup(office0));

		// The receipt is sent off the main thread, so the server's mail list is polled afterwards.
		WalletTest.answer("Receipt Sent To Your Email.", () -> office0.findViewById(R.id.receipt_button).performClick());
		Wait.until(() -> {
			try {
				return StubBackend.state("customer_id", id).getJSONArray("mails").toString()
						.contains("receipt for trip " + office + " from Office");
			} catch (Exception e) {
				// A failing state call counts as "not yet" rather than failing the wait.
				return false;
			}
		});

		office0.performClick();
		Intent detail = shadowOf(history).getNextStartedActivity();
		TripHistoryDetail details = Robolectric.buildActivity(TripHistoryDetail.class, detail).setup().get();
		ListView drivers = details.getListView();
		assertEquals(2, drivers.getCount()); // the driver who accepted, then the trip
		assertEquals("Sam Ortiz", ((TextView) row(drivers, 0).findViewById(R.id.his_det_nametextView1)).getText().toString());
		assertEquals("Office", ((TextView) row(drivers, 1).findViewById(R.id.his_det_pickuptextView1)).getText().toString());

		// This row button finishes history with a result intent, which the test hands to the map
		// by hand because shadows do not chain results.
		office0.findViewById(R.id.button1).performClick();
		assertTrue(history.isFinishing());
		shadowOf(map).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
		Intent book = shadowOf(map).getNextStartedActivity();
		assertEquals(BookTaxi.class.getName(), book.getComponent().getClassName());
		// The extras carry the history trip's pickup, destination and coordinates as strings, with
		// fromWhere 3.
		assertEquals(3, book.getIntExtra("fromWhere", 0));
		assertEquals("Office", book.getStringExtra("pickup_key"));
		assertEquals("Pier 39", book.getStringExtra("destination_add"));
		assertEquals("37.7955", book.getStringExtra("pickLat"));
		assertEquals("-122.4098", book.getStringExtra("destinationkLon"));
	}
}
