package com.welvevio.vega.model.prize;

import java.io.Serializable;

/**
 * 收货地址
 */
public class UserAddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private long udid;	//地址 id
	private String linkman;
	private String phone;
	private String province;
	private String city;
	private String address;
	private boolean defaultFlag;

	public long getUdid() {
		return udid;
	}

	public void setUdid(long udid) {
		this.udid = udid;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}
}
