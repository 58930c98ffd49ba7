/*
 * Lets the user rename building units and add new ones, then returns the resulting list to the
 * caller. The starting list is either passed in ("isChange") or generated by TaskInfoUtils from
 * the unit type, number range and building size. Unit names are kept unique through the adapter's
 * name set: additions and renames are accepted only when the set allows them. Saving returns the
 * original numbering parameters together with the edited list.
 */
package com.welvevio.sszlib.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.market.adapter.BuildingListAdapter;
import com.welvevio.sszlib.utils.TaskInfoUtils;

import java.util.ArrayList;

/**
 * Class name: 栋下楼栋名称列表【修改楼栋名称功能】
 * <p>
 * 功能描述: 基础信息采集
 */
public class BuildingListUnitActivity extends BaseRequestActivity {
    private Context mContext;
    private ListView houseListView;
    private BuildingListAdapter adapter;
    private BaseDialog baseDialog;
    private Button addButton;
    //是否改变
    private boolean isChange;
    //楼栋单位类型
    private int type;
    private int startData;
    private int endData;
    private int buildingSize;
    //数据集合
    private ArrayList<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_building_edit_unit_activity);
        mContext = this;
        initData();
        setupViews();
        setListeners();
    }

    private void initData() {
        isChange = getIntent().getBooleanExtra("isChange", false);
        type = getIntent().getIntExtra("unitType", 0);
        startData = getIntent().getIntExtra("startData", 0);
        endData = getIntent().getIntExtra("endData", 0);
        buildingSize = getIntent().getIntExtra("buildingSize", 0);
        if (isChange) {
            // When editing, the caller's list is reused as it stands. Otherwise a fresh list is
            // generated from the range, with the two strings used as unit labels.
            list = getIntent().getStringArrayListExtra("unitList");
        } else {
            list = TaskInfoUtils.getNumberList(type, startData, endData, buildingSize, getString(R.string.makert_building_unit), getString(R.string.makert_building_unnamed_unit));
        }
    }

    private void setupViews() {
        // The add button sits in a list footer. The footer is added before setAdapter, which older
        // Android versions require.
        View footView = getLayoutInflater().inflate(R.layout.market_building_listview_footview, null);
        addButton = (Button) footView.findViewById(R.id.addButton);
        setTitleText(R.string.makert_unit_modify_name);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
        getNavigationBar().getRightButton().setText(getString(R.string.save));
        houseListView = (ListView) findViewById(R.id.houseListView);
        houseListView.addFooterView(footView);
        adapter = new BuildingListAdapter(mContext, list);
        houseListView.setAdapter(adapter);
    }

    private void setListeners() {
        addButton.setOnClickListener(this);
        getNavigationBar().getRightButton().setOnClickListener(this);
        adapter.setOpretationLiteners(new BuildingListAdapter.OpretationLiteners() {

            @Override
            public void modify(int position) {
                modifyUnitName(position);
            }
        });
    }

    /**
     * 修改单元的真实名称
     *
     * @param position 单元所在位置
     */
    private void modifyUnitName(int position) {
        baseDialog = new BaseDialog(mContext, R.style.baseDialog);
        baseDialog.setTitleText(getString(R.string.update_unit));
        View view = getLayoutInflater().inflate(R.layout.market_edit_dialog_view, null);
        final EditText contentEditText = (EditText) view.findViewById(R.id.contentEditText);
        // Names are limited to 8 characters in both the rename and the add dialogs.
        InputFilter[] filters = {new InputFilter.LengthFilter(8)};
        contentEditText.setFilters(filters);
        // The original name is captured so the check below can tell "unchanged" apart from
        // "clashes with another unit".
        final String oldContent = list.get(position);
        contentEditText.setText(oldContent);
        //设置光标位置
        contentEditText.setSelection(oldContent.length());

        baseDialog.setMiddleView(view);
        baseDialog.setLeftButton(getString(R.string.cancel), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                baseDialog.dismiss();
            }
        });
        baseDialog.setRightButton(getString(R.string.ok), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                String content = contentEditText.getText().toString().trim();
                if (!StringUtils.isEmpty(content)) {
                    // add returns false when the name is already in the set. That is rejected
                    // unless the name is the unit's own unchanged name; for example, renaming "A"
                    // to "A" passes, but renaming "A" to an existing "B" is refused.
                    if (!adapter.getNameSet().add(content) && !content.equals(oldContent)) {
                        ToastUtils.showToast(mContext, getString(R.string.market_unit_name_repeat), Toast.LENGTH_SHORT);
                    } else {
                        baseDialog.dismiss();
                        //名称未变时保留原名称的占用
                        if (!content.equals(oldContent)) {
                            // Only after a real rename is the old name freed, so it can be reused
                            // by another unit.
                            adapter.getNameSet().remove(list.get(position));
                        }
                        adapter.getList().set(position, content);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showToast(mContext, getString(R.string.market_unit_null_hint), Toast.LENGTH_SHORT);
                }
            }
        });
        baseDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.adq_rightButton) {
            // The numbering parameters are returned with the edited list so the caller can keep
            // both.
            Intent mIntent = new Intent();
            mIntent.putExtra("unitType", type);
            mIntent.putExtra("startData", startData);
            mIntent.putExtra("endData", endData);
            mIntent.putExtra("buildingSize", buildingSize);
            mIntent.putExtra("list", list);
            setResult(RESULT_OK, mIntent);
            finish();
        } else if (id == R.id.addButton) {
            addListItem();
        }
    }

    /**
     * 楼栋添加
     */
    private void addListItem() {
        baseDialog = new BaseDialog(mContext, R.style.baseDialog);
        baseDialog.setTitleText(R.string.market_add_unit);
        View view = getLayoutInflater().inflate(R.layout.market_edit_dialog_view, null);
        final EditText contentEditText = (EditText) view.findViewById(R.id.contentEditText);
        InputFilter[] filters = {new InputFilter.LengthFilter(8)};
        contentEditText.setFilters(filters);
        contentEditText.setHint(getString(R.string.input_unit_name_hint));
        baseDialog.setMiddleView(view);
        baseDialog.setLeftButton(mContext.getString(R.string.cancel), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                baseDialog.dismiss();
            }
        });
        baseDialog.setRightButton(mContext.getString(R.string.ok), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                String content = contentEditText.getText().toString().trim();
                if (!StringUtils.isEmpty(content)) {
                    // A successful add to the name set both checks uniqueness and reserves the
                    // name before it is appended to the list.
                    if (adapter.getNameSet().add(content)) {
                        baseDialog.dismiss();
                        list.add(content);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(mContext, getString(R.string.market_unit_name_repeat), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.showToast(mContext, getString(R.string.market_unit_null_hint), Toast.LENGTH_SHORT);
                }
            }
        });
        baseDialog.show();
    }

}
