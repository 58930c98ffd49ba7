/*
 * Keeps task-in-progress state in mutable static fields shared across the process, along with int
 * codes for entry source, model and submit state. The reset methods replace the two value objects
 * with new empty ones, so any reference held elsewhere still points at the old object.
 */
package com.welvevio.sszlib.market.utils;

import com.welvevio.sszlib.db.vo.BaseTaskVO;
import com.welvevio.sszlib.db.vo.BuildingTaskVO;

public class TaskUtils {

	public static BaseTaskVO baseTaskVO = new BaseTaskVO();

	public static BuildingTaskVO buildingTaskVO = new BuildingTaskVO();

	public static boolean IS_CHANGE = false;

	/**
	 * 任务开始时的开始时间
	 */

	public static long TIME_START;

	/**
	 * 任务类型 是从首页(新任务单元和楼层信息)进, 是编辑或者开始任务, 步骤报道条啥的
	 */
	public static int FORM_TASK_STYLE = 0;
	public static final int FROM_HOME_TASK = 1;
	/**
	 * The codes chain by one: FROM_HOME_TASK is 1, FROM_SAVE_TASK is 2 and FROM_DOING_TASK is 3,
	 * while FORM_TASK_STYLE starts at 0, which matches none of them.
	 */
	public static final int FROM_SAVE_TASK = FROM_HOME_TASK + 1;
	public static final int FROM_DOING_TASK = FROM_SAVE_TASK + 1;

	public static final int MODEL_NEW = 1;
	public static final int MODEL_DB = MODEL_NEW + 1;

	public static final int TASK_NO_SUBMIT = 0;
	public static final int TASK_SUBMIT = TASK_NO_SUBMIT + 1;

	public static int STEP = 0;

	public static int TASK_TYPE = 0;

	public static String DEADLINE;



	public static void resetBaseTaskVO(){
		baseTaskVO = new BaseTaskVO();
	}

	public static void resetBuildingTaskVO(){
		buildingTaskVO = new BuildingTaskVO();
	}

}
