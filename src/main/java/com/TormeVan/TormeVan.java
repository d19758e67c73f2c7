/*
 * Bundles one taxi and its driver as fifteen strings taken from the server's listing. All values
 * are set in the constructor and read through getters. Only the favourite flag can change
 * afterwards, so a list entry can be updated in place without being rebuilt.
 */
package com.TormeVan;

import java.io.Serializable;

/**
 * A nearby taxi with its driver, as get-nearby-taxies.php lists it; Serializable so the list
 * can travel in an Intent.
 */
public class TormeVan implements Serializable {

	/**
	 * Every field is a String, and String is serializable, so default Java serialization covers
	 * the whole object with no custom code.
	 */
	private String id;
	private String email;
	private String first_name;
	private String last_name;
	private String photo_small;
	private String phone_number;
	private String taxi_photo_small;
	/**
	 * The favourite flag is text, not a boolean; whatever string the constructor or setter is
	 * given is kept and returned unchanged.
	 */
	private String is_favorite;
	private String ratings;
	/**
	 * Coordinates and distance stay as text and must be parsed before use on a map.
	 */
	private String latitude;
	private String longitude;
	private String distance;
	private String taxi_number;
	private String taxi_type;
	private String company_name;

	/**
	 * Fifteen strings in the order of ParsingClass.getTaxiDetail.
	 */
	public TormeVan(String id, String email, String first_name, String last_name,
			String photo_small, String phone_number, String taxi_photo_small,
			String is_favorite, String ratings, String latitude, String longitude,
			String distance, String taxi_number, String taxi_type, String company_name) {
		this.id = id;
		this.email = email;
		this.first_name = first_name;
		this.last_name = last_name;
		this.photo_small = photo_small;
		this.phone_number = phone_number;
		this.taxi_photo_small = taxi_photo_small;
		this.is_favorite = is_favorite;
		this.ratings = ratings;
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
		this.taxi_number = taxi_number;
		this.taxi_type = taxi_type;
		this.company_name = company_name;
	}

	public String getId() {
		return id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getPhoto_small() {
		return photo_small;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public String getTaxi_photo_small() {
		return taxi_photo_small;
	}

	public String getIs_favorite() {
		return is_favorite;
	}

	/**
	 * The only mutator; it changes this one object, so every list or screen holding the same
	 * instance sees the new value.
	 */
	public void setIs_favorite(String is_favorite) {
		this.is_favorite = is_favorite;
	}

	public String getRatings() {
		return ratings;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getDistance() {
		return distance;
	}

	public String getTaxi_number() {
		return taxi_number;
	}

	public String getTaxi_type() {
		return taxi_type;
	}

	public String getCompany_name() {
		return company_name;
	}
}
