/*
 * Holds the data for one building task as a serializable value object. To the fields inherited
 * from TaskVO it adds the building's unit, floor and room naming settings, an elevator count,
 * several list values kept as strings, four integer ratings, timing values and a free-text
 * comment. No setter checks or converts its argument, and each getter returns the stored value.
 * Instances are either built empty and filled through setters, or built by the full constructor,
 * which sets every field declared here except unitList. buildingName is declared again in this
 * class, so its accessors read and write this class's own field rather than the one in TaskVO.
 */
package com.welvevio.sszlib.db.vo;

public class BuildingTaskVO extends TaskVO {
	/**
	 * Java serialization compares this value when reading, and a stream written with a different
	 * value fails with InvalidClassException, so change it only when the field layout changes
	 * incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	private int buildingId;
	/**
	 * This field hides TaskVO's private buildingName, so a value set through this class's setter
	 * is stored only here. Both constructors of this class call the no-arg super(), so TaskVO's
	 * own field stays null.
	 */
	private String buildingName;
	private int isUnit;
	/**
	 * The start and end values are independent ints, and nothing here requires start to be at most
	 * end, so callers that rely on that order must keep it themselves.
	 */
	private int unitNameRule;
	private int unitNameStart;
	private int unitNameEnd;
	private int unitNumber;
	/**
	 * floorNumber is stored apart from floorStartNumber and floorEndNumber, and no code here
	 * derives one from the others, so the caller must set all three consistently.
	 */
	private int floorNumber;
	private int floorStartNumber;
	private int floorEndNumber;
	/**
	 * As with the unit and floor values, no rule links the room naming rule, start and end, and no
	 * range is enforced.
	 */
	private int roomNameRule;
	private int roomNameStart;
	private int roomNameEnd;
	private int elevatorSize;
	/**
	 * These list values are plain strings that this class neither parses nor validates, and each
	 * stays null until it is set.
	 */
	private String pictureList;
	private String deleteRoomList;
	private String standarRoomList;
	/**
	 * The four ratings are ints with no range check, and each is 0 when never set.
	 */
	private int envorimentLevle;
	private int sanitationLevle;
	private int propteryLevle;
	private int securityLevle;
	private long taskStartTime;
	private long taskEndTime;
	private String comment;
	/**
	 * taskComsumeTime is stored as given and is not computed here from taskStartTime and
	 * taskEndTime.
	 */
	private long taskComsumeTime;
	/**
	 * unitList can only be set through its setter, because the full constructor does not take it
	 * and toString leaves it out.
	 */
	private String unitList;

	public int getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(int buildingId) {
		this.buildingId = buildingId;
	}

	public int getIsUnit() {
		return isUnit;
	}

	public void setIsUnit(int unit) {
		this.isUnit = unit;
	}

	public int getUnitNameRule() {
		return unitNameRule;
	}

	public void setUnitNameRule(int unitNameRule) {
		this.unitNameRule = unitNameRule;
	}

	public int getUnitNameStart() {
		return unitNameStart;
	}

	public void setUnitNameStart(int unitNameStart) {
		this.unitNameStart = unitNameStart;
	}

	public int getUnitNameEnd() {
		return unitNameEnd;
	}

	public void setUnitNameEnd(int unitNameEnd) {
		this.unitNameEnd = unitNameEnd;
	}

	public int getUnitNumber() {
		return unitNumber;
	}

	public void setUnitNumber(int unitSize) {
		this.unitNumber = unitSize;
	}

	public int getRoomNameRule() {
		return roomNameRule;
	}

	public void setRoomNameRule(int roomNameRule) {
		this.roomNameRule = roomNameRule;
	}

	public int getRoomNameStart() {
		return roomNameStart;
	}

	public void setRoomNameStart(int roomNameStart) {
		this.roomNameStart = roomNameStart;
	}

	public int getRoomNameEnd() {
		return roomNameEnd;
	}

	public void setRoomNameEnd(int roomNameEnd) {
		this.roomNameEnd = roomNameEnd;
	}

	public int getElevatorSize() {
		return elevatorSize;
	}

	public void setElevatorSize(int elevatorSize) {
		this.elevatorSize = elevatorSize;
	}

	public String getPictureList() {
		return pictureList;
	}
	
	public void setPictureList(String imageList) {
		this.pictureList = imageList;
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
	/**
	 * Leaves every field, inherited ones included, at its Java default: 0 for numbers and null for
	 * strings.
	 */
	public BuildingTaskVO() {
		super();
	}

	public long getTaskStartTime() {
		return taskStartTime;
	}

	public void setTaskStartTime(long taskStartTime) {
		this.taskStartTime = taskStartTime;
	}

	public long getTaskEndTime() {
		return taskEndTime;
	}

	public void setTaskEndTime(long taskEntTime) {
		this.taskEndTime = taskEntTime;
	}

	public long getTaskComsumeTime() {
		return taskComsumeTime;
	}

	public void setTaskComsumeTime(long taskComsumeTime) {
		this.taskComsumeTime = taskComsumeTime;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Any code holding this object as a TaskVO still gets this class's buildingName, because the
	 * call dispatches to this override.
	 */
	@Override
	public String getBuildingName() {
		return buildingName;
	}

	@Override
	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getDeleteRoomList() {
		return deleteRoomList;
	}

	public void setDeleteRoomList(String deleteRoomList) {
		this.deleteRoomList = deleteRoomList;
	}

	public String getStandarRoomList() {
		return standarRoomList;
	}

	public void setStandarRoomList(String standarRoomList) {
		this.standarRoomList = standarRoomList;
	}

	public int getFloorNumber() {
		return floorNumber;
	}

	public void setFloorNumber(int floorNumber) {
		this.floorNumber = floorNumber;
	}

	public int getFloorStartNumber() {
		return floorStartNumber;
	}

	public void setFloorStartNumber(int floorStartNumber) {
		this.floorStartNumber = floorStartNumber;
	}

	public int getFloorEndNumber() {
		return floorEndNumber;
	}

	public void setFloorEndNumber(int floorEndNumber) {
		this.floorEndNumber = floorEndNumber;
	}

	/**
	 * The output lists only the fields declared in this class, without unitList, and prints no
	 * inherited field such as taskId or userId because super.toString() is not called.
	 */
	@Override
	public String toString() {
		return "BuildingTaskVO [buildingId=" + buildingId + ", buildingName="
				+ buildingName + ", isUnit=" + isUnit + ", unitNameRule="
				+ unitNameRule + ", unitNameStart=" + unitNameStart
				+ ", unitNameEnd=" + unitNameEnd + ", unitNumber=" + unitNumber
				+ ", floorNumber=" + floorNumber + ", floorStartNumber="
				+ floorStartNumber + ", floorEndNumber=" + floorEndNumber
				+ ", roomNameRule=" + roomNameRule + ", roomNameStart="
				+ roomNameStart + ", roomNameEnd=" + roomNameEnd
				+ ", elevatorSize=" + elevatorSize + ", pictureList="
				+ pictureList + ", deleteRoomList=" + deleteRoomList
				+ ", standarRoomList=" + standarRoomList + ", envorimentLevle="
				+ envorimentLevle + ", sanitationLevle=" + sanitationLevle
				+ ", propteryLevle=" + propteryLevle + ", securityLevle="
				+ securityLevle + ", taskStartTime=" + taskStartTime
				+ ", taskEndTime=" + taskEndTime + ", comment=" + comment
				+ ", taskComsumeTime=" + taskComsumeTime + "]";
	}


	/**
	 * Inherited TaskVO fields stay at their defaults because only the no-arg super() is called, so
	 * set them afterwards through the inherited setters.
	 */
	public BuildingTaskVO(int buildingId, String buildingName, int isUnit,
			int unitNameRule, int unitNameStart, int unitNameEnd,
			int unitNumber, int floorNumber, int floorStartNumber,
			int floorEndNumber, int roomNameRule, int roomNameStart,
			int roomNameEnd, int elevatorSize, String pictureList,
			String deleteRoomList, String standarRoomList, int envorimentLevle,
			int sanitationLevle, int propteryLevle, int securityLevle,
			long taskStartTime, long taskEndTime, String comment,
			long taskComsumeTime) {
		super();
		this.buildingId = buildingId;
		this.buildingName = buildingName;
		this.isUnit = isUnit;
		this.unitNameRule = unitNameRule;
		this.unitNameStart = unitNameStart;
		this.unitNameEnd = unitNameEnd;
		this.unitNumber = unitNumber;
		this.floorNumber = floorNumber;
		this.floorStartNumber = floorStartNumber;
		this.floorEndNumber = floorEndNumber;
		this.roomNameRule = roomNameRule;
		this.roomNameStart = roomNameStart;
		this.roomNameEnd = roomNameEnd;
		this.elevatorSize = elevatorSize;
		this.pictureList = pictureList;
		this.deleteRoomList = deleteRoomList;
		this.standarRoomList = standarRoomList;
		this.envorimentLevle = envorimentLevle;
		this.sanitationLevle = sanitationLevle;
		this.propteryLevle = propteryLevle;
		this.securityLevle = securityLevle;
		this.taskStartTime = taskStartTime;
		this.taskEndTime = taskEndTime;
		this.comment = comment;
		this.taskComsumeTime = taskComsumeTime;
	}

	public String getUnitList() {
		return unitList;
	}

	public void setUnitList(String unitList) {
		this.unitList = unitList;
	}
}
