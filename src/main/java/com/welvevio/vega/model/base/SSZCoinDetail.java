package com.welvevio.vega.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * 积分明细
 */
public class SSZCoinDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemName;
	private String type;
	private double amount;
	private Date date;
	private String remark;
	private int iconType;
	private String dateSort;	//分组标题

	public String getItemName() {
		return itemName;
	}

	public String getType() {
		return type;
	}

	public double getAmount() {
		return amount;
	}

	public Date getDate() {
		return date;
	}

	public String getRemark() {
		return remark;
	}

	public int getIconType() {
		return iconType;
	}

	public String getDateSort() {
		return dateSort;
	}
}
