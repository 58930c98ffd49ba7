/*
 * Reads and writes the VEGA_DYNIMIC_TASK table for the signed-in account, turning rows into
 * DynamicTaskVO objects and back. Each method asks the shared DBHelper for a database, keeps it in
 * the sqLiteDatabase field, runs one SQL statement and in most cases closes that database before
 * returning. Deletes, counts, existence checks and the full query filter on
 * AppUserManager.getUserId(), while updateTaskInfo and addTask take the user id from the value
 * object. queryAllTask also works out each task's overdue flag from its error text and its end or
 * overdue time.
 */
package com.welvevio.sszlib.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvevio.libs.utils.CloseUtils;
import com.welvevio.libs.utils.DateUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.db.DBHelper;
import com.welvevio.sszlib.db.vo.DynamicTaskVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库表 VEGA_DYNIMIC_TASK数据库操作
 */

public class DynamicTaskManager {

    protected DBHelper dbHelper;
    /**
     * Reassigned by every query or write method, so it always holds the database opened most
     * recently; close() acts on that one.
     */
    private SQLiteDatabase sqLiteDatabase;

    /**
     * With a null context dbHelper stays null, and every method below then throws a
     * NullPointerException, so a non-null context is a precondition.
     */
    public DynamicTaskManager(Context context) {
        if (context != null)
            dbHelper = DBHelper.getHelper(context);
    }

    public void close() {
        dbHelper.close();
        if (sqLiteDatabase != null)
            sqLiteDatabase.close();
    }

    /**
     * @param taskID 删除对应id的对象
     */
    public void deleteTask(int taskID) {
        // Ids of zero or below are ignored and nothing is opened.
        if (taskID > 0) {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            String sql = "delete from VEGA_DYNIMIC_TASK where TASK_ID=? and USER_ID=?;";
            sqLiteDatabase.execSQL(sql,
                    new Object[]{taskID, AppUserManager.getUserId()});
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
    }

    /**
     * @param taskVOs 删除多个任务
     */
    public void deleteMoreTask(List<DynamicTaskVO> taskVOs) {
        if (taskVOs != null && taskVOs.size() > 0) {
            // Builds a comma-separated id list for the IN clause, e.g. tasks 3 and 7 give "3,7,"
            // and then "3,7" once the trailing comma is cut off.
            String id = "";
            int size = taskVOs.size();
            for (int i = 0; i < size; i++) {
                id += taskVOs.get(i).getTaskID() + ",";
            }
            id = id.substring(0, id.length() - 1);
            LogUtils.d("id-------------" + id);
            sqLiteDatabase = dbHelper.getWritableDatabase();
            // The ids are placed straight into the SQL text; only the user id is bound as a
            // parameter.
            String sql = "delete from VEGA_DYNIMIC_TASK where TASK_ID in (" + id + ") and USER_ID=?;";
            LogUtils.d("sql=====" + sql);
            sqLiteDatabase.execSQL(sql,
                    new Object[]{AppUserManager.getUserId()});
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
    }

    /**
     * @param taskVOs 修改多个任务在本地数据库中的错误信息
     */
    public void updateMoreTaskInfo(List<DynamicTaskVO> taskVOs) {
        // The list must not be null, since isEmpty is called on it directly.
        if (!taskVOs.isEmpty()) {
            for (DynamicTaskVO taskVO : taskVOs) {
                updateTaskInfo(taskVO);
            }
            // Closed once after the loop, because updateTaskInfo leaves each database it opens
            // open.
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
    }

    /**
     * @param dynamicTaskVO 修改本地数据库中任务的错误信息
     */
    public void updateTaskInfo(DynamicTaskVO dynamicTaskVO) {
        // Does not close the database itself, so updateMoreTaskInfo can run many updates before
        // closing once.
        sqLiteDatabase = dbHelper.getWritableDatabase();
        String sql = "update VEGA_DYNIMIC_TASK set TASK_ERROR_INFO=? where TASK_ID=? and USER_ID=?;";
        // Matches on the user id stored in the value object, not the signed-in user from
        // AppUserManager.
        sqLiteDatabase.execSQL(sql, new Object[]{dynamicTaskVO.getErrorInfo(),
                dynamicTaskVO.getTaskID(), dynamicTaskVO.getUserId()});
    }

    /**
     * @return 查同一个账号的所有任务
     */
    public List<DynamicTaskVO> queryAllTask() {

        List<DynamicTaskVO> taskVOs = new ArrayList<DynamicTaskVO>();
        sqLiteDatabase = dbHelper.getReadableDatabase();
        // Newest saves come first because rows are sorted by TASK_SAVE_TIME descending.
        String sql = "select * from VEGA_DYNIMIC_TASK where USER_ID=? order by TASK_SAVE_TIME desc;";
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql,
                    new String[]{AppUserManager.getUserId() + ""});
            // Each row is copied column by column into a new DynamicTaskVO; the column names must
            // match the table exactly, or getColumnIndex finds no column and the read fails.
            while (cursor.moveToNext()) {
                DynamicTaskVO dynamicTaskVO = new DynamicTaskVO();
                dynamicTaskVO.setTaskID(cursor.getInt(cursor
                        .getColumnIndex("TASK_ID")));
                dynamicTaskVO.setUserId(cursor.getInt(cursor
                        .getColumnIndex("USER_ID")));
                dynamicTaskVO.setTaskType(cursor.getString(cursor
                        .getColumnIndex("TASK_TYPE")));
                dynamicTaskVO.setTaskStoreName(cursor.getString(cursor
                        .getColumnIndex("TASK_STORE_NAME")));
                dynamicTaskVO.setTaskReward(cursor.getString(cursor
                        .getColumnIndex("TASK_REWARD")));

                dynamicTaskVO.setTaskDifficultLevel(cursor.getInt(cursor
                        .getColumnIndex("TASK_DIFFCULT_LEVLE")));
                dynamicTaskVO.setTaskEndTime(cursor.getLong(cursor
                        .getColumnIndex("TASK_END_TIME")));
                dynamicTaskVO.setTaskOverdueTime(cursor.getLong(cursor
                        .getColumnIndex("TASK_OVERDUE_TIME")));

                dynamicTaskVO.setTaskAddress(cursor.getString(cursor
                        .getColumnIndex("TASK_ADDRESS")));
                dynamicTaskVO.setTaskBaseInfo(cursor.getString(cursor
                        .getColumnIndex("TASK_BASE_INFO")));
                dynamicTaskVO.setTaskPhotoInfo(cursor.getString(cursor
                        .getColumnIndex("TASK_PHOTO_INFO")));
                dynamicTaskVO.setLongitude(cursor.getString(cursor
                        .getColumnIndex("LONGITUDE")));
                dynamicTaskVO.setLatitude(cursor.getString(cursor
                        .getColumnIndex("LATITUDE")));
                dynamicTaskVO.setTaskSaveTime(cursor.getLong(cursor
                        .getColumnIndex("TASK_SAVE_TIME")));

                dynamicTaskVO.setErrorInfo(cursor.getString(cursor
                        .getColumnIndex("TASK_ERROR_INFO")));
                dynamicTaskVO.setSszCoin(cursor.getInt(cursor
                        .getColumnIndex("EARN_MONEY_COUNT")));
                // Overdue is decided in order: any error text marks the task overdue; otherwise an
                // overdue time of 0 means the end time is checked with DateUtils.isDue; otherwise
                // the overdue time itself is checked. E.g. no error text, overdue time 0 and an
                // end time that isDue reports as due gives true. If no branch matches, the flag is
                // left at whatever DynamicTaskVO starts with.
                if (!StringUtils.isEmpty(dynamicTaskVO.getErrorInfo())) {
                    dynamicTaskVO.setOverdue(true);
                } else if (dynamicTaskVO.getTaskOverdueTime() == 0
                        && DateUtils.isDue(dynamicTaskVO.getTaskEndTime())) {
                    dynamicTaskVO.setOverdue(true);
                } else if (dynamicTaskVO.getTaskOverdueTime() != 0
                        && DateUtils.isDue(dynamicTaskVO.getTaskOverdueTime())) {
                    dynamicTaskVO.setOverdue(true);
                }
                taskVOs.add(dynamicTaskVO);
            }
        } catch (Exception e) {
            // On a failure partway through, the rows read so far stay in the list and are still
            // returned.
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
        return taskVOs;
    }

    /**
     * @return 返回关于同一个账号的任务数量
     */
    public int taskCount() {
        long count = 0;
        // A count only reads, though a writable database is requested here.
        sqLiteDatabase = dbHelper.getWritableDatabase();
        String sql = "select count(*) from VEGA_DYNIMIC_TASK where USER_ID=?;";
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql,
                    new String[]{AppUserManager.getUserId() + ""});
            if (cursor != null) {
                if (cursor.moveToNext())
                    count = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
        // The long count is narrowed to int; 0 is returned when the query fails or yields no row.
        return (int) count;
    }

    /**
     * @param dynamicTaskVO 添加任务
     */
    public void addTask(DynamicTaskVO dynamicTaskVO) {
        if (dynamicTaskVO != null) {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            // Values are bound by position without column names, so the array below must follow
            // the table's column order; the 17th value is always an empty string.
            String sql = "insert into VEGA_DYNIMIC_TASK values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
            sqLiteDatabase.execSQL(
                    sql,
                    new Object[]{dynamicTaskVO.getTaskID(),
                            dynamicTaskVO.getUserId(),
                            dynamicTaskVO.getTaskType(),
                            dynamicTaskVO.getTaskStoreName(),
                            dynamicTaskVO.getTaskReward(),
                            dynamicTaskVO.getTaskDifficultLevel(),
                            dynamicTaskVO.getTaskEndTime(),
                            dynamicTaskVO.getTaskOverdueTime(),
                            dynamicTaskVO.getTaskAddress(),
                            dynamicTaskVO.getTaskBaseInfo(),
                            dynamicTaskVO.getTaskPhotoInfo(),
                            dynamicTaskVO.getLongitude(),
                            dynamicTaskVO.getLatitude(),
                            dynamicTaskVO.getTaskSaveTime(),
                            dynamicTaskVO.getErrorInfo(),
                            dynamicTaskVO.getSszCoin(),
                            ""});
        }
        // Runs even when the value object is null and no insert happened.
        CloseUtils.closeQuietly(sqLiteDatabase);
    }

    /**
     * @param id 根据id查找数据库，判断是否存在
     * @return 是否存在
     */
    public boolean queryTaskIsExit(int id) {
        sqLiteDatabase = dbHelper.getReadableDatabase();
        String sql = "select count(*) from VEGA_DYNIMIC_TASK where TASK_ID=? and USER_ID=?;";
        LogUtils.d("sql=" + sql);
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql,
                    new String[]{id + "", AppUserManager.getUserId() + ""});
            if (cursor != null) {
                long count = 0;
                if (cursor.moveToNext())
                    count = cursor.getLong(0);
                // Only an exact count of 1 means the task exists; 0, or a duplicate count of 2,
                // gives false.
                if (count == 1)
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
        // Reached when the count is not 1 or the query threw; the finally block has already closed
        // the cursor and database.
        return false;
    }

}
