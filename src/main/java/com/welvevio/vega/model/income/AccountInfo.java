package com.welvevio.vega.model.income;

import java.io.Serializable;

/**
 * 账户余额信息
 */
public class AccountInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private double balance;
	private double withdraw;
	private boolean bind;

	public double getBalance() {
		return balance;
	}

	public double getWithdraw() {
		return withdraw;
	}

	public boolean isBind() {
		return bind;
	}
}
