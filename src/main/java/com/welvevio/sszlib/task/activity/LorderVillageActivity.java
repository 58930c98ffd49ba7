/*
 * Lists villages for the segment-1 query on MyVillageBaseActivity, which drives paging through
 * requestVillage and requestPageData. setupViews also shows a hint line above the list. As in the
 * sibling list screens, the loading dialog is used until a non-empty page arrives.
 */
package com.welvevio.sszlib.task.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
 * 
 * 功能说明：我当镇长的思舍
 * 
 */
public class LorderVillageActivity extends MyVillageBaseActivity {
	private boolean isShowDialog = true;//是否加载框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupViews looks up lordHintTextView with findViewById, so it runs only after
		// super.onCreate.
		setupViews();
	}
	
	@Override
	protected void requestVillage(int pageNumber) {
		String url = CommonUtils.getRequestAddressUrl(String.format(
                "/village/myvillage/%1$s/%2$s", 1, pageNumber));
		LogUtils.e("MY_VILLAGE url=" + url);
		sendRequest(Request.Method.GET, url, null, isShowDialog,1);
	}
	
	@Override
	public void requestPageData(JSONObject response) {
		try {
			List<MyVillage> list = GsonTools.getObjects(response.getString("result"),MyVillage.class);
			if(list != null && list.size() > 0){
				isShowDialog = false;
			}
			updateList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setupViews(){
			// The hint view is made visible and given the most_ten_lorder string.
			// TextViewStyleUtils.updateTextColor restyles that string using the title_bg colour
			// and the bounds 6 and 8.
			TextView lordHintTextView = (TextView)findViewById(R.id.lordHintTextView);
			lordHintTextView.setVisibility(View.VISIBLE);
			lordHintTextView.setText(TextViewStyleUtils.
					updateTextColor(getString(R.string.most_ten_lorder), ContextCompat.getColor(this, R.color.title_bg),6,8));
	}

}
