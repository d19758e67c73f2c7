/*
 * Overrides fling handling so that a swipe becomes a single arrow-key press, which moves the
 * selection by exactly one item.
 */
package com.lanbetec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery in which a fling moves exactly one page, towards the side the finger went.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// a swipe to the left shows the next page, as the right arrow key would
		int keyCode = velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		// A velocityX of exactly zero counts as a rightward swipe and goes to the previous page.
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// Returning true without calling super keeps the Gallery's own momentum scrolling from
		// running as well.
		return true;
	}
}
