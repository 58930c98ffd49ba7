/*
 * Records one credit change as a description, an int creditValue and a createTime Date.
 */
package com.welvevio.vega.model.user;

import java.io.Serializable;
import java.util.Date;

public class CreditReCordInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String desc;
	private int creditValue;
	/**
	 * The same Date object passes in and out without copying, so changing it afterward also
	 * changes this record.
	 */
	private Date createTime;
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getCreditValue() {
		return creditValue;
	}
	public void setCreditValue(int creditValue) {
		this.creditValue = creditValue;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
