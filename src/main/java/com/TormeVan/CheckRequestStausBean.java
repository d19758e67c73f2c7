/*
 * Carries the state of one ride request: a driver id, a status, a taxi type and a seat count, all
 * as strings, plus a checked flag. The constructor sets every field, and the accessors read or
 * replace them without validation.
 */
package com.TormeVan;

public class CheckRequestStausBean {
	
	private String driverId;
	private String status;
	private String taxitType;
	private String noOfseats;
	/**
	 * Package-private, so classes in com.TormeVan can read or write it directly without going
	 * through setCheaked.
	 */
	boolean isCheaked;
	
	public CheckRequestStausBean(String driverId,String status,String taxitType,String noOfseats,boolean isCheaked){
		this.driverId=driverId;
		this.status=status;
		this.taxitType=taxitType;
		this.noOfseats=noOfseats;
		this.isCheaked=isCheaked;
	}
	
	public boolean isCheaked() {
		return isCheaked;
	}

	public void setCheaked(boolean isCheaked) {
		this.isCheaked = isCheaked;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTaxitType() {
		return taxitType;
	}

	public void setTaxitType(String taxitType) {
		this.taxitType = taxitType;
	}

	public String getNoOfseats() {
		return noOfseats;
	}

	public void setNoOfseats(String noOfseats) {
		this.noOfseats = noOfseats;
	}
	
	

}
