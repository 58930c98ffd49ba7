package com.welvevio.vega.model.income;

import java.io.Serializable;
import java.util.Date;

/**
 * 提现记录
 */
public class WithdrawInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int STATUS_SUCCESS = 1;	//提现成功
	public static final int STATUS_FAILED = 2;	//提现失败, 其他值为处理中
	private double amount;
	private Date date;
	private int status;
	private String remarks;	//失败原因

	public double getAmount() {
		return amount;
	}

	public Date getDate() {
		return date;
	}

	public int getStatus() {
		return status;
	}

	public String getRemarks() {
		return remarks;
	}
}
