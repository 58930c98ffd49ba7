/*
 * Serializable record of one tracked user operation: where it happened (an activity name and a
 * view given both as an int id and a name), an identifier string, a save time and a parameter
 * string. Each field has one plain getter and setter, with no checks.
 */
package com.welvevio.vega.model.base;

import java.io.Serializable;

public class OperationTrack implements Serializable {
	private static final long serialVersionUID = 1L;
	private String activityName;
	private int viewId;
	private String viewIdName;
	private String sszID;
	/**
	 * This is a String, so its format is whatever the caller supplies, and nothing here parses it.
	 */
	private String saveTime;
	private String params;

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public int getViewId() {
		return viewId;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	public String getViewIdName() {
		return viewIdName;
	}

	public void setViewIdName(String viewIdName) {
		this.viewIdName = viewIdName;
	}

	public String getSszID() {
		return sszID;
	}

	public void setSszID(String sszID) {
		this.sszID = sszID;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
