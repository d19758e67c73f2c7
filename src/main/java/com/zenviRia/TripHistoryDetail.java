/*
 * Shows the drivers recorded for one trip, followed by a summary row with the trip's pickup,
 * destination and local request time. The driver list, locations and date come from the Intent
 * extras set by TripHistory. One empty bean is appended so the adapter has a position for the
 * summary row, which it detects as the last position. Driver rows show name, cab type and number,
 * rating, review and a photo loaded by ImageLoader.
 */
package com.zenviRia;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.TormeVan.HistoryDriverDetailBean;
import com.Cynozo.Helper.TaxiHelperClass;

import java.util.LinkedList;
import java.util.List;

import urlToimage.ImageLoader;

public class TripHistoryDetail extends ListActivity{
	private List<HistoryDriverDetailBean> wholeList;
	private String pickup;
	private String destination;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.triphistory_detail);
		Button backButton = (Button) findViewById(R.id.button1);
		List<HistoryDriverDetailBean> driverDetailList = new LinkedList<HistoryDriverDetailBean>();
		Bundle bundle = getIntent().getExtras();
		pickup = bundle.getString("pickup");
		destination = bundle.getString("destination");
		date = bundle.getString("date");

		// The list arrives through getSerializable with an unchecked cast; the placeholder below
		// is added to this same object.
		wholeList = (List<HistoryDriverDetailBean>) bundle
				.getSerializable("driverdata");

		// placeholder for the last row, which shows the trip itself
		HistoryDriverDetailBean fakeItem = new HistoryDriverDetailBean("", "",
				"", "", "", "", "", "", "", "");
		// The size becomes one more than the number of drivers: two drivers give three rows.
		wholeList.add(fakeItem);

		MyDrievHistoryAdapter adapter = new MyDrievHistoryAdapter(this,
				wholeList);
		setListAdapter(adapter);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public class MyDrievHistoryAdapter extends BaseAdapter {
		private List<HistoryDriverDetailBean> mlist;
		private LayoutInflater mInflater;
		private View view;
		/**
		 * One loader per adapter, used to fetch each driver's photo into its row.
		 */
		private ImageLoader	limageloader;

		public MyDrievHistoryAdapter(Context context,
				List<HistoryDriverDetailBean> list) {
			mlist = list;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			limageloader = new ImageLoader(context);
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The last position is the summary row. With two drivers and the placeholder, position
			// 2 takes this branch and positions 0 and 1 show drivers; the placeholder's own empty
			// fields are never read.
			if ((mlist.size() - 1) == position) {
				view = mInflater.inflate(R.layout.inflate_trip_detail, null,
						false);
				TextView pickupTextview = (TextView) view
						.findViewById(R.id.his_det_pickuptextView1);
				TextView destinatTextview = (TextView) view
						.findViewById(R.id.his_dat_destinat_textView7);
				TextView dateTextview = (TextView) view
						.findViewById(R.id.textView3);

				pickupTextview.setText(pickup);
				destinatTextview.setText(destination);
				dateTextview.setText(new TaxiHelperClass()
						.convertUTCtoLocalDate(date));

			} else {
				view = mInflater.inflate(R.layout.inflate_triphistory_detail,
						null, false);
				TextView nameTextview = (TextView) view
						.findViewById(R.id.his_det_nametextView1);
				TextView cabnameTextview = (TextView) view
						.findViewById(R.id.his_det_cabname);
				TextView cabNumberTextView = (TextView) view
						.findViewById(R.id.his_dat_cabnumtextView);
				TextView feedbackTextView = (TextView) view
						.findViewById(R.id.textView7);
				ImageView profilePic = (ImageView) view.findViewById(R.id.imageView1);
				RatingBar rating = (RatingBar) view.findViewById(R.id.ratingBar1);
				nameTextview.setText(mlist.get(position).getFirst_name() + " "
						+ mlist.get(position).getLast_name());
				cabnameTextview.setText(mlist.get(position).getTaxi_type());
				cabNumberTextView.setText(mlist.get(position).getTaxi_number());

				// An empty rating shows zero stars; any other value must parse as a float.
				String rat = mlist.get(position).getYour_rating();
				if(rat.equalsIgnoreCase(""))
					rating.setRating(new Float("0"));
				else
					rating.setRating(new Float(rat));
				
				feedbackTextView.setText(mlist.get(position).getReview());
				
				// The photo path from the bean is appended to a fixed host and loaded into
				// profilePic.
				limageloader.DisplayImage("http://service.example/" + mlist.get(position).getPhoto_small(),
						TripHistoryDetail.this, profilePic, 0);

			}
			return view;
		}
	}

}
