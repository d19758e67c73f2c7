/*
 * Serializable holder for a driver's name, id and position, taking coordinates as strings and
 * parsing them into doubles.
 */
package com.zenviRia;

import android.util.Log;

import java.io.Serializable;

public class NewOtherDriver implements Serializable {

	private String name;
	private String driverId;
	/**
	 * Stay 0.0 when the no-argument constructor is used.
	 */
	double latitude = 0.0, longitude = 0.0;

	public NewOtherDriver() {

	}

	public NewOtherDriver(String Name, String driverId, String lati, String longi) {
		super();
		name = Name;
		this.driverId = driverId;
		// If either value fails to parse, both are reset, so lati "12.5" with longi "abc" leaves
		// latitude at 0.0.
		try {

			latitude = Double.valueOf(lati);
			longitude = Double.valueOf(longi);
		} catch (Exception e) {
			latitude = 0.0;
			longitude = 0.0;
			Log.e("Conversion Exc", e.toString());
		}

	}

	public String getName() {
		return name;
	}

	public void setName(String Name) {
		this.name = Name;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public Double getLatitudeOfDriver() {
		return latitude;
	}

	public void setLatitudeOfDriver(String lati) {
		// Null or non-numeric text only logs and keeps the previous value.
		try {
			this.latitude = Double.valueOf(lati);
		} catch (Exception e) {

			Log.e("Conversion Exc", e.toString());
		}
	}

	public Double getLongitudeOfDriver() {
		return longitude;
	}

	public void setLongitudeOfDriver(String longi) {
		try {
			this.longitude = Double.valueOf(longi);
		} catch (Exception e) {
			Log.e("Conversion Exc", e.toString());
		}
	}

}
