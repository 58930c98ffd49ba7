/*
 * Developer settings screen that loads the saved server root, default web view URL, CAS login URL
 * and protocol from preferences into its input fields, and writes the edited values back to
 * preferences and AppConfig. onCreate runs initViews, then setListeners, then loadSettings.
 * loadSettings splits the stored server root into host and port using the fixed suffix and context
 * path. saveSettings rebuilds the root as protocol + host + suffix + port + contextPath, calls
 * SettingsApplier.apply() and can finish the page. The back key and the title-bar back button both
 * save and close, while the clear-cache button wipes caches and preferences, saves without
 * closing, and resets AppManager.
 */
package com.welvevio.suishouzhuan.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvevio.libs.AppConfig;
import com.welvevio.libs.app.AppManager;
import com.welvevio.libs.utils.CacheUtils;
import com.welvevio.libs.utils.PreferenceUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.utils.config.SettingsApplier;

// 设置当前服务器
public class DeveloperActivity extends BaseRequestActivity {
    private Context context;                        // 上下文
    private ToggleButton debugToggle;                // 调试开关
    private EditText portInput;                        // 端口号输入框
    private RadioGroup protocolGroup;                // 协议单选分组
    private Button clearCacheButton;                    // 清空缓存按钮
    /**
     * Placeholder shown in the port field until loadSettings replaces it with the port parsed from
     * the stored server root.
     */
    private String port = "8081";                    // 当前端口
    private AutoCompleteTextView serverUrlInput;    // 服务器地址自动补全输入框
    private AutoCompleteTextView webViewUrlInput;    // 默认打开url输入框
    private AutoCompleteTextView casUrlInput;        // 登陆CAS地址输入框
    private AutoCompleteTextView sszidInput;        // 登陆sszID输入框
    TextView toggleLabel;                    // 调试开关提示
    String protocol = "https://";            // 协议
    RadioButton httpsButton, httpButton;            // https, http按钮
    static String schemeSeparator = "://";            // 协议分隔符
    /**
     * The stored server root must contain this suffix, and the text after it up to contextPath is
     * read as the port.
     */
    private static String serverSuffix = ".sszapp.com:";// 服务器后缀
    String[] urlList;                                // 服务器地址列表
    /**
     * Appended after the port when the root is rebuilds, and its position in a stored root marks
     * where the port ends.
     */
    private String contextPath = "/VegaWeb/app";    // 上下文路径
    /**
     * Written to IS_DEBUG_KEY and AppConfig.isDebug by saveSettings; starts false in this class.
     */
    boolean debugEnabled;                            // 调试开关状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developer_activity);
        // Kept for the CacheUtils calls in onClick.
        context = this;
        initViews();
        setListeners();
        // Must follow initViews, because it writes into the views that initViews looks up.
        loadSettings();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        setTitleRes(R.string.developer_choice);
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        debugToggle = (ToggleButton) findViewById(R.id.toggleButton);
        toggleLabel = (TextView) findViewById(R.id.toggleTextView);
        serverUrlInput = (AutoCompleteTextView) findViewById(R.id.autocompleteUrl);
        clearCacheButton = (Button) findViewById(R.id.clearCacheButton);
        portInput = (EditText) findViewById(R.id.portEditText);
        portInput.setText(port);
        protocolGroup = (RadioGroup) findViewById(R.id.radioGroup);
        httpButton = (RadioButton) findViewById(R.id.radioGroupButtonHttp);
        httpsButton = (RadioButton) findViewById(R.id.radioGroupButtonHttps);
        webViewUrlInput = (AutoCompleteTextView) findViewById(R.id.urlAutoCompleteTextView);
        casUrlInput = (AutoCompleteTextView) findViewById(R.id.casUrlAutoCompleteTextView);
        sszidInput = (AutoCompleteTextView) findViewById(R.id.sszidAutoCompleteTextView);

        // 服务器地址候选列表
        urlList = getResources().getStringArray(R.array.urlList);
        // Each candidate string from R.array.urlList becomes a dropdown suggestion for the server
        // host field.
        ArrayAdapter<String> urlAdapter = new ArrayAdapter<>(this, R.layout.auto_url_item_list, urlList);
        serverUrlInput.setAdapter(urlAdapter);
        // 默认打开url候选列表
        String[] webViewUrl = getResources().getStringArray(R.array.webviewUrlList);
        ArrayAdapter<String> webViewAdapter = new ArrayAdapter<>(this, R.layout.auto_url_item_list, webViewUrl);
        webViewUrlInput.setAdapter(webViewAdapter);
    }

    /**
     * 加载保存到本地的配置
     */
    private void loadSettings() {
        // 服务器地址
        String serverUrlConfig = PreferenceUtils.getInstance().getString("SERVER_URL_ROOT_KEY", "");
        // When nothing is saved, the in-memory AppConfig.serverUrlRoot is parsed instead, so the
        // fields still show the current server.
        if (StringUtils.isEmpty((CharSequence) serverUrlConfig)) {
            serverUrlConfig = AppConfig.serverUrlRoot;
        }
        // 默认打开url
        String webViewUrl = PreferenceUtils.getInstance().getString("WEB_VIEW_DEBUG_URL", "");
        if (!StringUtils.isEmpty((CharSequence) webViewUrl)) {
            webViewUrlInput.setText(webViewUrl);
        }
        // 登陆CAS地址
        String casUrlConfig = PreferenceUtils.getInstance().getString("SERVER_LOGIN_CAS_URL_ROOT_KEY", "");
        if (!StringUtils.isEmpty((CharSequence) casUrlConfig)) {
            casUrlInput.setText(casUrlConfig);
        }

        // 解析服务器配置
        String host = extractHost(serverUrlConfig);
        port = serverUrlConfig.substring(serverUrlConfig.indexOf(serverSuffix) + serverSuffix.length(), serverUrlConfig.indexOf(contextPath));
        serverUrlInput.setText(host);
        // Places the cursor at the end of the host text.
        serverUrlInput.setSelection(host.length());
        portInput.setText(port);
        // 调试开关状态
        debugToggle.setChecked(AppConfig.isDebug);
        if (AppConfig.isDebug) {
            toggleLabel.setText(R.string.open);
        } else {
            toggleLabel.setText(R.string.close);
        }

        // 读取保存的协议头,默认https
        String protocolName = PreferenceUtils.getInstance().getString("PROTOCOL_NAME", "");
        if (!StringUtils.isEmpty((CharSequence) protocolName)) {
            // A saved value that contains the https button's label selects https, and any other
            // non-empty value selects http. An empty value falls to the else branch and defaults
            // to https.
            if (protocolName.contains(httpsButton.getText())) {
                httpsButton.setChecked(true);
            } else {
                httpButton.setChecked(true);
            }
        } else {
            httpsButton.setChecked(true);
        }
    }

    /**
     * 提取服务器中的主机地址
     *
     * @param url 服务器地址
     * @return 主机地址
     */
    public static String extractHost(String url) {
        return url.substring(url.indexOf(schemeSeparator) + schemeSeparator.length(), url.indexOf(serverSuffix));
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        clearCacheButton.setOnClickListener(this);
        getTitleBar().getLeftButton().setOnClickListener(this);
        // Both listeners receive this activity; debugEnabled and protocol are the fields that
        // saveSettings later reads.
        debugToggle.setOnCheckedChangeListener(new DebugToggleListener(this));
        protocolGroup.setOnCheckedChangeListener(new ProtocolGroupListener(this));
    }

    // 返回时保存配置并关闭页面
    @Override
    public void onBackPressed() {
        // super is not called, so leaving always goes through saveSettings(true), which ends with
        // finish().
        saveSettings(true);
    }

    /**
     * 应用及保存设置
     *
     * @param needExit 是否关闭页面
     */
    private void saveSettings(boolean needExit) {
        // 保存调试开关
        PreferenceUtils.getInstance().putBoolean("IS_DEBUG_KEY", debugEnabled);
        // Updates the live config as well as the stored preference, so the change takes effect
        // without a restart.
        AppConfig.isDebug = debugEnabled;
        // 保存协议
        PreferenceUtils.getInstance().putString("PROTOCOL_NAME", protocol);
        // 获取服务器地址
        String actualAddress = serverUrlInput.getText().toString().trim();
        String portStr = portInput.getText().toString().trim();
        // 默认导航url
        String webViewUrl = webViewUrlInput.getText().toString().trim();
        // CAS登陆地址
        String casUrl = casUrlInput.getText().toString().trim();
        // 登陆sszid
        String sszid = sszidInput.getText().toString().trim();

        // 地址和端口都不为空时拼装服务器地址
        if (!StringUtils.isEmpty((CharSequence) actualAddress)
                && !StringUtils.isEmpty((CharSequence) portStr)) {
            AppConfig.serverUrlRoot = protocol + actualAddress + serverSuffix + portStr + contextPath;
            PreferenceUtils.getInstance().putString("SERVER_URL_ROOT_KEY", AppConfig.serverUrlRoot);
        }

        // 默认导航
        if (!StringUtils.isEmpty((CharSequence) webViewUrl)) {
            PreferenceUtils.getInstance().putString("WEB_VIEW_DEBUG_URL", webViewUrl);
        }

        // CAS登陆地址
        if (!StringUtils.isEmpty((CharSequence) casUrl)) {
            PreferenceUtils.getInstance().putString("SERVER_LOGIN_CAS_URL_ROOT_KEY", casUrl);
        }

        // SSZID
        if (!StringUtils.isEmpty((CharSequence) sszid)) {
            PreferenceUtils.getInstance().putString("LOGIN_SSZID_DEBUG", sszid);
        }
        // Runs after every preference write, so the applier sees the values just saved.
        SettingsApplier.apply();
        if (needExit) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.adq_leftButton) {// 退出页面,保存配置
            saveSettings(true);
        } else if (viewId == R.id.clearCacheButton) {// 清空缓存
            CacheUtils.clearInternalCache(context);
            // Preferences are cleared before saveSettings(false), so the values currently on
            // screen are written back into the emptied store.
            PreferenceUtils.getInstance().clear();
            CacheUtils.clearExternalCache(context);
            CacheUtils.clearWebViewCache(context);
            saveSettings(false);
            // The reset runs last, after caches and settings have been rewritten.
            AppManager.getInstance().reset();
        }
    }
}
