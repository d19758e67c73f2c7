/*
 * Turns the order-accepted broadcast into one call to driverAcceptMyRequest on the registering
 * GetDriverLocation context, passing the driverId extra, and uses a shared-preference flag to let
 * only one broadcast through.
 */
package com.syrelio.broadcastReciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenviRia.GetDriverLocation;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

public class MyorderStatusBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TaxiSharedpreferences maTaxiSharedpreferences = new TaxiSharedpreferences(context);
        String action = intent.getAction();

        if (action.equals("fromOrder")) {
            Log.v("", "in broadcast accept");
            // The flag is cleared before dispatch, so repeat broadcasts are dropped until other
            // code sets it back to true.
            if (maTaxiSharedpreferences.getIsFirstTimeReciever()) {
                maTaxiSharedpreferences.saveIsFirstTimeReciever(false);
                String id = intent.getStringExtra("driverId");
                Log.v("", "in broadcast accept inside if");
                ((GetDriverLocation) context).driverAcceptMyRequest(id);
            }
        }

    }
}
