/*
 * Shows and edits the logged-in user's profile: avatar, nickname, area, phone, QQ, birthday and
 * payment account bindings. setupData fills the views from AppUserManager's MyUserInfo. Each edit
 * dialog checks its input and calls requestModifyInfo, and onResponseResult writes the value to
 * MyUserInfo and the view only after the server confirms it, choosing the case by request code.
 * The avatar goes from camera or gallery through a crop step, an upload task, dataHandler and a
 * POST, ending in the same response switch. Fields such as nickName, qqNumber, area, tempBirthday
 * and pictureUri hold the pending value between sending and that callback.
 */
package com.welvevio.sszlib.my.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.sszlib.utils.upload.FileUploadManager;
import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.BitmapUtils;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.libs.widget.CircleImageView;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.income.activity.BindAcountActivity;
import com.welvevio.sszlib.income.activity.ShowAccountActivity;
import com.welvevio.sszlib.multitask.react.utils.ReactNativeManager;
import com.welvevio.sszlib.multitask.utils.PictureNameUtils;
import com.welvevio.sszlib.utils.CityUtils;
import com.welvevio.sszlib.utils.GuideManager;
import com.welvevio.sszlib.utils.SwitchActivityUtils;
import com.welvevio.sszlib.utils.umeng.message.UMengBindUtils;
import com.welvevio.sszlib.utils.upload.task.ALiYunSigleUploadAsyncTask;
import com.welvevio.sszlib.widget.CameraPopupWindow;
import com.welvevio.sszlib.widget.CityWheelDialog;
import com.welvevio.sszlib.multitask.utils.PermissionUtils;
import com.welvevio.vega.model.ErrorCode;
import com.welvevio.vega.model.user.FilePath;
import com.welvevio.vega.model.user.MyUserInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDetailActivity extends BaseRequestActivity {
    /**
     * Activity request code for ChangePhoneActivity, handled in onActivityResult; network codes go
     * through sendRequest and onResponseResult instead, so sharing the value 2 with
     * MODIFY_QQ_NUMBER does not mix the two.
     */
    private static final int REQUEST_PHONE = 2;

    private RelativeLayout nicknameLayout;
    private RelativeLayout areaLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout birthdayLayout;

    private TextView nickNameTextView;
    private TextView areaTextView;
    private TextView phoneTextView;
    private TextView qqTextView;
    private TextView birthdayTextView;

    private View areaView;
    private View qqView;
    private View myAccountView;

    /**
     * Reused for each screen launched from here; it only holds the most recently built Intent.
     */
    private Intent mIntent;

    /**
     * Network response codes: requestModifyInfo passes these as its requestCode, and
     * onResponseResult and handlerOnError switch on them to decide which field the server
     * confirmed.
     */
    protected static final int MODIFY_NICKNAME = 3;
    protected static final int MODIFY_AREA = 4;
    private static final int MODIFY_QQ_NUMBER = 2;
    private static final int MODIFY_USER_PICTURE_INFO = 5;
    private static final int MODIFY_BIRTHDAY = 6;

    private CircleImageView pictureImageView;
    private RelativeLayout changePasswordLayout;
    private View myAccountLayout;
    private TextView accountTextView;
    private TextView weixinTextView;
    private View myWeixinLayout;

    private CityWheelDialog cityDialog;

    /**
     * REQUEST_CODE_AREA, _NICKNAME and _QQ_NUMBER become the info-type segment of the update URL;
     * for birthday both constants are 6, so segment and response code coincide. The two account
     * codes are activity result codes that both lead to updateAccount.
     */
    private static final int REQUEST_SHOW_ACCOUNT = 12;
    private static final int REQUEST_BIND_ACCOUNT = 11;
    private static final int REQUEST_CODE_NICKNAME = 2;
    private static final int REQUEST_CODE_QQ_NUMBER = 3;
    private static final int REQUEST_CODE_AREA = 1;
    private static final int REQUEST_CODE_BIRTHDAY = 6;

    /**
     * Activity result codes for the avatar flow: PHONE_PICTURE returns from the camera,
     * PHONE_CHOICE from either crop step, the gallery pick with crop extras or startPhotoZoom.
     */
    private static final int PHONE_PICTURE = 1001;
    private static final int PHONE_CHOICE = 1002;


    /**
     * Camera output location, written by takePhotoAction and read by startPhotoZoom as the image
     * to crop.
     */
    private Uri tempUri;
    private CameraPopupWindow cameraPopupWindow;

    /**
     * Crop output and upload source; the MODIFY_USER_PICTURE_INFO response decodes and then
     * deletes this same file, so it has to keep the uploaded path until the server replies.
     */
    private Uri pictureUri;
    /**
     * Name of the file being uploaded, set in updatePicture and read by dataHandler to build the
     * path sent to requestImage.
     */
    private String pictureFileName;

    /**
     * Copied from the "registerStatus" extra; a value of 1 starts the register-success guide and
     * is then reset to 0.
     */
    int isRegisterSuccess = 0;


    /**
     * Response code for register guide data; onResponseResult passes its "result" string to
     * GuideManager.
     */
    private static final int REQUEST_DIALOG = 18;
    /**
     * Province names, and for each province name its city names, loaded in showAreaDialog;
     * provincePosition and cityPosition index into them.
     */
    private String[] mProvinceData;
    private Map<String, String[]> mCitiesDataMap;
    private Context mContext;
    private String nickName;
    private BaseDialog nickNameDialog;
    private String area;
    private String qqNumber;
    private BaseDialog qqDialog;
    /**
     * Pending birthday in unpadded form from the date picker, e.g. "1990-3-5", parsed into a Date
     * once the server confirms.
     */
    private String tempBirthday;

    /**
     * setupViews must find the views before setupListeners attaches to them and setupData fills
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_detail_activity);
        mContext = this;
        setupViews();
        setupListeners();
        setupData();
    }

    /**
     * For appId 2 the account, area, QQ and birthday rows and their dividers are hidden; any other
     * id keeps the full layout.
     */
    @Override
    protected void updateViewForNewVersion(int appId) {
        super.updateViewForNewVersion(appId);
        switch (appId) {
            case 2:
                myAccountLayout.setVisibility(View.GONE);
                myAccountView.setVisibility(View.GONE);
                areaLayout.setVisibility(View.GONE);
                areaView.setVisibility(View.GONE);
                qqLayout.setVisibility(View.GONE);
                birthdayLayout.setVisibility(View.GONE);
                qqView.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Looks up every view the rest of the activity uses, then sets the initial binding labels
     * through updateAccount.
     */
    private void setupViews() {
        setTitleText(R.string.my);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);

        pictureImageView = (CircleImageView) findViewById(R.id.pictureImageView);
        nickNameTextView = (TextView) findViewById(R.id.nickNameTextView);
        areaTextView = (TextView) findViewById(R.id.areaTextView);
        phoneTextView = (TextView) findViewById(R.id.phoneTextView);
        qqTextView = (TextView) findViewById(R.id.qqTextView);

        changePasswordLayout = (RelativeLayout) findViewById(R.id.changePasswordLayout);
        myAccountLayout = findViewById(R.id.myAccountLayout);
        myWeixinLayout = findViewById(R.id.myWeixinLayout);
        accountTextView = (TextView) findViewById(R.id.accountTextView);
        weixinTextView = (TextView) findViewById(R.id.weixinTextView);

        nicknameLayout = (RelativeLayout) findViewById(R.id.nicknameLayout);
        areaLayout = (RelativeLayout) findViewById(R.id.areaLayout);
        phoneLayout = (RelativeLayout) findViewById(R.id.phoneLayout);
        qqLayout = (RelativeLayout) findViewById(R.id.qqLayout);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthdayLayout);
        birthdayTextView = (TextView) findViewById(R.id.birthdayTextView);

        myAccountView = findViewById(R.id.myAccountView);
        areaView = findViewById(R.id.areaView);
        qqView = findViewById(R.id.qqView);

        updateAccount();

    }

    /**
     * Refreshes the binding labels whenever the activity comes back from the stopped state, not
     * only when an account screen reports a result.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        updateAccount();
    }

    /**
     * Each label shows the "set" text in grey when MyUserInfo reports the binding, otherwise the
     * "not filled" text in red; the Alipay flag drives accountTextView and the WeChat flag
     * weixinTextView. With no user info both show as not filled.
     */
    private void updateAccount() {
        if (AppUserManager.getLoginMyUserInfo() != null) {
            if (AppUserManager.getLoginMyUserInfo().isBindAliPay()){
                accountTextView.setText(R.string.my_has_set);
                accountTextView.setTextColor(ContextCompat.getColor(mContext,
                        R.color.textcolor_grey_999999));
            } else {
                accountTextView.setText(R.string.my_no_write);
                accountTextView.setTextColor(ContextCompat.getColor(mContext,
                        R.color.textcolor_red));
            }
            if (AppUserManager.getLoginMyUserInfo().isBindWechat()){
                weixinTextView.setText(R.string.my_has_set);
                weixinTextView.setTextColor(ContextCompat.getColor(mContext,
                        R.color.textcolor_grey_999999));
            } else {
                weixinTextView.setText(R.string.my_no_write);
                weixinTextView.setTextColor(ContextCompat.getColor(mContext,
                        R.color.textcolor_red));
            }
        } else {
            accountTextView.setText(R.string.my_no_write);
            accountTextView.setTextColor(ContextCompat.getColor(mContext,
                    R.color.textcolor_red));
            weixinTextView.setText(R.string.my_no_write);
            weixinTextView.setTextColor(ContextCompat.getColor(mContext,
                    R.color.textcolor_red));
        }
    }

    /**
     * Every clickable view routes to onClick, which dispatches on the view id.
     */
    private void setupListeners() {
        getNavigationBar().getLeftButton().setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        myAccountLayout.setOnClickListener(this);
        myWeixinLayout.setOnClickListener(this);
        pictureImageView.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        pictureImageView.setOnClickListener(this);
    }

    /**
     * An empty icon URL shows the default avatar instead of starting a download; empty city or QQ
     * clear their text, and a null birthday leaves the layout's own text in place.
     */
    private void setupData() {
        if (AppUserManager.isLogin()) {
            MyUserInfo myUserInfo = AppUserManager.getLoginMyUserInfo();
            if (myUserInfo != null) {
                if (!StringUtils.isEmpty(myUserInfo.getIconUrl())) {
                    String url = myUserInfo.getIconUrl();
                    LogUtils.d("url=="+url);
                    getHeaderImage(url);
                } else {
                    pictureImageView.setImageResource(R.drawable.user_default_avater);
                }
                nickNameTextView.setText(myUserInfo.getNickName());
                if (!StringUtils.isEmpty(myUserInfo.getCity())) {
                    areaTextView.setText(myUserInfo.getCity());
                    areaTextView.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_grey_999999));
                } else {
                    areaTextView.setText("");
                }
                phoneTextView.setText(myUserInfo.getPhone());
                if (!StringUtils.isEmpty(myUserInfo.getQq())) {
                    qqTextView.setText(myUserInfo.getQq());
                    qqTextView.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_grey_999999));
                } else {
                    qqTextView.setText("");
                }

                if (myUserInfo.getBirthday() != null) {
                    birthdayTextView.setText(new SimpleDateFormat("yyyy-MM-dd").format(myUserInfo.getBirthday()));
                    birthdayTextView.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_grey_999999));
                }
            }
        }

        // A "registerStatus" extra of 1 marks arrival right after registration; the flag is
        // cleared as soon as it is read and GuideManager handles the guide.
        if (getIntent() != null && getIntent().hasExtra("registerStatus")) {
            isRegisterSuccess = getIntent().getIntExtra("registerStatus", 0);
            if (isRegisterSuccess == 1) {
                isRegisterSuccess = 0;
                requestDialogInfo();
            }
        }
    }

    private void requestDialogInfo() {
        GuideManager.getInstance().handleRegisterSuccess(mContext);
    }

    /**
     * Downloads the avatar through VolleyTools and sets it on the avatar view when the bitmap
     * arrives.
     */
    private void getHeaderImage(String url){
        VolleyTools.sendBitmapRequest(url,new VolleyTools.BitmapNetworkListener() {
            @Override
            public void onResponse(Bitmap bitmap) {
                LogUtils.d("result="+bitmap.toString());
                pictureImageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * The navigation back button and the system back key both return RESULT_OK. Single-field rows
     * open a dialog here; the phone and account rows start activities for a result.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.adq_leftButton) {
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.pictureImageView) {
            showPopupWindow();
        } else if (id == R.id.nicknameLayout) {
            showNickNameDialog();
        } else if (id == R.id.changePasswordLayout) {
            mIntent = new Intent(mContext, ChangPasswordActivity.class);
            startActivity(mIntent);
        } else if (id == R.id.myAccountLayout){
            // Unbound Alipay opens BindAcountActivity and a bound one opens ShowAccountActivity;
            // both results refresh the labels in onActivityResult.
            if (!AppUserManager.getLoginMyUserInfo().isBindAliPay()){
                mIntent = new Intent(mContext, BindAcountActivity.class);
                startActivityForResult(mIntent,REQUEST_BIND_ACCOUNT);
            } else {
                mIntent = new Intent(mContext, ShowAccountActivity.class);
                startActivityForResult(mIntent, REQUEST_SHOW_ACCOUNT);
            }
        } else if (id == R.id.myWeixinLayout) {
            SwitchActivityUtils.switchReactActivity(mContext, ReactNativeManager.getDefaultBundle(), "BindWechat");
        } else if (id == R.id.areaLayout) {
            showAreaDialog();
        } else if (id == R.id.phoneLayout) {
            mIntent = new Intent(mContext, ChangePhoneActivity.class);
            startActivityForResult(mIntent, REQUEST_PHONE);
        } else if (id == R.id.qqLayout) {
            showQQDialog();
        } else if (id == R.id.birthdayLayout) {
            showBirthdayDialog();
        }
    }

    /**
     * Recreated each time the area dialog opens, to supply the province and city data.
     */
    CityUtils cityUtils;

    /**
     * The wheel starts at the positions saved after the last confirmed area change, 18 and 2 by
     * default. The chosen pair is kept in fields but only saved in onResponseResult, so a failed
     * request leaves the saved start position as it was.
     */
    private void showAreaDialog() {
        cityUtils = new CityUtils(mContext);
        mProvinceData = cityUtils.getmProvinceDatas();
        mCitiesDataMap = cityUtils.getmCitisDatasMap();

        cityDialog = new CityWheelDialog(mContext, mProvinceData, mCitiesDataMap, R.style.baseDialog);
        cityDialog.setCityDialogListener(new CityWheelDialog.CityDialogListener() {
            @Override
            public void onclick(int provincePosition, int cityPosition) {
                MyDetailActivity.this.provincePosition = provincePosition;
                MyDetailActivity.this.cityPosition = cityPosition;

                // The area is the province name followed directly by the city name with no
                // separator; choosing the value already stored as city closes the dialog without a
                // request.
                area = mProvinceData[provincePosition] + mCitiesDataMap.get(mProvinceData[provincePosition])[cityPosition];
                if (AppUserManager.getLoginMyUserInfo().getCity() != null) {
                    if (area.equals(AppUserManager.getLoginMyUserInfo().getCity())) {
                        cityDialog.dismiss();
                        return;
                    }
                }
                if (!StringUtils.isEmpty(area)) {
                    // Sends type REQUEST_CODE_AREA (1) in the URL and MODIFY_AREA (4) as the
                    // response code, so the reply lands in the MODIFY_AREA case.
                    requestModifyInfo(REQUEST_CODE_AREA, MODIFY_AREA, area);
                }
                cityDialog.dismiss();
            }
        });

        provincePosition = SharedPreferencesData.getInstance().getInt("PROVINCE", 18);
        cityPosition = SharedPreferencesData.getInstance().getInt("CITY", 2);
        cityDialog.setCurrentItem(provincePosition, cityPosition);
        cityDialog.show();
    }

    /**
     * Wheel positions of the pending area choice; 18 is the same default used when reading and
     * when resetting the saved position.
     */
    private int provincePosition = 18;
    private int cityPosition;

    /**
     * Seeds the picker from the displayed birthday, or today when it is empty or shows the "not
     * filled" text. The text is split on "-": "1990-03-05" gives year 1990, month 2
     * (DatePickerDialog counts months from zero) and day 5.
     */
    private void showBirthdayDialog() {
        String birthday = ("" + birthdayTextView.getText()).trim();
        int year;
        int month;
        int dayOfMonth;

        if (StringUtils.isEmpty(birthday) || birthday.equalsIgnoreCase(getString(R.string.my_no_write))) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DATE);
        } else {
            String[] strings = birthday.split("-");
            year = Integer.parseInt(strings[0]);
            month = Integer.parseInt(strings[1]) - 1;
            dayOfMonth = Integer.parseInt(strings[2]);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The month goes back to one-based with no padding, so March 5, 1990 becomes
                // "1990-3-5". The text is shown at once, before the server confirms; only the
                // MyUserInfo birthday waits for the response.
                tempBirthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                birthdayTextView.setText(tempBirthday);
                birthdayTextView.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_grey_999999));
                if (!StringUtils.isEmpty(("" + birthdayTextView.getText()).trim())) {
                    requestModifyInfo(MODIFY_BIRTHDAY, REQUEST_CODE_BIRTHDAY, tempBirthday);
                }
            }
        }, year, month, dayOfMonth);

        datePickerDialog.setCancelable(true);
        datePickerDialog.setTitle(R.string.birthday_title);
        datePickerDialog.show();
    }

    /**
     * Asks a camera app to write the photo to a file under AppContant.PHOTO_HEAD named from the
     * user id, keeping its location in tempUri for the crop step; without a logged-in user with
     * info it does nothing.
     */
    private void takePhotoAction(){
        if (AppUserManager.isLogin() && AppUserManager.getLoginMyUserInfo() != null) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            tempUri = Uri.fromFile(FileUtils.getPhotoFileMenu(AppContant.PHOTO_HEAD, PictureNameUtils.
                    getUploadPictureName(0, AppUserManager.getLoginMyUserInfo().getUserId())));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
            startActivityForResult(cameraIntent, PHONE_PICTURE);
        }
    }

    /**
     * Permission request code shared by openPermissions, PermissionUtils.showMessageOKCancel and
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;

    //check permission
    private boolean permissionsCheck(Activity activity){
        // True only when both storage write and camera permissions are granted; takePhoto uses it
        // to skip the request flow.
        int writePermission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);
        if (writePermission != PackageManager.PERMISSION_GRANTED ||
                cameraPermission != PackageManager.PERMISSION_GRANTED) {
           return false;
        } else {
            return true;
        }
    }

    /**
     * Each permission for which PermissionUtils.addPermission returns false also adds its label to
     * permissionsNeeded. With labels, an explanatory dialog is shown through PermissionUtils;
     * without them the system request is made directly. Both carry MY_PERMISSIONS_REQUEST_CAMERA,
     * the code onRequestPermissionsResult handles.
     */
    private void openPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            List<String> permissionsList = new ArrayList<>();

            if (!PermissionUtils.addPermission(this,this,
                    permissionsList, Manifest.permission.CAMERA)){
                permissionsNeeded.add(getString(R.string.permission_camera));
            }
            if (!PermissionUtils.addPermission(this, this,
                    permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                permissionsNeeded.add(getString(R.string.permission_external));
            }

            // Nothing is requested when permissionsList stays empty.
            if (permissionsList.size() > 0) {
                if (permissionsNeeded.size() > 0) {
                    // Need Rationale
                    String message = "";
                    for (int i = 0; i < permissionsNeeded.size(); i++){
                        message += permissionsNeeded.get(i) + "、";
                    }
                    // Drops the trailing "、" left by the loop: labels A and B give "A、B、" and then
                    // "A、B". The loop has run at least once because permissionsNeeded is not empty
                    // here.
                    message = message.substring(0,message.length()-1);
                    // Fills the permission_manager format with the app name first and the joined
                    // labels second.
                    String msg = String.format(getString(R.string.permission_manager), getString(R.string.app_name),message);
                    PermissionUtils.showMessageOKCancel(this,msg,permissionsList,MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]),
                            MY_PERMISSIONS_REQUEST_CAMERA);
                }
            }
        }
    }

    /**
     * Below Android M the camera opens directly; from M on a missing permission starts the request
     * flow instead, and the photo is then taken from onRequestPermissionsResult once both are
     * granted.
     */
    private void takePhoto(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permissionsCheck(this)) {
                openPermissions();
            } else {
                takePhotoAction();
            }
        } else {
            takePhotoAction();
        }
    }

    /**
     * The popup is built once, reused on later clicks and anchored to qqTextView. Both choices end
     * at PHONE_CHOICE with a cropped image in pictureUri: the camera path crops in startPhotoZoom,
     * the gallery path asks the picker to crop directly.
     */
    public void showPopupWindow() {
        if (cameraPopupWindow == null) {
            cameraPopupWindow = new CameraPopupWindow(mContext,
                    new CameraPopupWindow.CameraStateListener() {
                        @Override
                        public void photoGraph() {
                            takePhoto();
                        }

                        @Override
                        public void gallery() {
                            Intent intentImage = new Intent(Intent.ACTION_PICK);
                            intentImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");

                            // The gallery crop output uses the same user-id naming as the camera
                            // path, so both flows upload files named the same way.
                            pictureUri = Uri.fromFile(FileUtils.getPhotoFileMenu(AppContant.PHOTO_HEAD,
                                    PictureNameUtils.getUploadPictureName(0, AppUserManager.getLoginMyUserInfo()
                                            .getUserId())));

                            intentImage.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                            intentImage.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面.
                            intentImage.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
                            intentImage.putExtra("aspectY", 1);// x:y=1:1
                            intentImage.putExtra("outputX", 200);// 图片输出大小
                            intentImage.putExtra("outputY", 200);
                            intentImage.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                            intentImage.putExtra("return-data", false);
                            intentImage.putExtra("noFaceDetection", true);
                            startActivityForResult(intentImage, PHONE_CHOICE);
                        }

                    });
        }
        cameraPopupWindow.show(qqTextView);
    }

    /**
     * QQ input accepts digits only, at most 11 characters, prefilled with the stored QQ and the
     * cursor placed at the end.
     */
    private void showQQDialog() {
        qqDialog = new BaseDialog(mContext, R.style.baseDialog);
        qqDialog.setTitleText(R.string.modifty_qq_title);
        View view = getLayoutInflater().inflate(R.layout.market_edit_dialog_view, null);
        final EditText contentEditText = (EditText) view.findViewById(R.id.contentEditText);
        contentEditText.setHint(R.string.please_input_qq);
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        contentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        contentEditText.setFilters(filters);
        qqNumber = AppUserManager.getLoginMyUserInfo().getQq();
        if (!StringUtils.isEmpty(qqNumber)) {
            contentEditText.setText(qqNumber);
            contentEditText.setSelection(qqNumber.length());
        }
        qqDialog.setMiddleView(view);

        qqDialog.setLeftButton(getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                qqDialog.dismiss();
            }
        });

        qqDialog.setRightButton(getString(R.string.ok), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                // Unchanged input closes without a request. Empty input or input StringUtils.isQQ
                // rejects shows a toast and keeps the dialog open; valid input is sent with URL
                // type 3 and response code MODIFY_QQ_NUMBER (2), and the dialog closes before the
                // reply.
                qqNumber = contentEditText.getText().toString().trim();
                if (qqNumber.equals(AppUserManager.getLoginMyUserInfo().getQq())) {
                    qqDialog.dismiss();
                    return;
                }
                if (!StringUtils.isEmpty(qqNumber)) {
                    if (StringUtils.isQQ(qqNumber)) {
                        requestModifyInfo(REQUEST_CODE_QQ_NUMBER, MODIFY_QQ_NUMBER, qqNumber);
                        qqDialog.dismiss();
                    } else {
                        ToastUtils.showToast(mContext, getString(R.string.modifty_qq_fail_hint), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.showToast(mContext, getString(R.string.modifty_qq_null_hint), Toast.LENGTH_SHORT);
                }
            }

        });

        qqDialog.show();
    }

    /**
     * Nickname input allows at most 12 characters and is prefilled from the displayed nickname
     * rather than from MyUserInfo.
     */
    private void showNickNameDialog() {
        nickNameDialog = new BaseDialog(mContext, R.style.baseDialog);
        nickNameDialog.setTitleText(R.string.modifty_nickname_title);
        View view = getLayoutInflater().inflate(R.layout.market_edit_dialog_view, null);
        final EditText contentEditText = (EditText) view.findViewById(R.id.contentEditText);
        contentEditText.setHint(R.string.please_input_nickname);
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};
        contentEditText.setFilters(filters);
        String oldContent = nickNameTextView.getText().toString().trim();
        contentEditText.setText(oldContent);
        contentEditText.setSelection(oldContent.length());
        nickNameDialog.setMiddleView(view);

        nickNameDialog.setLeftButton(getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                nickNameDialog.dismiss();
            }
        });

        nickNameDialog.setRightButton(getString(R.string.ok), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                // Checks run in order: unchanged closes the dialog, then empty, all-number
                // (StringUtils.isNumber) and StringUtils.isChinese failures each show their own
                // toast. On success the dialog stays open until the MODIFY_NICKNAME response
                // dismisses it, so a 403 leaves it up for another try.
                nickName = contentEditText.getText().toString().trim();
                if (nickName.equals(AppUserManager.getLoginMyUserInfo().getNickName())) {
                    nickNameDialog.dismiss();
                    return;
                }
                if (!StringUtils.isEmpty(nickName)) {
                    if (!StringUtils.isNumber(nickName)) {
                        if (StringUtils.isChinese(nickName)) {
                            requestModifyInfo(REQUEST_CODE_NICKNAME, MODIFY_NICKNAME, nickName);
                        } else {
                            ToastUtils.showToast(mContext, getString(R.string.modifty_nickname_symbol_hint), Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtils.showToast(mContext, getString(R.string.modifty_nickname_number_hint), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.showToast(mContext, getString(R.string.modifty_nickname_null_hint), Toast.LENGTH_SHORT);
                }
            }
        });

        nickNameDialog.show();
    }

    /**
     * Same result as the navigation back button, so the caller gets RESULT_OK either way.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A 403 on the nickname request shows the name-taken message. Other requests show the server's
     * message only for ErrorCode.TASK_DEFAULT_MESSAGE with non-empty text; other failures get only
     * the base class handling.
     */
    @Override
    protected void handlerOnError(int errorCode, int requestCode) {
        super.handlerOnError(errorCode, requestCode);
        if (requestCode == MODIFY_NICKNAME) {
            if (403 == errorCode) {
                ToastUtils.showToast(mContext, getString(R.string.modifty_nickname_exist), Toast.LENGTH_SHORT);
            }
        } else {
            if (errorCode == ErrorCode.TASK_DEFAULT_MESSAGE && !StringUtils.isEmpty(getErrorMessage())) {
                ToastUtils.showToast(mContext, getErrorMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * infoType becomes the first URL segment and info the second, and the GET carries requestCode
     * so the reply reaches the matching onResponseResult case; e.g. QQ "12345" becomes
     * "/user/updateinfo/3/12345" with code 2.
     */
    private void requestModifyInfo(int infoType, int requestCode, String info) {
        String url = CommonUtils.getRequestAddressUrl(String.format("/user/updateinfo/%1$s/%2$s", infoType, info));
        sendRequest(Request.Method.GET, url, null, true, requestCode);
    }

    /**
     * Response code that onResponseResult treats as a completed logout.
     */
    private static final int REQUEST_REQUEST_EXIT = 1;

    /**
     * Each case commits the pending value from its field to MyUserInfo and the view only now, so
     * nickName, qqNumber, area, tempBirthday and pictureUri must still hold what was sent.
     */
    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        switch (requestCode) {
            case REQUEST_REQUEST_EXIT:
                UMengBindUtils.unbindUmeng(mContext, "userId", AppUserManager.getSSZID());
                loginOut();
                break;
            case MODIFY_QQ_NUMBER:
                AppUserManager.getLoginMyUserInfo().setQq(qqNumber);
                qqTextView.setText(qqNumber);
                qqTextView.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_grey_999999));
                break;
            case MODIFY_NICKNAME:
                nickNameDialog.dismiss();
                AppUserManager.getLoginMyUserInfo().setNickName(nickName);
                nickNameTextView.setText(nickName);
                nickNameTextView.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_grey_999999));
                break;
            case MODIFY_AREA:
                AppUserManager.getLoginMyUserInfo().setCity(area);
                areaTextView.setText(area);
                areaTextView.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_grey_999999));
                // Only a confirmed area change saves the wheel positions that showAreaDialog
                // restores next time.
                SharedPreferencesData.getInstance().putInt("PROVINCE", provincePosition);
                SharedPreferencesData.getInstance().putInt("CITY", cityPosition);
                break;
            case REQUEST_CODE_BIRTHDAY:
                // SimpleDateFormat ignores the letter count of numeric fields when parsing, so
                // "1990-3-5" parses against "yyyy-MM-dd"; a parse failure only prints the stack
                // trace and keeps the old birthday.
                if (!StringUtils.isEmpty(tempBirthday)) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        AppUserManager.getLoginMyUserInfo().setBirthday(simpleDateFormat.parse(tempBirthday));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MODIFY_USER_PICTURE_INFO:
                // Decodes the local cropped file through BitmapUtils.getSmallBitmap at 80 by 80
                // for display, stores the server's "result" as the new icon URL, then deletes the
                // local file; the new URL is not downloaded.
                Bitmap bitmap = BitmapUtils.getSmallBitmap(pictureUri.getEncodedPath(), 80, 80);

                pictureImageView.setImageBitmap(bitmap);
                if (AppUserManager.isLogin()) {
                    try {
                        AppUserManager.getLoginMyUserInfo().setIconUrl(jsonObject.getString("result"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                FileUtils.deleteFile(pictureUri.getEncodedPath());

                break;
            case REQUEST_DIALOG:
                try {
                    String result = jsonObject.getString("result");
                    if (!StringUtils.isEmpty(result)) {
                        GuideManager.getInstance().setMessageInfo(result);
                        GuideManager.getInstance().handleRegisterSuccess(mContext);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Clears stored login data, resets the saved wheel positions to the 18/2 defaults and
     * LOGIN_TIME to 0, then opens HomeActivity at tab 0 with the "loginOut" flag and finishes this
     * screen.
     */
    private void loginOut() {
        SharedPreferencesData.getInstance().putString("USER_AUTH_CODE", "");
        AppUserManager.loginOut();
        AppUserManager.setIsFirst(true);
        AppUserManager.setUserName("");
        SharedPreferencesData.getInstance().putString("COMMENT_CONTENT", "");

        SharedPreferencesData.getInstance().putInt("PROVINCE", 18);
        SharedPreferencesData.getInstance().putInt("CITY", 2);
        SharedPreferencesData.getInstance().putLong("LOGIN_TIME", 0);

        mIntent = new Intent(mContext, HomeActivity.class);
        mIntent.putExtra("switchTab", true);
        mIntent.putExtra("position", 0);
        mIntent.putExtra("loginOut", true);
        startActivity(mIntent);
        finish();
    }

    /**
     * Offers to go home through goHome or stay; the stay button only closes the dialog.
     */
    private void showRegisterSuccessHint() {
        final BaseDialog registerDialog = new BaseDialog(this, R.style.baseDialog);
        registerDialog.setTitleText(R.string.hint);
        registerDialog.setContentText(R.string.integral_register_success_hint);
        registerDialog.setLeftButton(getString(R.string.back_home), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                registerDialog.dismiss();
                goHome();
            }
        });
        registerDialog.setRightButton(getString(R.string.integral_btn_goto), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                registerDialog.dismiss();
            }
        });
        registerDialog.show();
    }

    /**
     * Asks AppManager to finish LoginActivity before opening HomeActivity at tab 0 and finishing
     * this screen.
     */
    private void goHome() {
        AppManager.getInstance().finishActivity(LoginActivity.class);
        mIntent = new Intent(mContext, HomeActivity.class);
        mIntent.putExtra("switchTab", true);
        mIntent.putExtra("position", 0);
        startActivity(mIntent);
        finish();
    }

    /**
     * Receives the upload task's outcome; the cast requires msg.obj to be a Boolean, and false
     * ends the flow. On success each "_" in the file name becomes "/", e.g. "x_y.jpg" becomes
     * "x/y.jpg", and that path is posted.
     */
    private Handler dataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            boolean result = (boolean) msg.obj;
            if (result) {
                String serverPath = pictureFileName.replaceAll("_", "/");
                requestImage(serverPath);
            }
        }
    };

    /**
     * Uploads to the configured server path followed by the converted file name, while dataHandler
     * later posts the converted name without that prefix. Without a network only the failure
     * message is shown. pictureFileName is set before the task starts because the handler reads
     * it.
     */
    private void updatePicture(String filePath) {
        if (NetWorkUtils.isConnectNetWork(mContext)) {
            File file = new File(filePath);
            pictureFileName = file.getName();

            String aliPath = FileUploadManager.getInstance().getFileUploadConfiguration().getServerPath();
            String serverPath = aliPath + pictureFileName.replaceAll("_", "/");
            ALiYunSigleUploadAsyncTask task = new ALiYunSigleUploadAsyncTask(mContext, dataHandler, true,
                    filePath, serverPath);
            task.execute();
        } else {
            showNetWorkFailMessage(mContext);
        }
    }

    /**
     * Serializes a FilePath through GsonTools into the JSON body and POSTs it with
     * MODIFY_USER_PICTURE_INFO; if the JSON conversion throws, the request is sent with a null
     * body.
     */
    private void requestImage(String pictureUrl) {
        String url = CommonUtils.getRequestAddressUrl("/user/userPortrait");
        FilePath filePath = new FilePath();
        filePath.setFilePath(pictureUrl);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(GsonTools.class2String(filePath));
            LogUtils.d("jsonObject="+jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(Request.Method.POST, url, jsonObject, true, MODIFY_USER_PICTURE_INFO);
    }

    /**
     * Asks a crop activity to cut the photo in tempUri to a 1:1, 200 by 200 JPEG written to a
     * fresh pictureUri; the result returns as PHONE_CHOICE, like the gallery path.
     */
    private void startPhotoZoom() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(tempUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        pictureUri = Uri.fromFile(FileUtils.getPhotoFileMenu(AppContant.PHOTO_HEAD,
                PictureNameUtils.getUploadPictureName(0, AppUserManager.getLoginMyUserInfo().getUserId())));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHONE_CHOICE);
    }

    /**
     * RESULT_OK from the camera starts cropping and RESULT_OK from a crop uploads pictureUri's
     * path. The phone result refreshes the number from MyUserInfo whatever the result code, and
     * both account results refresh the binding labels.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHONE_PICTURE:
                if (resultCode == RESULT_OK) {
                    startPhotoZoom();
                }
                break;
            case PHONE_CHOICE:
                if (resultCode == RESULT_OK) {
                    if (pictureUri != null) {
                        try {
                            LogUtils.i("sf","picUri path=" + pictureUri.getEncodedPath());
                            updatePicture(pictureUri.getEncodedPath());
                            LogUtils.d("pictureUri.getEncodedPath()=="+pictureUri.getEncodedPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case REQUEST_PHONE:
                if (AppUserManager.isLogin()) {
                    phoneTextView.setText(AppUserManager.getLoginMyUserInfo().getPhone());
                }
                break;
            case REQUEST_BIND_ACCOUNT:
                updateAccount();
                break;
            case REQUEST_SHOW_ACCOUNT:
                updateAccount();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // Both permissions start as granted, so one missing from the callback arrays
                // counts as granted before the returned results overwrite them. Each denial
                // combination names what is missing: camera denied and storage granted names only
                // the camera; only both granted opens the camera.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){
                    PermissionUtils.openPermissionError(this,getString(R.string.permission_camera) +
                            "、" + getString(R.string.permission_external));
                } else if (perms.get(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){
                    PermissionUtils.openPermissionError(this,getString(R.string.permission_external));
                } else if (perms.get(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED){
                    PermissionUtils.openPermissionError(this,getString(R.string.permission_camera));
                } else {
                    takePhotoAction();
                }
                break;
        }
    }
}
