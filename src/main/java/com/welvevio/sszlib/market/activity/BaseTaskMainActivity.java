/*
 * Runs the first step of a village survey task, a form for developer, property company, phone,
 * property fee, parking type, parking count, parking fee and facilities. The form works on the
 * shared static TaskUtils.baseTaskVO: onCreate may reload it from storage, initData stamps ids
 * into it or reads them from it, setupTaskData copies it into the views, and saveTaskData writes
 * the views back. On "next step", prepareData checks every field and fills taskInfo, which then
 * goes to BaseTaskSecondActivity in the bundle. Location lookup runs alongside: startLocation
 * shows a loading dialog and posts a 3-second timeout to gpsHandler. A location report cancels
 * that timeout; otherwise a failure dialog offers to retry or leave.
 */
package com.welvevio.sszlib.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.GpsUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.CoexitGridView;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.ListViewDialog;
import com.welvevio.sszlib.App;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseTaskActivity;
import com.welvevio.sszlib.db.vo.BaseTaskVO;
import com.welvevio.sszlib.market.adapter.FacilityAdapter;
import com.welvevio.sszlib.market.utils.TaskUtils;
import com.welvevio.sszlib.market.vo.FacilityVO;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.vega.model.task.VillageTaskInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 任务基本信息界面
 */
public class BaseTaskMainActivity extends BaseTaskActivity {

    /**
     * The developer and property-company fields are filled by a search screen opened on click, not
     * by typing. The other four text fields share editTextChangeListener.
     */
    private EditText developerEditText, propertyCropEditText, propertyTelEditText,
            propertyFeeEditText, parkingTypeEditText, parkNumEditEext, parkFeeEditText;
    private View parkingTypeLayout;
    private CoexitGridView facilityGradView;
    private Button nextStepButton, saveButton;

    private BaseDialog gpsDialog;
    private FacilityAdapter adapter;
    private ListViewDialog dialog;
    private LoadingDialogUtils loadingDialog;

    /**
     * Starts as the six default entries built in initData, none selected. setupTaskData replaces
     * it when the stored task carries facility JSON.
     */
    private List<FacilityVO> facilityList = new ArrayList<>();
    /**
     * Default facility names, one unselected FacilityVO each, in this order.
     */
    private String[] facilities = new String[]{"健身设施", "游泳池", "会所", "俱乐部", "球场", "教育机构"};
    /**
     * Deadline from the launching intent, only read in openModel 1. When empty, setupSaveData
     * falls back to the deadline stored on TaskUtils.baseTaskVO.
     */
    private String deadline;

    private int villageId, taskId, propertyType, parkType;
    /**
     * Filled only by prepareData after all checks pass, then passed as "taskInfo" to the next
     * step.
     */
    private VillageTaskInfo taskInfo = new VillageTaskInfo();

    private TextView remainTextView;
    private String villageName;
    /**
     * In openModel 1 this is the launching intent's extras, so the next step also receives those
     * original extras. In openModel 2 it starts empty.
     */
    private Bundle bundle;
    private Context mContext;

    /**
     * Parking types are stored 1-based: type n shows entry n-1. For example, type 3 shows the
     * third entry and 0 or -1 means none chosen.
     */
    private String[] parkingType = new String[]{"露天停车位", "地下停车位", "露天+地下停车位"};
    /**
     * 标记是否已载入任务基本信息
     */
    private boolean isGetDBInfo = false;

    /**
     * Set just before opening the system location settings, so onRestart knows to retry the lookup
     * once when the user comes back.
     */
    private boolean isOpenGpsSetting = false;
    private App app;

    /**
     * Order matters. The openModel 2 reload must come before initData, which reads the ids from
     * TaskUtils.baseTaskVO, and setupTaskData needs both the views and the default facility list
     * to exist first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_base_task_one_activity);
        app = (App) getApplication();
        app.updateLocation(); //重新定位
        mContext = this;
        // Only when opened in openModel 2 with TaskUtils.STEP at 1 is the task reloaded through
        // getTaskInfo, using the taskId and taskType extras with 0 when they are absent.
        if (openModel == 2 && TaskUtils.STEP == 1) {
            int taskId = getIntent().getExtras().getInt("taskId", 0);
            int taskType = getIntent().getExtras().getInt("taskType", 0);
            TaskUtils.baseTaskVO = (BaseTaskVO) getTaskInfo(taskId, taskType);

        }
        initData();
        setupViews();
        setupListeners();
        setupTaskData(TaskUtils.baseTaskVO);
        setupSaveData();
        // Only a new task (openModel 1) asks the user to turn on GPS when it is off. Reopened
        // tasks skip this check.
        if (openModel == 1 && !GpsUtils.isOPen(mContext)) {
            showLocationDialog(mContext);
        }
    }

    /**
     * 设置所需要保存的任务数据
     */
    private void setupSaveData() {
        // The intent's deadline wins when it is non-empty, otherwise the stored one is shown. For
        // a reopened task deadline is never read, so the stored value is used.
        setTitleText(TaskUtils.baseTaskVO.getVillageName());
        if (!StringUtils.isEmpty(deadline)) {
            remainTextView.setText(getString(R.string.market_task_dealine_time, deadline));
        } else {
            remainTextView.setText(getString(R.string.market_task_dealine_time, TaskUtils.baseTaskVO.getDeadline()));
        }
        if (!TaskUtils.IS_CHANGE) {
            TaskUtils.IS_CHANGE = false;
        }
    }


    /**
     * 显示没有获取定位弹窗
     */
    private void showNoLocationDialog(Context context) {
        // Built once and reused on later timeouts. It cannot be cancelled, so the user must either
        // retry, which runs startLocation again, or go back, which finishes the activity.
        if (gpsDialog == null) {
            gpsDialog = new BaseDialog(context, R.style.baseDialog);
            gpsDialog.setCancelable(false);
            gpsDialog.setTitleText(getString(R.string.location_fail_title));
            gpsDialog.setContentText(getString(R.string.location_fail_hint));
            gpsDialog.setLeftButton(getString(R.string.re_locate),
                    new BaseDialog.ButtonListener() {
                        @Override
                        public void onClick() {
                            gpsDialog.dismiss();
                            startLocation();
                        }
                    });
            gpsDialog.setRightButton(getString(R.string.back),
                    new BaseDialog.ButtonListener() {
                        @Override
                        public void onClick() {
                            gpsDialog.dismiss();
                            finish();
                        }
                    });
        }
        gpsDialog.show();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before retrying so that later restarts, such as returning from
        // another screen, do not start a new lookup.
        if (isOpenGpsSetting) {
            isOpenGpsSetting = false;
            startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending 3-second timeout so the failure dialog is not shown against a
        // destroyed activity.
        gpsHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 显示定位关闭弹窗
     */
    public void showLocationDialog(final Context context) {
        // A new dialog is built on each call. Choosing cancel retries the lookup only when no
        // location has been obtained yet.
        final BaseDialog dialog = new BaseDialog(context, R.style.baseDialog);
        dialog.setTitleText(getString(R.string.gps_no_open_title));
        dialog.setContentText(getString(R.string.gps_no_open_hint));
        dialog.setLeftButton(getString(R.string.cancel),
                new BaseDialog.ButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        if (LocationUtils.isNullLocation()) {
                            startLocation();
                        }
                    }
                });
        dialog.setRightButton(getString(R.string.setting_gps),
                new BaseDialog.ButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        isOpenGpsSetting = true;
                        GpsUtils.goLocationSetting(context);
                    }
                });
        dialog.show();
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        // The loading dialog is created on first use and kept. Each call queues another timeout
        // message, and a successful location report clears all of them at once through
        // removeCallbacksAndMessages(null).
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtils.getInstance(this);
        }
        loadingDialog.show();
        ((App) getApplication()).updateLocation();
        gpsHandler.sendMessageDelayed(gpsHandler.obtainMessage(), 3000);
    }

    /**
     * A null task leaves the views empty and the adapter unset. Otherwise isGetDBInfo becomes
     * true, and that flag goes to the next step.
     */
    private void setupTaskData(BaseTaskVO baseTaskVO) {
        if (baseTaskVO != null) {
            isGetDBInfo = true;
            setTitleText(baseTaskVO.getVillageName());
            developerEditText.setText(baseTaskVO.getDeveloperName());
            propertyCropEditText.setText(baseTaskVO.getPropertyName());
            propertyTelEditText.setText(baseTaskVO.getPropertyPhone());
            // A stored value of -1 means "not entered", so the field stays blank. The same rule
            // holds for parking type, parking number and parking fee below.
            if (baseTaskVO.getPropertyFee() != -1.0) {
                propertyFeeEditText.setText(baseTaskVO.getPropertyFee() + "");
            }
            if (baseTaskVO.getParkingType() != -1) {
                // Converts the stored 1-based type to an array index, for example type 2 shows
                // parkingType[1]. It also seeds parkType so saving without reopening the picker
                // keeps the stored value.
                parkingTypeEditText.setText(parkingType[baseTaskVO.getParkingType() - 1]);
                parkType = baseTaskVO.getParkingType();
            }
            if (baseTaskVO.getParkingNumber() != -1) {
                parkNumEditEext.setText(baseTaskVO.getParkingNumber() + "");
            }
            if (baseTaskVO.getParkingFee() != -1.0) {
                parkFeeEditText.setText(baseTaskVO.getParkingFee() + "");
            }
            if (!StringUtils.isEmpty(baseTaskVO.getVillageFacility())) {
                // Stored facility JSON replaces the six defaults entirely, with its own selected
                // states.
                facilityList = GsonTools.getObjects(baseTaskVO.getVillageFacility(), FacilityVO.class);
            }
            // The adapter is only created here, so saveTaskData and prepareData depend on this
            // having run with a non-null task.
            adapter = new FacilityAdapter(mContext, facilityList);
            facilityGradView.setAdapter(adapter);
        }
    }

    private void setupViews() {
        setTitleText(villageName);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        getNavigationBar().getRightButton().setText(getResources().getString(R.string.village_home));
        getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
        facilityGradView = (CoexitGridView) findViewById(R.id.facility_gridview);
        nextStepButton = (Button) findViewById(R.id.nextStepButton);
        parkingTypeEditText = (EditText) findViewById(R.id.parking_type_edittext);
        parkingTypeLayout = findViewById(R.id.parking_type_layout);
        developerEditText = (EditText) findViewById(R.id.village_developer_edittext);
        propertyCropEditText = (EditText) findViewById(R.id.village_propertyCrop_edittext);
        propertyTelEditText = (EditText) findViewById(R.id.village_propertyTel_edittext);
        propertyFeeEditText = (EditText) findViewById(R.id.village_propertyFee_edittext);
        parkNumEditEext = (EditText) findViewById(R.id.village_parkNum_edittext);
        parkFeeEditText = (EditText) findViewById(R.id.village_parkFee_edittext);
        saveButton = (Button) findViewById(R.id.saveButton);
        remainTextView = (TextView) findViewById(R.id.remainTextView);
    }

    private void setupListeners() {
        nextStepButton.setOnClickListener(this);
        parkingTypeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        developerEditText.setOnClickListener(this);
        propertyCropEditText.setOnClickListener(this);
        propertyTelEditText.addTextChangedListener(editTextChangeListener);
        propertyFeeEditText.addTextChangedListener(editTextChangeListener);
        parkNumEditEext.addTextChangedListener(editTextChangeListener);
        parkFeeEditText.addTextChangedListener(editTextChangeListener);
        getNavigationBar().getLeftButton().setOnClickListener(this);
        getNavigationBar().getRightButton().setOnClickListener(this);
        // When a non-null location arrives, pending timeouts are removed before they can show the
        // failure dialog, and the loading dialog is closed. An empty report changes nothing and
        // lets the timeout fire.
        app.setLocationListener(new App.LocationListener() {
            @Override
            public void getLocationInfo() {
                if (!LocationUtils.isNullLocation()) {
                    gpsHandler.removeCallbacksAndMessages(null);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Any message counts as a timeout, and its contents are ignored. Created with the no-argument
     * Handler constructor as an activity field, it runs on the thread that built the activity.
     */
    private Handler gpsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            showNoLocationDialog(mContext);
        }
    };


    private void initData() {

        // A new task (openModel 1) takes its ids, name and deadline from the intent extras and
        // stamps them into TaskUtils.baseTaskVO with task type 1, step 1 and not submitted. This
        // expects TaskUtils.baseTaskVO to already be non-null.
        if (openModel == 1) {
            bundle = getIntent().getExtras();
            taskId = bundle.getInt("taskId", 0);
            deadline = bundle.getString("deadline");
            villageId = bundle.getInt("villageId", 0);
            villageName = bundle.getString("villageName");
            TaskUtils.baseTaskVO.setVillageId(villageId);
            TaskUtils.baseTaskVO.setTaskId(taskId);
            TaskUtils.baseTaskVO.setVillageName(villageName);
            TaskUtils.baseTaskVO.setTaskType(1);
            TaskUtils.baseTaskVO.setUserId(AppUserManager.getUserId());
            TaskUtils.baseTaskVO.setStep(1);
            TaskUtils.baseTaskVO.setIsSubmit(0);
            TaskUtils.baseTaskVO.setDeadline(deadline);
        } else if (openModel == 2) {
            // A reopened task takes its ids from the stored TaskUtils.baseTaskVO. The bundle
            // starts empty, so only isGetDBInfo and taskInfo reach the next step.
            bundle = new Bundle();
            villageId = TaskUtils.baseTaskVO.getVillageId();
            taskId = TaskUtils.baseTaskVO.getTaskId();
            taskInfo.setVillageId(villageId);
            taskInfo.setTaskId(taskId);
        }

        // The defaults are always added, even when setupTaskData later replaces the list with
        // stored JSON.
        for (int i = 0; i < facilities.length; i++) {
            FacilityVO vo = new FacilityVO(facilities[i], false);
            facilityList.add(vo);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.nextStepButton) {
            // Nothing is saved or opened unless every field passes. On success the form is written
            // to TaskUtils.baseTaskVO, nextStep(1) runs, and only then is the second step started.
            if (prepareData()) {
                saveTaskData();
                nextStep(1);
                Intent mIntent = new Intent(mContext, BaseTaskSecondActivity.class);
                mIntent.putExtra("openModel", openModel);
                bundle.putBoolean("isGetDBInfo", isGetDBInfo);
                bundle.putSerializable("taskInfo", taskInfo);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        } else if (id == R.id.village_wuye_type_layout) {
        } else if (id == R.id.saveButton) {
            // Clears the change flag before saving so the save dialog starts from an unchanged
            // state.
            TaskUtils.IS_CHANGE = false;
            saveTaskData();
            showSaveButtonDialog(TaskUtils.baseTaskVO);
        } else if (id == R.id.parking_type_layout) {
            showPartTypeDialog();
        } else if (id == R.id.village_developer_edittext) {
            Intent mIntent = new Intent(this, ThinkActivity.class);
            mIntent.putExtra("searchType", 0);
            // Request code 0 routes the result to the developer field in onActivityResult, and 1
            // routes it to the property company field.
            startActivityForResult(mIntent, 0);
        } else if (id == R.id.village_propertyCrop_edittext) {
            Intent pIntent = new Intent(this, ThinkActivity.class);
            pIntent.putExtra("searchType", 1);
            startActivityForResult(pIntent, 1);
        } else if (id == R.id.adq_leftButton) {
            // Leaving through the left button or the right "village home" button saves the form
            // first, so the dialogs act on the latest values.
            saveTaskData();
            showSaveTaskDialog(TaskUtils.baseTaskVO);
        } else if (id == R.id.adq_rightButton) {
            saveTaskData();
            showVillageHome(TaskUtils.baseTaskVO);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Filled text sets TaskUtils.IS_CHANGE, and
        // request code 10000 restarts the location lookup.
        if (resultCode == RESULT_OK) {
            String content = data.getStringExtra("content");
            switch (requestCode) {
                case 0:
                    developerEditText.setText(content);
                    TaskUtils.IS_CHANGE = true;
                    break;
                case 1:
                    propertyCropEditText.setText(content);
                    TaskUtils.IS_CHANGE = true;
                    break;
                case 10000:
                    startLocation();
                    break;
            }

        }
    }


    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {

    }

    @Override
    protected void saveTaskData() {
        String developer = developerEditText.getText().toString().trim();
        String propertyCrop = propertyCropEditText.getText().toString().trim();
        String propertyTel = propertyTelEditText.getText().toString().trim();
        String propertyFeeStr = propertyFeeEditText.getText().toString().trim();
        String parkNumStr = parkNumEditEext.getText().toString().trim();
        String parkfFeeStr = parkFeeEditText.getText().toString().trim().trim();

        // Empty input leaves the earlier stored value in place rather than clearing it. A lone "."
        // is skipped because Double.parseDouble would throw on it.
        if (!StringUtils.isEmpty(propertyFeeStr) && !".".equals(propertyFeeStr)) {
            double propertyFee = Double.parseDouble(propertyFeeStr);
            TaskUtils.baseTaskVO.setPropertyFee(propertyFee);
        }
        if (!StringUtils.isEmpty(parkNumStr)) {
            int parkNum = Integer.parseInt(parkNumStr);
            TaskUtils.baseTaskVO.setParkingNumber(parkNum);
        }
        if (!StringUtils.isEmpty(parkfFeeStr) && !".".equals(parkfFeeStr)) {
            double parkFee = Double.parseDouble(parkfFeeStr);
            TaskUtils.baseTaskVO.setParkingFee(parkFee);
        }
        // With at least one facility selected, the whole list, including unselected entries, is
        // saved as JSON. With none selected the stored value becomes null.
        if (adapter.getSelectedFacilities().size() > 0) {
            String result = GsonTools.getJsonString(facilityList);
            TaskUtils.baseTaskVO.setVillageFacility(result);
        } else {
            TaskUtils.baseTaskVO.setVillageFacility(null);
        }

        TaskUtils.baseTaskVO.setDeveloperName(developer);
        TaskUtils.baseTaskVO.setPropertyName(propertyCrop);
        TaskUtils.baseTaskVO.setPropertyPhone(propertyTel);
        // parkType 0 means no type was picked or loaded, so the stored type is left unchanged.
        if (parkType != 0){
            TaskUtils.baseTaskVO.setParkingType(parkType);
        }
        // Records the save time in milliseconds since the epoch and keeps the task at step 1.
        TaskUtils.baseTaskVO.setSaveTime(new Date().getTime());
        TaskUtils.baseTaskVO.setStep(1);
    }

    private void showPartTypeDialog() {
        // Built once and reused. A picked 0-based position becomes a 1-based parkType, for example
        // position 2 gives parkType 3.
        if (dialog == null) {
            dialog = new ListViewDialog(mContext, R.style.baseDialog, parkingType, new ListViewDialog.DialogOnItemClickListener() {
                @Override
                public void onClick(int position) {
                    parkingTypeEditText.setText(parkingType[position]);
                    parkType = position + 1;
                }
            });
            dialog.setTitleText(getString(R.string.please_choose_parktype));
        }
        dialog.show();
    }


    /**
     * 验证信息是否填写完全
     */
    private boolean prepareData() {
        // Checks run in a fixed order and stop at the first blank field, so only one toast appears
        // per attempt.
        boolean isPass = true;
        String developer = developerEditText.getText().toString().trim();
        String propertyCrop = propertyCropEditText.getText().toString().trim();
        String propertyTel = propertyTelEditText.getText().toString().trim();
        String propertyFeeStr = propertyFeeEditText.getText().toString().trim();
        String parkTypeStr = parkingTypeEditText.getText().toString().trim();
        String parkNumStr = parkNumEditEext.getText().toString().trim();
        String parkfFeeStr = parkFeeEditText.getText().toString().trim().trim();
        if (isNull(developer)) {
            ToastUtils.showToast(mContext, getString(R.string.developer_not_fill), Toast.LENGTH_SHORT);
            isPass = false;
        } else if (isNull(propertyCrop)) {
            ToastUtils.showToast(mContext, getString(R.string.crop_not_fill), Toast.LENGTH_SHORT);
            isPass = false;
        } else if (isNull(propertyTel)) {
            ToastUtils.showToast(mContext, getString(R.string.property_phone_not_fill), Toast.LENGTH_SHORT);
            isPass = false;
        } else if (isNull(propertyFeeStr) || propertyFeeStr.startsWith(".")) {
            ToastUtils.showToast(mContext, getString(R.string.property_fee_not_fill), Toast.LENGTH_SHORT);
            isPass = false;
        } else if (isNull(parkTypeStr)) {
            ToastUtils.showToast(mContext, getString(R.string.park_type_not_fill), Toast.LENGTH_SHORT);
            isPass = false;
        } else if (isNull(parkNumStr)) {
            ToastUtils.showToast(mContext, getString(R.string.park_num_not_fill), Toast.LENGTH_SHORT);
            isPass = false;
        } else if (isNull(parkfFeeStr) || parkfFeeStr.startsWith(".")) {
            ToastUtils.showToast(mContext, getString(R.string.park_fee_not_fill), Toast.LENGTH_SHORT);
            isPass = false;
        } else {
            // Reached only when every field is non-empty. The parking number must still be a whole
            // number that fits an int, or Integer.parseInt throws.
            double propertyFee = Double.parseDouble(propertyFeeStr);
            int parkNum = Integer.parseInt(parkNumStr);
            double parkFee = Double.parseDouble(parkfFeeStr);
            taskInfo.setDeveloper(developer);
            taskInfo.setPropertyCorp(propertyCrop);
            taskInfo.setPropertyType(propertyType);
            taskInfo.setPropertyTel(propertyTel);
            taskInfo.setPropertyFee(propertyFee);
            // Business area, greening rate and plot rate are always sent as 0 from this step.
            taskInfo.setBizArea(0);
            taskInfo.setGreeningRate(0);
            taskInfo.setPlotRate(0);
            taskInfo.setParkNum(parkNum);
            taskInfo.setParkType(parkType);
            taskInfo.setParkFee(parkFee);
            taskInfo.setVillageId(villageId);
            taskInfo.setTaskId(taskId);
            // Holds only the selected facilities as integers from the adapter, unlike
            // saveTaskData, which stores the full list as JSON.
            List<Integer> facilities = adapter.getSelectedFacilities();
            taskInfo.setFacilities(facilities);
        }
        return isPass;
    }

    private boolean isNull(String parkfFee) {
        // True for null or empty text. Callers trim first, so text of only spaces also counts as
        // blank.
        return TextUtils.isEmpty(parkfFee);
    }

}
