/*
 * Puts a remote picture into an ImageView. DisplayImage records which url each view last asked for
 * and answers from the shared cache when it can. Otherwise it shows a placeholder and queues the
 * download on a pool of three worker threads. The worker caches the decoded bitmap and posts back
 * to the activity's UI thread. There the bitmap is applied only if the view still maps to the same
 * url, so a reused row never shows an older picture.
 */
package urlToimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.zenviRia.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows a picture from a url in an ImageView. The stub picture is shown at once; the download
 * and decode run in the background and the bitmap is set on the UI thread, unless the view has
 * been given another url meanwhile. Decoded bitmaps are kept in memory by url.
 */
public class ImageLoader {

	/**
	 * Static, so every ImageLoader shares one map, and entries are never removed.
	 */
	private static final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let a discarded view drop out of the map without an explicit removal.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "ImageLoader");
					// Daemon threads do not keep the process from exiting while downloads are
					// still pending.
					thread.setDaemon(true);
					return thread;
				}
			});

	public ImageLoader(Context context) {
	}

	/**
	 * stub 1 is the taxi placeholder and 0 the driver's, shown until the picture arrives and
	 * kept when it can't be had.
	 */
	public void DisplayImage(final String url, final Activity activity,
			final ImageView imageView, int stub) {
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stub == 1 ? R.drawable.taxi_defult : R.drawable.driver_defult);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap downloaded = download(url);
				// A failed or undecodable download is not cached, so the next call for that url
				// tries again.
				if (downloaded == null) {
					return;
				}
				cache.put(url, downloaded);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(downloaded);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after 10 seconds, which bounds how long one
			// worker is held by a stalled server.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("ImageLoader", url + ": " + e.toString());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
