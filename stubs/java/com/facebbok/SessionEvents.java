// Stand-in for the Facebook session events (sign-in service, not served): the sign-in result listener.
package com.facebbok;

public class SessionEvents {

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}
}
