/*
 * Serializable holder for a village's basic profile: identity, developer and property company,
 * fees, greening and plot rates, parking, facilities, buildings and GPS coordinates. Every
 * accessor reads or writes one field directly, with no range checks or derived values, so callers
 * own validation.
 */
package com.welvevio.vega.model.village;

import java.io.Serializable;
import java.util.List;

/**
 * Class Note: 保存基本信息实体类
 */
public class VillageBasicInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults to 0 when never set; nothing here rejects 0 or negative ids.
	 */
	private int villageId;
	private String villageName;
	//开发商
	private String developer;
	//物业公司
	private String propertyCorp;
	//物业类型
	private int propertyType;
	//物业电话
	private String propertyTel;
	//物业费
	private double propertyFee;
	//商圈
	private int bizArea;
	//绿化率
	private double greeningRate;
	//容积率
	private double plotRate;
	//车位类型
	private int parkType;
	//车位数
	private int parkNum;
	//停车费
	private double parkFee;
	//配套设施
	private List<Integer> facilities;
	//楼栋
	private String buildings;
	
	/**
	 * Longitude and latitude are separate doubles that both default to 0.0. That is a real
	 * coordinate, so an unset position cannot be told from one at 0,0 by value alone.
	 */
	private double gpsLng;
	private double gpsLat;
	
	public double getGpsLng() {
		return gpsLng;
	}

	public void setGpsLng(double gpsLng) {
		this.gpsLng = gpsLng;
	}

	public double getGpsLat() {
		return gpsLat;
	}

	public void setGpsLat(double gpsLat) {
		this.gpsLat = gpsLat;
	}

	public int getVillageId() {
		return villageId;
	}
	
	public void setVillageId(int villageId) {
		this.villageId = villageId;
	}
	
	public String getVillageName() {
		return villageName;
	}
	
	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}
	
	public String getDeveloper() {
		return developer;
	}
	
	public void setDeveloper(String developer) {
		this.developer = developer;
	}
	
	public String getPropertyCorp() {
		return propertyCorp;
	}
	
	public void setPropertyCorp(String propertyCorp) {
		this.propertyCorp = propertyCorp;
	}
	
	public int getPropertyType() {
		return propertyType;
	}
	
	public void setPropertyType(int propertyType) {
		this.propertyType = propertyType;
	}
	
	public String getPropertyTel() {
		return propertyTel;
	}
	
	public void setPropertyTel(String propertyTel) {
		this.propertyTel = propertyTel;
	}
	
	public double getPropertyFee() {
		return propertyFee;
	}
	
	/**
	 * Fees and rates are doubles, so decimal amounts such as 0.1 are stored in binary floating
	 * point and may not be exact.
	 */
	public void setPropertyFee(double propertyFee) {
		this.propertyFee = propertyFee;
	}
	
	public int getBizArea() {
		return bizArea;
	}
	
	public void setBizArea(int bizArea) {
		this.bizArea = bizArea;
	}
	
	public double getGreeningRate() {
		return greeningRate;
	}
	
	public void setGreeningRate(double greeningRate) {
		this.greeningRate = greeningRate;
	}

	public double getPlotRate() {
		return plotRate;
	}
	
	public void setPlotRate(double plotRate) {
		this.plotRate = plotRate;
	}
	
	public int getParkType() {
		return parkType;
	}
	
	public void setParkType(int parkType) {
		this.parkType = parkType;
	}
	
	public int getParkNum() {
		return parkNum;
	}
	
	public void setParkNum(int parkNum) {
		this.parkNum = parkNum;
	}

	/**
	 * Returns the stored list itself and is null until setFacilities runs. Entries are boxed
	 * Integer codes, not labels, so null elements are possible.
	 */
	public List<Integer> getFacilities() {
		return facilities;
	}
	
	public void setFacilities(List<Integer> facilities) {
		this.facilities = facilities;
	}

	/**
	 * Buildings are held in one String, not a list; any structure inside it is up to whoever sets
	 * it.
	 */
	public String getBuildings() {
		return buildings;
	}

	public void setBuildings(String buildings) {
		this.buildings = buildings;
	}

	public double getParkFee() {
		return parkFee;
	}

	public void setParkFee(double parkFee) {
		this.parkFee = parkFee;
	}
}
