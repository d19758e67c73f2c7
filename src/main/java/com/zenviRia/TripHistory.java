/*
 * Shows a customer's past trips in a paged list. Stored rows appear first, then a background
 * thread fetches each page from the server. getTripHistory posts the request and parses the reply,
 * then hands the rows to the UI thread, which appends them to allHistoryList and sorts them into
 * the personal or business list. A Handler message then updates the footer, the three counters and
 * the adapter. Scrolling to the end raises pageNo and fetches the next page while isloadingmore is
 * true. Tapping a row opens TripHistoryDetail, reorder returns the trip as the activity result,
 * and the three tabs swap the adapter's list.
 */
package com.zenviRia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.TormeVan.TripHistoryDetailBean;
import com.Cynozo.Helper.TaxiHelperClass;
import com.garlania.ParsingClass;
import com.lormeren.AppClient;
import com.lormeren.ServerMethods;
import com.torvefen.LocalStoreHelper;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class TripHistory extends ListActivity implements View.OnClickListener {
	private Dialog dialog;
	private Thread historyThread;
	View footerView;
	TextView allTrips;
	TextView personalTrips;
	TextView bussinessTrips;
	TextView noAllTrips;
	TextView noPersonalTrips;
	TextView noBussinessTrips;

	/**
	 * Holds only the most recent page, from the local store or from the last parse; the handler
	 * compares its size with 8 to decide whether more pages may exist.
	 */
	private List<TripHistoryDetailBean> historyList = new LinkedList<TripHistoryDetailBean>();
	/**
	 * Backs the default adapter and grows page by page; locally stored rows placed here are
	 * dropped when the first server page arrives.
	 */
	private List<TripHistoryDetailBean> allHistoryList = new LinkedList<TripHistoryDetailBean>();
	private List<TripHistoryDetailBean> dbHistoryList = new LinkedList<TripHistoryDetailBean>();

	private List<TripHistoryDetailBean> personalHistroyList = new LinkedList<TripHistoryDetailBean>();
	private List<TripHistoryDetailBean> bussinessHistoryList = new LinkedList<TripHistoryDetailBean>();

	private TaxiSharedpreferences mTaxiSharedpreferences;
	private LocalStoreHelper mLocalStoreHelper;
	MyTripHistoryAdapter adapter;
	ListView listview;
	/**
	 * Zero-based page sent to the local store and the server; each scroll to the bottom adds one.
	 */
	int pageNo = 0;
	/**
	 * Gates the scroll listener so that only one page request starts at a time. It is cleared when
	 * a request begins and set again only when a full page of 8 arrives.
	 */
	boolean isloadingmore = true;
	private int isFirstTime = 1;
	/**
	 * Set to 1 while locally stored rows are on screen, so the next server result replaces them
	 * instead of appending after them.
	 */
	private int isLISTFROMDB = 0;

	private ParsingClass parsing;
	/**
	 * Numbers shown in the three tab headers; they are added to on every parsed page and never
	 * reset.
	 */
	int allTripsCounter = 0;
	int personalTripsCounter = 0;
	int bussinessTripsCounter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.triphistory);
		Button backButton = (Button) findViewById(R.id.button1);

		listview = getListView();
		parsing = new ParsingClass(this);
		mTaxiSharedpreferences = new TaxiSharedpreferences(this);
		adapter = new MyTripHistoryAdapter(this, allHistoryList);
		mLocalStoreHelper = LocalStoreHelper.getInstance(this);

		dialog = new ProgressDialog(this);

		allTrips = (TextView) findViewById(R.id.all_trip_histories);
		personalTrips = (TextView) findViewById(R.id.personal_trip_histories);
		bussinessTrips = (TextView) findViewById(R.id.bussiness_trip_histories);

		noAllTrips = (TextView) findViewById(R.id.all_trip_histories_value);
		noPersonalTrips = (TextView) findViewById(R.id.personal_trip_histories_value);
		noBussinessTrips = (TextView) findViewById(R.id.bussiness_trip_histories_value);

		allTrips.setOnClickListener(this);
		personalTrips.setOnClickListener(this);
		bussinessTrips.setOnClickListener(this);

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = mInflater
				.inflate(R.layout.inflate_addmore, null, false);

		listview.addFooterView(footerView);
		// allHistoryList is still empty here, so this branch always runs: the footer starts hidden
		// and paging starts off until a fetch returns 8 rows.
		if (allHistoryList.size() < 8) {
			footerView.setVisibility(View.GONE);
			isloadingmore = false;
		}

		setListAdapter(adapter);

		// show locally stored history first, then refresh from the server
		historyList.clear();
		// Loads the first page from the local store so it can show at once while the server
		// refresh runs.
		dbHistoryList = mLocalStoreHelper.fetchTripHistoryByPageNo(pageNo);
		for (int i = 0; i < dbHistoryList.size(); i++) {
			historyList.add(dbHistoryList.get(i));
		}
		// With stored rows the list fills without a progress dialog; with none, the blocking
		// dialog covers the first fetch.
		if (historyList == null || historyList.size() != 0) {
			isLISTFROMDB = 1;

			for (int i = 0; i < historyList.size(); i++) {
				allHistoryList.add(historyList.get(i));
			}

			if (historyList.size() < 8) {
				footerView.setVisibility(View.GONE);
			} else {
				footerView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			getTripHistory(mTaxiSharedpreferences.getCustomerId(), pageNo);
		} else if (isFirstTime == 1) {
			isFirstTime = 0;
			// Dialog Window
			Disable_user_Intration();
			getTripHistory(mTaxiSharedpreferences.getCustomerId(), pageNo);
		}

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (isloadingmore) {
					// Example: with the first visible position at 10 and 8 rows visible,
					// lastInScreen is 18; if the list holds 18 items, including the footer, the
					// bottom is reached and the next page is requested.
					int lastInScreen = firstVisibleItem + visibleItemCount;
					if (lastInScreen == totalItemCount) {
						pageNo = pageNo + 1;
						Constant.IS_LOADMORE = true;
						getTripHistory(
								mTaxiSharedpreferences.getCustomerId(), pageNo);
					}
				}
			}
		});

	}

	private void getTripHistory(final String customerid, final int pageNumber) {

		// Clears the previous page and blocks further scroll-triggered requests until the handler
		// decides whether more pages exist.
		historyList.clear();
		isloadingmore = false;
		historyThread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message message = Message.obtain();
				try {
					// Both the request and the parse read the pageNo field as it stands when the
					// thread runs, not the pageNumber argument.
					String response = getTripHistoryServer(mTaxiSharedpreferences
							.getCustomerId(), pageNo);
					Log.v("response: ", response);
					if (response != null) {
						historyList = parsing.getTripHistoryDetail(response,
								pageNo);
						Log.v("historylist: ", "" + String.valueOf(historyList));

					}

					// A null from the parser is reported to the handler as a response error.
					if (historyList != null) {
						runOnUiThread(new Runnable() { // the adapter's lists change on the UI thread only
							@Override
							public void run() {
								// The first server result replaces the stored rows; later pages
								// append to what is shown.
								if (isLISTFROMDB == 1) {

									isLISTFROMDB = 0;
									allHistoryList.clear();
								}

								for (int i = 0; i < historyList.size(); i++) {
									allHistoryList.add(historyList.get(i));
									allTripsCounter = allTripsCounter + 1;
									// Every row counts toward all trips. Payment types 1 and 2
									// count as personal and type 3 as business; any other type
									// goes to neither list.
									if (historyList.get(i).getPaymentType().equals("1")
											|| historyList.get(i).getPaymentType()
													.equals("2")) {
										personalTripsCounter = personalTripsCounter + 1;
										personalHistroyList.add(historyList.get(i));
									} else if (historyList.get(i).getPaymentType()
											.equals("3")) {
										bussinessTripsCounter = bussinessTripsCounter + 1;
										bussinessHistoryList.add(historyList.get(i));
									}

								}
							}
						});
						// mHandler runs on the main thread and this message is queued after the
						// Runnable above, so the handler sees the lists already updated.
						message.obj = "success";
						mHandler.sendMessage(message);

					} else {
						message.obj = "response_error";
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					message.obj = "netconnection_error";
					mHandler.sendMessage(message);
					e.printStackTrace();
				} finally {
					// Dismisses the first-load dialog whatever the outcome; when no dialog was
					// shown this does nothing.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		};
		historyThread.start();
	}

	/**
	 * Created along with the activity, so its messages run on the main thread; msg.obj carries one
	 * of three status strings set by the fetch thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.toString().equalsIgnoreCase("success")) {
				// A page of fewer than 8 rows is taken as the last one, so the footer is removed
				// and scrolling stops requesting; a full page turns paging back on.
				if (historyList.size() < 8) {
					listview.removeFooterView(footerView);
					isloadingmore = false;
				} else {
					footerView.setVisibility(View.VISIBLE);
					isloadingmore = true;
				}
				noAllTrips.setText(allTripsCounter + "");
				noPersonalTrips.setText(personalTripsCounter + "");
				noBussinessTrips.setText(bussinessTripsCounter + "");
				adapter.notifyDataSetChanged();

			} else if (msg.obj.toString().equalsIgnoreCase("response_error")) {
				Toast.makeText(TripHistory.this, R.string.response_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj.toString().equalsIgnoreCase(
					"netconnection_error")) {
				Toast.makeText(TripHistory.this, R.string.interner_warning,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Inflates a fresh row for every position without reusing convertView. It reads the list it
	 * was given directly, so changes to that list appear after notifyDataSetChanged.
	 */
	public class MyTripHistoryAdapter extends BaseAdapter {
		private List<TripHistoryDetailBean> mlist;
		private LayoutInflater mInflater;
		private View view;

		public MyTripHistoryAdapter(Context context,
				List<TripHistoryDetailBean> list) {
			mlist = list;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			view = mInflater.inflate(R.layout.inflate_history_list, null,
					false);
			TextView titleTextview = (TextView) view
					.findViewById(R.id.history_pickuptextView);
			TextView destinationTextview = (TextView) view
					.findViewById(R.id.history_destinationtextView);
			TextView dateTextView = (TextView) view
					.findViewById(R.id.history_datetextView);
			TextView fareTextview = (TextView) view
					.findViewById(R.id.fare_textview);
			Button reorderButton = (Button) view.findViewById(R.id.button1);
			Button receiptButton = (Button) view
					.findViewById(R.id.receipt_button);

			titleTextview
					.setText(mlist.get(position).getPickup_location());
			destinationTextview.setText(mlist.get(position)
					.getDropup_location());

			// request_time is treated as UTC and shown in local time.
			String outputTime = new TaxiHelperClass()
					.convertUTCtoLocalDate(mlist.get(position).getRequest_time()
							.toString());
			dateTextView.setText(outputTime);
			fareTextview.setText(mlist.get(position).getFare());
			// Returns the trip's pickup and destination, with their coordinates, to the calling
			// activity and closes the list so the trip can be booked again.
			reorderButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("pickup_key", mlist.get(position)
							.getPickup_location());
					intent.putExtra("destination_add", mlist
							.get(position).getDropup_location());
					intent.putExtra("pickLat", mlist.get(position)
							.getLatitude());
					intent.putExtra("pickLon", mlist.get(position)
							.getLongitude());
					intent.putExtra("destinationLat", mlist
							.get(position).getDestinationLati());
					intent.putExtra("destinationkLon", mlist
							.get(position).getDestinationLongi());
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			receiptButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The receipt request runs on its own thread. The confirmation below shows at
					// once and does not wait for the result; failures are only logged.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								ServerMethods myServerMethods = new ServerMethods();
								myServerMethods
										.sendReceipt(
												"id",
												mlist.get(position)
														.getId(),
												mTaxiSharedpreferences
														.getCustomerId());
							} catch (Exception e) {
								Log.e("Receipt Error",
										"Receipt Error ::: " + e.toString());
								e.printStackTrace();
							}
						}
					}).start();

					AlertDialog.Builder builder = new AlertDialog.Builder(
							TripHistory.this);
					builder.setMessage("Receipt Sent To Your Email.");

					builder.setTitle("Info!");

					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					AlertDialog alert = builder.create();
					alert.show();

				}
			});

			// Opens the detail screen with the trip's driver list, cast to Serializable so it can
			// travel in the Intent, plus the date and locations for its summary row.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TripHistory.this,
							TripHistoryDetail.class);
					intent.putExtra("driverdata",
							(Serializable) mlist.get(position)
									.getDriverlist());
					intent.putExtra("position", position);
					intent.putExtra("date", mlist.get(position)
							.getRequest_time());
					intent.putExtra("pickup", mlist.get(position)
							.getPickup_location());
					intent.putExtra("destination", mlist.get(position)
							.getDropup_location());
					startActivity(intent);
				}
			});
			return view;
		}
	}

	/**
	 * Makes the shared progress dialog non-cancelable and shows it; the fetch thread dismisses it
	 * in its finally block.
	 */
	private void Disable_user_Intration() {
		dialog.setCancelable(false);
		((ProgressDialog) dialog).setMessage("Loading history ...");
		dialog.show();
	}

	/**
	 * Posts customer_id and the page number as parameters and returns the raw response body; any
	 * failure is thrown to the fetch thread, which reports it as a connection error.
	 */
	private String getTripHistoryServer(String id, int pageNumber)
			throws Exception {
		String serverurl = "https://service.example/admin1/webservices/customer-pickup-history.php";
		AppClient mapclient = new AppClient(serverurl);
		mapclient.AddParam("customer_id", id);
		mapclient.AddParam("page", String.valueOf(pageNumber));

		mapclient.execute(Constant.HTTP_REQUEST_TYPE.POST);
		String response = mapclient.getResponse();
		return response;
	}

	/**
	 * Each tab builds a new adapter over its own list. The personal and business lists are filled
	 * only from server pages, so stored rows never appear under those tabs.
	 */
	@Override
	public void onClick(View view) {
		if (view.equals(allTrips)) {
			adapter = new MyTripHistoryAdapter(this, allHistoryList);
			setListAdapter(adapter);
		} else if (view.equals(bussinessTrips)) {
			adapter = new MyTripHistoryAdapter(this, bussinessHistoryList);
			setListAdapter(adapter);
		} else if (view.equals(personalTrips)) {
			Log.v("list", "" + bussinessHistoryList.size());
			adapter = new MyTripHistoryAdapter(this, personalHistroyList);
			setListAdapter(adapter);
		}
	}
}
