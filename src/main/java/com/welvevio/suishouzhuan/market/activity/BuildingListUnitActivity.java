/*
 * Edits the list of unit names for a building and returns it to the caller. The names either
 * arrive in unitList when isChange is set, or are generated by HouseUtils.buildUnitNames from
 * unitType, startData, endData, buildingSize and two label strings. A footer button opens a dialog
 * for adding a name, while showEditUnitDialog edits the name at a given position; both dialogs
 * hand their OK and Cancel handling to separate listener objects. Saving sends the four numeric
 * parameters back unchanged, together with the current list under list.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.market.adapter.BuildingListAdapter;
import com.welvevio.suishouzhuan.utils.HouseUtils;

import java.util.ArrayList;

/**
 * 楼栋单元编辑
 *
 */
public class BuildingListUnitActivity extends BaseRequestActivity {
    Context context;
    private ListView unitListView;
    private Button addButton;

    BuildingListAdapter unitAdapter;
    
    /**
     * These come from the intent (each defaults to 0) and are returned as they are on save, so the
     * caller can generate the names again.
     */
    private int unitType;
    private int buildingSize = 0;
    private int startData = 0; 
    private int endData = 0;
    
    /**
     * True when the caller already has a list of unit names; false means the names are generated
     * on first display.
     */
    private boolean isChange = false;
    ArrayList<String> units = new ArrayList<String>();
    
    /**
     * Holds whichever dialog was opened last; both the add and the edit method overwrite it.
     */
    BaseDialog dialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_building_edit_unit_activity);
        context = this;
        readIntentData();
        initViews();
        bindListeners();
    }
    private void readIntentData() {
        isChange = getIntent().getBooleanExtra("isChange", false);
        // 单元类型
        unitType = getIntent().getIntExtra("unitType", 0);
        startData = getIntent().getIntExtra("startData", 0); 
        endData = getIntent().getIntExtra("endData", 0);
        buildingSize = getIntent().getIntExtra("buildingSize", 0);
        if (isChange) {
            units = getIntent().getStringArrayListExtra("unitList");
        } else {
            // 第一次显示需要自动生成单元名称
            units = HouseUtils.buildUnitNames(unitType,startData,endData,buildingSize,this.getString(R.string.makert_building_unit),
            		this.getString(R.string.makert_building_unnamed_unit));
        }
    }

    private void initViews() {
        // The footer is inflated with no parent and added to the list, so the add button sits
        // below the last unit.
        View addUnitView = getLayoutInflater().inflate(R.layout.market_building_listview_footview, null);
        addButton = (Button) addUnitView.findViewById(R.id.addButton);

        setTitleRes(R.string.makert_unit_modify_name);
        getTitleBar().getBackButton().setBackgroundResource(R.drawable.btn_back_selector);
        getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
        getTitleBar().getRightButton().setText(getString(R.string.save));

        unitListView = (ListView) findViewById(R.id.houseListView);
        unitListView.addFooterView(addUnitView);

        unitAdapter = new BuildingListAdapter(context, units);

        unitListView.setAdapter(unitAdapter);
    }

    private void bindListeners() {
        addButton.setOnClickListener(this);
        getTitleBar().getRightButton().setOnClickListener(this);
        
        // The adapter receives a listener that wraps this activity, so events from its rows can
        // reach the activity's methods.
        unitAdapter.setListener(new UnitAdapterListener(this));
    }
    
    /**
     * It takes a list position, which must index units; the dialog is prefilled with the current
     * name and puts the cursor at its end.
     */
    final void showEditUnitDialog(int pos) {
        dialog = new BaseDialog(context, R.style.baseDialog);
        dialog.setTitleText(getString(R.string.update_unit));
        View addUnitView = getLayoutInflater().inflate(R.layout.market_edit_dialog_view, null);
        EditText unitNameEditText = (EditText) addUnitView.findViewById(R.id.contentEditText);
        // Entered names are capped at 8 characters, the same cap the add dialog uses.
        unitNameEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
        String oldUnitName = units.get(pos);
        unitNameEditText.setText(oldUnitName);
        unitNameEditText.setSelection(oldUnitName.length());
        
        dialog.setCustomView(addUnitView);

        dialog.setNegativeButton(getString(R.string.cancel), new EditCancelListener(this));

        // The OK listener receives the edit field, the old name and the position, which is
        // everything it needs to replace that entry.
        dialog.setPositiveButton(getString(R.string.ok), new EditOkListener(this, unitNameEditText, oldUnitName, pos));

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Save returns the parameters and the current names with RESULT_OK and closes this screen.
        if (id == R.id.adq_rightButton) {
            Intent intent = new Intent();
            intent.putExtra("unitType", unitType);
            intent.putExtra("startData", startData);
            intent.putExtra("endData", endData);
            intent.putExtra("buildingSize", buildingSize);
            intent.putExtra("list", units);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.addButton) {
            showAddUnitDialog();
        }
    }

    private void showAddUnitDialog() {
        dialog = new BaseDialog(context, R.style.baseDialog);
        dialog.setTitleResource(R.string.market_add_unit);

        View addUnitView = getLayoutInflater().inflate(R.layout.market_edit_dialog_view, null);

        final EditText unitNameEditText = (EditText) addUnitView.findViewById(R.id.contentEditText);
        unitNameEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

        // The add dialog starts empty and shows only a hint; its OK listener receives the edit
        // field and reads the new name from it.
        unitNameEditText.setHint(getString(R.string.input_unit_name_hint));

        dialog.setCustomView(addUnitView);

        dialog.setNegativeButton(context.getString(R.string.cancel), new AddCancelListener(this));

        dialog.setPositiveButton(context.getString(R.string.ok), new AddOkListener(this,unitNameEditText));

        dialog.show();
    }
}
