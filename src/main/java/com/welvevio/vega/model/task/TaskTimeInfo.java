package com.welvevio.vega.model.task;

import java.io.Serializable;
import java.util.Date;

/**
 * 领取任务后的时间信息
 */
public class TaskTimeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private long remain;
	private Date deadline;

	public long getRemain() {
		return remain;
	}

	public Date getDeadline() {
		return deadline;
	}
}
