/*
 * Fragment list of villages where the user is lord. loadVillages asks for type 1, the value of
 * TYPE_LORDER in MyVillageBaseActivity, and onVillagesLoaded shows the parsed rows. initExtra
 * makes the lordHintTextView hint visible with part of it highlighted.
 */
package com.welvevio.suishouzhuan.task.activity;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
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

public class LorderVillageFragment extends MyVillageBaseFragment {
    /**
     * Cleared after the first non-empty page, so later page loads go without the loading
     * indicator.
     */
    private boolean showLoading = true;

    @Override
    public View createView(LayoutInflater inflater) {
        // Adds nothing to the base view.
        View v = super.createView(inflater);
        return v;
    }

    @Override
    protected void loadVillages(int pageIndex) {
        String url = UrlUtils.buildUrl(String.format("/village/myvillage/%1$s/%2$s", 1, pageIndex));
        LogUtils.e("MY_VILLAGE url=" + url);
        startRequest(0, url, null, showLoading, 1);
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

    @Override
    protected void initExtra() {
        // Looks the hint up in rootView, so it must run once the base fragment has inflated that
        // view.
        TextView tv = (TextView) rootView.findViewById(R.id.lordHintTextView);
        tv.setVisibility(View.VISIBLE);
        String s = getString(R.string.most_ten_lorder);
        tv.setText(SpanUtils.highlight(s, ContextCompat.getColor(activityContext, R.color.title_bg), 6, 8));
    }
}
