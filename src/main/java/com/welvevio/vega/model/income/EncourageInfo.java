/*
 * Serializable holder for reward figures: a display flag, last week's amount and status, and a
 * total and an actual amount, each with a getter and setter.
 */
package com.welvevio.vega.model.income;

import java.io.Serializable;

public class EncourageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean display;
	/**
	 * Unlike display, these four fields are public, so callers can read or write them directly as
	 * well as through the accessors.
	 */
	public double lastWeekAmount;
	public int lastWeekStatus;
	public double totalAmount;
	public double actualAmount;

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	public double getLastWeekAmount() {
		return lastWeekAmount;
	}

	public void setLastWeekAmount(double lastWeekAmount) {
		this.lastWeekAmount = lastWeekAmount;
	}

	public int getLastWeekStatus() {
		return lastWeekStatus;
	}

	public void setLastWeekStatus(int lastWeekStatus) {
		this.lastWeekStatus = lastWeekStatus;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getActualAmount() {
		return actualAmount;
	}

	public void setActualAmount(double actualAmount) {
		this.actualAmount = actualAmount;
	}
}
