/*
 * Tracks the device position in static lat/lon that all instances share. startGPS seeds them from
 * the last known network fix, then the GPS fix. It registers one listener with the enabled GPS or
 * network provider and with the best enabled provider. Each accepted fix goes through
 * updateLocation, which stores it and broadcasts it to this app. Because lm and locationListener
 * are static and replaced on each startGPS, stopLocationListening unregisters only the listener
 * from the latest call. run and startGpsThread both just call startGPS on the calling thread.
 */
package com.Cysavik;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.selbeBex.Constant;

public class MyLocation1 implements Runnable {

	/**
	 * Static, so every instance reads the same position; both stay 0.0 until some fix arrives.
	 */
	private static double lat=0.0;
    private static double lon=0.0;
    private Geocoder gc;
    public static LocationManager lm;
    public static LocationListener locationListener;
    private Context myContext;
    private static Location currentLocation;
    protected boolean isRouteDisplayed() {
        return false;
    }

    public MyLocation1(Context ctx)
    {
       myContext=ctx;

    }
    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /**
     * The Double arguments are unboxed, so passing null throws a NullPointerException.
     */
    public void setLatLon(Double lati,Double longi) {
        lat=lati;
        lon=longi;
    }
    public void startGPS()
    {

        lm = (LocationManager)myContext.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new MyLocationListener();
        
        Location loc=null;
        // getLastKnownLocation can throw, for example without location permission; the catch keeps
        // startGPS going so the listener can still be registered.
        try {
			loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (loc!=null)
				{
					lat=loc.getLatitude();
					lon=loc.getLongitude();
				}
				// a GPS fix, when present, overrides the network one
				loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (loc!=null)
				{
					lat=loc.getLatitude();
					lon=loc.getLongitude();
				}
		} 
        catch (Exception e) 
        {
        	e.printStackTrace();
		}
    	
        
      // Fine accuracy, high power and cost allowed; getBestProvider with true considers only
      // enabled providers.
      Criteria criteria = new Criteria();
      criteria.setAccuracy(Criteria.ACCURACY_FINE);
      criteria.setAltitudeRequired(false);
      criteria.setBearingRequired(false);
      criteria.setCostAllowed(true);
      criteria.setPowerRequirement(Criteria.POWER_HIGH);
      String provider = lm.getBestProvider(criteria,true);   
      // GPS is preferred over network. If neither is enabled, no updates are requested and lat/lon
      // keep their seeded values.
      if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
    {

            // minDistance 0 means updates are throttled only by Constant.minTime, not by movement.
            // The calling thread must have a Looper, because this overload delivers callbacks on
            // it.
            lm.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    Constant.minTime,
                    0,
                    locationListener);
            lm.requestLocationUpdates(provider,Constant.minTime,
                    0,
                    locationListener);
            // This may be null when GPS has no cached fix; updateLocation ignores null.
            currentLocation=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            Log.e("GPS provider","GPS provider");
            updateLocation(currentLocation);
    }
    else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
    {
            lm.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    Constant.minTime,
                    0,
                    locationListener);
            lm.requestLocationUpdates(provider,Constant.minTime,
                    0,
                    locationListener);
        currentLocation=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Log.e("network provider","network provider");
        updateLocation(currentLocation);
    }

    }
    public void stopLocationListening() {
        if(lm != null) {
            lm.removeUpdates(locationListener);
        }
    }

    public class MyLocationListener implements LocationListener
    {

        @Override
        public void onLocationChanged(Location loc) {
            // Fixes with no accuracy, or with an accuracy radius of 1000 m or more, are dropped;
            // for example a 1500 m fix changes nothing.
            if(loc.hasAccuracy()) {
                if(loc.getAccuracy() < 1000) {
                    updateLocation(loc);
                }

            }
        }

        @Override
        public void onProviderDisabled(String provider)
        {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    }
   
    // stores the fix and broadcasts it under action "12345"
    private void updateLocation(Location loc) {
        	if(loc!=null)
        	{
                lat=loc.getLatitude();
                lon=loc.getLongitude();
	            try
	            {
                    Intent intent = new Intent();
                    intent.putExtra("lat", lat);
                    intent.putExtra("lon", lon);
                    intent.setAction("12345");
                    // Restricting the broadcast to this package means only this app's receivers
                    // for action "12345" get the lat/lon extras.
                    intent.setPackage(myContext.getPackageName());
                    myContext.sendBroadcast(intent);
                    // lat and lon were already set above, so this stores the same values again.
                    setLatLon(lat,lon);
	            }
	            catch (Exception e) {
					e.printStackTrace();
				}
            
        	}
    }
    /**
     * Runs startGPS on the caller's thread; no thread is started here.
     */
    public void startGpsThread()
	 {
    	 startGPS();
	   }
    @Override
	public void run() {
		
		startGPS();
	
    }
}
