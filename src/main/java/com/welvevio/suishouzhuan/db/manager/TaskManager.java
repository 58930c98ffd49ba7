/*
 * Stores and reads survey tasks and search history in a local SQLite database obtained from
 * AppDatabaseHelper. Each task has a summary row in VEGA_TASK and a detail row in VEGA_BASE_TASK
 * (type 1) or VEGA_BUILDING_TASK (type 2). Task inserts, updates and deletes change both tables
 * inside one transaction. Most task queries take the user id from UserSession when they run, not
 * from a parameter. Each operation opens its own handle into the shared db field and closes it
 * when done.
 */
package com.welvevio.suishouzhuan.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.CloseUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.db.entity.BuildingTask;
import com.welvevio.suishouzhuan.db.entity.Task;
import com.welvevio.suishouzhuan.db.entity.BaseTask;
import com.welvevio.suishouzhuan.db.AppDatabaseHelper;
import com.welvevio.suishouzhuan.market.common.MarketClock;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManager {
	/**
	 * Helper obtained in the constructor; each method asks it for a fresh database handle when it
	 * runs.
	 */
	protected AppDatabaseHelper dbHelper;
	/**
	 * Handle opened by the most recent operation; each method reassigns it and closes it in its
	 * own cleanup, so it is not meant to be reused across calls.
	 */
	private SQLiteDatabase db;

	public TaskManager(Context context) {
		dbHelper = AppDatabaseHelper.getInstance(context);
	}

	/**
	 * Releases the last handle and the helper; call it when this manager is no longer needed.
	 */
	public void close() {
		CloseUtils.close(db);
		dbHelper.close();
	}

	/**
	 * 将数据存入数据库
	 * 
	 */
	public void insertSearchKey(String searchKey, String tableName) {
		// An empty key or table name is ignored, so nothing is opened or written.
		if (StringUtils.isEmpty(searchKey) || StringUtils.isEmpty(tableName)) {
			return;
		}
		db = dbHelper.getWritableDatabase();
		// The table name is concatenated because SQL identifiers cannot be bound as ? parameters;
		// only the key value is bound.
		String sql = "select count(*) from " + tableName + " where SEARCH_KEY=?;";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { searchKey });
			if (c != null && c.moveToNext()) {
				// count(*) yields exactly one row, read as a long and narrowed to int.
				int count = (int) c.getLong(0);
				// The cursor is closed once the count is read; the finally block passes it to
				// CloseUtils again.
				c.close();
				if (count == 0) {
					// Duplicate keys are skipped, so a second call with the same key still leaves
					// one row; the positional insert expects exactly two columns, the key and then
					// the save time in epoch milliseconds.
					sql = "insert into " + tableName + " values(?,?);";
					LogUtils.d("sql===" + sql);
					db.execSQL(sql, new Object[] { searchKey, new Date().getTime() });
				}
			}
		} catch (Exception e) {
			// Failures are only printed, so callers cannot tell whether the key was stored.
			e.printStackTrace();
		} finally {
			CloseUtils.close(c);
			CloseUtils.close(db);
		}
	}

	/**
	 * 将数据存入数据库
	 * 
	 */
	public void insertSearchKeyForUser(String searchKey, String tableName, int userId) {
		if (StringUtils.isEmpty(searchKey) || StringUtils.isEmpty(tableName)) {
			return;
		}
		db = dbHelper.getWritableDatabase();
		// Same duplicate check as insertSearchKey but scoped to one user, so two users may each
		// store the same key.
		String sql = "select count(*) from " + tableName + " where SEARCH_KEY=? and USER_ID=?;";
		Cursor c = null;
		try {
			// The user id is bound as text through string concatenation, because rawQuery takes
			// its arguments as a String[].
			c = db.rawQuery(sql, new String[] { searchKey, userId + "" });
			if (c != null && c.moveToNext()) {
				int count = (int) c.getLong(0);
				if (count == 0) {
					// Columns are positional: key, user id, then save time in milliseconds.
					sql = "insert into " + tableName + " values(?,?,?);";
					LogUtils.d("sql===" + sql);
					db.execSQL(sql, new Object[] { searchKey, userId, new Date().getTime() });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.close(c);
			CloseUtils.close(db);
		}
	}

	/**
	 * 清空指定表中的记录
	 */
	public void clearTable(String tableName) {
		db = dbHelper.getWritableDatabase();
		// Removes every row because there is no WHERE clause; the table and its schema remain.
		String sql = "delete from " + tableName + ";";
		db.execSQL(sql);
		CloseUtils.close(db);
	}

	/**
	 * 清空当前用户在指定表中的记录
	 */
	public void clearUserTable(String tableName, int userId) {
		db = dbHelper.getWritableDatabase();
		// Rows are matched on the current user id, read from UserSession when this runs.
		String sql = "delete from " + tableName + " where USER_ID=?;";
		db.execSQL(sql, new Object[] { UserSession.getUserId() });
		CloseUtils.close(db);
	}

	/**
	 * 获取最近使用的历史记录
	 */
	public List<String> getSearchKeys(String tableName) {
		Cursor c = null;
		db = dbHelper.getWritableDatabase();
		// Newest first by SAVE_TIME; returns an empty list when the table has no rows or the query
		// fails.
		String sql = "select SEARCH_KEY from " + tableName + " order by SAVE_TIME desc;";
		List<String> list = new ArrayList<String>();
		try {
			c = db.rawQuery(sql, null);
			if (c != null) {
				while (c.moveToNext()) {
					String key = c.getString(c.getColumnIndex("SEARCH_KEY"));
					list.add(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.close(c);
			CloseUtils.close(db);
		}
		return list;
	}

	/**
	 * 获取最近使用的历史记录
	 */
	public List<String> getUserSearchKeys(String tableName) {
		db = dbHelper.getWritableDatabase();
		// Returns only the keys saved for the session user, newest first.
		String sql = "select SEARCH_KEY from " + tableName + " where USER_ID=?  order by SAVE_TIME desc;";
		Cursor c = null;
		List<String> list = new ArrayList<String>();
		try {
			c = db.rawQuery(sql, new String[] { UserSession.getUserId() + "" });
			if (c != null) {
				while (c.moveToNext()) {
					String key = c.getString(c.getColumnIndex("SEARCH_KEY"));
					list.add(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.close(c);
			CloseUtils.close(db);
		}

		return list;
	}

	public void insertTask(Task task) {
		if (task == null) {
			return;
		}
		// type picks the detail table for the second row: 1 writes VEGA_BASE_TASK, 2 writes
		// VEGA_BUILDING_TASK, and any other value writes only the summary row.
		int type = task.getType();
		db = dbHelper.getWritableDatabase();
		// Both inserts share one transaction so they commit together. An exception skips
		// setTransactionSuccessful, endTransaction then rolls both back, and with no catch block
		// the exception reaches the caller.
		db.beginTransaction();
		// Ten positional values in VEGA_TASK column order, using the task's own user id rather
		// than the session's.
		String sql = "insert into VEGA_TASK values(?,?,?,?,?,?,?,?,?,?);";
		try {
			db.execSQL(sql, new Object[] { task.getTaskId(), task.getUserId(), task.getType(), task.getTaskSaveTime(), task.getTaskDeadline(), task.getTaskState(), task.getVillageName(), task.getBuildingName(), task.getTaskIsSubmit(), task.getVillageId() });
			if (type == 1) {
				// A type-1 task must be a BaseTask instance; otherwise the cast throws and the
				// transaction is rolled back.
				BaseTask vo = (BaseTask) task;
				// Elapsed whole seconds since MarketClock.startTime, stored on the caller's object
				// before it is written; for example, 125,900 ms elapsed gives 125 because long
				// division truncates.
				vo.setComsumeTime((System.currentTimeMillis() - MarketClock.startTime) / 1000);
				LogUtils.d("save vo==" + vo.toString());
				// The 31 placeholders must match the 31 values below and the column order of
				// VEGA_BASE_TASK.
				sql = "insert into VEGA_BASE_TASK values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
				db.execSQL(sql, new Object[] { vo.getVillageId(), vo.getUserId(), vo.getTaskId(), vo.getType(), vo.getVillageName(), vo.getDeveloperName(), vo.getPropertyName(), vo.getPropertyPhone(), vo.getPropertyFee(), vo.getAreaSize(), vo.getParkingType(), vo.getParkingNumber(), vo.getParkingFee(), vo.getBuildingFacility(), vo.getBuildingNameRule(), vo.getBuildingNameStar(), vo.getBuildingNameEnd(), vo.getBuildingSize(), vo.getBuildingTypeName(), vo.getBuildingList(), vo.getImageList(), vo.getEnvironmentLevel(), vo.getSanitationLevel(), vo.getPropertyLevel(), vo.getSecurityLevel(), vo.getPersonComment(), vo.getTaskState(), vo.getTaskIsSubmit(), vo.getTaskDeadline(), vo.getTaskSaveTime(), vo.getComsumeTime() });
			} else if (type == 2) {
				// A type-2 task must be a BuildingTask instance; its consume time is written as
				// already set on the object and is not recomputed here.
				BuildingTask vo = (BuildingTask) task;
				// The 27 placeholders follow the column order of VEGA_BUILDING_TASK.
				sql = "insert into VEGA_BUILDING_TASK values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
				db.execSQL(sql, new Object[] { vo.getTaskId(), vo.getUserId(), vo.getBuildingId(), vo.getBuildingName(), vo.getHasUnit(), vo.getUnitNameRule(), vo.getUnitNameStar(), vo.getUnitNameEnd(), vo.getUnitNumber(), vo.getFloorNumber(), vo.getRoomNameStart(), vo.getRoomNameEnd(), vo.getRoomNameRule(), vo.getElevatorNumber(), vo.getPictureList(), vo.getDeleteRoomList(), vo.getStandardRoomList(), vo.getEnvironmentLevel(), vo.getSanitationLevel(), vo.getPropertyLevel(), vo.getSecurityLevel(), vo.getPersonComment(), vo.getTaskState(), vo.getTaskIsSubmit(), vo.getTaskDeadline(), vo.getTaskSaveTime(), vo.getComsumeTime() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			CloseUtils.close(db);
		}
	}

	public Map<Integer, Integer> getTaskStates() {
		db = dbHelper.getReadableDatabase();
		Cursor c = null;
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		try {
			// Returns only the session user's tasks whose deadline is still ahead. SQLite's
			// datetime('now') is UTC, and a deadline string that datetime() cannot parse gives
			// NULL, which leaves that row out.
			c = db.rawQuery("select TASK_ID,TASK_STATE from VEGA_TASK where USER_ID=? and datetime(TASK_DEADLINE)>datetime('now');", new String[] { UserSession.getUserId() + "" });
			while (c.moveToNext()) {
				// Keyed by task id; if an id repeats, the state from the last row read is kept.
				map.put(c.getInt(c.getColumnIndex("TASK_ID")), c.getInt(c.getColumnIndex("TASK_STATE")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.close(c);
			CloseUtils.close(db);
		}
		// The map is empty when no task matches or the query fails.
		return map;
	}

	public boolean isTaskExists(int taskId) {
		db = dbHelper.getReadableDatabase();
		String sql = "select count(*) from VEGA_TASK where TASK_ID=? and USER_ID=?;";
		LogUtils.d("sql=" + sql);
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { taskId + "", UserSession.getUserId() + "" });
			if (c != null && c.moveToNext()) {
				int count = (int) c.getLong(0);
				// Only exactly one match counts as existing; zero rows, or more than one, return
				// false.
				if (count == 1) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.close(c);
			CloseUtils.close(db);
		}
		// Also reached when the query throws.
		return false;
	}

	public Task getTask(int taskId, int type) {
		String sql;
		Cursor c = null;
		db = dbHelper.getReadableDatabase();
		Task result = null;
		try {
			// Detail fields come from the table for the given type; a type other than 1 or 2 runs
			// no query and returns null.
			if (type == 1) {
				sql = "select * from VEGA_BASE_TASK where TASK_ID=? and USER_ID=?;";
				LogUtils.d("sql=" + sql);
				c = db.rawQuery(sql, new String[] { taskId + "", UserSession.getUserId() + "" });
				// Only the first matching row is mapped; with no row, result stays null.
				if (c.moveToFirst()) {
					BaseTask vo = new BaseTask();
					// getColumnIndex looks columns up by name, so these names must match the
					// VEGA_BASE_TASK schema exactly.
					vo.setVillageId(c.getInt(c.getColumnIndex("VILLAGE_ID")));
					vo.setUserId(c.getInt(c.getColumnIndex("USER_ID")));
					vo.setTaskId(c.getInt(c.getColumnIndex("TASK_ID")));
					vo.setTaskType(c.getInt(c.getColumnIndex("TASK_TYPE")));
					vo.setVillageName(c.getString(c.getColumnIndex("VILLAGE_NAME")));
					vo.setDeveloperName(c.getString(c.getColumnIndex("DEVELOPER_NAME")));
					vo.setPropertyName(c.getString(c.getColumnIndex("PROPERTY_NAME")));
					vo.setPropertyPhone(c.getString(c.getColumnIndex("PROPERTY_PHONE")));
					vo.setPropertyFee(c.getDouble(c.getColumnIndex("PROPERTY_FEE")));
					vo.setAreaSize(c.getDouble(c.getColumnIndex("AREA_SIZE")));
					vo.setParkingType(c.getInt(c.getColumnIndex("PARKING_TYPE")));
					vo.setParkingNumber(c.getInt(c.getColumnIndex("PARKING_NUMBER")));
					vo.setParkingFee(c.getDouble(c.getColumnIndex("PARKING_FEE")));
					vo.setBuildingFacility(c.getString(c.getColumnIndex("BUILDING_FACILITY")));
					vo.setBuildingNameRule(c.getInt(c.getColumnIndex("BUIDING_NAME_RULE")));
					vo.setBuildingNameStar(c.getInt(c.getColumnIndex("BUIDING_NAME_STAR")));
					vo.setBuildingNameEnd(c.getInt(c.getColumnIndex("BUIDING_NAME_END")));
					vo.setBuildingSize(c.getInt(c.getColumnIndex("BUIDING_SIZE")));
					vo.setBuildingTypeName(c.getString(c.getColumnIndex("BUIDING_TYPE_NAME")));
					vo.setBuildingList(c.getString(c.getColumnIndex("BUIDING_LIST")));
					vo.setImageList(c.getString(c.getColumnIndex("IMAGE_LIST")));
					vo.setEnvironmentLevel(c.getInt(c.getColumnIndex("ENVORIMENT_LEVLE")));
					vo.setSanitationLevel(c.getInt(c.getColumnIndex("SANITATION_LEVLE")));
					vo.setPropertyLevel(c.getInt(c.getColumnIndex("PROPERTY_LEVLE")));
					vo.setSecurityLevel(c.getInt(c.getColumnIndex("SECURITY_LEVLE")));
					vo.setPersonComment(c.getString(c.getColumnIndex("PERSON_COMMENT")));
					// The stored step column fills taskState.
					vo.setTaskState(c.getInt(c.getColumnIndex("TASK_STEP")));
					vo.setTaskIsSubmit(c.getInt(c.getColumnIndex("TASK_IS_SUBMIT")));
					vo.setTaskDeadline(c.getString(c.getColumnIndex("TASK_DEADLINE")));
					vo.setTaskSaveTime(c.getLong(c.getColumnIndex("TASK_SAVE_TIME")));
					vo.setComsumeTime(c.getLong(c.getColumnIndex("TASK_COMSUME_TIME")));
					LogUtils.d("vo=========" + vo.toString());
					// result is assigned only after every column is read, so an exception partway
					// through returns null.
					result = vo;
				}
			} else if (type == 2) {
				sql = "select * from VEGA_BUILDING_TASK where TASK_ID=? and USER_ID=?;";
				LogUtils.d("sql=" + sql);
				c = db.rawQuery(sql, new String[] { taskId + "", UserSession.getUserId() + "" });
				if (c.moveToFirst()) {
					BuildingTask vo = new BuildingTask();
					// Columns are looked up by name in VEGA_BUILDING_TASK.
					vo.setTaskId(c.getInt(c.getColumnIndex("TASK_ID")));
					vo.setUserId(c.getInt(c.getColumnIndex("USER_ID")));
					vo.setBuildingId(c.getInt(c.getColumnIndex("BUIDING_ID")));
					vo.setBuildingName(c.getString(c.getColumnIndex("BUIDING_NAME")));
					vo.setVillageName(c.getString(c.getColumnIndex("VILLAGE_NAME")));
					vo.setHasUnit(c.getInt(c.getColumnIndex("BUIDING_HAS_UNIT")));
					vo.setUnitNameRule(c.getInt(c.getColumnIndex("UNIT_NAME_RULE")));
					vo.setUnitNameStar(c.getInt(c.getColumnIndex("UNIT_NAME_STAR")));
					vo.setUnitNameEnd(c.getInt(c.getColumnIndex("UNIT_NAME_END")));
					vo.setUnitNumber(c.getInt(c.getColumnIndex("UNIT_NUMBER")));
					vo.setFloorNumber(c.getInt(c.getColumnIndex("FLOOR_NUMBER")));
					vo.setRoomNameStart(c.getInt(c.getColumnIndex("ROOM_NAME_START")));
					vo.setRoomNameEnd(c.getInt(c.getColumnIndex("ROOM_NAME_END")));
					vo.setRoomNameRule(c.getInt(c.getColumnIndex("ROOM_NAME_RULE")));
					vo.setElevatorNumber(c.getInt(c.getColumnIndex("ELEVATOR_NUMBER")));
					vo.setPictureList(c.getString(c.getColumnIndex("PICTURE_LIST")));
					vo.setDeleteRoomList(c.getString(c.getColumnIndex("DELETE_ROOM_LIST")));
					vo.setStandardRoomList(c.getString(c.getColumnIndex("STANDAR_ROOM_LIST")));
					vo.setEnvironmentLevel(c.getInt(c.getColumnIndex("ENVORIMENT_LEVLE")));
					vo.setSanitationLevel(c.getInt(c.getColumnIndex("SANITATION_LEVLE")));
					vo.setPropertyLevel(c.getInt(c.getColumnIndex("PROPERTY_LEVLE")));
					vo.setSecurityLevel(c.getInt(c.getColumnIndex("SECURITY_LEVLE")));
					vo.setPersonComment(c.getString(c.getColumnIndex("PERSON_COMMENT")));
					vo.setTaskState(c.getInt(c.getColumnIndex("TASK_STEP")));
					vo.setTaskIsSubmit(c.getInt(c.getColumnIndex("TASK_IS_SUBMIT")));
					vo.setTaskDeadline(c.getString(c.getColumnIndex("TASK_DEADLINE")));
					vo.setTaskSaveTime(c.getLong(c.getColumnIndex("TASK_SAVE_TIME")));
					vo.setComsumeTime(c.getLong(c.getColumnIndex("TASK_COMSUME_TIME")));
					result = vo;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.close(c);
			CloseUtils.close(db);
		}
		// Null when the type is unknown, no row matches, or reading fails.
		return result;
	}

	public void updateTask(Task task) {
		if (task == null) {
			return;
		}
		// Same dispatch by type as insertTask: the summary row is always updated, then at most one
		// detail row.
		int type = task.getType();
		db = dbHelper.getWritableDatabase();
		// Summary and detail updates commit together or not at all; an exception rolls both back
		// and reaches the caller.
		db.beginTransaction();
		String sql = "update VEGA_TASK set TASK_SAVE_TIME=?,TASK_STATE=?,TASK_IS_SUBMIT=?,TASK_DEADLINE=? where TASK_ID=? and USER_ID=?;";
		try {
			// Rows are matched by the task's own id and user id; if none match, nothing changes
			// and no error is raised.
			db.execSQL(sql, new Object[] { task.getTaskSaveTime(), task.getTaskState(), task.getTaskIsSubmit(), task.getTaskDeadline(), task.getTaskId(), task.getUserId() });
			if (type == 1) {
				BaseTask vo = (BaseTask) task;
				// Consume time is recomputed as whole seconds since MarketClock.startTime and
				// replaces the value on the caller's object; for example, 60,500 ms becomes 60.
				vo.setComsumeTime((System.currentTimeMillis() - MarketClock.startTime) / 1000);
				sql = "update VEGA_BASE_TASK set DEVELOPER_NAME=?,PROPERTY_NAME=?,PROPERTY_PHONE=?,PROPERTY_FEE=?,AREA_SIZE=?,PARKING_TYPE=?,PARKING_NUMBER=?,PARKING_FEE=?,BUILDING_FACILITY=?,BUIDING_NAME_RULE=?,BUIDING_NAME_STAR=?,BUIDING_NAME_END=?,BUIDING_SIZE=?,BUIDING_TYPE_NAME=?,BUIDING_LIST=?,IMAGE_LIST=?,ENVORIMENT_LEVLE=?,SANITATION_LEVLE=?,PROPERTY_LEVLE=?,SECURITY_LEVLE=?,PERSON_COMMENT=?,TASK_STEP=?,TASK_IS_SUBMIT=?,TASK_SAVE_TIME=?,TASK_COMSUME_TIME=?,TASK_DEADLINE=? where TASK_ID=? and USER_ID=?;";
				// The last two values fill the WHERE clause; the other 26 follow the order of the
				// SET list.
				db.execSQL(sql, new Object[] { vo.getDeveloperName(), vo.getPropertyName(), vo.getPropertyPhone(), vo.getPropertyFee(), vo.getAreaSize(), vo.getParkingType(), vo.getParkingNumber(), vo.getParkingFee(), vo.getBuildingFacility(), vo.getBuildingNameRule(), vo.getBuildingNameStar(), vo.getBuildingNameEnd(), vo.getBuildingSize(), vo.getBuildingTypeName(), vo.getBuildingList(), vo.getImageList(), vo.getEnvironmentLevel(), vo.getSanitationLevel(), vo.getPropertyLevel(), vo.getSecurityLevel(), vo.getPersonComment(), vo.getTaskState(), vo.getTaskIsSubmit(), vo.getTaskSaveTime(), vo.getComsumeTime(), vo.getTaskDeadline(), vo.getTaskId(), vo.getUserId() });
			} else if (type == 2) {
				BuildingTask vo = (BuildingTask) task;
				sql = "update VEGA_BUILDING_TASK set BUIDING_HAS_UNIT=?,UNIT_NAME_RULE=?,UNIT_NAME_STAR=?,UNIT_NAME_END=?,UNIT_NUMBER=?,FLOOR_NUMBER=?,ROOM_NAME_START=?,ROOM_NAME_END=?,ROOM_NAME_RULE=?,ELEVATOR_NUMBER=?,PICTURE_LIST=?,DELETE_ROOM_LIST=?,STANDAR_ROOM_LIST=?,ENVORIMENT_LEVLE=?,SANITATION_LEVLE=?,PROPERTY_LEVLE=?,SECURITY_LEVLE=?,PERSON_COMMENT=?,TASK_STEP=?,TASK_IS_SUBMIT=?,TASK_DEADLINE=?,TASK_SAVE_TIME=?,TASK_COMSUME_TIME=? where TASK_ID=? and USER_ID=?;";
				// 23 SET values, then task id and user id for the WHERE clause.
				db.execSQL(sql, new Object[] { vo.getHasUnit(), vo.getUnitNameRule(), vo.getUnitNameStar(), vo.getUnitNameEnd(), vo.getUnitNumber(), vo.getFloorNumber(), vo.getRoomNameStart(), vo.getRoomNameEnd(), vo.getRoomNameRule(), vo.getElevatorNumber(), vo.getPictureList(), vo.getDeleteRoomList(), vo.getStandardRoomList(), vo.getEnvironmentLevel(), vo.getSanitationLevel(), vo.getPropertyLevel(), vo.getSecurityLevel(), vo.getPersonComment(), vo.getTaskState(), vo.getTaskIsSubmit(), vo.getTaskDeadline(), vo.getTaskSaveTime(), vo.getComsumeTime(), vo.getTaskId(), vo.getUserId() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			CloseUtils.close(db);
		}
	}

	public List<Task> getAllTasks() {
		List<Task> list = new ArrayList<Task>();
		db = dbHelper.getReadableDatabase();
		// Reads summary rows only, newest save first; type-specific fields need getTask.
		String sql = "select * from VEGA_TASK where USER_ID=? order by TASK_SAVE_TIME desc;";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { UserSession.getUserId() + "" });
			while (c.moveToNext()) {
				// Each row becomes a plain Task whatever its type, so these objects are not
				// BaseTask or BuildingTask instances.
				Task task = new Task();
				task.setTaskId(c.getInt(c.getColumnIndex("TASK_ID")));
				task.setUserId(c.getInt(c.getColumnIndex("USER_ID")));
				task.setTaskType(c.getInt(c.getColumnIndex("TASK_TYPE")));
				task.setTaskSaveTime(c.getLong(c.getColumnIndex("TASK_SAVE_TIME")));
				task.setTaskDeadline(c.getString(c.getColumnIndex("TASK_DEADLINE")));
				task.setTaskState(c.getInt(c.getColumnIndex("TASK_STATE")));
				task.setVillageName(c.getString(c.getColumnIndex("TASK_VILLAGE_NAME")));
				task.setBuildingName(c.getString(c.getColumnIndex("TASK_BUILDING_NAME")));
				task.setTaskIsSubmit(c.getInt(c.getColumnIndex("TASK_IS_SUBMIT")));
				task.setVillageId(c.getInt(c.getColumnIndex("VILLAGE_ID")));
				list.add(task);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.close(c);
			CloseUtils.close(db);
		}
		// Empty list when there are no rows or the query fails.
		return list;
	}

	public int getTaskCount() {
		db = dbHelper.getWritableDatabase();
		String sql = "select count(*) from VEGA_TASK where USER_ID=?;";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { UserSession.getUserId() + "" });
			if (c != null && c.moveToNext()) {
				int count = (int) c.getLong(0);
				// Closed before returning; the finally block passes it to CloseUtils again.
				c.close();
				return count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.close(c);
			CloseUtils.close(db);
		}
		// Zero is also returned when the query fails or yields no row.
		return 0;
	}

	public void deleteTask(int taskId, int taskType) {
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		String sql = "delete from VEGA_TASK where TASK_ID=? and USER_ID=?;";
		try {
			// The session user id, not a parameter, limits which rows are removed.
			db.execSQL(sql, new Object[] { taskId, UserSession.getUserId() });
			// Chooses the detail table by type; the same task id and user id select the detail
			// row.
			String table = "";
			if (taskType == 1) {
				table = "VEGA_BASE_TASK";
			} else if (taskType == 2) {
				table = "VEGA_BUILDING_TASK";
			}
			sql = "delete from " + table + " where TASK_ID=? and USER_ID=?;";
			db.execSQL(sql, new Object[] { taskId, UserSession.getUserId() });
			// Both deletes commit together; an exception rolls both back and reaches the caller.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		CloseUtils.close(db);
	}

	public void deleteTasksByVillage(int villageId) {
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		// Building detail rows are found through VEGA_TASK, so this delete must run before the
		// village's VEGA_TASK rows are removed; otherwise the subquery would find nothing and
		// those detail rows would stay.
		String sql = "delete from VEGA_BUILDING_TASK where USER_ID=? and TASK_ID in (select TASK_ID from VEGA_TASK"
				+ " where VILLAGE_ID=? and USER_ID=? and TASK_TYPE=2);";
		try {
			db.execSQL(sql, new Object[] { UserSession.getUserId(), villageId, UserSession.getUserId() });
			sql = "delete from VEGA_TASK where VILLAGE_ID=? and USER_ID=?;";
			db.execSQL(sql, new Object[] { villageId, UserSession.getUserId() });
			// VEGA_BASE_TASK has its own VILLAGE_ID column, so its rows are deleted directly
			// without a subquery.
			sql = "delete from VEGA_BASE_TASK where VILLAGE_ID=? and USER_ID=?;";
			db.execSQL(sql, new Object[] { villageId, UserSession.getUserId() });
			// All three deletes commit together or are rolled back together.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			CloseUtils.close(db);
		}
	}
}
