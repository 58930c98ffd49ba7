/*
 * Shows the About screen: app version, support contact details and a link to the service clause.
 * The contact details come from the constants below, inserted through formatted string resources.
 * Tapping the clause opens it in a web view, and tapping the version repeatedly opens
 * DeveloperActivity. updateViewForNewVersion hides the contact block for app ids 2 and 3.
 */
package com.welvevio.sszlib.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.utils.SwitchActivityUtils;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.utils.UrlResources;

public class AboutPlatform extends BaseRequestActivity {

    /**
     * Number of counted taps before the next tap opens the developer page; with 9, the tenth tap
     * opens it.
     */
    private static final int CLICK_TIMES = 9;
    private static final String QQ_NUMBER = "10000001";
    private static final String WECHAT = "示例App（demoaccount）";
    private static final String EMAIL = "service@platform.example";
    private static final String TELEPHONE = "0000-00000000-0000";
    private static final String QQ_GROUP = "10000002";

    private TextView versionTextView;
    private TextView qqNumberTextView;
    private TextView weChatTextView;
    private TextView emailTextView;
    private TextView telephoneTextView;
    private TextView qqGroupTextView;
    private TextView serviceTextView;
    private LinearLayout accountInfoLayout;

    private Context mContext;
    /**
     * Tap count for the version text. It lasts for the activity's lifetime and has no time limit
     * between taps.
     */
    private int times=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up first, then listeners attached, then text filled. Both later steps
        // use fields set in setupViews, so the order matters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_platform_activity);
        mContext = this;

        setupViews();
        setupListeners();
        setupData();
    }

    private void setupViews() {
        setTitleText(R.string.my_about_platform);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        versionTextView = (TextView) findViewById(R.id.versionTextView);
        qqNumberTextView = (TextView) findViewById(R.id.qqNumberTextview);
        qqGroupTextView = (TextView) findViewById(R.id.qqGroupTextView);
        emailTextView = (TextView) findViewById(R.id.emailTextView);
        weChatTextView = (TextView) findViewById(R.id.weChatTextView);
        telephoneTextView = (TextView) findViewById(R.id.telephoneTextView);
        serviceTextView = (TextView) findViewById(R.id.serviceTextView);
        accountInfoLayout = (LinearLayout) findViewById(R.id.accountInfoLayout);
    }

    private void setupListeners() {
        // The activity itself is the listener, so these clicks arrive in onClick below.
        serviceTextView.setOnClickListener(this);
        versionTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base activity's click handling runs first for every click.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.serviceTextView) {
            // UrlResources resolves the clause page path to a full URL, which is opened with the
            // clause title.
            String url = UrlResources.getHtmlResourceUrlByServerType("/demo/serviceItem/index.html");
            SwitchActivityUtils.switchWebViewActivity(mContext, url, getString(R.string.app_service_clause));
        } else if (id == R.id.versionTextView) {
            // 连续点击版本号进入开发者页面
            if(times==CLICK_TIMES){
                times=0;
                Intent intent=new Intent(mContext, DeveloperActivity.class);
                startActivity(intent);
            }else{
                times++;
            }
        }
    }

    private void setupData() {
        // Each string resource is a format with one argument, filled with the installed version
        // name or a contact constant.
        versionTextView.setText(getString(R.string.app_version, AppInfoUtils.getAppVersionName(this)));
        qqNumberTextView.setText(getString(R.string.my_feedback_qq_number, QQ_NUMBER));
        qqGroupTextView.setText(getString(R.string.my_feedback_qq_group, QQ_GROUP));
        emailTextView.setText(getString(R.string.my_feedback_email, EMAIL));
        weChatTextView.setText(getString(R.string.my_feedback_wechat, WECHAT));
        telephoneTextView.setText(getString(R.string.my_feedback_telephone, TELEPHONE));

        String clauseText = getString(R.string.user_service_clause);
        // TextViewStyleUtils recolours the clause text grey, given range arguments 0 and 2, before
        // it is shown.
        serviceTextView.setText(TextViewStyleUtils.updateTextColor(clauseText,
                ContextCompat.getColor(this, R.color.textcolor_my_grey), 0, 2));
    }

    @Override
    protected void updateViewForNewVersion(int appId) {
        super.updateViewForNewVersion(appId);
        // App id 2 hides the contact block and shows the app name as the title; 3 only hides the
        // block. INVISIBLE keeps the block's space in the layout, and other ids change nothing.
        switch (appId) {
            case 2:
                accountInfoLayout.setVisibility(View.INVISIBLE);
                setTitleText(R.string.app_name);
                break;
            case 3:
                accountInfoLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}
