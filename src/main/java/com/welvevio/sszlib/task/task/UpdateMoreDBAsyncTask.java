/*
 * Updates a batch of dynamic tasks through the base class's task manager. It returns true when a
 * non-empty list was passed on and false otherwise.
 */
package com.welvevio.sszlib.task.task;

import android.content.Context;
import android.os.Handler;

import com.welvevio.sszlib.common.task.BaseDBAsyncTask;
import com.welvevio.sszlib.db.vo.DynamicTaskVO;

import java.util.List;

import org.json.JSONObject;

public class UpdateMoreDBAsyncTask extends BaseDBAsyncTask<Boolean> {
	private List<DynamicTaskVO> list;
	public UpdateMoreDBAsyncTask(Context context, Handler updateHandler,
                                 boolean isShowPd,List<DynamicTaskVO> list) {
		super(context, updateHandler, isShowPd);
		this.list = list;
	}

	@Override
	protected Boolean doInBackground(JSONObject... params) {
		boolean isSuccess = false;
		// A null or empty list skips the manager call and yields false. True only says
		// updateMoreTaskInfo returned, not how many tasks changed.
		if(list!=null&&list.size()>0){
			getDynamicTaskManager().updateMoreTaskInfo(list);
			isSuccess = true;
		}else{
			isSuccess = false;
		}
		return isSuccess;
	}


}
