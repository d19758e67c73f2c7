/*
 * Builds one row for a message the user sent: the constructor stores a LayoutInflater, and
 * getRowView inflates the sender layout and fills in its message and time text.
 */
package com.zenviRia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class Sender_Row_View extends View {
	/**
	 * Static, so every instance shares the inflater set by the most recently constructed instance.
	 */
	static LayoutInflater mInflater;
	public Sender_Row_View(Context context)
	{
		super(context);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
		public View getRowView(String mess, String date) {
			
			View view = mInflater.inflate(R.layout.chat_list_view_sender, null, false);
			TextView tv_mess = (TextView) view.findViewById(R.id.tv_sender);
			TextView tv_status = (TextView) view.findViewById(R.id.tv_2time_test);
			tv_mess.setText(mess);
			tv_status.setText(date);
		return view;
		}
			
}
