/*
 * Lists joined villages page by page on MyVillageBaseActivity, which calls requestVillage and
 * routes each reply to requestPageData. The loading dialog is used only until a non-empty page
 * arrives.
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
 * 功能说明：我加入的思舍
 * 
 */
public class JoinedVillageActivity extends MyVillageBaseActivity {
	
	private boolean isShowDialog = true;//是否加载框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.my_join_village));
	}
	
	@Override
	protected void requestVillage(int pageNumber) {
		// Segment 2 selects this list; for example, page 1 gives "/village/myvillage/2/1".
		String url = CommonUtils.getRequestAddressUrl(String.format(
                "/village/myvillage/%1$s/%2$s", 2, pageNumber));
		LogUtils.e("MY_VILLAGE url=" + url);
		sendRequest(Request.Method.GET, url, null, isShowDialog,1);
	}
	
	@Override
	public void requestPageData(JSONObject response) {
		try {
			// A missing "result" raises a JSONException, which is printed and leaves the list
			// unchanged.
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
