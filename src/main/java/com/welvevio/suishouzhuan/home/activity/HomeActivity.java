/*
 * Hosts the bottom tab bar and shows one fragment per tab in a shared container, keyed by tab
 * name. Tabs are built from resource arrays in onCreate, and clicks, new intents and deep-link
 * extras all go through switchTab, which moves the selected flag, redraws both cells and hides the
 * old fragment before showing or creating the new one. Deep links are read in onStart: the number
 * after "id=" drives a GraphQL request whose reply, parsed in onRequestSuccess, is handed to
 * RedirectHelper. The unread-message badge is fed by a local broadcast and reads 0 while the
 * message tab is selected.
 */
package com.welvevio.suishouzhuan.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.update.library.dialog.ForceUpgradeDialog;
import com.welvevio.libs.utils.AppPrefsUtils;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.PreferenceUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.App;
import com.welvevio.suishouzhuan.AppState;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.common.fragment.BaseTabFragment;
import com.welvevio.suishouzhuan.home.adapter.TabAdapter;
import com.welvevio.suishouzhuan.home.fragment.TabFragmentFactory;
import com.welvevio.suishouzhuan.home.model.EmpiricalValueItem;
import com.welvevio.suishouzhuan.utils.web.RedirectHelper;
import com.welvevio.suishouzhuan.widget.GrapeGridView;
import com.welvevio.vega.model.base.ParamConf;
import com.welvevio.vega.model.base.SSZQuery;
import com.welvevio.vega.model.base.VersionInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:首页界面
 */
public class HomeActivity extends BaseRequestActivity implements BaseTabFragment.TabCallback {
    /**
     * 标签栏选项
     */
    private GrapeGridView gridView;
    /**
     * Redraws a single cell through refreshItem(index) after the matching entry in tabItems
     * changes.
     */
    private TabAdapter tabAdapter;
    private FragmentManager fragmentManager;
    FragmentTransaction tabTransaction;
    /**
     * Together with tabChoiceImages, read only inside initTabs and recycled there, so neither can
     * be used after onCreate.
     */
    TypedArray tabImages;
    TypedArray tabChoiceImages;
    /**
     * Each name is both the tab label and the fragment tag in showTabFragment, so two equal names
     * would share one fragment.
     */
    private String[] tabNames;
    /**
     * One item per tab name, in the same order, so grid positions index straight into this list.
     */
    private List<EmpiricalValueItem> tabItems = new ArrayList<>();
    /**
     * 整个屏幕的布局
     */
    private LinearLayout mainLayout;
    /**
     * Index of the tab whose fragment is showing; switchTab reads it as the previous tab, so every
     * caller assigns the new position only after calling switchTab.
     */
    private int currentPosition = 0;
    private static final int INITIAL_TAB = 0;
    /**
     * Request code that lets onRequestSuccess pick out the deep-link configuration reply.
     */
    private static final int REQUEST_PARAM_CONF = 9;
    private TextView tempTextView;
    /**
     * 本地广播管理器
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * 更新消息通知的广播接收器
     */
    private MessageUpdateReceiver messageReceiver;
    /**
     * Compared with messageTabIndex in updateMessageCount to decide whether the badge is hidden.
     */
    private int selectedPosition = 0;
    /**
     * 消息按钮的下标
     */
    private int messageTabIndex = 3;
    /**
     * 是否已经登出账号
     */
    private boolean loginOut = false;
    /**
     * 界面是否在前台
     */
    private boolean inForeground = true;
    VersionInfo versionInfo;
    /**
     * Set to true only for a new, non-forced version, and never set back to false here; read
     * through isNewVersion.
     */
    private boolean newVersionAvailable;
    /**
     * 最后消息的总数
     */
    private int messageCount = 0;

    private Context context3;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTabs must run before initViews, which sizes the grid from tabNames and builds the
        // adapter from tabItems; both must run before switchTab, which needs tabAdapter.
        setContentView(R.layout.home_activity);
        MobclickAgent.openActivityDurationTrack(false);

        context3 = this;
        fragmentManager = getSupportFragmentManager();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        initTabs();
        registerMessageReceiver();
        initViews();
        setListeners();
        // Both positions are 0 here; on a fresh start no fragment is found to hide, and the first
        // tab's fragment is created, added and shown.
        switchTab(currentPosition, INITIAL_TAB);
        startFadeInAnimation();

        readVersionInfo(getIntent());
        // Reads the background-download preference, falling back to the library default, and
        // passes it to the upgrade check.
        boolean isSilentDownload = PreferenceUtils.getInstance().getBoolean("ALLOW_BACKGROUND_DOWNLOAD_APK", com.welvevio
                .libs.LibConfig.DEFAULT_ALLOW_BACKGROUND_DOWNLOAD);
        ForceUpgradeDialog.checkUpgrade(context3, isSilentDownload);
    }

    /**
     * 处理深度链接：解析 id 并请求跳转配置，然后按 position 切换标签
     */
    private void handleDeepLink() {
        if (getIntent() != null && getIntent().getData() != null) {
            String url = getIntent().getDataString();
            String scheme = getIntent().getScheme();
            String host = getIntent().getData().getHost();
            LogUtils.d("------ WebView url: "+url + " scheme:" + scheme + " host:" + host);
            // Only URIs whose host and scheme each match one of the two accepted values are
            // handled.
            if ((host.equals(AppState.DEEP_LINK_HOST) || host.equals(AppState.DEEP_LINK_HOST_SECONDARY)) && (scheme.equals(AppState.DEEP_LINK_SCHEME) ||
                    scheme
                            .equals(AppState.DEEP_LINK_SCHEME_SECONDARY))) {
                tempTextView.setText(url);
                int id = 0;
                // Takes everything after the first "id=", e.g. "...?id=42" gives "42"; with more
                // parameters after it, such as "id=42&x=1", Integer.valueOf throws and no request
                // is sent.
                String idStr = url.substring(url.indexOf("id=") + "id=".length());
                try {
                    id = Integer.valueOf(idStr);
                    LogUtils.d("id=========================================" + id);
                    queryParamConf(id);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not parsing succeeded, so the same link is not handled again
                    // on the next onStart.
                    getIntent().setData(null);
                }
            }
        }
        // The extra is removed once applied, so a later onStart does not switch tab again.
        if (getIntent() != null && getIntent().hasExtra("position")) {
            int switchTabPosition = getIntent().getIntExtra("position", 0);
            getIntent().removeExtra("position");
            selectedPosition = switchTabPosition;
            switchTab(currentPosition, switchTabPosition);
            currentPosition = switchTabPosition;
        }
    }

    private void requestSkipConf(int id) {
        LogUtils.d("requestSkipJson=====================");
        // For id 42 the path becomes "/graphql/wVegaGraphQL/{paramConf(id:42)}", with the query
        // embedded in the URL.
        String url = UrlUtils.buildUrl(String.format("/graphql/wVegaGraphQL/{%1$s}", String.format("paramConf(id:%1$s)", id)));
        requestWithCode(0, url, null, false, REQUEST_PARAM_CONF);
    }

    private void queryParamConf(int id) {
        // For id 42 the query text is "{paramConf(id:42)}", wrapped in an SSZQuery and sent as a
        // JSON body.
        String graphQLData = String.format("{paramConf(id:%1$s)}", id);

        String url = UrlUtils.buildUrl("/graphql/wVegaGraphQL");
        SSZQuery sszQuery = new SSZQuery();
        sszQuery.setQueryData(graphQLData);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(JsonUtils.toJson(sszQuery));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the JSON conversion failed, jsonObject is still null and the request goes out with a
        // null body.
        requestWithCode(1, url, jsonObject, false, REQUEST_PARAM_CONF);
    }

    private void startFadeInAnimation() {
        // Fades the whole screen from 10% opacity to full over 1000 ms.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(1000);
        mainLayout.startAnimation(animation);
    }

    private void readVersionInfo(Intent intent) {
        versionInfo = (VersionInfo) intent.getSerializableExtra("versionInfo");
        if (versionInfo != null && versionInfo.isNewVersion() && !versionInfo.isForceUpgrade()) {
            newVersionAvailable = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d("onStart===============================");
        handleDeepLink();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the app as in the background only when AppPrefsUtils says it is; onResume reverses
        // this only if this activity made that change.
        if (!AppPrefsUtils.isAppInForeground(context3)) {
            inForeground = false;
            ((App) getApplication()).setAppForeground(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!inForeground) {
            inForeground = true;
            ((App) getApplication()).setAppForeground(true);
        }
    }

    private void registerMessageReceiver() {
        messageReceiver = new MessageUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Senders must use this exact action; the receiver is unregistered in onDestroy.
        intentFilter.addAction("com.welvevio.suishouzhuan.message.update");
        localBroadcastManager.registerReceiver(messageReceiver, intentFilter);
    }

    private void initTabs() {
        tabImages = getResources().obtainTypedArray(R.array.tabImage);
        tabChoiceImages = getResources().obtainTypedArray(R.array.tabChoiceImage);
        tabNames = getResources().getStringArray(R.array.tabName);
        for (int i = 0; i < tabNames.length; i++) {
            EmpiricalValueItem item = new EmpiricalValueItem();
            // Index i ties each name to its two icons; a missing icon yields resource id 0.
            item.setImageResId(tabImages.getResourceId(i, 0));
            item.setChoiceImageResId(tabChoiceImages.getResourceId(i, 0));
            item.setName(tabNames[i]);
            if (i == INITIAL_TAB) {
                item.setSelected(true);
            }
            // The message tab is found by its label; if no label matches, messageTabIndex keeps
            // its default of 3.
            if (item.getName().equals(getString(R.string.message))) {
                messageTabIndex = i;
                if (UserSession.isLogin() && UserSession.getUserInfo() != null) {
                    // The initial badge is the sum of both unread counts, e.g. 2 + 5 = 7, set only
                    // for a logged-in user with user info.
                    item.setMessageCount(UserSession.getUserInfo().getUnReadMsg() + UserSession
                            .getUserInfo().getUnReadUserMsg());
                }
            }
            tabItems.add(item);
        }
        tabImages.recycle();
        tabChoiceImages.recycle();
    }

    private void initViews() {
        showTitleBar(false);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        gridView = (GrapeGridView) findViewById(R.id.gridView);
        // One column per tab keeps the tab bar on a single row.
        gridView.setNumColumns(tabNames.length);
        tabAdapter = new TabAdapter(context3, tabItems);
        gridView.setAdapter(tabAdapter);
        tempTextView = (TextView) findViewById(R.id.homeTempTextView);
    }

    private void setListeners() {
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Tapping the tab already shown does nothing; after a switch the badge is re-evaluated, so
        // moving onto the message tab hides the count and leaving it shows the stored total again.
        if (currentPosition != position) {
            selectedPosition = position;
            switchTab(currentPosition, position);
            currentPosition = position;
            updateMessageCount(messageCount);
        }
    }

    private void switchTab(int previousPosition, int currentPosition) {
        // The parameter currentPosition shadows the field; when both indexes are equal the item
        // ends up selected, because setSelected(true) runs second.
        tabItems.get(previousPosition).setSelected(false);
        tabItems.get(currentPosition).setSelected(true);
        tabAdapter.refreshItem(previousPosition);
        tabAdapter.refreshItem(currentPosition);
        showTabFragment(previousPosition, currentPosition);
    }

    /**
     * Fragments are created lazily by TabFragmentFactory and found again by tag; the previous one
     * is hidden, not removed, so it keeps its state.
     */
    private void showTabFragment(int previous, int currentPosition) {
        tabTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tabNames[previous]);
        if (fragment != null) {
            tabTransaction.hide(fragment);
        }
        BaseTabFragment tabFragment = (BaseTabFragment) fragmentManager.findFragmentByTag
                (tabNames[currentPosition]);
        if (tabFragment == null) {
            tabFragment = TabFragmentFactory.create(context3, tabNames[currentPosition]);
            tabTransaction.add(R.id.realtabcontent, tabFragment, tabNames[currentPosition]);
        }
        tabTransaction.show(tabFragment);
        // Called on every switch, including on a newly created fragment before the transaction is
        // committed.
        tabFragment.refreshContent();
        // Allows the switch even after state has been saved, e.g. from onNewIntent, at the risk of
        // losing this transaction on restore.
        tabTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.d("onNewIntent========================");
        super.onNewIntent(intent);
        /**
         *  深度链接的数据在 onStart 中处理
         */
        if (intent.getData() != null) {
            setIntent(intent);
        }
        // Both branches switch to the "position" extra, which defaults to 0, so a new intent
        // without it returns to the first tab; only the switchTab branch handles logout or the
        // upgrade dialog.
        boolean isSwitchTab = intent.getBooleanExtra("switchTab", false);
        if (isSwitchTab) {
            boolean isLoginOut = intent.getBooleanExtra("loginOut", false);
            if (isLoginOut) {
                loginOut = true;
                // Logging out clears the badge right away, whatever the last broadcast count was.
                tabItems.get(messageTabIndex).setMessageCount(0);
                tabAdapter.refreshItem(messageTabIndex);
            } else if (intent.hasExtra("versionInfo")) {
                ForceUpgradeDialog.showUpgradeDialog(context3);
            }
            int position = intent.getIntExtra("position", 0);
            selectedPosition = position;
            switchTab(currentPosition, position);
            currentPosition = position;
        } else {
            int position = intent.getIntExtra("position", 0);
            selectedPosition = position;
            switchTab(currentPosition, position);
            currentPosition = position;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two-press exit: presses at 0 and 1500 ms exit the app, while presses at 0 and 2500
            // ms show the toast twice, because only the first press within 2000 ms is consumed.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.show(this, getString(R.string.exit_app), Toast.LENGTH_SHORT);
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                MobclickAgent.onKillProcess(context3);
                com.welvevio.libs.app.AppManager.getInstance().exitApp();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRequestSuccess(JSONObject jsonObject, int requestMode) {
        super.onRequestSuccess(jsonObject, requestMode);
        try {
            if (requestMode == REQUEST_PARAM_CONF) {
                // "result" holds a JSON map of strings; its "paramConf" value is itself JSON for
                // ParamConf, whose redirect parameter is passed to RedirectHelper, and a missing
                // or empty value does nothing.
                String result = jsonObject.getString("result");
                Gson gson = new Gson();
                Map<String, String> paramsMap = gson.fromJson(result, new TypeToken<Map<String, String>>() {
                }.getType());
                String paramConfStr = paramsMap.get("paramConf");

                if (!StringUtils.isEmpty(paramConfStr)) {
                    ParamConf paramConf = JsonUtils.fromJson(paramConfStr, ParamConf.class);
                    RedirectHelper.redirect(context3, paramConf.getRedirectParam(), false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageReceiver != null) {
            localBroadcastManager.unregisterReceiver(messageReceiver);
        }
    }

    @Override
    public void onTabChanged(int oldPosition, int newPosition) {
    }

    /**
     * 消息更新时收到的广播接收器
     */
    private class MessageUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welvevio.suishouzhuan.message.update")) {
                // The total defaults to 0 when the extra is absent, which clears the badge.
                int messageTotalNumber = intent.getIntExtra("messageTotalNumber", 0);
                updateMessageCount(messageTotalNumber);
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        selectedPosition = position;
        updateMessageCount(messageCount);
    }

    private void updateMessageCount(int number) {
        // Always stores the latest total; the badge shows it unless the message tab is selected,
        // e.g. a total of 4 shows 4 on tab 0, shows 0 on the message tab, and 4 is still kept for
        // later.
        messageCount = number;
        if (selectedPosition != messageTabIndex) {
            tabItems.get(messageTabIndex).setMessageCount(number);
        } else {
            tabItems.get(messageTabIndex).setMessageCount(0);
        }
        tabAdapter.refreshItem(messageTabIndex);
    }

    public boolean isNewVersion() {
        return newVersionAvailable;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isLoginOut() {
        return loginOut;
    }

    /**
     * onNewIntent sets this to true on logout; only this setter sets it back to false.
     */
    public void setLoginOut(boolean loginOut) {
        this.loginOut = loginOut;
    }
}
