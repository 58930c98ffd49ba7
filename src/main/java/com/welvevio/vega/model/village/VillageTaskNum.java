/*
 * Serializable holder for the same three counters as MarketInfo (messages, added villages and
 * tips) but without the village list. Each accessor reads or writes its field directly.
 */
package com.welvevio.vega.model.village;

import java.io.Serializable;

/**
 * 小区的各种入口状态变量参数
 */
public class VillageTaskNum implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int msgNum;			//消息数量
	private int villageNum;		//已添加小区数量
	private int taskNum;		//温馨提示数量
	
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

}
