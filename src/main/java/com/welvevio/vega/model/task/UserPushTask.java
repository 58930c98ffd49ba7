/*
 * Serializable record linking a user to a pushed task template, with a flag and a creation time.
 * The ids use Integer wrappers, so each can be null.
 */
package com.welvevio.vega.model.task;

import java.io.Serializable;
import java.util.Date;

public class UserPushTask implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer pushTaskId;

	private Integer userId;

	private Integer taskTemplateId;

	private Integer flag;

	private Date createTime;

	public UserPushTask() {

	}

	/**
	 * Leaves pushTaskId null, so a record built this way has no id until setPushTaskId is called.
	 */
	public UserPushTask(Integer userId, Integer taskTemplateId, Integer flag, Date createTime) {
		this.userId = userId;
		this.taskTemplateId = taskTemplateId;
		this.flag = flag;
		this.createTime = createTime;
	}

	public Integer getPushTaskId() {
		return pushTaskId;
	}

	public void setPushTaskId(Integer pushTaskId) {
		this.pushTaskId = pushTaskId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getTaskTemplateId() {
		return taskTemplateId;
	}

	public void setTaskTemplateId(Integer taskTemplateId) {
		this.taskTemplateId = taskTemplateId;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	/**
	 * Returns the stored Date itself, so changes made through it change this record.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}
