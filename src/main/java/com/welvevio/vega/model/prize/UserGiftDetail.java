package com.welvevio.vega.model.prize;

import java.io.Serializable;

/**
 * 礼品详情
 */
public class UserGiftDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;	//1 为实物
	private String prizeName;
	private String status;
	private String prizeSource;
	private String transNo;
	private String linkman;
	private String phone;
	private String address;
	private boolean modify;	//可否修改地址

	public int getType() {
		return type;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public String getStatus() {
		return status;
	}

	public String getPrizeSource() {
		return prizeSource;
	}

	public String getTransNo() {
		return transNo;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public boolean isModify() {
		return modify;
	}
}
