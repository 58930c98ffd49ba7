/*
 * Loads the user's rejected tasks one page at a time and hands each parsed page to the shared list
 * logic in TaskBaseFragment, which decides whether to replace or append.
 */
package com.welvevio.sszlib.task.fragment;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.vega.model.task.MyTask;
import com.welvevio.vega.model.task.TaskStatus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditedNoFragment extends TaskBaseFragment {

	@Override
	protected void requestVillage(int pageNumber) {

		// The status id and page number fill the two placeholders, so page 2 becomes
		// "/task/mytask/<REJECTED id>/2" before the server base address is added.
		String url = CommonUtils.getRequestAddressUrl(String.format("/task/mytask/%1$s/%2$s", TaskStatus.REJECTED
				.getId(), pageNumber));

		LogUtils.e("MY_Task url=" + url);
		// The reply comes back through TaskBaseFragment.onResponseResult, which shows the list
		// view and then calls onResult below.
		sendRequest(Request.Method.GET, url, null, false);

	}

	@Override
	protected void onResult(JSONObject jsonObject, int requestCode) {
		LoadingDialogUtils.getInstance().dismiss();
		try {
			// If the reply has no "result" key, getString throws and updateList is skipped for
			// this reply.
			List<MyTask> myTasks = GsonTools.getObjects(jsonObject.getString("result"), MyTask.class);
			if (myTasks != null && myTasks.size() > 0) {
			}
			// A null list is passed through as is; updateList treats it as a page with no items.
			updateList(myTasks);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
