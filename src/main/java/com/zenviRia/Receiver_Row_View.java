/*
 * Builds rows for received chat messages: each call inflates a new receiver layout, fills in the
 * message and time, and shows the sender name only when istwoDriver is non-zero.
 */
package com.zenviRia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class Receiver_Row_View extends View {
	/**
	 * The field is static, so every instance shares the inflater set by the most recent
	 * constructor.
	 */
	static LayoutInflater mInflater;

	public Receiver_Row_View(Context context) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getRowView(String message, String time, String name, int istwoDriver) {
		View view  = mInflater.inflate(R.layout.chat_list_view_receiver, null, false);
		TextView tv_name = (TextView) view.findViewById(R.id.sendername_textView);
		TextView tv_mess = (TextView) view.findViewById(R.id.tv_receiver);
		TextView tv_status = (TextView) view.findViewById(R.id.tv_receiver_2time);
		tv_mess.setText(message);
		tv_status.setText(time);
		
		if (istwoDriver == 0) {
			tv_name.setVisibility(View.GONE);
		}
		else {
			tv_name.setVisibility(View.VISIBLE);
			tv_name.setText(name);
		}
		
		return view;
	}
}
