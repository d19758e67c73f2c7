/*
 * Stores one favourite place for the customer: the address text, a label, a position and a zip
 * code. Only the label can change after construction; every other field is fixed.
 */
package com.TormeVan;

/**
 * A favourite destination kept in the local store: its address, the name the customer gave it,
 * its position and zip code.
 */
public class SaveFavouriteDestination {

	private String destinationAddress;
	private String name;
	/**
	 * The position is held as doubles, unlike the string coordinates in the driver and taxi beans.
	 */
	private double latitude;
	private double longitude;
	private String zipcode;

	public SaveFavouriteDestination(String destinationAddress, String name, double latitude,
			double longitude, String zipcode) {
		this.destinationAddress = destinationAddress;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.zipcode = zipcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getZipcode() {
		return zipcode;
	}
}
