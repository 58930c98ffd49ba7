/*
 * Developer settings screen that loads debug switches, a server host and port, the protocol, web
 * view and CAS URLs, an A/B test value and a debug sszid, lets the user edit them, and writes them
 * back. The values come from SharedPreferencesData and from the static AppConstant and
 * ReactConstant flags. onCreate runs setupViews, then setupListeners, then setupData, so the views
 * exist before data fills them. Because the listeners are attached first, the setChecked calls in
 * setupData make them copy the loaded state into isDebug, isReactDebug, isAbDebug and protocol.
 * Edits stay in fields and views until goBack persists them, either on leaving the screen or just
 * before the cache-clear path exits the app.
 */
package com.welvevio.sszlib.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.DataCleanManager;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.reactnativelibs.ReactConstant;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;

/**
 *          开发者选项
 *
 */
public class DeveloperActivity extends BaseRequestActivity {

    private ToggleButton toggleButton;
    private TextView toggleTextView;
    private ToggleButton reactToggleButton;
    private TextView reactToggleTextView;
    private AutoCompleteTextView autoCompleteTextView;
    private Button clearCacheButton;
    /**
     * Staged copies of the three switches (isDebug, isReactDebug, isAbDebug); the toggle listeners
     * set them and only goBack pushes them out. They start false, so a switch loaded as off, where
     * setChecked fires no callback, already matches.
     */
    private boolean isDebug;
    private boolean isReactDebug;
    private Context mContext;
    private EditText portEditText;
    private RadioGroup radioGroup;
    private RadioButton radioButtonHttp;
    private RadioButton radioButtonHttps;
    String[] urlList;
    /**
     * Marker that ends the host and starts the port in a server root URL; parsing in setupData and
     * rebuilding in goBack both rely on it, so it must match the stored URL format.
     */
    private static String namespace = ".webapp.example:";
    /**
     * Scheme separator; getServerPathType reads the host starting just after it.
     */
    static String urlPrefix = "://";
    private AutoCompleteTextView urlAutoCompleteTextView;
    private AutoCompleteTextView casUrlAutoCompleteTextView;
    private AutoCompleteTextView sszidAutoCompleteTextView;
    private ToggleButton abToggleButton;
    private AutoCompleteTextView abAutoCompleteTextView;
    private boolean isAbDebug;
    private TextView abToggleButtonTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developer_activity);
        mContext = this;
        setupViews();
        setupListeners();
        setupData();
    }

    private void setupViews() {
        setTitleText(R.string.developer_choice);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
        toggleTextView = (TextView) findViewById(R.id.toggleTextView);
        reactToggleButton = (ToggleButton) findViewById(R.id.reactToggleButton);
        reactToggleTextView = (TextView) findViewById(R.id.reactToggleTextView);
        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autocompleteUrl);
        clearCacheButton = (Button) findViewById(R.id.clearCacheButton);
        //修改请求路径
        portEditText = (EditText) findViewById(R.id.portEditText);
        // portCode still holds its field default "8081" here; setupData replaces it with the port
        // parsed from the saved URL.
        portEditText.setText(portCode);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioButtonHttp = (RadioButton) findViewById(R.id.radioGroupButtonHttp);
        radioButtonHttps = (RadioButton) findViewById(R.id.radioGroupButtonHttps);

        urlAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.urlAutoCompleteTextView);
        casUrlAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.casUrlAutoCompleteTextView);
        sszidAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.sszidAutoCompleteTextView);

        abToggleButton = (ToggleButton) findViewById(R.id.abToggleButton);
        abAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.abAutoCompleteTextView);
        abToggleButtonTextView = (TextView) findViewById(R.id.abToggleButtonTextView);

        // Suggestions for the server host field; the web view URL field gets its own list below.
        urlList = getResources().getStringArray(R.array.urlList);
        ArrayAdapter<String> adapter =new ArrayAdapter<String>(this, R.layout.auto_url_item_list, urlList);
        autoCompleteTextView.setAdapter(adapter);

        String[] webViewUrlList = getResources().getStringArray(R.array.webviewUrlList);
        ArrayAdapter<String> adapterWebUrl =new ArrayAdapter<String>(this, R.layout.auto_url_item_list, webViewUrlList);
        urlAutoCompleteTextView.setAdapter(adapterWebUrl);


    }

    private void setupData() {

        // A saved root URL wins; with none saved, AppConstant.SERVER_URL_ROOT is parsed instead,
        // so that value must also contain "://", the namespace and the pathname.
        String url = SharedPreferencesData.getInstance().getString("SERVER_URL_ROOT_KEY", "");
        if (StringUtils.isEmpty(url)){
            url = AppConstant.SERVER_URL_ROOT;
        }

        // The web view and CAS fields are filled only when a value was saved; otherwise they keep
        // their layout text.
        String webViewUrl = SharedPreferencesData.getInstance().getString("WEB_VIEW_DEBUG_URL", "");
        if (!StringUtils.isEmpty(webViewUrl)){
            urlAutoCompleteTextView.setText(webViewUrl);
        }


        String casUrl = SharedPreferencesData.getInstance().getString("SERVER_LOGIN_CAS_URL_ROOT_KEY", "");
        if (!StringUtils.isEmpty(casUrl)){
            casUrlAutoCompleteTextView.setText(casUrl);
        }


        String useUrl = getServerPathType(url);

        //截取端口号,用于修改
        portCode = url.substring(url.indexOf(namespace) + namespace.length(), url.indexOf(pathname));

        autoCompleteTextView.setText(useUrl);
        // Puts the cursor after the host text.
        autoCompleteTextView.setSelection(useUrl.length());

        portEditText.setText(portCode);

        // setChecked(true) fires the listener from setupListeners, which sets isDebug and the
        // label; the explicit label code below covers the false case, where no callback runs.
        toggleButton.setChecked(AppConstant.IS_DEBUG);
        reactToggleButton.setChecked(ReactConstant.IS_REACT_DEBUG);

        if (AppConstant.IS_DEBUG) {
            toggleTextView.setText(R.string.open);
        } else {
            toggleTextView.setText(R.string.close);
        }
        if (ReactConstant.IS_REACT_DEBUG) {
            reactToggleTextView.setText(R.string.open);
        } else {
            reactToggleTextView.setText(R.string.close);
        }

        // abtest
        boolean abTestIsDebug = SharedPreferencesData.getInstance().getBoolean("AB_TEST_DEBUG", false);
        // The A/B text is shown even when the switch is off; goBack saves it only while the switch
        // is on, so an off switch keeps the old stored text.
        abAutoCompleteTextView.setText(SharedPreferencesData.getInstance().getString("AB_TEST_DEBUG_TEXT", ""));
        abToggleButton.setChecked(abTestIsDebug);
        if (abTestIsDebug) {
            abToggleButtonTextView.setText(R.string.open);
        } else {
            abToggleButtonTextView.setText(R.string.close);
        }

        // Checking a radio button fires the group listener, which sets protocol. A saved protocol
        // containing the https button's label selects https, any other saved value selects http,
        // and no saved value selects https.
        String proName = SharedPreferencesData.getInstance().getString("PROTOCOL_NAME", "");
        if (!StringUtils.isEmpty(proName)){
            if (proName.contains(radioButtonHttps.getText())){
                radioButtonHttps.setChecked(true);
            } else {
                radioButtonHttp.setChecked(true);
            }
        } else {
            radioButtonHttps.setChecked(true);
        }

        // 调试用的sszid
        String sszIDCodeDebug = SharedPreferencesData.getInstance().getString("LOGIN_SSZID_DEBUG", "");
        // debugSSZid keeps the loaded value so goBack can tell whether the user changed it; with
        // nothing saved it stays empty.
        if (!StringUtils.isEmpty(sszIDCodeDebug)) {
            debugSSZid = sszIDCodeDebug;
            sszidAutoCompleteTextView.setText(sszIDCodeDebug);
        }
    }

    /**
     * Returns the text between "://" and the namespace, which is the host part. The namespace must
     * be present, or an end index of -1 makes substring throw. It is static and needs only the
     * static markers.
     */
    public static String getServerPathType(String url) {
        String useUrl = url.substring(url.indexOf(urlPrefix) + urlPrefix.length(), url.indexOf(namespace));
        return useUrl;
    }

    private void setupListeners() {
        // Both clicks reach onClick, which tells them apart by view id.
        clearCacheButton.setOnClickListener(this);
        getNavigationBar().getLeftButton().setOnClickListener(this);

        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the staged flag and the label change here; AppConstant.IS_DEBUG is updated
                // later in goBack.
                isDebug = isChecked;
                if (isChecked) {
                    toggleTextView.setText(R.string.open);
                } else {
                    toggleTextView.setText(R.string.close);
                }

            }
        });

        reactToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isReactDebug = isChecked;
                if (isChecked) {
                    reactToggleTextView.setText(R.string.open);
                } else {
                    reactToggleTextView.setText(R.string.close);
                }

            }
        });

        // abtest
        abToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hides the A/B text field while the switch is off; goBack also skips saving the
                // text in that case.
                isAbDebug = isChecked;
                if (isChecked) {
                    abToggleButtonTextView.setText(R.string.open);
                    abAutoCompleteTextView.setVisibility(View.VISIBLE);
                } else {
                    abToggleButtonTextView.setText(R.string.close);
                    abAutoCompleteTextView.setVisibility(View.GONE);
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // protocol changes only through this listener; an id matching neither button
                // leaves it as it was.
                if (checkedId == radioButtonHttp.getId()) {
                    protocol = "http://";
                } else if (checkedId == radioButtonHttps.getId()) {
                    protocol = "https://";
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back saves the settings before closing, the same as the left navigation button.
        goBack(true);
    }

    /**
     * Persists every staged setting. isFinish is false on the cache-clear path, where the app
     * exits right afterwards instead.
     */
    private void goBack(boolean isFinish) {
        // Each flag goes both to preferences and to its static constant, so running code sees the
        // change at once and the value is also kept.
        SharedPreferencesData.getInstance().putBoolean("IS_DEBUG_KEY", isDebug);
        AppConstant.IS_DEBUG = isDebug;

        //////// react相关
        SharedPreferencesData.getInstance().putBoolean("IS_REAC_DEBUG_KEY", isReactDebug);
        ReactConstant.IS_REACT_DEBUG = isReactDebug;

        ///// abtest

        SharedPreferencesData.getInstance().putBoolean("AB_TEST_DEBUG", isAbDebug);
        if (isAbDebug){
            String abTvStr = abAutoCompleteTextView.getText().toString().trim();
            SharedPreferencesData.getInstance().putString("AB_TEST_DEBUG_TEXT", abTvStr);
        }


        /**
         * 用于修改请求路径
         */

        SharedPreferencesData.getInstance().putString("PROTOCOL_NAME", protocol);
        String urlAutoStr = autoCompleteTextView.getText().toString().trim();
        String portAutoStr = portEditText.getText().toString().trim();
        // 第三方页面路径
        String urlEdStr = urlAutoCompleteTextView.getText().toString().trim();
        String caEdStr = casUrlAutoCompleteTextView.getText().toString().trim();
        String sszidTVStr = sszidAutoCompleteTextView.getText().toString().trim();

        if (!StringUtils.isEmpty(urlAutoStr) && !StringUtils.isEmpty(portAutoStr)) {
            AppConstant.SERVER_URL_ROOT = protocol + urlAutoStr + namespace + portAutoStr + pathname;
            SharedPreferencesData.getInstance().putString("SERVER_URL_ROOT_KEY", AppConstant.SERVER_URL_ROOT);
        }

        // Empty web view or CAS fields are not saved, so clearing a field does not clear the
        // stored URL.
        if (!StringUtils.isEmpty(urlEdStr)){
            SharedPreferencesData.getInstance().putString("WEB_VIEW_DEBUG_URL", urlEdStr);
        }
        if (!StringUtils.isEmpty(caEdStr)){
            SharedPreferencesData.getInstance().putString("SERVER_LOGIN_CAS_URL_ROOT_KEY", caEdStr);
        }

        // Only a changed sszid is written. A non-empty one is stored raw and also, prefixed, as
        // USER_AUTH_CODE ("abc" becomes "SSZID=abc"). An emptied field clears both keys.
        if (!debugSSZid.equals(sszidTVStr)){
            if (!StringUtils.isEmpty(sszidTVStr)){
                // sp记录输入的sszid
                SharedPreferencesData.getInstance().putString("LOGIN_SSZID_DEBUG", sszidTVStr);
                sszidTVStr = "SSZID=" + sszidTVStr;
                SharedPreferencesData.getInstance().putString("USER_AUTH_CODE", sszidTVStr);
            } else {
                SharedPreferencesData.getInstance().putString("LOGIN_SSZID_DEBUG", "");
                SharedPreferencesData.getInstance().putString("USER_AUTH_CODE", "");
            }

        }

        if (isFinish) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The left navigation button saves and closes.
        if (id == R.id.adq_leftButton) {
            goBack(true);

        } else if (id == R.id.clearCacheButton) {
            // Clears the red dot state and the internal and external caches, saves the settings
            // without finishing, then asks AppManager to exit the app.
            SystemSetActivity.clearRedDot(mContext);
            DataCleanManager.cleanInternalCache(mContext);
            DataCleanManager.cleanExternalCache(mContext);
            goBack(false);
            AppManager.getInstance().appExit();
        }
    }

    /**
     * Defaults used until setupData or the radio listener replace them. The pathname, like the
     * namespace, must end every root URL so that parsing and rebuilding line up.
     */
    private String portCode = "8081";
    private String pathname = "/VegaWeb/app";
    private String protocol = "https://";
    /**
     * The loaded debug sszid; goBack compares against it to detect edits.
     */
    private String debugSSZid = "";

}
