/*
 * Lists the villages the user follows on top of MyVillageBaseActivity, which calls loadPage from
 * its onCreate. This class fills in TYPE_ATTENTION and the page number, and onDataLoaded hands the
 * parsed rows to addVillages. Coming back through onRestart reloads the current page with the
 * loading indicator and the base firstLoad handling switched on again.
 */
package com.welvevio.suishouzhuan.task.activity;

import android.os.Bundle;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.vega.model.village.MyVillage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * @ClassName: AttentionVillageActivity
 * @Description: 我的关注村庄
 */
public class AttentionVillageActivity extends MyVillageBaseActivity {
    /**
     * Stays true until a page with at least one village arrives; after that, later requests pass
     * false.
     */
    private boolean showLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.my_attention_village));
    }

    @Override
    protected void loadPage(int pageIndex) {
        String url = UrlUtils.buildUrl(String.format("/village/myvillage/%1$s/%2$s", TYPE_ATTENTION,
                pageIndex));
        LogUtils.e("MY_VILLAGE url=" + url);
        sendTypedRequest(0, url, null, showLoading, 1);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        showLoading = true;
        firstLoad = true;
        String url = UrlUtils.buildUrl(String.format("/village/myvillage/%1$s/%2$s", TYPE_ATTENTION,
                pageNo));
        LogUtils.e("MY_VILLAGE url=" + url);
        sendTypedRequest(0, url, null, showLoading, 1);
    }

    @Override
    public void onDataLoaded(JSONObject data) {
        List<MyVillage> ves=null;
        try {
            // If the result key is missing, getString throws and addVillages is skipped, so the
            // list stays as it was.
            ves = JsonUtils.parseList(data.getString("result"), MyVillage.class);
            if (ves!=null&&ves.size()>0){
                showLoading=false;
            }
            addVillages(ves);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
