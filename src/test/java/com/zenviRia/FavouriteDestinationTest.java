/*
 * Tests favourite destinations from adding to deleting. add() opens AddToFavouriteDestination with
 * the extras a suggestion's button passes, waits for its geocoding thread, types a name and
 * presses done only if the button is enabled; PhoneGeocoder.KNOWN decides which addresses resolve.
 * The stored list is then read through LocalStoreHelper, and a BookTaxi form opens
 * FaouriteDestination, filters it, takes one entry as the destination and books it with
 * BookingTest's helpers. The edit screen then renames and deletes entries. Results from screens
 * opened for result are passed back by hand with receiveResult.
 */
package com.zenviRia;

import static com.zenviRia.BookingTest.FERRY;
import static com.zenviRia.BookingTest.UNION;
import static com.zenviRia.BookingTest.UNION_ADDRESS;
import static com.zenviRia.BookingTest.opened;
import static com.zenviRia.BookingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.TormeVan.SaveFavouriteDestination;
import com.selbeBex.Constant;
import com.torvefen.LocalStoreHelper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Favourite destinations added from a suggestion, refused under a used name or an unknown address, chosen on the form, renamed, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class FavouriteDestinationTest {
	static final String COIT_ADDRESS = "Coit Tower, 1 Telegraph Hill Blvd, San Francisco, CA 94133, USA";

	@Test
	public void addChooseRenameAndDeleteFavourites() throws Exception {
		// Only addresses put in KNOWN resolve, so the Union and Coit addresses resolve and the
		// Nowhere address does not.
		PhoneGeocoder.KNOWN.put(UNION_ADDRESS, UNION);
		PhoneGeocoder.KNOWN.put(COIT_ADDRESS, BookingTest.COIT);
		assertTrue(add(UNION_ADDRESS, "Work").isFinishing());
		assertTrue(add(COIT_ADDRESS, "Home").isFinishing());
		// A second add of the Coit address, under a name that differs from Work only in case,
		// stays open and is refused with a toast.
		assertFalse(add(COIT_ADDRESS, "work").isFinishing());
		assertEquals("Already in your favorite list!", ShadowToast.getTextOfLatestToast());
		assertFalse(add("1 Nowhere Lane, Nowhere", "Nowhere").isFinishing()); // the geocoder does not know it
		assertEquals("Sorry, this address was not found.", ShadowToast.getTextOfLatestToast());
		List<SaveFavouriteDestination> saved = LocalStoreHelper.getInstance(RuntimeEnvironment.getApplication()).fetchFavourtieDestination();
		// Only the two accepted adds are stored, with Union first.
		assertEquals(2, saved.size());
		assertEquals(UNION[0], saved.get(0).getLatitude(), 1e-9);

		StubBackend.customer(true);
		Constant.PICKUP_LOCATION_LATITUDE = FERRY[0];
		Constant.PICKUP_LOCATION_LONGITUDE = FERRY[1];
		// The pickup Constants and extras are set as MyMap's Next would set them before BookTaxi
		// opens.
		Constant.PICKUP_LOCATION_ADDRESS = "1 Ferry Building, San Francisco, CA 94111, USA"; // as MyMap's Next sets them
		Intent next = new Intent(RuntimeEnvironment.getApplication(), BookTaxi.class).putExtra("fromWhere", 1)
				.putExtra("pickupLocation", "1 Ferry Building, San Francisco, CA 94111, USA").putExtra("destinationLocation", "");
		BookTaxi form = Robolectric.buildActivity(BookTaxi.class, next).setup().get();
		form.findViewById(R.id.bookmar).performClick();
		ShadowActivity.IntentForResult favourites = opened(form);
		FaouriteDestination list = Robolectric.buildActivity(FaouriteDestination.class, favourites.intent).setup().get();
		ListView rows = list.getListView();
		assertEquals(2, rows.getAdapter().getCount());
		((EditText) list.findViewById(R.id.etCardNumber)).setText("union");
		assertEquals(1, rows.getAdapter().getCount());
		rows.getAdapter().getView(0, null, rows).performClick();
		// The list screen's result code and intent are handed to the form, which puts the
		// favourite's address in the destination field.
		shadowOf(form).receiveResult(favourites.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(UNION_ADDRESS, text(form, R.id.booktaxi_desloc_editText2));
		// The fare is filled in later, so the test waits for it before checking the distance.
		Wait.until(() -> !text(form, R.id.booktaxi_faretextView).isEmpty());
		assertEquals("1.24miles", text(form, R.id.booktaxi_distance_textView));
		BookingTest.confirmationShows(form, Constant.PICKUP_LOCATION_ADDRESS, UNION_ADDRESS);
		JSONObject request = BookingTest.book(form);
		// The booked destination must use the stored coordinates of the chosen favourite.
		assertEquals("37.788", request.getString("dest_latitude"));
		assertEquals("-122.4075", request.getString("dest_longitude"));

		// A new list screen is opened with the same intent so it shows the stored entries afresh.
		FaouriteDestination again = Robolectric.buildActivity(FaouriteDestination.class, favourites.intent).setup().get();
		ListView all = again.getListView();
		((EditText) again.findViewById(R.id.etCardNumber)).setText("coit");
		all.getAdapter().getView(0, null, all).findViewById(R.id.button1).performClick();
		ShadowActivity.IntentForResult edit = opened(again);
		AddToFavouriteDestination rename = Robolectric.buildActivity(AddToFavouriteDestination.class, edit.intent).setup().get();
		assertEquals("Edit", text(rename, R.id.done_button));
		// In edit mode the done button reads Edit; it is pressed once before the name is typed and
		// once after, and the second press saves and finishes.
		rename.findViewById(R.id.done_button).performClick();
		((EditText) rename.findViewById(R.id.etCardNumber)).setText("Tower");
		rename.findViewById(R.id.done_button).performClick();
		assertTrue(rename.isFinishing());
		assertEquals("Tower", saved.get(1).getName());
		assertEquals(COIT_ADDRESS, saved.get(1).getDestinationAddress());
		// Handing the edit result back makes the list show the new name in its filtered row.
		shadowOf(again).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
		assertEquals("Tower", ((TextView) all.getAdapter().getView(0, null, all).findViewById(R.id.textView1)).getText().toString());

		all.getAdapter().getView(0, null, all).findViewById(R.id.button1).performClick();
		edit = opened(again);
		AddToFavouriteDestination delete = Robolectric.buildActivity(AddToFavouriteDestination.class, edit.intent).setup().get();
		// button2 on the edit screen deletes the entry, and its result is handed back to the list.
		delete.findViewById(R.id.button2).performClick();
		shadowOf(again).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(delete).getResultIntent());
		// The filter still holds "coit", so the list is empty although Work is still stored.
		assertEquals(0, again.getListView().getAdapter().getCount()); // still filtered by "coit"
		List<SaveFavouriteDestination> left = LocalStoreHelper.getInstance(RuntimeEnvironment.getApplication()).fetchFavourtieDestination();
		assertEquals(1, left.size());
		assertEquals("Work", left.get(0).getName());
	}

	/** AddToFavouriteDestination as a suggestion's button in AutocompleteMapAddress opens it, saved under name. */
	static AddToFavouriteDestination add(String address, String name) throws InterruptedException {
		// isedit false with an empty name and zero position and size gives the add screen, not the
		// edit screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddToFavouriteDestination.class).putExtra("fav_desti", address)
				.putExtra("isedit", false).putExtra("desti_name", "").putExtra("clicked_position", 0).putExtra("save_desti_size", 0);
		AddToFavouriteDestination screen = Robolectric.buildActivity(AddToFavouriteDestination.class, intent).setup().get();
		((Thread) ReflectionHelpers.getField(screen, "chageAddresstoGeoThread")).join(); // the address's geocoding
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) screen.findViewById(R.id.etCardNumber)).setText(name);
		if (screen.findViewById(R.id.done_button).isEnabled()) // a phone's tap on a disabled button does nothing
			screen.findViewById(R.id.done_button).performClick();
		return screen;
	}
}
