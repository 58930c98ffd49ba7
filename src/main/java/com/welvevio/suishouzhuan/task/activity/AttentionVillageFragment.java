/*
 * Fragment form of the followed-villages list. loadVillages requests page pageIndex of type 3, the
 * same value TYPE_ATTENTION has in MyVillageBaseActivity, and onVillagesLoaded passes the parsed
 * result array to showVillages.
 */
package com.welvevio.suishouzhuan.task.activity;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.vega.model.village.MyVillage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionVillageFragment extends MyVillageBaseFragment {
    /**
     * Becomes false after the first non-empty page, so later page loads run without the loading
     * indicator.
     */
    private boolean showLoading = true;

    @Override
    protected void loadVillages(int pageIndex) {
        String url = UrlUtils.buildUrl(String.format("/village/myvillage/%1$s/%2$s", 3,
                pageIndex));
        LogUtils.e("MY_VILLAGE url=" + url);
        startRequest(0, url, null, showLoading, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onVillagesLoaded(JSONObject data) {
        List<MyVillage> ves = null;
        try {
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
