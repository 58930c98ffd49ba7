/*
 * Deletes a batch of dynamic tasks through the task manager that the base class supplies. It
 * returns true when a non-empty list was handed to the manager and false otherwise.
 */
package com.welvevio.sszlib.task.task;

import android.content.Context;
import android.os.Handler;

import com.welvevio.sszlib.common.task.BaseDBAsyncTask;
import com.welvevio.sszlib.db.vo.DynamicTaskVO;

import java.util.List;

import org.json.JSONObject;

public class DeleteMoreDBAsyncTask extends BaseDBAsyncTask<Boolean> {
	private List<DynamicTaskVO> list;
	public DeleteMoreDBAsyncTask(Context context, Handler updateHandler,
                                 boolean isShowPd, List<DynamicTaskVO> list) {
		super(context, updateHandler, isShowPd);
		this.list = list;
	}

	@Override
	protected Boolean doInBackground(JSONObject... params) {
		boolean isSuccess = false;
		// A null or empty list skips the manager call and yields false. True only means
		// deleteMoreTask returned; it says nothing about how many tasks were removed.
		if(list!=null&&list.size()>0){
			getDynamicTaskManager().deleteMoreTask(list);
			isSuccess = true;
		}else{
			isSuccess = false;
		}
		return isSuccess;
	}


}
