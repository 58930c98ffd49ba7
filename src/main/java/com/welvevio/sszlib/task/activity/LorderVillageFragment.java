/*
 * Lists the villages for category 1 on top of the shared village-list fragment. It builds a paged
 * GET path from that category and the page number, then parses the reply's "result" array into
 * MyVillage rows and passes them to updateList. It also shows a coloured hint above the list. The
 * loading dialog is dropped once a page with rows has arrived, so later refreshes and page loads
 * run without it.
 */
package com.welvevio.sszlib.task.activity;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.vega.model.village.MyVillage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 村长的村页面
 */
public class LorderVillageFragment extends MyVillageBaseFragment {
	private boolean isShowDialog = true;

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return super.onCreateView(inflater);
	}

	@Override
	protected void requestVillage(int pageNumber) {
		String url = CommonUtils.getRequestAddressUrl(String.format(
				"/village/myvillage/%1$s/%2$s", 1, pageNumber));
		LogUtils.e("MY_VILLAGE url=" + url);
		// Request code 1 equals REQUEST_PAGE_DATA in the base class, so the reply is routed
		// through the base page handling and then into requestPageData here.
		sendRequest(Request.Method.GET, url, null, isShowDialog, 1);
	}

	@Override
	public void requestPageData(JSONObject jsonObject) {
		try {
			List<MyVillage> myVillages = GsonTools.getObjects(
					jsonObject.getString("result"), MyVillage.class);
			// A null or empty page leaves the dialog flag on, so the next request still shows it.
			if (myVillages != null && myVillages.size() > 0) {
				isShowDialog = false;
			}
			// Called even for a null list: under fresh_state 1 the base still clears the rows, so
			// a refresh that returns nothing empties the list.
			updateList(myVillages);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setupViews() {
		TextView lordHintTextView = (TextView) rootView
				.findViewById(R.id.lordHintTextView);
		lordHintTextView.setVisibility(View.VISIBLE);
		// The offsets 6 and 8 are fixed numbers, so they must match the wording of most_ten_lorder
		// in each translation.
		lordHintTextView.setText(TextViewStyleUtils.updateTextColor(
				getString(R.string.most_ten_lorder),
				ContextCompat.getColor(mContext, R.color.title_bg), 6, 8));
	}

}
