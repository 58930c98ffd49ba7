/*
 * Runs the second step of a building-task wizard. The user picks a naming type (numbers, letters
 * or other), enters a range or a count plus a naming unit, and keeps an editable list of building
 * names. onCreate reads the intent extras, builds and wires the views, and in one mode reloads
 * MarketClock.currentTask by id. It then fills the form from that task, shows the deadline and
 * resets the dirty flag. MarketClock.currentTask is both source and sink: fillForm reads it, and
 * prepareExit writes the form back into it before each navigation or save. Text watchers on the
 * range and count fields wipe the unit and the name list whenever those inputs change.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvevio.libs.app.ActivityStack;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.CoexitListView;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.ListViewDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseTaskActivity;
import com.welvevio.suishouzhuan.db.model.BaseTask;
import com.welvevio.suishouzhuan.market.adapter.BuildingListAdapter;
import com.welvevio.suishouzhuan.market.common.MarketClock;
import com.welvevio.suishouzhuan.widget.CharRangeDialog;
import com.welvevio.vega.model.task.VillageTaskInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 楼栋命名
 */
public class BaseTaskSecondActivity extends BaseTaskActivity {

	CoexitListView buildingListView;

	private TextView remainTextView;

	private View buildingUnitLayout;

	private View nameRuleLayout;

	private View startEndNumLayout;

	private TextView startEndTypeTextView;

	EditText startNumEditText;

	EditText endNumEditText;

	private EditText buildingNumsEditText;

	private View startEndCharLayout;

	TextView startCharTextView;

	private Button nextStepButton;

	private TextView startEndCharTextView;

	private View rechooseButton;

	/**
	 * Adapter behind buildingListView. fillForm may replace it with a new adapter bound to a list
	 * decoded from the task, so prepareExit and checkBuildingsComplete read names through the
	 * adapter's items.
	 */
	BuildingListAdapter buildingAdapter;

	ScrollView mScrollView;

	private TextView numBuildingNumTextView;

	TextView charBuildingNumTextView;

	TextView endCharTextView;

	private Button addButton;

	private Button saveButton;

	TextView hasListTextView;

	/**
	 * Created on first use in showCharRangeDialog and reused afterwards.
	 */
	private CharRangeDialog charRangeDialog;

	/**
	 * Created on first use in showTypeChooser and reused afterwards.
	 */
	private ListViewDialog typeDialog;

	/**
	 * Created on first use in showRuleChooser and reused afterwards.
	 */
	private ListViewDialog ruleDialog;

	private Bundle extras;

	EditText buildingUnitEditText;

	TextView nameRuleEditText;

	/**
	 * Holds the most recent add or edit dialog; each of those two methods overwrites it with a new
	 * instance.
	 */
	BaseDialog dialog;

	/**
	 * Set to this activity in onCreate, before any view, adapter or dialog uses it as context.
	 */
	Context context7;

	/**
	 * Selected naming type: -1 until one is chosen or loaded, otherwise an index into typeNames (0
	 * numbers, 1 letters, 2 other) that decides which inputs prepareExit and showRuleChooser read.
	 */
	int buildingType = -1;

	private String deadline;

	/**
	 * Backing list for the adapter; fillForm replaces it with the list decoded from the task's
	 * JSON, and both watchers empty it.
	 */
	List<String> buildingNames = new ArrayList<String>();

	/**
	 * checkBuildingsComplete refuses to leave the step for type 2 while this is false.
	 */
	boolean nameValid = false;

	/**
	 * The position in this array is the stored building type, so its order must match the 0/1/2
	 * cases in fillForm and prepareExit.
	 */
	String[] typeNames = { "数字", "字母", "其它" };

	/**
	 * Naming units offered by the rule chooser dialog.
	 */
	String[] ruleNames = { "栋", "座", "阁", "号" };

	// 任务信息
	private VillageTaskInfo taskInfo = new VillageTaskInfo();

	Handler handler = new Handler();

	/**
	 * For type 0 the bounds are decimal numbers; for type 1 they are the character codes of the
	 * first letter, for example 'A' stored as 65.
	 */
	protected int startNum;

	protected int endNum;

	/**
	 * Building count for type 2, validated to 1..300 in showRuleChooser.
	 */
	protected int buildingCount;

	protected Map<Integer, Integer> buildingMap = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_base_task_second_activity);

		context7 = this;

		// Reads deadline and taskInfo first; clearTaskState later prefers this deadline over the
		// task's own.
		readIntentExtras();

		initViews();

		// Listeners are bound before fillForm, so setting the range or count fields there fires
		// the watchers, which clear the unit and the name list; fillForm restores both afterwards.
		bindListeners();

		// In open model 2 with clock mode 2, the task is reloaded using the taskId and taskType
		// extras, each defaulting to 0 when absent.
		if (openModel == 2
				&& MarketClock.mode == 2) {
			MarketClock.currentTask = (BaseTask) findEntity(
					getIntent().getExtras().getInt("taskId", 0),
					getIntent().getExtras().getInt("taskType", 0));
		}

		fillForm(MarketClock.currentTask);

		// Must come after fillForm, because it resets MarketClock.dirty, which the range watcher
		// set while the form was being filled.
		clearTaskState();
	}

	private void clearTaskState() {
		// Dereferences MarketClock.currentTask, so that task must be non-null here even though
		// fillForm tolerates null.
		setVillageId(MarketClock.currentTask.getVillageId());

		// 显示任务剩余时间
		if (!StringUtils.isEmpty((CharSequence) this.deadline)) {
			remainTextView.setText(getString(
					R.string.market_task_dealine_time, deadline));
		} else {
			remainTextView.setText(getString(
					R.string.market_task_dealine_time,
					MarketClock.currentTask.getFormattedDeadline()));
		}

		if (MarketClock.dirty)
			MarketClock.dirty = false;

	}

	/**
	 * @return void
	 * @description: 初始化视图
	 */
	private void initViews() {
		getTitleBar().getPreviousButton().setText(getString(R.string.previous));
		getTitleBar().getHomeButton().setText(getString(R.string.village_home));
		getTitleBar().getButtonLayout().setVisibility(View.VISIBLE);

		nextStepButton = (Button) findViewById(R.id.nextStepButton);

		buildingUnitLayout = findViewById(R.id.building_unit_layout);
		buildingUnitEditText = (EditText) findViewById(R.id.building_unit_edittext);
		nameRuleLayout = findViewById(R.id.name_rule_layout);
		nameRuleEditText = (TextView) findViewById(R.id.name_rule_edittext);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);

		startEndTypeTextView = (TextView) findViewById(R.id.start_end_type_textview);
		startEndNumLayout = findViewById(R.id.start_end_num_layout);
		startNumEditText = (EditText) findViewById(R.id.start_num_edittext);
		endNumEditText = (EditText) findViewById(R.id.end_num_edittext);
		buildingNumsEditText = (EditText) findViewById(R.id.building_nums_edittext);
		startEndCharTextView = (TextView) findViewById(R.id.start_end_char_textview);
		startEndCharLayout = findViewById(R.id.start_end_char_layout);
		startCharTextView = (TextView) findViewById(R.id.start_char_textview);
		endCharTextView = (TextView) findViewById(R.id.end_char_textview);
		rechooseButton = findViewById(R.id.rechooseButton);

		buildingListView = (CoexitListView) findViewById(R.id.building_list_listview);
		numBuildingNumTextView = (TextView) findViewById(R.id.numBuildingNumTextView);
		charBuildingNumTextView = (TextView) findViewById(R.id.charBuildingNumTextView);
		hasListTextView = (TextView) findViewById(R.id.hasListTextView);
		// The add button lives in a footer view inflated without a parent and appended below the
		// list items.
		View v = getLayoutInflater().inflate(
				R.layout.market_building_listview_footview, null);
		addButton = (Button) v.findViewById(R.id.addButton);
		addButton.setText(getString(R.string.add_building));
		buildingListView.addFooterView(v);

		// The initial adapter wraps the empty buildingNames list; bindListeners attaches a delete
		// listener to this instance.
		buildingAdapter = new BuildingListAdapter(context7, buildingNames);
		buildingListView.setAdapter(buildingAdapter);

		saveButton = (Button) findViewById(R.id.saveButton);

		remainTextView = (TextView) findViewById(R.id.remainTextView);
	}

	/**
	 * @return void
	 * @description: 获得Intent传递过来的参数
	 */
	private void readIntentExtras() {
		// Open model 1 carries deadline and taskInfo; model 2 only keeps the bundle for forwarding
		// to the next step; any other model leaves extras null.
		if (openModel == 1) {
			extras = getIntent().getExtras();
			if (extras != null) {
				deadline = extras.getString("deadline");
				taskInfo = (VillageTaskInfo) extras.getSerializable("taskInfo");
			}
		} else if (openModel == 2) {
			extras = getIntent().getExtras();
		}
	}

	/**
	 * @return void
	 * @description: 填充工作表单
	 */
	private void fillForm(BaseTask task) {
		// A null task leaves the form in its initial empty state.
		if (task == null)
			return;

		// Type-specific fields, including the unit, are restored only for a stored type of 0..2; a
		// stored -1 skips all of them.
		if (task.getBuildingType() >= 0
				&& task.getBuildingType() < typeNames.length) {
			buildingType = task.getBuildingType();
			nameRuleEditText.setText(typeNames[task.getBuildingType()]);
			switch (task.getBuildingType()) {
			case 0:
				// -1 marks an unset bound. The count line appears only when both bounds are set,
				// e.g. start 3 and end 12 give 12 - 3 + 1 = 10 buildings.
				if (task.getStartNum() != -1)
					startNumEditText.setText(task.getStartNum() + "");
				if (task.getEndNum() != -1)
					endNumEditText.setText(task.getEndNum() + "");
				if (task.getStartNum() != -1 && task.getEndNum() != -1) {
					int gap = task.getEndNum() - task.getStartNum() + 1;
					numBuildingNumTextView.setText(getString(
							R.string.task_building_number, "" + gap));

				}
				break;
			case 1:
				// The bounds hold character codes, so casting back yields letters; e.g. 65 and 68
				// show A and D with a count of 4. Both letters are restored only when the start is
				// set.
				if (task.getStartNum() != -1) {
					startCharTextView.setText((char) task.getStartNum() + "");
					endCharTextView.setText((char) task.getEndNum() + "");
					int gap = task.getEndNum() - task.getStartNum() + 1;
					charBuildingNumTextView.setText(getString(
							R.string.task_building_number, "" + gap));
				}
				break;
			case 2:
				if (task.getBuildingCount() != -1)
					buildingNumsEditText.setText(task.getBuildingCount() + "");
				break;
			}

			// Adjusts which inputs are visible; the branch taken depends on the type name matching
			// one of the string resources compared there.
			updateViewsForType(typeNames[task.getBuildingType()]);

			// Set after the range fields, because their watchers clear the unit field.
			if (!StringUtils.isEmpty((CharSequence) task.getBuildingUnit())) {
				buildingUnitEditText.setText(task.getBuildingUnit());
			}

		}

		// Names are restored last for the same reason. A new adapter is built on the decoded list
		// and given item-click and delete listeners, since the delete listener from bindListeners
		// belongs to the previous adapter.
		String nameString = task.getBuildingNames();
		if (!StringUtils.isEmpty((CharSequence) nameString)) {
			buildingNames = JsonUtils.toList(nameString);
			if (buildingNames.size() > 0) {
				buildingAdapter = new BuildingListAdapter(context7,
						buildingNames);
				buildingListView.setAdapter(buildingAdapter);

				buildingAdapter
						.setItemClickListener(new BuildingItemClickListener(
								this));
				buildingAdapter.setDeleteListener(new BuildingDeleteListener(this));
			}
		}
	}

	/**
	 * @return void
	 * @description: 绑定事件监听器
	 */
	private void bindListeners() {
		// The activity itself handles every button here through onClick, including the title bar
		// buttons.
		nextStepButton.setOnClickListener(this);
		buildingUnitLayout.setOnClickListener(this);
		nameRuleLayout.setOnClickListener(this);
		startEndCharTextView.setOnClickListener(this);
		rechooseButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// Both range fields share the same watcher logic, each through its own instance.
		endNumEditText.addTextChangedListener(new RangeTextWatcher());
		startNumEditText.addTextChangedListener(new RangeTextWatcher());
		getTitleBar().getHomeButton().setOnClickListener(this);

		// Delete listener for the initial adapter; fillForm sets another if it swaps adapters.
		buildingAdapter.setDeleteListener(new BuildingDeleteListener(this));

		// Editing the type 2 count also discards the unit and the names, without marking the task
		// dirty.
		buildingNumsEditText.addTextChangedListener(new ClearBuildingsWatcher());

		getTitleBar().getPreviousButton().setOnClickListener(this);
	}

	/** 修改楼栋信息 */
	final void openSkipTarget(final int finalI) {
		// Opens an edit dialog for the name at position finalI, prefilled with the cursor at its
		// end and capped at 8 characters. The confirm listener receives the field, the old name
		// and the position, so it can apply the change.
		dialog = new BaseDialog(context7, R.style.baseDialog);
		dialog.setTitleText(getString(R.string.update_building));
		View view = getLayoutInflater().inflate(
				R.layout.market_edit_dialog_view, null);

		final EditText editText = (EditText) view
				.findViewById(R.id.contentEditText);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		editText.setHint(getString(R.string.input_building_name));
		final String oldName = buildingAdapter.getItems().get(finalI);
		editText.setText(oldName);
		editText.setSelection(buildingAdapter.getItems().get(finalI).length());
		dialog.setCustomView(view);

		dialog.setNegativeButton(getString(R.string.cancel), new EditCancelListener(this));
		dialog.setPositiveButton(getString(R.string.ok), new EditConfirmListener(this,editText,oldName,finalI));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the branches below act only on this
		// screen's ids.
		super.onClick(v);
		int id1 = v.getId();

		if (id1 == R.id.nextStepButton) {
			// Moving to step three requires a complete name list. The form is written into the
			// task and closeStepActivities(2) runs; the third step then opens with openModel,
			// taskInfo and the original extras.
			if (!checkBuildingsComplete())
				return;
			prepareExit();
			closeStepActivities(2);
			Intent nextStepIntent = new Intent(context7,
					BaseTaskThirdActivity.class);
			nextStepIntent.putExtra("openModel", openModel);
			nextStepIntent.putExtra("taskInfo", taskInfo);
			nextStepIntent.putExtras(extras);
			startActivity(nextStepIntent);

		} else if (id1 == R.id.building_unit_layout) {
			// The unit area opens the naming-rule chooser, which first validates the range or
			// count.
			showRuleChooser();

		} else if (id1 == R.id.name_rule_layout) {
			showTypeChooser();

		} else if (id1 == R.id.start_end_char_textview) {
			showCharRangeDialog();

		} else if (id1 == R.id.rechooseButton) {
			showCharRangeDialog();

		} else if (id1 == R.id.addButton) {
			showAddBuildingDialog();

		} else if (id1 == R.id.saveButton) {
			// Save clears the dirty flag and writes the form into the task, then hands the task to
			// the save dialog.
			MarketClock.dirty = false;
			prepareExit();
			showSaveButtonDialog(MarketClock.currentTask);

		} else if (id1 == R.id.adq_leftButton) {
			// The form is written first. If the main task screen is in the activity stack this one
			// finishes; otherwise a new main screen starts with openModel.
			prepareExit();

			if (ActivityStack.getInstance().contains(BaseTaskMainActivity.class)) {
				finish();
			} else {
				Intent intent = new Intent(context7, BaseTaskMainActivity.class);
				intent.putExtra("openModel", openModel);
				startActivity(intent);
			}
		} else if (id1 == R.id.adq_rightButton) {
			// The task is written back before the village-home dialog receives it.
			prepareExit();
			showVillageHomeDialog(MarketClock.currentTask);
		}
	}

	/**
	 * @return void
	 * @description: 显示添加楼栋对话框
	 */
	private void showAddBuildingDialog() {
		// Uses the same layout as the edit dialog, but empty and capped at 8 characters;
		// AddConfirmListener gets the field to read the new name from.
		dialog = new BaseDialog(context7, R.style.baseDialog);
		dialog.setTitleResource(R.string.market_add_buiding);
		View view = getLayoutInflater().inflate(
				R.layout.market_edit_dialog_view, null);
		final EditText editText = (EditText) view
				.findViewById(R.id.contentEditText);
		editText.setHint(getString(R.string.input_building_name));
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		dialog.setCustomView(view);
		dialog.setNegativeButton(context7.getString(R.string.cancel),
				new AddCancelListener(this));
		dialog.setPositiveButton(context7.getString(R.string.ok), new AddConfirmListener(this,editText));
		dialog.show();
	}

	/**
	 * @return void
	 * @description: 显示楼栋组成规则选择对话框
	 */
	private void showRuleChooser() {
		// Validation depends on buildingType; with -1 nothing is checked and the rule dialog opens
		// directly.
		if (buildingType == 0) {
			String startNumString = startNumEditText.getText().toString();
			String endNumString = endNumEditText.getText().toString();

			if (TextUtils.isEmpty(startNumString)
					|| TextUtils.isEmpty(endNumString)) {
				ToastUtils.show(context7, getString(R.string.please_input_builiding_end_start_num), 0);
				return;
			}

			// Both fields are non-empty here; the parsed values are kept in startNum and endNum.
			startNum = Integer.parseInt(startNumString);
			endNum = Integer.parseInt(endNumString);

			if (endNum < startNum) {
				ToastUtils.show(context7, getString(R.string.end_num_must_greater_start_num), 0);
				return;
			}

			// Since end >= start here, count is end - start, one less than the building total.
			// Rejecting anything above 299 caps the range at 300 buildings: 1..300 passes, 1..301
			// fails.
			int count = Math.abs(endNum - startNum);

			if (count > 299) {
				ToastUtils.show(context7, getString(R.string.builing_num_can_not_more_than), 0);
				return;
			}

		} else if (buildingType == 1) {
			String startChar = startCharTextView.getText().toString();
			String endChar = endCharTextView.getText().toString();

			if (TextUtils.isEmpty(startChar) || TextUtils.isEmpty(endChar)) {
				ToastUtils.show(context7, getString(R.string.please_input_building_start_end_char), 0);
				return;
			}

			// Letters compare by character code, so a range from C to A is rejected.
			startNum = startChar.charAt(0);
			endNum = endChar.charAt(0);

			if (endNum < startNum) {
				ToastUtils.show(context7, getString(R.string.end_char_must_greater_start_char), 0);
				return;
			}
		} else if (buildingType == 2) {
			String numString = buildingNumsEditText.getText().toString().trim();
			if (TextUtils.isEmpty(numString)) {
				ToastUtils.show(context7, getString(R.string.please_input_builiding_num), 0);
				return;
			}
			// The count must lie in 1..300, the same ceiling as the numeric range.
			buildingCount = Integer.parseInt(numString);
			if (buildingCount < 1 || buildingCount > 300) {
				ToastUtils.show(context7, getString(R.string.building_range), 0);
				return;
			}
		}

		// Built once with RuleSelectListener and reused on later opens.
		if (ruleDialog == null) {
			ruleDialog = new ListViewDialog(context7, R.style.baseDialog,
					ruleNames, new RuleSelectListener(this));
			ruleDialog.setTitleText(getString(R.string.please_input_building_name_rule));
		}
		ruleDialog.show();
	}

	/**
	 * @return void
	 * @description: 显示楼栋命名方式选择对话框
	 */
	private void showTypeChooser() {
		// Created on first use and reused; TypeSelectListener handles the chosen entry.
		if (typeDialog == null) {
			typeDialog = new ListViewDialog(this, R.style.baseDialog,
					typeNames, new TypeSelectListener(this));
			typeDialog
					.setTitleText(getString(R.string.please_input_building_name_rule));
		}
		typeDialog.show();
	}

	/**
	 * This screen takes no action on responses.
	 */
	@Override
	protected void onResponse(JSONObject response, int tag) {
	}

	/**
	 * @return void
	 * @description: 显示起始、结束字母选择器
	 */
	private void showCharRangeDialog() {
		// Only the letter type has a range picker; for any other type the call does nothing.
		if (buildingType == 1) {
			if (charRangeDialog == null) {
				String[] strings = { "A", "B", "C", "D", "E", "F", "G", "H",
						"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
						"T", "U", "V", "W", "X", "Y", "Z" };
				CharRangeSelectListener listener = new CharRangeSelectListener(
						this, strings);
				// Built once over two identical A-Z columns with default positions 0 and 2;
				// CharRangeSelectListener receives the same letter array.
				charRangeDialog = new CharRangeDialog(context7,
						R.style.baseDialog, 2, listener, strings,
						strings);
				charRangeDialog.setDefaultPositions(new int[] { 0, 2 });
				charRangeDialog.setTitleText(getString(R.string.please_choose_start_end_char));
			}
			charRangeDialog.show();
		}
	}

	/**
	 * @param typeName
	 * @return void
	 * @description: 更新视图显示样式
	 */
	private void updateViewsForType(String typeName) {
		// Four display modes keyed by localized names. Numbers show the start/end fields, letters
		// show either the prompt or the picked range, others show the count field, and the
		// finished-letters name always shows the picked range.
		if (getString(R.string.numbers).equals(typeName)) {
			startEndTypeTextView.setText(getString(R.string.start_end_num));
			startEndNumLayout.setVisibility(View.VISIBLE);
			buildingNumsEditText.setVisibility(View.GONE);
			startEndCharTextView.setVisibility(View.GONE);
			startEndCharLayout.setVisibility(View.GONE);

		} else if (getString(R.string.alphabet).equals(typeName)) {
			startEndTypeTextView.setText(getString(R.string.start_end_char));
			// The prompt stays visible until a start letter exists; once one is set, the range
			// layout replaces it.
			if (!StringUtils.isEmpty((CharSequence) startCharTextView.getText())) {
				startEndCharTextView.setVisibility(View.GONE);
				startEndCharLayout.setVisibility(View.VISIBLE);
			} else {
				startEndCharTextView.setVisibility(View.VISIBLE);
				startEndCharLayout.setVisibility(View.GONE);
			}

			startEndNumLayout.setVisibility(View.GONE);
			buildingNumsEditText.setVisibility(View.GONE);

		} else if (getString(R.string.others).equals(typeName)) {
			startEndTypeTextView.setText(getString(R.string.building_num));
			startEndNumLayout.setVisibility(View.GONE);
			buildingNumsEditText.setVisibility(View.VISIBLE);
			startEndCharTextView.setVisibility(View.GONE);
			startEndCharLayout.setVisibility(View.GONE);
		} else if (getString(R.string.alphabet_choose_finished).equals(typeName)) {
			startEndTypeTextView.setText(getString(R.string.start_end_char));
			startEndNumLayout.setVisibility(View.GONE);
			buildingNumsEditText.setVisibility(View.GONE);
			startEndCharTextView.setVisibility(View.GONE);
			startEndCharLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @return boolean
	 * @description: 检查是否已完成所有楼栋指定
	 */
	private boolean checkBuildingsComplete() {
		// Shows a hint and fails when the list is empty; for type 2, nameValid must also be true.
		// True is returned only when both checks pass.
		if (buildingAdapter.getItems() == null
				|| buildingAdapter.getItems().size() < 1) {
			ToastUtils.show(context7,
							getString(R.string.building_info_not_complete_hint), 0);

		} else {
			if (buildingType == 2 && nameValid == false) {
				ToastUtils.show(context7, getString(R.string.please_input_building_name), 0);
			} else {
				return true;
			}
		}

		return false;
	}

	@Override
	protected void prepareExit() {
		// Type-specific values are stored only when the rule field shows a naming type.
		if (!StringUtils.isEmpty((CharSequence) nameRuleEditText.getText()
				.toString().trim())) {
			MarketClock.currentTask.setBuildingType(buildingType);

			// Empty numeric bounds are stored as -1, which fillForm reads as unset.
			if (buildingType == 0) {
				String startString = startNumEditText.getText().toString();
				String endString = endNumEditText.getText().toString();

				if (!TextUtils.isEmpty(startString)) {
					startNum = Integer.parseInt(startString);
					MarketClock.currentTask.setStartNum(startNum);
				} else {
					MarketClock.currentTask.setStartNum(-1);
				}
				if (!TextUtils.isEmpty(endString)) {
					endNum = Integer.parseInt(endString);
					MarketClock.currentTask.setEndNum(endNum);
				} else {
					MarketClock.currentTask.setEndNum(-1);

				}
			} else if (buildingType == 1) {
				// Letter bounds are stored as character codes; an empty letter leaves the task's
				// previous value unchanged instead of writing -1.
				String startString = startCharTextView.getText().toString();
				String endString = endCharTextView.getText().toString();

				if (!StringUtils.isEmpty((CharSequence) startString)) {
					startNum = startString.charAt(0);
					MarketClock.currentTask.setStartNum(startNum);
				}
				if (!StringUtils.isEmpty((CharSequence) endString)) {
					endNum = endString.charAt(0);
					MarketClock.currentTask.setEndNum(endNum);
				}

			} else if (buildingType == 2) {
				String indexString = buildingNumsEditText.getText().toString()
						.trim();

				// An empty count likewise leaves the stored count as it was.
				if (!TextUtils.isEmpty(indexString)) {
					buildingCount = Integer.parseInt(indexString);
					MarketClock.currentTask.setBuildingCount(buildingCount);
				}
			}
		}
		// The unit is always written, as an empty string when blank.
		String buildingUnitString = buildingUnitEditText.getText().toString()
				.trim();
		if (!StringUtils.isEmpty((CharSequence) buildingUnitString)) {
			MarketClock.currentTask.setBuildingUnit(buildingUnitString);
		} else {
			MarketClock.currentTask.setBuildingUnit("");
		}

		// Names come from the adapter and are stored as JSON, or as an empty string when there are
		// none, which fillForm treats as no list.
		if (buildingAdapter.getItems().size() > 0) {
			String nameString = JsonUtils.toJson(buildingAdapter.getItems());
			MarketClock.currentTask.setBuildingNames(nameString);
		} else {
			MarketClock.currentTask.setBuildingNames("");
		}

		// Every call stamps the current time and sets status 2.
		MarketClock.currentTask.setUpdateTime(new Date().getTime());
		MarketClock.currentTask.setStatus(2);
	}

	/**
	 * Fires on every edit of either range field, so it recomputes from both fields rather than
	 * from s.
	 */
	class RangeTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit marks the task dirty.
			MarketClock.dirty = true;

			String startString = startNumEditText.getText().toString().trim();
			String endString = endNumEditText.getText().toString().trim();

			if (StringUtils.isEmpty((CharSequence) endString)
					|| StringUtils.isEmpty((CharSequence) startString)) {
				numBuildingNumTextView.setVisibility(View.GONE);
			} else {
				// The absolute difference plus one makes the total independent of order: start 5
				// and end 2 give 4.
				int end = Integer.parseInt(startString)
						- Integer.parseInt(endString);

				numBuildingNumTextView.setText(String.format(
						getString(R.string.task_building_number),
						Math.abs(end) + 1));
				numBuildingNumTextView.setVisibility(View.VISIBLE);
			}
			// 清空楼栋单元
			buildingUnitEditText.setText("");
			// Names are cleared in both the adapter and the backing list, then the list view
			// refreshes.
			buildingAdapter.clearItems();
			buildingNames.clear();
			buildingAdapter.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * Applies the range watcher's clearing to the type 2 count field, but neither marks the task
	 * dirty nor updates a count label.
	 */
	class ClearBuildingsWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			buildingUnitEditText.setText("");
			buildingAdapter.clearItems();
			buildingNames.clear();
			buildingAdapter.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
