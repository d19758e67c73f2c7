/*
 * Tracks one driver's no-show state as two ints, the no-show value and a checked marker, keyed by
 * a driver id. The constructor parameter driverId is stored in driverID, which getDriverID
 * returns.
 */
package com.TormeVan;

public class NoShowBean {
	
	private String driverID;
	private int isNoShow;
	private int isChecked;
	
	public NoShowBean(String driverId, int isNoShow, int isChecked){
		this.driverID=driverId;
		this.isNoShow=isNoShow;
		this.isChecked=isChecked;
	}

	public String getDriverID() {
		return driverID;
	}

	public void setDriverID(String driverID) {
		this.driverID = driverID;
	}

	public int getIsNoShow() {
		return isNoShow;
	}

	public void setIsNoShow(int isNoShow) {
		this.isNoShow = isNoShow;
	}

	public int getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}	

}
