package com.welvevio.vega.model.village;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 小区主页详情
 */
public class Detail implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer favoriteId;	//未关注时为 null
	private String villageName;
	private String region;
	private int attention;
	private String lord;
	private Integer lordId;	//无地主时为 null
	private int memebers;
	private int comments;
	private int imageNum;
	private int finishedTasks;
	private int unfinishedTasks;
	private double bonus;
	private double score;
	private List<TaskInfo> taskInfos;
	private List<String> images;

	public Integer getFavoriteId() {
		return favoriteId;
	}

	public String getVillageName() {
		return villageName;
	}

	public String getRegion() {
		return region;
	}

	public int getAttention() {
		return attention;
	}

	public String getLord() {
		return lord;
	}

	public Integer getLordId() {
		return lordId;
	}

	public int getMemebers() {
		return memebers;
	}

	public int getComments() {
		return comments;
	}

	public int getImageNum() {
		return imageNum;
	}

	public int getFinishedTasks() {
		return finishedTasks;
	}

	public int getUnfinishedTasks() {
		return unfinishedTasks;
	}

	public double getBonus() {
		return bonus;
	}

	public double getScore() {
		return score;
	}

	public List<TaskInfo> getTaskInfos() {
		return taskInfos;
	}

	public List<String> getImages() {
		return images;
	}

	/**
	 * 小区任务: taskType 为 1 小区任务, 2 楼栋任务
	 */
	public static class TaskInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id;
		private int taskType;
		private String taskName;
		private String buildingName;
		private int buildingId;
		private int status;
		private Date endDate;
		private long remain;
		private Integer ownerId;	//无人领取时为 null
		private String owner;
		private double bonus;
		private String remarks;
		private int takeInterval;	//小时

		public int getId() {
			return id;
		}

		public int getTaskType() {
			return taskType;
		}

		public String getTaskName() {
			return taskName;
		}

		public String getBuildingName() {
			return buildingName;
		}

		public int getBuildingId() {
			return buildingId;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public Date getEndDate() {
			return endDate;
		}

		public void setEndDate(Date endDate) {
			this.endDate = endDate;
		}

		public long getRemain() {
			return remain;
		}

		public void setRemain(long remain) {
			this.remain = remain;
		}

		public Integer getOwnerId() {
			return ownerId;
		}

		public void setOwnerId(Integer ownerId) {
			this.ownerId = ownerId;
		}

		public String getOwner() {
			return owner;
		}

		public double getBonus() {
			return bonus;
		}

		public String getRemarks() {
			return remarks;
		}

		public int getTakeInterval() {
			return takeInterval;
		}
	}
}
