/*
 * Information menu screen whose rows each start one action: a share dialog (login through
 * FacebookLoginService, or the tweet screen), an about dialog, a feedback email, the tutorial
 * gallery, the store page and the account website. As a Facebook.DialogListener it handles only
 * onComplete. When that callback's bundle is non-empty and has no "post_id", it posts a feed entry
 * through the shared Constant.facebook and shows a toast. The share and about dialogs are both
 * kept in the single shareDialog field, so inner listeners dismiss whichever dialog was opened
 * last.
 */
package com.zenviRia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebbok.LoginButton;
import com.facebbok.SessionEvents;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebookloginService.FacebookLoginService;
import com.lanbetec.GalleryActivity;
import com.selbeBex.Constant;
import com.twitter.Twitt2;

import java.util.List;

public class Information extends Activity implements Facebook.DialogListener{

	/**
	 * Built in code rather than taken from the layout, and handed to the login service when the
	 * user chooses to share.
	 */
	private LoginButton mLoginButton;
	 private Dialog shareDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.information);
		
		Button backButton=(Button)findViewById(R.id.button1);
		RelativeLayout shareLayout=(RelativeLayout)findViewById(R.id.linearLayout4);
		RelativeLayout tutorialLayout=(RelativeLayout)findViewById(R.id.linearLayout5);
		RelativeLayout feedBackLayout=(RelativeLayout)findViewById(R.id.linearLayout3);
		RelativeLayout rateAppLayout=(RelativeLayout)findViewById(R.id.linearLayout2);
		RelativeLayout aboutTaxiLayout=(RelativeLayout)findViewById(R.id.linearLayout1);
		RelativeLayout accountManagementLayout=(RelativeLayout)findViewById(R.id.account_mgmt_linearLayout4);
		
		mLoginButton=new LoginButton(this);
		   
		shareLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A new dialog is built on every tap, replacing the one held in shareDialog.
				shareDialog=new Dialog(Information.this);
				shareDialog.setTitle(R.string.share_app);
				shareDialog.setContentView(R.layout.dialogview);
				
				RelativeLayout FBLayout=(RelativeLayout) shareDialog.findViewById(R.id.dia_linearLayout2);
				RelativeLayout TittreLayout=(RelativeLayout) shareDialog.findViewById(R.id.dia_linearLayout3);
				RelativeLayout cancelLayout=(RelativeLayout) shareDialog.findViewById(R.id.dia_linearLayout4);
				
				
				
				FBLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The dialog is dismissed before login starts; any exception from the
						// login call is swallowed, so a failure leaves the screen as it was.
						shareDialog.dismiss();
						try{
							
							FacebookLoginService.getInstance(Information.this).facebookLogin(Information.this, mLoginButton);
							
						}catch(Exception e)
						{
							
						}
					
						
						
						
					}
				});
				
				TittreLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The shared flag is set before the tweet screen starts, so it is already
						// in place when that screen reads it.
						Constant.isTwitt=true;
						Intent intent=new Intent(Information.this,Twitt2.class);
						startActivity(intent);
					}
				});
				
				
				cancelLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						shareDialog.dismiss();
					}
				});
				
				shareDialog.show();
				
				}
		});
				
	
		aboutTaxiLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				shareDialog=new Dialog(Information.this);
				shareDialog.setTitle(R.string.about_taxi_text);
				// A window feature must be requested before setContentView, which is why this call
				// comes first.
				shareDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
				shareDialog.setContentView(R.layout.abouttaxi);
				Button ok=(Button)shareDialog.findViewById(R.id.button1);
				
				ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						shareDialog.dismiss();
					}
				});
				
				shareDialog.show();
				
				// The left icon is set only after show, once the requested feature is in place on
				// the dialog window.
				shareDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
	
			}
		});
		
		feedBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				sendMail();
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();

			}
		});
		
		tutorialLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(Information.this,GalleryActivity.class);
				intent.putExtra("fromtutorail",false);
				startActivity(intent);

			}
		});
		
		
		// Opens the store listing through ACTION_VIEW, in whichever app handles that address.
		rateAppLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String rateUrlApp="https://play.google.com/store/apps/details?id=com.taxi123Passenger";
				rateYourApp(rateUrlApp);
			
			}
		});
		
		accountManagementLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				getAccountManagement();
				
			}
			
		});
	}
	
	private void getAccountManagement(){
	
		// Opens the account website in whichever app handles ACTION_VIEW for this address.
		Uri uriUrl = Uri.parse("http://www.cab-booking.example/");
	    
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl); 
		startActivity(launchBrowser);
	
	}
	
	private void rateYourApp(String url){
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}
	
	
	/**
	 * Builds a plain-text email to the support address with the subject "feedback" and, when a
	 * matching mail app is found, addresses the intent to it directly.
	 */
	private void sendMail()
	{
		 final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	        emailIntent.setType("text/plain");
	        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@cab-booking.example"});
	        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "feedback");
	        
	        // prefer the Gmail app when it is installed
	        PackageManager pm = getPackageManager();
	        List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);        
	        ResolveInfo best = null;
	        // The loop keeps the last matching entry, not the first; with no match the class name
	        // stays unset and the system picks the handler.
	        for(ResolveInfo info : matches)
	                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
	        if (best != null)
	                emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
	        startActivity(emailIntent);
	}
	
	public void postOnWall()
	{
		Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		
	
		
	}

	/**
	 * Dialog errors and cancellation are ignored, so no message is shown for them.
	 */
	@Override
	public void onFacebookError(FacebookError e) {
		
	}

	@Override
	public void onError(DialogError e) {
		
	}

	@Override
	public void onCancel() {
		
	}

	/**
	 * An empty bundle, or one that already holds "post_id", ends the callback without posting.
	 */
	@Override
	public void onComplete(Bundle values) {
		
		if(values.isEmpty() || values.containsKey("post_id"))
		{
	        return;
		}
        
		try 
		{
			Bundle parameters = new Bundle();
			parameters.putString("message", "");
			parameters.putString("picture", "");
			parameters.putString("caption", "");
			parameters.putString("description", "");
			parameters.putString("name", "Need a cab? Get the app CabBooking");
			parameters.putString("link", "http://www.cab-booking.example");
			parameters.putString("attachment", "attachment");
			// Posts the prepared fields to the user's feed through the shared session in
			// Constant.facebook; the toast below shows only if this call returns without throwing.
			Constant.facebook.request("me/feed", parameters, "POST");
			
			Toast.makeText(Information.this, "Successfully share", Toast.LENGTH_SHORT).show();
			
		} catch (Exception e) {
			// Failures are only printed, so no message reaches the user.
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				 System.out.println(e1.getMessage());  
				
			}
		}
		
	
		 
	}

	/**
	 * Both auth callbacks are empty, so success and failure trigger no action.
	 */
	public class SampleAuthListener implements SessionEvents.AuthListener
	{

		@Override
		public void onAuthFail(String error) {
			
		}

		@Override
		public void onAuthSucceed() {
			
		}
		
	}

}
