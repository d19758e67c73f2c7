/*
 * Runs a chat screen for the current trip. onResume starts a background thread that polls the
 * server every three seconds, merges each reply into messagelist through ParsingClass and posts
 * the message count from before the poll to messageHandler. On the main thread, getView then
 * builds a row view for each message from that index onward into messageChatViewlist, which
 * MyMessageAdapter shows as it is. The send button runs SendMessage, which posts the typed text
 * through ServerMethods and then calls getView from the count it recorded before sending. The
 * polling thread replaces messagelist and the main thread reads it, and isTHREAD_RUNNING is
 * switched by onResume and onPause.
 */
package com.zenviRia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.TormeVan.MessageDetailBean;
import com.Cynozo.Helper.TaxiHelperClass;
import com.garlania.ParsingClass;
import com.lormeren.AppClient;
import com.lormeren.ServerMethods;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Messageing extends ListActivity {
	/**
	 * Checked at the top of each polling pass, so after onPause clears it the loop ends only once
	 * its current request and sleep are done.
	 */
	private boolean isTHREAD_RUNNING = true;
	private EditText messageEditText;
	/**
	 * Row i in messageChatViewlist is built from message i here, because getView appends one row
	 * per message in list order.
	 */
	private List<MessageDetailBean> messagelist = new LinkedList<MessageDetailBean>();
	/**
	 * Holds finished row views rather than data, so the adapter returns these views directly.
	 */
	private List<View> messageChatViewlist = new ArrayList<View>();
	private MyMessageAdapter mMyMessageAdapter;
	private TaxiSharedpreferences mTaxiSharedpreferences;
	private Runnable runable;
	/**
	 * Volatile so the polling loop sees at once that the main thread has assigned a newer thread
	 * here.
	 */
	private volatile Thread getMessageThread;
	private ParsingClass parsing;
	private String time;
	private String[] array;
	/**
	 * Passed to each receiver row; 0 for one driver, 1 for two, and left at 0 for any other size.
	 */
	private int isMoreThanOne;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messaging);
		Button backButton = (Button) findViewById(R.id.button1);
		Button sendButton = (Button) findViewById(R.id.button2);
		messageEditText = (EditText) findViewById(R.id.etCardNumber);
		TextView chatPersonName = (TextView) findViewById(R.id.textView2);
		mTaxiSharedpreferences = new TaxiSharedpreferences(this);
		parsing = new ParsingClass(this);
		mMyMessageAdapter = new MyMessageAdapter(this, messageChatViewlist);
		setListAdapter(mMyMessageAdapter);
		Constant.ISMESSAGEACTIVITY_INPAUSE = false;
		// With no extra the size is 0, which matches neither branch, so the name view keeps its
		// layout visibility.
		int driverListsize = getIntent().getIntExtra("drver_list_size", 0);
		if (driverListsize == 1) {

			isMoreThanOne = 0;

		} else if (driverListsize == 2) {

			chatPersonName.setVisibility(View.VISIBLE);
			isMoreThanOne = 1;

		}
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!String.valueOf(messageEditText.getText()).equalsIgnoreCase("")) {
					// SendMessage copies the field's text when it is constructed, which is why it
					// must be created before the field is cleared below.
					SendMessage sendmessage = new SendMessage();
					sendmessage.execute();

					messageEditText.setText("");
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same exit path as onBackPressed: clear the flag and return RESULT_OK.
				Constant.IN_MESSAGING_ACTIVITY = false;
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constant.IN_MESSAGING_ACTIVITY = true;
		// onPause clears this flag to end the previous loop, so it must be set again before a new
		// polling thread starts. Every resume starts a fresh thread, and an older one ends
		// at its next pass, as it is no longer getMessageThread.
		isTHREAD_RUNNING = true;
		getAllMessage(mTaxiSharedpreferences.getTaxiBookingRequestId(), "customer",
			mTaxiSharedpreferences.getCustomerId(), "0");
	}

	@Override
	protected void onPause() {
		super.onPause();
		isTHREAD_RUNNING = false;
		Constant.ISMESSAGEACTIVITY_INPAUSE = true;
	}

	@Override
	public void onBackPressed() {
		Constant.IN_MESSAGING_ACTIVITY = false;
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * it runs there for messages sent by the worker threads. The obj is "msg_error", which is
	 * ignored, "netconnection_error", which shows a toast, or a decimal count used as getView's
	 * start index.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!msg.obj.toString().equalsIgnoreCase("msg_error")) {
				if (msg.obj.toString().equalsIgnoreCase("netconnection_error")) {
					Toast.makeText(Messageing.this, R.string.interner_warning, Toast.LENGTH_SHORT).show();
				}
				else {
					Log.v("Messiging activity in handler msg :", msg.obj.toString());
					getView(messagelist, Integer.parseInt(msg.obj.toString()));
				}
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		// Only id 101 builds a dialog, and any other id returns null.
		case 101:
			dialog = new AlertDialog.Builder(Messageing.this).setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name).setMessage("driver not find you.do you still want cab?")
					.setCancelable(false).setPositiveButton("yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					Intent intent = new Intent();
					intent.putExtra("from", 1);
					startActivity(intent);
				}
			}).setNeutralButton("cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent i = new Intent(Messageing.this, RegistrationActivity.class);
					startActivity(i);
				}
			}).create();
		}
		return dialog;
	}

	public void driverCancelTripWithNoshow(String driverName) {
		// showDialog makes the Activity build dialog 101 through onCreateDialog the first time and
		// reuse it after that.
		showDialog(101);
	}

	/**
	 * Adds rows for the messages from index lastsize onward. For example, with 5 messages and
	 * lastsize 3, rows are added for messages 3 and 4. With no new messages nothing changes.
	 */
	private void getView(List<MessageDetailBean> messagelist, int lastsize) {
		// Number of messages with no row yet, for example 7 messages and lastsize 4 give 3.
		int vlaue = messagelist.size() - lastsize;

		if (vlaue > 0) {
			for (int i = lastsize; i < messagelist.size(); i++) {
				// "3" is the sender-type code this screen itself passes when sending, so those
				// messages get sender rows and all others get receiver rows.
				if (messagelist.get(i).getSenderType().equalsIgnoreCase("3")) {
					Sender_Row_View sender_Row_View = new Sender_Row_View(getApplicationContext());
					String localdate=new TaxiHelperClass().convertUTCtoLocalTime(messagelist.get(i).getMessageDate());
					View sender_view = sender_Row_View.getRowView(messagelist.get(i).getMessage(), localdate);
					messageChatViewlist.add(sender_view);
				} else {
					
					Receiver_Row_View receiver_Row_View = new Receiver_Row_View(getApplicationContext());
					String localdate=new TaxiHelperClass().convertUTCtoLocalTime(messagelist.get(i).getMessageDate());
					View receiver_view = receiver_Row_View.getRowView(messagelist.get(i).getMessage(),
							localdate, "", isMoreThanOne);
					messageChatViewlist.add(receiver_view);
				}
			}
			mMyMessageAdapter.notifyDataSetChanged();
			// The selection jumps to the end only when getLastVisiblePosition equals the last
			// message index, for example position 9 for 10 messages.
			if (messagelist.size() - 1 == getListView().getLastVisiblePosition()) {
				getListView().setSelection(messagelist.size() - 1);
			}
		}

	}

	// Polls the server for new chat messages every three seconds while the activity is running.
	private void getAllMessage(final String reqID, final String userType, final String userid, final String stime) {
		this.time = stime;

		// Each call makes a new thread and stores it here, so an older loop fails the identity
		// check on its next pass.
		getMessageThread = new Thread() {

			public void run() {

				while (isTHREAD_RUNNING && getMessageThread == this) {

					// Read before the request so that only messages merged by this poll get rows
					// once the handler passes this count to getView.
					int messageSize = messagelist.size();

					if (messagelist != null && messagelist.size() > 0) {

						// Holds the date of the newest message, or "0" while the list is empty.
						time = messagelist.get(messageSize - 1).getMessageDate();
					} else {
						time = "0";
					}
					Message msg = Message.obtain();

					AppClient client = new AppClient();
					try {
						String result = client.getNewMessageFromServer(
							"https://chat-service.example/admin1/webservices/new_chate_receive.php", "2",
							mTaxiSharedpreferences.getReceiverId(), mTaxiSharedpreferences.getCustomerId(), "3",
							String.valueOf(messageEditText.getText()), mTaxiSharedpreferences.getTripID());
						Log.i("response getmessages: ", result);
						// A null reply leaves the list as it was, so the count sent below makes
						// getView add nothing.
						if (result != null) {
							messagelist = parsing.getMessageDeatil(result, messagelist);
							Log.i("message list", "" + String.valueOf(messagelist));
						}
						if (messagelist == null) {
							msg.obj = "msg_error";
							messageHandler.sendMessage(msg);
						} else {
							msg.obj = messageSize + "";
							Log.v("Messaging Activity: getallmessages message.obj: ", messageSize + "");
							messageHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						msg.obj = "netconnection_error";
						messageHandler.sendMessage(msg);
						e.printStackTrace();
					}

					try {
						// An interrupt only logs here, and the loop keeps going while its
						// condition holds.
						Thread.sleep(3000);
					} catch (InterruptedException exc) {
						exc.printStackTrace();
					}

				}
			}
		};
		getMessageThread.start();
	}

	private void sendMessage(final String reqID, final String userType, final String mesage, final String senderId) {

		// The runnable is posted to messageHandler, so it runs on the main thread, and the helper
		// thread below only prepares its own Looper and loops on it.
		runable = new Runnable() {
			public void run() {
				Message msg = Message.obtain();

				try {
					String response = null;
					Log.v("response", response);
				} catch (Exception e) {
					Log.e("Exeption:", e.getMessage());
					msg.obj = "netconnection_error";
					messageHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		};
		Thread sendMessageThread = new Thread() {
			public void run() {
				Looper.prepare();
				messageHandler.post(runable);
				Looper.loop();
			}
		};
		sendMessageThread.start();
	}

	public class MyMessageAdapter extends BaseAdapter {

		private List<View> mlist;
		private View view;

		public MyMessageAdapter(Context context, List<View> mlist) {

			this.mlist = mlist;
		}

		public int getCount() {
			return mlist.size();
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored because every row is a prebuilt view held in mlist.
			view = mlist.get(position);
			return view;
		}
	}

	class SendMessage extends AsyncTask<Void, Void, String> {
		/**
		 * Set in doInBackground as the message count when the send starts, then used as getView's
		 * start index.
		 */
		int lastsize;
		String text = String.valueOf(messageEditText.getText());

		@Override
		protected String doInBackground(Void... params) {
			// Changed to "" only after the send and both log calls succeed, so any exception
			// leaves this value and onPostExecute shows the network toast.
			String result = "netconnection_error";
			lastsize = messagelist.size();
			Log.v("lastsize: ", lastsize + "");
			try {
				ServerMethods serverMethod = new ServerMethods();
				String response = serverMethod.sendMessageToServer("3", text,
					mTaxiSharedpreferences.getCustomerId(), mTaxiSharedpreferences.getReceiverId(), "2",
					mTaxiSharedpreferences.getTripID());
				Log.v("Messaging Activity: ", response);
				String acceptDriverId = mTaxiSharedpreferences.getAcceptDriverID();
				Log.i("receiver id: ", acceptDriverId);
				result = "";
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.v("Messaging Activity result String: ", result);
			if (!result.equalsIgnoreCase("msg_error")) {
				if (result.equalsIgnoreCase("netconnection_error")) {
					Toast.makeText(Messageing.this, R.string.interner_warning, Toast.LENGTH_SHORT).show();
				} else {
					// This task adds nothing to messagelist itself, so rows appear only for
					// messages the polling thread has merged since lastsize was taken.
					getView(messagelist, lastsize);
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Also set on destroy, so the flag still reads paused once the screen is gone.
		Constant.ISMESSAGEACTIVITY_INPAUSE = true;
		super.onDestroy();
	}

}
