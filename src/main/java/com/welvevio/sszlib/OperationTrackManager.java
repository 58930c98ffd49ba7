/*
 * Records user taps as OperationTrack entries in a static list capped at
 * MAX_OPERATE_RECORDS_COUNT, dropping the oldest entry once the cap is reached. Each entry stores
 * the current activity's class name, a local timestamp, the SSZID from AppUserManager, and the
 * view id together with its resource name.
 */
package com.welvevio.sszlib;

import android.content.Context;
import android.content.res.Resources;

import com.welvevio.libs.common.AppManager;
import com.welvevio.vega.model.base.OperationTrack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户行为轨迹
 */
public class OperationTrackManager {

    public static List<OperationTrack> operateRecords;
    public static int MAX_OPERATE_RECORDS_COUNT = 200;

    private static void addOperate(OperationTrack operate) {
        if (operateRecords == null) {
            operateRecords = new ArrayList<OperationTrack>();
        }

        // With the default cap of 200, adding a 201st record first removes index 0, so the size
        // stays at 200; remove(0) shifts every remaining element of the ArrayList.
        if (operateRecords.size() >= MAX_OPERATE_RECORDS_COUNT) {
            operateRecords.remove(0);
        }

        operateRecords.add(operate);
    }

    public static List<OperationTrack> getOperateRecords() {
        return operateRecords;
    }

    public static void addOperate(Context mContext, int viewID) {
        if (mContext == null || viewID <= 0) {
            return;
        }

        OperationTrack operate = new OperationTrack();
        operate.setActivityName(AppManager.getInstance().currentActivity().getComponentName().getClassName());
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); //new Date()为获取当前系统时间
        operate.setSaveTime(timeStamp);
        operate.setSszID(AppUserManager.getSSZID());
        operate.setViewId(viewID);
        try {
            // Ids that have no resource entry are stored as their decimal text instead.
            operate.setViewIdName(mContext.getResources().getResourceEntryName(viewID));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            operate.setViewIdName(String.valueOf(viewID));
        }

        OperationTrackManager.addOperate(operate);
    }
}
