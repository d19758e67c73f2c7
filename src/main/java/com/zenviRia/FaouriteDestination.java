/*
 * Shows the stored favourites, keeping a full copy in faVDestinationList that row positions are
 * measured against. Each keystroke rebuilds the adapter from a fresh store read filtered by
 * prefix, and the adapter keeps its own copy of whichever list it receives. Tapping a row returns
 * that favourite's details and finishes. The row button records the row's index in the full list
 * and opens the edit screen. onActivityResult then removes or renames that entry.
 */
package com.zenviRia;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.TormeVan.SaveFavouriteDestination;
import com.selbeBex.Constant;
import com.torvefen.LocalStoreHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Lists saved favourites, filtered by a typed prefix. Tapping a row returns latitude, longitude,
 * address and zipcode with RESULT_OK. The row button opens AddToFavouriteDestination for editing
 * with request code Constant.REQUESTCODE_ADDTO_FAVOURITE_DESTINATION.
 */
public class FaouriteDestination extends ListActivity {
	private MyFavouiteDestinationadapter adapter;
	private EditText sechDesti;
	/**
	 * Full copy of the store taken in onCreate; clickedposition indexes into this list, not into
	 * the possibly filtered adapter list.
	 */
	private List<SaveFavouriteDestination> faVDestinationList = new LinkedList<SaveFavouriteDestination>();
	private LocalStoreHelper mLocalStoreHelper;
	private int clickedposition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.favouritedestination);

		// Closes without setResult, so the caller receives RESULT_CANCELED.
		Button cancelButon = (Button) findViewById(R.id.done_button);

		sechDesti = (EditText) findViewById(R.id.etCardNumber);

		mLocalStoreHelper = LocalStoreHelper.getInstance(this);

		cancelButon.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				doHideKeyBoard();
				FaouriteDestination.this.finish();
			}
		});

		faVDestinationList.clear();

		List<SaveFavouriteDestination> tempList = mLocalStoreHelper
				.fetchFavourtieDestination();

		for (int i = 0; i < tempList.size(); i++) {
			faVDestinationList.add(tempList.get(i));
		}

		// The adapter copies the list it is given, so later changes to faVDestinationList only
		// show after a rebuild.
		adapter = new MyFavouiteDestinationadapter(this, faVDestinationList);
		setListAdapter(adapter);

		sechDesti.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters on every change, before afterTextChanged, using upper-cased text.
				FaouriteDestination.this.filtermessage(s.toString()
						.toUpperCase());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

	}

	/**
	 * Empty field shows every stored favourite; otherwise rows whose address starts with s as-is
	 * or upper-cased. Example: typing "wo" passes "WO", and "Work Lane" matches as "WORK LANE". A
	 * null store result in the non-empty branch leaves the current adapter in place.
	 */
	private void filtermessage(String s) {
		List<SaveFavouriteDestination> tempList = mLocalStoreHelper
				.fetchFavourtieDestination();
		List<SaveFavouriteDestination> filteredlist = new LinkedList<SaveFavouriteDestination>();
		filteredlist.clear();

		if (!sechDesti.getText().toString().equalsIgnoreCase("")) {
			if (tempList != null) {
				for (int i = 0; i < tempList.size(); i++) {
					if (tempList.get(i).getDestinationAddress().startsWith(s)
							|| tempList.get(i).getDestinationAddress()
									.toUpperCase().startsWith(s)) {
						filteredlist.add(tempList.get(i));
					}
				}
				adapter = new MyFavouiteDestinationadapter(
						FaouriteDestination.this, filteredlist);
				setListAdapter(adapter);
			}
		} else {
			adapter = new MyFavouiteDestinationadapter(
					FaouriteDestination.this, tempList);
			setListAdapter(adapter);
		}
	}

	/**
	 * Holds a copy of the item references it receives, not the caller's list itself.
	 */
	public class MyFavouiteDestinationadapter extends BaseAdapter {

		private List<SaveFavouriteDestination> list = new LinkedList<SaveFavouriteDestination>();
		private LayoutInflater mInflater;
		View view;

		public MyFavouiteDestinationadapter(Context context,
				List<SaveFavouriteDestination> listvalue) {

			list.clear();
			for (int i = 0; i < listvalue.size(); i++) {
				list.add(listvalue.get(i));
			}

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

			// A fresh row per call, so each listener captures its own position.
			view = mInflater.inflate(R.layout.inflate_fav_desti, null, false);
			TextView titleTextview = (TextView) view
					.findViewById(R.id.citytext);

			TextView favdesTextview = (TextView) view
					.findViewById(R.id.textView1);
			
			Button favDetail = (Button) view.findViewById(R.id.button1);

			titleTextview.setText(list.get(position).getDestinationAddress());
			favdesTextview.setText(list.get(position).getName());

			favDetail.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row's index in the whole list, which the edit screen and
					// onActivityResult apply it to, also when a typed prefix filters the rows.
					clickedposition = faVDestinationList.indexOf(list.get(position));

					String address = list.get(position).getDestinationAddress();

					Intent intent = new Intent(FaouriteDestination.this,
							AddToFavouriteDestination.class);
					intent.putExtra("fav_desti", address);
					intent.putExtra("isedit", true);
					intent.putExtra("desti_name", list.get(position).getName());
					intent.putExtra("clicked_position", clickedposition);
					// Always 0 here, unlike the search screen.
					intent.putExtra("save_desti_size", 0);

					startActivityForResult(intent, Constant.REQUESTCODE_ADDTO_FAVOURITE_DESTINATION);
				}
			});

			view.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns coordinates, address and zipcode of the tapped favourite, hides the
					// keyboard, then finishes.
					Intent intent = new Intent();
					intent.putExtra("latitude", list.get(position)
							.getLatitude());
					intent.putExtra("longitude", list.get(position)
							.getLongitude());
					intent.putExtra("address", list.get(position)
							.getDestinationAddress());
					intent.putExtra("zipcode", list.get(position)
							.getZipcode());
					FaouriteDestination.this.setResult(RESULT_OK, intent);
					FaouriteDestination.this.doHideKeyBoard();
					FaouriteDestination.this.finish();
				}
			});

			return view;
		}

	}

	/**
	 * Hides the soft keyboard attached to the search field's window.
	 */
	private void doHideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sechDesti.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constant.REQUESTCODE_ADDTO_FAVOURITE_DESTINATION && resultCode == RESULT_OK) {
			// Removal rebuilds the adapter, still filtered by the typed prefix, because it holds
			// its own copy of the list.
			if (data.getIntExtra("isfrom", 0) == 3) {
				faVDestinationList.remove(clickedposition);
				filtermessage(sechDesti.getText().toString().toUpperCase());
				adapter.notifyDataSetChanged();

			} else if (data.getIntExtra("isfrom", 0) == 1) {

			} else {
				// setName changes the stored item object; the add-then-remove pair that follows
				// leaves the list in the same order.
				SaveFavouriteDestination item = faVDestinationList
						.get(clickedposition);
				item.setName(data.getStringExtra("adName"));

				faVDestinationList.add(clickedposition, item);
				faVDestinationList.remove(clickedposition + 1);
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Keyboard is hidden before the activity is torn down.
		doHideKeyBoard();
		super.onDestroy();
	}
}
