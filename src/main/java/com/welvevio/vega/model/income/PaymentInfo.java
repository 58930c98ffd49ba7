package com.welvevio.vega.model.income;

import java.io.Serializable;
import java.util.Date;

/**
 * 收支明细
 */
public class PaymentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private double amount;
	private Date date;
	private int iconType;
	private String dateSort;	//分组标题

	public String getName() {
		return name;
	}

	public double getAmount() {
		return amount;
	}

	public Date getDate() {
		return date;
	}

	public int getIconType() {
		return iconType;
	}

	public String getDateSort() {
		return dateSort;
	}
}
