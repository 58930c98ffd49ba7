package com.welvevio.vega.model.village;

import java.io.Serializable;

/**
 * 我的小区
 */
public class MyVillage implements Serializable {
	private static final long serialVersionUID = 1L;
	private int villageId;
	private String villageName;
	private String region;
	private int members;
	private String honor;
	private int attention;
	private int tasks;

	public int getVillageId() {
		return villageId;
	}

	public String getVillageName() {
		return villageName;
	}

	public String getRegion() {
		return region;
	}

	public int getMembers() {
		return members;
	}

	public String getHonor() {
		return honor;
	}

	public int getAttention() {
		return attention;
	}

	public int getTasks() {
		return tasks;
	}
}
