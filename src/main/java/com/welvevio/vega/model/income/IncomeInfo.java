package com.welvevio.vega.model.income;

import java.io.Serializable;
import java.util.Date;

/**
 * 收益记录
 */
public class IncomeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemName;
	private String incomeType;
	private double amount;
	private Date date;

	public String getItemName() {
		return itemName;
	}

	public String getIncomeType() {
		return incomeType;
	}

	public double getAmount() {
		return amount;
	}

	public Date getDate() {
		return date;
	}
}
