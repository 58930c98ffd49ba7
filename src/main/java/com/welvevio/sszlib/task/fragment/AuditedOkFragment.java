/*
 * Loads the user's approved tasks one page at a time, reusing TaskBaseFragment for paging, refresh
 * and empty or offline views. Because it is not an AuditedNoFragment, the base class gives it
 * TaskAdapter mode 4.
 */
package com.welvevio.sszlib.task.fragment;

import android.os.Bundle;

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

public class AuditedOkFragment extends TaskBaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void requestVillage(int pageNumber) {

		// The APPROVED status id and the page number fill the two placeholders, so the first load
		// asks for "/task/mytask/<APPROVED id>/1".
		String url = CommonUtils.getRequestAddressUrl(String.format("/task/mytask/%1$s/%2$s", TaskStatus.APPROVED
				.getId(), pageNumber));

		LogUtils.e("MY_Task url=" + url);
		sendRequest(Request.Method.GET, url, null, false);

	}

	@Override
	protected void onResult(JSONObject jsonObject, int requestCode) {
		LoadingDialogUtils.getInstance().dismiss();
		try {
			// The "result" string is parsed as a JSON array of MyTask. A missing key throws
			// JSONException, and the list is then left as it was.
			List<MyTask> myTasks = GsonTools.getObjects(jsonObject.getString("result"), MyTask.class);
			if (myTasks != null && myTasks.size() > 0) {

			}

			// updateList reads fresh_state to decide between replacing the list (refresh) and
			// appending to it (load more).
			updateList(myTasks);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
