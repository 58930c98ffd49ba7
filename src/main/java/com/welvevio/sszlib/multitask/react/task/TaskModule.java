/*
 * Exposes two submit modes to JS as constants. Node data JSON and the chosen mode are handed to
 * DynamicTaskNewActivity.submitTaskInfo when that activity is current.
 */
package com.welvevio.sszlib.multitask.react.task;

import android.app.Activity;

import com.welvevio.libs.utils.StringUtils;
import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.welvevio.sszlib.multitask.activity.DynamicTaskNewActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

public class TaskModule extends BaseModule {

    public TaskModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static final String TASK_SUBMIT_KEY = "SUBMIT";

    /**
     * JS reads this value through getConstants under TASK_SUBMIT_KEY and passes it back as the
     * status of getInfoData.
     */
    public static final int SUBMIT_STATUS = 1;

    public static final String TASK_OFFLINE_KEY = "OFFLINE";

    /**
     * Exposed under TASK_OFFLINE_KEY; it is the other status value JS can pass to getInfoData.
     */
    public static final int OFFLINE_STATUS = 2;


    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put(TASK_SUBMIT_KEY, SUBMIT_STATUS); //提交数据直接上传
        constants.put(TASK_OFFLINE_KEY, OFFLINE_STATUS);// 离线存储数据
        return constants;
    }



    /**
     * 获取节点信息数据
     * @param json
     */
    @ReactMethod
    public void getInfoData(String json,int status) {
        // Empty json, no current activity, or any other activity type makes the call do nothing;
        // status is passed on without checks.
        if (!StringUtils.isEmpty(json)) {
            Activity activity = this.getCurrentActivity();
            if(activity!=null&&(activity instanceof DynamicTaskNewActivity)){
                ((DynamicTaskNewActivity)activity).submitTaskInfo(json,status);
            }
        }
    }
}
