/*
 * Lets the user edit the houses of one building unit and returns the edited list. The state extra
 * chooses the source: 2 takes a ready HouseVO list from listData, 1 generates one house per room
 * number in the range roomStartData to roomEndData, and any other value leaves the list empty. The
 * title bar's save button asks HouseUtils.findIncompleteHouse for a bad index; at -1 the list is
 * sent back under firstHouseInfo with RESULT_OK, otherwise a toast names that house.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.market.adapter.HouseListAdapter;
import com.welvevio.suishouzhuan.utils.HouseUtils;
import com.welvevio.vega.model.task.BuildingVO.HouseVO;

import java.util.ArrayList;

/**
 * 楼栋里的房屋列表编辑
 *
 */
public class BuildingListEditActivity extends BaseRequestActivity {
    private Context context;
    
    private TextView unitNameView;
    private ListView houseListView;
    private HouseListAdapter houseAdapter;
    
    private ArrayList<HouseVO> houses = new ArrayList<HouseVO>();

    /**
     * Read only in state 1: room range, standard floor and numbering type (0 gives digits, 1 gives
     * letters).
     */
    private int standardFloor;
    private int roomStart;
    private int roomEnd;
    private int buildingType;
    
    private String unitName;
    private String villageName;

    /**
     * Source mode from the intent; it defaults to 0, which fills no houses.
     */
    private int state;
    private String moreUnitName = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_building_editlist_activity);
        context = this;
        readIntentData();
        initViews();
        bindClickListeners();
    }
    private void readIntentData() {
        state = getIntent().getIntExtra("state", state);
        unitName = getIntent().getStringExtra("unitName");
        villageName = getIntent().getStringExtra("villageName");
        if (state == 2) {
            // 楼栋的房屋信息
            houses = (ArrayList<HouseVO>) getIntent().getSerializableExtra("listData");
        } else if (state == 1) {
            // 房屋信息
            roomStart = getIntent().getExtras().getInt("roomStartData");
            roomEnd = getIntent().getExtras().getInt("roomEndData");
            standardFloor = getIntent().getExtras().getInt("standarFloor");
            buildingType = getIntent().getExtras().getInt("type", 0);
            // 通过开始和结束房号建立房屋数据
            buildHouses();
        }
    }

    /**
     * 通过起止数据建立房屋数据
     */
    private void buildHouses() {
        // The count includes both ends, e.g. start 3 and end 6 give 4 houses; the numbers
        // themselves restart at 1, not at roomStart. If end is below start, no houses are made.
        int len = roomEnd - roomStart + 1;
        String houseNum = "";
        boolean isHaveMoreUnit = false;
        // The unit name is set on every generated house only when the moreUnitName extra is
        // present.
        if (getIntent().hasExtra("moreUnitName")) {
            moreUnitName = getIntent().getStringExtra("moreUnitName");
            isHaveMoreUnit = true;
        }
        // 建立房屋数据
        for (int i = 0; i < len; i++) {
            HouseVO newHouse = new HouseVO();
            if (isHaveMoreUnit) {
                newHouse.setUnit(moreUnitName);
            }
            // Every generated house sits on standardFloor + 1.
            newHouse.setFloor(standardFloor + 1);
            if (buildingType == 0) {
                // With standardFloor 0, type 0 gives "101", "102", and so on, with the room part
                // padded to two digits; any type other than 0 or 1 leaves the number empty.
                houseNum = (standardFloor + 1) + String.format("%02d", i + 1);
            } else if (buildingType == 1) {
                // Type 1 adds i to 65 to make the letters 'A', 'B' and so on, giving "1A", "1B"
                // for standardFloor 0.
                houseNum = (standardFloor + 1) + "" + (char) (i + 65);
            }
            newHouse.setHouseNum(houseNum);
            houses.add(newHouse);
        }
    }

    private void initViews() {
        setTitleText(villageName);
        getTitleBar().getBackButton().setBackgroundResource(R.drawable.btn_back_selector);
        getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
        getTitleBar().getRightButton().setText(getString(R.string.save));
        unitNameView = (TextView) findViewById(R.id.unitNameTextView);
        houseListView = (ListView) findViewById(R.id.houseListView);
        
        // The adapter gets the same list object that returnHouses later sends back.
        houseAdapter = new HouseListAdapter(context, houses);

        houseListView.setAdapter(houseAdapter);

        unitNameView.setText(unitName);
    }

    private void bindClickListeners() {
        getTitleBar().getRightButton().setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.adq_rightButton) {
            // 先判断房号是否都填写，然后在回传编辑后的房屋信息列表
            int badPosition = HouseUtils.findIncompleteHouse(houses);
            // The index -1 means every house is complete; any other value is the position whose
            // house number goes into the toast.
            if (badPosition == -1) {
                returnHouses();
            } else {
                ToastUtils.show(context, getString(R.string.market_task_house_null, houses.get(badPosition).getHouseNum()), Toast.LENGTH_SHORT);
            }

        }
    }
    /**
     * 完成编辑并回传信息列表
     */
    private void returnHouses() {
        Intent okIntent = new Intent();
        // The list goes back as a Serializable extra for the caller's onActivityResult.
        okIntent.putExtra("firstHouseInfo", houses);
        setResult(RESULT_OK, okIntent);
        finish();
    }
}
