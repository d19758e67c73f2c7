/*
 * Lets the user choose booking options: payment method, taxi type and number of baby seats, each
 * picked in a dialog that writes straight into Constant's static fields. For payment and taxi, the
 * dialog also updates static TextViews on this screen. The taxi list is fetched in the background
 * when the screen opens and stored in the static taxis array, with two fixed entries ahead of the
 * server's types. The taxi dialog reads that array, so it depends on the fetch having finished.
 */
package com.zenviRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormeren.ServerMethods;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class Option extends Activity implements View.OnClickListener{

	private Button backButton;
	private Button doneButton;
	private RelativeLayout selectTaxiButton;
	private RelativeLayout paymentMethodButton;
	private RelativeLayout babySeatButton;
	/**
	 * Static so the static dialog classes can update them. They point at the views of the most
	 * recently created Option.
	 */
	public static TextView taxiTypeTxt;
	public static TextView payMethodTxt;
	private static TaxiSharedpreferences mTaxiSharedpreferences;
	/**
	 * Set only in getTaxisAsync.onPostExecute, and null before then.
	 */
	static String[] taxis; 


	/**
	 * Holds the success field of the credit-card lookup. It stays "0" unless getCreditCardAsync
	 * completes.
	 */
	static String creditCard = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option);
		
		payMethodTxt = (TextView) findViewById(R.id.option_textPay);
		taxiTypeTxt = (TextView) findViewById(R.id.option_textTaxi);
		paymentMethodButton = (RelativeLayout) findViewById(R.id.linearLayout1);
		selectTaxiButton = (RelativeLayout) findViewById(R.id.linearLayout2);
		babySeatButton = (RelativeLayout) findViewById(R.id.linearLayout3);
		backButton = (Button) findViewById(R.id.button1);
		doneButton = (Button) findViewById(R.id.donebutton);
		
		backButton.setOnClickListener(this);
		selectTaxiButton.setOnClickListener(this);
		paymentMethodButton.setOnClickListener(this);
		babySeatButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		
		mTaxiSharedpreferences = new TaxiSharedpreferences(this);
		
		getTaxisAsync taxis = new getTaxisAsync();
		taxis.execute();
		
		
	}

	
	@Override
	public void onClick(View v) {
		if(v.equals(backButton)){
			// Every exit from this screen reports OK.
			setResult(RESULT_OK);
			finish();
		}
		else if(v.equals(paymentMethodButton)){
			PaymentMethodsDialog paymentMethodsDialog = new PaymentMethodsDialog();
			paymentMethodsDialog.show(getFragmentManager(), "");
		}
		else if(v.equals(selectTaxiButton)){
			SelectTaxiDialog selectTaxiDialog = new SelectTaxiDialog();
	        selectTaxiDialog.show(getFragmentManager(), "");
		}
		else if(v.equals(babySeatButton)){
			BabySeatsDialog babySeatsDialog = new BabySeatsDialog();
			babySeatsDialog.show(getFragmentManager(), "");
		}
		else if(v.equals(doneButton)){
			
			setResult(RESULT_OK);
			finish();
		}
	}
	
	
	/**
	 * Reads a response shaped as {"result":[{"type_name":...}, ...]}. With two server types the
	 * array has four entries: All, Sedan/Hybrid, then both names in server order. A type named
	 * exactly Van gets "  (+$8)" appended.
	 */
	public String[] getTaxis() throws Exception{
		ServerMethods serverMethods = new ServerMethods();
		String resString = serverMethods.getTaxis();
		JSONObject jsonObject = new JSONObject(resString);
		int count = jsonObject.getJSONArray("result").length()+2;
		String[] str = new  String[count];
		str[0] = "All";
		str[1] = "Sedan/Hybrid";
		int k = 2;
		Log.v("json obje",""+jsonObject.getJSONArray("result").length());
		JSONArray taxiTypes = jsonObject.getJSONArray("result"); 
        for (int i = 0; i < taxiTypes.length(); i++) { 
        	
        	if(taxiTypes.getJSONObject(i).getString("type_name").equals("Van")){
        		str[k] = taxiTypes.getJSONObject(i).getString("type_name")+"  (+$8)";
        	}
        	else{
        		str[k] = taxiTypes.getJSONObject(i).getString("type_name");
        	}
        	k++;
        }
		return str;
	}

	
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	
	
public static class BabySeatsDialog extends DialogFragment{
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			final EditText babyseats = new EditText(getActivity());
			// Asks for a numeric-style keypad, but the text is stored as entered, without parsing.
			babyseats.setRawInputType(Configuration.KEYBOARD_12KEY);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Number of Baby Seats")
                   .setPositiveButton("Done", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Stored only when Done is pressed. Closing the dialog any other
								// way keeps the previous value.
								Constant.BABY_SEAT = babyseats.getText().toString();
								Log.i("babyseats",Constant.BABY_SEAT);								
							}
						}).setView(babyseats);
			
			return builder.create();
		}
	}

public static class PaymentMethodsDialog extends DialogFragment{
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		final String[] paymentMethods = {"Cash", "Credit card"};
				
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Payment Method")
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
				}
			})
	           .setItems(paymentMethods, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					
					payMethodTxt.setText(paymentMethods[which]);
					// Index 1 is Credit card. PAYMENT_METHOD is the 1-based index, so Cash gives
					// "1" and Credit card gives "2".
					if (which == 1) {
						Constant.ISCREDIT_CARD = 1;
					}
					else {
						Constant.ISCREDIT_CARD = 0;						
					}
					Constant.PAYMENT_METHOD = ""+(which+1);	
					
				}
			});
		
		return builder.create();
	}
}



public static class SelectTaxiDialog extends DialogFragment{

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle("Select Taxi")
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		})
		.setItems(taxis,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						
						// Indices are positional: 0 and 1 are the fixed entries, and 4 is the
						// third server type, treated as the van whatever its name. Any other
						// entry clears IS_VAN_IS_TICKED.
						Constant.IS_VAN_IS_TICKED = 0;
						if(which == 0){
							Constant.taxi_type = "all";
						}
						else if(which == 1){
							Constant.taxi_type = "sh";
						}
						else if(which == 4){
							Constant.IS_VAN_IS_TICKED = 1;
							Constant.taxi_type = "Van";
						}
						else{
							// Other entries use the displayed name itself as the filter. For
							// example, index 2 sends the first server type's name.
							Constant.taxi_type = taxis[which];
						}
						
						// If index 4 is the Van entry, the label keeps the "  (+$8)" suffix from
						// getTaxis while taxi_type is plain Van.
						taxiTypeTxt.setText(taxis[which]);
						
						Log.i("Selected taxi type: ",
								Constant.taxi_type);
					}
				});
		return builder.create();
	}
}
	
	
	/**
	 * Reads the success field of the customer's credit-card lookup into creditCard. Failures are
	 * only logged and leave the old value.
	 */
	class getCreditCardAsync extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ServerMethods serverMethods = new ServerMethods();
				String resString = serverMethods.getCreditCard(mTaxiSharedpreferences.getCustomerId());
				JSONObject jsonObject = new JSONObject(resString);
				creditCard = jsonObject.getString("success");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
	class getTaxisAsync extends AsyncTask<Void, Void, Void>{
		/**
		 * Instance copy filled on the background thread and published to Option.taxis only in
		 * onPostExecute, on the main thread.
		 */
		String[] taxis;
		@Override
		protected Void doInBackground(Void... params) {
			try {
				 taxis  = getTaxis();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// If getTaxis threw, taxis is still null here, and that null replaces any earlier
			// list.
			Option.taxis = taxis;
		}
		
	}
}
