/*
 * Collects the first step of a building survey: whether the building has units and how they are
 * named, the floor range, how rooms are named and how many lifts it has. On create it copies the
 * launch extras into the shared TaskUtils.buildingTaskVO, binds the views and checks GPS. Location
 * is handled by a three-second timeout on gpsHandler, which the App location listener cancels once
 * a non-null location arrives. The next-step button runs checkData, writes the form into the
 * shared VO through saveTaskData, and forwards the launch bundle plus room, unit and taskInfo
 * values to BuildingTaskSecondPictureActivity. Unit names can be edited in
 * BuildingListUnitActivity, whose result refreshes unitList and the old* snapshot fields that
 * TaskInfoUtils.isCreateUnitList compares against.
 */
package com.welvevio.sszlib.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.GpsUtils;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.ListViewDialog;
import com.welvevio.sszlib.App;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseTaskActivity;
import com.welvevio.sszlib.market.utils.TaskUtils;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.utils.TaskInfoUtils;
import com.welvevio.sszlib.widget.NoTouchEditText;
import com.welvevio.sszlib.widget.WheelsDialog;
import com.welvevio.sszlib.widget.flowview.FlowView;
import com.welvevio.vega.model.task.BuildingVO;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 楼盘采集主界面
 */
public class BuildingTaskMainActivity extends BaseTaskActivity {

    /** 社区名*/
    private String villageName;
    /**楼盘名*/
    private String buildingName;
    /** 楼盘主键id**/
    private int buildingId;
    /** 采集任务截止日期**/
    private String deadline;
    /**单元上一步所用的数据*/
    private int oldUnitType = 0;
    /** 单元命名规则：0：数字，1，字母，2：其他**/
    private int unitType = 0;
    /** 主界面是启动数据：第一个选项**/
    private int startData = 0;
    /** 上一步修改保存起始单元数据**/
    private int oldStartData = 0;
    /** 主界面是结束数据：第二个选项**/
    private int endData = 0;
    /** 上一步修改保存结束单元数据**/
    private int oldEndData = 0;
    /** 主界面楼栋数**/
    private int buildingSize = 0;
    /** 上一步修改保存楼栋数**/
    private int oldBuildingSize = 0;
    /**用户选择的起始房间类型 0:数字，1:字母*/
    private int roomType = 0;
    /**房间的起始数字*/
    private int roomStartData = 0;
    /**房间的结束数字*/
    private int roomEndData = 0;
    /**楼层数*/
    private int floorSize = 0;
    /** 存放所有数据的模型类 **/
    private BuildingVO buildTaskInfo = new BuildingVO();
    /** 单元列表进行编辑返回来的数据list**/
    private ArrayList<String> unitList = new ArrayList<String>();

    /**下一步按钮*/
    private Button nextStepButton;
    /**单元命名规则对话框*/
    private ListViewDialog unitRuleWheelDialog;
    /**上下文环境*/
    private Context mContext;
    /**单元命名规则选择*/
    private NoTouchEditText buildingRuleEditText;
    /**开启单元复选框*/
    private CheckBox unitCheckBox;
    /**是否开启单元布局*/
    private LinearLayout unitLayout;
    /**单元名称规则布局*/
    private RelativeLayout unitNameRuleLayout;
    /**房间名称规则布局*/
    private RelativeLayout roomNameRuleLayout;
    /**楼层*/
    private EditText floorStartEditText, floorEndEditText;
    /**单元开始编号数字输入框*/
    private EditText startNumEditText;
    /**单元结束编号数字输入框 */
    private EditText endNumEditText;
    /**楼栋总数输入框*/
    private EditText buildingNumsEditText;
    /**单元开始结束编号字母*/
    private TextView startEndCharEditText;
    /**单元开始字母*/
    private TextView startCharTextView;
    /**单元结束字母*/
    private TextView endCharTextView;
    /**房间命名规则*/
    private TextView foolrRuleEditText;
    /**房间数字起始编号输入框*/
    private EditText startNumHouseEditText;
    /**房间数字结束编号输入框*/
    private EditText endNumHouseEditText;
    /**房间字母起始输入框*/
    private TextView charHouseEditText;
    /**调整单元名称布局*/
    private RelativeLayout modifyLayout;
    /**房间数字输入布局*/
    private LinearLayout numHouseLayout;
    /**房间字母输入布局*/
    private LinearLayout roomLetterLayout;
    /**单元命名规则类型显示**/
    private TextView startEndTypeTextView;
    /**单元开始结束编号数字布局*/
    private View startEndNumLayout;
    /**单元开始结束编号字母布局*/
    private View startEndCharLayout;
    /**保存按钮*/
    private Button saveButton;
    /**页面跳转意图*/
    private Intent mIntent;
    /**房间命名规则类型显示*/
    private TextView houseTypeNameTextView;
    /**房间开始字母和结束字母选择框*/
    private WheelsDialog roomsDialog;
    /**开始字母和结束字母选择框*/
    private WheelsDialog startEndDialog;
    /**房间起始、终止字母显示*/
    private TextView roomStartLetterTextView, roomEndtLetterTextView;
    /**数字单元总数显示*/
    private TextView numBuildingNumTextView;
    /**字母单元总数显示*/
    private TextView charBuildingNumTextView;
    /**房间数字字母选择*/
    private RelativeLayout houseLetterLayout;
    /**选择单元字母规则*/
    private RelativeLayout unitLetterLayout;
    /**绑定的数据*/
    private Bundle bundle;
    /**流程动画控件*/
    private FlowView flowView;
    /**截止时间*/
    private TextView remainTextView;
    /**电梯数量选择对话框*/
    private ListViewDialog elevatorWheelDialog;
    /**电梯数量布局*/
    private RelativeLayout elevatorNumLayout;
    /**电梯数量*/
    private TextView elevatorEditText;
    /**APP*/
    private App app;
    /**定位提示*/
    private BaseDialog gpsDialog;
    /**加载进度条*/
    private LoadingDialogUtils loadingDialog;
    /**房间楼盘命名规则*/
    private ListViewDialog buildingDialog;
    /**输入框实时监听*/
    private InputWatchListener inputWatchListener = new InputWatchListener();
    /** 是否进入GPS设置 **/
    private boolean isOpenGpsSetting = false;

    /**
     * The order of the calls below matters. initData fills buildingName and deadline before
     * setupSaveData reads them. setupViews must find the views before setListeners attaches to
     * them and before setupSaveData writes to them. app is assigned first because setListeners
     * registers the location listener on it and onDestroy clears it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_building_task_main_activity);
        app = (App) getApplication();
        app.updateLocation();
        mContext = this;
        initData();
        setupViews();
        setListeners();
        // When GpsUtils.isOPen reports false, the user may open system settings or cancel. Either
        // path can lead to startLocation, through onRestart or through the cancel button.
        if (!GpsUtils.isOPen(mContext)) {
            showLocationDialog(mContext);
        }
        setupSaveData();
    }

    private void setupSaveData() {
        saveButton.setVisibility(View.GONE);
        setTitleText(buildingName);
        // The deadline from the extras is preferred. Otherwise the shared VO's deadline is shown.
        if (!StringUtils.isEmpty(deadline)) {
            remainTextView.setText(getString(R.string.market_task_dealine_time, deadline));
        } else {
            remainTextView.setText(getString(R.string.market_task_dealine_time, TaskUtils.buildingTaskVO.getDeadline()));
        }
    }

    /**
     * Built once and then reused, and it cannot be cancelled. The user must either retry, which
     * restarts the loading dialog and the three-second timeout through startLocation, or leave the
     * screen.
     */
    private void showNoLocationDialog(Context context) {
        if (gpsDialog == null) {
            gpsDialog = new BaseDialog(context, R.style.baseDialog);
            gpsDialog.setCancelable(false);
            gpsDialog.setTitleText(getString(R.string.location_fail_title));
            gpsDialog.setContentText(getString(R.string.location_fail_hint));
            gpsDialog.setLeftButton(getString(R.string.re_locate), new BaseDialog.ButtonListener() {
                @Override
                public void onClick() {
                    gpsDialog.dismiss();
                    startLocation();
                }
            });
            gpsDialog.setRightButton(getString(R.string.back), new BaseDialog.ButtonListener() {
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
        if (isOpenGpsSetting) {
            isOpenGpsSetting = false;
            startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        gpsHandler.removeCallbacksAndMessages(null);
        app.setLocationListener(null);
        super.onDestroy();
    }

    /**
     * Unlike showNoLocationDialog, this builds a new dialog on every call. Cancel starts a
     * location attempt only while LocationUtils.isNullLocation still reports no fix. The settings
     * button sets isOpenGpsSetting so that onRestart starts locating when the user comes back.
     */
    public void showLocationDialog(final Context context) {
        final BaseDialog dialog = new BaseDialog(context, R.style.baseDialog);
        dialog.setTitleText(getString(R.string.gps_no_open_title));
        dialog.setContentText(getString(R.string.gps_no_open_hint));
        dialog.setLeftButton(getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                if (LocationUtils.isNullLocation()) {
                    startLocation();
                }
            }
        });
        dialog.setRightButton(getString(R.string.setting_gps), new BaseDialog.ButtonListener() {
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
     * Shows the loading dialog, asks the App for a location update and posts a message to
     * gpsHandler after 3000 ms. If the listener from setListeners sees a non-null location first,
     * it removes that message and hides the loading dialog. Otherwise the handler hides the
     * loading dialog and shows the no-location dialog. Calling this again while a message is
     * pending adds a second delayed message.
     */
    private void startLocation() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtils.getInstance(this);
        }
        loadingDialog.show();
        ((App) getApplication()).updateLocation();
        gpsHandler.sendMessageDelayed(gpsHandler.obtainMessage(), 3000);
    }

    /**
     * Any message reaching this handler means the location wait ran out. The message content is
     * never inspected, so removing all callbacks and messages is how a wait is cancelled.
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

    /**
     * Reads the launch extras and seeds the shared TaskUtils.buildingTaskVO with the task
     * identity, the current user, step 1 and isSubmit 0. Later screens and the save button
     * therefore work on the same object. Missing int extras such as villageId or taskId read as 0.
     */
    private void initData() {
        bundle = getIntent().getExtras();
        villageName = bundle.getString("villageName");
        buildingName = bundle.getString("buildingName");
        deadline = bundle.getString("deadline");
        buildingId = bundle.getInt("buildingId");
        TaskUtils.buildingTaskVO.setVillageId(bundle.getInt("villageId", 0));
        TaskUtils.buildingTaskVO.setTaskId(bundle.getInt("taskId", 0));
        TaskUtils.buildingTaskVO.setBuildingId(buildingId);
        TaskUtils.buildingTaskVO.setVillageName(villageName);
        TaskUtils.buildingTaskVO.setBuildingName(buildingName);
        TaskUtils.buildingTaskVO.setTaskType(2);
        TaskUtils.buildingTaskVO.setUserId(AppUserManager.getUserId());
        // Step 1 matches the step number given to the flow view in setupViews.
        TaskUtils.buildingTaskVO.setStep(1);
        TaskUtils.buildingTaskVO.setIsSubmit(0);
        // The deadline is stored even when it is null. setupSaveData reads it back from this VO
        // only when the extra is empty.
        TaskUtils.buildingTaskVO.setDeadline(deadline);
    }

    /**
     * Binds every view field by id. flowArray is inherited rather than declared in this class, and
     * the flow view is set to step 1 before it is updated.
     */
    private void setupViews() {
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        getNavigationBar().getRightButton().setText(R.string.cellhome_name);
        getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
        nextStepButton = (Button) findViewById(R.id.nextStepButton);
        unitLayout = (LinearLayout) findViewById(R.id.unitLayout);
        unitCheckBox = (CheckBox) findViewById(R.id.unitCheckBox);
        unitNameRuleLayout = (RelativeLayout) findViewById(R.id.unit_name_rule_layout);
        roomNameRuleLayout = (RelativeLayout) findViewById(R.id.room_name_rule_layout);
        elevatorNumLayout = (RelativeLayout) findViewById(R.id.elevator_num_layout);
        elevatorEditText = (TextView) findViewById(R.id.elevatorEditText);
        buildingRuleEditText = (NoTouchEditText) findViewById(R.id.buildingRuleEditText);
        floorStartEditText = (EditText) findViewById(R.id.floorStartEditText);
        floorEndEditText = (EditText) findViewById(R.id.floorEndEditText);
        modifyLayout = (RelativeLayout) findViewById(R.id.modifyLayout);
        foolrRuleEditText = (TextView) findViewById(R.id.foolrRuleEditText);
        startEndTypeTextView = (TextView) findViewById(R.id.start_end_type_textview);
        startEndNumLayout = findViewById(R.id.start_end_num_layout);
        startNumEditText = (EditText) findViewById(R.id.start_num_edittext);
        endNumEditText = (EditText) findViewById(R.id.end_num_edittext);
        buildingNumsEditText = (EditText) findViewById(R.id.building_nums_edittext);
        startEndCharEditText = (TextView) findViewById(R.id.start_end_char_edittext);
        startEndCharLayout = findViewById(R.id.start_end_char_layout);
        startCharTextView = (TextView) findViewById(R.id.start_char_textview);
        endCharTextView = (TextView) findViewById(R.id.end_char_textview);
        saveButton = (Button) findViewById(R.id.saveButton);
        houseTypeNameTextView = (TextView) findViewById(R.id.houseTypeNameTextView);
        numHouseLayout = (LinearLayout) findViewById(R.id.start_end_num_house_layout);
        startNumHouseEditText = (EditText) findViewById(R.id.start_num_house_edittext);
        endNumHouseEditText = (EditText) findViewById(R.id.end_num_house_edittext);
        charHouseEditText = (TextView) findViewById(R.id.start_end_char_house_edittext);
        roomLetterLayout = (LinearLayout) findViewById(R.id.roomLetterLayout);
        roomStartLetterTextView = (TextView) findViewById(R.id.roomStartLetterTextView);
        roomEndtLetterTextView = (TextView) findViewById(R.id.roomEndtLetterTextView);
        numBuildingNumTextView = (TextView) findViewById(R.id.numBuildingNumTextView);
        charBuildingNumTextView = (TextView) findViewById(R.id.charBuildingNumTextView);
        houseLetterLayout = (RelativeLayout) findViewById(R.id.houseLetterLayout);
        unitLetterLayout = (RelativeLayout) findViewById(R.id.unitLetterLayout);
        flowView = (FlowView) findViewById(R.id.flowGridView);
        flowView.setFlowArray(flowArray);
        flowView.setStepNumber(1);
        flowView.update();
        remainTextView = (TextView) findViewById(R.id.remainTextView);
    }

    /**
     * Every clickable view routes to this activity's onClick. Only the two numeric unit inputs get
     * the text watcher, so editing the room inputs never updates a total.
     */
    private void setListeners() {
        nextStepButton.setOnClickListener(this);
        unitNameRuleLayout.setOnClickListener(this);
        roomNameRuleLayout.setOnClickListener(this);
        elevatorNumLayout.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        unitCheckBox.setOnClickListener(this);
        startEndCharEditText.setOnClickListener(this);
        charHouseEditText.setOnClickListener(this);
        houseLetterLayout.setOnClickListener(this);
        unitLetterLayout.setOnClickListener(this);
        startNumEditText.addTextChangedListener(inputWatchListener);
        endNumEditText.addTextChangedListener(inputWatchListener);
        saveButton.setOnClickListener(this);
        app.setLocationListener(new App.LocationListener() {
            // A callback that still has no location leaves the timeout message in place, so the
            // no-location dialog appears when the three seconds pass.
            @Override
            public void getLocationInfo() {
                if (!LocationUtils.isNullLocation()) {
                    gpsHandler.removeCallbacksAndMessages(null);
                    if(loadingDialog !=null){
                        loadingDialog.dismiss();
                    }
                }
            }
        });
        getNavigationBar().getLeftButton().setOnClickListener(this);
        getNavigationBar().getRightButton().setOnClickListener(this);
    }

    /**
     * Switches the unit range inputs to match a rule label by comparing it with the string
     * resources. Callers pass either a unit dialog entry or alphabet_choose_finished, which is
     * used only after letters are picked. For the alphabet label, the chosen pair is shown when
     * startCharTextView already has text; otherwise the tappable placeholder is shown so the
     * picker can be opened. A label matching none of the four resources changes nothing.
     */
    private void updateStartEndType(String nameRuleStr) {
        if (getString(R.string.numbers).equals(nameRuleStr)) {
            startEndTypeTextView.setText(getString(R.string.start_end_num));
            startEndNumLayout.setVisibility(View.VISIBLE);
            buildingNumsEditText.setVisibility(View.GONE);
            startEndCharEditText.setVisibility(View.GONE);
            startEndCharLayout.setVisibility(View.GONE);
        } else if (getString(R.string.alphabet).equals(nameRuleStr)) {
            startEndTypeTextView.setText(getString(R.string.start_end_char));
            if (!StringUtils.isEmpty(startCharTextView.getText())) {
                startEndCharEditText.setVisibility(View.GONE);
                startEndCharLayout.setVisibility(View.VISIBLE);
            } else {
                startEndCharEditText.setVisibility(View.VISIBLE);
                startEndCharLayout.setVisibility(View.GONE);
            }
            startEndNumLayout.setVisibility(View.GONE);
            buildingNumsEditText.setVisibility(View.GONE);
        } else if (getString(R.string.others).equals(nameRuleStr)) {
            startEndTypeTextView.setText(getString(R.string.unit_num));
            startEndNumLayout.setVisibility(View.GONE);
            buildingNumsEditText.setVisibility(View.VISIBLE);
            startEndCharEditText.setVisibility(View.GONE);
            startEndCharLayout.setVisibility(View.GONE);
        } else if (getString(R.string.alphabet_choose_finished).equals(nameRuleStr)) {
            startEndTypeTextView.setText(getString(R.string.start_end_char));
            startEndNumLayout.setVisibility(View.GONE);
            buildingNumsEditText.setVisibility(View.GONE);
            startEndCharEditText.setVisibility(View.GONE);
            startEndCharLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors updateStartEndType for rooms, with one difference: any label other than numbers or
     * alphabet falls to the last branch and shows the chosen letter pair. The empty string passed
     * after picking room letters relies on that branch.
     */
    private void updateHouseType(String typeName) {
        if (getString(R.string.numbers).equals(typeName)) {
            houseTypeNameTextView.setText(getString(R.string.start_end_num));
            numHouseLayout.setVisibility(View.VISIBLE);
            charHouseEditText.setVisibility(View.GONE);
            roomLetterLayout.setVisibility(View.GONE);
        } else if (getString(R.string.alphabet).equals(typeName)) {
            houseTypeNameTextView.setText(getString(R.string.start_end_char));
            if (!StringUtils.isEmpty(roomStartLetterTextView.getText().toString())) {
                charHouseEditText.setVisibility(View.GONE);
                roomLetterLayout.setVisibility(View.VISIBLE);
            } else {
                charHouseEditText.setVisibility(View.VISIBLE);
                roomLetterLayout.setVisibility(View.GONE);
            }
            numHouseLayout.setVisibility(View.GONE);
        } else {
            charHouseEditText.setVisibility(View.GONE);
            numHouseLayout.setVisibility(View.GONE);
            roomLetterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示单元命名规则
     */
    private void showUnitRuleDialog() {
        // The dialog is created once. Its entry order defines unitType: position 0 is numbers, 1
        // is alphabet and 2 is others, which matches the cases in checkUnitData and saveTaskData.
        if (unitRuleWheelDialog == null) {
            final String[] unitNames = new String[] { getString(R.string.numbers), getString(R.string.alphabet),
                    getString(R.string.others) };
            unitRuleWheelDialog = new ListViewDialog(mContext, R.style.baseDialog, unitNames, new ListViewDialog.DialogOnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Changing the rule does not clear values entered under another rule. The next
                    // check or save re-reads only the inputs that belong to the new type.
                    unitType = position;
                    buildingRuleEditText.setText(unitNames[position]);
                    updateStartEndType(unitNames[position]);
                }
            });
            unitRuleWheelDialog.setTitleText(getString(R.string.please_choose_room_name_rule));
        }
        unitRuleWheelDialog.show();
    }

    /**
     * 显示房间命名规则
     */
    private void showBuildRuleDialog() {
        // Only two room rules exist, so roomType becomes 0 for numbers and 1 for letters. It is
        // later stored as roomType + 1, which gives 1 or 2, in houseRule and roomNameRule.
        if (buildingDialog == null) {
            final String[] roomNames = new String[] { getString(R.string.numbers), getString(R.string.alphabet) };
            buildingDialog = new ListViewDialog(mContext, R.style.baseDialog, roomNames, new ListViewDialog.DialogOnItemClickListener() {
                @Override
                public void onClick(int position) {
                    roomType = position;
                    foolrRuleEditText.setText(roomNames[position]);
                    updateHouseType(roomNames[position]);
                }
            });
            buildingDialog.setTitleText(getString(R.string.please_choose_room_name_rule));
        }
        buildingDialog.show();
    }

    /**
     * Validates in a fixed order: unit data, floors, room rule and range, then lifts. It stops
     * with a toast at the first failure. Side effects happen even when it fails: unitList may be
     * rebuilt, and buildTaskInfo gets its house rule before the room range is checked. A true
     * result means both floor fields, a valid room range and a lift choice are present.
     */
    private boolean checkData() {
        String content;
        if (unitCheckBox.isChecked()) {
            // checkUnitData()返回true的话,说明单元的基本信息都填完了,然后可以传递单元的列表值到下一个界面
            if (!checkUnitData()) {
                ToastUtils.showToast(mContext, getString(R.string.please_input_unit_info), Toast.LENGTH_SHORT);
                return false;
            } else {
                // With no list from the unit editor yet, a default list is generated from the
                // current rule and range, using the unit and unnamed-unit labels.
                if (unitList == null || unitList.size() == 0) {
                    unitList = TaskInfoUtils.getNumberList(unitType, startData, endData, buildingSize, getString(R.string.makert_building_unit),
                            getString(R.string.makert_building_unnamed_unit));
                }
                // The old* values stay 0 until the unit editor returns a result. Before any edit,
                // the current rule and range are therefore compared against all zeros.
                boolean isChange = TaskInfoUtils.isCreateUnitList(unitType, startData, endData, buildingSize, oldUnitType, oldStartData, oldEndData, oldBuildingSize);
                // 如果没有被修改过则重新创建list，否则就用原来的
                if (!isChange) {
                    unitList = TaskInfoUtils.getNumberList(unitType, startData, endData, buildingSize, getString(R.string.makert_building_unit),
                            getString(R.string.makert_building_unnamed_unit));
                }
            }
        } else {
            // Set to null rather than emptied, so the next screen receives a null unitList when
            // units are switched off.
            unitList = null;
        }
        // Both floor fields must be filled. The start may be at most 10, the end at most 100, and
        // TaskInfoUtils.compare must accept the pair. For example, 1 and 30 pass both limits,
        // while a start of 12 is rejected by the first check.
        content = floorStartEditText.getText().toString().trim();
        String nextContent = floorEndEditText.getText().toString().trim();
        if (!StringUtils.isEmpty(content)&&!StringUtils.isEmpty(nextContent)){
            int startFloorSize=Integer.parseInt(content);
            int endFloorSize=Integer.parseInt(nextContent);
            if(startFloorSize>10){
                ToastUtils.showToast(mContext, getString(R.string.start_floor_rule), Toast.LENGTH_SHORT);
                return false;
            }
            if(endFloorSize>100){
                ToastUtils.showToast(mContext, getString(R.string.end_floor_rule), Toast.LENGTH_SHORT);
                return false;
            }
            if(!TaskInfoUtils.compare(startFloorSize,endFloorSize)){
                ToastUtils.showToast(mContext, getString(R.string.start_end_floor_rule), Toast.LENGTH_SHORT);
                return false;
            }
        }else{
            ToastUtils.showToast(mContext, getString(R.string.makert_floor_null), Toast.LENGTH_SHORT);
            return false;
        }
        String foolrRuleStr = foolrRuleEditText.getText().toString();
        if (!StringUtils.isEmpty(foolrRuleStr)) {
            // buildTaskInfo is the local VO passed on as taskInfo. It is separate from the shared
            // TaskUtils.buildingTaskVO, and only the house rule and lift count are set on it here.
            buildTaskInfo.setHouseRule(roomType + 1);
           if(roomType == 0){
               if (StringUtils.isEmpty(startNumHouseEditText.getText().toString()) || StringUtils.isEmpty(endNumHouseEditText.getText().toString())) {
                   ToastUtils.showToast(mContext, getString(R.string.makert_room_null), Toast.LENGTH_SHORT);
                   return false;
               }
               roomStartData = Integer.parseInt(startNumHouseEditText.getText().toString());
               roomEndData = Integer.parseInt(endNumHouseEditText.getText().toString());
               // The end may not precede the start, and the span is limited: start 1 and end 20
               // give 19 and pass, end 21 gives 20 and fails, so at most 20 rooms are allowed.
               if(roomEndData-roomStartData>19 || roomEndData<roomStartData){
                   ToastUtils.showToast(mContext, getString(R.string.room_number_rule), Toast.LENGTH_SHORT);
                   return false;
               }
            }else if(roomType == 1){
               if (StringUtils.isEmpty(roomStartLetterTextView.getText().toString()) || StringUtils.isEmpty(roomEndtLetterTextView.getText().toString())) {
                   ToastUtils.showToast(mContext, getString(R.string.makert_room_null), Toast.LENGTH_SHORT);
                   return false;
               }
               // Letters are compared by char code. A to T (65 to 84) spans 19 and passes, while A
               // to U spans 20 and fails, the same twenty-room cap that applies to numbers.
               roomStartData = roomStartLetterTextView.getText().toString().charAt(0);
               roomEndData = roomEndtLetterTextView.getText().toString().charAt(0);
               if(roomEndData-roomStartData>19 || roomEndData<roomStartData){
                   ToastUtils.showToast(mContext, getString(R.string.room_number_rule), Toast.LENGTH_SHORT);
                   return false;
               }
           }
        } else {
            // Reached when no room naming rule has been chosen at all.
            ToastUtils.showToast(mContext, getString(R.string.makert_room_null), Toast.LENGTH_SHORT);
            return false;
        }
        // The lift dialog offers the none label or the numbers 1 to 30. The none label maps to 0,
        // and any other text is parsed as the count.
        content = elevatorEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            if(content.equals(getString(R.string.none))){
                buildTaskInfo.setLifts(0);
            }else{
                buildTaskInfo.setLifts(Integer.parseInt(content));
            }
        } else {
            ToastUtils.showToast(mContext, getString(R.string.makert_elevator_null), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.nextStepButton) {// 下一步
            // On valid data the form is also written into the shared VO. The launch bundle is then
            // extended and passed on, so the next screen receives the original extras as well. The
            // type key carries roomType, 0 or 1, and the room range holds either numbers or letter
            // char codes to match.
            if (checkData()) {
                saveTaskData();
                mIntent = new Intent(mContext, BuildingTaskSecondPictureActivity.class);
                bundle.putInt("type", roomType);
                bundle.putInt("roomStartData", roomStartData);
                bundle.putInt("roomEndData", roomEndData);
                bundle.putInt("floorSize", floorSize);
                bundle.putStringArrayList("unitList", unitList);
                bundle.putSerializable("taskInfo", buildTaskInfo);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        } else if (id == R.id.unit_name_rule_layout) {// 单元命名规则
            showUnitRuleDialog();
        } else if (id == R.id.room_name_rule_layout) {
            showBuildRuleDialog();
        } else if (id == R.id.modifyLayout) {
            // The unit editor opens only when checkUnitData passes. That check also refreshes the
            // startData, endData or buildingSize values that goModify sends.
            if (checkUnitData()) {
                goModify();
            }
        } else if (id == R.id.unitCheckBox) {// 是否开启单元编辑
            // Hiding the unit section keeps its inputs. checkData and saveTaskData decide by the
            // check box state alone.
            if (unitCheckBox.isChecked()) {
                unitLayout.setVisibility(View.VISIBLE);
            } else {
                unitLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.start_end_char_edittext) {
            showChooseStartEndChar();
        } else if (id == R.id.unitLetterLayout) {
            // The unit letter row opens the picker only under the alphabet rule, while the
            // placeholder text view opens it whatever the rule.
            if(unitType == 1){
              showChooseStartEndChar();
            }
        } else if (id == R.id.start_end_char_house_edittext) {
            showRoomLetterDialog();
        } else if (id == R.id.houseLetterLayout) {
             // The room letter row opens the picker only under the letter rule; the placeholder
             // opens it regardless.
             if(roomType == 1){
                showRoomLetterDialog();
             }
        } else if (id == R.id.elevator_num_layout) {
            showElevatoNumLayout();
        } else if (id == R.id.saveButton) {
            // Clears TaskUtils.IS_CHANGE, copies the form into the shared VO without running
            // checkData, and hands that VO to showSaveButtonDialog.
            TaskUtils.IS_CHANGE = false;
            saveTaskData();
            showSaveButtonDialog(TaskUtils.buildingTaskVO);
        } else if (id == R.id.adq_leftButton) {
            backBuildingTask();
        } else if (id == R.id.adq_rightButton) {
            buildingTaskVillageHome();
        }
    }

    /**
     * Builds 31 entries once. Index 0 is the none label and indexes 1 to 30 hold their own numbers
     * as text, so the chosen text converts straight back to a count in checkData and saveTaskData.
     */
    private void showElevatoNumLayout() {
        if (elevatorWheelDialog == null) {
            final String[] elevators = new String[31];
            for (int i = 0; i < elevators.length; i++) {
                if(i!=0){
                    elevators[i] = i+"";
                }else{
                    elevators[i] = getString(R.string.none);
                }
            }
            elevatorWheelDialog = new ListViewDialog(mContext, R.style.baseDialog, elevators, new ListViewDialog.DialogOnItemClickListener() {
                @Override
                public void onClick(int position) {
                    elevatorEditText.setText(elevators[position]);
                    startNumHouseEditText.clearFocus();
                    endNumHouseEditText.clearFocus();
                }
            });
            elevatorWheelDialog.setTitleText(getString(R.string.please_choose_elator_num));
        }
        elevatorWheelDialog.show();
    }

    /**
     * 进入修改单元的页面
     */
    private void goModify() {
        // standar is the raw text of the numeric start input, and it is sent even when the unit
        // rule is letters or others.
        String standar = startNumEditText.getText().toString();
        // Sends the comparison result, the current unitList (null before any list exists) and the
        // current range. Request code 1 brings back the edited list and a new snapshot in
        // onActivityResult.
        boolean isChange = TaskInfoUtils
                .isCreateUnitList(unitType, startData, endData, buildingSize, oldUnitType, oldStartData, oldEndData, oldBuildingSize);

        mIntent = new Intent(mContext, BuildingListUnitActivity.class);
        mIntent.putExtra("isChange", isChange);
        mIntent.putExtra("unitList", unitList);
        mIntent.putExtra("unitType", unitType);
        mIntent.putExtra("startData", startData);
        mIntent.putExtra("endData", endData);
        mIntent.putExtra("buildingSize", buildingSize);
        mIntent.putExtra("villageName", villageName);
        mIntent.putExtra("standar", standar);
        startActivityForResult(mIntent, 1);
    }

    /**
     * Built once with A to Z on both wheels. The listener reads the start letter from wheel key 0
     * and the end letter from key 1. The pair is not checked for order here; checkData later
     * rejects an end before the start or a span over 20.
     */
    private void showRoomLetterDialog() {
        if (roomsDialog == null) {
            final String[] chars = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
                    "V", "W", "X", "Y", "Z" };
            WheelsDialog.RightButtonListener rightButtonListener = new WheelsDialog.RightButtonListener() {

                @Override
                public void onclick(Map<Integer, Integer> newPostions, Map<Integer, Integer> oldPostions) {
                    String startChar = chars[newPostions.get(0)];
                    String endChar = chars[newPostions.get(1)];
                    roomStartLetterTextView.setText(startChar);
                    roomEndtLetterTextView.setText(endChar);
                    // An empty label makes updateHouseType take its last branch and show the
                    // chosen letters.
                    updateHouseType("");
                }
            };
            roomsDialog = new WheelsDialog(mContext, R.style.baseDialog, 2, rightButtonListener, chars, chars);
            roomsDialog.setTitleText(getString(R.string.please_choose_start_end_char));
            roomsDialog.setCurrentItems(0, 2);
        }
        roomsDialog.show();
    }

    /**
     * The unit counterpart of showRoomLetterDialog, also built once with A to Z on both wheels. It
     * switches the unit section to show the chosen pair and its total.
     */
    private void showChooseStartEndChar() {
        if (startEndDialog == null) {
            final String[] chars = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
                    "V", "W", "X", "Y", "Z" };
            WheelsDialog.RightButtonListener rightButtonListener = new WheelsDialog.RightButtonListener() {
                @Override
                public void onclick(Map<Integer, Integer> newPostions, Map<Integer, Integer> oldPostions) {
                    String startChar = chars[newPostions.get(0)];
                    String endChar = chars[newPostions.get(1)];
                    startCharTextView.setText(startChar);
                    endCharTextView.setText(endChar);
                    updateStartEndType(getString(R.string.alphabet_choose_finished));
                    // The total counts both ends and ignores order: A and C give |65 - 67| + 1 =
                    // 3, and C and A give the same.
                    charBuildingNumTextView.setText(String.format(getString(R.string.total_unit_number),
                            (Math.abs(startChar.charAt(0) - endChar.charAt(0)) + 1)));
                }
            };
            startEndDialog = new WheelsDialog(mContext, R.style.baseDialog, 2, rightButtonListener, chars, chars);
            startEndDialog.setTitleText(getString(R.string.please_choose_start_end_char));
            startEndDialog.setCurrentItems(0, 2);
        }
        startEndDialog.show();
    }

    /**
     * 单元内容的基本数据是否填完整
     */
    private boolean checkUnitData() {
        // Validates only the range fields of the current unitType, storing the parsed values in
        // startData, endData or buildingSize as it goes. When no unit rule is chosen it returns
        // false without a toast. Other failures show a toast here, and when called from checkData
        // a second toast follows.
        boolean valid = false;
        if (!buildingRuleEditText.getText().toString().equals("")) {
            String startNumber;
            String endNumber;
            switch (unitType) {
                case 0:
                    startNumber = startNumEditText.getText().toString().trim();
                    endNumber = endNumEditText.getText().toString().trim();
                    if (StringUtils.isEmpty(startNumber) || StringUtils.isEmpty(endNumber)) {
                        ToastUtils.showToast(mContext, getString(R.string.makert_unit_null), Toast.LENGTH_SHORT);
                        break;
                    }
                    startData = Integer.parseInt(startNumber);
                    endData = Integer.parseInt(endNumber);
                    if (TaskInfoUtils.compare(startData, endData)) {
                        // At most ten units. For example, start 1 and end 10 differ by 9 and pass,
                        // while end 11 fails.
                        if ((endData - startData) > 9) {
                            ToastUtils.showToast(mContext, getString(R.string.unit_num_rule), Toast.LENGTH_SHORT);
                        } else {
                            valid = true;
                        }
                    } else {
                        ToastUtils.showToast(mContext, getString(R.string.makert_unit_number_null), Toast.LENGTH_SHORT);
                    }
                    break;
                case 1:
                    startNumber = startCharTextView.getText().toString().trim();
                    endNumber = endCharTextView.getText().toString().trim();
                    if (StringUtils.isEmpty(startNumber) || StringUtils.isEmpty(endNumber)) {
                        ToastUtils.showToast(mContext, getString(R.string.makert_unit_null), Toast.LENGTH_SHORT);
                        break;
                    }
                    // Letters are stored as char codes, so the same limit applies: A to J (65 to
                    // 74) passes and A to K fails.
                    startData = startNumber.charAt(0);
                    endData = endNumber.charAt(0);
                    if (TaskInfoUtils.compare(startData, endData)) {
                        if((endData - startData) > 9){
                            ToastUtils.showToast(mContext, getString(R.string.unit_num_rule), Toast.LENGTH_SHORT);
                        }else{
                            valid = true;
                        }

                    } else {
                        ToastUtils.showToast(mContext, getString(R.string.makert_unit_letter_null), Toast.LENGTH_SHORT);
                    }
                    break;

                case 2:
                    startNumber = buildingNumsEditText.getText().toString().trim();
                    if (StringUtils.isEmpty(startNumber)) {
                        ToastUtils.showToast(mContext, getString(R.string.makert_unit_null), Toast.LENGTH_SHORT);
                        break;
                    }
                    buildingSize = Integer.parseInt(startNumber);
                    // The unit count must be 1 to 10. A value of 0 or less returns false without a
                    // toast of its own.
                    if (buildingSize > 0) {
                        if(buildingSize>10){
                            ToastUtils.showToast(mContext, getString(R.string.unit_num_rule), Toast.LENGTH_SHORT);
                        }else{
                            valid=true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the unit editor. Its list, and the rule and range that list was built from,
        // replace unitList and the old* snapshot. When no data comes back, both stay unchanged.
        // Request 10000 starts a new location attempt with its timeout.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    unitList = data.getStringArrayListExtra("list");
                    oldUnitType = data.getIntExtra("unitType", 0);
                    oldStartData = data.getIntExtra("startData", 0);
                    oldEndData = data.getIntExtra("endData", 0);
                    oldBuildingSize = data.getIntExtra("buildingSize", 0);
                }
                break;
            case 10000://定位返回
                startLocation();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {

    }
    @Override
    protected void saveTaskData() {
        String content;
        if (unitCheckBox.isChecked()) {
            if (!buildingRuleEditText.getText().toString().equals("")) {
                TaskUtils.buildingTaskVO.setUnitNameRule(unitType);
                String startNumber;
                String endNumber;
                switch (unitType) {
                    case 0:
                        startNumber = startNumEditText.getText().toString().trim();
                        endNumber = endNumEditText.getText().toString().trim();
                        if (!StringUtils.isEmpty(startNumber)) {
                            startData = Integer.parseInt(startNumber);
                            TaskUtils.buildingTaskVO.setUnitNameStart(startData);
                        }
                        if (!StringUtils.isEmpty(endNumber)) {
                            endData = Integer.parseInt(endNumber);
                            TaskUtils.buildingTaskVO.setUnitNameEnd(endData);
                        }
                        break;
                    case 1:
                        startNumber = startCharTextView.getText().toString().trim();
                        endNumber = endCharTextView.getText().toString().trim();
                        if (!StringUtils.isEmpty(startNumber)) {
                            startData = startNumber.charAt(0);
                            TaskUtils.buildingTaskVO.setUnitNameStart(startData);
                        }
                        if (!StringUtils.isEmpty(endNumber)) {
                            endData = endNumber.charAt(0);
                            TaskUtils.buildingTaskVO.setUnitNameEnd(endData);
                        }
                        break;
                    case 2:
                        startNumber = buildingNumsEditText.getText().toString().trim();
                        if (!StringUtils.isEmpty(startNumber)) {
                            buildingSize = Integer.parseInt(startNumber);
                            TaskUtils.buildingTaskVO.setUnitNumber(buildingSize);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Joins the names with commas and then drops the trailing comma, so a list of U1 and
            // U2 becomes U1,U2. The size check keeps deleteCharAt from running on an empty
            // builder.
            if (unitList != null && unitList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String s : unitList) {
                    sb.append(s).append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                TaskUtils.buildingTaskVO.setUnitList(sb.toString());
            } else {
                TaskUtils.buildingTaskVO.setUnitList(null);
            }
        } else {
            TaskUtils.buildingTaskVO.setUnitList(null);
        }
        content = floorStartEditText.getText().toString().trim();
        if (!StringUtils.isEmpty(content)) {
            TaskUtils.buildingTaskVO.setFloorStartNumber(Integer.parseInt(content));
        }
        content = floorEndEditText.getText().toString().trim();
        if (!StringUtils.isEmpty(content)) {
            TaskUtils.buildingTaskVO.setFloorEndNumber(Integer.parseInt(content));
        }
        String foolrRuleStr = foolrRuleEditText.getText().toString();
        if (!StringUtils.isEmpty(foolrRuleStr)) {
            // Stored as 1 for numbers or 2 for letters, the same mapping checkData uses for
            // houseRule.
            TaskUtils.buildingTaskVO.setRoomNameRule(roomType + 1);
            if(roomType == 0){
                content = startNumHouseEditText.getText().toString().trim();
                if (!StringUtils.isEmpty(content)) {
                    roomStartData = Integer.parseInt(content);
                    TaskUtils.buildingTaskVO.setRoomNameStart(roomStartData);
                }
                content = endNumHouseEditText.getText().toString().trim();
                if (!StringUtils.isEmpty(content)) {
                    roomEndData = Integer.parseInt(content);
                    TaskUtils.buildingTaskVO.setRoomNameEnd(roomEndData);
                }
            }else if(roomType == 1){
                // Only the start letter is tested for text before both letters are read, and both
                // are stored as char codes.
                if (!StringUtils.isEmpty(roomStartLetterTextView.getText().toString())) {
                    roomStartData = roomStartLetterTextView.getText().toString().charAt(0);
                    roomEndData = roomEndtLetterTextView.getText().toString().charAt(0);
                    TaskUtils.buildingTaskVO.setRoomNameStart(roomStartData);
                    TaskUtils.buildingTaskVO.setRoomNameEnd(roomEndData);
                }
            }
        }
        content = elevatorEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            int elevatorNumber;
            // The none label maps to 0, as in checkData, but here the count goes to
            // setElevatorSize on the shared VO.
            if(content.equals(getString(R.string.none))){
                elevatorNumber = 0;
            }else{
                elevatorNumber =Integer.parseInt(content);
            }
            TaskUtils.buildingTaskVO.setElevatorSize(elevatorNumber);
        }
    }
    /**
     * Keeps the numeric unit total in step with the start and end inputs. It is attached to both,
     * so a change in either triggers a recount.
     */
    private class InputWatchListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String startNumStr = startNumEditText.getText().toString().trim();
            String endNumStr = endNumEditText.getText().toString().trim();
            if (!StringUtils.isEmpty(endNumStr) && !StringUtils.isEmpty(startNumStr)) {
                // The total counts both ends and ignores order: 3 and 5 give |5 - 3| + 1 = 3, and
                // so do 5 and 3. The total stays hidden while either field is empty.
                int num = Integer.parseInt(endNumStr) - Integer.parseInt(startNumStr);
                numBuildingNumTextView.setText(String.format(getString(R.string.total_unit_number), (Math.abs(num) + 1)));
                numBuildingNumTextView.setVisibility(View.VISIBLE);
            } else {
                numBuildingNumTextView.setVisibility(View.GONE);
            }
        }
    }
}
