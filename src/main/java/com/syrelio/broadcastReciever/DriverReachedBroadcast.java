/*
 * Calls driverInrange on the registering context, which must be a GetDriverLocation, when the
 * driver-in-range push broadcast arrives; any other action is ignored.
 */
package com.syrelio.broadcastReciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenviRia.GetDriverLocation;
import com.selbeBex.Constant;

public class DriverReachedBroadcast extends BroadcastReceiver {



	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if(action.equals(Constant.PUSH_FOR_DRIVER_IN_RANGE)) {

			((GetDriverLocation)context).driverInrange();
		}
	}
}
