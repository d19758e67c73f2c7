/*
 * Gathers the details of a ride order in one object. It holds a customer id, pickup coordinates
 * and text, drop text and destination coordinates, notes, two ints, taxi type, fare, flat-rate
 * flag, pickup time, payment method, tip, baby seat, order rate and travel time. The constructor
 * takes eighteen values and leaves out only travelTime, which stays null until setTravelTime is
 * called. Coordinates are doubles while money values stay strings, and nothing is checked or
 * converted here.
 */
package com.TormeVan;

public class OrderDetailsBean {
	/**
	 * These fields have no access modifier, so other classes in com.TormeVan can read and write
	 * them directly without the accessors.
	 */
	String cusid;
	double lat;
	double lon;
	String pickup;
	String drop;
	String adnote;
	int iscred;
	int no;
	String type;
	String fare;
	double destlat;
	double destlon;
	String isflatrate;
	String pickupTime;
	String paymentmethod;
	String tip;
	String BabySeat;
	String travelTime;
	String order_rate;
	
	/**
	 * Pickup coordinates are the second and third arguments and destination coordinates the
	 * eleventh and twelfth. Because all four are doubles, mixing them up compiles without error.
	 */
	public OrderDetailsBean(String id,double lat,double lon,String pickup,String drop,String adnote,int iscred,int no,
			String type,String fare,double destlat,double destlon,String isflatrate,String pickuptime,String paymentmethod,
			String tip,String BabySeat,String order_rate){
		// The id parameter becomes the customer id, exposed through getCustomerId and
		// setCustomerId rather than a getId.
		this.cusid=id;
		this.lat=lat;
		this.lon=lon;
		this.pickup=pickup;
		this.drop=drop;
		this.adnote=adnote;
		this.iscred=iscred;
		this.no=no;
		this.type=type;
		this.fare=fare;
		this.destlat=destlat;
		this.destlon=destlon;
		this.isflatrate=isflatrate;
		this.pickupTime=pickuptime;
		this.paymentmethod=paymentmethod;
		this.tip=tip;
		this.BabySeat=BabySeat;
		this.order_rate= order_rate;
	}

	public String getCustomerId() {
		return cusid;
	}

	public void setCustomerId(String id) {
		this.cusid = id;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getPickup() {
		return pickup;
	}

	public void setPickup(String pickup) {
		this.pickup = pickup;
	}

	public String getDrop() {
		return drop;
	}

	public void setDrop(String drop) {
		this.drop = drop;
	}

	public String getAdnote() {
		return adnote;
	}

	public void setAdnote(String adnote) {
		this.adnote = adnote;
	}

	public int getIscred() {
		return iscred;
	}

	public void setIscred(int iscred) {
		this.iscred = iscred;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFare() {
		return fare;
	}

	public void setFare(String fare) {
		this.fare = fare;
	}

	public double getDestlat() {
		return destlat;
	}

	public void setDestlat(double destlat) {
		this.destlat = destlat;
	}

	public double getDestlon() {
		return destlon;
	}

	public void setDestlon(double destlon) {
		this.destlon = destlon;
	}

	public String getIsflatrate() {
		return isflatrate;
	}

	public void setIsflatrate(String isflatrate) {
		this.isflatrate = isflatrate;
	}

	public String getPickupTime() {
		return pickupTime;
	}

	public void setPickupTime(String pickupTime) {
		this.pickupTime = pickupTime;
	}

	public String getPaymentmethod() {
		return paymentmethod;
	}

	public void setPaymentmethod(String paymentmethod) {
		this.paymentmethod = paymentmethod;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getBabySeat() {
		return BabySeat;
	}

	/**
	 * The field BabySeat differs only in case from the parameter babySeat, so the bare name on the
	 * left refers to the field.
	 */
	public void setBabySeat(String babySeat) {
		BabySeat = babySeat;
	}

	public String getTravelTime() {
		return travelTime;
	}

	public void setTravelTime(String travel) {
		this.travelTime=travel;
	}

	/**
	 * order_rate is reached through getOrderRate and setOrderRate, so bean tools see a property
	 * named orderRate.
	 */
	public String getOrderRate() {
		return order_rate;
	}

	public void setOrderRate(String order_rate) {
		this.order_rate=order_rate;
	}
}
