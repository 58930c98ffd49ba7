package com.welvevio.suishouzhuan.db.manager;

import android.content.Context;

import com.welvevio.suishouzhuan.db.model.BaseTaskData;
import com.welvevio.suishouzhuan.db.model.BuildingTaskData;

/**
 * @Description: 基盘任务表数据操作
 */
public class BaseTaskManager extends AbstractDBManager {

    /**
     * Only the DBHelper is created here, through the superclass. No database is opened yet.
     */
    public BaseTaskManager(Context context) {
        super(context);
    }


    public void saveBaseTask(BaseTaskData baseTaskData){

    }

    public void saveBuildingTask(BuildingTaskData buildingTaskData){

    }

    public void deleteTaskById(int tadkId){

    }

    public void deleteVillageTask(int villageId){

    }

}
