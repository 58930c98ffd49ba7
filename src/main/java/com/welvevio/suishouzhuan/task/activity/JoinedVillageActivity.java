/*
 * Lists the villages the user has joined on top of MyVillageBaseActivity, which calls loadPage
 * from its onCreate. This class fills in TYPE_JOINED and the page number, sets its own title after
 * the base one and passes the parsed rows to addVillages.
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

/**
 * @ClassName: JoinedVillageActivity
 * @Description: 我加入的村庄
 */
public class JoinedVillageActivity extends MyVillageBaseActivity {
    /**
     * Field initializers run at construction, so this is already true when the base onCreate makes
     * the first request.
     */
    private boolean showLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.my_join_village));
    }

    @Override
    protected void loadPage(int pageIndex) {
        String url = UrlUtils.buildUrl(String.format("/village/myvillage/%1$s/%2$s", TYPE_JOINED, pageIndex));
        LogUtils.e("MY_VILLAGE url=" + url);
        sendTypedRequest(0, url, null, showLoading, 1);
    }

    @Override
    public void onDataLoaded(JSONObject data) {
        List<MyVillage> ves=null;
        try {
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
