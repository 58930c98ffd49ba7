/*
 * Serializable search parameters for villages: region, name, plain and Mercator coordinates, and
 * paging. The accessors read and write fields directly, with no conversion between the two
 * coordinate forms.
 */
package com.welvevio.vega.model.village;

import java.io.Serializable;

public class VillageQuery implements Serializable {
	private static final long serialVersionUID = 1L;
	//所在区域
	private int regionId = -1;

	//小区名
	private String villageName;

	//经度
	private double lng;
	//纬度
	private double lat;
	//墨卡托
	private double mercLat;
	private double mercLng;

	/**
	 * page and pageSize default to 0; nothing here checks that they are positive or computes
	 * offsets from them.
	 */
	private int page;

	private int pageSize;

	public String getVillageName() {
		return villageName;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

	/**
	 * regionId starts at -1 instead of the int default 0, while every other numeric field starts
	 * at 0 and villageName at null.
	 */
	public int getRegionId() {
		return regionId;
	}
	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public double getMercLng() {
		return mercLng;
	}
	public void setMercLng(double mercLng) {
		this.mercLng = mercLng;
	}
	public double getMercLat() {
		return mercLat;
	}
	public void setMercLat(double mercLat) {
		this.mercLat = mercLat;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
