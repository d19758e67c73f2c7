/*
 * On the driver-unloaded push broadcast, reads the driverId extra and passes it to
 * unLoadedByDriver on the registering context, which must be a GetDriverLocation; other actions
 * are ignored.
 */
package com.syrelio.broadcastReciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenviRia.GetDriverLocation;
import com.selbeBex.Constant;

public class UnloadedByDriverBroadcast extends BroadcastReceiver {



	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if(action.equals(Constant.PUSH_FROM_DRIVER_UNLOADED)) {

			String driverId=intent.getStringExtra("driverId");
			((GetDriverLocation)context).unLoadedByDriver(driverId);
		}
	}
}
