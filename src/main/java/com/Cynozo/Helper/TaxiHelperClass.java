/*
 * Geographic and time helpers for the taxi screens. It works out straight-line distance between
 * coordinates and a map zoom level for a span, converts server timestamps to local display
 * strings, and fetches a driving Route between two GeoPoints by building a directions query URL
 * and handing it to GoogleParser.
 */
package com.Cynozo.Helper;

import com.google.android.maps.GeoPoint;
import com.path.GoogleParser;
import com.path.Parser;
import com.path.Route;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TaxiHelperClass {

	private Thread chageAddresstoGeoThread;
	/**
	 * Rounds half-up to Rpl decimal places by scaling by 10^Rpl; for example Round(2.34567, 2)
	 * scales to 234.567, rounds to 235 and returns 2.35.
	 */
	public double Round(double Rval, int Rpl) {
		double p = Math.pow(10, Rpl);
		Rval = Rval * p;
		double tmp = Math.round(Rval);
		return tmp / p;
	}
	
	double ToRadians(double degrees) 
	{
	    double radians = Math.PI * degrees / 180;
	    return radians;
	}
	
	// haversine distance in meters
	public double DirectDistance(double origLat, double origLng, double DestLat, double DestLng) 
	{
	    // Earth radius in miles, so Distance comes out in miles until it is multiplied by 1609.
	    double Radius = 3958.75; 

	    double dLat = ToRadians(DestLat-origLat);
	    double dLng = ToRadians(DestLng-origLng);
	    double sindLat = Math.sin(dLat / 2);
	    double sindLng = Math.sin(dLng / 2);
	    double va1 = sindLat * sindLat + Math.cos(ToRadians(origLat)) * Math.cos(ToRadians(DestLat)) * sindLng * sindLng;
	    double va2 = 2 * Math.atan2(Math.sqrt(va1), Math.sqrt(1-va1));
	    double Distance = Radius * va2;
	    //To convert miles to meter multiplied by 1609
	    return Round(((Distance * 1609)), 2);
	}
	
	/**
	 * Picks the zoom at which the span roughly fills the view: log2(40075 / distance) + 1, rounded
	 * and clamped to 1–21. For example, distance 10 gives log2(4007.5) ≈ 11.97, plus 1 is 12.97,
	 * so the zoom is 13.
	 */
	public byte zoomLevel(double distance){
		double E = 40075;// equatorial circumference
		System.out.println("Astrologyresult: "+(Math.log(E / distance) / Math.log(2d) + 1d));
		byte zoom =  (byte) Math.round(Math.log(E / distance) / Math.log(2d) + 1d);
		if (zoom > 21)zoom = 21;
		if (zoom < 1)zoom = 1;
		return zoom;
	} 

	/**
	 * Reads date1 as "yyyy-MM-dd HH:mm:ss" in the default zone, then shifts it by the zone and DST
	 * offsets in effect now, not at the parsed date, and formats it as "HH:mm, dd MMM". A time of
	 * 10:00:00 with a +05:30 offset and no DST gives 15:30. An unparseable string yields "".
	 */
	public String convertUTCtoLocalDate(String date1)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		String currentTime = "";

		Calendar cal = Calendar.getInstance();
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(Calendar.DST_OFFSET);
		
		
		try 
		{			
			Date convertedDate = dateFormat.parse(date1);

			cal.setTime(convertedDate);
			cal.add(Calendar.MILLISECOND, (zoneOffset + dstOffset));

			String strDateFormat = "HH:mm, dd MMM";
			SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
			currentTime = sdf.format(cal.getTime());

		} catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		return currentTime;
	}
	
	/**
	 * Same parse and shift as convertUTCtoLocalDate, but the output is a 12-hour time with an
	 * AM/PM marker: 10:00:00 shifted by +05:30 gives "03:30 PM". It returns "" on a
	 * ParseException.
	 */
	public String convertUTCtoLocalTime(String date1)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		String currentTime = "";

		Calendar cal = Calendar.getInstance();
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(Calendar.DST_OFFSET);
		
		
		try 
		{			
			Date convertedDate = dateFormat.parse(date1);

			cal.setTime(convertedDate);
			cal.add(Calendar.MILLISECOND, (zoneOffset + dstOffset));

			String strDateFormat = "hh:mm a";
			SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
			currentTime = sdf.format(cal.getTime());

		} catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		return currentTime;
	}
	
	private static final String US_API = "http://maps.google.com/maps/api/directions/json?";
	
	/**
	 * GeoPoint stores microdegrees, so each coordinate is divided by 1E6, for example 12345678
	 * becomes 12.345678. The query asks for driving mode, and GoogleParser turns the URL's
	 * response into the returned Route.
	 */
	public Route directions(final GeoPoint start, final GeoPoint dest) {
		 StringBuffer sBuf = new StringBuffer(US_API);
		 sBuf.append("origin="); 
		 sBuf.append(start.getLatitudeE6() / 1E6);
		 sBuf.append(',');
		 sBuf.append(start.getLongitudeE6() / 1E6);
		 sBuf.append("&destination=");
		 sBuf.append(dest.getLatitudeE6() / 1E6);
		 sBuf.append(',');
		 sBuf.append(dest.getLongitudeE6() / 1E6);
		 sBuf.append("&sensor=true&mode=driving");

		 Parser parser;

		 parser = new GoogleParser(sBuf.toString());
		 Route r = parser.parse();
		 
		 return r;
	}
	
	
	 
}
