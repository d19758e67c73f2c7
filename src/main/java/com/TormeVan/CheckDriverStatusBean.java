/*
 * Serializable holder for one driver's status: an id, a distance string, a name, a position and a
 * set of int flags. The flags cover near, no-show, cancel, on-board, off-board, journey-started,
 * dispatcher-cancel, trip-complete and a one-time marker. Every member is a plain getter or
 * setter, so the flags carry whatever ints callers put in.
 */
package com.TormeVan;

import java.io.Serializable;

public class CheckDriverStatusBean implements Serializable {
	
	private String id;
	private String distace;
	/**
	 * Several flags are set to 0 explicitly, while isOnBoard and isCancelByDispatcher rely on the
	 * int default, which is also 0. driverLatitude and driverLongitude are ints, so their setters
	 * accept only whole numbers.
	 */
	private int isNear=0,isNoShow=0,isCancel=0,driverLatitude,driverLongitude;
	private int isOnlyOneTime = 0;
	private int isOFFBoard = 0;
	private String driverName;
	private int isOnBoard;
	private int isJourneystarted=0;
	private int isCancelByDispatcher;
	private int isTripCompete = 0;
	
	public int getIsTripCompete() {
		return isTripCompete;
	}
	public void setIsTripCompete(int isTripCompete) {
		this.isTripCompete = isTripCompete;
	}
	public int getIsOnlyOneTime() {
		return isOnlyOneTime;
	}
	public void setIsOnlyOneTime(int isOnlyOneTime) {
		this.isOnlyOneTime = isOnlyOneTime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getIsNear() {
		return isNear;
	}
	public void setIsNear(int isNear) {
		this.isNear = isNear;
	}
	public int getIsNoShow() {
		return isNoShow;
	}
	public void setIsNoShow(int isNoShow) {
		this.isNoShow = isNoShow;
	}
	public int getIsCancel() {
		return isCancel;
	}
	public void setIsCancel(int isCancel) {
		this.isCancel = isCancel;
	}
	public int getDriverLatitude() {
		return driverLatitude;
	}
	public void setDriverLatitude(int driverLatitude) {
		this.driverLatitude = driverLatitude;
	}
	public int getDriverLongitude() {
		return driverLongitude;
	}
	public void setDriverLongitude(int driverLongitude) {
		this.driverLongitude = driverLongitude;
	}
	public String getDistace() {
		return distace;
	}
	public void setDistace(String distace) {
		this.distace = distace;
	}
	public int getIsOFFBoard() {
		return isOFFBoard;
	}
	public void setIsOFFBoard(int isOFFBoard) {
		this.isOFFBoard = isOFFBoard;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	/**
	 * The on-board and journey-started accessors drop the Is prefix of their fields. Bean-style
	 * tools therefore see properties named onBoard and journeyStarted.
	 */
	public void setOnBoard(int onBoard){
		isOnBoard=onBoard;
	}
	public int getOnBoard(){
		return isOnBoard;
	}
	
	public void setJourneyStarted(int jrnyStarted){
		isJourneystarted=jrnyStarted;
	}
	
	public int getJourneyStarted(){
		return isJourneystarted;
	}
	
	public void setIsCancelByDispatcher(int isCancelByDispatcher){
		this.isCancelByDispatcher=isCancelByDispatcher;
	}
	public int getIsCancelByDispatcher(){
		return isCancelByDispatcher;
	}
}
