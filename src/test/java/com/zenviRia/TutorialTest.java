/*
 * Drives GalleryActivity under Robolectric with "fromtutorail" set to false and checks four
 * things. The gallery holds 12 pages. Thirteen presses of button3 stop at page 11, and thirteen
 * presses of button2 stop at page 0. done_button starts SeeAll for a result. Picking grid item 7
 * there and feeding the result back selects page 7.
 */
package com.zenviRia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.GridView;

import com.lanbetec.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The tutorial as Information opens it: 12 pages, arrows stop at the ends, "See all" picks the page. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	@Test
	public void arrowsStopAtTheEndsAndSeeAllPicksThePage() {
		Intent intent = new Intent().putExtra("fromtutorail", false);
		GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		Gallery gallery = activity.findViewById(R.id.image_galleryview_gallery);
		assertEquals(12, gallery.getAdapter().getCount());
		// Thirteen presses is one more than the 11 steps from page 0 to page 11, so the last press
		// shows the arrow does not move past the end.
		for (int i = 0; i < 13; i++)
			click(activity, R.id.button3);
		assertEquals(11, gallery.getSelectedItemPosition());
		for (int i = 0; i < 13; i++)
			click(activity, R.id.button2);
		assertEquals(0, gallery.getSelectedItemPosition());

		click(activity, R.id.done_button);
		ShadowActivity.IntentForResult seeAll = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SeeAll.class.getName(), seeAll.intent.getComponent().getClassName());
		SeeAll grid = Robolectric.buildActivity(SeeAll.class, seeAll.intent).setup().get();
		GridView pages = grid.findViewById(R.id.gridview);
		assertEquals(12, pages.getAdapter().getCount());
		pages.performItemClick(null, 7, 7);
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		// Robolectric does not pass a finished activity's result back by itself, so receiveResult
		// hands the grid's result intent to the gallery activity. The idle after it runs whatever
		// that handler posted before the position is checked.
		shadowOf(activity).receiveResult(seeAll.intent, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(7, gallery.getSelectedItemPosition());
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
