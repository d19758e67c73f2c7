/*
 * Serializable record of the driver on a past trip, built in one call from ten strings. They are
 * the driver id, first and last name, small photo references for driver and taxi, the average
 * rating, the user's own rating, taxi number and type, and a review. TripHistoryDetailBean holds a
 * list of these for each trip entry. Ratings stay strings, so any numeric use needs parsing by the
 * caller.
 */
package com.TormeVan;

import java.io.Serializable;

public class HistoryDriverDetailBean implements Serializable {
	
	private String driver_id;
	private String first_name;
	private String last_name;
	private String photo_small;
	private String taxi_photo_small;
	/**
	 * average_rating and your_rating are stored independently, so changing your_rating does not
	 * alter the average held here.
	 */
	private String average_rating;
	private String your_rating;
	private String taxi_number;
	private String taxi_type;
	private String  review;
	
	public HistoryDriverDetailBean(String driver_id, String first_name, String last_name, String photo_small,
			String taxi_photo_small, String average_rating, String your_rating, String taxi_number, String taxi_type,
			String review) {
		// Explicit call to Object's constructor; it does nothing beyond what the implicit call
		// would do.
		super();
		this.driver_id = driver_id;
		this.first_name = first_name;
		this.last_name = last_name;
		this.photo_small = photo_small;
		this.taxi_photo_small = taxi_photo_small;
		this.average_rating = average_rating;
		this.your_rating = your_rating;
		this.taxi_number = taxi_number;
		this.taxi_type = taxi_type;
		this.review = review;
	}

	public String getDriver_id() {
		return driver_id;
	}

	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getPhoto_small() {
		return photo_small;
	}

	public void setPhoto_small(String photo_small) {
		this.photo_small = photo_small;
	}

	public String getTaxi_photo_small() {
		return taxi_photo_small;
	}

	public void setTaxi_photo_small(String taxi_photo_small) {
		this.taxi_photo_small = taxi_photo_small;
	}

	public String getAverage_rating() {
		return average_rating;
	}

	public void setAverage_rating(String average_rating) {
		this.average_rating = average_rating;
	}

	public String getYour_rating() {
		return your_rating;
	}

	public void setYour_rating(String your_rating) {
		this.your_rating = your_rating;
	}

	public String getTaxi_number() {
		return taxi_number;
	}

	public void setTaxi_number(String taxi_number) {
		this.taxi_number = taxi_number;
	}

	public String getTaxi_type() {
		return taxi_type;
	}

	public void setTaxi_type(String taxi_type) {
		this.taxi_type = taxi_type;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}
	
	
	

}
