/*
 * Shows a driver's details taken from the launching intent's extras and lets a logged-in customer
 * add or remove that driver as a favourite. The button's tag holds the current state ("1"
 * favourite, "0" not). A click posts the opposite status to the server on a worker thread while a
 * non-cancelable progress dialog blocks the screen. mHandler then flips the tag and records the
 * change in favouriteChange. Back or the list button calls upadteStatus, which returns that change
 * to the caller as an "isfav" result and finishes.
 */
package com.zenviRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garlania.ParsingClass;
import com.lormeren.AppClient;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import urlToimage.ImageLoader;

public class TaxiDetail extends Activity  {
	private ImageLoader imageloader;
	private Button addOrRemovebutton;
	private ParsingClass parser;
	private String sucesscode;
	private Runnable runable;
	private ProgressDialog dialog;
	/**
	 * 0 means no change on this screen, 1 means the last successful toggle removed the favourite,
	 * and 2 means it added one; upadteStatus reads it.
	 */
	private int favouriteChange;
	private String driverId;
	private TaxiSharedpreferences mTaxiSharedpreferences;
	private Button taxislist;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxidetail);
		
		ImageView taxiThumbnail= (ImageView)findViewById(R.id.imageView1);
		ImageView driverThumbnail= (ImageView)findViewById(R.id.imageView2);
		TextView driverNameTextview=(TextView)findViewById(R.id.drivername_textView);
		TextView mobileTextview=(TextView)findViewById(R.id.textView4);
		RatingBar avrgRating=(RatingBar)findViewById(R.id.your_rating_textview_for_settext);
		TextView taxiTypeTextView=(TextView)findViewById(R.id.taxitype_textView4);
		TextView companyTypeTextView=(TextView)findViewById(R.id.companyname_textView4);
		addOrRemovebutton=(Button)findViewById(R.id.addbutton2);
		taxislist=(Button)findViewById(R.id.button1);
		imageloader=new ImageLoader(this);
		parser=new ParsingClass(this);
		mTaxiSharedpreferences=new TaxiSharedpreferences(this);
		
		
		// The extra is a string, so parseInt throws if it is missing or not numeric; "1" starts
		// the button in remove mode and any other number in add mode.
		if(Integer.parseInt(getIntent().getExtras().getString("favStatus"))==1){
			addOrRemovebutton.setText("Remove from favourite");
			addOrRemovebutton.setTag("1");
		}
		else{
			addOrRemovebutton.setText("Add to favourite");
			addOrRemovebutton.setTag("0");
		}
		
		imageloader.DisplayImage("http://rides.example/"+getIntent().getExtras().getString("taxiurl"),this, taxiThumbnail,1);
		imageloader.DisplayImage("http://rides.example/"+getIntent().getExtras().getString("displaypic"),this, driverThumbnail,0);
		driverNameTextview.setText(getIntent().getExtras().getString("name"));
		mobileTextview.setText(getIntent().getExtras().getString("mobile"));
		taxiTypeTextView.setText(" Cab");
		companyTypeTextView.setText("company");
		// The rating extra is parsed as a float and throws NumberFormatException if it is not
		// numeric.
		avrgRating.setRating(new Float(getIntent().getExtras().getString("rating")));
		driverId=getIntent().getExtras().getString("driverid");
		
		
		taxislist.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	upadteStatus();
		    }
		});
		
		
		addOrRemovebutton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// An empty stored customer id is treated as not logged in, so the login prompt is
		    	// shown and no request is sent.
		    	if(mTaxiSharedpreferences.getCustomerId().equalsIgnoreCase("")){
		    		showDialog(Constant.SHOWDAILOG);
		    	}
		    	else{
		    		// The status sent is the inverse of the tag: tag "1" (currently favourite)
		    		// sends 0 to remove, and anything else sends 1 to add.
		    		if(addOrRemovebutton.getTag().equals("1")){
		    			toFavOrUnfav(mTaxiSharedpreferences.getCustomerId(),driverId,0);
		    		}
		    		else{
		    			toFavOrUnfav(mTaxiSharedpreferences.getCustomerId(),driverId,1);
		    		}
		    	}
		    }
		});
		
		
		
		
	}

	//for dealing with back button
	@Override
    public void onBackPressed() {
		upadteStatus();        
    }
	 @Override
	    protected Dialog onCreateDialog(int id) {

	        Dialog dialog=null;

	        switch (id) {

	        case Constant.SHOWDAILOG:

	            // showDialog caches the created dialog; cancel calls removeDialog so the next
	            // showDialog builds a fresh one.
	            dialog = new AlertDialog.Builder(this)
	            .setIcon(android.R.drawable.ic_dialog_alert)
	            .setTitle(R.string.app_name)
	            .setMessage(R.string.alert_login)
	            .setCancelable(false)
	            .setPositiveButton("done", new DialogInterface.OnClickListener() {

	                public void onClick(DialogInterface dialog, int whichButton) {

	                	Intent intent=new Intent(TaxiDetail.this,LoginActivity.class);
	                    startActivity(intent);
	                }
	            })
	            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

	                public void onClick(DialogInterface dialog, int whichButton) {

	                	dialog.dismiss();
	                	removeDialog(Constant.SHOWDAILOG);
	                }
	            })
	            .create();
	            
	            break;

	        default:
	            break;
	        }
	        return dialog;
	    }
	/**
	 * The request runs off the UI thread, and its outcome reaches mHandler as one of three string
	 * tags, "success", "response_error" or "netconnection_error". The parsed value is left in
	 * sucesscode for the handler to read.
	 */
	private void toFavOrUnfav(final String cutomer,final String driver,final int status){

		runable=new Runnable() {

			@Override
			public void run() {

				Message message=Message.obtain();
				try {

					sucesscode=toFavorUnfavServer(cutomer,driver,status);

					if(sucesscode != null){

						// The raw response is replaced by the parser's result; a null from the
						// parser falls into the response_error branch below.
						sucesscode=parser.getFavUnfav(sucesscode);
					}
					if(sucesscode == null){

						message.obj="response_error";
						mHandler.sendMessage(message);
					}
					else{
						message.obj="success";
						mHandler.sendMessage(message);
					}

				}
				catch (Exception e) {

					message.obj="netconnection_error";
					mHandler.sendMessage(message);

					e.printStackTrace();
				}finally{

					// Runs on every path, including exceptions, so the blocking progress dialog
					// always closes after the message is sent.
					dialog.dismiss();
				}
			}
		};

		// Must run before the thread starts, because the finally block dismisses the dialog field
		// that this call assigns.
		Disable_user_Intration();

		new Thread(runable).start();

	}
	/**
	 * Sends customer_id, dirver_id (spelled as the server receives it) and status as POST
	 * parameters, and returns the response body.
	 */
	private String toFavorUnfavServer(String customerid,String drive,int status) throws Exception{

		String retSRC = null;		

		String url ="https://rides.example/admin1/webservices/customer-favorite-taxi.php";

		AppClient client=new AppClient(url);
		client.AddParam("customer_id",customerid );
		client.AddParam("dirver_id",drive );
		client.AddParam("status", String.valueOf(status));

		client.execute(Constant.HTTP_REQUEST_TYPE.POST);
		retSRC=client.getResponse(); 

		return retSRC;
	}
	private void Disable_user_Intration(){

		dialog=new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("wait...");
		dialog.show();

	}
	/**
	 * Maps favouriteChange 1 to isfav 0 and 2 to isfav 1. With 0 no result is set, so the caller
	 * receives the default RESULT_CANCELED.
	 */
	private void upadteStatus(){

		if(favouriteChange==1){
			Intent intent=new Intent();
			intent.putExtra("isfav",0);
            setResult(RESULT_OK,intent);
		}
		else{
			if(favouriteChange==2){
				Intent intent=new Intent();
				intent.putExtra("isfav",1);
	            setResult(RESULT_OK,intent);
			}
		}
		finish();
	}
	private Handler mHandler=new Handler(){

		public void handleMessage(Message msg) {

			if(msg.obj.toString().equalsIgnoreCase("success")){

				// Only a parsed value of 1 updates the button; any other number leaves the state
				// unchanged, and a non-numeric value throws here.
				if(Integer.parseInt(sucesscode.trim())==1){

					// Flips the state, for example from tag "1" to "0" with favouriteChange set to
					// 1, so the next click sends the opposite status.
					if(addOrRemovebutton.getTag().equals("1")){
					
						addOrRemovebutton.setText("Add to favourite");
						addOrRemovebutton.setTag("0");
						favouriteChange=1;
					}
					else{
						
						addOrRemovebutton.setText("Remove from favourite");
						addOrRemovebutton.setTag("1");
						favouriteChange=2;
					}

				}


			}
			else{

				if(msg.obj.toString().equalsIgnoreCase("response_error")){

					Toast.makeText(TaxiDetail.this, R.string.response_error, Toast.LENGTH_SHORT).show();

				}else{
					if(msg.obj.toString().equalsIgnoreCase("netconnection_error")){

						Toast.makeText(TaxiDetail.this, R.string.interner_warning, Toast.LENGTH_SHORT).show();

					}
				}
			}
		}
	};


	}
