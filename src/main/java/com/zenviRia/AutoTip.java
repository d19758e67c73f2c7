/*
 * Lets the user pick a tip percentage and stores it in the shared Constant.TIP string: the 15% and
 * 20% buttons set it at once, while Other reveals a field whose typed value is saved when the
 * screen pauses.
 */
package com.zenviRia;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selbeBex.Constant;

public class AutoTip extends Activity implements View.OnClickListener{
	
	EditText tipEditText;
	Button fifteenPercentButton;
	Button twentyPercentButton;
	Button otherButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_tip);
		
		fifteenPercentButton=(Button)findViewById(R.id.fifteenpercent_button);
		twentyPercentButton=(Button)findViewById(R.id.twentypercent_button);
		otherButton=(Button)findViewById(R.id.others_button);
		tipEditText=(EditText)findViewById(R.id.tipEditText);
		tipEditText.setRawInputType(Configuration.KEYBOARD_12KEY);
		
		fifteenPercentButton.setOnClickListener(this);
		twentyPercentButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);
	}

	/**
	 * Leaving with Other's field shown and filled keeps the typed figure as the tip, as "N%".
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Percent signs and surrounding spaces are dropped first, so " 18% " and "18" both end up
		// as "18%".
		String typed = tipEditText.getText().toString().replace("%", "").trim();
		if (tipEditText.getVisibility() == View.VISIBLE && !typed.equals("")) {
			Constant.TIP = typed + "%";
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.auto_tip, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Presets overwrite TIP and hide the field so onPause will not replace them with a typed
		// value.
		if(v.equals(fifteenPercentButton)){
			Constant.TIP="15%";
			tipEditText.setVisibility(View.GONE);
			
		}
		else if(v.equals(twentyPercentButton)){
			Constant.TIP="20%";
			tipEditText.setVisibility(View.GONE);
		}
		else if(v.equals(otherButton)){
			// Other leaves TIP unchanged here; the typed figure is applied only in onPause.
			tipEditText.setVisibility(View.VISIBLE);
			Log.i("Constant.TIP: ", Constant.TIP);
		}
		
	}

}
