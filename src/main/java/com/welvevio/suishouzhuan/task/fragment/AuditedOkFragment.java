/*
 * Requests pages of the user's tasks whose status is APPROVED and passes the parsed list to the
 * base class's showList.
 */
package com.welvevio.suishouzhuan.task.fragment;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.vega.model.task.MyTask;
import com.welvevio.vega.model.task.TaskStatus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过页面
 */
public class AuditedOkFragment extends TaskBaseFragment {
	/**
	 * Set to false once any page returns items, so later page requests are sent without the
	 * loading indicator.
	 */
	private boolean showLoading = true;

	@Override
	protected void requestData(int pageNumber) {
		// For page 3 the path is "/task/mytask/" + the APPROVED id + "/3".
		String url = String.format("/task/mytask/%1$s/%2$s", TaskStatus.APPROVED.getId(), pageNumber);
		url = UrlUtils.buildUrl(url);
		LogUtils.e("MY_Task url=" + url);
		sendRequest(0, url, null, showLoading);
	}

	@Override
	protected void parseResponse(JSONObject json, int requestCode) {
		try {
			List<MyTask> list = JsonUtils.parseList(json.getString("result"), MyTask.class);
			if (list != null && list.size() > 0) {
				showLoading = false;
			}
			showList(list);
		} catch (JSONException e) {
			// On a parse failure showList is not called, so the displayed list is left unchanged.
			e.printStackTrace();
		}
	}

}
