/*
 * Extends Building with task data: task identifiers, a consumed time, a flag for whether scoring
 * applies, four double scores and a comment. Every added field is read and written through plain
 * accessors with no validation.
 */
package com.welvevio.vega.model.task;

import com.welvevio.vega.model.village.Building;

public class BuildingTaskInfo extends Building {

	private static final long serialVersionUID = 1L;

	private int taskId;
	private int buildTaskId;
	private int consumeTime;

	/**
	 * Starts false, which matches Java's default. Nothing in this class ties the flag to whether
	 * the scores below are set.
	 */
	private boolean needScore = false;
	/**
	 * The four scores default to 0.0, so an unset score cannot be told apart from a real zero.
	 */
	private double environScore;
	private double healthScore;
	private double propertyScore;
	private double securityScore;

	private String comment;

	public double getEnvironScore() {
		return environScore;
	}

	public void setEnvironScore(double environScore) {
		this.environScore = environScore;
	}

	public double getHealthScore() {
		return healthScore;
	}

	public void setHealthScore(double healthScore) {
		this.healthScore = healthScore;
	}

	public double getPropertyScore() {
		return propertyScore;
	}

	public void setPropertyScore(double propertyScore) {
		this.propertyScore = propertyScore;
	}

	public double getSecurityScore() {
		return securityScore;
	}

	public void setSecurityScore(double securityScore) {
		this.securityScore = securityScore;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getBuildTaskId() {
		return buildTaskId;
	}

	public void setBuildTaskId(int buildTaskId) {
		this.buildTaskId = buildTaskId;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(int consumeTime) {
		this.consumeTime = consumeTime;
	}

	public boolean isNeedScore() {
		return needScore;
	}

	public void setNeedScore(boolean needScore) {
		this.needScore = needScore;
	}

}
