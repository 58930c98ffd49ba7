/*
 * Serializable holder for the counters shown at a village entry screen (messages, added villages
 * and tips) plus the list of village entries. It has only plain getters and setters with no
 * checks.
 */
package com.welvevio.vega.model.village;

import java.io.Serializable;
import java.util.List;

/**
 * 小区的各种入口状态变量参数
 */
public class MarketInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int msgNum;			//消息数量
	private int villageNum;		//已添加小区数量
	private int taskNum;		//温馨提示数量
	//小区入口信息
	private List<Summary> villages;
	
	public int getVillageNum() {
		return villageNum;
	}
	
	public void setVillageNum(int villageNum) {
		this.villageNum = villageNum;
	}
	
	public int getTaskNum() {
		return taskNum;
	}
	
	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}
	
	public int getMsgNum() {
		return msgNum;
	}
	
	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}

	/**
	 * Returns the stored list itself, so edits by the caller change this object; it is null until
	 * setVillages is called.
	 */
	public List<Summary> getVillages() {
		return  villages;
	}
	
	public void setVillages(List<Summary> villages) {
		this.villages = villages;
	}
}
