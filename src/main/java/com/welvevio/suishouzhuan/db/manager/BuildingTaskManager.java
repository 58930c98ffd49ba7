package com.welvevio.suishouzhuan.db.manager;

import android.content.Context;

import com.welvevio.suishouzhuan.db.model.BuildingTaskData;

/**
 * 
 * @类名称: BuildingTaskManager.java
 * @类描述: 楼栋任务管理
 * 
 */
public class BuildingTaskManager extends AbstractDBManager {

	/**
	 * Only the DBHelper is created here, through the superclass constructor.
	 */
	public BuildingTaskManager(Context context) {
		super(context);
	}


	public void saveBuildingTask(BuildingTaskData buildingTaskData){

	}

	public void deleteTaskById(int taskId){

	}

	public void deleteBuildingTask(int buildingTaskId){

	}
}
