/*
 * Relays a driver-crash push broadcast to the registering context, which must be a
 * GetDriverLocation, by calling driverCrashed; broadcasts with any other action are ignored.
 */
package com.syrelio.broadcastReciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenviRia.GetDriverLocation;
import com.selbeBex.Constant;

public class DriverCrashedBroadcast extends BroadcastReceiver {



	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if(action.equals(Constant.PUSH_FROM_DRIVER_CRASH)) {

			Log.v("crashed","crashed2");
			((GetDriverLocation)context).driverCrashed();

		}
	}
}
