/*
 * Shows up to two of the customer's saved credit cards from the server and lets the user mark one
 * as default, edit either one, add a card or go back. getCards fetches and parses the list on a
 * background thread into the shared cards field. Its UI-thread step then switches between the
 * first-card row, the second-card row, the add-card row and the empty message. The default-card
 * and delete requests put a title and message in shared fields that showAlertDialog reads, and
 * closing that dialog loads the cards again. The click handlers read cards by position, so they
 * rely on a finished load.
 */
package com.zenviRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlania.ParsingClass;
import com.lormeren.ServerMethods;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardOptions extends Activity {

	/**
	 * btnDefFirst/btnDefSecond mark the default card and btnSetDefFirst/btnSetDefSecond make a row
	 * the default; onPostExecute always shows one of each pair and hides the other.
	 */
	Button btnDefFirst, btnDefSecond, btnEditFirst, btnEditSecond, btnAddCard,
			btnBack, btnSetDefFirst, btnSetDefSecond, btnDelFirst,btnDelSecond;
	TextView txtNoCard, txtFirstCard, txtSecondCard;
	RelativeLayout laySecond, layFirst, layEmpty;
	RelativeLayout layAddCard;
	Context con;
	
	TaxiSharedpreferences prefs;
	/**
	 * Holds the cards parsed by the last load and stays null until a fetch succeeds; each object
	 * is read for the "id", "cardnumber" and "isDefault" keys.
	 */
	ArrayList<JSONObject> cards = null;
	
	/**
	 * Updated from cards.size() only when the server returns at least one card.
	 */
	int cardsCount = 0;
	
	/**
	 * Carry a request's outcome from defaultCard or deleteCard to showAlertDialog, which reads
	 * them when it builds the dialog.
	 */
	String msg = "", title = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_options);
		
		con = this;
		// Supplies the customer id sent with the card list and default-card requests.
		prefs = new TaxiSharedpreferences(con);
		layFirst = (RelativeLayout) findViewById(R.id.layoutFirstCardCO);
		laySecond = (RelativeLayout) findViewById(R.id.layoutSecondCardCO);
		layEmpty = (RelativeLayout) findViewById(R.id.layoutEmptyCO);
		layAddCard = (RelativeLayout) findViewById(R.id.layoutAddCardCO);
		
		txtFirstCard = (TextView) findViewById(R.id.txtFirstCardCO);
		txtSecondCard = (TextView) findViewById(R.id.txtSecondCardCO);
		btnSetDefFirst = (Button) findViewById(R.id.btnSetDefFirstCO);
		btnSetDefSecond = (Button) findViewById(R.id.btnSetDefSecondCO);
		txtNoCard = (TextView) findViewById(R.id.txtNoCardCO);
		btnDefFirst = (Button) findViewById(R.id.btnFirstDefaultCO);
		btnDefSecond = (Button) findViewById(R.id.btnSecondDefaultCO);
		btnEditFirst = (Button) findViewById(R.id.btnFirstEditCO);
		btnEditSecond = (Button) findViewById(R.id.btnSecondEditCO);
		btnAddCard = (Button) findViewById(R.id.btnAddCardCO);
		btnBack = (Button) findViewById(R.id.btnBackCO);
		
		// The set-default buttons send the server id of the card at list position 0 or 1, together
		// with the customer id.
		btnSetDefFirst.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					defaultCard(cards.get(0).getString("id"), prefs.getCustomerId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		btnSetDefSecond.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					defaultCard(cards.get(1).getString("id"), prefs.getCustomerId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		btnEditFirst.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Edit opens CreditCardInfo with this card's id under "card_id"; the list is
					// reloaded by onResume when this screen comes back.
					Intent i = new Intent(con, CreditCardInfo.class);
					i.putExtra("card_id", cards.get(0).getString("id"));
					startActivityForResult(i, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		btnEditSecond.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(con, CreditCardInfo.class);
					i.putExtra("card_id", cards.get(1).getString("id"));
					startActivityForResult(i, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		btnAddCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(con, CreditCardInfo.class);
				// Add uses the same screen and key as edit, but passes an empty card_id instead of
				// a real id.
				i.putExtra("card_id", "");
				startActivityForResult(i, 1);
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		getCards();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume so changes made in CreditCardInfo show up here.
		getCards();
	}

	/**
	 * The network call and parsing run in doInBackground, and all view changes run in
	 * onPostExecute on the UI thread.
	 */
	void getCards() {
		try {
			new AsyncTask<Void, Void, Void>() {

				// Set to true only when parsing returns a non-null list; it stays false if the
				// request or the parsing throws, and then the empty layout is shown.
				boolean result = false;

				@Override
				protected Void doInBackground(Void... params) {
					try {
						ServerMethods sm = new ServerMethods();
						String response = sm.getCreditCard(prefs.getCustomerId());

						ParsingClass pc = new ParsingClass();
						// Written on the background thread and read in onPostExecute, which
						// AsyncTask runs only after doInBackground returns.
						cards = pc.getCreditCards(response);
						
						Log.v("Card Options", "Cards REsp received");

						if(cards==null)
							result = false;
						else
							result = true;
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void r) {
					// Rows of an earlier, longer list go; the branches below show this load's cards.
					layFirst.setVisibility(View.GONE);
					laySecond.setVisibility(View.GONE);
					// The add-card row starts visible and is hidden only when two cards are shown,
					// so the screen holds two cards at most.
					layAddCard.setVisibility(View.VISIBLE);
					if (result) {
						try {
							if (cards.size() > 0) {
								cardsCount = cards.size();
								layFirst.setVisibility(View.VISIBLE);
								// show only the last four digits of the card number
								String cardnum = cards.get(0).getString("cardnumber");
								// For example "4111222233334444" has length 16, substring(12, 16)
								// gives "4444", and the text shown is "*******4444".
								cardnum = cardnum.substring((cardnum.length()-4), cardnum.length());
								cardnum = "*******"+cardnum;
								txtFirstCard.setText(cardnum);
								layEmpty.setVisibility(View.GONE);
								// With two or more cards only the first two are shown. If the
								// first card's isDefault is "1", the first row shows the default
								// badge and the second row shows its set-default button; otherwise
								// this is reversed.
								if(cardsCount > 1) {
									if(cards.get(0).getString("isDefault").equals("1")) {
										btnDefFirst.setVisibility(View.VISIBLE);
										btnSetDefFirst.setVisibility(View.GONE);
										btnDefSecond.setVisibility(View.GONE);
										btnSetDefSecond.setVisibility(View.VISIBLE);
									}
									else {
										btnDefFirst.setVisibility(View.GONE);
										btnSetDefFirst.setVisibility(View.VISIBLE);
										btnDefSecond.setVisibility(View.VISIBLE);
										btnSetDefSecond.setVisibility(View.GONE);
									}
									laySecond.setVisibility(View.VISIBLE);
									cardnum = cards.get(1).getString("cardnumber");
									cardnum = cardnum.substring((cardnum.length()-4), cardnum.length());
									cardnum = "*******"+cardnum;
									txtSecondCard.setText(cardnum);
									layAddCard.setVisibility(View.GONE);
								}
								else {
									// With one card the buttons change only when its isDefault is
									// "1"; otherwise they keep the state they already had.
									if(cards.get(0).getString("isDefault").equals("1")) {
										btnDefFirst.setVisibility(View.VISIBLE);
										btnSetDefFirst.setVisibility(View.GONE);
										btnDefSecond.setVisibility(View.GONE);
										btnSetDefSecond.setVisibility(View.VISIBLE);
									}
									layAddCard.setVisibility(View.VISIBLE);
								}
							} else
								layEmpty.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							Log.e("Card Options Exc 2","Set Cards....." + e.toString());
							e.printStackTrace();
						}
					} else {
						// A failed or unparsable load is shown the same way as an empty list.
						layEmpty.setVisibility(View.VISIBLE);
					}
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Card Options Exc 1","Get Cards..... " + e.toString());
		}
	}

	/**
	 * Sends a delete request for the given card id and shows the parsed reply in a dialog whose Ok
	 * button reloads the list.
	 */
	void deleteCard(final String id) {
		try {
			new AsyncTask<Void, Void, Void>() {
				String result = null;

				@Override
				protected Void doInBackground(Void... params) {
					try {
						ServerMethods sm = new ServerMethods();
						String response = sm.deleteCreditCard(id);

						ParsingClass pc = new ParsingClass();
						result = pc.deleteCardResponse(response);
						
						Log.v("Card Options", "Delete Cards REsp: "+ response);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void r) {
					// A non-null parsed reply becomes the message under a "Success" title; a null
					// reply gets a "Failure" title.
					if (result != null) {
						try {
							msg = result;
							title = "Success";
							showAlertDialog(1);
						} catch (Exception e) {
							Log.e("Card Options Exc 3","Def Card....." + e.toString());
							e.printStackTrace();
						}
					} else {
						msg = result;
						title = "Failure";
						showAlertDialog(1);
					}
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Card Options Exc 5","Get Cards..... " + e.toString());
		}
	}
	
	/**
	 * Asks the server to make cardid the default card for customer cusId, then reports the parsed
	 * reply through showAlertDialog.
	 */
	void defaultCard(final String cardid, final String cusId) {
		try {
			new AsyncTask<Void, Void, Void>() {
				String result = null;

				@Override
				protected Void doInBackground(Void... params) {
					try {
						ServerMethods sm = new ServerMethods();
						String response = sm.setDefaultCard(cardid, cusId);
						Log.v("Card Options REs", "default card "+response);
						
						ParsingClass pc = new ParsingClass();
						result = pc.defaultCardResponse(response);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void r) {
					// Like the delete flow: a non-null reply is shown as success and a null one as
					// failure.
					if (result != null) {
						try {
							msg = result;
							title = "Success";
							showAlertDialog(2);
						} catch (Exception e) {
							Log.e("Card Options Exc 3","Def Card....." + e.toString());
							e.printStackTrace();
						}
					} else {
						msg = result;
						title = "Failure";
						showAlertDialog(2);
					}
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Card Options Exc 4","Default Cards..... " + e.toString());
		}
	}
	
	/**
	 * The dialog text comes from the title and msg fields, so the caller sets them first; pressing
	 * Ok dismisses it and calls getCards to show the server's current state.
	 */
	void showAlertDialog(int id) {
		AlertDialog.Builder build = new AlertDialog.Builder(con);
		build.setTitle(title);
		build.setMessage(msg);
		build.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getCards();
					}
				});
		AlertDialog alert = build.create();
		alert.show();
	}

}
