package com.welvevio.vega.model.task;

import java.io.Serializable;
import java.util.Date;

/**
 * 收益
 */
public class Income implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 一条任务奖励
	 */
	public static class TaskBonus implements Serializable {
		private static final long serialVersionUID = 1L;
		private String location;
		private String building;
		private String task;
		private double bonus;
		private Date date;

		public String getLocation() {
			return location;
		}

		public String getBuilding() {
			return building;
		}

		public String getTask() {
			return task;
		}

		public double getBonus() {
			return bonus;
		}

		public Date getDate() {
			return date;
		}
	}
}
