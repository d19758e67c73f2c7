/*
 * On the driver cancel-with-no-show push broadcast, passes the driverId extra to
 * driverCancelTripWithNoshow on the registering GetDriverLocation context.
 */
package com.syrelio.broadcastReciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenviRia.GetDriverLocation;
import com.selbeBex.Constant;

public class MyDriverCancelNoShowBroadcast extends BroadcastReceiver {

	/**
	 * Overwritten by each matching broadcast before it is passed on.
	 */
	private String noShowDriverID;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		
		if(action.equals(Constant.PUSH_FROM_DRIVER_CANCEL_NO_SHOW)) {

			noShowDriverID = intent.getStringExtra("driverId");
			((GetDriverLocation)context).driverCancelTripWithNoshow(noShowDriverID);
		}
	}
}
