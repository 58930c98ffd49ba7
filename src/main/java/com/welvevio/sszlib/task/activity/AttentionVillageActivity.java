/*
 * Lists the user's followed villages page by page on top of MyVillageBaseActivity, which calls
 * requestVillage and hands each reply to requestPageData. The loading dialog goes with requests
 * only until the first non-empty page arrives. Returning to the activity turns the dialog back on
 * and reloads.
 */
package com.welvevio.sszlib.task.activity;

import android.os.Bundle;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.sszlib.R;
import com.welvevio.vega.model.village.MyVillage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能说明：我关注的思舍
 * 
 */
public class AttentionVillageActivity extends  MyVillageBaseActivity {
	
	/**
	 * Cleared by requestPageData once a page has items, so later requests run without the dialog.
	 */
	private boolean isShowDialog = true;//是否加载框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.my_attention_village));
	}
	
	@Override
	protected void requestVillage(int pageNumber) {
		// Path segment 3 selects this list; JoinedVillage uses 2 and LorderVillage uses 1. For
		// example, page 2 gives "/village/myvillage/3/2".
		String url = CommonUtils.getRequestAddressUrl(String.format(
				"/village/myvillage/%1$s/%2$s",3,pageNumber));
		LogUtils.e("MY_VILLAGE url=" + url);
		sendRequest(Request.Method.GET, url, null, isShowDialog,1);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		isShowDialog = true;
		// Resets the inherited isFirst flag along with the dialog flag, then re-requests the
		// inherited current pageNumber.
		isFirst = true;
		String url = CommonUtils.getRequestAddressUrl(String.format(
				"/village/myvillage/%1$s/%2$s",3,pageNumber));
		LogUtils.e("MY_VILLAGE url=" + url);
		sendRequest(Request.Method.GET, url, null, isShowDialog,1);
	}
	
	@Override
	public void requestPageData(JSONObject response) {
		try {
			// A JSONException from a missing "result" is only printed, so updateList is not called
			// for that reply.
			List<MyVillage> list = GsonTools.getObjects(response.getString("result"),MyVillage.class);
			if(list != null && list.size() > 0){
				isShowDialog = false;
			}
			updateList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
