package com.welvevio.vega.model.income;

import java.io.Serializable;

/**
 * 绑定的支付宝账户
 */
public class AlipayInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String realName;
	private String account;
	private boolean withdraw;

	public String getRealName() {
		return realName;
	}

	public String getAccount() {
		return account;
	}

	public boolean isWithdraw() {
		return withdraw;
	}
}
