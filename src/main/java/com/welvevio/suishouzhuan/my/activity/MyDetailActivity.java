/*
 * Shows and edits the logged-in user's profile: portrait, nickname, area, phone, QQ, birthday,
 * account binding status, password change and logout. Values are read from UserSession into the
 * views at creation, and each edit opens a dialog, a picker or a child activity. Server changes go
 * through sendRequest with a TASK_ code that comes back to onRequestSuccess or onRequestError, and
 * the session and views change only on success. A picked image is cropped to the file at cropUri
 * and uploaded with UploadFileTask; updatePortrait then reports the uploaded path, and its
 * TASK_UPLOAD_PORTRAIT success displays the crop. Dialogs and pickers share state with the
 * activity through fields such as newQq, newNickname, selectedCity and the two picker indexes.
 */
package com.welvevio.suishouzhuan.my.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.app.ActivityStack;
import com.welvevio.libs.utils.BitmapUtils;
import com.welvevio.libs.utils.DownloadUtils;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetworkUtil;
import com.welvevio.libs.utils.PreferenceUtils;
import com.welvevio.libs.utils.ResourceUtil;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.CircleImageView;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.home.activity.HomeActivity;
import com.welvevio.suishouzhuan.income.activity.BindAcountActivity;
import com.welvevio.suishouzhuan.income.activity.ShowAccountActivity;
import com.welvevio.suishouzhuan.multitask.utils.FileNameUtils;
import com.welvevio.suishouzhuan.utils.CityUtils;
import com.welvevio.suishouzhuan.utils.push.store.SszIdStore;
import com.welvevio.suishouzhuan.utils.upload.task.UploadFileTask;
import com.welvevio.suishouzhuan.widget.AddressPickerDialog;
import com.welvevio.suishouzhuan.widget.OperationMenu;
import com.welvevio.vega.model.user.FilePath;
import com.welvevio.vega.model.user.UserInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDetailActivity extends BaseRequestActivity {
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the 1001/1002 pair
     * drives the portrait pick-then-crop flow.
     */
    private static final int REQUEST_PICK_PICTURE = 1001;// 选择图片
    private static final int REQUEST_CROP_PICTURE = 1002;// 裁剪图片

    /**
     * When these child activities return, onActivityResult refreshes the phone text or the account
     * label whatever their result code.
     */
    private static final int REQUEST_CHANGE_PHONE = 2;// 修改手机号
    private static final int REQUEST_BIND_ACCOUNT = 11;// 绑定账户
    private static final int REQUEST_SHOW_ACCOUNT = 12;// 查看账户
    /**
     * Task types for sendRequest, handed back to onRequestSuccess and onRequestError; they are a
     * separate space from the request codes, so TASK_UPDATE_QQ sharing the value 2 with
     * REQUEST_CHANGE_PHONE does not clash.
     */
    private static final int TASK_LOGOUT = 1;
    private static final int TASK_UPDATE_QQ = 2;
    private static final int TASK_UPDATE_NICKNAME = 3;
    private static final int PHONE_RESULT = 2;
    private static final int REGISTER_SUCCESS = 1;// 注册成功
    private static final int TASK_UPLOAD_PORTRAIT = 5;// 上传用户头像

    /**
     * Both equal 6, so a request sent with either one is handled by the TASK_BIRTHDAY_RESULT
     * branch of onRequestSuccess.
     */
    private static final int TASK_UPDATE_BIRTHDAY = 6;
    private static final int TASK_BIRTHDAY_RESULT = 6;

    /**
     * TASK_NICKNAME_ERROR equals TASK_UPDATE_NICKNAME (3), so a failed nickname update reaches the
     * 403 check in onRequestError.
     */
    protected static final int TASK_NICKNAME_ERROR = 3;
    protected static final int TASK_UPDATE_AREA = 4;

    private RelativeLayout qqLayout;
    private View qqView;
    BaseDialog qqDialog;
    private RelativeLayout birthdayLayout;
    TextView birthdayTextView;
    /**
     * Date text in yyyy-MM-dd form, parsed into the session birthday when TASK_BIRTHDAY_RESULT
     * succeeds; an empty value leaves the session unchanged.
     */
    String birthdayText;

    private TextView accountTextView;
    /**
     * Province names and each province's city names, reloaded by showAreaPicker every time the
     * picker opens.
     */
    String[] provinces;
    Map<String, String[]> citiesByProvince;
    /**
     * selectedCity and cityIndex reach the session and preferences only when TASK_UPDATE_AREA
     * succeeds.
     */
    String selectedCity;
    int cityIndex;
    private OperationMenu operationMenu;
    /**
     * Name of the file last passed to uploadPicture, also the source of its remote path.
     */
    String uploadFileName;
    Uri cropUri;// 裁剪时所设置的输出路径
    /**
     * Image the crop intent edits; it must be set before cropPicture runs.
     */
    Uri sourceUri;
    CityUtils cityUtils;
    Context context;
    private Intent intent;
    CircleImageView pictureImageView;// 用户头像
    private TextView nicknameTextView;// 用户昵称
    /**
     * Candidate nickname, stored in the session and shown only once TASK_UPDATE_NICKNAME succeeds.
     */
    String newNickname;
    BaseDialog nicknameDialog;// 用户昵称信息
    private TextView areaTextView;// 地区
    private TextView phoneTextView;// 手机号
    private TextView qqTextView;
    /**
     * Seeded with the session QQ when the QQ dialog opens, and copied into the session and view on
     * TASK_UPDATE_QQ success.
     */
    String newQq;
    private RelativeLayout changePasswordLayout;// 密修改码
    AddressPickerDialog addressPickerDialog;
    private Button exitButton;
    private RelativeLayout nicknameLayout;
    private View myAccountLayout;
    private View myAccountView;
    private RelativeLayout areaLayout;
    private View areaView;
    private RelativeLayout phoneLayout;
    /**
     * Registration flag read from the launching intent; only the value 1 (REGISTER_SUCCESS) opens
     * the post-registration dialog.
     */
    int registerStatus = 0;
    /**
     * The default 18 matches the fallback in showAreaPicker and the value logout writes back.
     */
    int provinceIndex = 18;// 上次选中的地区省的下标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_detail_activity);
        // context must be set before initViews, because refreshAccountStatus resolves colors
        // through it.
        context = this;
        // Views are found before listeners are attached and before loadUserInfo fills them;
        // reversing this would dereference null view fields.
        initViews();
        setListeners();
        loadUserInfo();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setTitleText(R.string.my);
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        pictureImageView = (CircleImageView) findViewById(R.id.pictureImageView);
        nicknameTextView = (TextView) findViewById(R.id.nickNameTextView);
        areaTextView = (TextView) findViewById(R.id.areaTextView);
        phoneTextView = (TextView) findViewById(R.id.phoneTextView);
        qqTextView = (TextView) findViewById(R.id.qqTextView);
        changePasswordLayout = (RelativeLayout) findViewById(R.id.changePasswordLayout);
        exitButton = (Button) findViewById(R.id.exitLayout);

        myAccountLayout = findViewById(R.id.myAccountLayout);
        accountTextView = (TextView) findViewById(R.id.accountTextView);
        nicknameLayout = (RelativeLayout) findViewById(R.id.nicknameLayout);
        areaLayout = (RelativeLayout) findViewById(R.id.areaLayout);
        phoneLayout = (RelativeLayout) findViewById(R.id.phoneLayout);
        qqLayout = (RelativeLayout) findViewById(R.id.qqLayout);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthdayLayout);
        birthdayTextView = (TextView) findViewById(R.id.birthdayTextView);

        myAccountView = findViewById(R.id.myAccountView);
        areaView = findViewById(R.id.areaView);
        qqView = findViewById(R.id.qqView);
        refreshAccountStatus();
    }

    /**
     * Red "not filled" label when there is no session user or the user is not bound, grey "set"
     * label otherwise; also rerun when the bind or show-account screen returns.
     */
    private void refreshAccountStatus() {
        if (UserSession.getUserInfo() == null || !UserSession.getUserInfo().isBind()) {
            accountTextView.setText(R.string.my_no_write);
            accountTextView.setTextColor(ContextCompat.getColor(context, R.color.textcolor_red));
        } else {
            accountTextView.setText(R.string.my_has_set);
            accountTextView.setTextColor(ContextCompat.getColor(context, R.color.textcolor_grey_999999));
        }
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        // The activity handles every click itself and dispatches by view id in onClick.
        getTitleBar().getLeftButton().setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        myAccountLayout.setOnClickListener(this);

        pictureImageView.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);

        pictureImageView.setOnClickListener(this);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Fields are filled only for a logged-in session that has user data; otherwise the views
        // are left as they are.
        if (UserSession.isLoggedIn()) {
            UserInfo userInfo = UserSession.getUserInfo();
            if (userInfo != null) {
                // Without an icon URL the bundled default avatar is shown and no download starts.
                if (!StringUtils.isEmpty((CharSequence) userInfo.getIconUrl())) {
                    String url = userInfo.getIconUrl();
                    LogUtils.debug("url==" + url);
                    loadPortrait(url);
                } else {
                    pictureImageView.setImageResource(R.drawable.user_default_avater);
                }
                nicknameTextView.setText(userInfo.getNickName());
                // An empty city or QQ clears the text and keeps its color; a value also turns the
                // text grey.
                if (!StringUtils.isEmpty((CharSequence) userInfo.getCity())) {
                    areaTextView.setText(userInfo.getCity());
                    areaTextView.setTextColor(ContextCompat.getColor(context, R.color.textcolor_grey_999999));
                } else {
                    areaTextView.setText("");
                }
                phoneTextView.setText(userInfo.getPhone());
                if (!StringUtils.isEmpty((CharSequence) userInfo.getQq())) {
                    qqTextView.setText(userInfo.getQq());
                    qqTextView.setTextColor(ContextCompat.getColor(context, R.color.textcolor_grey_999999));
                } else {
                    qqTextView.setText("");
                }
                // Written as yyyy-MM-dd, the form showBirthdayPicker splits on '-'; 17 May 1990
                // shows as 1990-05-17.
                if (userInfo.getBirthday() != null) {
                    birthdayTextView.setText(new SimpleDateFormat("yyyy-MM-dd")
                            .format(userInfo.getBirthday()));
                    birthdayTextView.setTextColor(ContextCompat.getColor(context, R.color.textcolor_grey_999999));
                }
            }
        }
        // The field is cleared before the dialog opens, so it no longer reports success
        // afterwards.
        if (getIntent() != null && getIntent().hasExtra("registerStatus")) {
            registerStatus = getIntent().getIntExtra("registerStatus", 0);
            if (registerStatus == REGISTER_SUCCESS) {
                registerStatus = 0;
                showRegisterSuccessDialog();
            }
        }
    }

    /**
     * 加载缩略图
     */
    private void loadPortrait(String smillPath) {
        DownloadUtils.download(smillPath, new PortraitLoadCallback(this));

    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        int id = arg0.getId();
        // The title back button and onBackPressed both return RESULT_OK to the caller before
        // finishing.
        if (id == R.id.adq_leftButton) {
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.pictureImageView) {
            showPictureMenu();
        } else if (id == R.id.nicknameLayout) {
            // 昵称
            showNicknameDialog();
        } else if (id == R.id.changePasswordLayout) {
            // 修改密码
            intent = new Intent(context, ChangPasswordActivity.class);
            startActivity(intent);
        } else if (id == R.id.exitLayout) {
            // 退出
            showExitDialog();
        } else if (id == R.id.myAccountLayout) {
            // Bound users open the account view, others the bind screen; either way
            // onActivityResult refreshes the label.
            if (!UserSession.getUserInfo().isBind()) {
                intent = new Intent(context, BindAcountActivity.class);
                startActivityForResult(intent, REQUEST_BIND_ACCOUNT);
            } else {
                intent = new Intent(context, ShowAccountActivity.class);
                startActivityForResult(intent, REQUEST_SHOW_ACCOUNT);
            }
        } else if (id == R.id.areaLayout) {
            showAreaPicker();
        } else if (id == R.id.phoneLayout) {
            intent = new Intent(context, ChangePhoneActivity.class);
            startActivityForResult(intent, REQUEST_CHANGE_PHONE);
        } else if (id == R.id.qqLayout) {
            showQqDialog();
        } else if (id == R.id.birthdayLayout) {
            showBirthdayPicker();
        }
    }


    /** 展示地区选择器 */
    private void showAreaPicker() {
        // CityUtils, both data sets and the dialog are rebuilt on every open.
        cityUtils = new CityUtils(context);
        provinces = cityUtils.getProvinces();
        citiesByProvince = cityUtils.getCities();
        addressPickerDialog = new AddressPickerDialog(context, provinces, citiesByProvince,
                R.style.baseDialog);
        addressPickerDialog.setOnAddressSelectedListener(new AreaSelectListener(this));
        // Last saved selection, defaulting to province 18 and city 2 when nothing was stored;
        // replaced only after a successful area update.
        provinceIndex = PreferenceUtils.getInstance().getInt("PROVINCE", 18);
        cityIndex = PreferenceUtils.getInstance().getInt("CITY", 2);
        addressPickerDialog.setSelection(provinceIndex, cityIndex);
        addressPickerDialog.show();
    }


    /** 展示生日选择器 */
    private void showBirthdayPicker() {
        // The displayed text is the source of the initial date, so it must be yyyy-MM-dd, empty or
        // the placeholder for the split and parseInt below to work.
        String birthday = birthdayTextView.getText() + "";
        birthday = birthday.trim();
        int year, month, day;
        // Empty text or the R.string.my_no_write placeholder means no birthday yet, so the picker
        // starts on today.
        if (StringUtils.isEmpty((CharSequence) birthday)
                || birthday.equalsIgnoreCase(getString(R.string.my_no_write))) {
            Calendar calendar = Calendar.getInstance();// 日历对象
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);// 获取月份 ,其中月份0表示1月,2表示3月
            day = calendar.get(Calendar.DAY_OF_MONTH);// 获取日期 ,回来的一个月中第?天
        } else {
            // DatePickerDialog months are zero-based, so 1990-05-17 gives year 1990, month 4, day
            // 17.
            String[] birthdayArray = birthday.split("-");
            year = Integer.parseInt(birthdayArray[0]);
            month = Integer.parseInt(birthdayArray[1]) - 1;
            day = Integer.parseInt(birthdayArray[2]);
        }

        DatePickerDialog builder = new DatePickerDialog(context,
                R.style.DatePickerDialog,new BirthdaySetListener(this),
                year, month, day);
        builder.setCancelable(true);
        builder.setTitle(R.string.birthday_title);
        builder.show();
    }

    /** 展示图片编辑菜单 */
    public void showPictureMenu() {
        // The menu is created once and reused, and is anchored to qqTextView when shown.
        if (operationMenu == null) {
            operationMenu = new OperationMenu(context, new PictureMenuListener(this));
        }
        operationMenu.showMenu(qqTextView);
    }

    /**
     * QQ dialog
     */
    private void showQqDialog() {
        // A fresh dialog and content view are built on each open from the shared edit layout.
        qqDialog = new BaseDialog(context, R.style.baseDialog);
        qqDialog.setTitleText(R.string.modifty_qq_title);
        View view = getLayoutInflater().inflate(R.layout.market_edit_dialog_view, null);
        EditText qqEditText = (EditText) view.findViewById(R.id.contentEditText);
        qqEditText.setHint(R.string.please_input_qq);
        // Digits only, at most 11 characters.
        InputFilter[] filters = {
                new InputFilter.LengthFilter(11)
        };
        qqEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        qqEditText.setFilters(filters);
        // The current QQ prefills the field with the cursor at its end; an empty QQ leaves the
        // hint visible.
        newQq = UserSession.getUserInfo().getQq();
        if (!StringUtils.isEmpty((CharSequence) newQq)) {
            qqEditText.setText(newQq);
            qqEditText.setSelection((newQq.length()));
        }
        qqDialog.setContentLayout(view);
        qqDialog.setNegativeButton(getString(R.string.cancel), new QqCancelListener(this));
        // The confirm listener gets the EditText so it can read the typed number.
        qqDialog.setPositiveButton(getString(R.string.ok), new QqConfirmListener(this, qqEditText));
        qqDialog.show();
    }

    /**
     * 修改昵称dialog
     */
    private void showNicknameDialog() {
        nicknameDialog = new BaseDialog(context, R.style.baseDialog);
        nicknameDialog.setTitleText(R.string.modifty_nickname_title);
        View view = getLayoutInflater().inflate(R.layout.market_edit_dialog_view, null);
        final EditText nicknameEditText = (EditText) view.findViewById(R.id.contentEditText);
        nicknameEditText.setHint(R.string.please_input_nickname);
        // Nicknames are capped at 12 characters.
        nicknameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        // The prefill comes from the displayed nickname, not from the session object.
        String nickName = nicknameTextView.getText().toString().trim();
        nicknameEditText.setText(nickName);
        nicknameEditText.setSelection((nickName.length()));
        nicknameDialog.setContentLayout(view);
        nicknameDialog.setNegativeButton(getString(R.string.cancel), new NicknameCancelListener(this));
        nicknameDialog.setPositiveButton(getString(R.string.ok), new NicknameConfirmListener(this, nicknameEditText));
        nicknameDialog.show();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onRequestError(int error_code, int taskType) {
        super.onRequestError(error_code, taskType);
        // Nickname failures are matched by task type, and 403 means the name is taken; for other
        // tasks only error code 11000 shows a toast, and only when getErrorMessage has text.
        if (taskType == TASK_NICKNAME_ERROR) {
            if (403 == error_code) {
                ToastUtils.show(context, getString(R.string.modifty_nickname_exist), Toast.LENGTH_SHORT);
            }
        } else if (error_code == 11000) {
            if (!StringUtils.isEmpty((CharSequence) getErrorMessage())) {
                ToastUtils.show(context, getErrorMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 更新用户信息
     */
    final void updateUserInfo(int updateType, int requestType, String json) {
        // updateType and json go straight into the path, e.g. 3 and abc give
        // /user/updateinfo/3/abc before UrlUtils.getFullUrl expands it; requestType picks the
        // onRequestSuccess branch for the reply.
        String url = UrlUtils.getFullUrl(String.format("/user/updateinfo/%1$s/%2$s", updateType, json));
        sendRequest(0, url, null, true, requestType);
    }

    private void showExitDialog() {
        BaseDialog dialog = new BaseDialog(context, R.style.baseDialog);
        dialog.setTitleText(R.string.my_exit);
        dialog.setMessage(R.string.my_exit_text);
        dialog.setNegativeButton(getString(R.string.cancel), new ExitCancelListener(this, dialog));
        dialog.setPositiveButton(getString(R.string.ok), new ExitConfirmListener(this, dialog));
        dialog.show();
    }

    /**
     * 退出登录，清除保存的信息
     */
    final void logout() {
        // Clears the stored auth code and session, then resets the saved comment text, the area
        // indexes to their 18/2 defaults and the login time.
        PreferenceUtils.getInstance().putString("USER_AUTH_CODE", "");
        UserSession.clearUser();
        UserSession.setLoggedOut(true);
        UserSession.setSessionToken("");
        PreferenceUtils.getInstance().putString("COMMENT_CONTENT", "");
        PreferenceUtils.getInstance().putInt("PROVINCE", 18);
        PreferenceUtils.getInstance().putInt("CITY", 2);
        PreferenceUtils.getInstance().putLong("LOGIN_TIME", 0L);
        // Opens HomeActivity on tab 0 with loginOut set, then finishes this activity.
        intent = new Intent(context, HomeActivity.class);
        intent.putExtra("switchTab", true);
        intent.putExtra("position", 0);
        intent.putExtra("loginOut", true);
        startActivity(intent);
        finish();
    }

    private void showRegisterSuccessDialog() {
        BaseDialog dialog = new BaseDialog(this, R.style.baseDialog);
        dialog.setTitleText(R.string.hint);
        dialog.setMessage(R.string.integral_register_success_hint);
        dialog.setNegativeButton(getString(R.string.back_home), new BackHomeListener(this, dialog));
        dialog.setPositiveButton(getString(R.string.integral_btn_goto), new IntegralGotoListener(this, dialog));
        dialog.show();
    }

    final void goToHome() {
        // Finishes any LoginActivity still on the stack first; unlike logout, no loginOut extra is
        // sent.
        ActivityStack.getInstance().finishActivity(LoginActivity.class);
        intent = new Intent(context, HomeActivity.class);
        intent.putExtra("switchTab", true);
        intent.putExtra("position", 0);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onRequestSuccess(JSONObject response, int taskType) {
        switch (taskType) {
            // Only the session is updated here, not the birthday text view; a parse failure is
            // just printed.
            case TASK_BIRTHDAY_RESULT:
                if (!StringUtils.isEmpty((CharSequence) birthdayText)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        UserSession.getUserInfo().setBirthday(sdf.parse(birthdayText));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case TASK_LOGOUT:
                // The user id is read and stored before logout clears the session.
                SszIdStore.update(context, "userId", UserSession.getUserId());
                logout();
                break;
            case TASK_UPDATE_QQ:
                // 修改QQ成功
                UserSession.getUserInfo().setQq(newQq);
                qqTextView.setText(newQq);
                qqTextView.setTextColor(ContextCompat.getColor(context, R.color.textcolor_grey_999999));
                break;
            case TASK_UPDATE_NICKNAME:
                // 修改昵称成功
                nicknameDialog.dismiss();
                UserSession.getUserInfo().setNickName(newNickname);
                nicknameTextView.setText(newNickname);
                nicknameTextView.setTextColor(ContextCompat.getColor(context, R.color.textcolor_grey_999999));
                break;
            case TASK_UPDATE_AREA:
                // 修改地区成功
                UserSession.getUserInfo().setCity(selectedCity);
                areaTextView.setText(selectedCity);
                areaTextView.setTextColor(ContextCompat.getColor(context, R.color.textcolor_grey_999999));
                // Picker indexes are saved only here, so a failed update keeps the previous
                // selection for the next open.
                PreferenceUtils.getInstance().putInt("PROVINCE", provinceIndex);
                PreferenceUtils.getInstance().putInt("CITY", cityIndex);
                break;
            case TASK_UPLOAD_PORTRAIT:
                // 更新缩略图
                Bitmap bitmap = BitmapUtils.decodeBitmap(cropUri.getEncodedPath(), 80, 80);
                pictureImageView.setImageBitmap(bitmap);
                if (UserSession.isLoggedIn()) {
                    try {
                        // result holds the server's icon URL, stored only for a logged-in session.
                        UserSession.getUserInfo().setIconUrl(response.getString("result"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                FileUtils.deleteFile(cropUri.getEncodedPath());
                break;
            default:
                break;
        }
    }


    /** 上传图片 */
    private void uploadPicture(final String filePath) {
        // Without a network only a toast is shown and nothing is uploaded.
        if (NetworkUtil.isNetworkAvailable(context)) {
            File file = new File(filePath);
            uploadFileName = file.getName();
            // Underscores in the file name become path separators: a_b_c.jpg is sent to
            // upload/a/b/c.jpg.
            String remoteFilePath = "upload/" + uploadFileName.replaceAll("_", "/");
            UploadFileTask upTask = new UploadFileTask(context, handler, true,
                    filePath, remoteFilePath);
            upTask.execute(new JSONObject[0]);
        } else {
            ToastUtils.show(this, getString(ResourceUtil.getStringId(this, "adq_network_fail")),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Created with the activity instance, so it exists before any upload starts.
     */
    private Handler handler = new PortraitUploadHandler(this);

    private void updatePortrait(String filePath) {
        // Wraps the uploaded path in a FilePath and sends it as JSON to /user/userPortrait under
        // TASK_UPLOAD_PORTRAIT, where updateUserInfo passes null instead.
        String url = UrlUtils.getFullUrl("/user/userPortrait");
        FilePath f = new FilePath();
        f.setFilePath(filePath);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(JsonUtils.toJson(f));
            LogUtils.debug("jsonObject=" + jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendRequest(1, url, jsonObject, true, TASK_UPLOAD_PORTRAIT);
    }

    /**
     * 裁剪
     */
    private void cropPicture() {
        // Asks for a square 200x200 JPEG crop of sourceUri written to cropUri; with return-data
        // false the image is read from that file, not from the result intent.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputFormat", "JPEG");

        // 设置宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // 设置裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);

        // 存储裁剪图片
        String fileName = FileNameUtils.createFileName(0, UserSession.getUserInfo().getUserId());
        cropUri = Uri.fromFile(FileUtils.createFile("/samplevendor/vega/photoHead/", fileName));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        this.startActivityForResult(intent, REQUEST_CROP_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHANGE_PHONE:
                // The phone text is reread from the session on return, whatever the result code.
                if (UserSession.isLoggedIn()) {
                    phoneTextView.setText(UserSession.getUserInfo().getPhone());
                }
                break;
            case REQUEST_BIND_ACCOUNT:
                refreshAccountStatus();
                break;
            case REQUEST_SHOW_ACCOUNT:
                refreshAccountStatus();
                break;
            case REQUEST_PICK_PICTURE:// 选择照片
                if (resultCode == RESULT_OK) {// 已选择照片，则需要截取部分
                    cropPicture();
                }
                break;
            case REQUEST_CROP_PICTURE:// 截取部分照片
                // cropUri is set by cropPicture before the crop launches; the cropped file's path
                // is uploaded, and any exception is only printed.
                if (resultCode == RESULT_OK && cropUri != null) {
                    try {
                        LogUtils.log("sf", "picUri path=" + cropUri.getEncodedPath());
                        uploadPicture(cropUri.getEncodedPath());
                        LogUtils.debug("pictureUri.getEncodedPath()==" + cropUri.getEncodedPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /** 隐藏账户、所在地区、QQ、生日等控件 */
    @Override
    protected void customizeViews() {
        super.customizeViews();
        myAccountLayout.setVisibility(View.GONE);// 我的账户
        myAccountView.setVisibility(View.GONE);// 我的账户
        areaLayout.setVisibility(View.GONE);// 所在地区
        areaView.setVisibility(View.GONE);// 所在地区
        qqLayout.setVisibility(View.GONE);// 所在QQ号
        birthdayLayout.setVisibility(View.GONE);// 所在生日
        qqView.setVisibility(View.GONE);// QQ

    }

}
