/*
 * Shows one grid cell per unit of a building and collects each unit's standard houses before the
 * task moves on. The extras supply the unit names, unit count, each unit's standard floor, the
 * task info and the remaining time, and a countdown shows that time. Tapping a cell opens
 * BuildingListEditActivity for that unit. Its returned house list is stored at the same index in
 * standarListData and the cell's status is set to 2. The next step is allowed only when
 * TaskInfoUtils.unitHouseIsFull accepts the cells. The saved houses are then merged into taskInfo,
 * and the extras go to BaseTaskForthActivity with the time still left.
 */
package com.welvevio.sszlib.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.market.adapter.BuildingEditAdapter;
import com.welvevio.sszlib.task.vo.BuildingEditVO;
import com.welvevio.sszlib.utils.TaskDialogUtils;
import com.welvevio.sszlib.utils.TaskInfoUtils;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.widget.CountDownTextViewTimer;
import com.welvevio.sszlib.widget.houseview.vo.HouseInfoVO;
import com.welvevio.vega.model.task.BuildingVO;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名: BuildingTaskThridActivity.java
 * @功能: 楼栋信息单元房编辑界面
 */
public class BuildingTaskThridActivity extends BaseRequestActivity {
	private String buildingName;
	private Bundle bundle;
	private String villageName;
	private BuildingEditAdapter editAdapter;
	private Button nextStepButton;
	private Button saveButton;
	private TextView remainTextView;
	private Context mContext;
	private GridView houseGridView;
	private List<BuildingEditVO> listData = new ArrayList<BuildingEditVO>();
	private TextView villageNameTextView;
	/**
	 * Time left as received. The timer counts it down, and its current value is passed on at the
	 * next step.
	 */
	private long remainTime;
	/**
	 * 记录当前用户选择的哪个单元房信息
	 */
	private int index = 0;

	private CountDownTextViewTimer textViewTimer;
	/**
	 * 单元房数
	 */
	private int unitNumber = 1;
	/**
	 * Task info from the extras. Its units string is set in getIntentData and its standard houses
	 * in standarList.
	 */
	private BuildingVO taskInfo;
	private int unitNumberSize = 0;
	private ArrayList<String> unitList = new ArrayList<String>();
	private StringBuilder unitInfo = new StringBuilder();
	private ArrayList<ArrayList<HouseInfoVO>> arrayListData = new ArrayList<ArrayList<HouseInfoVO>>();
	/**
	 * One house list per unit, by grid position. It is filled from edit results and flattened by
	 * standarList.
	 */
	private ArrayList<ArrayList<BuildingVO.HouseVO>> standarListData = new ArrayList<ArrayList<BuildingVO.HouseVO>>();
	/**
	 * Standard floor per unit, read by grid position when a unit without saved houses is opened.
	 */
	private ArrayList<Integer> standarFloorList = new ArrayList<Integer>();
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_building_task_thrid_activity);
		mContext = this;
		// getIntentData must come first, because initData sizes the cell list from the unitNumber
		// and unitList set there.
		getIntentData();
		initData();
		setupViews();
		setListeners();
	}

	/**
	 * @方法描述:获取Intent里面的值
	 */
	private void getIntentData() {
		// The extras are used without a null check, so this screen expects to be started with
		// them.
		bundle = getIntent().getExtras();
		villageName = bundle.getString("villageName");
		buildingName = bundle.getString("buildingName");
		unitNumberSize = bundle.getInt("unitNumberSize", unitNumberSize);
		unitList = bundle.getStringArrayList("unitList");
		remainTime = bundle.getLong("remainTime");
		taskInfo = (BuildingVO) bundle.getSerializable("taskInfo");
		standarFloorList = bundle.getIntegerArrayList("standarFloorList");
		// Units are joined with commas and the trailing comma is dropped, so [A, B] gives "A,B".
		// With no unit list, unitNumber stays 1 and taskInfo's units are left as they were.
		if (null != unitList && unitList.size() > 0) {
			unitNumber = unitList.size();
			for (String data : unitList) {
				unitInfo.append(data).append(",");
			}
			unitInfo = unitInfo.deleteCharAt(unitInfo.length() - 1);
			taskInfo.setUnits(unitInfo.toString());
		}
	}

	/**
	 * @方法描述:初始控件信息
	 */
	private void setupViews() {
		setTitleText(villageName);
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
		getNavigationBar().getRightButton().setText(R.string.cellhome_name);
		villageNameTextView = (TextView) findViewById(R.id.villageNameTextView);

		String name = getString(R.string.market_village_name, this.buildingName);
		villageNameTextView.setText(TextViewStyleUtils.updateTextColor(name,
				ContextCompat.getColor(mContext, R.color.textcolor_village_red), 8, name.length() - 2));

		nextStepButton = (Button) findViewById(R.id.nextStepButton);
		nextStepButton.setOnClickListener(this);

		houseGridView = (GridView) findViewById(R.id.houseGridView);
		editAdapter = new BuildingEditAdapter(mContext, listData);
		houseGridView.setAdapter(editAdapter);

		// 设置GridView的宽度 宽度等于 单元房数乘以（单元房列宽+横向间距）。
		// 本设置的宽度单位为dp
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// The grid is wide enough for every unit column side by side. With 3 units at density 2 it
		// is 3 * (130 + 15) * 2 = 870 pixels wide, with 260-pixel columns.
		int allWidth = (int) (unitNumber * (130 + 15) * density);
		int itemWidth = (int) (130 * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		houseGridView.setLayoutParams(params);
		houseGridView.setColumnWidth(itemWidth);
		houseGridView.setHorizontalSpacing(15);
		houseGridView.setStretchMode(GridView.NO_STRETCH);
		// There is one column per unit, so all cells sit in a single row.
		houseGridView.setNumColumns(unitNumber);

		// 剩余时间倒计时
		remainTextView = (TextView) findViewById(R.id.remainTextView);

		// Ticks once a second and is cancelled in onDestroy.
		textViewTimer = new CountDownTextViewTimer(remainTime, 1000L);
		textViewTimer.init(mContext, remainTextView);
		textViewTimer.start();

		saveButton = (Button) findViewById(R.id.saveButton);

	}

	/**
	 * @方法描述:初始监听事件
	 */
	private void setListeners() {
		saveButton.setOnClickListener(this);
		houseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// index tells onActivityResult which cell the returned house list belongs to.
				index = position;
				mIntent = new Intent(mContext, BuildingListEditActivity.class);
				int state = listData.get(position).getStatus();
				mIntent.putExtra("state", state);
				mIntent.putExtra("unitName", listData.get(position).getUnitName());
				mIntent.putExtra("villageName", villageName);
				// Status 2 means the unit already has saved houses, and they are sent back for
				// editing. Otherwise the screen sends the unit name, its standard floor and all
				// incoming extras so the list can be built from scratch.
				if (state == 2) {
					mIntent.putExtra("listData", standarListData.get(position));
				} else {
					if (null != unitList && unitList.size() > 0) {
						mIntent.putExtra("moreUnitName", unitList.get(position));
					}
					// standarFloorList needs an entry for every cell position that is opened this
					// way.
					mIntent.putExtra("standarFloor", standarFloorList.get(position));
					mIntent.putExtras(bundle);
				}
				startActivityForResult(mIntent, 1);
			}
		});

		getNavigationBar().getRightButton().setOnClickListener(this);
		getNavigationBar().getLeftButton().setOnClickListener(this);

	}

	/**
	 * @方法描述:初始数据
	 */
	private void initData() {

		// Each cell starts with status 1 and the hint text. Without a unit list, the single cell
		// is named after the building.
		for (int i = 0; i < unitNumber; i++) {
			BuildingEditVO vo = new BuildingEditVO();
			if (null != unitList && unitList.size() > 0) {
				vo.setUnitName(unitList.get(i));
			} else {
				vo.setUnitName(buildingName);
			}
			vo.setStatus(1);
			vo.setEditName(getString(R.string.makert_house_complete_hint));
			listData.add(vo);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.nextStepButton) {
			// standarList runs only after the check passes, so taskInfo gets houses only when the
			// cells are full.
			if (TaskInfoUtils.unitHouseIsFull(listData)) {
				standarList();
				// 跳转到下一个Activity
				mIntent = new Intent(mContext, BaseTaskForthActivity.class);
				mIntent.putExtra("taskType", 2);
				// The incoming bundle is reused, so every original extra goes forward with type 2
				// and the timer's current remaining time.
				bundle.putInt("type", 2);
				bundle.putLong("remainTime", textViewTimer.getRemainTime());
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			} else {
				ToastUtils.showToast(mContext, getString(R.string.makert_unit_house_nuull_hint), Toast.LENGTH_SHORT);
			}

		} else if (id == R.id.saveButton) {
			// Save only shows a toast here; nothing is stored.
			ToastUtils.showToast(BuildingTaskThridActivity.this, getString(R.string.building_task_function_unexsist), Toast.LENGTH_SHORT);

		} else if (id == R.id.adq_leftButton) {
			TaskDialogUtils.showBackDialog(this);

		} else if (id == R.id.adq_rightButton) {
			TaskDialogUtils.showBackHomeDialog(this);
		}

	}

	/**
	 * @方法描述:合并标准户集合
	 */
	private void standarList() {
		// Flattens the per-unit lists into one list in unit order. For example, lists of 4 and 3
		// houses give 7 houses, with unit 0's houses first.
		ArrayList<BuildingVO.HouseVO> houseList = new ArrayList<BuildingVO.HouseVO>();
		int len = standarListData.size();
		for (int i = 0; i < len; i++) {
			ArrayList<BuildingVO.HouseVO> house = standarListData.get(i);
			int lens = house.size();
			for (int j = 0; j < lens; j++) {
				houseList.add(house.get(j));
			}
		}
		taskInfo.setStdHouses(houseList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 第一次标准户楼层点击事件回调
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (null != data) {
				listData.get(index).setStatus(2);
				editAdapter.update(index);
				ArrayList<BuildingVO.HouseVO> list = (ArrayList<BuildingVO.HouseVO>) data.getSerializableExtra("firstHouseInfo");
				// 每个单元的标准户按所在位置保存，单元可按任意顺序编辑
				while (standarListData.size() <= index) {
					standarListData.add(new ArrayList<BuildingVO.HouseVO>());
				}
				standarListData.set(index, list);
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The countdown is stopped before teardown so it stops updating remainTextView.
		textViewTimer.cancel();
		super.onDestroy();
		arrayListData.clear();
		standarListData.clear();
	}

	@Override
	public void onBackPressed() {
		// 显示返回对话框
		TaskDialogUtils.showBackDialog(this);
	}
}
