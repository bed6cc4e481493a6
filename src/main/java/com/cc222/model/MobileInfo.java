/*
 * Mutable bag of phone and app details: subscriber id, number, phone type, system, device id,
 * start count, version name, book id, platform and app type. It has no constructor taking values,
 * so each field is filled by its setter and stays null or 0 until then.
 */
package com.cc222.model;

public class MobileInfo {
	private String imsi;
	private String mobileNumber;
	private String mobileType;
	private String mobileSystem;
	private String deviceId;
	/**
	 * Plain int with no increment method, so the caller always sets the whole count.
	 */
	private int startCount;
	private String versionName;
	private int bookId;
	private String platform;
	private int appType;

	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public String getMobileType() {
		return mobileType;
	}
	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}
	public String getMobileSystem() {
		return mobileSystem;
	}
	public void setMobileSystem(String mobileSystem) {
		this.mobileSystem = mobileSystem;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public int getStartCount() {
		return startCount;
	}
	public void setStartCount(int startCount) {
		this.startCount = startCount;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public int getBookId() {
		return bookId;
	}
	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public int getAppType() {
		return appType;
	}
	/**
	 * Any int is accepted; the setter checks no range.
	 */
	public void setAppType(int appType) {
		this.appType = appType;
	}
}
