/*
 * Place entry with an address, a vicinity string, and a latitude and longitude as doubles. All
 * four are fixed in the constructor, which takes latitude before longitude, and no setters exist.
 */
package com.TormeVan;

public class NearByPlacesBean {
	
	private String address;
	private String vicinity;
	private double latitude,longitude;
	
	public NearByPlacesBean(String address,String vicinity,double lat,double lon){
		this.address=address;
		this.vicinity=vicinity; 
		this.latitude=lat; 
		this.longitude=lon;
	}
	
	public String getAddress(){
		return address;
	}
	
	public String getvicinity(){
		return vicinity;
	}
	
	public double getLongitude(){
		return longitude;
	}
	public double getLatitude(){
		return latitude;
	}

}
