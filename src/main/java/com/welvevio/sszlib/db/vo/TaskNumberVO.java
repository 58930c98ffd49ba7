/*
 * Carries two task counts, one for house tasks and one for dynamic tasks, as a plain pair with
 * accessors. Unlike the other value objects here, it does not implement Serializable.
 */
package com.welvevio.sszlib.db.vo;

public class TaskNumberVO {

	private int houseTaskNumber;

	private int dynamicTaskNumber;

	public int getHouseTaskNumber() {
		return houseTaskNumber;
	}

	public void setHouseTaskNumber(int houseTaskNumber) {
		this.houseTaskNumber = houseTaskNumber;
	}

	public int getDynamicTaskNumber() {
		return dynamicTaskNumber;
	}

	public void setDynamicTaskNumber(int dynamicTaskNumber) {
		this.dynamicTaskNumber = dynamicTaskNumber;
	}

	public TaskNumberVO(int houseTaskNumber, int dynamicTaskNumber) {
		super();
		this.houseTaskNumber = houseTaskNumber;
		this.dynamicTaskNumber = dynamicTaskNumber;
	}

	/**
	 * Both counts stay 0 until their setters are called.
	 */
	public TaskNumberVO() {
		super();
	}

}
