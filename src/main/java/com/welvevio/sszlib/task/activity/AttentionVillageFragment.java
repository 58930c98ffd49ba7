/*
 * Fragment form of the followed-village list. MyVillageBaseFragment drives paging through
 * requestVillage and passes each reply to requestPageData, which parses the "result" array into
 * MyVillage items and hands them to updateList.
 */
package com.welvevio.sszlib.task.activity;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.vega.model.village.MyVillage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 功能说明：我关注的思舍
 * </p>
 */
public class AttentionVillageFragment extends MyVillageBaseFragment {

    /**
     * Starts true so early requests show a loading dialog; it becomes false after the first
     * non-empty page.
     */
    private boolean isShowDialog = true;//是否加载框

    @Override
    protected void requestVillage(int pageNumber) {
        // Same path as the activity form: segment 3, then the page number, sent with request code
        // 1.
        String url = CommonUtils.getRequestAddressUrl(String.format(
                "/village/myvillage/%1$s/%2$s", 3, pageNumber));
        LogUtils.e("MY_VILLAGE url=" + url);
        sendRequest(Request.Method.GET, url, null, isShowDialog, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void requestPageData(JSONObject response) {
        try {
            List<MyVillage> list = GsonTools.getObjects(response.getString("result"), MyVillage.class);
            if (list != null && list.size() > 0) {
                isShowDialog = false;
            }
            updateList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
