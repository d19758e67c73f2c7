/*
 * Holds an accepted-order response as five plain strings: a driver id, a push type, a success
 * value, a seat count and a taxi type. The constructor fills all five at once. Each field then has
 * its own getter and setter, with no parsing or checks.
 */
package com.TormeVan;

/**
 * 
 * @desc Getter And setter method for Accepted Order Response... 
 */

public class AcceptOrderbean {
	
	private String driver_id;
	private String push_type;
	private String success;
	private String no_of_seats;
	private String taxi_type;
	
	/**
	 * Stores each argument exactly as given. A null is accepted and later comes back unchanged
	 * from the matching getter.
	 */
	public AcceptOrderbean(String driver_id,String push_type,String success,String no_of_seats,String taxi_type){
		this.driver_id=driver_id;
		this.push_type=push_type;
		this.success=success;
		this.no_of_seats=no_of_seats;
		this.taxi_type=taxi_type;
	}

	public String getDriver_id() {
		return driver_id;
	}

	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}

	public String getPush_type() {
		return push_type;
	}

	public void setPush_type(String push_type) {
		this.push_type = push_type;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getNo_of_seats() {
		return no_of_seats;
	}

	public void setNo_of_seats(String no_of_seats) {
		this.no_of_seats = no_of_seats;
	}

	public String getTaxi_type() {
		return taxi_type;
	}

	public void setTaxi_type(String taxi_type) {
		this.taxi_type = taxi_type;
	}

}
