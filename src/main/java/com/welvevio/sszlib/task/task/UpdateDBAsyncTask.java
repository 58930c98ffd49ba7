/*
 * Saves one changed dynamic task through the base class's task manager. It reports true when a
 * task was given and false when the task object is null.
 */
package com.welvevio.sszlib.task.task;

import android.content.Context;
import android.os.Handler;

import com.welvevio.sszlib.common.task.BaseDBAsyncTask;
import com.welvevio.sszlib.db.vo.DynamicTaskVO;

import org.json.JSONObject;

public class UpdateDBAsyncTask extends BaseDBAsyncTask<Boolean> {
	private DynamicTaskVO vo;
	public UpdateDBAsyncTask(Context context, Handler updateHandler,
                             boolean isShowPd,DynamicTaskVO vo) {
		super(context, updateHandler, isShowPd);
		this.vo = vo;
	}

	@Override
	protected Boolean doInBackground(JSONObject... params) {
		boolean isSuccess = false;
		// A null task skips the manager call and gives false. True only means updateTaskInfo
		// returned without throwing.
		if(vo!=null){
			getDynamicTaskManager().updateTaskInfo(vo);
			isSuccess = true;
		}else{
			isSuccess = false;
		}
		return isSuccess;
	}


}
