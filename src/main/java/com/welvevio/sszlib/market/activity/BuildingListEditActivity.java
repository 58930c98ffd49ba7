/*
 * Shows the rooms of one building unit in an editable list and returns them to the caller. In
 * state 2 it edits a list passed in under "listData"; in state 1 it generates one floor of rooms
 * from a numbering range. The save button returns the list under "firstHouseInfo" only when
 * TaskInfoUtils reports every room complete.
 */
package com.welvevio.sszlib.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.market.adapter.RoomListAdapter;
import com.welvevio.sszlib.utils.TaskInfoUtils;
import com.welvevio.vega.model.task.BuildingVO;

import java.util.ArrayList;

/**
 * Class name: 房屋数量分室列表
 * <p>
 * 功能描述: 分室列表
 */
public class BuildingListEditActivity extends BaseRequestActivity {
    private Context mContext;
    private TextView unitNameTextView;
    private ListView houseListView;
    private RoomListAdapter listAdapter;
    private int state;
    private String villageName;
    private ArrayList<BuildingVO.HouseVO> list = new ArrayList<>();
    private String unitName;
    private int roomStartData;
    private int roomEndData;
    private int standarFloor;
    private int roomType;
    private String moreUintName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_building_editlist_activity);
        mContext = this;
        getIntentData();
        setupViews();
        setListeners();
    }

    private void getIntentData() {
        //状态
        state = getIntent().getIntExtra("state", state);
        unitName = getIntent().getStringExtra("unitName");
        villageName = getIntent().getStringExtra("villageName");
        if (state == 2) {
            list = (ArrayList<BuildingVO.HouseVO>) getIntent().getSerializableExtra("listData");
        } else if (state == 1) {
            // 起始编号
            roomStartData = getIntent().getExtras().getInt("roomStartData");
            // 结束编号
            roomEndData = getIntent().getExtras().getInt("roomEndData");
            // 标准层
            standarFloor = getIntent().getExtras().getInt("standarFloor");
            // 类型
            roomType = getIntent().getExtras().getInt("type", 0);
            initData();
        }
    }

    /**
     * 构建初始化数据
     */
    private void initData() {
        // The range is inclusive and only sets the room count. For example, start 1 and end 4 give
        // 4 rooms.
        int size = roomEndData - roomStartData + 1;
        String houseNumber = "";
        boolean hasUnitName = false;
        // When a unit name is passed, it is stamped on every generated room.
        if (getIntent().hasExtra("moreUnitName")) {
            hasUnitName = true;
            moreUintName = getIntent().getStringExtra("moreUnitName");
        }
        for (int i = 0; i < size; i++) {
            BuildingVO.HouseVO vo = new BuildingVO.HouseVO();
            if (hasUnitName) {
                vo.setUnit(moreUintName);
            }
            //标准层数
            vo.setFloor(standarFloor + 1);
            if (roomType == 0) {
                // Type 0 appends a two-digit sequence. With standarFloor 2 and four rooms this
                // gives 301, 302, 303, 304, numbered from 1 whatever roomStartData is.
                houseNumber = (standarFloor + 1) + String.format("%02d", i + 1);
            } else if (roomType == 1) {
                // Type 1 appends letters starting at 65 ('A'), giving 3A, 3B and so on. Any other
                // type leaves the house number at its initial value.
                houseNumber = "" + (standarFloor + 1) + (char) (i + 65);
            }
            //设置房号
            vo.setHouseNum(houseNumber);
            list.add(vo);
        }
    }

    private void setupViews() {
        setTitleText(villageName);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
        getNavigationBar().getRightButton().setText(getString(R.string.save));
        unitNameTextView = (TextView) findViewById(R.id.unitNameTextView);
        houseListView = (ListView) findViewById(R.id.houseListView);
        listAdapter = new RoomListAdapter(mContext, list);
        houseListView.setAdapter(listAdapter);
        unitNameTextView.setText(unitName);
    }

    private void setListeners() {
        getNavigationBar().getRightButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.adq_rightButton) {
            //判断房号是否为空,为空返回其位置,-1 表示完整
            int result = TaskInfoUtils.houseInfoIsFull(list);
            if (result == -1) {
                //返回结果
                finishHouseInf();
            } else {
                // The index returned by houseInfoIsFull picks the room whose number is shown in
                // the warning.
                ToastUtils.showToast(mContext,
                        getString(R.string.market_task_house_null, list.get(result).getHouseNum()), Toast.LENGTH_SHORT);
            }
        }
    }

    private void finishHouseInf() {
        Intent intent = new Intent();
        // The whole list, including edits made through the adapter, goes back to the caller with
        // RESULT_OK.
        intent.putExtra("firstHouseInfo", list);
        setResult(RESULT_OK, intent);
        finish();
    }
}
