package com.welvevio.vega.model.task;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 楼栋任务提交数据
 */
public class BuildingVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int taskId;
	private int buildingId;
	private String buildingName;
	private String units;	//单元, 以逗号分隔
	private int startFloor;
	private int endFloor;
	private int floors;
	private int lifts;	//电梯数
	private int houseRule;	//房号规则
	private int start;	//起始房号
	private int end;	//结束房号
	private ArrayList<House> delHouses;	//删除的房屋
	private ArrayList<HouseVO> stdHouses;	//标准户型
	private int environScore;
	private int healthScore;
	private int propertyScore;
	private int securityScore;
	private String comment;
	private double gpsLat;
	private double gpsLng;
	private int consumeTime;	//秒

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setBuildingId(int buildingId) {
		this.buildingId = buildingId;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public void setStartFloor(int startFloor) {
		this.startFloor = startFloor;
	}

	public void setEndFloor(int endFloor) {
		this.endFloor = endFloor;
	}

	public void setFloors(int floors) {
		this.floors = floors;
	}

	public void setLifts(int lifts) {
		this.lifts = lifts;
	}

	public void setHouseRule(int houseRule) {
		this.houseRule = houseRule;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setDelHouses(ArrayList<House> delHouses) {
		this.delHouses = delHouses;
	}

	public void setStdHouses(ArrayList<HouseVO> stdHouses) {
		this.stdHouses = stdHouses;
	}

	public void setEnvironScore(int environScore) {
		this.environScore = environScore;
	}

	public void setHealthScore(int healthScore) {
		this.healthScore = healthScore;
	}

	public void setPropertyScore(int propertyScore) {
		this.propertyScore = propertyScore;
	}

	public void setSecurityScore(int securityScore) {
		this.securityScore = securityScore;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setGpsLat(double gpsLat) {
		this.gpsLat = gpsLat;
	}

	public void setGpsLng(double gpsLng) {
		this.gpsLng = gpsLng;
	}

	public void setConsumeTime(int consumeTime) {
		this.consumeTime = consumeTime;
	}

	/**
	 * 一间房: 单元, 所在行(楼层)和房号; 三者都相同即为同一间
	 */
	public static class House implements Serializable {
		private static final long serialVersionUID = 1L;
		private String houseNumber;
		private int row;
		private String unit;

		public House(String houseNumber, int row, String unit) {
			this.houseNumber = houseNumber;
			this.row = row;
			this.unit = unit;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof House)) {
				return false;
			}
			House other = (House) o;
			return row == other.row && equal(houseNumber, other.houseNumber) && equal(unit, other.unit);
		}

		@Override
		public int hashCode() {
			int result = houseNumber == null ? 0 : houseNumber.hashCode();
			result = 31 * result + row;
			return 31 * result + (unit == null ? 0 : unit.hashCode());
		}

		private static boolean equal(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}
	}

	/**
	 * 标准户型: 面积, 朝向和几室几厅几卫
	 */
	public static class HouseVO implements Serializable {
		private static final long serialVersionUID = 1L;
		private String unit;
		private int floor;
		private String houseNum;
		private double buildArea;
		private String direction;
		private int room;
		private int parlor;
		private int toilet;

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public void setFloor(int floor) {
			this.floor = floor;
		}

		public String getHouseNum() {
			return houseNum;
		}

		public void setHouseNum(String houseNum) {
			this.houseNum = houseNum;
		}

		public double getBuildArea() {
			return buildArea;
		}

		public void setBuildArea(double buildArea) {
			this.buildArea = buildArea;
		}

		public String getDirection() {
			return direction;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}

		public int getRoom() {
			return room;
		}

		public int getParlor() {
			return parlor;
		}

		public int getToilet() {
			return toilet;
		}
	}
}
