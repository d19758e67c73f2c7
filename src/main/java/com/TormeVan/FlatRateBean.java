/*
 * Describes one flat-rate fare between a pickup and a destination, each given by town, state and
 * zip, along with an id and the fare as a string. The constructor takes the eight values in that
 * order. Each field then has a plain getter and setter, so no fare arithmetic or lookup happens
 * here.
 */
package com.TormeVan;

public class FlatRateBean {
	
	private String id;
	private String pickup_town;
	private String pickup_state;
	private String pickup_zip;
	private String destination_town;
	private String destination_state;
	private String destination_zip;
	private String fare;
	
	/**
	 * Every parameter is a String, so swapping pickup and destination values still compiles
	 * without error. The distination_zip parameter is stored in destination_zip.
	 */
	public FlatRateBean(String id,String pickup_town,String pickup_state,String pickup_zip,String destination_town,
			String destination_state,String distination_zip,String fare){
		this.id=id;
		this.pickup_town=pickup_town;
		this.pickup_state=pickup_state;
		this.pickup_zip=pickup_zip;
		this.destination_town=destination_town;
		this.destination_state=destination_state;
		this.destination_zip=distination_zip;
		this.fare=fare;
		
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPickup_town() {
		return pickup_town;
	}

	public void setPickup_town(String pickup_town) {
		this.pickup_town = pickup_town;
	}

	public String getPickup_state() {
		return pickup_state;
	}

	public void setPickup_state(String pickup_state) {
		this.pickup_state = pickup_state;
	}

	public String getPickup_zip() {
		return pickup_zip;
	}

	public void setPickup_zip(String pickup_zip) {
		this.pickup_zip = pickup_zip;
	}

	public String getDestination_town() {
		return destination_town;
	}

	public void setDestination_town(String destination_town) {
		this.destination_town = destination_town;
	}

	public String getDestination_state() {
		return destination_state;
	}

	public void setDestination_state(String destination_state) {
		this.destination_state = destination_state;
	}

	public String getDestination_zip() {
		return destination_zip;
	}

	/**
	 * Like the constructor, this setter takes distination_zip and writes it to destination_zip,
	 * which is the value getDestination_zip returns.
	 */
	public void setDestination_zip(String distination_zip) {
		this.destination_zip = distination_zip;
	}

	public String getFare() {
		return fare;
	}

	public void setFare(String fare) {
		this.fare = fare;
	}
	
	

}
