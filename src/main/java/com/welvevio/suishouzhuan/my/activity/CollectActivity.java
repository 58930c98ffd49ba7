/*
 * Shows saved tasks in two tabs, in progress and offline. Each tab is a CollectFragment created
 * once and kept in a SparseArray for reuse. The title bar's clear button is shown only on the
 * offline tab and opens a confirm dialog. clearFavorites sends the clear request, and when it
 * succeeds the offline fragment is told to empty its list.
 */
package com.welvevio.suishouzhuan.my.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.my.fragment.CollectFragment;

import org.json.JSONObject;

/**
 * 任务收藏界面
 */
public class CollectActivity extends BaseRequestActivity {

    private Button progressTabButton;
    private Button offlineTabButton;

    private static final int TAB_PROGRESS = 0x00;
    private static final int TAB_OFFLINE = 0x01;

    /**
     * Keyed by tab index. Fragments are created lazily in showTab and reused on later switches.
     */
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    /**
     * Built on first use and reused for every later clear.
     */
    BaseDialog clearDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collect_activity);
        initViews();
        setListeners();
        showTab(TAB_PROGRESS);
    }

    private void setListeners() {
        getTitleBar().getLeftButton().setOnClickListener(this);
        getTitleBar().getRightButton().setOnClickListener(this);
        progressTabButton.setOnClickListener(this);
        offlineTabButton.setOnClickListener(this);
    }

    private void initViews() {
        setTitleText(R.string.my_favorite);
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        getTitleBar().getRightButton().setText(R.string.my_clear);
        progressTabButton = (Button) findViewById(R.id.btnTabLeft);
        progressTabButton.setText(getString(R.string.my_progress));
        offlineTabButton = (Button) findViewById(R.id.btnTabRight);
        offlineTabButton.setText(getString(R.string.my_offline));
    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestType) {
        // Every success here comes from clearFavorites, the only request sent. The offline
        // fragment exists by then, because the clear button only shows on the offline tab, and
        // showing that tab creates the fragment.
        CollectFragment offlineFragment = (CollectFragment) fragments.get(TAB_OFFLINE);
        offlineFragment.clearFavorites();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.adq_leftButton) {
            finish();
        } else if (id == R.id.adq_rightButton) { // 清空收藏
            showClearDialog();
        } else if (id == R.id.btnTabLeft) { // 进行中
            showTab(TAB_PROGRESS);
        } else if (id == R.id.btnTabRight) { // 已下线
            showTab(TAB_OFFLINE);
        }
    }

    private void showTab(int tabIndex) {
        Fragment fragment = fragments.get(tabIndex);
        if (fragment == null) {
            fragment = new CollectFragment();
            Bundle data = new Bundle();
            // The type argument is the reverse of the tab index: the progress tab (0) gets type 1
            // and the offline tab (1) gets type 0.
            data.putInt("type", tabIndex == 0?1:0);
            fragment.setArguments(data);
            fragments.put(tabIndex, fragment);
        }
        // Replace swaps the single fragment in contentLayout on each switch, reusing the cached
        // instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
        progressTabButton.setSelected(tabIndex == TAB_PROGRESS);
        offlineTabButton.setSelected(tabIndex == TAB_OFFLINE);
        // Hides the right title layout on the progress tab, so a clear can only be started from
        // the offline tab.
        getTitleBar().getRightLayout().setVisibility(tabIndex == TAB_OFFLINE?View.VISIBLE:View.GONE);
    }

    private void showClearDialog() {
        if (clearDialog == null) {
            clearDialog = new BaseDialog(this, R.style.baseDialog);
            clearDialog.setNegativeButton(getString(R.string.cancel), new CancelClearListener(this));
            clearDialog.setPositiveButton(getString(R.string.ok), new ConfirmClearListener(this));
            clearDialog.setTitleRes(R.string.my_clear_title);
            clearDialog.setContentRes(R.string.my_clear_content);
        }
        clearDialog.show();
    }

    final void clearFavorites() {
        String url = UrlUtils.buildUrl("/favorite/task/clear");
        // No request type is passed, and onRequestSuccess treats any success as a finished clear.
        // The method is package-visible, so other classes in this package can call it.
        sendRequest(0, url, null, true);
    }

}
