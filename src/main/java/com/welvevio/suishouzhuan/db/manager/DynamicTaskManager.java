/*
 * Stores offline tasks in the VEGA_DYNIMIC_TASK SQLite table: insert, lookup, count, loading with
 * an overdue flag, recording error info, and deleting one or many. Queries and deletes filter on
 * UserSession's user id, while updateErrorInfo matches on the task's own user id. Methods open a
 * database from the shared AppDatabaseHelper into mDatabase and close it before returning, except
 * updateErrorInfo, which leaves it open so updateErrorInfos can run several updates and close once
 * at the end.
 */
package com.welvevio.suishouzhuan.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvevio.libs.utils.DateUtils;
import com.welvevio.libs.utils.DbUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.db.AppDatabaseHelper;
import com.welvevio.suishouzhuan.db.model.OfflineTask;

import java.util.ArrayList;
import java.util.List;

public class DynamicTaskManager {

	protected AppDatabaseHelper mDbHelper;
	/**
	 * Holds the database most recently opened by any method; later calls overwrite it.
	 */
	private SQLiteDatabase mDatabase;

	public DynamicTaskManager(Context context) {
		mDbHelper = AppDatabaseHelper.getInstance(context);
	}

	public void close() {
		mDbHelper.close();
		if (mDatabase != null) {
			mDatabase.close();
		}
	}

	/**
	 * 删除动态任务
	 */
	public void deleteTask(int taskId) {
		// Non-positive ids are ignored without opening the database.
		if (taskId > 0) {
			mDatabase = mDbHelper.getWritableDatabase();
			mDatabase.execSQL("delete from VEGA_DYNIMIC_TASK where TASK_ID=? and USER_ID=?;", new Object[] { taskId, UserSession.getUserId() });
			DbUtils.closeQuietly(mDatabase);
		}
	}

	/**
	 * 批量删除动态任务
	 */
	public void deleteTasks(List<OfflineTask> tasks) {
		if (tasks != null && tasks.size() > 0) {
			String id = "";
			int s = tasks.size();
			for (int i = 0; i < s; i++) {
				// For tasks with ids 3 and 7 this builds "3,7,", trimmed below to "3,7", giving
				// "TASK_ID in (3,7)"; ids are ints placed in the SQL text, while the user id stays
				// a bound parameter.
				id += tasks.get(i).getTaskId() + ",";
			}
			id = id.substring(0, id.length() - 1);
			LogUtils.debug("id-------------" + id);
			mDatabase = mDbHelper.getWritableDatabase();
			String sql = "delete from VEGA_DYNIMIC_TASK where TASK_ID in (" + id + ") and USER_ID=?;";
			LogUtils.debug("sql=====" + sql);
			mDatabase.execSQL(sql, new Object[] { UserSession.getUserId() });
			DbUtils.closeQuietly(mDatabase);
		}
	}
	
	/**
	 * 批量跟新失败信息
	 */
	public void updateErrorInfos(List<OfflineTask> tasks) {
		// An empty list returns before any database is opened.
		if (tasks.isEmpty()) {
			return;
		}
		for (OfflineTask task : tasks) {
			updateErrorInfo(task);
		}
		// Closes once after all updates, since updateErrorInfo leaves its connection open.
		DbUtils.closeQuietly(mDatabase);
	}

	/**
	 * 更新失败信息
	 */
	public void updateErrorInfo(OfflineTask task) {
		// Leaves the database open; the caller closes it afterwards, as updateErrorInfos does, or
		// through close().
		mDatabase = mDbHelper.getWritableDatabase();
		mDatabase.execSQL("update VEGA_DYNIMIC_TASK set TASK_ERROR_INFO=? where TASK_ID=? and USER_ID=?;", new Object[] { task.getErrorInfo(),task.getTaskId(), task.getUserId() });
	}
	
	
	
	/**
	 * 获取动态任务列表
	 * @return 获取本地数据库中的动态任务列表
	 */
	public List<OfflineTask> loadTasks() {
		List<OfflineTask> task = new ArrayList<OfflineTask>();
		mDatabase = mDbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// The user id is passed as a String because rawQuery takes only String arguments;
			// newest saved tasks come first.
			cursor = mDatabase.rawQuery("select * from VEGA_DYNIMIC_TASK where USER_ID=? order by TASK_SAVE_TIME desc;", new String[] { "" + UserSession.getUserId() });
			while (cursor.moveToNext()) {
				OfflineTask item = new OfflineTask();
				item.setTaskId(cursor.getInt(cursor.getColumnIndex("TASK_ID")));
				item.setUserId(cursor.getInt(cursor.getColumnIndex("USER_ID")));
				item.setTaskType(cursor.getString(cursor.getColumnIndex("TASK_TYPE")));
				item.setStoreName(cursor.getString(cursor.getColumnIndex("TASK_STORE_NAME")));
				item.setReward(cursor.getString(cursor.getColumnIndex("TASK_REWARD")));
				item.setDiffcultLevel(cursor.getInt(cursor.getColumnIndex("TASK_DIFFCULT_LEVLE")));
				item.setEndTime(cursor.getLong(cursor.getColumnIndex("TASK_END_TIME")));
				item.setOverdueTime(cursor.getLong(cursor.getColumnIndex("TASK_OVERDUE_TIME")));
				item.setAddress(cursor.getString(cursor.getColumnIndex("TASK_ADDRESS")));
				item.setBaseInfo(cursor.getString(cursor.getColumnIndex("TASK_BASE_INFO")));
				item.setPhotoInfo(cursor.getString(cursor.getColumnIndex("TASK_PHOTO_INFO")));
				item.setLongitude(cursor.getString(cursor.getColumnIndex("LONGITUDE")));
				item.setLatitude(cursor.getString(cursor.getColumnIndex("LATITUDE")));
				item.setSaveTime(cursor.getLong(cursor.getColumnIndex("TASK_SAVE_TIME")));
				item.setErrorInfo(cursor.getString(cursor.getColumnIndex("TASK_ERROR_INFO")));
				item.setEarnMoneyCount(cursor.getInt(cursor.getColumnIndex("EARN_MONEY_COUNT")));
				// A task is marked overdue if it has error info, or if its overdue time is set and
				// has passed, or, with overdue time 0, if its end time has passed; for example
				// overdue time 0 and an end time of yesterday marks it overdue.
				if (!StringUtils.isEmpty(item.getErrorInfo()) 
					|| (item.getOverdueTime() != 0 && DateUtils.isExpired(item.getOverdueTime()))
					|| (item.getOverdueTime() == 0 && DateUtils.isExpired(item.getEndTime()))) {
					item.setOverdue(true);
				}
				task.add(item);
			}
		} catch (Exception e) {
			// On failure the rows read so far, possibly none, are returned instead of an
			// exception.
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(cursor);
			DbUtils.closeQuietly(mDatabase);
		}
		return task;
	}
	
	/**
	 * 动态任务的数量的统计
	 * @return　返回数据库中动态任务的数量
	 */
	public int countTasks() {
		int taskCount = 0;
		mDatabase = mDbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery("select count(*) from VEGA_DYNIMIC_TASK where USER_ID=?;", new String[] { "" + UserSession.getUserId() });
			if (cursor != null && cursor.moveToNext()) {
				taskCount = (int) cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(cursor);
			DbUtils.closeQuietly(mDatabase);
		}
		return taskCount;
	}
	/**
	 * 保存添加一条动态任务信息
	 */
	public void insertTask(OfflineTask task) {
		if(task!=null){
		mDatabase = mDbHelper.getWritableDatabase();
		// Values are positional, following the table's column order: sixteen task fields and an
		// empty string for the seventeenth column, which loadTasks does not read.
		mDatabase.execSQL("insert into VEGA_DYNIMIC_TASK values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", 
				new Object[] { 	task.getTaskId(), 
								task.getUserId(), 
								task.getTaskType(), 
								task.getStoreName(), 
								task.getReward(), 
								task.getDiffcultLevel(), 
								task.getEndTime(), 
								task.getOverdueTime(), 
								task.getAddress(), 
								task.getBaseInfo(), 
								task.getPhotoInfo(), 
								task.getLongitude(), 
								task.getLatitude(), 
								task.getSaveTime(), 
								task.getErrorInfo(),
								task.getEarnMoneyCount(),""});
	}
		// Runs even when task is null, closing whatever mDatabase last held.
		DbUtils.closeQuietly(mDatabase);
	}
	
	/**
	 * 通过任务的ID查询是否存在;
	 */
	public boolean hasTask(int taskId) {
		boolean hasTask = false;
		mDatabase = mDbHelper.getReadableDatabase();
		LogUtils.debug("sql=" + "select count(*) from VEGA_DYNIMIC_TASK where TASK_ID=? and USER_ID=?;");
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery("select count(*) from VEGA_DYNIMIC_TASK where TASK_ID=? and USER_ID=?;", new String[] { "" + taskId, "" + UserSession.getUserId() });
			if (cursor != null && cursor.moveToNext()) {
				int i = (int) cursor.getLong(0);
				// True only when exactly one row matches; zero or several matches give false.
				if(i == 1){
					hasTask = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(cursor);
			DbUtils.closeQuietly(mDatabase);
		}
		return hasTask;
	}
}
