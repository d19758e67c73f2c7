/*
 * Holds one driver id string that the constructor sets and nothing changes afterwards.
 */
package com.TormeVan;

/**
 * The id of a driver that accepted the current request; kept in the local store.
 */
public class DriverIdBean {

	private String id;

	public DriverIdBean(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
