/*
 * Holds the fields shared by tasks: ids for the task, user and village, the village and building
 * names, a step value, a submit flag, a deadline string and a save time. BuildingTaskVO extends it
 * and overrides the building name accessors to use its own field. Accessors store and return
 * values unchanged.
 */
package com.welvevio.sszlib.db.vo;

import java.io.Serializable;

public class TaskVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int taskId;

	private int userId;

	private int taskType;

	private String villageName;

	private int villageId;
	
	public int getVillageId() {
		return villageId;
	}

	public void setVillageId(int villageId) {
		this.villageId = villageId;
	}

	/**
	 * On a BuildingTaskVO this field is written only by this class's full constructor, which that
	 * subclass never calls. It is read only by this class's toString, which that subclass
	 * overrides.
	 */
	private String buildingName;
	
	private int step;
	

	/**
	 * Stored as an int rather than a boolean, and any value is accepted.
	 */
	private int isSubmit;

	/**
	 * The deadline is a string while saveTime is a long, and this class converts between neither.
	 */
	private String deadline;

	private long saveTime;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taksId) {
		this.taskId = taksId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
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

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long dateTime) {
		this.saveTime = dateTime;
	}

	public TaskVO() {
		super();
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public int getIsSubmit() {
		return isSubmit;
	}

	public void setIsSubmit(int isSubmit) {
		this.isSubmit = isSubmit;
	}

	public int getStep() {
		return step;
	}


	public void setStep(int step) {
		this.step = step;
	}

	

	/**
	 * Sets every field declared in this class, and leaves any subclass fields at their defaults.
	 */
	public TaskVO(int taskId, int userId, int taskType, String villageName,
			int villageId, String buildingName, int step, int isSubmit,
			String deadline, long saveTime) {
		super();
		this.taskId = taskId;
		this.userId = userId;
		this.taskType = taskType;
		this.villageName = villageName;
		this.villageId = villageId;
		this.buildingName = buildingName;
		this.step = step;
		this.isSubmit = isSubmit;
		this.deadline = deadline;
		this.saveTime = saveTime;
	}

	@Override
	public String toString() {
		// The label for taskId is printed as "taksId", so anything that matches this output text
		// must use that spelling.
		return "TaskVO [taksId=" + taskId + ", userId=" + userId + ", taskType="
				+ taskType + ", villageName=" + villageName + ", villageId="
				+ villageId + ", buildingName=" + buildingName + ", step="
				+ step + ", isSubmit=" + isSubmit + ", deadline=" + deadline
				+ ", saveTime=" + saveTime + "]";
	}
	
	
}
