/*
 * Represents one entry in a trip history list. It holds ids for the record, customer, driver and
 * request, pickup and drop text, the request time, start and destination coordinates as strings,
 * the fare and the payment type. It also carries the trip's drivers as a list of
 * HistoryDriverDetailBean and paging data, a load-more flag and a page number, set per entry by
 * callers. All sixteen values arrive through one constructor.
 */
package com.TormeVan;

import java.util.List;

public class TripHistoryDetailBean {
	
	private String id;
	private String customer_id;
	private String driver_id;
	private String latitude;
	private String longitude;
	private String pickup_location;
	private String dropup_location;
	private String request_time;
	private String request_id;
	private String destinationLati;
	private String destinationLongi;
	/**
	 * The constructor and setter store the list reference as given and the getter returns it as
	 * is, so changes made through one holder are seen by every other holder of the same list.
	 */
	private List<HistoryDriverDetailBean> driverlist;
	private boolean isLoadMore;
	private int pageno;
	private String fare;
	private String paymentType;
	
	
	/**
	 * Destination coordinates come after the driver list and load-more flag rather than next to
	 * latitude and longitude. Nearly every parameter is a String, so argument order must be
	 * checked at each call site.
	 */
	public TripHistoryDetailBean(String id, String customer_id, String driver_id, String latitude, String longitude,
			String pickup_location, String dropup_location, String request_time, String request_id,List<HistoryDriverDetailBean> driverlist,
			boolean isloadmore,String deslati,String deslongi, int page, String fare, String paymentType) {
		super();
		this.id = id;
		this.customer_id = customer_id;
		this.driver_id = driver_id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.pickup_location = pickup_location;
		this.dropup_location = dropup_location;
		this.request_time = request_time;
		this.request_id = request_id;
		this.driverlist=driverlist;
		this.isLoadMore=isloadmore;
		this.destinationLati=deslati;
		this.destinationLongi=deslongi;
		this.pageno=page;
		this.fare=fare;
		this.paymentType=paymentType;
	}

	/**
	 * isLoadMore and setLoadMore follow boolean bean naming, so the property is seen as loadMore.
	 */
	public boolean isLoadMore() {
		return isLoadMore;
	}

	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getDriver_id() {
		return driver_id;
	}

	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPickup_location() {
		return pickup_location;
	}

	public void setPickup_location(String pickup_location) {
		this.pickup_location = pickup_location;
	}

	public String getDropup_location() {
		return dropup_location;
	}

	public void setDropup_location(String dropup_location) {
		this.dropup_location = dropup_location;
	}

	public String getRequest_time() {
		return request_time;
	}

	public void setRequest_time(String request_time) {
		this.request_time = request_time;
	}

	public String getRequest_id() {
		return request_id;
	}

	public void setRequest_id(String request_id) {
		this.request_id = request_id;
	}
	
	

	public String getDestinationLati() {
		return destinationLati;
	}

	public void setDestinationLati(String destinationLati) {
		this.destinationLati = destinationLati;
	}

	public String getDestinationLongi() {
		return destinationLongi;
	}

	public void setDestinationLongi(String destinationLongi) {
		this.destinationLongi = destinationLongi;
	}

	public List<HistoryDriverDetailBean> getDriverlist() {
		return driverlist;
	}

	public void setDriverlist(List<HistoryDriverDetailBean> driverlist) {
		this.driverlist = driverlist;
	}

	public int getPageno() {
		return pageno;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public String getFare() {
		return fare;
	}

	/**
	 * fare and paymentType have getters only, so after construction this class offers no way to
	 * change them.
	 */
	public String getPaymentType() {
		return paymentType;
	}

	
	
	

}
