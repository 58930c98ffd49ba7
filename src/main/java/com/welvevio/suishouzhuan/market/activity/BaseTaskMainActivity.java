/*
 * Drives the first page of a village's base survey form. It fills the fields from the shared
 * MarketClock.currentTask, lets the user edit them, and writes them back before any exit.
 * MarketClock holds the shared state: currentTask is read and updated in place, dataChanged marks
 * edits, and reloadFromDb decides whether mode 2 reloads the task from the database. onCreate runs
 * initData, bindViews, bindListeners, fillTaskForm and clearTaskState in that order because each
 * step uses fields set by the one before. On Next, validateAndCollectTaskInfo copies checked
 * values into a VillageTaskInfo, which is sent with the extras to BaseTaskSecondActivity; save,
 * back and home call prepareExit and pass currentTask to inherited dialogs.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.ImageLoaderHelper;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.NetworkUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.CoexitGridView;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.ListViewDialog;
import com.welvevio.suishouzhuan.App;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseTaskActivity;
import com.welvevio.suishouzhuan.db.model.BaseTask;
import com.welvevio.suishouzhuan.market.adapter.FacilityAdapter;
import com.welvevio.suishouzhuan.market.data.MarketClock;
import com.welvevio.suishouzhuan.market.model.FacilityItem;
import com.welvevio.vega.model.task.VillageTaskInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 提供基础户调
 * <p>
 * 此action的内容组装成户调的基础户调
 */
public class BaseTaskMainActivity extends BaseTaskActivity {
    /**
     * Village id, name, task id and deadline are read from the intent only in openModel 1; in mode
     * 2 they keep their defaults of 0 or null.
     */
    private int villageId;
    private String villageName;
    private int taskId;
    private String deadline;
    /**
     * Holds the incoming Bundle in mode 1 and a fresh empty Bundle in mode 2. It is reused as the
     * extras forwarded to BaseTaskSecondActivity, so it must be non-null before Next is clicked.
     */
    private Bundle extras;
    private App app;

    private EditText developerEditText;// 开发商
    private EditText propertyCropEditText;// 物业公司
    private View parkingTypeLayout;
    private EditText propertyTelEditText;// 物业电话
    private EditText propertyFeeEditText;// 物业费
    private EditText parkNumEditText;// 停车位数量
    EditText parkingTypeEditText;// 停车位类型
    private EditText parkFeeEditText;

    private CoexitGridView facilityGridView;
    private FacilityAdapter facilityAdapter;

    private Button saveButton;
    private TextView deadlineTextView;
    private Button nextStepButton;
    Context context;

    /**
     * Starts as six unchecked defaults from facilityNames and is replaced wholesale by the draft's
     * JSON when one exists. The adapter is built over this list, and prepareExit serializes the
     * same list.
     */
    private List<FacilityItem> facilityItems = new ArrayList<FacilityItem>();
    private int propertyType;
    /**
     * 1-based index into parkTypeNames. It stays 0 until a type is loaded from the draft or
     * picked, and prepareExit uses 0 to leave the stored type alone.
     */
    int parkType;
    private ListViewDialog parkTypeDialog;
    private String[] facilityNames = new String[]{"健身设施", "游泳池", "会所",
            "俱乐部", "球场", "教育机构"};

    /**
     * Filled only by a successful validateAndCollectTaskInfo, then serialized into the extras for
     * the next step.
     */
    private VillageTaskInfo taskInfo = new VillageTaskInfo();

    /**
     * Order must match the stored parkType codes 1 to 3; for example, code 2 shows
     * parkTypeNames[1].
     */
    String[] parkTypeNames = new String[]{"露天停车位", "地下停车位",
            "露天+地下停车位"};
    /**
     * Set true whenever fillTaskForm receives a non-null task, and forwarded to the next step as
     * isGetDBInfo.
     */
    private boolean loadedFromDb = false;// 提供页面是否从草稿中加载

    /**
     * Built once on first use and then reused.
     */
    BaseDialog locationFailDialog;
    ImageLoaderHelper locator;
    /**
     * Consumed by onRestart, which relocates once per time the flag is raised.
     */
    boolean needRelocate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_base_task_one_activity);
        app = (App) getApplication();
        app.startLocation();
        context = this;
        // In mode 2, currentTask is replaced by the database entity only when
        // MarketClock.reloadFromDb is 1. That entity is found by the intent's taskId and taskType,
        // each defaulting to 0; otherwise the task already held in MarketClock is used.
        if (openModel == 2) {
            if (MarketClock.reloadFromDb == 1) {
                MarketClock.currentTask = (BaseTask) findEntity(getIntent().getExtras().getInt("taskId", 0), getIntent().getExtras().getInt("taskType", 0));
            }
        }
        // initData must come first because bindViews uses villageName and bindListeners needs the
        // views bindViews looks up.
        initData();
        bindViews();
        bindListeners();
        // fillTaskForm needs the views already bound, and it creates facilityAdapter, which
        // prepareExit and validation rely on.
        fillTaskForm(MarketClock.currentTask);
        // Runs after the back-fill, so any dataChanged flag raised while the fields were being
        // filled is cleared.
        clearTaskState();
        if (openModel == 1) {
            // For a fresh task in mode 1, the GPS dialog is shown when NetworkUtils reports no
            // network.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showGpsDisabledDialog(context);
            }
        }
    }


    /**
     * Requires MarketClock.currentTask to be non-null. Shows the intent's deadline when it is
     * non-empty (mode 1), otherwise the task's default deadline, as in mode 2 where deadline is
     * never read.
     */
    private void clearTaskState() {
        BaseTask task = MarketClock.currentTask;
        setTitle(task.getDeadline());
        if (!StringUtils.isEmpty(deadline)) {
            deadlineTextView.setText(getString(R.string.market_task_dealine_time, deadline));
        } else {
            deadlineTextView.setText(getString(R.string.market_task_dealine_time, MarketClock.currentTask.getDefaultDeadline()));
        }
        if (MarketClock.dataChanged) {
            MarketClock.dataChanged = false;
        }
    }

    /**
     * Created lazily and reused. setCancelable(false) forces the user to pick relocate or back.
     */
    private void showLocationFailDialog(Context context) {
        if (locationFailDialog == null) {
            locationFailDialog = new BaseDialog(context, R.style.baseDialog);
            locationFailDialog.setCancelable(false);
            locationFailDialog.setTitle(getString(R.string.location_fail_title));
            locationFailDialog.setMessage(getString(R.string.location_fail_hint));
            locationFailDialog.setPositiveButton(getString(R.string.re_locate),
                    new ReLocateClickListener(this));
            locationFailDialog.setNegativeButton(getString(R.string.back),
                    new LocateFailBackClickListener(this));
        }
        locationFailDialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is reset before relocating, so a later restart without a new request does
        // nothing.
        if (needRelocate) {
            needRelocate = false;
            startLocating();
        }
    }

    /**
     * Builds a new dialog on every call. The positive button is labelled cancel, and the negative
     * one carries the settings listener with the caller's context.
     */
    public void showGpsDisabledDialog(Context context) {
        BaseDialog dialog = new BaseDialog(context, R.style.baseDialog);
        dialog.setTitle(getString(R.string.gps_no_open_title));
        dialog.setMessage(getString(R.string.gps_no_open_hint));
        dialog.setPositiveButton(getString(R.string.cancel),
                new GpsDialogCancelListener(this, dialog));
        dialog.setNegativeButton(getString(R.string.setting_gps),
                new GpsDialogSettingListener(this, dialog, context));
        dialog.show();
    }

    /**
     * The locator is fetched once and kept. Both the locator and the app-level location are
     * started, then an empty message is posted to handler 3000 ms later for LocateHandler2 to
     * process.
     */
    final void startLocating() {
        if (locator == null) {
            locator = ImageLoaderHelper.getInstance(this);
        }
        locator.start();
        ((App) getApplication()).startLocation();
        handler.sendMessageDelayed(handler.obtainMessage(), 3000);
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so handler exists
     * by the time startLocating can be called.
     */
    Handler handler = new LocateHandler2(this);

	/*
     * ================================================================= 加载草稿箱信息
	 * =================================================================
	 */

    // 回填逻辑
    private void fillTaskForm(BaseTask task) {
        // Every numeric field uses -1 as "never filled", and those fields are left blank instead
        // of showing -1.
        if (task != null) {
            this.loadedFromDb = true;
            setTitle(task.getDeadline());
            developerEditText.setText(task.getDeveloper());
            propertyCropEditText.setText(task.getPropertyCorp());
            propertyTelEditText.setText(task.getPropertyTel());
            if (task.getPropertyFee() != -1) {
                // Concatenation gives Java's double text, e.g. 1.5 shows "1.5" and 2 shows "2.0".
                propertyFeeEditText.setText(task.getPropertyFee() + "");
            }
            if (task.getParkType() != -1) {
                // Stored park types must be 1 to 3: code 3 shows parkTypeNames[2] and also
                // restores the parkType field.
                parkingTypeEditText.setText(parkTypeNames[task.getParkType() - 1]);
                parkType = task.getParkType();
            }
            if (task.getParkNum() != -1) {
                parkNumEditText.setText(task.getParkNum() + "");
            }
            if (task.getParkFee() != -1) {
                parkFeeEditText.setText(task.getParkFee() + "");
            }
            // 填充设施gridView

            if (!StringUtils.isEmpty(task.getFacilities())) {
                // Replaces the six defaults from initData, so the draft's list, including its
                // checked flags, is what the grid shows.
                facilityItems = JsonUtils.fromJson(task.getFacilities(), FacilityItem.class);
            }

            // The only place the adapter is created, which is why a non-null task is needed before
            // any save or Next.
            facilityAdapter = new FacilityAdapter(context, facilityItems);
            facilityGridView.setAdapter(facilityAdapter);
        }
    }

    private void bindViews() {
        // Later replaced by the task deadline in fillTaskForm and clearTaskState.
        setTitle(villageName);
        getTitleBar().leftButton().setBackgroundResource(
                R.drawable.btn_back_selector);
        getTitleBar().rightButton().setText(getResources().getString(R.string.village_home));
        getTitleBar().rightLayout().setVisibility(View.VISIBLE);
        facilityGridView = (CoexitGridView) findViewById(R.id.facility_gridview);
        nextStepButton = (Button) findViewById(R.id.nextStepButton);

        parkingTypeEditText = (EditText) findViewById(R.id.parking_type_edittext);
        parkingTypeLayout = findViewById(R.id.parking_type_layout);

        developerEditText = (EditText) findViewById(R.id.village_developer_edittext);
        propertyCropEditText = (EditText) findViewById(R.id.village_propertyCrop_edittext);
        propertyTelEditText = (EditText) findViewById(R.id.village_propertyTel_edittext);
        propertyFeeEditText = (EditText) findViewById(R.id.village_propertyFee_edittext);
        parkNumEditText = (EditText) findViewById(R.id.village_parkNum_edittext);
        parkFeeEditText = (EditText) findViewById(R.id.village_parkFee_edittext);
        // 保存按钮
        saveButton = (Button) findViewById(R.id.saveButton);
        deadlineTextView = (TextView) findViewById(R.id.remainTextView);
    }

    private void bindListeners() {
        // Developer and property company are chosen through ThinkActivity on click rather than
        // typed, so they get click listeners instead of the text watcher.
        nextStepButton.setOnClickListener(this);
        parkingTypeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // 监听开发商，物业管理公司
        developerEditText.setOnClickListener(this);
        propertyCropEditText.setOnClickListener(this);
        // The numeric and phone fields share the inherited textWatcher.
        propertyTelEditText.addTextChangedListener(textWatcher);
        propertyFeeEditText.addTextChangedListener(textWatcher);
        parkNumEditText.addTextChangedListener(textWatcher);
        parkFeeEditText.addTextChangedListener(textWatcher);
        // 标题栏监听
        getTitleBar().leftButton().setOnClickListener(this);
        getTitleBar().rightButton().setOnClickListener(this);

        // Registers a callback built around this activity with the application's init callbacks.
        app.addInitCallback(new AppInitCallback(this));
    }

    private void initData() {
        // Mode 1 requires intent extras and an existing MarketClock.currentTask, since both are
        // written to directly.
        if (openModel == 1) {
            extras = getIntent().getExtras();
            taskId = extras.getInt("taskId", 0);
            deadline = extras.getString("deadline");
            villageId = extras.getInt("villageId", 0);
            villageName = extras.getString("villageName");

            MarketClock.currentTask.setVillageId(villageId);
            MarketClock.currentTask.setTaskId(taskId);
            MarketClock.currentTask.setVillageName(villageName);
            // A new task is marked source 1, status 1 and sync flag 0, and tagged with the current
            // user.
            MarketClock.currentTask.setSource(1);
            MarketClock.currentTask.setUserId(UserSession.getUserId());
            MarketClock.currentTask.setStatus(1);
            MarketClock.currentTask.setSyncFlag(0);
            MarketClock.currentTask.setDeadline(deadline);
        } else if (openModel == 2) {
            // An empty Bundle is needed so the Next handler can put its values without a null
            // extras.
            extras = new Bundle();
            taskInfo.setVillageId(MarketClock.currentTask.getVillageId());
            taskInfo.setTaskId(MarketClock.currentTask.getTaskId());
        }

        // Always appends the defaults; fillTaskForm may swap the list out afterwards.
        for (int i = 0; i < facilityNames.length; i++) {
            FacilityItem facility = new FacilityItem(facilityNames[i], false);
            facilityItems.add(facility);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click before the ids below are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextStepButton: // 跳转户调
                // Validation must pass before prepareExit copies the form into currentTask, and
                // earlier step screens are closed before the second step starts.
                if (validateAndCollectTaskInfo()) {
                    prepareExit();
                    closeStepActivities(1);
                    Intent intent = new Intent(context, BaseTaskSecondActivity.class);
                    intent.putExtra("openModel", openModel);
                    extras.putBoolean("isGetDBInfo", loadedFromDb);
                    extras.putSerializable("taskInfo", taskInfo);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
                break;
            // This screen registers no listener for this id, so the case does nothing here.
            case R.id.village_wuye_type_layout:
                break;
            case R.id.saveButton:
                // Clears dataChanged before writing the form back and opening the save dialog.
                MarketClock.dataChanged = (false);
                prepareExit();
                showSaveButtonDialog(MarketClock.currentTask);
                break;
            case R.id.parking_type_layout:
                showParkTypeDialog();
                break;
            case R.id.village_developer_edittext:
                // Request codes 0 and 1 match the cases in onActivityResult that route the picked
                // text to the right field.
                Intent i = new Intent(this, ThinkActivity.class);
                i.putExtra("searchType", 0);
                startActivityForResult(i, 0);
                break;
            case R.id.village_propertyCrop_edittext:
                Intent i1 = new Intent(this, ThinkActivity.class);
                i1.putExtra("searchType", 1);
                startActivityForResult(i1, 1);
                break;
            case R.id.adq_leftButton:
                // Back and home both write the form into currentTask first, so their dialogs work
                // with current values.
                prepareExit();
                // 返回逻辑
                showSaveExitDialog(MarketClock.currentTask);
                break;
            case R.id.adq_rightButton:// 返回村任务列表
                prepareExit();
                showVillageHomeDialog(MarketClock.currentTask);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; the chosen text comes back in the content
        // extra.
        if (resultCode == RESULT_OK) {
            String content = data.getStringExtra("content");
            switch (requestCode) {
                case 0:// 开发商
                    developerEditText.setText(content);
                    // Set by hand because these two fields have no text watcher, so picking a
                    // value would otherwise not count as a change.
                    MarketClock.dataChanged = (true);
                    break;
                case 1:// 物业服务公司
                    propertyCropEditText.setText(content);
                    MarketClock.dataChanged = (true);
                    break;
                // Request code 10000 starts locating again.
                case 10000:
                    startLocating();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void prepareExit() {
        // Copies the form into currentTask without validation, for drafts.
        String developer = developerEditText.getText().toString().trim();
        String propertyCorp = propertyCropEditText.getText().toString().trim();
        String propertyTel = propertyTelEditText.getText().toString().trim();
        String propertyFeeStr = propertyFeeEditText.getText().toString().trim();
        String parkNum = parkNumEditText.getText().toString().trim();
        String parkFeeStr = parkFeeEditText.getText().toString().trim().trim();
        double propertyFee;
        int parkNumInt;
        double parkFee;
        // An empty field leaves the task's previous value. For example, clearing the fee keeps
        // whatever fee the draft held, rather than resetting it to -1.
        if (!StringUtils.isEmpty(propertyFeeStr)) {
            propertyFee = Double.parseDouble(propertyFeeStr);
            MarketClock.currentTask.setPropertyFee(propertyFee);
        }
        if (!StringUtils.isEmpty(parkNum)) {
            parkNumInt = Integer.parseInt(parkNum);
            MarketClock.currentTask.setParkNum(parkNumInt);
        }
        if (!StringUtils.isEmpty(parkFeeStr)) {
            parkFee = Double.parseDouble(parkFeeStr);
            MarketClock.currentTask.setParkFee(parkFee);
        }
        // If at least one facility is selected, the full list with its flags is stored as JSON;
        // otherwise facilities are set to null.
        if (facilityAdapter.getSelectedFacilities().size() > 0) {
            String facility = JsonUtils.toJson(facilityItems);
            MarketClock.currentTask.setFacilities(facility);
        } else {
            MarketClock.currentTask.setFacilities(null);
        }
        MarketClock.currentTask.setDeveloper(developer);
        MarketClock.currentTask.setPropertyCorp(propertyCorp);
        MarketClock.currentTask.setPropertyTel(propertyTel);
        // parkType 0 means nothing was chosen or loaded, so the stored type is kept.
        if (parkType != 0) {
            MarketClock.currentTask.setParkType(parkType);
        }
        // The timestamp is epoch milliseconds, and status goes back to 1 on every write-back.
        MarketClock.currentTask.setUpdateTime((new Date().getTime()));
        MarketClock.currentTask.setStatus(1);
    }

    // 停车类型选择处理事件
    private void showParkTypeDialog() {
        // Built once and reused; the selection is handled by ParkTypeSelectListener.
        if (parkTypeDialog == null) {
            parkTypeDialog = new ListViewDialog(context, R.style.baseDialog,
                    parkTypeNames, new ParkTypeSelectListener(this));
            parkTypeDialog.setTitle(getString(R.string.please_choose_parktype));
        }
        parkTypeDialog.show();
    }

    /**
     * Checks fields in screen order and toasts only the first problem found. taskInfo is untouched
     * unless every check passes, and true is returned only then.
     */
    private boolean validateAndCollectTaskInfo() {
        boolean result = false;
        String developer = developerEditText.getText().toString().trim();
        String propertyCrop = propertyCropEditText.getText().toString().trim();
        String propertyTel = propertyTelEditText.getText().toString().trim();
        String propertyFee = propertyFeeEditText.getText().toString().trim();
        String parkingType = parkingTypeEditText.getText().toString().trim();
        String parkNum = parkNumEditText.getText().toString().trim();
        String parkFee = parkFeeEditText.getText().toString().trim().trim();

        if (isEmptyText(developer)) {
            ToastUtils.show(context, getString(R.string.developer_not_fill), Toast.LENGTH_SHORT);
        } else if (isEmptyText(propertyCrop)) {
            ToastUtils.show(context, getString(R.string.crop_not_fill), Toast.LENGTH_SHORT);
        } else if (isEmptyText(propertyTel)) {
            ToastUtils.show(context, getString(R.string.property_phone_not_fill), Toast.LENGTH_SHORT);
        } else if (isEmptyText(propertyFee) || propertyFee.startsWith(".")) {
            ToastUtils.show(context, getString(R.string.property_fee_not_fill), Toast.LENGTH_SHORT);
        } else if (isEmptyText(parkingType)) {
            ToastUtils.show(context, getString(R.string.park_type_not_fill), Toast.LENGTH_SHORT);
        } else if (isEmptyText(parkNum)) {
            ToastUtils.show(context, getString(R.string.park_num_not_fill), Toast.LENGTH_SHORT);
        } else if (isEmptyText(parkFee) || parkFee.startsWith(".")) {
            ToastUtils.show(context, getString(R.string.park_fee_not_fill), Toast.LENGTH_SHORT);
        } else {
            double propertyFee1 = Double.parseDouble(propertyFee);

            // parseInt throws NumberFormatException for counts above Integer.MAX_VALUE, e.g.
            // "3000000000".
            int parkNum1 = Integer.parseInt(parkNum);
            double parkFee1 = Double.parseDouble(parkFee);

            taskInfo.setDeveloper(developer);
            taskInfo.setPropertyCorp(propertyCrop);
            taskInfo.setPropertyType(propertyType);
            taskInfo.setPropertyTel(propertyTel);
            taskInfo.setPropertyFee(propertyFee1);
            // Business area, greening rate and plot rate are not on this page and are sent as
            // zero.
            taskInfo.setBizArea(0);
            taskInfo.setGreeningRate(0.0);
            taskInfo.setPlotRate(0.0);
            taskInfo.setParkNum(parkNum1);
            // The type comes from the parkType field; the text field is only checked for being
            // non-empty.
            taskInfo.setParkType(parkType);
            taskInfo.setParkFee(parkFee1);
            taskInfo.setVillageId(MarketClock.currentTask.getVillageId());
            taskInfo.setTaskId(MarketClock.currentTask.getTaskId());
            List<Integer> facilities = facilityAdapter.getSelectedFacilities();
            taskInfo.setFacilities(facilities);
            result = true;

        }
        return result;
    }

    /**
     * TextUtils.isEmpty is true for null or "". Since callers trim first, whitespace-only input
     * also counts as empty.
     */
    private boolean isEmptyText(String txt) {
        return TextUtils.isEmpty(txt);
    }


    /**
     * Left empty, so any response delivered to this activity is ignored.
     */
    @Override
    protected void onResponse(JSONObject response, int requestCode) {
    } 
}
