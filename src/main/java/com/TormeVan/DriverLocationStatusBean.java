/*
 * Carries one driver's reported position, trip status and profile as seventeen plain strings, kept
 * exactly as the text arrives, with no parsing or checking. The full constructor fills every field
 * at once and only getters follow, so a built instance never changes.
 */
package com.TormeVan;

/**
 * One assigned driver as customer-get-driver-location.php reports it: position, status,
 * distance and time to the pickup, and the driver's details.
 */
public class DriverLocationStatusBean {

	/**
	 * Every field stays null when the empty constructor is used, so callers must check before
	 * parsing or showing any of them.
	 */
	private String driverId;
	/**
	 * Latitude and longitude are kept as text; whoever puts the driver on a map has to parse them
	 * into numbers first.
	 */
	private String latitude;
	private String longitude;
	private String status;
	/**
	 * Distance and time are display text and carry whatever units the server wrote into them.
	 */
	private String distance;
	private String time;
	private String email;
	private String phone_number;
	private String first_name;
	private String last_name;
	private String photo_small;
	private String taxi_photo_small;
	private String taxi_number;
	private String taxi_type;
	private String company_name;
	private String ratings;
	private String is_favorite;

	public DriverLocationStatusBean() {
	}

	/**
	 * Seventeen strings in the order of ParsingClass.getDriverloaction; taxi_number holds
	 * driver_vehicle_id, time the duration text.
	 */
	public DriverLocationStatusBean(String driverId, String latitude, String longitude,
			String status, String distance, String time, String email, String phone_number,
			String first_name, String last_name, String photo_small, String taxi_photo_small,
			String taxi_number, String taxi_type, String company_name, String ratings,
			String is_favorite) {
		this.driverId = driverId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.status = status;
		this.distance = distance;
		this.time = time;
		this.email = email;
		this.phone_number = phone_number;
		this.first_name = first_name;
		this.last_name = last_name;
		this.photo_small = photo_small;
		this.taxi_photo_small = taxi_photo_small;
		this.taxi_number = taxi_number;
		this.taxi_type = taxi_type;
		this.company_name = company_name;
		this.ratings = ratings;
		this.is_favorite = is_favorite;
	}

	public String getDriverId() {
		return driverId;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getStatus() {
		return status;
	}

	public String getDistance() {
		return distance;
	}

	public String getTime() {
		return time;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getPhoto_small() {
		return photo_small;
	}

	public String getTaxi_photo_small() {
		return taxi_photo_small;
	}

	public String getTaxi_number() {
		return taxi_number;
	}

	public String getRatings() {
		return ratings;
	}
}
