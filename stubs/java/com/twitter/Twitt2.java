// Stand-in for the Twitter sign-in and share screen (sign-in service, not served): says it is not available; Back closes it.
package com.twitter;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class Twitt2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		message.setPadding(32, 32, 32, 32);
		message.setText("Twitter sign-in is not available here.");
		setContentView(message);
	}
}
