/*
 * When the logged-out push broadcast arrives, calls LogoutOtherDevice on the registering context,
 * which must therefore be a MyMap; any other action is ignored.
 */
package com.syrelio.broadcastReciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenviRia.MyMap;
import com.selbeBex.Constant;

public class LoggedOutBroadcast extends BroadcastReceiver {



	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if(action.equals(Constant.PUSH_FROM_LOGGED_OUT)) {

			Log.v("Logged Out", "Logged Out");
			((MyMap)context).LogoutOtherDevice();
		}
	}
}
