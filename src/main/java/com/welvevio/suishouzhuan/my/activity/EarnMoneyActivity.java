/*
 * Two-tab page that switches between income records and cash-withdrawal records by replacing the
 * fragment in contentLayout. The starting tab comes from the "position" intent extra, and the
 * "isPushMessage" extra decides whether leaving the page opens HomeActivity. Each tab's fragment
 * is created on first display and cached by tab index, and showTab also updates which tab button
 * is selected.
 */
package com.welvevio.suishouzhuan.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.home.activity.HomeActivity;
import com.welvevio.suishouzhuan.my.fragment.EarnMoneyCashFragment;
import com.welvevio.suishouzhuan.my.fragment.EarnMoneyIncomeFragment;

import java.util.HashMap;

/**
 * 我的 -》 查看全部收益记录
 */
public class EarnMoneyActivity extends BaseRequestActivity {

    // 提现记录，收入记录
    private Button rightTabButton, leftTabButton;
    /**
     * Tab index read from the "position" extra, defaulting to TAB_INCOME (0).
     */
    private int position;
    /**
     * True when opened from a push message; exitPage then launches HomeActivity before finishing.
     */
    private boolean fromPush;
    /**
     * Holds one fragment per tab index, so switching back reuses the same instance instead of
     * creating a new one.
     */
    private HashMap<Integer, Fragment> fragments = new HashMap<>();
    // 收入记录下标
    private static final int TAB_INCOME = 0;
    // 提现记录下标
    private static final int TAB_CASH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earn_money_activity);
        // 读取传入的参数
        readIntent();
        initViews();
        setListeners();
        // Called after initViews, because updateTabState sets the selected state of the tab
        // buttons.
        showTab(position);
    }

    /**
     * 读取传入的参数
     */
    private void readIntent() {
        position = getIntent().getIntExtra("position", TAB_INCOME);
        fromPush = getIntent().getBooleanExtra("isPushMessage", false);
    }


    public void initViews() {
        // 返回按钮样式
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        rightTabButton = (Button) findViewById(R.id.btnTabRight);
        rightTabButton.setText(getString(R.string.cash_the_check_record));
        leftTabButton = (Button) findViewById(R.id.btnTabLeft);
        leftTabButton.setText(getString(R.string.income_history));
    }

    public void setListeners() {
        rightTabButton.setOnClickListener(this);
        leftTabButton.setOnClickListener(this);
        // 点击返回
        getTitleBar().getLeftButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.adq_leftButton) {
            exitPage();
        } else if (viewId == R.id.btnTabRight) {
            // 点击了提现记录tab
            showTab(TAB_CASH);
        } else if (viewId == R.id.btnTabLeft) {
            // 点击了收入历史tab
            showTab(TAB_INCOME);
        }
    }

    /**
     * 退出页面
     */
    private void exitPage() {
        if (fromPush) {
            Intent intent = new Intent(this, HomeActivity.class);
            // Asks HomeActivity to switch to its tab at position 0, so the user lands on a page
            // instead of leaving the app.
            intent.putExtra("switchTab", true);
            intent.putExtra("position", 0);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * @param position 显示收入记录还是提现记录
     */
    public void showTab(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            // Only TAB_INCOME and TAB_CASH create a fragment.
            switch (position) {
                case TAB_INCOME:
                    // 收入记录列表
                    fragment = new EarnMoneyIncomeFragment();
                    break;
                case TAB_CASH:
                    // 提现记录列表
                    fragment = new EarnMoneyCashFragment();
                    break;
            }
            fragments.put(position, fragment);
        }
        // replace takes the previous tab's fragment out of the container, while the map still
        // holds it for the next switch.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
        updateTabState(position);
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * 根据选中的Tab修改标题和选中状态
     *
     * @param position 当前显示收入记录还是提现记录
     */
    private void updateTabState(int position) {
        setTitleText(position == TAB_INCOME ? getString(R.string.earn_money_detail) : getString(R.string.earn_money_detail));
        // For index 0 or 1, exactly one tab button is marked selected.
        leftTabButton.setSelected(position == TAB_INCOME);
        rightTabButton.setSelected(position == TAB_CASH);
    }
}
