/*
 * Starts the task screens. goChoiceActivity resumes a task at a given step, with openModel 2.
 * startTask opens only the first screen of a new task, with openModel 1. Both reset the shared
 * TaskUtils.TIME_START just before starting the activity. Task types other than 1 and 2, and steps
 * outside 1 to 4, start nothing.
 */
package com.welvevio.sszlib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvevio.sszlib.market.activity.BaseTaskForthActivity;
import com.welvevio.sszlib.market.activity.BaseTaskMainActivity;
import com.welvevio.sszlib.market.activity.BaseTaskSecondActivity;
import com.welvevio.sszlib.market.activity.BaseTaskThirdActivity;
import com.welvevio.sszlib.market.activity.BuildingTaskMainActivity;
import com.welvevio.sszlib.market.activity.BuildingTaskSecondActivity;
import com.welvevio.sszlib.market.activity.BuildingTaskThridActivity;
import com.welvevio.sszlib.market.utils.TaskUtils;

public class SkipActivityUtils {

    /**
     * 继续作业跳转判断
     *
     * @param mContext
     * @param taskId
     * @param taskState
     * @param taskType
     * @param taskSkip
     */
    public static void goChoiceActivity(Context mContext, int taskId, int taskType, int taskState, int taskSkip) {
        Intent intent = null;
        // Arguments come in the order taskId, taskType, taskState, taskSkip. For example, (ctx,
        // 42, 2, 3, 1) opens BuildingTaskThridActivity with taskId 42, taskSkip 1, taskType 2 and
        // taksStep 3.
        switch (taskType) {
            case 1://基础任务
                switch (taskState) {
                    case 1:
                        intent = new Intent(mContext, BaseTaskMainActivity.class);
                        break;
                    case 2:
                        intent = new Intent(mContext, BaseTaskSecondActivity.class);
                        break;
                    case 3:
                        intent = new Intent(mContext, BaseTaskThirdActivity.class);
                        break;
                    case 4:
                        intent = new Intent(mContext, BaseTaskForthActivity.class);
                        break;
                }
                break;
            case 2://楼栋任务
                switch (taskState) {
                    case 1:
                        intent = new Intent(mContext, BuildingTaskMainActivity.class);
                        break;
                    case 2:
                        intent = new Intent(mContext, BuildingTaskSecondActivity.class);
                        break;
                    case 3:
                        intent = new Intent(mContext, BuildingTaskThridActivity.class);
                        break;
                    case 4:
                        // Step 4 opens the same BaseTaskForthActivity for both task types.
                        intent = new Intent(mContext, BaseTaskForthActivity.class);
                        break;
                }
                break;
            default:
                break;
        }
        if (intent != null) {
            intent.putExtra("taskId", taskId);
            intent.putExtra("taskSkip", taskSkip);
            intent.putExtra("taskType", taskType);
            intent.putExtra("openModel", 2);
            // The step is stored under the key "taksStep", which is spelled that way, so the
            // receiving screen must read that exact key.
            intent.putExtra("taksStep", taskState);
            // The timestamp is set only when a screen actually starts, so unknown type and step
            // pairs leave the earlier timer untouched.
            TaskUtils.TIME_START = System.currentTimeMillis();
            mContext.startActivity(intent);
        }

    }

    public static void startTask(Context context, int taskId, int taskType, String villageName, String deadline,
                                 String buildingName, int taskSkip, int villageId, int buildingId) {
        Intent intent = null;
        Bundle mBundle = new Bundle();
        switch (taskType) {
            // Base tasks carry village and deadline details. Building tasks also carry
            // buildingName and buildingId.
            case 1:   //基础任务
                intent = new Intent(context, BaseTaskMainActivity.class);

                mBundle.putInt("taskId", taskId);
                mBundle.putString("villageName", villageName);
                mBundle.putInt("villageId", villageId);
                mBundle.putString("deadline", deadline);
                intent.putExtras(mBundle);
                break;
            case 2: //楼栋任务
                intent = new Intent(context, BuildingTaskMainActivity.class);
                mBundle.putString("villageName", villageName);
                mBundle.putString("buildingName", buildingName);
                mBundle.putInt("buildingId", buildingId);
                mBundle.putInt("taskId", taskId);
                mBundle.putInt("villageId", villageId);
                mBundle.putString("deadline", deadline);
                intent.putExtras(mBundle);
                break;
            default:
                break;

        }
        if (intent != null) {
            // taskId is also set in the bundle above. Both writes use the same key and value.
            intent.putExtra("taskId", taskId);   //可继续作业时需用
            intent.putExtra("taskSkip", taskSkip);  //此次作业是否属于可继续作业
            intent.putExtra("taskType", taskType);
            intent.putExtra("openModel", 1);
            TaskUtils.TIME_START = System.currentTimeMillis();
            context.startActivity(intent);
        }
    }

}
