package com.welvevio.vega.model.template;

import java.io.Serializable;
import java.util.Date;

/**
 * 收藏的任务
 */
public class FavoriteInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int taskId;
	private String taskName;
	private String taskUrl;
	private String maskingImages;	//定点推广
	private Date finish;
	private String bonusStr;
	private int sszCoin;
	private String taskType;
	private int difficult;

	public int getTaskId() {
		return taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getTaskUrl() {
		return taskUrl;
	}

	public String getMaskingImages() {
		return maskingImages;
	}

	public Date getFinish() {
		return finish;
	}

	public String getBonusStr() {
		return bonusStr;
	}

	public int getSszCoin() {
		return sszCoin;
	}

	public String getTaskType() {
		return taskType;
	}

	public int getDifficult() {
		return difficult;
	}
}
