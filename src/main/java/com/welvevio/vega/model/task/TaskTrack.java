package com.welvevio.vega.model.task;

import java.io.Serializable;

/**
 * 任务进度记录 (VillageTaskInfo.trackList 的元素)
 */
public class TaskTrack implements Serializable {
	private static final long serialVersionUID = 1L;
}
