/*
 * Keeps search history and field-survey tasks in a local SQLite database obtained from DBHelper.
 * Each method opens the database into the shared sqLiteDatabase field and runs parameterised SQL;
 * most methods close it again before returning, so the public methods need no particular call
 * order. A task has a summary row in VEGA_TASK and a detail row in VEGA_BASE_TASK (type 1) or
 * VEGA_BUILDING_TASK (type 2). Adds, updates and deletes write both rows inside one transaction,
 * so the rows commit or roll back together. Task reads and deletes are scoped to the user id from
 * AppUserManager, while the search methods take their table name from the caller.
 */
package com.welvevio.sszlib.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvevio.libs.utils.CloseUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.db.DBHelper;
import com.welvevio.sszlib.db.vo.BaseTaskVO;
import com.welvevio.sszlib.db.vo.BuildingTaskVO;
import com.welvevio.sszlib.db.vo.TaskVO;
import com.welvevio.sszlib.market.utils.TaskUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManager {

    /**
     * Helper obtained once per manager in the constructor; every method asks it for a database
     * handle again, so a handle closed by an earlier call does not stop later calls.
     */
    protected DBHelper dbHelper;
    /**
     * Holds only the handle from the most recent call, because every method overwrites it. Two
     * calls running at the same time on one manager therefore share and close each other's handle.
     */
    private SQLiteDatabase sqLiteDatabase;

    public TaskManager(Context context) {
        dbHelper = DBHelper.getHelper(context);
    }

    /**
     * Closes the handle from the last call and then the helper itself. Later calls rely on the
     * helper handing out a handle again after this.
     */
    public void close() {
        CloseUtils.closeQuietly(sqLiteDatabase);
        dbHelper.close();

    }

    /**
     * Saves a search key for one user unless that user already has the same key, so repeated
     * searches are stored once. Empty key or table returns without touching the database. Example:
     * key "abc" already stored for user 7 gives count 1, so nothing is inserted; user 8 gives
     * count 0, so a row is inserted.
     */
    public void addSearch(String key, String table, int userId) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        if (StringUtils.isEmpty(table)) {
            return;
        }
        sqLiteDatabase = dbHelper.getWritableDatabase();
        // The table name is concatenated into the SQL because SQLite cannot bind identifiers; only
        // the key and user id are bound as parameters.
        String sql = "select count(*) from " + table + " where SEARCH_KEY=? and USER_ID=?;";
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{key, userId + ""});
            if (cursor != null) {
                // count(*) always yields exactly one row, so the loop runs once and the break ends
                // it.
                while (cursor.moveToNext()) {
                    int count = (int) cursor.getLong(0);
                    if (count == 0) {
                        // The insert is positional, so the table's columns must be declared in the
                        // order key, user id, save time. The save time is epoch milliseconds,
                        // which the list queries sort by.
                        sql = "insert into " + table + " values(?,?,?);";
                        LogUtils.d("sql===" + sql);
                        sqLiteDatabase.execSQL(sql, new Object[]{key, userId, new Date().getTime()});
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so the caller cannot tell that the key was not saved.
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
    }

    /**
     * Variant of addSearch for tables without a user column: duplicates are checked against the
     * key alone, and the row holds only the key and the save time in milliseconds.
     */
    public void addSearch(String key, String table) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        if (StringUtils.isEmpty(table)) {
            return;
        }
        sqLiteDatabase = dbHelper.getWritableDatabase();
        String sql = "select count(*) from " + table + " where SEARCH_KEY=?;";
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{key});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int count = (int) cursor.getLong(0);
                    // The count has already been read into a local, so the cursor is closed before
                    // the insert runs on the same database.
                    cursor.close();
                    if (count == 0) {
                        sql = "insert into " + table + " values(?,?);";
                        LogUtils.d("sql===" + sql);
                        sqLiteDatabase.execSQL(sql, new Object[]{key, new Date().getTime()});
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
    }

    /**
     * Clears every row of the given table with no user filter. An execSQL failure is not caught
     * here and reaches the caller.
     */
    public void deleteAllSearch(String table) {
        sqLiteDatabase = dbHelper.getWritableDatabase();
        String sql = "delete from " + table + ";";
        sqLiteDatabase.execSQL(sql);
        CloseUtils.closeQuietly(sqLiteDatabase);
    }

    /**
     * Clears only the given user's rows from the table. Unlike the other methods, it leaves the
     * handle open.
     */
    public void deleteAllSearch(String table, int userId) {
        sqLiteDatabase = dbHelper.getWritableDatabase();
        String sql = "delete from " + table + " where USER_ID=?;";
        sqLiteDatabase.execSQL(sql, new Object[]{userId});
    }

    /**
     * Returns every stored key in the table, newest first by SAVE_TIME. Duplicates can appear only
     * if they were stored for different users. On failure the list returned holds whatever was
     * read before the error, possibly nothing.
     */
    public List<String> getSearchList(String table) {
        sqLiteDatabase = dbHelper.getWritableDatabase();
        String sql = "select SEARCH_KEY from " + table + " order by SAVE_TIME desc;";
        Cursor cursor = null;
        List<String> list = new ArrayList<String>();
        try {
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("SEARCH_KEY")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
        return list;
    }

    /**
     * Same as getSearchList but limited to the current user's keys. The user id is read from
     * AppUserManager at call time, not passed in.
     */
    public List<String> getSearchTaskList(String table) {
        sqLiteDatabase = dbHelper.getWritableDatabase();
        String sql = "select SEARCH_KEY from " + table + " where USER_ID=?  order by SAVE_TIME desc;";
        Cursor cursor = null;
        List<String> list = new ArrayList<String>();
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{AppUserManager.getUserId() + ""});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("SEARCH_KEY")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
        return list;
    }

    /**
     * Counts the current user's tasks in VEGA_TASK. Returns 0 both when the user has none and when
     * the query fails, so the two cases look the same to the caller.
     */
    public int taskCount() {
        sqLiteDatabase = dbHelper.getWritableDatabase();
        String sql = "select count(*) from VEGA_TASK where USER_ID=?;";
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{AppUserManager.getUserId() + ""});
            int count = 0;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    count = (int) cursor.getLong(0);
                    cursor.close();
                    break;
                }
            }
            // Returning inside try still runs the finally block, so the cursor and handle are
            // closed before the count reaches the caller.
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
        return 0;
    }

    // 查询所有未过期的任务
    public Map<Integer, Integer> queryTaskId() {
        // datetime('now') in SQLite is UTC, so TASK_DEADLINE is compared as a UTC time. A deadline
        // SQLite cannot parse gives NULL, which fails the comparison and leaves that task out. The
        // map is keyed by TASK_ID, so a repeated id keeps the state of the last row read.
        sqLiteDatabase = dbHelper.getReadableDatabase();
        String sql =
                "select TASK_ID,TASK_STATE" + " from VEGA_TASK " + "where USER_ID=? and datetime(TASK_DEADLINE)>datetime('now');";
        Cursor cursor = null;
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{AppUserManager.getUserId() + ""});
            while (cursor.moveToNext()) {
                int taskId = cursor.getInt(cursor.getColumnIndex("TASK_ID"));
                int taskState = cursor.getInt(cursor.getColumnIndex("TASK_STATE"));
                map.put(taskId, taskState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
        return map;
    }

    // 查询所有任务
    public List<TaskVO> queryAllTask() {
        List<TaskVO> list = new ArrayList<TaskVO>();
        TaskVO vo = null;
        sqLiteDatabase = dbHelper.getReadableDatabase();
        String sql = "select * from VEGA_TASK where USER_ID=? order by TASK_SAVE_TIME desc;";
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{AppUserManager.getUserId() + ""});
            while (cursor.moveToNext()) {
                vo = new TaskVO();
                vo.setTaskId(cursor.getInt(cursor.getColumnIndex("TASK_ID")));
                vo.setUserId(cursor.getInt(cursor.getColumnIndex("USER_ID")));
                vo.setTaskType(cursor.getInt(cursor.getColumnIndex("TASK_TYPE")));
                vo.setSaveTime(cursor.getLong(cursor.getColumnIndex("TASK_SAVE_TIME")));
                vo.setDeadline(cursor.getString(cursor.getColumnIndex("TASK_DEADLINE")));
                // The summary table's TASK_STATE column feeds the object's step, the same field
                // that updateTask writes back to TASK_STATE.
                vo.setStep(cursor.getInt(cursor.getColumnIndex("TASK_STATE")));
                vo.setVillageName(cursor.getString(cursor.getColumnIndex("TASK_VILLAGE_NAME")));
                vo.setBuildingName(cursor.getString(cursor.getColumnIndex("TASK_BUILDING_NAME")));
                vo.setIsSubmit(cursor.getInt(cursor.getColumnIndex("TASK_IS_SUBMIT")));
                vo.setVillageId(cursor.getInt(cursor.getColumnIndex("VILLAGE_ID")));
                list.add(vo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
        return list;
    }

    // 删除指定任务
    public void deleteTask(int taskId, int taskType) {
        sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            String sql = "delete from VEGA_TASK where TASK_ID=? and USER_ID=?;";
            sqLiteDatabase.execSQL(sql, new Object[]{taskId, AppUserManager.getUserId()});
            String table = "";
            if (taskType == 1) {
                table = "VEGA_BASE_TASK";
            } else if (taskType == 2) {
                table = "VEGA_BUILDING_TASK";
            }
            sql = "delete from " + table + " where TASK_ID=? and USER_ID=?;";
            sqLiteDatabase.execSQL(sql, new Object[]{taskId, AppUserManager.getUserId()});
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            // Ending the transaction without setTransactionSuccessful rolls back both deletes, so
            // a task never loses only one of its rows.
            sqLiteDatabase.endTransaction();
        }
        CloseUtils.closeQuietly(sqLiteDatabase);
    }

    // 删除小区对应的所有任务
    public void deleteTask(int villageId) {
        sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            // Building detail rows have no VILLAGE_ID column, so they are found through VEGA_TASK.
            // They must be deleted before the VEGA_TASK rows: once those are gone, the subquery
            // matches nothing and the building rows would stay.
            String sql = "delete from VEGA_BUILDING_TASK where USER_ID=? and TASK_ID in (select TASK_ID from VEGA_TASK"
                    + " where VILLAGE_ID=? and USER_ID=? and TASK_TYPE=2);";
            sqLiteDatabase.execSQL(sql,
                    new Object[]{AppUserManager.getUserId(), villageId, AppUserManager.getUserId()});
            sql = "delete from VEGA_TASK where VILLAGE_ID=? and USER_ID=?;";
            sqLiteDatabase.execSQL(sql, new Object[]{villageId, AppUserManager.getUserId()});
            // Base detail rows carry their own VILLAGE_ID, so they can be deleted directly at any
            // point in the transaction.
            sql = "delete from VEGA_BASE_TASK where VILLAGE_ID=? and USER_ID=?;";
            sqLiteDatabase.execSQL(sql, new Object[]{villageId, AppUserManager.getUserId()});
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
    }

    /**
     * Writes an edited task back: the summary row first, then the detail row for its type, all in
     * one transaction. Rows are matched by the task and user ids held in vo, not by
     * AppUserManager. A null vo does nothing.
     */
    public void updateTask(TaskVO vo) {
        if (vo == null) {
            return;
        }
        int taskType = vo.getTaskType();
        sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            String sql = "update VEGA_TASK set TASK_SAVE_TIME=?,TASK_STATE=?,TASK_IS_SUBMIT=?,TASK_DEADLINE=? where TASK_ID=? and USER_ID=?;";
            sqLiteDatabase.execSQL(sql,
                    new Object[]{vo.getSaveTime(), vo.getStep(), vo.getIsSubmit(), vo.getDeadline(), vo.getTaskId(),
                            vo.getUserId()});
            // For type 1 the object must be a BaseTaskVO, and for type 2 a BuildingTaskVO;
            // otherwise the cast throws and the transaction rolls back. Any other type updates
            // only the summary row.
            if (taskType == 1) {// 基础数据任务
                BaseTaskVO baseVO = (BaseTaskVO) vo;
                // The new total time comes from the consume time held in TaskUtils.baseTaskVO plus
                // the whole seconds since TaskUtils.TIME_START. Example: a stored 120 s with
                // TIME_START 30,999 ms ago gives 120 + 30 = 150, since the integer division drops
                // the 999 ms.
                long taskComsumeTime =
                        TaskUtils.baseTaskVO.getTaskComsumeTime() + ((System.currentTimeMillis() - TaskUtils.TIME_START) / 1000);
                baseVO.setTaskComsumeTime(taskComsumeTime);
                sql =
                        "update VEGA_BASE_TASK set DEVELOPER_NAME=?,PROPERTY_NAME=?,PROPERTY_PHONE=?,PROPERTY_FEE=?,AREA_SIZE=?,PARKING_TYPE=?,PARKING_NUMBER=?,"
                                + "PARKING_FEE=?,BUILDING_FACILITY=?,BUIDING_NAME_RULE=?,BUIDING_NAME_STAR=?,BUIDING_NAME_END=?,BUIDING_SIZE=?,BUIDING_TYPE_NAME=?,BUIDING_LIST=?,"
                                + "IMAGE_LIST=?,ENVORIMENT_LEVLE=?,SANITATION_LEVLE=?,PROPERTY_LEVLE=?,SECURITY_LEVLE=?,PERSON_COMMENT=?,"
                                + "TASK_STEP=?,TASK_IS_SUBMIT=?,TASK_SAVE_TIME=?,TASK_COMSUME_TIME=?,TASK_DEADLINE=? "
                                + "where TASK_ID=? and USER_ID=?;";
                // Values are bound in the same order as the SET list and then the WHERE clause, so
                // a column added to the SQL needs its value at the same position here.
                sqLiteDatabase.execSQL(sql, new Object[]{baseVO.getDeveloperName(), baseVO.getPropertyName(),
                        baseVO.getPropertyPhone(), baseVO.getPropertyFee(), baseVO.getAreaSize(), baseVO.getParkingType(),
                        baseVO.getParkingNumber(), baseVO.getParkingFee(), baseVO.getVillageFacility(),
                        baseVO.getBuildingNameRule(), baseVO.getBuildingNameStart(), baseVO.getBuildingNmaeEnd(),
                        baseVO.getBuildingNumber(), baseVO.getBuildingTypeName(), baseVO.getBuildList(),
                        baseVO.getPictureList(), baseVO.getEnvorimentLevle(), baseVO.getSanitationLevle(),
                        baseVO.getPropteryLevle(), baseVO.getSecurityLevle(), baseVO.getComment(), baseVO.getStep(),
                        baseVO.getIsSubmit(), baseVO.getSaveTime(), baseVO.getTaskComsumeTime(), baseVO.getDeadline(),
                        baseVO.getTaskId(), baseVO.getUserId()});
            } else if (taskType == 2) {// 分栋采集任务
                BuildingTaskVO buildingVO = (BuildingTaskVO) vo;
                sql =
                        "update VEGA_BUILDING_TASK set BUIDING_HAS_UNIT=?,UNIT_NAME_RULE=?,UNIT_NAME_STAR=?,UNIT_NAME_END=?,UNIT_NUMBER=?,FLOOR_NUMBER=?,"
                                + "ROOM_NAME_START=?,ROOM_NAME_END=?,ROOM_NAME_RULE=?,ELEVATOR_NUMBER=?,PICTURE_LIST=?,DELETE_ROOM_LIST=?,STANDAR_ROOM_LIST=?,"
                                + "ENVORIMENT_LEVLE=?,SANITATION_LEVLE=?,PROPERTY_LEVLE=?,SECURITY_LEVLE=?,PERSON_COMMENT=?,TASK_STEP=?,TASK_IS_SUBMIT=?,"
                                + "TASK_DEADLINE=?,TASK_SAVE_TIME=?,TASK_COMSUME_TIME=? where TASK_ID=? and USER_ID=?;";
                // The building detail update binds the consume time already held in the object;
                // unlike the base case, it is not recomputed here.
                sqLiteDatabase.execSQL(sql,
                        new Object[]{buildingVO.getIsUnit(), buildingVO.getUnitNameRule(), buildingVO.getUnitNameStart(),
                                buildingVO.getUnitNameEnd(), buildingVO.getUnitNumber(), buildingVO.getFloorNumber(),
                                buildingVO.getRoomNameStart(), buildingVO.getRoomNameEnd(), buildingVO.getRoomNameRule(),
                                buildingVO.getElevatorSize(), buildingVO.getPictureList(), buildingVO.getDeleteRoomList(),
                                buildingVO.getStandarRoomList(), buildingVO.getEnvorimentLevle(),
                                buildingVO.getSanitationLevle(), buildingVO.getPropteryLevle(), buildingVO.getSecurityLevle(),
                                buildingVO.getComment(), buildingVO.getStep(), buildingVO.getIsSubmit(),
                                buildingVO.getDeadline(), buildingVO.getSaveTime(), buildingVO.getTaskComsumeTime(),
                                buildingVO.getTaskId(), buildingVO.getUserId()});
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
    }

    /**
     * Tells whether the current user has a summary row with this task id. Only a count of exactly
     * one gives true, so both zero rows and a query failure give false.
     */
    public boolean queryTaskIsExit(int taskId) {
        sqLiteDatabase = dbHelper.getReadableDatabase();
        String sql = "select count(*) from VEGA_TASK where TASK_ID=? and USER_ID=?;";
        LogUtils.d("sql=" + sql);
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{taskId + "", AppUserManager.getUserId() + ""});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int count = (int) cursor.getLong(0);
                    return count == 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
        return false;
    }

    /**
     * Loads the full detail of one task as a BaseTaskVO for type 1 or a BuildingTaskVO for type 2.
     * Returns null when no row matches, when the type is neither 1 nor 2, or when the query fails.
     * Only the first matching row is read.
     */
    public TaskVO queryTask(int taskId, int taskType) {
        sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            if (taskType == 1) {
                String sql = "select * from VEGA_BASE_TASK where TASK_ID=? and USER_ID=?;";
                LogUtils.d("sql=" + sql);
                cursor = sqLiteDatabase.rawQuery(sql, new String[]{taskId + "", AppUserManager.getUserId() + ""});
                BaseTaskVO baseVO = null;
                if (cursor.moveToFirst()) {
                    baseVO = new BaseTaskVO();
                    baseVO.setVillageId(cursor.getInt(cursor.getColumnIndex("VILLAGE_ID")));
                    baseVO.setUserId(cursor.getInt(cursor.getColumnIndex("USER_ID")));
                    baseVO.setTaskId(cursor.getInt(cursor.getColumnIndex("TASK_ID")));
                    baseVO.setTaskType(cursor.getInt(cursor.getColumnIndex("TASK_TYPE")));
                    // Base detail rows store their own VILLAGE_NAME column, so no join with
                    // VEGA_TASK is needed here.
                    baseVO.setVillageName(cursor.getString(cursor.getColumnIndex("VILLAGE_NAME")));
                    baseVO.setDeveloperName(cursor.getString(cursor.getColumnIndex("DEVELOPER_NAME")));
                    baseVO.setPropertyName(cursor.getString(cursor.getColumnIndex("PROPERTY_NAME")));
                    baseVO.setPropertyPhone(cursor.getString(cursor.getColumnIndex("PROPERTY_PHONE")));
                    baseVO.setPropertyFee(cursor.getDouble(cursor.getColumnIndex("PROPERTY_FEE")));
                    baseVO.setAreaSize(cursor.getDouble(cursor.getColumnIndex("AREA_SIZE")));
                    baseVO.setParkingType(cursor.getInt(cursor.getColumnIndex("PARKING_TYPE")));
                    baseVO.setParkingNumber(cursor.getInt(cursor.getColumnIndex("PARKING_NUMBER")));
                    baseVO.setParkingFee(cursor.getDouble(cursor.getColumnIndex("PARKING_FEE")));
                    baseVO.setVillageFacility(cursor.getString(cursor.getColumnIndex("BUILDING_FACILITY")));
                    baseVO.setBuildingNameRule(cursor.getInt(cursor.getColumnIndex("BUIDING_NAME_RULE")));
                    baseVO.setBuildingNameStart(cursor.getInt(cursor.getColumnIndex("BUIDING_NAME_STAR")));
                    baseVO.setBuildingNmaeEnd(cursor.getInt(cursor.getColumnIndex("BUIDING_NAME_END")));
                    baseVO.setBuildingNumber(cursor.getInt(cursor.getColumnIndex("BUIDING_SIZE")));
                    baseVO.setBuildingTypeName(cursor.getString(cursor.getColumnIndex("BUIDING_TYPE_NAME")));
                    baseVO.setBuildList(cursor.getString(cursor.getColumnIndex("BUIDING_LIST")));
                    baseVO.setPictureList(cursor.getString(cursor.getColumnIndex("IMAGE_LIST")));
                    baseVO.setEnvorimentLevle(cursor.getInt(cursor.getColumnIndex("ENVORIMENT_LEVLE")));
                    baseVO.setSanitationLevle(cursor.getInt(cursor.getColumnIndex("SANITATION_LEVLE")));
                    baseVO.setPropteryLevle(cursor.getInt(cursor.getColumnIndex("PROPERTY_LEVLE")));
                    baseVO.setSecurityLevle(cursor.getInt(cursor.getColumnIndex("SECURITY_LEVLE")));
                    baseVO.setComment(cursor.getString(cursor.getColumnIndex("PERSON_COMMENT")));
                    baseVO.setStep(cursor.getInt(cursor.getColumnIndex("TASK_STEP")));
                    baseVO.setIsSubmit(cursor.getInt(cursor.getColumnIndex("TASK_IS_SUBMIT")));
                    baseVO.setDeadline(cursor.getString(cursor.getColumnIndex("TASK_DEADLINE")));
                    baseVO.setSaveTime(cursor.getLong(cursor.getColumnIndex("TASK_SAVE_TIME")));
                    baseVO.setTaskComsumeTime(cursor.getLong(cursor.getColumnIndex("TASK_COMSUME_TIME")));
                    LogUtils.d("vo=========" + baseVO.toString());
                }
                // Returning inside try still runs the finally block, so the cursor and handle are
                // closed before the object reaches the caller.
                return baseVO;
            } else if (taskType == 2) {
                // The village name is kept in the VEGA_TASK row of the same task.
                String sql = "select b.*,t.TASK_VILLAGE_NAME as VILLAGE_NAME from VEGA_BUILDING_TASK b,VEGA_TASK t"
                        + " where b.TASK_ID=t.TASK_ID and b.USER_ID=t.USER_ID and b.TASK_ID=? and b.USER_ID=?;";
                LogUtils.d("sql=" + sql);
                cursor = sqLiteDatabase.rawQuery(sql, new String[]{taskId + "", AppUserManager.getUserId() + ""});
                BuildingTaskVO buildingVO = null;
                if (cursor.moveToFirst()) {
                    buildingVO = new BuildingTaskVO();
                    buildingVO.setTaskId(cursor.getInt(cursor.getColumnIndex("TASK_ID")));
                    buildingVO.setUserId(cursor.getInt(cursor.getColumnIndex("USER_ID")));
                    buildingVO.setBuildingId(cursor.getInt(cursor.getColumnIndex("BUIDING_ID")));
                    buildingVO.setBuildingName(cursor.getString(cursor.getColumnIndex("BUIDING_NAME")));
                    // VILLAGE_NAME comes from the alias in the join above. Without a matching
                    // VEGA_TASK row the join returns nothing and the method returns null, even if
                    // a building detail row exists.
                    buildingVO.setVillageName(cursor.getString(cursor.getColumnIndex("VILLAGE_NAME")));
                    buildingVO.setIsUnit(cursor.getInt(cursor.getColumnIndex("BUIDING_HAS_UNIT")));
                    buildingVO.setUnitNameRule(cursor.getInt(cursor.getColumnIndex("UNIT_NAME_RULE")));
                    buildingVO.setUnitNameStart(cursor.getInt(cursor.getColumnIndex("UNIT_NAME_STAR")));
                    buildingVO.setUnitNameEnd(cursor.getInt(cursor.getColumnIndex("UNIT_NAME_END")));
                    buildingVO.setUnitNumber(cursor.getInt(cursor.getColumnIndex("UNIT_NUMBER")));
                    buildingVO.setFloorNumber(cursor.getInt(cursor.getColumnIndex("FLOOR_NUMBER")));
                    buildingVO.setRoomNameStart(cursor.getInt(cursor.getColumnIndex("ROOM_NAME_START")));
                    buildingVO.setRoomNameEnd(cursor.getInt(cursor.getColumnIndex("ROOM_NAME_END")));
                    buildingVO.setRoomNameRule(cursor.getInt(cursor.getColumnIndex("ROOM_NAME_RULE")));
                    buildingVO.setElevatorSize(cursor.getInt(cursor.getColumnIndex("ELEVATOR_NUMBER")));
                    buildingVO.setPictureList(cursor.getString(cursor.getColumnIndex("PICTURE_LIST")));
                    buildingVO.setDeleteRoomList(cursor.getString(cursor.getColumnIndex("DELETE_ROOM_LIST")));
                    buildingVO.setStandarRoomList(cursor.getString(cursor.getColumnIndex("STANDAR_ROOM_LIST")));
                    buildingVO.setEnvorimentLevle(cursor.getInt(cursor.getColumnIndex("ENVORIMENT_LEVLE")));
                    buildingVO.setSanitationLevle(cursor.getInt(cursor.getColumnIndex("SANITATION_LEVLE")));
                    buildingVO.setPropteryLevle(cursor.getInt(cursor.getColumnIndex("PROPERTY_LEVLE")));
                    buildingVO.setSecurityLevle(cursor.getInt(cursor.getColumnIndex("SECURITY_LEVLE")));
                    buildingVO.setComment(cursor.getString(cursor.getColumnIndex("PERSON_COMMENT")));
                    buildingVO.setStep(cursor.getInt(cursor.getColumnIndex("TASK_STEP")));
                    buildingVO.setIsSubmit(cursor.getInt(cursor.getColumnIndex("TASK_IS_SUBMIT")));
                    buildingVO.setDeadline(cursor.getString(cursor.getColumnIndex("TASK_DEADLINE")));
                    buildingVO.setSaveTime(cursor.getLong(cursor.getColumnIndex("TASK_SAVE_TIME")));
                    buildingVO.setTaskComsumeTime(cursor.getLong(cursor.getColumnIndex("TASK_COMSUME_TIME")));
                }
                return buildingVO;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
        return null;
    }

    /**
     * Inserts a new task as a summary row plus a detail row for its type, in one transaction.
     * Inserting a task id that already exists fails only if the tables enforce uniqueness; that
     * error is not caught here. A null vo does nothing.
     */
    public void addTask(TaskVO vo) {
        if (vo == null) {
            return;
        }
        int taskType = vo.getTaskType();
        sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            // The insert is positional: the ten values must follow VEGA_TASK's declared column
            // order, the same columns that queryAllTask reads by name.
            String sql = "insert into VEGA_TASK values(?,?,?,?,?,?,?,?,?,?);";
            sqLiteDatabase.execSQL(sql,
                    new Object[]{vo.getTaskId(), vo.getUserId(), vo.getTaskType(), vo.getSaveTime(), vo.getDeadline(),
                            vo.getStep(), vo.getVillageName(), vo.getBuildingName(), vo.getIsSubmit(), vo.getVillageId()});
            if (taskType == 1) {// 基础数据任务
                BaseTaskVO baseVO = (BaseTaskVO) vo;
                // A new base task's consume time is only the whole seconds since
                // TaskUtils.TIME_START, with no earlier total added as updateTask does. Example:
                // 95,400 ms elapsed gives 95.
                long taskComsumeTime =
                        (System.currentTimeMillis() - TaskUtils.TIME_START) / 1000;
                baseVO.setTaskComsumeTime(taskComsumeTime);
                LogUtils.d("save vo==" + baseVO.toString());
                sql =
                        "insert into VEGA_BASE_TASK values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?,?);";
                // The 31 values fill VEGA_BASE_TASK's columns in declared order; adding or
                // reordering a column there means changing this array and the placeholder list
                // together.
                sqLiteDatabase.execSQL(sql, new Object[]{
                        baseVO.getVillageId(), baseVO.getUserId(),
                        baseVO.getTaskId(), baseVO.getTaskType(),
                        baseVO.getVillageName(), baseVO.getDeveloperName(),
                        baseVO.getPropertyName(), baseVO.getPropertyPhone(),
                        baseVO.getPropertyFee(), baseVO.getAreaSize(),
                        baseVO.getParkingType(), baseVO.getParkingNumber(),
                        baseVO.getParkingFee(), baseVO.getVillageFacility(),
                        baseVO.getBuildingNameRule(),
                        baseVO.getBuildingNameStart(),
                        baseVO.getBuildingNmaeEnd(),
                        baseVO.getBuildingNumber(),
                        baseVO.getBuildingTypeName(), baseVO.getBuildList(),
                        baseVO.getPictureList(), baseVO.getEnvorimentLevle(),
                        baseVO.getSanitationLevle(), baseVO.getPropteryLevle(),
                        baseVO.getSecurityLevle(), baseVO.getComment(),
                        baseVO.getStep(), baseVO.getIsSubmit(),
                        baseVO.getDeadline(), baseVO.getSaveTime(),
                        baseVO.getTaskComsumeTime()});
            } else if (taskType == 2) {// 分楼栋实录
                // The building detail row is inserted positionally, with one value per column in
                // table order. It takes its consume time from the object unchanged.
                BuildingTaskVO taskVO = (BuildingTaskVO) vo;
                sql =
                        "insert into VEGA_BUILDING_TASK values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                sqLiteDatabase.execSQL(sql, new Object[]{taskVO.getTaskId(), taskVO.getUserId(), taskVO.getBuildingId(),
                        taskVO.getBuildingName(), taskVO.getIsUnit(), taskVO.getUnitNameRule(), taskVO.getUnitNameStart(),
                        taskVO.getUnitNameEnd(), taskVO.getUnitNumber(), taskVO.getFloorNumber(), taskVO.getRoomNameStart(),
                        taskVO.getRoomNameEnd(), taskVO.getRoomNameRule(), taskVO.getElevatorSize(), taskVO.getPictureList(),
                        taskVO.getDeleteRoomList(), taskVO.getStandarRoomList(), taskVO.getEnvorimentLevle(),
                        taskVO.getSanitationLevle(), taskVO.getPropteryLevle(), taskVO.getSecurityLevle(), taskVO.getComment(),
                        taskVO.getStep(), taskVO.getIsSubmit(), taskVO.getDeadline(), taskVO.getSaveTime(),
                        taskVO.getTaskComsumeTime()});
            }
            // The transaction is marked successful only after both inserts, so a failed detail
            // insert also discards the summary row.
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
            CloseUtils.closeQuietly(sqLiteDatabase);
        }
    }

}
