package com.welvevio.vega.model.user;

import java.io.Serializable;

/**
 * 客户端设备信息
 */
public class UserClientInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mobileIdentification;
	private String mobileBrand;
	private String mobileType;
	private String systemVersion;
	private String appVersion;
	private String channelName;
	private double lat;
	private double lng;
	private String sszID;

	public void setMobileIdentification(String mobileIdentification) {
		this.mobileIdentification = mobileIdentification;
	}

	public void setMobileBrand(String mobileBrand) {
		this.mobileBrand = mobileBrand;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setSszID(String sszID) {
		this.sszID = sszID;
	}
}
