/*
 * Holds one dynamic task's data as a serializable value object with plain accessors and no
 * validation. It does not extend TaskVO, and its task type is a String here rather than an int. It
 * declares no constructor, so only the implicit no-arg one exists, and every field starts at its
 * Java default.
 */
package com.welvevio.sszlib.db.vo;

import java.io.Serializable;

public class DynamicTaskVO implements Serializable{
	private static final long serialVersionUID = 1L;
	private int taskID;
	private String taskType;
	private String taskStoreName;
	private String taskReward;
	private int taskDifficultLevel;
	private long taskEndTime;
	private String taskAddress;
	private String taskBaseInfo;
	private String taskPhotoInfo;
	/**
	 * Coordinates are kept as strings with no numeric conversion or range check, so a caller
	 * needing numbers must parse them.
	 */
	private String longitude;
	private String latitude;
	private int userId;
	private long taskSaveTime;
	/**
	 * The getter is isOverdue() and the setter is setOverdue(), so JavaBeans-style tools see a
	 * property named "overdue", not "isOverdue".
	 */
	private boolean isOverdue;
	/**
	 * This value is stored independently of the overdue flag, and nothing here keeps the two in
	 * step.
	 */
	private long taskOverdueTime;
	private String errorInfo;
	/**
	 * The coin count is an int while taskReward is a String, and this class does not relate the
	 * two.
	 */
	private int sszCoin;
	
	
	public int getTaskID() {
		return taskID;
	}
	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}
	public String getTaskType() {
		return taskType;
	}
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	public String getTaskStoreName() {
		return taskStoreName;
	}
	public void setTaskStoreName(String taskStoreName) {
		this.taskStoreName = taskStoreName;
	}
	public String getTaskReward() {
		return taskReward;
	}
	public void setTaskReward(String taskReward) {
		this.taskReward = taskReward;
	}
	public int getTaskDifficultLevel() {
		return taskDifficultLevel;
	}
	public void setTaskDifficultLevel(int taskDifficultLevel) {
		this.taskDifficultLevel = taskDifficultLevel;
	}
	public long getTaskEndTime() {
		return taskEndTime;
	}
	public void setTaskEndTime(long taskEndTime) {
		this.taskEndTime = taskEndTime;
	}
	public String getTaskAddress() {
		return taskAddress;
	}
	public void setTaskAddress(String taskAddress) {
		this.taskAddress = taskAddress;
	}
	public String getTaskBaseInfo() {
		return taskBaseInfo;
	}
	public void setTaskBaseInfo(String taskBaseInfo) {
		this.taskBaseInfo = taskBaseInfo;
	}
	public String getTaskPhotoInfo() {
		return taskPhotoInfo;
	}
	public void setTaskPhotoInfo(String taskPhotoInfo) {
		this.taskPhotoInfo = taskPhotoInfo;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public long getTaskSaveTime() {
		return taskSaveTime;
	}
	public void setTaskSaveTime(long taskSaveTime) {
		this.taskSaveTime = taskSaveTime;
	}
	
	
	
	
	
	
	public boolean isOverdue() {
		return isOverdue;
	}
	public void setOverdue(boolean isOverdue) {
		this.isOverdue = isOverdue;
	}
	public long getTaskOverdueTime() {
		return taskOverdueTime;
	}
	public void setTaskOverdueTime(long taskOverdueTime) {
		this.taskOverdueTime = taskOverdueTime;
	}
	
	public String getErrorInfo() {
		return errorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
	public int getSszCoin() {
		return sszCoin;
	}
	public void setSszCoin(int sszCoin) {
		this.sszCoin = sszCoin;
	}
	
	
	
}
