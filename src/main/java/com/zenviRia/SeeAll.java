/*
 * Fills a grid with the page drawables through PageAdapter, which gives each cell an ImageView
 * showing the entry of PAGES at that cell's position. Tapping any cell ends the screen at once
 * with a result, so nothing is kept between taps and the index is the whole answer.
 */
package com.zenviRia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * All twelve tutorial pages in a grid. Tapping one returns RESULT_OK with its index in the
 * "position" extra, for GalleryActivity to show that page.
 */
public class SeeAll extends Activity {

	/** The pages in GalleryActivity's order. */
	private static final int[] PAGES = { R.drawable.a, R.drawable.b, R.drawable.c,
			R.drawable.d, R.drawable.e, R.drawable.f, R.drawable.g, R.drawable.h,
			R.drawable.i, R.drawable.j, R.drawable.k, R.drawable.l };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seeall);

		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new PageAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The adapter position is also the index into PAGES, so tapping the fifth cell
				// sends 4 back to the caller.
				intent.putExtra("position", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * getItem and getItemId both return the position, because the click listener needs only the
	 * index.
	 */
	class PageAdapter extends BaseAdapter {

		public int getCount() {
			return PAGES.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view already has its bounds and scale type set, so only a new view is
			// configured. The drawable is set on every call because a recycled view may still show
			// another page.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(SeeAll.this);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			imageView.setImageResource(PAGES[position]);
			return imageView;
		}
	}
}
