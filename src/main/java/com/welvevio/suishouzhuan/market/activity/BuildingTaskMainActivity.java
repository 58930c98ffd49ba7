/*
 * Runs the first step of a building collection task. It copies the village, building, deadline and
 * ids from the launching intent into the shared MarketClock.currentTask, and lets the user pick
 * unit, room and elevator rules through list and wheel dialogs. Each dialog pick writes the index
 * into unitType or houseType and switches which range inputs are visible. On next step, checkInput
 * validates the entries and fills buildingInfo, then saveTaskInfo copies them into currentTask,
 * and the ranges and unit names go on to BuildingTaskSecondPictureActivity. Location starts on
 * create, and the App listener stores coordinates or an error in currentTask; a failure opens a
 * retry dialog.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.utils.ImageLoaderHelper;
import com.welvevio.libs.utils.NetworkUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.ListViewDialog;
import com.welvevio.suishouzhuan.App;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseTaskActivity;
import com.welvevio.suishouzhuan.market.data.MarketClock;
import com.welvevio.suishouzhuan.utils.HouseUtils;
import com.welvevio.suishouzhuan.widget.NoTouchEditText;
import com.welvevio.suishouzhuan.widget.WheelDialog;
import com.welvevio.suishouzhuan.widget.flowview.FlowView;
import com.welvevio.vega.model.task.BuildingVO;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 楼栋采集主界面 (cellhome)
 */
public class BuildingTaskMainActivity extends BaseTaskActivity {

	/** 楼栋名 */
	private String buildingName;
	/** 小区名 **/
	private String villageName;
	/** 截止期限 */
	private String deadline;
	/** 剩余时间 */
	private TextView remainTextView;
	/**
	 * Runs checkInput and, only when it passes, saves the inputs and opens the picture step.
	 */
	private Button nextStepButton;
	/** 是否有单元 */
	private CheckBox unitCheckBox;
	/** 室号命名规则 */
	TextView floorRuleTextView;
	/** 电梯梯口数目 */
	TextView elevatorTextView;
	/** 自定义单元数目 */
	private EditText buildingNumsEditText;
	/** 改变命名规则 */
	private RelativeLayout modifyLayout;
	/** 命名规则布局:单元 */
	private RelativeLayout unitNameRuleLayout;
	/** 命名规则布局:室号 */
	private RelativeLayout roomNameRuleLayout;
	/** 命名规则布局:电梯梯口 */
	private RelativeLayout elevatorNumLayout;
	/** 单元命名规则 */
	NoTouchEditText buildingRuleEditText;
	/** 楼层范围，开始 */
	private EditText floorStartEditText;
	/** 楼层范围，结束 */
	private EditText floorEndEditText;
	/**
	 * The label text changes with the unit rule and describes the range that follows.
	 */
	private TextView startEndTypeTextView;
	/**
	 * The number row holds start and end unit numbers; the letter row shows the chosen letters,
	 * while startEndCharEditText is the prompt shown before any letter is picked.
	 */
	private View startEndNumLayout, startEndCharLayout;
	private EditText startNumEditText, endNumEditText;
	private TextView startEndCharEditText;
	/** 单元信息布局 */
	private LinearLayout unitLayout;
	/**
	 * Start and end unit letters set by the letter wheel; checkUnitInput and saveTaskInfo read
	 * only their first character.
	 */
	TextView startCharTextView, endCharTextView;
	/** 有字母单元 自定义数目 */
	TextView charBuildingNumTextView;
	/** 有数字单元 自定义数目 */
	private TextView numBuildingNumTextView;
	/**
	 * A tap opens the unit letter wheel only while unitType is 1.
	 */
	private RelativeLayout unitLetterLayout;

	/**
	 * Row with the room number range, shown when the room rule is numbers.
	 */
	private LinearLayout startEndNumHouseLayout;
	EditText startNumHouseEditText, endNumHouseEditText;
	private TextView startEndCharHouseEditText;
	/** 开始结束 字母室号布局 */
	private LinearLayout roomLetterLayout;
	/**
	 * Chosen start and end room letters; while the start letter is empty, updateRoomViews shows
	 * the prompt instead of this row.
	 */
	TextView roomStartLetterTextView, roomEndLetterTextView;
	private TextView houseTypeNameTextView;
	/**
	 * A tap opens the room letter wheel only while houseType is 1.
	 */
	private RelativeLayout houseLetterLayout;

	/**
	 * clearTaskState hides this button; a click writes the inputs to currentTask and calls
	 * saveTask, skipping the checks in checkInput.
	 */
	private Button saveButton;

	/**
	 * checkInput fills this with the room rule and lift count, and it is passed on as taskInfo.
	 */
	private BuildingVO buildingInfo = new BuildingVO();
	/**
	 * Index of the entry picked in the unit rule dialog, so it follows that dialog's entry order.
	 */
	int unitType = 0;// 0:数字,1:字母,2:自定义
	/**
	 * The resultUnit* fields hold the rule the unit list screen last returned; comparing them with
	 * the current rule decides whether unitList is rebuilt.
	 */
	private int resultUnitType = 0;
	/**
	 * Room rule index; it is stored as houseType + 1, so numbers become rule 1 and letters rule 2.
	 */
	int houseType = 0;// 0:数字,1:字母
	/**
	 * For the letter rule, unitStart and unitEnd hold character codes, e.g. 'A' is 65.
	 */
	private int unitStart = 0;
	private int resultUnitStart = 0;
	private int unitEnd = 0;
	private int resultUnitEnd = 0;
	/**
	 * Read only when unitType is 2; checkUnitInput accepts 1 to 10.
	 */
	private int buildingSize = 0;// 有单元时，自定义数目的总数
	private int resultBuildingSize = 0;
	/** 房号标签：开始 */
	private int roomStart = 0;
	/** 房号标签：结束 */
	private int roomEnd = 0;
	/** 楼层数据中，最大的楼层 */
	private int floorSize = 0;

	/**
	 * Cast application used to start location and to receive its results.
	 */
	private App app;
	/**
	 * Set to this in onCreate and used as the context for dialogs, toasts and intents.
	 */
	Context context11;
	private Intent intent;
	/**
	 * Extras read on create; the same bundle gets extra keys on next step and is forwarded.
	 */
	private Bundle bundle;
	/** 字母单元对话框 **/
	private WheelDialog unitLetterDialog;
	/** 字母室号对话框 **/
	private WheelDialog houseLetterDialog;
	/**
	 * Unit names for the next screens. HouseUtils.buildUnitList builds it, or it is replaced by
	 * the list the unit list screen returns; it is null when units are turned off.
	 */
	private ArrayList<String> unitList = new ArrayList<String>();

	/** 单元规则对话框 **/
	private ListViewDialog unitNameRuleDialog;
	/** 室号规则对话框 **/
	private ListViewDialog roomNameRuleDialog;
	/** 电梯梯口数目对话框 **/
	private ListViewDialog elevatorNumDialog;
	/** 步骤指引 */
	private FlowView flowView;
	/**
	 * One watcher on both unit number fields, so the total refreshes when either field changes.
	 */
	private UnitCountWatcher unitCountWatcher = new UnitCountWatcher();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews looks up its views.
		setContentView(R.layout.market_building_task_main_activity);
		app = (App) getApplication();

		// 开始定位
		app.startLocation();

		context11 = this;
		// readIntentExtras must run before clearTaskState, which reads buildingName and deadline.
		// bindViews must run before bindListeners and clearTaskState, which use the views it
		// assigns.
		readIntentExtras();
		bindViews();
		bindListeners();
		// When GPS is off, the user is asked to open location settings; onRestart retries location
		// after they return.
		if (!NetworkUtils.isGpsEnabled(context11)) {
			showGpsDialog(context11);
		}

		// 初始化标题和截止时间
		clearTaskState();

	}

	/**
	 * Hides the save button and shows the building name as the title. The deadline comes from the
	 * extras, or from currentTask when the extra is empty.
	 */
	private void clearTaskState() {

		saveButton.setVisibility(View.GONE);
		setTaskTitle(buildingName);
		if (!StringUtils.isEmpty(deadline)) {
			remainTextView.setText(getString(R.string.market_task_dealine_time, deadline));
		} else {
			remainTextView.setText(getString(R.string.market_task_dealine_time,
					MarketClock.currentTask.getDeadline()));
		}

	}

	/**
	 * Built on the first failure and reused afterwards; it can't be cancelled, so the user must
	 * either retry or leave.
	 */
	BaseDialog locationFailDialog;

	// 定位失败提示框
	private void showLocationFailDialog(Context context) {
		if (locationFailDialog == null) {
			locationFailDialog = new BaseDialog(context,
					R.style.baseDialog);
			locationFailDialog.setCancelable(false);
			locationFailDialog.setTitleText(getString(R.string.location_fail_title));
			locationFailDialog.setMessage(getString(R.string.location_fail_hint));
			// The left button asks for location again; the right button closes this screen.
			locationFailDialog.setLeftButton(getString(R.string.re_locate),
					new com.welvevio.libs.widget.dialog.BaseDialog.OnButtonClickListener() {
						@Override
						public void onClick(BaseDialog dialog) {
							// 重新定位
							requestLocation();

						}
					});
			locationFailDialog.setRightButton(getString(R.string.back),
					new com.welvevio.libs.widget.dialog.BaseDialog.OnButtonClickListener() {
						@Override
						public void onClick(BaseDialog dialog) {
							// 返回
							finish();

						}
					});

		}
		locationFailDialog.show();
	}

	/**
	 * Set when the user is sent to location settings, so that onRestart retries location once.
	 */
	boolean gpsSettingPending = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		if (gpsSettingPending) {
			// Cleared before the retry so later restarts don't request location again.
			gpsSettingPending = false;
			requestLocation();
		}
	}

	/**
	 * Cancel only dismisses the dialog. The settings button opens system location settings, then
	 * sets gpsSettingPending so the retry happens on return.
	 */
	public void showGpsDialog(Context context) {

		BaseDialog dialog = new BaseDialog(context,
				R.style.baseDialog);
		dialog.setTitleText(getString(R.string.gps_no_open_title));
		dialog.setMessage(getString(R.string.gps_no_open_hint));

		dialog.setLeftButton(getString(R.string.cancel), new BaseDialog.OnButtonClickListener() {
			@Override
			public void onClick(BaseDialog baseDialog) {
				// 关闭提示框
				baseDialog.dismiss();
			}
		});

		dialog.setRightButton(getString(R.string.setting_gps), new BaseDialog.OnButtonClickListener() {
			@Override
			public void onClick(BaseDialog baseDialog) {

				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				baseDialog.dismiss();

				gpsSettingPending = true;

			}
		});
		dialog.show();
	}

	ImageLoaderHelper locationHelper;

	/**
	 * Restarts location through locationHelper, created on first use, and through the App. It then
	 * posts a message to handler after 3000 ms.
	 */
	final void requestLocation() {

		if (locationHelper == null) {
			locationHelper = ImageLoaderHelper.getInstance(this);
		}
		locationHelper.start();

		// 重新开始定位
		((App) getApplication()).startLocation();

		handler.sendMessageDelayed(handler.obtainMessage(), 3000);

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

		}
	};

	/**
	 * Copies the extras into fields and into the shared currentTask, marking it as task type 2,
	 * status 0 and next step enabled. Lifts start at MarketClock.defaultLifts until the user picks
	 * a count; villageId and taskId default to 0 when absent.
	 */
	private void readIntentExtras() {
		bundle = getIntent().getExtras();
		villageName = bundle.getString("villageName");
		buildingName = bundle.getString("buildingName");
		deadline = bundle.getString("deadline");
		buildingId = bundle.getInt("buildingId");
		MarketClock.currentTask.setVillageId(bundle.getInt("villageId", 0));
		MarketClock.currentTask.setTaskId(bundle.getInt("taskId", 0));
		MarketClock.currentTask.setBuildingId(buildingId);
		MarketClock.currentTask.setVillageName(villageName);
		MarketClock.currentTask.setBuildingName(buildingName);
		MarketClock.currentTask.setTaskType(2);
		MarketClock.currentTask.setUserId(UserSession.getUserId());
		MarketClock.currentTask.setNextStepEnabled(1);// 楼栋默认可以进行下一步
		MarketClock.currentTask.setStatus(0);// 采集中
		MarketClock.currentTask.setLifts(MarketClock.defaultLifts);

	}

	/**
	 * Read with getInt, so it is 0 when the extra is missing.
	 */
	private int buildingId;

	/**
	 * 初始化页面元素
	 */
	private void bindViews() {
		// Back drawable on the left; the right title button shows the building name label and its
		// area is made visible.
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		getTitleBar().getRightButton().setText(R.string.cellhome_name);
		getTitleBar().getRightLayout().setVisibility(View.VISIBLE);

		nextStepButton = (Button) findViewById(R.id.nextStepButton);

		unitLayout = (LinearLayout) findViewById(R.id.unitLayout);

		unitCheckBox = (CheckBox) findViewById(R.id.unitCheckBox);
		unitNameRuleLayout = (RelativeLayout) findViewById(R.id.unit_name_rule_layout);
		roomNameRuleLayout = (RelativeLayout) findViewById(R.id.room_name_rule_layout);
		elevatorNumLayout = (RelativeLayout) findViewById(R.id.elevator_num_layout);

		elevatorTextView = (TextView) findViewById(R.id.elevatorEditText);
		buildingRuleEditText = (NoTouchEditText) findViewById(R.id.buildingRuleEditText);
		floorStartEditText = (EditText) findViewById(R.id.floorStartEditText);
		floorEndEditText = (EditText) findViewById(R.id.floorEndEditText);

		modifyLayout = (RelativeLayout) findViewById(R.id.modifyLayout);

		floorRuleTextView = (TextView) findViewById(R.id.foolrRuleEditText);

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

		startEndNumHouseLayout = (LinearLayout) findViewById(R.id.start_end_num_house_layout);
		startNumHouseEditText = (EditText) findViewById(R.id.start_num_house_edittext);
		endNumHouseEditText = (EditText) findViewById(R.id.end_num_house_edittext);
		startEndCharHouseEditText = (TextView) findViewById(R.id.start_end_char_house_edittext);
		roomLetterLayout = (LinearLayout) findViewById(R.id.roomLetterLayout);
		roomStartLetterTextView = (TextView) findViewById(R.id.roomStartLetterTextView);
		roomEndLetterTextView = (TextView) findViewById(R.id.roomEndtLetterTextView);

		numBuildingNumTextView = (TextView) findViewById(R.id.numBuildingNumTextView);
		charBuildingNumTextView = (TextView) findViewById(R.id.charBuildingNumTextView);

		houseLetterLayout = (RelativeLayout) findViewById(R.id.houseLetterLayout);
		unitLetterLayout = (RelativeLayout) findViewById(R.id.unitLetterLayout);

		// Step indicator that shows taskSteps with step 1 as the current step.
		flowView = (FlowView) findViewById(R.id.flowGridView);
		flowView.setStepNames(taskSteps);
		flowView.setStepNumber(1);
		flowView.refresh();

		remainTextView = (TextView) findViewById(R.id.remainTextView);
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		// Every listener here is this activity, and onClick dispatches on the view id.
		nextStepButton.setOnClickListener(this);

		unitNameRuleLayout.setOnClickListener(this);
		roomNameRuleLayout.setOnClickListener(this);
		elevatorNumLayout.setOnClickListener(this);

		modifyLayout.setOnClickListener(this);
		unitCheckBox.setOnClickListener(this);

		startEndCharEditText.setOnClickListener(this);
		startEndCharHouseEditText.setOnClickListener(this);

		houseLetterLayout.setOnClickListener(this);
		unitLetterLayout.setOnClickListener(this);

		startNumEditText.addTextChangedListener(unitCountWatcher);
		endNumEditText.addTextChangedListener(unitCountWatcher);
		saveButton.setOnClickListener(this);

		// Sets the App location listener; results go into currentTask, which is later passed to
		// saveTask.
		app.setLocationListener(new App.LocationListener() {

			@Override
			public void onSuccess(double lat, double lon) {
				// On success the error text is set to a single space instead of being left as
				// before.
				String errorMsg = " ";
				MarketClock.currentTask.setLatitude(lat);
				MarketClock.currentTask.setLongitude(lon);
				MarketClock.currentTask.setLocationError(errorMsg);
			}

			// 定位失败
			@Override
			public void onFail(String errorMsg) {
				// On failure the coordinates are set to 0, the error is stored and the retry
				// dialog opens.
				MarketClock.currentTask.setLatitude(0);
				MarketClock.currentTask.setLongitude(0);
				MarketClock.currentTask.setLocationError(errorMsg);
				showLocationFailDialog(context11);

			}
		});
		getTitleBar().getLeftButton().setOnClickListener(this);
		getTitleBar().getRightButton().setOnClickListener(this);
	}

	/**
	 * 设置单元相关视图：取值范围以及自定义编号
	 * 
	 * @param unitTypeName
	 *            单元类型
	 */
	private void updateUnitViews(String unitTypeName) {

		if (getString(R.string.numbers).equals(unitTypeName)) {
			startEndTypeTextView.setText(getString(R.string.start_end_num));
			startEndNumLayout.setVisibility(View.VISIBLE);
			buildingNumsEditText.setVisibility(View.GONE);
			startEndCharEditText.setVisibility(View.GONE);
			startEndCharLayout.setVisibility(View.GONE);

		} else if (getString(R.string.alphabet).equals(unitTypeName)) {
			startEndTypeTextView.setText(getString(R.string.start_end_char));

			if (StringUtils.isEmpty(startCharTextView.getText())) {
				startEndCharEditText.setVisibility(View.VISIBLE);
				startEndCharLayout.setVisibility(View.GONE);
			} else {
				startEndCharEditText.setVisibility(View.GONE);
				startEndCharLayout.setVisibility(View.VISIBLE);
			}

			startEndNumLayout.setVisibility(View.GONE);
			buildingNumsEditText.setVisibility(View.GONE);

		} else if (getString(R.string.others).equals(unitTypeName)) {
			// 自定义隐藏
			startEndTypeTextView.setText(getString(R.string.unit_num));
			startEndNumLayout.setVisibility(View.GONE);
			buildingNumsEditText.setVisibility(View.VISIBLE);
			startEndCharEditText.setVisibility(View.GONE);
			startEndCharLayout.setVisibility(View.GONE);

		} else if (getString(R.string.alphabet_choose_finished).equals(unitTypeName)) {
			// 字母选择完成隐藏
			startEndTypeTextView.setText(getString(R.string.start_end_char));
			startEndNumLayout.setVisibility(View.GONE);
			buildingNumsEditText.setVisibility(View.GONE);
			startEndCharEditText.setVisibility(View.GONE);
			startEndCharLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 设置室号相关视图：取值范围
	 * 
	 * @param houseTypeName
	 *            室号类型
	 */
	private void updateRoomViews(String houseTypeName) {

		if (getString(R.string.numbers).equals(houseTypeName)) {
			houseTypeNameTextView.setText(getString(R.string.start_end_num));
			startEndCharHouseEditText.setVisibility(View.GONE);
			startEndNumHouseLayout.setVisibility(View.VISIBLE);

			roomLetterLayout.setVisibility(View.GONE);
			startEndCharHouseEditText.setVisibility(View.GONE);

		} else if (getString(R.string.alphabet).equals(houseTypeName)) {
			houseTypeNameTextView.setText(getString(R.string.start_end_char));

			if (!StringUtils.isEmpty(roomStartLetterTextView.getText().toString())) {
				startEndCharHouseEditText.setVisibility(View.GONE);
				roomLetterLayout.setVisibility(View.VISIBLE);
			} else {
				startEndCharHouseEditText.setVisibility(View.VISIBLE);
				roomLetterLayout.setVisibility(View.GONE);
			}

			startEndNumHouseLayout.setVisibility(View.GONE);
		} else {
			startEndCharHouseEditText.setVisibility(View.GONE);
			startEndNumHouseLayout.setVisibility(View.GONE);
			roomLetterLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 单元命名规则对话框
	 */
	private void showUnitNameRuleDialog() {
		// Built once. The tapped position becomes unitType, so the entries must stay in this
		// order: 0 numbers, 1 alphabet, 2 others.
		if (unitNameRuleDialog == null) {
			final String[] ruleNames = { getString(R.string.numbers),
					getString(R.string.alphabet),
					getString(R.string.others) };
			unitNameRuleDialog = new ListViewDialog(context11, R.style.baseDialog, ruleNames,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							unitType = position;
							buildingRuleEditText.setText(ruleNames[position]);
							updateUnitViews(ruleNames[position]);
							unitNameRuleDialog.dismiss();
						}
					});
			unitNameRuleDialog.setTitleText(getString(R.string.please_choose_room_name_rule));
		}
		unitNameRuleDialog.show();
	}

	/**
	 * 室号命名规则对话框
	 */
	private void showRoomNameRuleDialog() {
		// The tapped position becomes houseType: 0 numbers, 1 alphabet.
		if (roomNameRuleDialog == null) {
			final String[] ruleNames = { getString(R.string.numbers),
					getString(R.string.alphabet) };
			roomNameRuleDialog = new ListViewDialog(context11, R.style.baseDialog, ruleNames,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							houseType = position;
							floorRuleTextView.setText(ruleNames[position]);
							updateRoomViews(ruleNames[position]);
							roomNameRuleDialog.dismiss();
						}
					});
			roomNameRuleDialog.setTitleText(getString(R.string.please_choose_room_name_rule));
		}
		roomNameRuleDialog.show();
	}

	/**
	 * 校验输入，并保存到楼栋信息中
	 */
	private boolean checkInput() {
		if (unitCheckBox.isChecked()) {
			if (!checkUnitInput()) {
				ToastUtils.show(context11, getString(R.string.please_input_unit_info), 0);
				return false;
			}
			// An empty list is built from the current rule. If HouseUtils.isSameUnitRule then
			// returns false for the current values against the resultUnit* values, the list is
			// built again, replacing the names returned by the unit list screen.
			if (unitList == null || unitList.size() == 0) {
				unitList = HouseUtils.buildUnitList(unitType, unitStart, unitEnd, buildingSize,
						getString(R.string.makert_building_unit),
						getString(R.string.makert_building_unnamed_unit));
			}
			// 单元规则已改变时重新生成单元列表
			if (!HouseUtils.isSameUnitRule(unitType, unitStart, unitEnd, buildingSize, resultUnitType,
					resultUnitStart, resultUnitEnd, resultBuildingSize)) {
				unitList = HouseUtils.buildUnitList(unitType, unitStart, unitEnd, buildingSize,
						getString(R.string.makert_building_unit),
						getString(R.string.makert_building_unnamed_unit));
			}
		} else {
			// Units are off, so the next step receives a null list.
			unitList = null;
		}
		String floorStart = floorStartEditText.getText().toString().trim();
		String floorEnd = floorEndEditText.getText().toString().trim();
		boolean result;
		if (!StringUtils.isEmpty(floorStart) && !StringUtils.isEmpty(floorEnd)) {
			int start = Integer.parseInt(floorStart);
			int end = Integer.parseInt(floorEnd);
			// The start floor may be at most 10 and the end floor at most 100, and
			// HouseUtils.isValidRange must accept the pair.
			if (start > 10) {
				ToastUtils.show(context11, getString(R.string.start_floor_rule), 0);
				result = false;
			} else if (end > 100) {
				ToastUtils.show(context11, getString(R.string.end_floor_rule), 0);
				result = false;
			} else if (!HouseUtils.isValidRange(start, end)) {
				ToastUtils.show(context11, getString(R.string.start_end_floor_rule), 0);
				result = false;
			} else if (!StringUtils.isEmpty(floorRuleTextView.getText().toString())) {
				// The larger of the two floors becomes floorSize, e.g. floors 1 to 18 give 18.
				floorSize = Math.max(start, end);
				buildingInfo.setHouseRule(houseType + 1);
				if (houseType == 0) {
					if (StringUtils.isEmpty(startNumHouseEditText.getText().toString())
							|| StringUtils.isEmpty(endNumHouseEditText.getText().toString())) {
						ToastUtils.show(context11, getString(R.string.makert_room_null), 0);
						return false;
					}
					roomStart = Integer.parseInt(startNumHouseEditText.getText().toString());
					roomEnd = Integer.parseInt(endNumHouseEditText.getText().toString());
					// At most 20 rooms: 101 to 120 differ by 19 and pass, while 101 to 121 differ
					// by 20 and fail.
					if (roomEnd - roomStart > 19) {
						ToastUtils.show(context11, getString(R.string.room_number_rule), 0);
						return false;
					}
				} else if (houseType == 1) {
					if (StringUtils.isEmpty(roomStartLetterTextView.getText().toString())
							|| StringUtils.isEmpty(roomEndLetterTextView.getText().toString())) {
						ToastUtils.show(context11, getString(R.string.makert_room_null), 0);
						return false;
					}
					// Letter rooms compare character codes: A (65) to T (84) differ by 19 and
					// pass, while A to U fail.
					roomStart = roomStartLetterTextView.getText().toString().charAt(0);
					roomEnd = roomEndLetterTextView.getText().toString().charAt(0);
					if (roomEnd - roomStart > 19) {
						ToastUtils.show(context11, getString(R.string.room_number_rule), 0);
						return false;
					}
				}
				String lifts = elevatorTextView.getText().toString().trim();
				if (!TextUtils.isEmpty(lifts)) {
					// The none entry from the elevator dialog means 0 lifts; any other entry is
					// the count written in digits.
					if (lifts.equals(getString(R.string.none))) {
						buildingInfo.setLifts(0);
					} else {
						buildingInfo.setLifts(Integer.parseInt(lifts));
					}
					result = true;
				} else {
					ToastUtils.show(context11, getString(R.string.makert_elevator_null), 0);
					result = false;
				}
			} else {
				ToastUtils.show(context11, getString(R.string.makert_room_null), 0);
				result = false;
			}
		} else {
			ToastUtils.show(context11, getString(R.string.makert_floor_null), 0);
			result = false;
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		// The incoming extras bundle gets the room rule, range, floorSize, unitList and
		// buildingInfo, so the next screen also receives villageName, buildingName and the other
		// incoming keys.
		if (id == R.id.nextStepButton) {
			if (checkInput()) {
				saveTaskInfo();
				intent = new Intent(context11, BuildingTaskSecondPictureActivity.class);
				bundle.putInt("type", houseType);
				bundle.putInt("roomStartData", roomStart);
				bundle.putInt("roomEndData", roomEnd);
				bundle.putInt("floorSize", floorSize);
				bundle.putStringArrayList("unitList", unitList);
				bundle.putSerializable("taskInfo", buildingInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (id == R.id.unit_name_rule_layout) {
			showUnitNameRuleDialog();
		} else if (id == R.id.room_name_rule_layout) {
			showRoomNameRuleDialog();
		} else if (id == R.id.modifyLayout) {
			// checkUnitInput must pass first, because it fills unitStart, unitEnd and
			// buildingSize, which the unit list screen receives.
			if (checkUnitInput()) {
				openUnitListActivity();
			}
		} else if (id == R.id.unitCheckBox) {
			// The unit section is visible only while units are on; checkInput and saveTaskInfo
			// also skip units when the box is unchecked.
			if (unitCheckBox.isChecked()) {
				unitLayout.setVisibility(View.VISIBLE);
			} else {
				unitLayout.setVisibility(View.GONE);
			}
		} else if (id == R.id.start_end_char_edittext) {
			showUnitLetterDialog();
		} else if (id == R.id.unitLetterLayout) {
			if (unitType == 1) {
				showUnitLetterDialog();
			}
		} else if (id == R.id.start_end_char_house_edittext) {
			showHouseLetterDialog();
		} else if (id == R.id.houseLetterLayout) {
			if (houseType == 1) {
				showHouseLetterDialog();
			}
		} else if (id == R.id.elevator_num_layout) {
			showElevatorNumDialog();
		} else if (id == R.id.saveButton) {
			// Clears isSubmit, copies whatever was entered into currentTask and passes it to
			// saveTask.
			MarketClock.isSubmit = false;
			saveTaskInfo();
			saveTask(MarketClock.currentTask);
		} else if (id == R.id.adq_leftButton) {
			onTitleLeftClick();
		} else if (id == R.id.adq_rightButton) {
			onTitleRightClick();
		}
	}

	/**
	 * 电梯梯口数目对话框
	 */
	private void showElevatorNumDialog() {
		if (elevatorNumDialog == null) {
			// 31 entries: index 0 is the none label and 1 to 30 are their own digits, so the
			// chosen text parses back to the lift count.
			final String[] counts = new String[31];
			for (int index = 0; index < counts.length; index++) {
				if (index != 0) {
					counts[index] = "" + index;
				} else {
					counts[index] = getString(R.string.none);
				}
			}
			elevatorNumDialog = new ListViewDialog(context11, R.style.baseDialog, counts,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							elevatorTextView.setText(counts[position]);
							elevatorNumDialog.dismiss();
						}
					});
			elevatorNumDialog.setTitleText(getString(R.string.please_choose_elator_num));
		}
		elevatorNumDialog.show();
	}

	/**
	 * 打开单元列表界面修改单元名称
	 */
	private void openUnitListActivity() {
		String standard = startNumEditText.getText().toString();
		boolean sameRule = HouseUtils.isSameUnitRule(unitType, unitStart, unitEnd, buildingSize, resultUnitType,
				resultUnitStart, resultUnitEnd, resultBuildingSize);
		intent = new Intent(context11, BuildingListUnitActivity.class);
		intent.putExtra("isChange", sameRule);
		intent.putExtra("unitList", unitList);
		intent.putExtra("unitType", unitType);
		intent.putExtra("startData", unitStart);
		intent.putExtra("endData", unitEnd);
		intent.putExtra("buildingSize", buildingSize);
		intent.putExtra("villageName", villageName);
		intent.putExtra("standar", standard);
		startActivityForResult(intent, 1);
	}

	/**
	 * 字母室号对话框
	 */
	private void showHouseLetterDialog() {
		// Two 26-letter wheels for the start and end letters, preset to A and C. After a pick,
		// updateRoomViews finds a start letter and shows the letters row.
		if (houseLetterDialog == null) {
			final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
					"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
			WheelDialog.OnSelectListener listener = new WheelDialog.OnSelectListener() {
				@Override
				public void onSelect(int[] positions) {
					roomStartLetterTextView.setText(letters[positions[0]]);
					roomEndLetterTextView.setText(letters[positions[1]]);
					updateRoomViews(getString(R.string.alphabet));
				}
			};
			houseLetterDialog = new WheelDialog(context11, R.style.baseDialog, 2, listener, letters, letters);
			houseLetterDialog.setTitleText(getString(R.string.please_choose_start_end_char));
			houseLetterDialog.setSelectedIndexes(new int[] { 0, 2 });
		}
		houseLetterDialog.show();
	}

	/**
	 * 字母单元对话框
	 */
	private void showUnitLetterDialog() {
		// The same wheel for units; the finished label makes updateUnitViews show the chosen
		// letters.
		if (unitLetterDialog == null) {
			final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
					"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
			WheelDialog.OnSelectListener listener = new WheelDialog.OnSelectListener() {
				@Override
				public void onSelect(int[] positions) {
					startCharTextView.setText(letters[positions[0]]);
					endCharTextView.setText(letters[positions[1]]);
					updateUnitViews(getString(R.string.alphabet_choose_finished));
				}
			};
			unitLetterDialog = new WheelDialog(context11, R.style.baseDialog, 2, listener, letters, letters);
			unitLetterDialog.setTitleText(getString(R.string.please_choose_start_end_char));
			unitLetterDialog.setSelectedIndexes(new int[] { 0, 2 });
		}
		unitLetterDialog.show();
	}

	/**
	 * 校验单元输入
	 */
	private boolean checkUnitInput() {
		boolean result = false;
		// With no rule picked it returns false without a toast; checkInput then shows the general
		// unit toast.
		if (!buildingRuleEditText.getText().toString().equals("")) {
			switch (unitType) {
			case 0: {
				String start = startNumEditText.getText().toString().trim();
				String end = endNumEditText.getText().toString().trim();
				if (!StringUtils.isEmpty(start) && !StringUtils.isEmpty(end)) {
					unitStart = Integer.parseInt(start);
					unitEnd = Integer.parseInt(end);
					if (HouseUtils.isValidRange(unitStart, unitEnd)) {
						if (unitEnd - unitStart > 9) {
							ToastUtils.show(context11, getString(R.string.unit_num_rule), 0);
							break;
						}
						result = true;
						break;
					}
					ToastUtils.show(context11, getString(R.string.makert_unit_number_null), 0);
					break;
				}
				ToastUtils.show(context11, getString(R.string.makert_unit_null), 0);
				break;
			}
			case 1: {
				String start = startCharTextView.getText().toString().trim();
				String end = endCharTextView.getText().toString().trim();
				if (!StringUtils.isEmpty(start) && !StringUtils.isEmpty(end)) {
					unitStart = start.charAt(0);
					unitEnd = end.charAt(0);
					if (HouseUtils.isValidRange(unitStart, unitEnd)) {
						if (unitEnd - unitStart > 9) {
							ToastUtils.show(context11, getString(R.string.unit_num_rule), 0);
							break;
						}
						result = true;
						break;
					}
					ToastUtils.show(context11, getString(R.string.makert_unit_letter_null), 0);
					break;
				}
				ToastUtils.show(context11, getString(R.string.makert_unit_null), 0);
				break;
			}
			case 2: {
				String count = buildingNumsEditText.getText().toString().trim();
				if (!StringUtils.isEmpty(count)) {
					buildingSize = Integer.parseInt(count);
					// A count of 0 or less also returns false without a toast of its own.
					if (buildingSize > 0) {
						if (buildingSize > 10) {
							ToastUtils.show(context11, getString(R.string.unit_num_rule), 0);
							break;
						}
						result = true;
					}
					break;
				}
				ToastUtils.show(context11, getString(R.string.makert_unit_null), 0);
				break;
			}
			default:
				break;
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the unit list screen. Its names and rule replace unitList and the
		// resultUnit* fields, so checkInput keeps those names while the rule is unchanged. Null
		// data leaves everything as it was.
		switch (requestCode) {
		case 1:
			if (data != null) {
				unitList = data.getStringArrayListExtra("list");
				resultUnitType = data.getIntExtra("unitType", 0);
				resultUnitStart = data.getIntExtra("startData", 0);
				resultUnitEnd = data.getIntExtra("endData", 0);
				resultBuildingSize = data.getIntExtra("buildingSize", 0);
			}
			break;
		case 10000:
			// Request 10000 requests location again.
			requestLocation();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 将界面输入写入当前任务
	 */
	@Override
	protected void saveTaskInfo() {
		if (unitCheckBox.isChecked()) {
			if (!buildingRuleEditText.getText().toString().equals("")) {
				// The unit type is stored only when a unit rule has been picked.
				MarketClock.currentTask.setUnitType(unitType);
				switch (unitType) {
				case 0: {
					String start = startNumEditText.getText().toString().trim();
					String end = endNumEditText.getText().toString().trim();
					if (!StringUtils.isEmpty(start)) {
						unitStart = Integer.parseInt(start);
						MarketClock.currentTask.setUnitStart(unitStart);
					}
					if (!StringUtils.isEmpty(end)) {
						unitEnd = Integer.parseInt(end);
						MarketClock.currentTask.setUnitEnd(unitEnd);
					}
					break;
				}
				case 1: {
					String start = startCharTextView.getText().toString().trim();
					String end = endCharTextView.getText().toString().trim();
					if (!StringUtils.isEmpty(start)) {
						unitStart = start.charAt(0);
						MarketClock.currentTask.setUnitStart(unitStart);
					}
					if (!StringUtils.isEmpty(end)) {
						unitEnd = end.charAt(0);
						MarketClock.currentTask.setUnitEnd(unitEnd);
					}
					break;
				}
				case 2: {
					String count = buildingNumsEditText.getText().toString().trim();
					if (!StringUtils.isEmpty(count)) {
						buildingSize = Integer.parseInt(count);
						MarketClock.currentTask.setUnitCount(buildingSize);
					}
					break;
				}
				default:
					break;
				}
			}
			// Names are joined with commas and the trailing comma is removed, e.g. U1 and U2
			// become U1,U2.
			if (unitList != null && unitList.size() > 0) {
				StringBuilder builder = new StringBuilder();
				for (String unitName : unitList) {
					builder.append(unitName).append(",");
				}
				builder.deleteCharAt(builder.length() - 1);
				MarketClock.currentTask.setUnitNames(builder.toString());
			} else {
				MarketClock.currentTask.setUnitNames(null);
			}
		} else {
			// Units are off, so the stored names are cleared.
			MarketClock.currentTask.setUnitNames(null);
		}
		String floorStart = floorStartEditText.getText().toString().trim();
		if (!StringUtils.isEmpty(floorStart)) {
			MarketClock.currentTask.setFloorStart(Integer.parseInt(floorStart));
		}
		String floorEnd = floorEndEditText.getText().toString().trim();
		if (!StringUtils.isEmpty(floorEnd)) {
			MarketClock.currentTask.setFloorEnd(Integer.parseInt(floorEnd));
		}
		if (!StringUtils.isEmpty(floorRuleTextView.getText().toString())) {
			// Room rule stored as 1 for numbers and 2 for letters.
			MarketClock.currentTask.setHouseRule(houseType + 1);
			if (houseType == 0) {
				String roomStartText = startNumHouseEditText.getText().toString().trim();
				if (!StringUtils.isEmpty(roomStartText)) {
					roomStart = Integer.parseInt(roomStartText);
					MarketClock.currentTask.setRoomStart(roomStart);
				}
				String roomEndText = endNumHouseEditText.getText().toString().trim();
				if (!StringUtils.isEmpty(roomEndText)) {
					roomEnd = Integer.parseInt(roomEndText);
					MarketClock.currentTask.setRoomEnd(roomEnd);
				}
			} else if (houseType == 1 && !StringUtils.isEmpty(roomStartLetterTextView.getText().toString())) {
				roomStart = roomStartLetterTextView.getText().toString().charAt(0);
				roomEnd = roomEndLetterTextView.getText().toString().charAt(0);
				MarketClock.currentTask.setRoomStart(roomStart);
				MarketClock.currentTask.setRoomEnd(roomEnd);
			}
		}
		String lifts = elevatorTextView.getText().toString().trim();
		if (!TextUtils.isEmpty(lifts)) {
			// The none label stores 0 lifts; any other text is parsed as the count.
			int liftCount = lifts.equals(getString(R.string.none)) ? 0 : Integer.parseInt(lifts);
			MarketClock.currentTask.setLifts(liftCount);
		}
	}

	@Override
	protected void onResponse(JSONObject object, int i) {
	}

	/**
	 * 根据开始、结束数字显示单元总数
	 */
	private class UnitCountWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			String start = startNumEditText.getText().toString().trim();
			String end = endNumEditText.getText().toString().trim();
			if (!StringUtils.isEmpty(end) && !StringUtils.isEmpty(start)) {
				int diff = Integer.parseInt(end) - Integer.parseInt(start);
				numBuildingNumTextView.setText(String.format(getString(R.string.total_unit_number),
						Integer.valueOf(Math.abs(diff) + 1)));
				numBuildingNumTextView.setVisibility(View.VISIBLE);
			} else {
				numBuildingNumTextView.setVisibility(View.GONE);
			}
		}
	}

}
