/*
 * Holds one residential-community survey result on top of TaskVO: developer and property details,
 * parking, building numbering, surrounding building type, ratings, pictures, a comment and the
 * time taken. Values come in through the long constructor or the setters and leave through the
 * getters and toString. Several numeric fields start at -1, matching DEFAUL_INT, while the counts,
 * ratings and time start at 0. Building, picture and facility data are kept as plain strings,
 * except villageFacilityIdList, which holds facility ids as integers.
 */
package com.welvevio.sszlib.db.vo;

import java.util.List;

/**
 * @description 基础任务类，派生自TaskVO
 */
public class BaseTaskVO extends TaskVO {

	/**
	 * Used by Java serialization to match stored forms of this class; changing it makes earlier
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	// 默认整型值
	public static final int DEFAUL_INT = -1;

	// 开发商名称
	private String developerName;
	// 物业公司名称
	private String propertyName;
	// 物业公司电话
	private String propertyPhone;
	// 物业服务费
	private double propertyFee = -1;
	// 小区总占地面积
	private double areaSize = -1;
	// 停车类型
	private int parkingType = -1;
	// 停车位个数
	private int parkingNumber = -1;
	// 停车费用
	private double parkingFee = -1;
	// 楼栋编号规则
	private int buildingNameRule = -1;
	// 楼栋起始编号
	private int buildingNameStart = -1;
	// 楼栋结束编号
	private int buildingNmaeEnd = -1;
	// 楼栋数量
	private int buildingNumber;
	// 小区周边建筑类型
	private String buildingTypeName;
	// 楼栋信息
	private String buildList;
	// 图片列表
	private String pictureList;
	// 小区环境
	private int envorimentLevle;
	// 小区卫生状况
	private int sanitationLevle;
	// 小区物业品质
	private int propteryLevle;
	// 小区治安
	private int securityLevle;
	// 备注
	private String comment;
	// 完成任务的用时
	private long taskComsumeTime;
	/** description 小区公共设施ID列表 */
	private List<Integer> villageFacilityIdList;
	// 小区公共设施
	private String villageFacility;

	/**
	 * Leaves every field at its declared default, so the fees, area, parking and numbering values
	 * read as -1 until set.
	 */
	public BaseTaskVO() {
		super();
	}

	/**
	 * @description 构造函数初始化基本任务对象
	 */
	public BaseTaskVO(String developerName, String propertyName,
			String propertyPhone, double propertyFee, double areaSize,
			int parkingType, int parkingNumber, double parkingFee,
			String page_facility_list, int buildingNameRule,
			int buildingNameStart, int buildingNmaeEnd, int buildingNumber,
			String buildingTypeName, String buildList, String pictureList,
			int envorimentLevle, int sanitationLevle, int propteryLevle,
			int securityLevle, String comment, long taskComsumeTime) {
		// Sets every field except villageFacilityIdList, which stays null until its setter is
		// called.
		super();
		this.developerName = developerName;
		this.propertyName = propertyName;
		this.propertyPhone = propertyPhone;
		this.propertyFee = propertyFee;
		this.areaSize = areaSize;
		this.parkingType = parkingType;
		this.parkingNumber = parkingNumber;
		this.parkingFee = parkingFee;
		// The page_facility_list argument is stored as villageFacility.
		this.villageFacility = page_facility_list;
		this.buildingNameRule = buildingNameRule;
		this.buildingNameStart = buildingNameStart;
		this.buildingNmaeEnd = buildingNmaeEnd;
		this.buildingNumber = buildingNumber;
		this.buildingTypeName = buildingTypeName;
		this.buildList = buildList;
		this.pictureList = pictureList;
		this.envorimentLevle = envorimentLevle;
		this.sanitationLevle = sanitationLevle;
		this.propteryLevle = propteryLevle;
		this.securityLevle = securityLevle;
		this.comment = comment;
		this.taskComsumeTime = taskComsumeTime;
	}

	public String getDeveloperName() {
		return developerName;
	}

	public void setDeveloperName(String developerName) {
		this.developerName = developerName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyPhone() {
		return propertyPhone;
	}

	public void setPropertyPhone(String propertyPhone) {
		this.propertyPhone = propertyPhone;
	}

	public double getPropertyFee() {
		return propertyFee;
	}

	public void setPropertyFee(double propertyFee) {
		this.propertyFee = propertyFee;
	}

	public double getAreaSize() {
		return areaSize;
	}

	public void setAreaSize(double areaSize) {
		this.areaSize = areaSize;
	}

	public int getParkingType() {
		return parkingType;
	}

	public void setParkingType(int parkingType) {
		this.parkingType = parkingType;
	}

	public int getParkingNumber() {
		return parkingNumber;
	}

	public void setParkingNumber(int parkingNumber) {
		this.parkingNumber = parkingNumber;
	}

	public double getParkingFee() {
		return parkingFee;
	}

	public void setParkingFee(double parkingFee) {
		this.parkingFee = parkingFee;
	}

	public String getVillageFacility() {
		return villageFacility;
	}

	/**
	 * Writes the same field the constructor's page_facility_list argument fills.
	 */
	public void setVillageFacility(String villageFacility) {
		this.villageFacility = villageFacility;
	}

	public int getBuildingNameRule() {
		return buildingNameRule;
	}

	public void setBuildingNameRule(int buildingNameRule) {
		this.buildingNameRule = buildingNameRule;
	}

	public int getBuildingNameStart() {
		return buildingNameStart;
	}

	public void setBuildingNameStart(int buildingNameStart) {
		this.buildingNameStart = buildingNameStart;
	}

	public int getBuildingNmaeEnd() {
		return buildingNmaeEnd;
	}

	/**
	 * Paired with setBuildingNameStart to give the last value of the numbering range under
	 * buildingNameRule.
	 */
	public void setBuildingNmaeEnd(int buildingNmaeEnd) {
		this.buildingNmaeEnd = buildingNmaeEnd;
	}

	public int getBuildingNumber() {
		return buildingNumber;
	}

	public void setBuildingNumber(int buildingNumber) {
		this.buildingNumber = buildingNumber;
	}

	public String getBuildingTypeName() {
		return buildingTypeName;
	}

	public void setBuildingTypeName(String buildingTypeName) {
		this.buildingTypeName = buildingTypeName;
	}

	public String getBuildList() {
		return buildList;
	}

	public void setBuildList(String buildList) {
		this.buildList = buildList;
	}

	public String getPictureList() {
		return pictureList;
	}

	public void setPictureList(String pictureList) {
		this.pictureList = pictureList;
	}

	public int getEnvorimentLevle() {
		return envorimentLevle;
	}

	public void setEnvorimentLevle(int envorimentLevle) {
		this.envorimentLevle = envorimentLevle;
	}

	public int getSanitationLevle() {
		return sanitationLevle;
	}

	public void setSanitationLevle(int sanitationLevle) {
		this.sanitationLevle = sanitationLevle;
	}

	public int getPropteryLevle() {
		return propteryLevle;
	}

	public void setPropteryLevle(int propteryLevle) {
		this.propteryLevle = propteryLevle;
	}

	public int getSecurityLevle() {
		return securityLevle;
	}

	public void setSecurityLevle(int securityLevle) {
		this.securityLevle = securityLevle;
	}

	public long getTaskComsumeTime() {
		return taskComsumeTime;
	}

	/**
	 * Stored unchanged as a long; no unit conversion happens here.
	 */
	public void setTaskComsumeTime(long taskComsumeTime) {
		this.taskComsumeTime = taskComsumeTime;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		// Lists only this class's fields; villageFacilityIdList and anything inherited from TaskVO
		// are left out.
		return "BaseTaskVO [developerName=" + developerName
				+ ", propertyName=" + propertyName + ", propertyPhone="
				+ propertyPhone + ", propertyFee=" + propertyFee + ", areaSize="
				+ areaSize + ", parkingType=" + parkingType + ", parkingNumber="
				+ parkingNumber + ", parkingFee=" + parkingFee
				+ ", villageFacility=" + villageFacility + ", buildingNameRule="
				+ buildingNameRule + ", buildingNameStart=" + buildingNameStart
				+ ", buildingNmaeEnd=" + buildingNmaeEnd + ", buildingNumber="
				+ buildingNumber + ", buildingTypeName=" + buildingTypeName
				+ ", buildList=" + buildList + ", pictureList=" + pictureList
				+ ", envorimentLevle=" + envorimentLevle + ", sanitationLevle="
				+ sanitationLevle + ", propteryLevle=" + propteryLevle
				+ ", securityLevle=" + securityLevle + ", comment=" + comment
				+ ", taskComsumeTime=" + taskComsumeTime + "]";

	}

    public List<Integer> getVillageFacilityIdList() {
        // Returns the list reference that was set, not a copy, so changes made through it affect
        // this object; null if never set.
        return villageFacilityIdList;
    }

    public void setVillageFacilityIdList(List<Integer> villageFacilityIdList) {
        this.villageFacilityIdList = villageFacilityIdList;
    }
}
