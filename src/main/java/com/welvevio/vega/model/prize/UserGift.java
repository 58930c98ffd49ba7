package com.welvevio.vega.model.prize;

import java.io.Serializable;

/**
 * 我的礼品
 */
public class UserGift implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private int bizType;
	private int type;	//1 为实物
	private String prizeName;
	private String status;
	private String prizeSource;
	private String transNo;

	public long getId() {
		return id;
	}

	public int getBizType() {
		return bizType;
	}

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
}
