/*
 * Holds the data for one village entry: six String fields and one int, with getters, setters, two
 * constructors and a toString. Values that look numeric, such as distance, prize and the counts,
 * are kept as Strings, so nothing here parses or formats them.
 */
package com.welvevio.sszlib.market.vo;

/**
 * Title: VillageVO
 * Description: 首页展示的小区实体
 */
public class VillageVO {
	private String villageName;//	小区名称
	private String distance;//		距离
	private String taskNumber;//		任务数量
	/**
	 * Kept as text, so a caller must parse it before doing any arithmetic.
	 */
	private String prize;//		奖励金额
	private String groupNumber;//	矩阵数量
	private String commentNumber;//	评论数量
	/**
	 * No named constants are defined for statu here, and it is 0 when the no-argument constructor
	 * is used.
	 */
	private int statu;//可否开通状态


	public String getVillageName() {
		return villageName;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getTaskNumber() {
		return taskNumber;
	}

	public void setTaskNumber(String taskNumber) {
		this.taskNumber = taskNumber;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public String getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}

	public int getStatu() {
		return statu;
	}

	public void setStatu(int statu) {
		this.statu = statu;
	}

	public VillageVO(String villageName, String distance, String taskNumber,
			String prize, String groupNumber, String commentNumber, int statu) {
		this.villageName = villageName;
		this.distance = distance;
		this.taskNumber = taskNumber;
		this.prize = prize;
		this.groupNumber = groupNumber;
		this.commentNumber = commentNumber;
		this.statu = statu;
	}

	/**
	 * Leaves every String null and statu at 0 until the setters fill them in.
	 */
	public VillageVO() {
	}

	@Override
	public String toString() {
		// Null fields appear as the word null, because this is plain string concatenation.
		return "VillageVO [villageName=" + villageName + ", distance="
				+ distance + ", taskNumber=" + taskNumber + ", prize=" + prize
				+ ", groupNumber=" + groupNumber + ", commentNumber="
				+ commentNumber + ", statu=" + statu + "]";
	}

}
