package com.welvevio.vega.model.village;

import java.io.Serializable;

/**
 * 区域
 */
public class RegionInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int regionId;
	private String regionName;
	private int villageNum;

	public int getRegionId() {
		return regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public int getVillageNum() {
		return villageNum;
	}
}
