/*
 * Splash screen that starts two background jobs. A thread polls the location helper until it
 * reports a nonzero latitude, and an AsyncTask fetches and parses app data from the server. On
 * success, after 3 seconds, the app opens MyMap when the stored first-time flag is true. Otherwise
 * it sets the flag and opens GalleryActivity as a tutorial, and onActivityResult moves on to MyMap
 * when that returns RESULT_OK. On failure a toast is shown and the splash stays open.
 */
package com.zenviRia;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.Cynozo.Helper.CurrentLocationHelperClass;
import com.lanbetec.GalleryActivity;
import com.garlania.ParsingClass;
import com.lormeren.ServerMethods;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import java.util.Timer;
import java.util.TimerTask;

public class TaxiSpalashActivity extends Activity {
	
	
	/**
	 * Set only in the branch that schedules the MyMap timer, so onDestroy cancels only that timer.
	 */
	private boolean  isTimerRunning=false;
	private CurrentLocationHelperClass currentloc;
	private double lat=0.0;
	private String sucesscode;
	private Timer timer;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        
        currentloc=new CurrentLocationHelperClass();
        currentloc.getLocationOBj(TaxiSpalashActivity.this).getLat();
		currentloc.getLocationOBj(TaxiSpalashActivity.this).getLon();
		
		// wait in the background until a latitude is available
		Thread addrsThrd = new Thread() {
            public void run() {
            	
				currentloc.getLocationOBj(TaxiSpalashActivity.this).getLat();
				currentloc.getLocationOBj(TaxiSpalashActivity.this).getLon();

                // Busy-waits, re-reading the latitude until it is nonzero; nothing else ends the
                // loop.
                while(lat==0.0){
                      lat=currentloc.getLocationOBj(TaxiSpalashActivity.this).getLat();
                     
                }
                currentloc.getLocationOBj(TaxiSpalashActivity.this).getLat();
        		currentloc.getLocationOBj(TaxiSpalashActivity.this).getLon();
            }
        };

        addrsThrd.start();
        
        
	    mAsynch asynch=new mAsynch();
	    asynch.execute();
	    
     }    
    
    @Override
    protected void onDestroy() {
        if(isTimerRunning)
            timer.cancel();
        
        super.onDestroy();
    }

    
    class mAsynch extends AsyncTask <Void,Void,Void>
	{
		/**
		 * Always assigned in doInBackground and read later in onPostExecute on the UI thread.
		 */
		String message;
		@Override
		protected Void doInBackground(Void... params)  {
			try
			{
			
				String response=new ServerMethods().getAppDatafromServerRequest();
				Log.i("TaxisplashActivity response","Response:"+response);
				if(response != null){
					
					// A null parse result means the data is unusable and is reported as
					// response_error below.
					sucesscode=new ParsingClass(TaxiSpalashActivity.this).doParseAppdata(response);
					Log.v("successcode", "successcode"+sucesscode);
				}
				
				if(sucesscode == null){
					message="response_error";
				}
				else{
					message="success";
				}
				
			}
			catch(Exception e)
			{
				Log.v("exception : ",""+e.toString());
				message="netconnection_error";
				e.printStackTrace();
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(message.equalsIgnoreCase("success")){
				
			
				// if the app is first time launch & show tutorial for first time only
				
				TaxiSharedpreferences mTaxiSharedpreferences=new TaxiSharedpreferences(TaxiSpalashActivity.this);

				// A true flag goes straight to the map. The false branch saves true, so the
				// tutorial appears only while the stored flag is false.
				if(mTaxiSharedpreferences.getIsFirstTime()){
				
					isTimerRunning = true;
		            timer = new Timer();
					
		            timer.schedule(new TimerTask() {

		                @Override
		                public void run() {

							// Runs on the Timer's thread 3000 ms after scheduling, then finishes
							// the splash.
							Intent in=new Intent (TaxiSpalashActivity.this,MyMap.class);
							startActivity(in);
							finish();
		                }
		            }, 3000);
					
				}
				else{
					
					mTaxiSharedpreferences.saveIsFirstTime(true);
					
					
					// Timer for spalsh Screen
					
					timer = new Timer();
					// This timer is not flagged in isTimerRunning, so onDestroy does not cancel
					// it.
					timer.schedule(new TimerTask() {

		                @Override
		                public void run() {
							Intent intent=new Intent(TaxiSpalashActivity.this,GalleryActivity.class);
							intent.putExtra("fromtutorail",true);
	                      	startActivityForResult(intent,1);
		                	
		                }
		            }, 3000);
					
				}
					
			}
			else{
				if(message.equalsIgnoreCase("response_error")){
					Toast.makeText(TaxiSpalashActivity.this, R.string.response_error, Toast.LENGTH_SHORT).show();
				}
				else{
					
					// Any other message value produces no toast.
					if(message.equalsIgnoreCase("netconnection_error")){
						Toast.makeText(TaxiSpalashActivity.this, R.string.interner_warning, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the tutorial launch; a result other than RESULT_OK leaves the splash
        // showing.
        switch (requestCode) {
        case 1:
            if (resultCode == RESULT_OK) {
                Intent intent=new Intent(TaxiSpalashActivity.this,MyMap.class);
                startActivity(intent);
                finish();
            }
            
            break;
            }
        }
}
