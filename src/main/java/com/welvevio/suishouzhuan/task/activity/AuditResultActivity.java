/*
 * Hosts two tabs, passed and not-passed audit results, each backed by its own fragment placed in
 * contentLinearLayout. onCreate finds the views, registers this activity for clicks, reads the
 * starting tab from the intent and shows it. showTab creates each fragment once, caches it in the
 * fragments map, swaps it in and marks the matching tab selected. The back key and adq_leftButton
 * both leave through goBack, which opens home with an argument chosen by whether the screen came
 * from a push message.
 */
package com.welvevio.suishouzhuan.task.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.task.fragment.AuditedNoFragment;
import com.welvevio.suishouzhuan.task.fragment.AuditedOkFragment;
import com.welvevio.suishouzhuan.utils.NavigationUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: AuditResultActivity
 * @Description: 审核结果Activity
 */
public class AuditResultActivity extends BaseRequestActivity {
    /**
     * 显示通过菜单
     */
    public static final int TAB_OK = 0;

    /**
     * 显示不通过菜单
     */
    public static final int TAB_NO = 1;

    private TextView leftTab;
    private TextView rightTab;
    private LinearLayout choiceLayout;
    /**
     * Starting tab from the "page" extra; TAB_OK when the extra is absent.
     */
    private int page;

    /**
     * 缓存加载的片段对象
     */
    private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
    /**
     * True when the isPushMessage extra is set; it decides which argument goBack passes to
     * openHome.
     */
    private boolean fromPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_audit_result_activity);
        initViews();
        bindListeners();
        // readIntent must run before showTab so page holds the intent's tab instead of the default
        // 0.
        readIntent();
        showTab(page);
    }

    private void readIntent() {
        page = getIntent().getIntExtra("page", TAB_OK);
        fromPush = getIntent().getBooleanExtra("isPushMessage", false);
    }

    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        getTitleBar().getLeftButton().setOnClickListener(this);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        setTitleResource(R.string.task_my_task);
        leftTab = (TextView) findViewById(R.id.btnTabLeft);
        rightTab = (TextView) findViewById(R.id.btnTabRight);
        rightTab.setText(getString(R.string.task_audit_no));
        choiceLayout = (LinearLayout) findViewById(R.id.choiceLayout);
        leftTab.setText(getString(R.string.task_audit_ok));
    }

    @Override
    protected void onRequestSuccess(JSONObject data, int requestType) {

    }

    private void goBack(){
        if (fromPush) {
            NavigationUtils.openHome(this, 0, true);
        } else {
            NavigationUtils.openHome(this, 1, true);
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int viewId = v.getId();
        if (viewId == R.id.adq_leftButton) {
            goBack();
        } else if (viewId == R.id.btnTabLeft) {
            showTab(TAB_OK);
        } else if (viewId == R.id.btnTabRight) {
            showTab(TAB_NO);
        }
    }

    private void showTab(int tab) {
        // Cached fragments are reused, so returning to a tab keeps the same fragment instance
        // instead of building a new one.
        Fragment fragment = fragments.get(tab);
        if (fragment == null) {
            // Only TAB_OK and TAB_NO create a fragment.
            switch (tab) {
                case TAB_OK:
                    fragment = new AuditedOkFragment();
                    break;
                case TAB_NO:
                    fragment = new AuditedNoFragment();
                    break;
                default:
                    break;
            }
            fragments.put(tab, fragment);
        }
        // replace removes whatever fragment is in the container, so only one tab's content is
        // shown at a time.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.contentLinearLayout, fragment).commit();
        updateTabState(tab);
    }

    /***
     * 切换成功和不成功状态
     *
     * @param tabIndex
     */
    private void updateTabState(int tabIndex) {
        // For the two known tab values, exactly one tab view is marked selected; other values
        // leave both as they were.
        switch (tabIndex) {
            case TAB_OK:
                leftTab.setSelected(true);
                rightTab.setSelected(false);
                break;
            case TAB_NO:
                leftTab.setSelected(false);
                rightTab.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through goBack instead of the default finish, so the user lands on the
        // home screen.
        goBack();
    }

    @Override
    protected void hideTabs() {
        // Hides the whole row holding both tab buttons; the content container is left as it is.
        choiceLayout.setVisibility(View.GONE);
    }
}
