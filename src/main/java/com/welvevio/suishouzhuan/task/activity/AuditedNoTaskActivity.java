/*
 * Lists the user's tasks of the failed-review type, one page at a time, on top of
 * TaskBaseActivity. The base class calls loadData to request a page, and passes successful
 * responses to onResponse. onResponse parses the "result" array and hands it to updateList.
 */
package com.welvevio.suishouzhuan.task.activity;

import android.os.Bundle;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.vega.model.task.MyTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditedNoTaskActivity extends TaskBaseActivity {
	private boolean isFirstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("审核无效的任务");
	}
	
	@Override
	protected void loadData(int page) {
		// With TYPE_FAILED equal to 3, page 2 gives the path "/task/mytask/3/2" before buildUrl
		// adds the rest.
		String url = UrlUtils.buildUrl(String.format("/task/mytask/%1$s/%2$s",
				TaskBaseActivity.TYPE_FAILED, page));
		LogUtils.e("MY_Taskurl=" + url);
		sendRequest(0, url, null, isFirstLoad);
	}
	
	@Override
	protected void onResponse(JSONObject response, int requestId) {
		try {
			List<MyTask> list = JsonUtils.parseList(response.getString("result"), MyTask.class);
			if(list != null && list.size() > 0) {
				// The flag stays true while pages come back empty, so later requests keep passing
				// true until some page has items.
				isFirstLoad = false;
			}
			updateList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
