/*
 * Runs the app's launch path as a phone would and records each screen. A GPS fix is planted first
 * and the splash is built. The tutorial it opens for a result is built and dismissed. The screen
 * the splash starts next is built from its intent's class name. show() waits until a screen is
 * laid out, draws its whole window into a bitmap and writes it as a numbered PNG.
 */
package com.zenviRia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.lanbetec.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start (README): the host's part of a phone. Gives a device location, launches TaxiSpalashActivity, follows
 * the screens it starts (a person taps Skip on the tutorial), prints each screen and saves its screenshot in
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private int shots;

	@Test
	public void start() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.7955);
		here.setLongitude(-122.3937);
		here.setTime(System.currentTimeMillis());
		// Both are set before the splash starts, so the location is in place before any screen
		// asks for it.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);

		TaxiSpalashActivity splash = Robolectric.buildActivity(TaxiSpalashActivity.class).setup().get();
		show(splash);
		ShadowActivity.IntentForResult next = Wait.until(shadowOf(splash)::getNextStartedActivityForResult);
		Activity tutorial = Robolectric.buildActivity(GalleryActivity.class, next.intent).setup().get();
		show(tutorial);
		tutorial.findViewById(R.id.done_button).performClick();
		// Handing the tutorial's result code back to the splash is what makes the splash start the
		// next screen.
		shadowOf(splash).receiveResult(next.intent, shadowOf(tutorial).getResultCode(), null);
		Intent mapIntent = shadowOf(splash).getNextStartedActivity();
		// Built from the class name in the intent, so the test follows whatever screen the splash
		// picks.
		Activity map = Robolectric.buildActivity(Class.forName(mapIntent.getComponent().getClassName()).asSubclass(Activity.class), mapIntent).setup().get();
		TextView address = map.findViewById(R.id.tripStatusTxt);
		MapHomeTest.until(() -> address.getText().length() > 0); // the clock moves on, as on a phone
		show(map);
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		// A width of 0 means the view has not been laid out yet and cannot be drawn.
		Wait.until(() -> root.getWidth() > 0);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// shots grows with each call, so the files sort in the order the screens appeared; the
		// third screen, for example, becomes 3-Name.png.
		File file = new File("target/screens/" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + shots + ": " + activity.getClass().getSimpleName() + " -> " + file);
	}
}
