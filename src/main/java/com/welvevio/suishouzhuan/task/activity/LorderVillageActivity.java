/*
 * Lists the villages where the user is lord, keeping the title MyVillageBaseActivity sets and
 * adding a highlighted hint above the list. The base initViews detects this type through
 * instanceof, so the adapter gets isLorder true and the empty text becomes you_not_become_lorder.
 */
package com.welvevio.suishouzhuan.task.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.utils.SpanUtils;
import com.welvevio.vega.model.village.MyVillage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LorderVillageActivity
 * @Description: 我是村长的村庄
 */
public class LorderVillageActivity extends MyVillageBaseActivity {
    private boolean showLoading = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the hint view exists only once the base has called
        // setContentView.
        showLordHint();
    }

    @Override
    protected void loadPage(int pageIndex) {
        String url = UrlUtils.buildUrl(String.format("/village/myvillage/%1$s/%2$s", TYPE_LORDER, pageIndex));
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

    public void showLordHint() {
        TextView tv = (TextView) findViewById(R.id.lordHintTextView);
        tv.setVisibility(View.VISIBLE);
        String s = getString(R.string.most_ten_lorder);
        // Offsets 6 and 8, with the title_bg color, go to SpanUtils.highlight to mark part of the
        // hint string.
        tv.setText(SpanUtils.highlight(s, ContextCompat.getColor(this, R.color.title_bg), 6, 8));
    }
}
