/*
 * Lets the user enter a new delivery address or edit the one passed in as "extra_userAddressInfo",
 * then posts it to the server. Form fields feed a TextWatcher that enables the submit button only
 * once every field is filled, and the province and city come from a wheel dialog that sets the
 * province and city fields used when building the request. On submit the phone is checked, the
 * form is copied into a UserAddressInfo, serialized to JSON and sent to the add or edit endpoint.
 * onResponseResult closes the screen with RESULT_OK when the reply carries a non-empty "result"
 * and a "success" key.
 */
package com.welvevio.sszlib.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.utils.CityUtils;
import com.welvevio.sszlib.widget.CityWheelDialog;
import com.welvevio.sszlib.widget.LimitEditText;
import com.welvevio.vega.model.prize.UserAddressInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressManage extends BaseRequestActivity {

    /**
     * Request codes that route replies in onResponseResult; the add and edit calls pass these to
     * sendRequest.
     */
    private static final int ADD_ADDRESS_REQ = 257;

    private static final int UPDATE_ADDRESS_REQ = 258;

    private LimitEditText etReceiver;
    private EditText      etTelephone;

    private TextView      areaTextView;
    TextView              tvDetailAddress;
    private EditText      etDetailAddress;

    private Button   btnOk;

    private Context  mContext;
    protected final static int MODIFY_AREA    = 4;
    private final static int MODIFY_ADDRESS = 5;
    private static final int REQUEST_CODE_AREA = 1;
    /**
     * Wheel positions of the last chosen province and city; showAreaDialog overwrites them from
     * stored preferences before each showing, with the same 18 as the stored default.
     */
    private int    provincePosition = 18;
    private int    cityPosition;
    /**
     * Province and city sent in the request; set from the passed record in edit mode or from the
     * wheel dialog, and left null if neither happens.
     */
    private String province;
    private String city;
    /**
     * Province and city joined into one string for display, set only by the wheel dialog callback.
     */
    private String area;

    /**
     * Non-null means edit mode: it picks the title, pre-fills the form and makes the submit button
     * call updateAddress.
     */
    UserAddressInfo mUserAddressInfo = null;

    CityUtils     cityUtils;
    private String[]                 mProvinceData;
    private Map<String, String[]>    mCitiesDataMap;
    private CityWheelDialog cityDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentExtras must run before setupData, which reads mUserAddressInfo, and setupViews
        // before setListeners, which attaches to the views it finds. Because setupData fills the
        // fields after the watchers are attached, a complete record enables the submit button
        // straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address_activity);
        mContext = this;

        getIntentExtras();
        setupViews();
        setListeners();
        setupData();
    }
    /**
     *
     * 获取传入的地址信息
     */
    private void getIntentExtras() {
        mUserAddressInfo = (UserAddressInfo) getIntent().getSerializableExtra("extra_userAddressInfo");
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        setTitleText(R.string.add_address);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);

        etReceiver = (LimitEditText) findViewById(R.id.etReceiver);
        etTelephone = (EditText) findViewById(R.id.etTelephone);
        areaTextView = (TextView) findViewById(R.id.areaTextView);
        tvDetailAddress = (TextView) findViewById(R.id.tvDetailAddress);
        etDetailAddress = (EditText) findViewById(R.id.etDetailAddress);
        // Sizes the detail box to three lines of the label's line height plus the d_3 dimension.
        etDetailAddress.setMinHeight(tvDetailAddress.getLineHeight() * 3
                + mContext.getResources().getDimensionPixelOffset(R.dimen.d_3));

        btnOk = (Button) findViewById(R.id.btnOk);//submit
        // Starts disabled; only TextChangedListener turns it on.
        btnOk.setEnabled(false);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        getNavigationBar().getLeftButton().setOnClickListener(this);
        btnOk.setOnClickListener(this);
        findViewById(R.id.rlArea).setOnClickListener(this);
        // Each watched view gets its own listener, but every listener checks all four views, so
        // any edit re-evaluates the whole form.
        etReceiver.addTextChangedListener(new TextChangedListener());
        etTelephone.addTextChangedListener(new TextChangedListener());
        areaTextView.addTextChangedListener(new TextChangedListener());
        etDetailAddress.addTextChangedListener(new TextChangedListener());
        // The emoji filter runs first, then the 50-character cap. The filter field is initialised
        // when the activity is constructed, before onCreate, so it is already set here.
        etDetailAddress.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(50)});
    }
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the inserted text when it is an emoji; null keeps the input as
            // typed.
            return StringUtils.isEmoji(source) ? "" : null;
        }
    };
    /**
     * 初始化数据
     */
    private void setupData() {
        if (mUserAddressInfo != null) {
            setTitleText(R.string.modify_address);
            etReceiver.setText(mUserAddressInfo.getLinkman());
            etTelephone.setText(mUserAddressInfo.getPhone());
            province = mUserAddressInfo.getProvince();
            city = mUserAddressInfo.getCity();
            // Shows the stored province and city joined, and in the same grey as a dialog choice,
            // so the form looks already filled.
            areaTextView.setText(province + city + "");
            areaTextView.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_grey_999999));
            etDetailAddress.setText(mUserAddressInfo.getAddress());
        }
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        switch (requestCode) {
        case MODIFY_ADDRESS:
            ToastUtils.showToast(mContext, getString(R.string.add_address_success), Toast.LENGTH_SHORT);
            break;
        case MODIFY_AREA:
            // 更新所在地区地址
            AppUserManager.getLoginMyUserInfo().setCity(area);

            areaTextView.setText(area);
            areaTextView.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_grey_999999));

            SharedPreferencesData.getInstance().putInt("PROVINCE", provincePosition);
            SharedPreferencesData.getInstance().putInt("CITY", cityPosition);

            break;
        case ADD_ADDRESS_REQ:
            try {
                // getString throws when "result" is absent. That is caught, so the screen stays
                // open and a failure toast is shown. Both branches finish only when "result" is
                // non-empty and "success" is present.
                if ((!StringUtils.isEmpty(jsonObject.getString("result"))) && jsonObject.has("success")) {
                    String result = jsonObject.getString("result");
                    if (!StringUtils.isEmpty(result)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    ToastUtils.showToast(mContext, getString(R.string.task_submit_fail), Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(mContext, getString(R.string.task_submit_fail), Toast.LENGTH_SHORT);
            }
            break;
        // Same acceptance rule as the add reply; the caller gets RESULT_OK and reloads its list.
        case UPDATE_ADDRESS_REQ:
            try {
                if ((!StringUtils.isEmpty(jsonObject.getString("result"))) && jsonObject.has("success")) {
                    String result = jsonObject.getString("result");
                    if (!StringUtils.isEmpty(result)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    ToastUtils.showToast(mContext, getString(R.string.task_submit_fail), Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(mContext, getString(R.string.task_submit_fail), Toast.LENGTH_SHORT);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void handlerOnTimeout(int requestCode) {
        super.handlerOnTimeout(requestCode);
        dataFailOperation();
    }

    @Override
    protected void networkFail(int requestCode) {
        super.networkFail(requestCode);
        dataFailOperation();
    }

    /**
     *
     * 请求失败时页面的处理
     */
    private void dataFailOperation() {
        showNetworkFailView();
    }

    private void showNetworkFailView() {
    }

    @Override
    protected void onHandlerErrorLogin() {
        super.onHandlerErrorLogin();
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation first, so typed data is not lost by one tap.
        back();
    }

    private void back() {
        showBackDialog();
    }

    private void showBackDialog() {
        final BaseDialog baseDialog = new BaseDialog(this, R.style.baseDialog);
        baseDialog.setTitleText(R.string.hint);
        baseDialog.setContentText(R.string.exit_hint);
        baseDialog.setLeftButton(getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                baseDialog.dismiss();
            }
        });
        baseDialog.setRightButton(getString(R.string.ok), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                baseDialog.dismiss();
                // Finishes without setting a result, so the list screen does not reload.
                AddAddressManage.this.finish();
            }
        });
        baseDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.adq_leftButton) {
            back();
        } else if (id == R.id.btnOk) {
            // The phone is trimmed before validation. A failed check only shows a toast and sends
            // nothing.
            String phone = etTelephone.getText().toString().trim();
            if (!StringUtils.isPhoneNumber(phone)) {
                ToastUtils.showToast(mContext, mContext.getString(R.string.my_register_name_error_hint),
                        Toast.LENGTH_SHORT);
            } else {
                // The same button adds or edits depending on whether a record was passed in.
                if (mUserAddressInfo == null) {
                    addAddress();
                } else {
                    updateAddress();
                }
            }
        } else if (id == R.id.rlArea) {
            showAreaDialog();
        }
    }

    /**
     * 添加地址的请求
     */
    private void addAddress() {

        // The receiver name and detail address are sent untrimmed; only the phone is trimmed.
        String name = etReceiver.getText().toString();
        String telephone = etTelephone.getText().toString().trim();
        String areaName = areaTextView.getText().toString();
        String detailAddress = etDetailAddress.getText().toString();

        UserAddressInfo userAddressInfo = new UserAddressInfo();
        userAddressInfo.setLinkman(name);
        userAddressInfo.setPhone(telephone);
        userAddressInfo.setProvince(province);
        userAddressInfo.setCity(city);
        userAddressInfo.setAddress(detailAddress);

        JSONObject jsonObject = null;
        try {
            // The model goes through Gson to a string and back into a JSONObject, because
            // sendRequest takes a JSONObject body.
            jsonObject = new JSONObject(GsonTools.class2String(userAddressInfo));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = CommonUtils.getRequestAddressUrl("/address/addAddress");
        LogUtils.e("url=" + url);
        // The reply comes back to onResponseResult under ADD_ADDRESS_REQ.
        sendRequest(Request.Method.POST, url,jsonObject, true, ADD_ADDRESS_REQ);
    }


    /**
     * 更新地址的请求
     */
    private void updateAddress() {

        String name = etReceiver.getText().toString();
        String telephone = etTelephone.getText().toString().trim();
        String areaName = areaTextView.getText().toString();
        String detailAddress = etDetailAddress.getText().toString();

        UserAddressInfo userAddressInfo = new UserAddressInfo();
        userAddressInfo.setLinkman(name);
        userAddressInfo.setPhone(telephone);
        userAddressInfo.setProvince(province);
        userAddressInfo.setCity(city);
        // Carries over the edited record's udid so the server updates that record instead of
        // creating one; otherwise the body matches addAddress.
        userAddressInfo.setUdid(mUserAddressInfo.getUdid());
        userAddressInfo.setAddress(detailAddress);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(GsonTools.class2String(userAddressInfo));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = CommonUtils.getRequestAddressUrl("/address/editAddress");
        LogUtils.e("url=" + url);
        sendRequest(Request.Method.POST, url,jsonObject, true, UPDATE_ADDRESS_REQ);
    }

    private void showAreaDialog() {
        // Rebuilds the city data and the dialog on every tap, so no dialog state is kept between
        // showings.
        cityUtils = new CityUtils(mContext);
        mProvinceData = cityUtils.getmProvinceDatas();
        mCitiesDataMap = cityUtils.getmCitisDatasMap();

        cityDialog = new CityWheelDialog(mContext, mProvinceData, mCitiesDataMap, R.style.baseDialog);
        cityDialog.setCityDialogListener(new CityWheelDialog.CityDialogListener() {
            @Override
            public void onclick(int provincePosition, int cityPosition) {
                AddAddressManage.this.provincePosition = provincePosition;
                AddAddressManage.this.cityPosition = cityPosition;
                province = mProvinceData[provincePosition];
                city = mCitiesDataMap.get(mProvinceData[provincePosition])[cityPosition];
                area = province + city;
                if (!StringUtils.isEmpty(area)) {
                    areaTextView.setText(area);
                    areaTextView.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_grey_999999));
                }
                cityDialog.dismiss();
            }
        });

        // Opens on the last saved positions, falling back to 18 and 2 when nothing is stored.
        provincePosition = SharedPreferencesData.getInstance().getInt("PROVINCE", 18);
        cityPosition = SharedPreferencesData.getInstance().getInt("CITY", 2);
        cityDialog.setCurrentItem(provincePosition, cityPosition);
        cityDialog.show();
    }

    /**
     * 向服务器提交一项用户信息
     * 
     * @param infoType
     *            信息的类型
     * @param info
     *            该栏目下所提交的信息
     */
    private void requestModifyInfo(int infoType, int reqCode, String info) {
        // Both values are put into the path with String.format; info goes in without encoding.
        String url = CommonUtils.getRequestAddressUrl(String.format("/user/updateinfo/%1$s/%2$s", infoType, info));
        sendRequest(Request.Method.GET, url, null, true, reqCode);
    }

    private class TextChangedListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Enables submit only when receiver, phone, area and detail are all non-empty and the
            // trimmed phone has at least 3 characters. For example, the phone "  12 " trims to
            // "12", so the button stays disabled even though the raw text is not empty.
            if (!(etReceiver.getText() + "").equals("") && !(etTelephone.getText() + "").equals("")
                    && !((etTelephone.getText() + "").trim().length() < 3) && !(areaTextView.getText() + "").equals("")
                    && !(etDetailAddress.getText() + "").equals(""))
                btnOk.setEnabled(true);
            else
                btnOk.setEnabled(false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
