/*
 * Records whether one driver is near, plus an int checked marker that starts at 0. The constructor
 * sets all three fields.
 */
package com.TormeVan;

public class NearDriverDetailBean {
	
	private String driverId;
	private boolean isNear;
	private int isChecked=0;
	
	
	public NearDriverDetailBean(String driverID,boolean isNear,int isChecked){
		this.driverId=driverID;
		this.isNear=isNear;
		this.isChecked=isChecked;
		
	}
	public String getDriverId() {
		return driverId;
	}
	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}
	public boolean isNear() {
		return isNear;
	}
	public void setNear(boolean isNear) {
		this.isNear = isNear;
	}
	/**
	 * Despite the is-prefix, this returns the int marker rather than a boolean, so callers compare
	 * it to a number.
	 */
	public int isChecked() {
		return isChecked;
	}
	public void setChecked(int isChecked) {
		this.isChecked = isChecked;
	}
	
}
