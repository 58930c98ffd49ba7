/*
 * Shows the "about" screen. onCreate inflates the layout, then initViews finds the views,
 * setListeners wires the service clause and version labels to onClick, and bindData fills in the
 * version, contact and clause text. Tapping the clause opens a web page, and tapping the version
 * label enough times opens DeveloperActivity.
 */
package com.welvevio.suishouzhuan.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevio.libs.utils.AppPrefsUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.utils.AppUrlUtils;
import com.welvevio.suishouzhuan.utils.NavigationUtils;
import com.welvevio.suishouzhuan.utils.SpanUtils;

/**
 * 关于平台
 */
public class AboutPlatform extends BaseRequestActivity {

    /**
     * Set to this activity in onCreate and reused as the Context for navigation and intents in
     * onClick.
     */
    private Context context;

    private TextView versionTextView;
    private TextView qqNumberTextView;
    private TextView qqGroupTextView;
    private TextView emailTextView;
    private TextView serviceTextView;
    private LinearLayout accountInfoLayout;

    private final static String qqNumber = "10000000";
    private final static String qqGroupNumber = "20000000";

    private final static String feedbackEmail = "contact@company.example";
    /**
     * Counts taps on the version label. It only goes back to zero when the developer screen opens,
     * and taps are not timed, so they add up for the life of the activity.
     */
    private int clickCount = 0;
    /**
     * Compared before incrementing, so the developer screen opens on the tenth tap: taps one to
     * nine raise clickCount from 0 to 9, and the tenth finds it equal to 9, resets it and starts
     * DeveloperActivity.
     */
    private final static int DEVELOPER_CLICK_THRESHOLD = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_platform_activity);
        context = this;
        initViews();
        // Must run after initViews, because it calls setOnClickListener on fields that initViews
        // assigns.
        setListeners();
        bindData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setTitleText(R.string.my_about_platform);
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        versionTextView = (TextView) findViewById(R.id.versionTextView);
        qqNumberTextView = (TextView) findViewById(R.id.qqNumberTextview);
        qqGroupTextView = (TextView) findViewById(R.id.qqGroupTextView);
        emailTextView = (TextView) findViewById(R.id.emailTextView);
        serviceTextView = (TextView) findViewById(R.id.serviceTextView);
        accountInfoLayout = (LinearLayout) findViewById(R.id.accountInfoLayout);
    }

    /**
     * 设置事件监听
     */
    private void setListeners() {
        serviceTextView.setOnClickListener(this);
        versionTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.serviceTextView) {
            // The page path is turned into a full address by AppUrlUtils.getPageUrl, then opened
            // with the service clause string as the page title.
            String url = AppUrlUtils.getPageUrl("/demo/serviceItem/index.html");
            NavigationUtils.openWebPage(context, url, getString(R.string.app_service_clause));
        } else if (id == R.id.versionTextView) {
            // 连续点击版本号进入开发者界面
            if (clickCount == DEVELOPER_CLICK_THRESHOLD) {
                clickCount = 0;
                startActivity(new Intent(context, DeveloperActivity.class));
            } else {
                clickCount++;
            }
        }
    }

    /**
     * 数据绑定
     */
    private void bindData() {
        // The version name comes from AppPrefsUtils and is inserted into the app_version format
        // string.
        versionTextView.setText(getString(R.string.app_version, AppPrefsUtils.getVersionName(this)));
        qqNumberTextView.setText(getString(R.string.my_feedback_qq_number, qqNumber));
        qqGroupTextView.setText(getString(R.string.my_feedback_qq_group, qqGroupNumber));
        emailTextView.setText(getString(R.string.my_feedback_email, feedbackEmail));

        String serviceStr = getString(R.string.user_service_clause);
        int color = ContextCompat.getColor(this, R.color.textcolor_my_grey);
        // The grey colour is passed to SpanUtils with 0 and 2 as the range bounds, so only that
        // leading part of the clause text is tinted.
        serviceTextView.setText(SpanUtils.colorSpan(serviceStr, color, 0, 2));
    }

    @Override
    protected void hideAccountViews() {
        // Keeps the base class behaviour, then also hides the account info block and swaps the
        // screen title to the app name.
        super.hideAccountViews();
        accountInfoLayout.setVisibility(View.GONE);
        setTitleText(R.string.app_name);
    }


}
