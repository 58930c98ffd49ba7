/*
 * Runs the second step of a task-editing wizard, where the user sets how buildings are named (a
 * numeric range, a letter range or a plain count), picks a unit word and then edits the generated
 * list of building names. onCreate reads the intent extras, binds views and listeners, and then
 * fills the form from the task value object shared through TaskUtils.baseTaskVO, which every
 * screen of the wizard reads and writes. Choosing a rule, a range or a count clears the unit word
 * and the list, and choosing a unit word regenerates the list through TaskInfoUtils. saveTaskData
 * copies the form back into the shared object before each navigation, and edits raise
 * TaskUtils.IS_CHANGE so other screens can tell the task was altered.
 */
package com.welvevio.sszlib.market.activity;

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
import android.widget.Toast;

import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.CoexitListView;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.BaseDialog.ButtonListener;
import com.welvevio.libs.widget.dialog.ListViewDialog;
import com.welvevio.libs.widget.dialog.ListViewDialog.DialogOnItemClickListener;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseTaskActivity;
import com.welvevio.sszlib.db.vo.BaseTaskVO;
import com.welvevio.sszlib.market.adapter.BuildingListAdapter;
import com.welvevio.sszlib.market.adapter.BuildingListAdapter.OpretationLiteners;
import com.welvevio.sszlib.market.utils.TaskUtils;
import com.welvevio.sszlib.utils.TaskInfoUtils;
import com.welvevio.sszlib.widget.WheelsDialog;
import com.welvevio.sszlib.widget.WheelsDialog.RightButtonListener;
import com.welvevio.vega.model.task.VillageTaskInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the form, the name list and its adapter in step. The naming rule, the range or count and
 * the list must agree, so any change to the first two clears the list.
 */
public class BaseTaskSecondActivity extends BaseTaskActivity {

	private Button nextStepButton;
	private View buildingUnitLayout,nameRuleLayout,rechooseButton;
	private WheelsDialog startEndDialog ;
	private EditText buildingUnitEdittext,startNumEditText,endNumEditText,buildingNumsEditText;
	private TextView numBuildingNumTextView,charBuildingNumTextView,remainTextView,nameRuleTextView,startEndTypeTextView,startEndCharTextView,
	startCharTextView,endCharTextView,hasListTextView;
	private View startEndNumLayout,startEndCharLayout;
	private Context mContext;
	private Bundle bundle;
	private String deadline;
	private BaseDialog baseDialog;
	private Handler handler;
	private VillageTaskInfo taskInfo = new VillageTaskInfo();
	private ScrollView mScrollView;
	private Button addButton,saveButton;
	private CoexitListView buildingListview;
	private BuildingListAdapter buildingListAdapter;
	private ListViewDialog nameTypeDialog,buildingUnitDialog;
	/**
	 * Hold plain numbers for the numeric rule but character codes for the letter rule, so their
	 * meaning depends on unitType.
	 */
	protected int startData,endData;//设置建筑名称中的起始值、结束值
	/**
	 * Last confirmed positions from the letter picker: key 0 is the start letter and key 1 the end
	 * letter. An empty map means no letters have been picked yet.
	 */
	protected   Map<Integer,Integer> newPostions;
	/**
	 * Building count used by the count rule, accepted only in the range 1 to 300.
	 */
	protected int unitNum;
	/**
	 * Index into ruleNameArray: 0 numeric range, 1 letter range, 2 plain count, matching the
	 * switch in setupTaskData. The value -1 means no rule has been chosen.
	 */
	private int unitType= -1; //选择建筑编号类型
	private List<String> buildingList = new ArrayList<String>();
	/**
	 * Set only when the edit dialog confirms a name. prepareData needs it for the count rule, so
	 * under that rule at least one name must be confirmed before moving on.
	 */
	private boolean isModify = false;
	private String[] ruleNameArray = {"数字","字母","其它"};
	/**
	 * Unit words offered by the unit dialog. The chosen word is passed to TaskInfoUtils when the
	 * list is generated.
	 */
	private String[] buildingTypeName = {"栋","座","阁","号"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: the listeners are attached before setupTaskData fills the
		// fields, so those setText calls fire the text watchers. setupSaveData therefore runs last
		// to reset the change flag.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_base_task_second_activity);
		mContext =  this;
		newPostions = new HashMap<Integer,Integer>();
		handler = new Handler();
		initData();
		setupViews();
		setupListeners();
		// When reopening a stored task at this step, the shared object is replaced with
		// getTaskInfo for the taskId and taskType extras, each read as 0 when absent.
		if(openModel==2 && TaskUtils.STEP==2){
			int taskId = getIntent().getExtras().getInt("taskId", 0);
			int taskType = getIntent().getExtras().getInt("taskType", 0);
			TaskUtils.baseTaskVO = (BaseTaskVO) getTaskInfo(taskId, taskType);
		}
		setupTaskData(TaskUtils.baseTaskVO);
		setupSaveData();
	}
	
	/**
	 * 显示标题和截止时间
	 */
	private void setupSaveData() {
		// Dereferences TaskUtils.baseTaskVO without a null check, so the shared object must
		// already be set when this runs.
		setTitleText(TaskUtils.baseTaskVO.getVillageName());
		
		// A deadline passed in the intent (openModel 1) takes precedence over the one stored in
		// the task object.
		if(!StringUtils.isEmpty(deadline)) {
			remainTextView.setText(getString(R.string.market_task_dealine_time, deadline));
		} else {
			remainTextView.setText(getString(R.string.market_task_dealine_time, TaskUtils.baseTaskVO.getDeadline()));
		}
		
		// Filling the fields in setupTaskData fires the text watchers, which set IS_CHANGE.
		// Clearing it here keeps a freshly loaded form from counting as edited.
		if(TaskUtils.IS_CHANGE){
			TaskUtils.IS_CHANGE = false;
		}
	}
	
	private void setupViews() {
		getNavigationBar().getLeftButton().setText(getString(R.string.previous));
		getNavigationBar().getRightButton().setText(getString(R.string.village_home));
		getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
		
		nextStepButton = (Button) findViewById(R.id.nextStepButton);
		buildingUnitLayout = findViewById(R.id.building_unit_layout);
		buildingUnitEdittext = (EditText) findViewById(R.id.building_unit_edittext);
		
		nameRuleLayout = findViewById(R.id.name_rule_layout);
		nameRuleTextView = (TextView) findViewById(R.id.name_rule_edittext);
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
		
		buildingListview = (CoexitListView) findViewById(R.id.building_list_listview);
		numBuildingNumTextView = (TextView) findViewById(R.id.numBuildingNumTextView);
		charBuildingNumTextView = (TextView) findViewById(R.id.charBuildingNumTextView);
		hasListTextView = (TextView) findViewById(R.id.hasListTextView);
		
		// The footer holding the add button is attached before setAdapter, because older Android
		// versions reject a footer added after the adapter is set.
		View footView = this.getLayoutInflater().inflate(R.layout.market_building_listview_footview, null);
		addButton = (Button) footView.findViewById(R.id.addButton);
		addButton.setText(getString(R.string.add_building));
		buildingListview.addFooterView(footView);
		// The adapter starts on the empty buildingList. setupTaskData and the unit dialog later
		// swap in new adapters, and each new one needs its modify listener attached again.
		buildingListAdapter = new BuildingListAdapter(mContext, buildingList);
		buildingListview.setAdapter(buildingListAdapter);
		saveButton = (Button) findViewById(R.id.saveButton);
		remainTextView = (TextView) findViewById(R.id.remainTextView);  
	}

	private void initData() {
		// Mode 1 takes the deadline and the task info from the extras. Mode 2 only keeps the
		// bundle, which onClick forwards to the next screen.
		if (openModel == 1) {
			bundle = this.getIntent().getExtras();
			if(bundle!=null) {
				deadline = bundle.getString("deadline");
				taskInfo = (VillageTaskInfo) bundle.getSerializable("taskInfo");
			}
		} else if (openModel == 2) {
			bundle = this.getIntent().getExtras();
		}
	}
	
	/**
	 * Restores the form from the saved object. A stored rule outside 0 to 2 skips all rule fields
	 * but still loads the name list.
	 */
	private void setupTaskData(BaseTaskVO taskVO){
		if(taskVO!=null){
			// The range check keeps ruleNameArray from being indexed out of bounds by a bad stored
			// rule.
			if(taskVO.getBuildingNameRule()>=0 && taskVO.getBuildingNameRule()<ruleNameArray.length){
				unitType = taskVO.getBuildingNameRule();
				nameRuleTextView.setText(ruleNameArray[taskVO.getBuildingNameRule()]);
				switch (taskVO.getBuildingNameRule()) {
				case 0:
					// Start and end values of -1 mean the value was empty when saved (see
					// saveTaskData), so those fields stay blank.
					if(taskVO.getBuildingNameStart()!=-1)
						startNumEditText.setText(""+taskVO.getBuildingNameStart());
					if(taskVO.getBuildingNmaeEnd()!=-1)
						endNumEditText.setText(""+taskVO.getBuildingNmaeEnd());
					// The count includes both ends, so 3 to 7 shows 5 buildings.
					if(taskVO.getBuildingNameStart()!=-1&&taskVO.getBuildingNmaeEnd()!=-1){
						int number = (taskVO.getBuildingNmaeEnd()-taskVO.getBuildingNameStart())+1;
						numBuildingNumTextView.setText(getString(R.string.task_building_number, ""+number));
					}
					break;
				case 1:
					if(taskVO.getBuildingNameStart()!=-1){
						// The letter rule stores character codes, and casting back gives the
						// letter. Stored 'B' and 'E' show B and E, with 69 - 66 + 1 = 4 buildings.
						startCharTextView.setText((char)taskVO.getBuildingNameStart()+"");
						endCharTextView.setText((char)taskVO.getBuildingNmaeEnd()+"");
						
						int number = (taskVO.getBuildingNmaeEnd()-taskVO.getBuildingNameStart())+1;
						charBuildingNumTextView.setText(getString(R.string.task_building_number, ""+number));
					}
					break;
				case 2:
					if(taskVO.getBuildingNumber()!=-1)
						buildingNumsEditText.setText(""+taskVO.getBuildingNumber());
					break;
				}
				// Chooses which input block is visible. It runs after the letter text views are
				// filled because updateStartEndType looks at startCharTextView to pick between the
				// prompt and the chosen-letters layout.
				updateStartEndType(ruleNameArray[taskVO.getBuildingNameRule()]);
				if(!StringUtils.isEmpty(taskVO.getBuildingTypeName())){
					// The unit word is filled after the range fields, since the range watcher
					// blanks this field each time a range field changes.
					buildingUnitEdittext.setText(taskVO.getBuildingTypeName());
				}
			}
			String list = taskVO.getBuildList();
			if(!StringUtils.isEmpty(list)){
				// The saved list is JSON from saveTaskData. It replaces the list and the adapter,
				// and the modify listener is attached again for the new adapter.
				buildingList = GsonTools.getList(list);
				if(buildingList.size()>0){
					buildingListAdapter = new BuildingListAdapter(mContext,buildingList);
					buildingListview.setAdapter(buildingListAdapter);
					buildingListAdapter.setOpretationLiteners(new OpretationLiteners() {
						
						@Override
						public void modify(int position) {
							moidfyBuildingName(position);
						}
					});
				}
			}
			
		}
	}
	
	private void setupListeners() {
		// The activity itself handles clicks for these buttons and the navigation bar buttons,
		// dispatching by view id in onClick.
		nextStepButton.setOnClickListener(this);
		buildingUnitLayout.setOnClickListener(this);
		nameRuleLayout.setOnClickListener(this);
		startEndCharTextView.setOnClickListener(this);
		rechooseButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// Both range fields share one watcher type, so editing either one updates the count and
		// drops the generated list.
		endNumEditText.addTextChangedListener(new EndStartNumTextWatcher());
		startNumEditText.addTextChangedListener(new EndStartNumTextWatcher());
		getNavigationBar().getRightButton().setOnClickListener(this);
		// The listener for the initial adapter. Any adapter created later gets its own listener
		// where it is built.
		buildingListAdapter.setOpretationLiteners(new OpretationLiteners() {
			
			@Override
			public void modify(int position) {
				moidfyBuildingName(position);
			}
		});
		buildingNumsEditText.addTextChangedListener(new BuildingNumsTextWatcher());
		getNavigationBar().getLeftButton().setOnClickListener(this);
	}

	/**
	 * Opens a dialog to rename the entry at position, rejecting empty or duplicate names. The
	 * adapter's name set is the uniqueness record and must stay in step with the list.
	 */
	private void moidfyBuildingName(final int position) {
		baseDialog = new BaseDialog(mContext, R.style.baseDialog);
		baseDialog.setTitleText(getString(R.string.update_building));
		View view = this.getLayoutInflater().inflate(R.layout.market_edit_dialog_view, null);
		final EditText contentEditText = (EditText) view.findViewById(R.id.contentEditText);
		// Names are limited to 8 characters, the same limit used when adding.
		InputFilter[] filters = { new InputFilter.LengthFilter(8) }; // 限制输入字符长度
		contentEditText.setFilters(filters);
		contentEditText.setHint(getString(R.string.input_building_name));
		final String oldContent = buildingListAdapter.getList().get(position);
		contentEditText.setText(oldContent);
		// Puts the cursor after the existing name.
		contentEditText.setSelection(buildingListAdapter.getList().get(position).length());
		baseDialog.setMiddleView(view);
		baseDialog.setLeftButton(getString(R.string.cancel), new ButtonListener() {
			@Override
			public void onClick() {
				baseDialog.dismiss();
			}
		});
		baseDialog.setRightButton(getString(R.string.ok), new ButtonListener() {
			@Override
			public void onClick() {
				String content = contentEditText.getText().toString().trim();
				if(!StringUtils.isEmpty(content)){
					// add() on the set both checks for a duplicate and reserves the new name.
					// Keeping the same name is let through even though add() then returns false
					// because that name is already present.
					if(buildingListAdapter.getNameSet().add(content)||content.equals(oldContent)){
						isModify = true;
						TaskUtils.IS_CHANGE = true;
						baseDialog.dismiss();
						// When the name changed, the old name at this position is dropped from
						// the set before the list entry is overwritten.
						if(!content.equals(oldContent))
							buildingListAdapter.getNameSet().remove(buildingList.get(position));
						buildingListAdapter.getList().set(position, content);
						buildingListAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.showToast(mContext, getString(R.string.building_name_can_not_repeat), Toast.LENGTH_SHORT);
					}
				} else {
					ToastUtils.showToast(mContext, getString(R.string.building_name_can_not_null), Toast.LENGTH_SHORT);
				}
			}
		});
		baseDialog.show();
	}
	

	@Override
	public void onClick(View v) {
		// The base class handles the click first. The branches below act on this screen's own ids,
		// including the navigation bar's left and right buttons.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.nextStepButton) {
			// Data is saved before the next screen starts, so it reads the updated shared object.
			// putExtras runs last, so any bundle key named openModel or taskInfo replaces the
			// values put just before it.
			if(prepareData()){
				saveTaskData();
				nextStep(2);
				Intent intent = new Intent(mContext, BaseTaskThirdActivity.class);
				intent.putExtra("openModel", openModel);
				intent.putExtra("taskInfo", taskInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (id == R.id.building_unit_layout) {
			showBuildingUnitDialog();
		} else if (id == R.id.name_rule_layout) {
			showUnitRuleDialog();
		} else if (id == R.id.start_end_char_textview) {
			showChooseStartEndChar();
		} else if (id == R.id.rechooseButton) {
			showChooseStartEndChar();
		} else if (id == R.id.addButton) {
			addListItem();
		} else if (id == R.id.saveButton) {
			// The flag is cleared before saving because the save dialog itself persists the
			// current state.
			TaskUtils.IS_CHANGE=false;
			saveTaskData();
			showSaveButtonDialog(TaskUtils.baseTaskVO);
		} else if (id == R.id.adq_leftButton) {
			saveTaskData();
			// Going back finishes this screen when the main task screen is still on the AppManager
			// stack; otherwise a new main screen is started.
			if(AppManager.getInstance().hasActivity(BaseTaskMainActivity.class)){
				finish();
			} else {
				Intent intent = new Intent(mContext, BaseTaskMainActivity.class);
				intent.putExtra("openModel", openModel);
				startActivity(intent);
			}
		} else if (id == R.id.adq_rightButton) {
			saveTaskData();
			showVillageHome(TaskUtils.baseTaskVO);
		}
	}
	/**
	 * 添加建筑名称
	 */
	private void addListItem() {
		baseDialog = new BaseDialog(mContext, R.style.baseDialog);
		baseDialog.setTitleText(R.string.market_add_buiding);
		View view = this.getLayoutInflater().inflate(R.layout.market_edit_dialog_view, null);
		final EditText contentEditText = (EditText) view.findViewById(R.id.contentEditText);
		contentEditText.setHint(getString(R.string.input_building_name));
		InputFilter[] filters={new InputFilter.LengthFilter(8)};  
		contentEditText.setFilters(filters);
		baseDialog.setMiddleView(view);
		baseDialog.setLeftButton(mContext.getString(R.string.cancel), new ButtonListener() {
			@Override
			public void onClick() {
				baseDialog.dismiss();
			}
		});
		baseDialog.setRightButton(mContext.getString(R.string.ok), new ButtonListener() {
			@Override
			public void onClick() {
				String content = contentEditText.getText().toString().trim();
				if(!StringUtils.isEmpty(content)){
					// A failed add() on the name set means the name already exists. Otherwise the
					// name is reserved in the set before it is appended to the list.
					if(buildingListAdapter.getNameSet().add(content)){
						TaskUtils.IS_CHANGE = true;
						baseDialog.dismiss();
						buildingListAdapter.getList().add(content);
						buildingListAdapter.notifyDataSetChanged();
						// Posting the scroll lets the list re-lay out with the new row first, so
						// fullScroll reaches the real bottom.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								mScrollView.fullScroll(ScrollView.FOCUS_DOWN);//ScrollView 滚动到底部
							}
						});
					} else {
						ToastUtils.showToast(mContext, getString(R.string.building_name_can_not_repeat), Toast.LENGTH_SHORT);
					}
				} else {
					ToastUtils.showToast(BaseTaskSecondActivity.this, getString(R.string.building_name_can_not_null), Toast.LENGTH_SHORT);
				}
			}
		});
		baseDialog.show();
	}
	
	/**
	 * Checks the inputs for the current rule, then shows the unit dialog. The checks also store
	 * startData, endData or unitNum, which the dialog's listener reads when a unit is picked.
	 */
	private void showBuildingUnitDialog() {
		if (unitType == 0) {
			//判断结束值是否大于起始值
			String startNumStr = startNumEditText.getText().toString();
			String endNumStr = endNumEditText.getText().toString();
			if(TextUtils.isEmpty(startNumStr) || TextUtils.isEmpty(endNumStr)){
				ToastUtils.showToast(mContext, getString(R.string.please_input_builiding_end_start_num), Toast.LENGTH_SHORT);
				return;
			} else {
				// The end must not be below the start, and end - start may be at most 299, so 1 to
				// 300 (300 buildings) passes but 1 to 301 is refused.
				startData = Integer.parseInt(startNumStr);
				endData = Integer.parseInt(endNumStr);
				if (endData < startData) {
					ToastUtils.showToast(mContext, getString(R.string.end_num_must_greater_start_num), Toast.LENGTH_SHORT);
					return;
				}
				if (Math.abs(endData-startData)>299) {
					ToastUtils.showToast(mContext,getString(R.string.builing_num_can_not_more_than), Toast.LENGTH_SHORT);
					return;
				}
			}
		} else if (unitType == 1) {
			String startCharStr = startCharTextView.getText().toString();
			String endCharStr = endCharTextView.getText().toString();
			if(TextUtils.isEmpty(startCharStr)||TextUtils.isEmpty(endCharStr)){
				ToastUtils.showToast(mContext, getString(R.string.please_input_building_start_end_char), Toast.LENGTH_SHORT);
				return;
			}
			// Letters are compared by character code, so A to C gives startData 65 and endData 67.
			startData = startCharStr.charAt(0);
			endData = endCharStr.charAt(0);
			if (endData<startData) {
				ToastUtils.showToast(mContext, getString(R.string.end_char_must_greater_start_char), Toast.LENGTH_SHORT);
				return;
			}
		} else if (unitType == 2) {
			String unitNumStr = buildingNumsEditText.getText().toString().trim();
			if (TextUtils.isEmpty(unitNumStr)) {
				ToastUtils.showToast(mContext, getString(R.string.please_input_builiding_num), Toast.LENGTH_SHORT);
				return;
			} else {
				// The count must fall in the range 1 to 300 inclusive.
				unitNum = Integer.parseInt(unitNumStr);
				if(unitNum<1||unitNum>300){
					ToastUtils.showToast(mContext, getString(R.string.building_range), Toast.LENGTH_SHORT);
					return;
				}
			}
		}
		
		// The dialog is built once and reused. Its listener reads unitType and the range fields at
		// click time, so it always uses the values from the latest call.
		if (buildingUnitDialog==null) {
			buildingUnitDialog = new ListViewDialog(mContext, R.style.baseDialog, buildingTypeName , new DialogOnItemClickListener() {
				@Override
				public void onClick(int position) {
					TaskUtils.IS_CHANGE = true;
					buildingUnitEdittext.setText(buildingTypeName[position]);
					//选择单位后,生成建筑列表
					String standarData = startNumEditText.getText().toString().trim();
					// The list is rebuilt from the current rule, range or count and the picked
					// unit word. startNumEditText's text is also passed in.
					buildingList = TaskInfoUtils.getNumberList(unitType, startData, endData, unitNum, buildingTypeName[position], getString(R.string.no_name_building), standarData);
					// A new adapter replaces the old one after clearViews, so its modify listener
					// must be attached again.
					buildingListAdapter.clearViews();
					buildingListAdapter = new BuildingListAdapter(mContext, buildingList);
					buildingListview.setAdapter(buildingListAdapter);
					buildingListAdapter.setOpretationLiteners(new OpretationLiteners() {
						@Override
						public void modify(int position) {
							moidfyBuildingName(position);
						}
					});
					//避免重复显示
					if(buildingListview.getVisibility()!=View.VISIBLE){
						buildingListview.setVisibility(View.VISIBLE);
						hasListTextView.setText(getString(R.string.builing_info_hint));
					}
					startNumEditText.clearFocus();
					endNumEditText.clearFocus();
				}
			});
			buildingUnitDialog.setTitleText(getString(R.string.please_input_building_name_rule));
		}
		buildingUnitDialog.show();
	}
	
	/**
	 * Shows the rule picker. Picking the rule already in use changes nothing, but picking a
	 * different one clears the unit word and the list because they belong to the old rule.
	 */
	private void showUnitRuleDialog() {
		if(nameTypeDialog==null){
			nameTypeDialog = new ListViewDialog(mContext, R.style.baseDialog, ruleNameArray, new DialogOnItemClickListener() {
				
				@Override
				public void onClick(int position) {
					if (unitType!=position) {
						TaskUtils.IS_CHANGE = true;
						unitType = position;
						nameRuleTextView.setText(ruleNameArray[position]);
						updateStartEndType(ruleNameArray[position]);
						//选择规则的时候，需要清空建筑类型
						buildingUnitEdittext.setText("");
						buildingListAdapter.clearViews();
						buildingList.clear();
						buildingListAdapter.notifyDataSetChanged();
					}
				}
			});
			nameTypeDialog.setTitleText(getString(R.string.please_input_building_name_rule));
		}
		nameTypeDialog.show();
	}
	
	/**
	 * Letter picking only works under the letter rule; under any other rule nothing happens.
	 */
	private void showChooseStartEndChar() {
		if (unitType == 1) {
			if (startEndDialog== null) {
				//加载起始结束值
				final String[] newValues = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
				startEndDialog = new WheelsDialog(mContext, R.style.baseDialog, 2,new RightButtonListener() {
					@Override
					public void onclick(Map<Integer, Integer> newPostions,Map<Integer, Integer> oldPostions) {
						boolean isChange = false;
						// When no letters were picked before, any confirmation counts as a change.
						// Otherwise the new positions are compared entry by entry with the stored
						// ones.
						if(BaseTaskSecondActivity.this.newPostions.size()!=0){
							for (int i = 0; i < BaseTaskSecondActivity.this.newPostions.size(); i++) {
								if(newPostions.get(i)!=BaseTaskSecondActivity.this.newPostions.get(i)){
									isChange = true;
									break;
								}
							}
						} else {
							isChange = true;
						}
						if(isChange){
							TaskUtils.IS_CHANGE = true;
							// The stored map is replaced with a copy of the picked positions, so
							// the next comparison uses these values.
							BaseTaskSecondActivity.this.newPostions.clear();
							BaseTaskSecondActivity.this.newPostions.putAll(newPostions);
							String startChar = newValues[newPostions.get(0)];//获得选择的起始值
							String endChar = newValues[newPostions.get(1)]; //获得选择的结束值
							startCharTextView.setText(startChar);
							endCharTextView.setText(endChar);
							// The count includes both ends whatever the order, so picking B and E
							// shows |66 - 69| + 1 = 4.
							charBuildingNumTextView.setText(String.format(getString(R.string.task_building_number), Math.abs(startChar.charAt(0)-endChar.charAt(0))+1));
							buildingUnitEdittext.setText("");
							buildingListAdapter.clearViews();
							buildingList.clear();
							buildingListAdapter.notifyDataSetChanged();
							// A pseudo-rule label that switches the view to the chosen-letters
							// layout.
							updateStartEndType(getString(R.string.alphabet_choose_finished));
						}
					}
				}, newValues, newValues);
				startEndDialog.setCurrentItems(0, 2);
				startEndDialog.setTitleText(getString(R.string.please_choose_start_end_char));
			}
			startEndDialog.show();
		}
	}
	
	/**
	 * Matches the label against string resources. The entries of ruleNameArray must equal the
	 * numbers, alphabet and others resource texts, or no branch runs and the visibility stays as
	 * it was.
	 */
	private void updateStartEndType(String nameRuleStr) {
		if(getString(R.string.numbers).equals(nameRuleStr)){
			startEndTypeTextView.setText(getString(R.string.start_end_num));
			startEndNumLayout.setVisibility(View.VISIBLE);
			buildingNumsEditText.setVisibility(View.GONE);
			startEndCharTextView.setVisibility(View.GONE);
			startEndCharLayout.setVisibility(View.GONE);
		}
		else if(getString(R.string.alphabet).equals(nameRuleStr)){
			startEndTypeTextView.setText(getString(R.string.start_end_char));
			// Under the letter rule the chosen-letters layout replaces the "choose" prompt once a
			// start letter exists.
			if(!StringUtils.isEmpty(startCharTextView.getText())){
				startEndCharTextView.setVisibility(View.GONE);
				startEndCharLayout.setVisibility(View.VISIBLE);
			} else {
				startEndCharTextView.setVisibility(View.VISIBLE);
				startEndCharLayout.setVisibility(View.GONE);
			}
			startEndNumLayout.setVisibility(View.GONE);
			buildingNumsEditText.setVisibility(View.GONE);
		}
		else if(getString(R.string.others).equals(nameRuleStr)){
			startEndTypeTextView.setText(getString(R.string.building_num));
			startEndNumLayout.setVisibility(View.GONE);
			buildingNumsEditText.setVisibility(View.VISIBLE);
			startEndCharTextView.setVisibility(View.GONE);
			startEndCharLayout.setVisibility(View.GONE);
		}
		else if(getString(R.string.alphabet_choose_finished).equals(nameRuleStr)){
			startEndTypeTextView.setText(getString(R.string.start_end_char));
			startEndNumLayout.setVisibility(View.GONE);
			buildingNumsEditText.setVisibility(View.GONE);
			startEndCharTextView.setVisibility(View.GONE);
			startEndCharLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 校验提交数据
	 */
	private boolean prepareData() {
		// Returns true only when the list is non-empty and, under the count rule, a name has been
		// confirmed through the edit dialog.
		boolean flag = false;
		if (buildingListAdapter.getList() == null || buildingListAdapter.getList().size()<1) {
			ToastUtils.showToast(mContext, getString(R.string.building_info_not_complete_hint), Toast.LENGTH_SHORT);
		}
		else if (unitType == 2 && !isModify) { // 判断用户是否手动修改过建筑名称
			ToastUtils.showToast(mContext, getString(R.string.please_input_building_name), Toast.LENGTH_SHORT);
		}
		else {
			flag = true;
		}
		return flag;
	}
	/**
	 * 保存数据
	 */
	@Override
	protected void saveTaskData() {
		// Rule fields are saved only when a rule label is shown. The unit word, list, time and
		// step below are always written.
		String content = nameRuleTextView.getText().toString().trim();
		if(!StringUtils.isEmpty(content)){
			TaskUtils.baseTaskVO.setBuildingNameRule(unitType);
			if(unitType==0){
				String startNumStr = startNumEditText.getText().toString();
				String endNumStr = endNumEditText.getText().toString();
				// Empty numeric fields are stored as -1, which setupTaskData reads as blank.
				if(!TextUtils.isEmpty(startNumStr)){
					startData = Integer.parseInt(startNumStr);
					TaskUtils.baseTaskVO.setBuildingNameStart(startData);
				} else {
					TaskUtils.baseTaskVO.setBuildingNameStart(-1);
				}
				
				if(!TextUtils.isEmpty(endNumStr)){
					endData = Integer.parseInt(endNumStr);
					TaskUtils.baseTaskVO.setBuildingNmaeEnd(endData);
				} else {
					TaskUtils.baseTaskVO.setBuildingNmaeEnd(-1);
				}
				
			}
			else if(unitType==1){
				String startCharStr = startCharTextView.getText().toString();
				String endCharStr = endCharTextView.getText().toString();
				// Letter and count values are written only when present. An empty field keeps
				// whatever the shared object already held.
				if(!StringUtils.isEmpty(startCharStr)){
					startData = startCharStr.charAt(0);
					TaskUtils.baseTaskVO.setBuildingNameStart(startData);
				}
				if(!StringUtils.isEmpty(endCharStr)){
					endData = endCharStr.charAt(0);
					TaskUtils.baseTaskVO.setBuildingNmaeEnd(endData);
				}
			}
			else if(unitType==2){
				String unitNumStr = buildingNumsEditText.getText().toString().trim();
				if(!TextUtils.isEmpty(unitNumStr)){
					unitNum = Integer.parseInt(unitNumStr);
					TaskUtils.baseTaskVO.setBuildingNumber(unitNum);
				}
			}
		}
		content = buildingUnitEdittext.getText().toString().trim();
		if(!StringUtils.isEmpty(content)){
			TaskUtils.baseTaskVO.setBuildingTypeName(content);
		}
		else {
			TaskUtils.baseTaskVO.setBuildingTypeName("");
		}
		// An empty list is stored as an empty string, so setupTaskData skips parsing it.
		if(buildingListAdapter.getList().size()>0){
			String result = GsonTools.class2String(buildingListAdapter.getList());
			TaskUtils.baseTaskVO.setBuildList(result);
		} else {
			TaskUtils.baseTaskVO.setBuildList("");
		}
		// Records the save time in milliseconds and marks the task as being at step 2.
		TaskUtils.baseTaskVO.setSaveTime(new Date().getTime());
		TaskUtils.baseTaskVO.setStep(2);
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		
	}
	
	/**
	 * Updates the building count whenever either range field changes. It also marks the task as
	 * changed and drops the unit word and list, which no longer match the range.
	 */
	class EndStartNumTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			TaskUtils.IS_CHANGE = true;
			String startNumStr = startNumEditText.getText().toString().trim();
			String endNumStr = endNumEditText.getText().toString().trim();
			if(!StringUtils.isEmpty(endNumStr)&&!StringUtils.isEmpty(startNumStr)){
				// The absolute difference makes the count work in either order, so start 10 and
				// end 3 shows 8.
				int num = Integer.parseInt(startNumStr)-Integer.parseInt(endNumStr);
				numBuildingNumTextView.setText(String.format(getString(R.string.task_building_number), Math.abs(num)+1));
				numBuildingNumTextView.setVisibility(View.VISIBLE);
			} else {
				numBuildingNumTextView.setVisibility(View.GONE);
			}
			
			buildingUnitEdittext.setText("");
			buildingListAdapter.clearViews();
			buildingList.clear();
			buildingListAdapter.notifyDataSetChanged();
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
	 * A new building count makes the generated list stale, so the unit word and list are cleared.
	 * Unlike the range watcher, this one does not set IS_CHANGE.
	 */
	class BuildingNumsTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			buildingUnitEdittext.setText("");
			buildingListAdapter.clearViews();
			buildingList.clear();
			buildingListAdapter.notifyDataSetChanged();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
