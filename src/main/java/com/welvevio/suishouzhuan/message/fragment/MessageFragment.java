package com.welvevio.suishouzhuan.message.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.FragmentCallback;
import com.welvevio.suishouzhuan.common.fragment.BaseTabFragment;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.task.fragment.UnloginFragment;
import com.welvevio.vega.model.message.MessageInfo;
import com.welvevio.vega.model.message.UserTaskMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息列表Fragment
 */
public class MessageFragment extends BaseTabFragment implements FragmentCallback {

    private final static int TAB_SERVICE = 0;
    private final static int TAB_INFO = 1;
    private Button tabLeftButton;
    private TextView tabLeftBadge;
    private Button tabRightButton;
    private TextView tabRightBadge;
    private int currentTab = TAB_SERVICE;
    private FragmentManager fragmentManager;
    private final Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
    private boolean viewCreated = false;
    private UnloginFragment unloginFragment;
    BaseDialog clearDialog;
    private LocalBroadcastManager broadcastManager;
    private MessageUpdateReceiver receiver;


    @Override
    public View createView(LayoutInflater inflater) {
        viewCreated = true;
        View rootLayout = inflater.inflate(R.layout.message_fragment, null);
        fragmentManager = getChildFragmentManager();
        broadcastManager = LocalBroadcastManager.getInstance(context);
        initReceiver();
        bindViews(rootLayout);
        bindClickListeners();
        showTab(TAB_SERVICE);
        if (loginCallback != null) {
            loginCallback.updateMessageCount(-1, -1);
        }
        return rootLayout;
    }

    private void initReceiver() {
        receiver = new MessageUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welvevio.suishouzhuan.message.update");
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != receiver) {
            broadcastManager.unregisterReceiver(receiver);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindViews(View rootLayout) {
        setTitleText(R.string.message);
        getTitleBar().getRightButton().setText(R.string.login);
        tabLeftButton = (Button) rootLayout.findViewById(R.id.btnTabLeft);
        tabLeftButton.setText(getString(R.string.message_service_warn));
        tabRightButton = (Button) rootLayout.findViewById(R.id.btnTabRight);
        tabRightButton.setText(getString(R.string.message_inform));
        tabLeftBadge = (TextView) rootLayout.findViewById(R.id.btnTabLeftMsg);
        tabRightBadge = (TextView) rootLayout.findViewById(R.id.btnTabRightMsg);
        unloginFragment = new UnloginFragment();
        unloginFragment.setCallback(this);
    }

    private void bindClickListeners() {
        getTitleBar().getRightButton().setOnClickListener(this);
        tabLeftButton.setOnClickListener(this);
        tabRightButton.setOnClickListener(this);
    }

    @Override
    public void refreshContent() {
        if (viewCreated) {
            showTab(currentTab);
        }
    }

    private void showTab(int position) {
        if (UserSession.isLoggedIn() || unloginFragment == null) {
            switchToTab(position);
        } else {
            fragmentManager.beginTransaction().replace(R.id.message_contentLayout, unloginFragment).commit();
            getTitleBar().getRightButton().setText(R.string.login);
            getTitleBar().getRightLayout().setVisibility(View.VISIBLE);
            tabLeftButton.setSelected(currentTab == TAB_SERVICE);
            tabRightButton.setSelected(currentTab == TAB_INFO);

        }
    }

    private void switchToTab(int position) {
        currentTab = position;
        if (UserSession.isLoggedIn()) {
            Fragment fragment = fragmentCache.get(position);
            if (fragment == null) {
                fragment = createTabFragment(position);
                fragmentCache.put(position, fragment);
                if (fragment != null) {
                    ((BaseTabFragment) fragment).refreshContent();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.message_contentLayout, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
                }
            } else {
                ((BaseTabFragment) fragment).refreshContent();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.message_contentLayout, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
            }
        }
        updateTabState(position);
    }

    private void updateTabState(int position) {
        tabLeftButton.setSelected(position == TAB_SERVICE);
        tabRightButton.setSelected(position == TAB_INFO);
        getTitleBar().getRightLayout().setVisibility(UserSession.isLoggedIn() && position != TAB_SERVICE ? View.INVISIBLE : View.VISIBLE);
        getTitleBar().getRightButton().setText(UserSession.isLoggedIn() ? R.string.message_clear : R.string.login);
        if (UserSession.getUser() != null) {
            // 同步一次
            this.updateUnreadCounts(UserSession.getUser()
                    .getUnReadUserMsg(), UserSession.getUser().getUnReadMsg());
        }
    }

    private Fragment createTabFragment(int tabIndex) {
        Fragment fragment = null;
        switch (tabIndex) {
            case TAB_SERVICE:
                fragment = new ServiceMsgFragment(UserTaskMessage.class);
                break;
            case TAB_INFO:
                fragment = new InfoMsgFragment(MessageInfo.class);
                break;
        }
        return fragment;
    }

    @Override
    protected void onResult(JSONObject jsonObject, int errorCode) {
        ToastUtils.show(context, getString(R.string.message_clear_suc), Toast.LENGTH_LONG, R.drawable.icon_tips_ok_new);
        ((MessageBaseFragment<?>) fragmentCache.get(TAB_SERVICE)).resetList();
    }

    @Override
    public void onLoginChanged() {
        if (UserSession.isLoggedIn()) {
            switchToTab(currentTab);
        }
    }

    /**
     * 更新未读消息数量
     *
     * @param serviceCount
     * @param noticeCount
     */

    public void updateUnreadCounts(int serviceCount, int noticeCount) {
        tabLeftBadge.setText(String.valueOf(serviceCount));
        tabLeftBadge.setVisibility(serviceCount > 0 ? View.VISIBLE : View.INVISIBLE);
        tabRightBadge.setText(String.valueOf(noticeCount));
        tabRightBadge.setVisibility(noticeCount > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnTabLeft) {
            if (currentTab == TAB_SERVICE) {
                return;
            }
            switchToTab(TAB_SERVICE);

        } else if (id == R.id.btnTabRight) {
            if (currentTab == TAB_INFO) {
                return;
            }
            switchToTab(TAB_INFO);

        } else if (id == R.id.adq_rightButton) {
            if (UserSession.isLoggedIn()) {
                if (fragmentCache.get(TAB_SERVICE) != null && !((ServiceMsgFragment) fragmentCache.get(TAB_SERVICE)).isListEmpty()) {
                    showClearDialog();
                }
            } else {
                startActivityForResult(new Intent(context, LoginActivity.class), 1);
            }
        }
    }

    private void showClearDialog() {
        if (clearDialog == null) {
            clearDialog = new BaseDialog(context, R.style.baseDialog);
            clearDialog.setNegativeButton(getString(R.string.cancel), new ClearCancelListener(this));
            clearDialog.setPositiveButton(getString(R.string.ok), new ClearConfirmListener(this));
            clearDialog.setTitleText(R.string.message_clear_title);
            clearDialog.setMessageText(R.string.message_clear_content);
        }
        clearDialog.show();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("onHiddenChanged=============" + hidden);
        if (!hidden) {
            if (currentTab == TAB_SERVICE && fragmentCache.get(TAB_SERVICE) != null) {
                ((ServiceMsgFragment) fragmentCache.get(TAB_SERVICE)).refreshMessages();
            }
        }
    }

    final void clearMyMessages() {
        String url = UrlUtils
                .buildUrl("/message/mymessage/clear");
        this.sendRequest(1, url, null, true);
    }

    /**
     * MessageUpdateBroadCastReceiver
     */
    private class MessageUpdateReceiver extends
            BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welvevio.suishouzhuan.message.update")) {
                int messageServiceNumber = intent.getIntExtra("messageServiceNumber", 0);
                int messageNoticeNumber = intent.getIntExtra("messageNoticeNumber", 0);
                MessageFragment.this.updateUnreadCounts(messageServiceNumber, messageNoticeNumber);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                onLoginChanged();
                break;
            case 2:
                onLoginChanged();
                break;
        }
    }

    @Override
    protected void onLoginSucceeded() {
        super.onLoginSucceeded();
        onLoginChanged();
    }
}
