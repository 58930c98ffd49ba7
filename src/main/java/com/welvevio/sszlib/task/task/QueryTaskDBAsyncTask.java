/*
 * Loads every dynamic task through the base class's task manager and hands the resulting list back
 * as this task's result.
 */
package com.welvevio.sszlib.task.task;

import android.content.Context;
import android.os.Handler;

import com.welvevio.sszlib.common.task.BaseDBAsyncTask;
import com.welvevio.sszlib.db.vo.DynamicTaskVO;

import java.util.List;

import org.json.JSONObject;

public class QueryTaskDBAsyncTask extends BaseDBAsyncTask<List<DynamicTaskVO>> {


	public QueryTaskDBAsyncTask(Context context, Handler updateHandler,
                                boolean isShowPd) {
		super(context, updateHandler, isShowPd);
	}


	@Override
	protected List<DynamicTaskVO> doInBackground(JSONObject... params) {
		// The JSON params are ignored, and the manager's list is returned as it comes, including
		// null if the manager returns null.
		List<DynamicTaskVO> list = getDynamicTaskManager().queryAllTask();
		return list;
	}


}
