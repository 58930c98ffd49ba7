/*
 * Fragment form of the joined-village list. MyVillageBaseFragment asks requestVillage for each
 * page and passes the reply to requestPageData, which parses "result" into MyVillage items for
 * updateList.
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
 * 功能说明：我加入的思社
 * </p>
 */
public class JoinedVillageFragment extends MyVillageBaseFragment {

    /**
     * True until the first non-empty page, so only early requests carry the loading dialog.
     */
    private boolean isShowDialog = true;

    @Override
    protected void requestVillage(int pageNumber) {
        // Segment 2, then the page number, sent with request code 1, matching the activity form.
        String url = CommonUtils.getRequestAddressUrl(String.format(
                "/village/myvillage/%1$s/%2$s", 2, pageNumber));
        LogUtils.e("MY_VILLAGE url=" + url);
        sendRequest(Request.Method.GET, url, null, isShowDialog, 1);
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
