/*
 * Serializable record describing one task for a user. It groups ids, location names, the task's
 * name, type and scene, audit data, the bonus as both a number and text, validity and difficulty
 * data, a custom flag with its name, masking images and a coin count. It only carries state: the
 * accessors store and return values as given, and no field is derived from another inside the
 * class.
 */
package com.welvevio.vega.model.task;

import java.io.Serializable;
import java.util.Date;

/**
 * 我的任务
 * 
 *
 */
public class MyTask implements Serializable {

	private static final long serialVersionUID = 1L;

	private int taskId;
	private int bizId;
	private String villageName;
	private String buildingName;
	private String taskName;
	private int taskType;
	/**
	 * The getter returns this Date instance itself, so mutating it changes the task's stored date.
	 */
	private Date date;
	private String auditResult;
	private String customName;
	private double bonus;
	/**
	 * Stored independently of bonus, so setting one does not update the other.
	 */
	private String bonusStr;
	private int auditDays;
	private String invalidDate;
	private int difficult;
	private String taskUrl;
	/**
	 * Held as a String, while SceneType in this package uses int ids. Nothing here converts
	 * between them.
	 */
	private String taskSceneType;
	private boolean custom;
	private String maskingImages;
	private int sszCoin;

	/**
	 * Leaves every field at its Java default of zero, false or null.
	 */
	public MyTask() {

	}

	/**
	 * Sets only taskId and taskType, and every other field keeps its default. For example, new
	 * MyTask(12, 3) has bonus 0.0 and date null.
	 */
	public MyTask(int taskId, int taskType) {
		super();
		this.taskId = taskId;
		this.taskType = taskType;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getBizId() {
		return bizId;
	}

	public void setBizId(int bizId) {
		this.bizId = bizId;
	}

	public String getVillageName() {
		return villageName;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getAuditResult() {
		return auditResult;
	}

	public void setAuditResult(String auditResult) {
		this.auditResult = auditResult;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public double getBonus() {
		return bonus;
	}

	public void setBonus(double bonus) {
		this.bonus = bonus;
	}

	public int getAuditDays() {
		return auditDays;
	}

	public void setAuditDays(int auditDays) {
		this.auditDays = auditDays;
	}

	public int getDifficult() {
		return difficult;
	}

	public void setDifficult(int difficult) {
		this.difficult = difficult;
	}

	@Override
	public String toString() {
		return "MyTask [taskId=" + taskId + ", bizId=" + bizId + ", villageName=" + villageName + ", buildingName="
				+ buildingName + ", taskName=" + taskName + ", taskType=" + taskType + ", date=" + date
				+ ", auditResult=" + auditResult + ", customName=" + customName + ", bonus=" + bonus + ", auditDays="
				+ auditDays + ", difficult=" + difficult + "]";
	}

	public String getBonusStr() {
		return bonusStr;
	}

	public void setBonusStr(String bonusStr) {
		this.bonusStr = bonusStr;
	}

	public String getInvalidDate() {
		return invalidDate;
	}

	public void setInvalidDate(String invalidDate) {
		this.invalidDate = invalidDate;
	}

	public String getTaskUrl() {
		return taskUrl;
	}

	public void setTaskUrl(String taskUrl) {
		this.taskUrl = taskUrl;
	}

	public String getTaskSceneType() {
		return taskSceneType;
	}

	public void setTaskSceneType(String taskSceneType) {
		this.taskSceneType = taskSceneType;
	}

	public boolean isCustom() {
		return custom;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	public String getMaskingImages() {
		return maskingImages;
	}

	public void setMaskingImages(String maskingImages) {
		this.maskingImages = maskingImages;
	}

	public int getSszCoin() {
		return sszCoin;
	}

	public void setSszCoin(int sszCoin) {
		this.sszCoin = sszCoin;
	}
}
