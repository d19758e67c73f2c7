/*
 * Polls the supplier up to 300 times, idling the main looper before each poll and sleeping 50 ms
 * between polls (about 15 seconds in all). It returns the first value that is neither null nor
 * Boolean.FALSE, so a Boolean condition waits until it is true; if none comes, it fails the test.
 */
package com.zenviRia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/** Runs the main looper until background work (AsyncTasks, timers, the stub server's answers) gives a value. */
public final class Wait {
	private Wait() {
	}

	public static <T> T until(Supplier<T> value) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting");
	}
}
