/*
 * Drives a destination search screen in which one text field feeds a shared row list, cityList,
 * that Myadapter renders. On the favourites tab each edit filters stored favourites on the main
 * thread. On the other tab each edit starts a background thread that matches favourites and
 * fetches server predictions into fresh lists, then posts a Message tagged with its lookup number
 * to locationSuggestionHandler. The handler copies those lists into cityList only while that
 * number is still current. A row's button records its position and view before opening the edit
 * screen, and onActivityResult uses them to remove, move or rename that row.
 */
package com.zenviRia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.TormeVan.FlatRateBean;
import com.TormeVan.SaveFavouriteDestination;
import com.lormeren.ServerMethods;
import com.selbeBex.Constant;
import com.torvefen.LocalStoreHelper;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lets the user pick a destination. In the "all" tab it lists favourites matching the typed text,
 * followed by server predictions. In the favourites tab it filters the saved list. Tapping a row
 * returns its address with RESULT_OK. A row's button opens AddToFavouriteDestination with request
 * code Constant.REQUESTCODE_ADDTO_FAVOURITE_DESTINATION.
 */
public class DestinationAddressSuggestion extends ListActivity {
	private EditText autoAddEditText;
	/**
	 * The most recently started lookup thread; the handler interrupts whatever thread this refers
	 * to when any message arrives.
	 */
	private Thread th;
	/**
	 * Empty-list label whose visibility Myadapter's constructor sets, except on the very first
	 * construction.
	 */
	private TextView empty;
	/**
	 * True only on the favourites tab: rows then show the arrow drawable and the edit screen
	 * receives it as "isedit".
	 */
	private boolean isEdit = false;
	/**
	 * Set just before a tab button clears the field, so afterTextChanged skips that one change and
	 * resets the flag instead of filtering or starting a lookup.
	 */
	private boolean isSetText = false;
	/**
	 * Chooses which branch the text watcher takes: local filtering when true, server lookup when
	 * false.
	 */
	private boolean isFromFavourite = false;
	/**
	 * Rows on screen. Myadapter holds this same list, so in-place changes show after
	 * notifyDataSetChanged; filtermessage instead swaps in a new list and a new adapter.
	 */
	private List<SaveFavouriteDestination> cityList = new LinkedList<SaveFavouriteDestination>();
	/**
	 * Point at the latest lookup's own lists; each new lookup assigns fresh ones, so an older
	 * thread keeps filling lists the handler no longer reads.
	 */
	private List<SaveFavouriteDestination> tempcityList = new LinkedList<SaveFavouriteDestination>();
	private List<SaveFavouriteDestination> tempFavouriteList = new LinkedList<SaveFavouriteDestination>();
	private List<FlatRateBean> flatRateList = new LinkedList<FlatRateBean>();
	/**
	 * Lookup threads started since the last interrupt pass; all are interrupted and the list
	 * cleared before the next lookup starts.
	 */
	private List<Thread> listThreads = new LinkedList<Thread>();
	private Myadapter adapter;
	private long time = 0;
	/** Number of the latest lookup: only its answer is shown. Switching tabs ends it. */
	private int lookup = 0;
	private Button allButton, favouriteButton;
	/**
	 * Stays 1 until the first Myadapter is built, so the first construction leaves the empty label
	 * untouched.
	 */
	private int isFORFIRSTTIME = 1;
	/**
	 * Index of the last matched favourite, that is the match count minus one, or 0 with none; sent
	 * to the edit screen and, after a save, replaced by its returned value.
	 */
	private int favouriteListSize = 0;
	private String alertmessage,pickUpLocationAddress;
	private LocalStoreHelper mLocalStoreHelper;
	/**
	 * clickedPostion and clikedButtonView record the row whose button opened the edit screen, so
	 * onActivityResult can update that row and hide its button.
	 */
	private int clickedPostion;
	private View clikedButtonView;
	private String address;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.destinationaddress);

		Button doneButton = (Button) findViewById(R.id.done_button);

		autoAddEditText = (EditText) findViewById(R.id.autocomplete_countryEditText);

		allButton = (Button) findViewById(R.id.button2);
		favouriteButton = (Button) findViewById(R.id.button3);

		empty = (TextView) findViewById(R.id.cheack_empty);
		mLocalStoreHelper = LocalStoreHelper.getInstance(this);
		// getExtras() is null when the starting intent has no extras, so callers must put at least
		// one extra; a missing "pickupLocation" just leaves null.
		pickUpLocationAddress=getIntent().getExtras().getString("pickupLocation");
		flatRateList = mLocalStoreHelper.fetchFlatData();
		// Keep the empty label hidden while nothing has been typed.
		if (String.valueOf(autoAddEditText.getText()).equalsIgnoreCase("")) {
			empty.setVisibility(View.GONE);
		}

		// isFORFIRSTTIME is still 1 here, so this first adapter does not touch the empty label.
		adapter = new Myadapter(DestinationAddressSuggestion.this, cityList);
		setListAdapter(adapter);

		doneButton.setVisibility(View.GONE);

		autoAddEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Favourites tab filters locally on upper-cased text. The other tab matches
				// favourites against the typed text and asks the server with spaces turned into
				// commas, so "main street" becomes "main,street".
				if (isFromFavourite) {
					if (DestinationAddressSuggestion.this.isSetText) {
						DestinationAddressSuggestion.this.isSetText = false;
					} else {
						// Upper-cased because filtermessage compares it with upper-cased
						// addresses.
						filtermessage(s.toString().toUpperCase());
					}
				} else {
					if (DestinationAddressSuggestion.this.isSetText) {
						DestinationAddressSuggestion.this.isSetText = false;
					} else {
						// from is 1 for typing; the lookup method passes it straight to the server
						// call.
						performAutoCompleteAddressSuggestion(
								String.valueOf(s), 1);
					}
				}
			}
		});

		favouriteButton.setOnClickListener(new android.view.View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				allButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.normal_left));
				favouriteButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.right_active));

				// Order matters: isSetText must be set before setText("") so the watcher consumes
				// that change, and raising lookup makes any in-flight answer's number stale so it
				// cannot overwrite the favourites shown here.
				DestinationAddressSuggestion.this.isSetText = true;
				isFromFavourite = true;
				isEdit = true;
				lookup++;

				DestinationAddressSuggestion.this.autoAddEditText.setText("");
				// Refilled in place rather than replaced, so the current adapter, which holds this
				// list, sees the change.
				cityList.clear();
				List<SaveFavouriteDestination> favourites = mLocalStoreHelper
						.fetchFavourtieDestination();
				for (int i = 0; i < favourites.size(); i++) {
					cityList.add(favourites.get(i));
				}
				adapter.notifyDataSetChanged();
			}
		});

		allButton.setOnClickListener(new android.view.View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				favouriteButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.normal_right));
				allButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.active_left));
				// Same ordering as the favourites tab; the list is emptied and stays so until the
				// user types and a lookup answers.
				DestinationAddressSuggestion.this.isSetText = true;
				isEdit = false;
				isFromFavourite = false;
				lookup++;
				DestinationAddressSuggestion.this.autoAddEditText.setText("");
				cityList.clear();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Returns nothing; it rebuilds cityList from the stored favourites. Emptiness is judged on the
	 * field's current text, not on s. With s "MAI", an address "Main St" matches through its
	 * upper-cased form "MAIN ST"; the first, as-is startsWith only matches addresses already in
	 * capitals. A null store result in the non-empty branch leaves the list as it was.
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
			// A new adapter each time, which also refreshes the empty label from the new list's
			// size.
			adapter = new Myadapter(DestinationAddressSuggestion.this, cityList);
			setListAdapter(adapter);
		} else {
			if (tempList != null) {
				for (int i = 0; i < tempList.size(); i++) {
					if (tempList.get(i).getDestinationAddress()
							.startsWith(s)
							|| tempList
									.get(i)
									.getDestinationAddress()
									.toUpperCase()
									.startsWith(s)) {
						filteredlist.add(tempList.get(i));
					}
				}
				// cityList now refers to the filtered list, so later tab clicks clear and refill
				// this list, which the new adapter holds.
				cityList = filteredlist;
				adapter = new Myadapter(DestinationAddressSuggestion.this,
						cityList);
				setListAdapter(adapter);
			}
		}
	}

	/**
	 * Created with the activity, so messages run on the main thread where the adapter may be
	 * touched. Favourites are added before suggestions, so the matched favourites come first. An
	 * "error" message, or the answer of a lookup that a newer one or a tab switch ended, leaves the
	 * list as it was.
	 */
	private Handler locationSuggestionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Interrupts the latest started thread, whichever lookup sent this message.
			th.interrupt();

			// The "sucess" spelling must match what the lookup thread posts. Example: typing "ma"
			// starts lookup 5, then "mai" starts lookup 6; a late answer tagged 5 fails the arg1
			// check and is dropped.
			if (msg.obj.toString().equalsIgnoreCase("sucess")) {
				// Only the latest lookup's answer: favourites first, then suggestions
				if (msg.arg1 == lookup) {
					cityList.clear();
					int i;
					for (i = 0; i < tempFavouriteList.size(); i++) {
						cityList.add(tempFavouriteList.get(i));
					}
					for (i = 0; i < tempcityList.size(); i++) {
						cityList.add(tempcityList.get(i));
					}
					// Records when rows were last refreshed from a lookup.
					time = System.currentTimeMillis();
					adapter.notifyDataSetChanged();
				}
			} else if (msg.obj.toString().equalsIgnoreCase("error")) {
				
			}
		}
	};

	/**
	 * Interrupts all earlier lookup threads before starting a new one for the latest text. Each
	 * lookup fills lists of its own, which the handler shows once it answers. from is passed
	 * unchanged to the server call.
	 */
	private void performAutoCompleteAddressSuggestion(final String city,
			final int from) {
		// Exceptions while interrupting are only logged, so one failure does not stop the new
		// lookup from starting.
		try {
			for (int j = 0; j < listThreads.size(); j++) {
				listThreads.get(j).interrupt();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		listThreads.clear();
		// Each list is stored both in the field the handler reads and in a final local the thread
		// writes, so this thread's results stay in its own lists.
		final List<SaveFavouriteDestination> favourites = tempFavouriteList = new LinkedList<SaveFavouriteDestination>();
		final List<SaveFavouriteDestination> suggestions = tempcityList = new LinkedList<SaveFavouriteDestination>();
		// The number is taken before the thread starts and travels in message.arg1, letting the
		// handler tell this lookup's answer from later ones.
		final int number = ++lookup;

		th = new Thread() {
			public void run() {
				Message message = Message.obtain();
				message.arg1 = number;
				// Flag set when a prediction equals a stored favourite; reset after each skipped
				// prediction.
				int alreadySaved = 0;
				try {

					favourites.clear();

					// Store read happens on this background thread; the whole list is kept for the
					// duplicate check below.
					List<SaveFavouriteDestination> list = mLocalStoreHelper
							.fetchFavourtieDestination();

					// With an empty field no favourites are matched, and favourites stays
					// empty.
					if (!(String.valueOf(autoAddEditText.getText())
							.equalsIgnoreCase(""))) {
						// A favourite matches when its address or its name starts with city,
						// either as typed or with both sides upper-cased; city "ho" matches the
						// name "Home" through "HO".
						for (int i = 0; i < list.size(); i++) {

							if (list.get(i).getDestinationAddress()
									.startsWith(city)
									|| list.get(i).getDestinationAddress()
											.toUpperCase()
											.startsWith(city.toUpperCase())
									|| list.get(i).getName()
											.startsWith(city)
									|| list.get(i).getName().toUpperCase()
											.startsWith(city.toUpperCase())) {
								favourites.add(list.get(i));
							}
						}

						if (favourites.size() > 0) {
							// Example: three matches give 2, no matches give 0, so 0 is ambiguous
							// between none and one.
							favouriteListSize = favourites.size() - 1;
						} else
							favouriteListSize = 0;
					}

					ServerMethods method = new ServerMethods();

					// Spaces become commas before sending; a null response leaves suggestions
					// empty but still posts a success message, so the list shows only matched
					// favourites.
					String response = method
							.testautoCompleteForLocationSuggestion(city.replace(" ", ","), from);
					suggestions.clear();
					if (response != null) {
						// The response must be a JSON object with a "predictions" array of objects
						// with "description"; any missing key throws, is caught below and posts
						// "error", leaving the rows unchanged.
						JSONObject JO = new JSONObject(response);
						JSONArray jsonarray = JO.getJSONArray("predictions");

						// size is the count of all stored favourites, not just the matched ones,
						// so a prediction equal to any saved address or name is skipped.
						int size = list.size(), i;
						for (i = 0; i < jsonarray.length(); i++) {
							String description = jsonarray.getJSONObject(i).getString(
									"description");
							// Skip suggestions already saved as favourites
							for (int j = 0; j < size; j++) {

								if (list.get(j).getDestinationAddress()
										.equalsIgnoreCase(description)
										|| list.get(j).getName()
												.equalsIgnoreCase(description)) {
									alreadySaved = 1;
								}
							}
							// alreadySaved is set by any favourite match and must be reset after
							// each skipped prediction, or the next prediction would be skipped too.
							if (alreadySaved == 0) {
								// Predictions become entries with the description as address, an
								// empty name and zero coordinates.
								SaveFavouriteDestination item = new SaveFavouriteDestination(
										jsonarray.getJSONObject(i).getString(
												"description"), "", 0.0, 0.0, "");
								suggestions.add(item);
							} else {
								alreadySaved = 0;
							}
						}
					}

					message.obj = "sucess";
					locationSuggestionHandler.sendMessage(message);
				} catch (Exception e) {
					message.obj = "error";
					locationSuggestionHandler.sendMessage(message);
					e.printStackTrace();
				}
			}
		};

		// Tracked so the next call can interrupt it.
		listThreads.add(th);
		th.start();
	}

	/**
	 * Wraps the given list by reference, without copying, and sets the empty label from its size
	 * on construction.
	 */
	public class Myadapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private View view;

		private List<SaveFavouriteDestination> list;

		public Myadapter(Context context, List<SaveFavouriteDestination> listvalue) {
			list = listvalue;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (isFORFIRSTTIME == 0) {
				if (list.size() == 0) {
					empty.setVisibility(View.VISIBLE);
				} else {
					empty.setVisibility(View.GONE);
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

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row, so every row gets listeners that capture its own
			// position.
			view = mInflater.inflate(R.layout.inflate_city_row, null, false);

			TextView titleTextview = (TextView) view
					.findViewById(R.id.citytext);
			TextView nameTextview = (TextView) view
					.findViewById(R.id.textView1);
			Button addDestination = (Button) view
					.findViewById(R.id.button1);
			
			titleTextview.setText(list.get(position).getDestinationAddress().toString());
			 nameTextview.setText(list.get(position).getName());

			// Outside the favourites tab the add button is hidden for addresses already saved,
			// then given the add drawable.
			if (isEdit) {
				addDestination.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.arrow_map));
			} else {
				checkForAlreadySave(addDestination, list.get(position)
						.getDestinationAddress());

				addDestination.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.desti_add_selector));
			}

			addDestination.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saved before the edit screen starts; onActivityResult relies on them
					// afterwards.
					clikedButtonView = v;
					clickedPostion = position;

					address = list.get(position)
							.getDestinationAddress();
					Intent intent = new Intent(
							DestinationAddressSuggestion.this,
							AddToFavouriteDestination.class);
					intent.putExtra("fav_desti", address);
					intent.putExtra("isedit", isEdit);
					intent.putExtra("desti_name",
							list.get(position).getName());
					// The favourite's index in the store, where the edit screen renames it
					intent.putExtra("clicked_position", mLocalStoreHelper
							.fetchFavourtieDestination().indexOf(list.get(position)));
					intent.putExtra("save_desti_size", favouriteListSize);
					startActivityForResult(intent, Constant.REQUESTCODE_ADDTO_FAVOURITE_DESTINATION);
				}
			});

			view.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Guard for a list emptied between drawing and tapping.
					if (list == null || list.size() == 0) {
						return;
					}
					Intent intent = new Intent();
					// Only the address is returned; coordinates are not part of this result.
					intent.putExtra("address", list.get(position)
							.getDestinationAddress());

					DestinationAddressSuggestion.this.setResult(RESULT_OK,
							intent);
					DestinationAddressSuggestion.this.finish();
				}
			});

			return view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With RESULT_OK a result intent is expected, since data is read without a null check.
		// "isfrom" 3 removes the row; 1 renames it and moves it to the returned "save_desti_size";
		// any other value renames it in place.
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == Constant.REQUESTCODE_ADDTO_FAVOURITE_DESTINATION && resultCode == RESULT_OK) {

			if(data.getIntExtra("isfrom", 0)==3){
				cityList.remove(clickedPostion);
				adapter.notifyDataSetChanged();

			}else{
				if(data.getIntExtra("isfrom", 0)==1){
					SaveFavouriteDestination item = cityList.get(clickedPostion);
					clikedButtonView.setVisibility(View.GONE);
					favouriteListSize=data.getIntExtra("save_desti_size", 0);
					item.setName(data.getStringExtra("adName"));

					// Example: a suggestion at index 4 saved with "save_desti_size" 2 is removed
					// from 4 and inserted at 2, among the favourites at the top.
					cityList.remove(clickedPostion);
					cityList.add(favouriteListSize, item);
					adapter.notifyDataSetChanged();
					
				}else{
					SaveFavouriteDestination item = cityList.get(clickedPostion);
					clikedButtonView.setVisibility(View.GONE);
					item.setName(data.getStringExtra("adName"));
					
					// Inserting the same item at p and removing the old copy now at p+1 leaves
					// order unchanged: [a,b,c,d] with p 2 becomes [a,b,c,c,d], then [a,b,c,d].
					cityList.add(clickedPostion, item);
					cityList.remove(clickedPostion+1);
					adapter.notifyDataSetChanged();					
				}
			}	
		}
	}

	/**
	 * Compares against every stored favourite, ignoring case; it only ever hides the button and
	 * never shows it again.
	 */
	private void checkForAlreadySave(
			Button button, String destinationAddress) {

		List<SaveFavouriteDestination> dataBaselist = mLocalStoreHelper
				.fetchFavourtieDestination();
		for (int i = 0; i < dataBaselist.size(); i++) {
			if (dataBaselist.get(i).getDestinationAddress()
					.equalsIgnoreCase(destinationAddress)) {
				button.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Only Constant.SHOWDAILOG builds a dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case Constant.SHOWDAILOG:
			dialog = new AlertDialog.Builder(DestinationAddressSuggestion.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(alertmessage)
					.setCancelable(false)
					.setPositiveButton("done",
							new DialogInterface.OnClickListener() {

								// "done" closes the dialog without removeDialog, so a later
								// showDialog reuses this dialog and its old message.
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							})

					.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// removeDialog makes the next showDialog(Constant.SHOWDAILOG) build a
									// new dialog with the current alertmessage.
									dialog.dismiss();
									removeDialog(Constant.SHOWDAILOG);
								}
							}).create();

			break;

		}
		return dialog;

	}

}
