/*
 * Fragment list of joined villages. loadVillages asks for type 2, the value TYPE_JOINED has in
 * MyVillageBaseActivity, and onVillagesLoaded passes the parsed result array to showVillages.
 */
package com.welvevio.suishouzhuan.task.activity;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.vega.model.village.MyVillage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinedVillageFragment extends MyVillageBaseFragment {
    private boolean showLoading = true;

    @Override
    protected void loadVillages(int pageIndex) {
        String url = UrlUtils.buildUrl(String.format("/village/myvillage/%1$s/%2$s", 2, pageIndex));
        LogUtils.e("MY_VILLAGE url=" + url);
        startRequest(0, url, null, showLoading, 1);
    }

    @Override
    public void onVillagesLoaded(JSONObject data) {
        List<MyVillage> ves = null;
        try {
            // If the result key is missing, getString throws and showVillages is not reached, so
            // the shown list stays unchanged.
            ves = JsonUtils.parseList(data.getString("result"), MyVillage.class);
            if (ves != null && ves.size() > 0) {
                showLoading = false;
            }
            showVillages(ves);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
