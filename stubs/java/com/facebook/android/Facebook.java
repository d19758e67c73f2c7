// Stand-in for the Facebook Android SDK (sign-in service, not served): nobody is ever signed in, so no request goes out.
package com.facebook.android;

import android.os.Bundle;

import java.io.IOException;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
		// Always fails, where the SDK would call the Graph API.
		throw new IOException("Facebook is not available here: nobody is signed in");
	}
}
