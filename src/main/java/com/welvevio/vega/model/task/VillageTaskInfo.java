/*
 * Holds one task record tied to a village: the village fields inherited from VillageBasicInfo plus
 * task ids, four double scores, a comment, a list of TaskTrack entries and an int consumeTime. It
 * only stores and returns values through getters and setters, with no checks or derived values.
 */
package com.welvevio.vega.model.task;

import com.welvevio.vega.model.village.VillageBasicInfo;

import java.util.List;

public class VillageTaskInfo extends VillageBasicInfo {

	private static final long serialVersionUID = 1L;
	private int villageTaskId;
	private int taskId;
	/**
	 * The four scores are separate doubles that default to 0.0, and nothing here totals or bounds
	 * them.
	 */
	private double environScore;
	private double healthScore;
	private double propertyScore;
	private double securityScore;
	private String comment;
	/**
	 * Null until setTrackList is called; the getter and setter pass the same list reference, so
	 * edits made through either show in this object.
	 */
	private List<TaskTrack> trackList;
	private int consumeTime;

	public int getVillageTaskId() {
		return villageTaskId;
	}
	public void setVillageTaskId(int villageTaskId) {
		this.villageTaskId = villageTaskId;
	}
	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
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
	public List<TaskTrack> getTrackList() {
		return trackList;
	}
	public void setTrackList(List<TaskTrack> trackList) {
		this.trackList = trackList;
	}
	public int getConsumeTime() {
		return consumeTime;
	}
	public void setConsumeTime(int consumeTime) {
		this.consumeTime = consumeTime;
	}
	
}
