/*
 * Shows one grid cell per unit of a building, tracks which units are done, and forwards the
 * building data to the next task step. onCreate reads the intent extras, builds one UnitTaskItem
 * per unit, sizes the grid to one column per unit and starts a countdown. When a result with
 * request code 1 comes back, onActivityResult marks the unit at currentIndex as completed and
 * stores its houses in selectedHouses. Once every unit is complete, the next button flattens those
 * lists into buildingInfo and starts BaseTaskForthActivity with the same extras bundle.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.market.adapter.HouseGridAdapter;
import com.welvevio.suishouzhuan.task.entity.UnitTaskItem;
import com.welvevio.suishouzhuan.utils.CommonUtils;
import com.welvevio.suishouzhuan.utils.HouseUtils;
import com.welvevio.suishouzhuan.utils.SpanUtils;
import com.welvevio.suishouzhuan.widget.RemainTimer;
import com.welvevio.suishouzhuan.widget.houseview.entity.HouseCell;
import com.welvevio.vega.model.task.BuildingVO;

import java.util.ArrayList;
import java.util.List;

public class BuildingTaskThridActivity extends BaseRequestActivity{
    Context context14;
    /**
     * One item per unit, filled by buildTaskItems and shared with houseAdapter, so a state change
     * plus updateItem redraws that cell.
     */
    List<UnitTaskItem> taskItems = new ArrayList<UnitTaskItem>();
    private HouseGridAdapter houseAdapter;
    /**
     * The received extras are kept and passed on to the next step, so that screen gets everything
     * this one got, plus type and remainTime.
     */
    Bundle extras;
    Intent nextIntent;
    String villageName;
    /**
     * Index of the unit whose result onActivityResult records.
     */
    int currentIndex = 0;
    private TextView villageNameView, remainTextView;
    private Button nextButton, saveButton;
    private GridView houseGridView;
    private RemainTimer remainTimer;
    private BuildingVO buildingInfo;
    private String buildingName;
    private long remainTime;
    //楼幢单元数
    private int unitCount = 1;
    private int unitNumberSize = 0;

    /**
     * Replaced by the list from the extras in loadIntentData, and may become null if that key is
     * absent.
     */
    ArrayList<String> unitList = new ArrayList<String>();
    private StringBuilder unitsBuilder = new StringBuilder();

    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_building_task_thrid_activity);
        context14 = this;
        // Order matters: loadIntentData sets unitCount and unitList for buildTaskItems; initViews
        // needs taskItems for the adapter and unitCount for the columns; bindListeners needs
        // saveButton, which initViews finds.
        loadIntentData();
        buildTaskItems();
        initViews();
        bindListeners();
    }

    /**
     * Requires non-null extras and a taskInfo entry whenever unit names are given. For example,
     * unitList ["1","2","3"] gives unitCount 3 and sets the units on buildingInfo to "1,2,3".
     */
    private void loadIntentData() {
        extras = this.getIntent().getExtras();
        villageName = extras.getString("villageName");
        buildingName = extras.getString("buildingName");
        unitNumberSize = extras.getInt("unitNumberSize", unitNumberSize);
        unitList = extras.getStringArrayList("unitList");
        remainTime = extras.getLong("remainTime");
        buildingInfo = (BuildingVO) extras.getSerializable("taskInfo");
        // The key "standarFloorList" is read exactly as spelled.
        standardFloors = extras.getIntegerArrayList("standarFloorList");

        if (null != unitList && unitList.size() > 0) {
            this.unitCount = unitList.size();//设置单元数目=单元名称数目
            for (String value : unitList) {
                unitsBuilder.append(value).append(",");
            }
            //删除最后一个逗号
            unitsBuilder = unitsBuilder.deleteCharAt(unitsBuilder.length() - 1);
            //重新设置任务的单元信息
            buildingInfo.setUnits(unitsBuilder.toString());
        }
    }

    private void initViews() {
        setTitleText(villageName);
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        getTitleBar().getRightLayout().setVisibility(View.VISIBLE);
        getTitleBar().getRightButton().setText(R.string.cellhome_name);

        villageNameView = (TextView) findViewById(R.id.villageNameTextView);
        String text = getString(R.string.market_village_name, buildingName);
        // Only the span from offset 8 to two characters before the end of the formatted string is
        // drawn in red.
        villageNameView.setText(SpanUtils.colorSpan(text, ContextCompat.getColor(context14, R.color.textcolor_village_red), 8, text.length() - 2));

        nextButton = (Button) findViewById(R.id.nextStepButton);
        nextButton.setOnClickListener(this);

        houseGridView = (GridView) findViewById(R.id.houseGridView);
        houseAdapter = new HouseGridAdapter(context14, taskItems);
        houseGridView.setAdapter(houseAdapter);
        // 按单元数计算网格宽度
        DisplayMetrics display = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(display);
        float density = display.density;
        int singleCellWidth = 145;
        // Grid width in pixels: for example, 3 units at density 2.0 gives 3 * 145 * 2 = 870 px,
        // wide enough for 3 columns of 130 dp plus spacing.
        int calculateWidth = (int) (unitCount * singleCellWidth * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(calculateWidth, LinearLayout.LayoutParams.FILL_PARENT);
        houseGridView.setLayoutParams(params);
        houseGridView.setColumnWidth((int) (130 * density));
        // This spacing is in raw pixels and is not scaled by density, unlike the widths above.
        houseGridView.setHorizontalSpacing(15);
        houseGridView.setStretchMode(GridView.NO_STRETCH);
        houseGridView.setNumColumns(unitCount);

        remainTextView = (TextView) findViewById(R.id.remainTextView);
        // Ticks every 1000 ms. Its remaining time is handed to the next step, so the countdown
        // carries across screens.
        remainTimer = new RemainTimer(remainTime, 1000L);
        remainTimer.bindView(context14, remainTextView);
        remainTimer.start();
        //保存任务
        saveButton = (Button) findViewById(R.id.saveButton);
    }



    private void bindListeners() {
        saveButton.setOnClickListener(this);
        houseGridView.setOnItemClickListener(new HouseClickListener(this));
        getTitleBar().getRightButton().setOnClickListener(this);
        getTitleBar().getLeftButton().setOnClickListener(this);
    }

    private void buildTaskItems() {
        // When names are given, unitCount equals unitList.size(), so get(i) stays in range. Every
        // unit starts in state 1 with the completion hint.
        for (int i = 0; i < unitCount; i++) {
            UnitTaskItem taskItem = new UnitTaskItem();
            if (null != unitList && unitList.size() > 0) {
                taskItem.setName(unitList.get(i));
            } else {
                taskItem.setName(buildingName);
            }
            taskItem.setState(1);
            taskItem.setHint(getString(R.string.makert_house_complete_hint));
            taskItems.add(taskItem);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.nextStepButton:
                // Moves on only when HouseUtils reports every unit complete; otherwise it shows a
                // hint toast.
                if (HouseUtils.isAllCompleted(taskItems)) {
                    collectSelectedHouses();
                    nextIntent = new Intent(context14, BaseTaskForthActivity.class);
                    nextIntent.putExtra("taskType", 2);
                    // This writes into the kept extras bundle itself, while taskType goes on the
                    // intent as a separate extra.
                    extras.putInt("type", 2);
                    extras.putLong("remainTime", remainTimer.getRemainTime());
                    nextIntent.putExtras(extras);
                    startActivity(nextIntent);
                } else {
                    ToastUtils.show(context14, getString(R.string.makert_unit_house_nuull_hint), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.saveButton:
                // Saving only shows a message toast.
                ToastUtils.show(this, getString(R.string.building_task_function_unexsist), Toast.LENGTH_SHORT);
                break;
            case R.id.adq_leftButton:
                CommonUtils.exitTask((Context) this);
                break;
            case R.id.adq_rightButton:
                CommonUtils.backToHome(this);
                break;
        }
    }

    private ArrayList<ArrayList<HouseCell>> houseViews = new ArrayList<ArrayList<HouseCell>>();
    ArrayList<ArrayList<BuildingVO.HouseVO>> selectedHouses = new ArrayList<ArrayList<BuildingVO.HouseVO>>();
    ArrayList<Integer> standardFloors = new ArrayList<>();


    /**
     * Concatenates the per-unit lists in index order; for example, [[a,b],[c]] becomes [a,b,c] on
     * buildingInfo.
     */
    private void collectSelectedHouses() {
        ArrayList<BuildingVO.HouseVO> houses = new ArrayList<BuildingVO.HouseVO>();
        int size = selectedHouses.size();
        for (int i = 0; i < size; i++) {
            ArrayList<BuildingVO.HouseVO> currentList = selectedHouses.get(i);
            int listSize = currentList.size();
            for (int j = 0; j < listSize; j++) {
                houses.add(currentList.get(j));
            }
        }
        buildingInfo.setStdHouses(houses);
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 && data != null) {
                taskItems.get(currentIndex).setState(2);
                houseAdapter.updateItem(currentIndex);
                ArrayList<BuildingVO.HouseVO> unitHouses = (ArrayList<BuildingVO.HouseVO>) data.getSerializableExtra("firstHouseInfo");
                // add(index, …) inserts rather than replaces, so later lists shift right, and
                // currentIndex must not exceed the list's current size.
                selectedHouses.add(currentIndex, unitHouses);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer ticks after the activity is gone.
        if (remainTimer != null) {
            remainTimer.cancel();
        }
        super.onDestroy();
        //清空房屋数据
        houseViews.clear();
        selectedHouses.clear();
    }

    @Override
    public void onBackPressed() {
        // Hardware back exits the task the same way as the left title button.
        CommonUtils.exitTask((Context) this);
    }
}
