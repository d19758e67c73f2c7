// Stand-in for the Facebook sign-in service (not served): signs nobody in and says so.
package com.facebookloginService;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.facebbok.LoginButton;

public class FacebookLoginService {

	private static final FacebookLoginService INSTANCE = new FacebookLoginService();

	private FacebookLoginService() {
	}

	public static FacebookLoginService getInstance(Context context) {
		return INSTANCE;
	}

	public void facebookLogin(Activity activity, LoginButton loginButton) {
		Toast.makeText(activity, "Facebook sign-in is not available here.", Toast.LENGTH_LONG).show();
	}
}
