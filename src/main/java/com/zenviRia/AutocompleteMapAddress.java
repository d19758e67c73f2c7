/*
 * Lets the user pick an address from a list fed by two sources: saved favourite destinations from
 * LocalStoreHelper, and server place predictions fetched on a background thread as the user types.
 * The text watcher sends each edit either to filtermessage on the favourites tab or to
 * performAutoCompleteAddressSuggestion on the all tab. The worker fills its own lists and posts to
 * locationSuggestionHandler, which merges them into cityList on the UI thread. Myadapter draws
 * cityList, and its add button goes through AddToFavouriteDestination, whose result
 * onActivityResult applies to cityList. Done returns the box text as the "address" extra with
 * RESULT_OK.
 */
package com.zenviRia;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.TormeVan.SaveFavouriteDestination;
import com.lormeren.ServerMethods;
import com.torvefen.LocalStoreHelper;
import com.selbeBex.Constant;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutocompleteMapAddress extends ListActivity {

	private EditText autoAddEditText;
	private Button backButton, doneButton, allButton, favouriteButton;
	/**
	 * Starts at 1, and the first Myadapter built sets it to 0. Every later adapter then shows or
	 * hides emptyTextView by its list size.
	 */
	private int isFORFIRSTTIME = 1;
	private TextView emptyTextView;

	/**
	 * Rows on screen, with favourite matches first and then server suggestions. filtermessage
	 * swaps in a new list object together with a new adapter.
	 */
	private List<SaveFavouriteDestination> cityList = new LinkedList<SaveFavouriteDestination>();
	/**
	 * Both fields are reassigned to fresh lists before each worker starts, so they always point at
	 * the newest worker's lists, which the handler reads.
	 */
	private List<SaveFavouriteDestination> tempcityList = new LinkedList<SaveFavouriteDestination>();
	private List<SaveFavouriteDestination> tempFavouriteList = new LinkedList<SaveFavouriteDestination>();
	private LocalStoreHelper mLocalStoreHelper;
	private Thread th;
	private long time = 0;
	private Myadapter adapter;
	/**
	 * Count of matched favourites minus one, so 3 matches give 2, or the value returned by
	 * AddToFavouriteDestination. It is sent as "save_desti_size" and used as the insert index in
	 * onActivityResult.
	 */
	private int favouriteListSize = 0;
	/**
	 * isFromFavourite marks the favourites tab. isSetText is raised before a setText made by the
	 * code, and the next watcher call clears it instead of filtering or searching.
	 */
	private boolean isFromFavourite = false, isSetText = false;
	/**
	 * True on the favourites tab. Rows then show the arrow button, and AddToFavouriteDestination
	 * receives the value as "isedit".
	 */
	private boolean isEdit = false;
	private String address;
	private View clikedButtonView;
	private int clickedPostion;
	/**
	 * Holds at most one worker after each call, because the list is cleared before the new worker
	 * is added.
	 */
	private List<Thread> listThreads = new LinkedList<Thread>();

	/**
	 * Created while the activity is constructed, so messages are handled on the UI thread, where
	 * cityList and the adapter can be changed.
	 */
	private Handler locationSuggestionHandler = new Handler() {
		public void handleMessage(Message msg) {

			th.interrupt();

			if (msg.obj.toString().equalsIgnoreCase("sucess")) {

				// Only the newest worker's results are shown; the fields hold its lists. An older
				// worker's results are dropped.
				if (msg.arg1 == (int) th.getId()) {

					// Cleared and refilled in place, so the adapter bound to this same list sees
					// the change on notifyDataSetChanged.
					cityList.clear();
					for (int i = 0; i < tempFavouriteList.size(); i++) {
						cityList.add(tempFavouriteList.get(i));
					}
					for (int i = 0; i < tempcityList.size(); i++) {
						cityList.add(tempcityList.get(i));
					}
					time = System.currentTimeMillis();
					adapter.notifyDataSetChanged();
				}

			} else if (msg.obj.toString().equalsIgnoreCase("error")) {

			}

		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.autocompletemapaddress);

		doneButton = (Button) findViewById(R.id.done_button);
		autoAddEditText = (EditText) findViewById(R.id.autocomplete_countryEditText);
		backButton = (Button) findViewById(R.id.button1);
		allButton = (Button) findViewById(R.id.button2);
		favouriteButton = (Button) findViewById(R.id.button3);
		emptyTextView = (TextView) findViewById(R.id.empty);
		mLocalStoreHelper = LocalStoreHelper.getInstance(this);

		if (String.valueOf(autoAddEditText.getText()).equalsIgnoreCase("")) {
			emptyTextView.setVisibility(View.GONE);
		}
		// This first adapter leaves emptyTextView as set above (see isFORFIRSTTIME).
		adapter = new Myadapter(AutocompleteMapAddress.this, cityList);
		setListAdapter(adapter);
		doneButton.clearFocus();
		backButton.clearFocus();
		autoAddEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Every edit, whether typed or set by a row tap, triggers a favourites filter or a
			// server search unless isSetText marks it as coming from a tab button.
			public void afterTextChanged(Editable s) {

				if (isFromFavourite) {

					if (isSetText) {

						isSetText = false;

					} else {

						// Upper-cased so filtermessage can also match it against upper-cased
						// addresses.
						filtermessage(s.toString().toUpperCase());

					}

				} else {
					if (isSetText) {

						isSetText = false;

					} else {

						// Spaces become commas in the server query, e.g. "12 Main St" to
						// "12,Main,St". Favourites are prefix-matched against the typed text.
						if (Constant.ISFROM_MAP_IT == 1) {

							performAutoCompleteAddressSuggestion(
									String.valueOf(s), 0);

						} else {

							performAutoCompleteAddressSuggestion(
									String.valueOf(s), 1);
						}

					}
				}
			}
		});

		favouriteButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				allButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.normal_left));
				favouriteButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.right_active));
				// Flags are set before setText("") so the watcher skips that change; the list is
				// then filled with every stored favourite directly.
				isSetText = true;
				isFromFavourite = true;
				isEdit = true;
				autoAddEditText.setText("");
				cityList.clear();

				List<SaveFavouriteDestination> favourites = mLocalStoreHelper
						.fetchFavourtieDestination();

				for (int i = 0; i < favourites.size(); i++) {

					cityList.add(favourites.get(i));

				}
				adapter.notifyDataSetChanged();

			}
		});

		allButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				favouriteButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.normal_right));
				allButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.active_left));
				isSetText = true;
				isEdit = false;
				isFromFavourite = false;
				autoAddEditText.setText("");
				// Switching to all empties the list, and suggestions only come back after the next
				// edit.
				cityList.clear();

				adapter.notifyDataSetChanged();

			}
		});

		doneButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent returnIntent = new Intent();

				returnIntent.putExtra("address",
						String.valueOf(autoAddEditText.getText()));
				setResult(RESULT_OK, returnIntent);
				finish();

			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Rebuilds the favourites list from storage on each call. An empty box shows all favourites.
	 * Otherwise an address is kept when it starts with s as stored or once upper-cased: typing
	 * "ho" gives s "HO", which matches "Home St" only through "HOME ST". Both branches build a new
	 * adapter, which updates emptyTextView for the new list.
	 */
	private void filtermessage(String s) {

		List<SaveFavouriteDestination> tempList = mLocalStoreHelper
				.fetchFavourtieDestination();

		List<SaveFavouriteDestination> filteredlist = new LinkedList<SaveFavouriteDestination>();
		filteredlist.clear();

		if (autoAddEditText.getText().toString().equalsIgnoreCase("")) {

			cityList.clear();
			for (int i = 0; i < tempList.size(); i++) {
				cityList.add(tempList.get(i));
			}
			adapter = new Myadapter(AutocompleteMapAddress.this, cityList);
			setListAdapter(adapter);

		} else {

			if (tempList != null) {
				for (int i = 0; i < tempList.size(); i++) {
					if (tempList.get(i).getDestinationAddress().startsWith(s)) {
						filteredlist.add(tempList.get(i));

					} else if (tempList.get(i).getDestinationAddress()
							.toUpperCase().startsWith(s)) {
						filteredlist.add(tempList.get(i));

					}
				}
				cityList = filteredlist;
				adapter = new Myadapter(AutocompleteMapAddress.this, cityList);
				setListAdapter(adapter);

			}
		}

	}

	/**
	 * Interrupting only sets a flag, so an older worker may still finish and post. Each worker
	 * fills lists of its own, and the handler shows only the newest worker's.
	 */
	private void performAutoCompleteAddressSuggestion(final String city,
			final int from) {
		try {
			for (int i = 0; i < listThreads.size(); i++) {
				listThreads.get(i).interrupt();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		listThreads.clear();
		// The worker captures these locals, while the fields move on with each later call, so an
		// older worker never writes into the lists the handler reads.
		final List<SaveFavouriteDestination> tempFavouriteList = this.tempFavouriteList = new LinkedList<SaveFavouriteDestination>();
		final List<SaveFavouriteDestination> tempcityList = this.tempcityList = new LinkedList<SaveFavouriteDestination>();
		th = new Thread() {
			public void run() {

				Message message = Message.obtain();
				message.arg1 = (int) getId(); // which worker posts
				try {

					// Favourites are matched only while the box is non-empty. Otherwise
					// tempFavouriteList stays empty and favouriteListSize keeps its old value.
					tempFavouriteList.clear();
					// Favourites are fetched once here and reused below to filter the server
					// suggestions.
					List<SaveFavouriteDestination> list = mLocalStoreHelper
							.fetchFavourtieDestination();
					if (!String.valueOf(autoAddEditText.getText())
							.equalsIgnoreCase("")) {
						// A favourite matches by address or by name, each tried as a
						// case-sensitive prefix and then as an upper-cased one. The else-if chain
						// adds it at most once.
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getDestinationAddress()
									.startsWith(city)) {
								tempFavouriteList.add(list.get(i));
							} else if (list.get(i).getDestinationAddress()
									.toUpperCase()
									.startsWith(city.toUpperCase())) {
								tempFavouriteList.add(list.get(i));
							} else if (list.get(i).getName().startsWith(city)) {
								tempFavouriteList.add(list.get(i));
							} else if (list.get(i).getName()
									.toUpperCase().startsWith(city.toUpperCase())) {
								tempFavouriteList.add(list.get(i));
							}
						}

						if (tempFavouriteList.size() > 0) {
							favouriteListSize = tempFavouriteList.size() - 1;
						} else {
							favouriteListSize = 0;
						}
					}
					// from is 0 or 1, as chosen in the text watcher. A null response leaves
					// tempcityList empty but still reports success.
					String response = new ServerMethods()
							.testautoCompleteForLocationSuggestion(city.replace(" ", ","), from);

					tempcityList.clear();
					if (response != null) {
						JSONObject mjsonObject = new JSONObject(response);
						// Expects an object with a "predictions" array whose entries carry
						// "description". A missing key throws, and the worker posts "error".
						JSONArray jsonarray = mjsonObject
								.getJSONArray("predictions");
						int size = list.size();
						// alreadySaved goes back to 0 after each skipped entry, so one match does
						// not hide later suggestions. The check runs against every stored
						// favourite, not only those matched above.
						int alreadySaved = 0;
						for (int i = 0; i < jsonarray.length(); i++) {
							final String description = jsonarray.getJSONObject(i)
									.getString("description");
							// Skip suggestions that are already saved favourites
							for (int j = 0; j < size; j++) {
								if (list.get(j).getDestinationAddress()
										.equalsIgnoreCase(description)) {
									alreadySaved = 1;
								} else if (list.get(j).getName()
										.equalsIgnoreCase(description)) {
									alreadySaved = 1;
								}

							}

							if (alreadySaved == 0) {
								// Only the description comes from the prediction; the other
								// constructor arguments are fixed values.
								SaveFavouriteDestination item = new SaveFavouriteDestination(
										jsonarray.getJSONObject(i).getString(
												"description"), "", 0.0, 0.0, " ");
								tempcityList.add(item);
							} else {
								alreadySaved = 0;
							}
						}

					}
					// The status travels in msg.obj, and the handler compares these exact
					// spellings, ignoring case.
					message.obj = "sucess";
					locationSuggestionHandler.sendMessage(message);

				} catch (Exception e) {

					message.obj = "error";
					locationSuggestionHandler.sendMessage(message);
					e.printStackTrace();
				}
			}

		};
		listThreads.add(th);
		th.start();

	}

	/**
	 * Hides the add button when the address equals a stored favourite's address, ignoring case.
	 * Storage is read once per row. It never shows the button again; getView inflates a fresh row
	 * each time, so a hidden state does not carry over to another row.
	 */
	private void checkForAlreadySave(Button button, String destinationAddress) {

		List<SaveFavouriteDestination> dataBaselist = mLocalStoreHelper
				.fetchFavourtieDestination();
		for (int i = 0; i < dataBaselist.size(); i++) {
			if (dataBaselist.get(i).getDestinationAddress()
					.equalsIgnoreCase(destinationAddress))
				button.setVisibility(View.GONE);
		}
	}

	/**
	 * Draws rows of address and name from the list it was given. It keeps that reference, so
	 * in-place changes to cityList appear after notifyDataSetChanged.
	 */
	public class Myadapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private View view;
		private List<SaveFavouriteDestination> list;

		public Myadapter(Context context,
				List<SaveFavouriteDestination> listvalue) {

			list = listvalue;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (isFORFIRSTTIME == 0) {
				if (list.size() == 0) {
					emptyTextView.setVisibility(View.VISIBLE);
				} else {
					emptyTextView.setVisibility(View.GONE);

				}
			} else {
				isFORFIRSTTIME = 0;
			}
		}

		public int getCount() {

			return list.size();
		}

		public Object getItem(int pos) {

			return list.get(pos);
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// convertView is not reused: every call inflates a new row and attaches both listeners
			// again.
			view = mInflater.inflate(R.layout.inflate_city_row, null, false);
			TextView titleTextview = (TextView) view
					.findViewById(R.id.citytext);
			TextView nameTextview = (TextView) view.findViewById(R.id.textView1);
			final Button addDestination = (Button) view
					.findViewById(R.id.button1);

			titleTextview.setText(list.get(position).getDestinationAddress()
					.toString());
			nameTextview.setText(list.get(position).getName());

			if (isEdit) {
				addDestination.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.arrow_map));
			} else {
				checkForAlreadySave(addDestination, list.get(position)
						.getDestinationAddress());
				addDestination.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.desti_add_selector));
			}

			addDestination.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Kept for onActivityResult, which uses request code
					// Constant.REQUESTCODE_ADDTO_FAVOURITE_DESTINATION.
					clikedButtonView = v;
					clickedPostion = position;
					address = list.get(position).getDestinationAddress();

					Intent intent = new Intent(AutocompleteMapAddress.this,
							AddToFavouriteDestination.class);
					intent.putExtra("fav_desti", address);
					intent.putExtra("isedit", isEdit);
					intent.putExtra("desti_name", list.get(position).getName());
					intent.putExtra("clicked_position", position);
					intent.putExtra("save_desti_size", favouriteListSize);
					startActivityForResult(intent, Constant.REQUESTCODE_ADDTO_FAVOURITE_DESTINATION);

				}
			});

			// Puts the row's address in the box without raising isSetText, so the watcher runs a
			// new filter or search for that text.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list != null) {
						if (list.size() != 0) {
							autoAddEditText.setText(list.get(position)
									.getDestinationAddress());
						}
					}
				}
			});

			return view;
		}

	}

	/**
	 * Applies AddToFavouriteDestination's outcome to the row at clickedPostion according to
	 * "isfrom". Code 3 removes the row. Code 1 names the item, hides its button and moves it to
	 * index "save_desti_size", so a row at 5 with size 2 ends up at 2. Any other code names the
	 * item and keeps its place.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == Constant.REQUESTCODE_ADDTO_FAVOURITE_DESTINATION) {
			if (resultCode == RESULT_OK) {
				if (data.getIntExtra("isfrom", 0) == 3) {
					cityList.remove(clickedPostion);

					adapter.notifyDataSetChanged();

				} else if (data.getIntExtra("isfrom", 0) == 1) {
					SaveFavouriteDestination item = cityList
							.get(clickedPostion);

					clikedButtonView.setVisibility(View.GONE);
					favouriteListSize = data.getIntExtra("save_desti_size", 0);
					item.setName(data.getStringExtra("adName"));

					cityList.remove(clickedPostion);
					cityList.add(favouriteListSize, item);

					adapter.notifyDataSetChanged();

				} else {

					SaveFavouriteDestination item = cityList
							.get(clickedPostion);
					clikedButtonView.setVisibility(View.GONE);

					item.setName(data.getStringExtra("adName"));
					// The add and remove pair leaves the order unchanged: [a,b,X,c] with position
					// 2 becomes [a,b,X,X,c] and then [a,b,X,c]. The rename is already on the
					// shared object.
					cityList.add(clickedPostion, item);
					cityList.remove(clickedPostion + 1);
					adapter.notifyDataSetChanged();
				}
			}
		}

	}
}
