/*
 * Two-tab screen for audited tasks, showing AuditedOkFragment or AuditedNoFragment inside
 * contentLinearLayout. The starting tab and the back target come from intent extras, which are
 * read before the first switchPage. Each tab click shows a loading overlay in pop before swapping
 * the fragment. The overlay is also shown once when the window first gains focus, and onDestroy
 * dismisses it. Back, from either the nav button or the system key, returns to a main tab chosen
 * by whether the screen was opened from a push message.
 */
package com.welvevio.sszlib.task.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.task.fragment.AuditedNoFragment;
import com.welvevio.sszlib.task.fragment.AuditedOkFragment;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.sszlib.utils.SwitchActivityUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuditResultActivity extends BaseRequestActivity{

	public static final int VALIDATE_LAYOUT = 0;//有效
	public static final int INVALIDATE_LAYOUT = 1;//无效
	private TextView btnTabLeft;
	private TextView btnTabRight;
	private RelativeLayout pop;
	/**
	 * Cleared at the start of every switchPage, so it holds at most the fragment just shown.
	 */
	private Map<Integer,BaseRequestFragment> fragments = new HashMap<Integer,BaseRequestFragment>();
	private LinearLayout choiceLayout;
    private int initPage;
    private boolean isPushMessage;
	/**
	 * Lets onWindowFocusChanged show the overlay only the first time focus arrives.
	 */
	private boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_audit_result_activity);
		initView();
		setupListeners();
        // Runs before switchPage so that initPage holds the "page" extra, which defaults to
        // VALIDATE_LAYOUT.
        getIntentData();
		switchPage(initPage);



	}

    private void getIntentData() {
        initPage = getIntent().getIntExtra("page",VALIDATE_LAYOUT);
        isPushMessage = getIntent().getBooleanExtra("isPushMessage",false);
    }



    private void setupListeners(){
		getNavigationBar().getLeftButton().setOnClickListener(this);
		btnTabLeft.setOnClickListener(this);
		btnTabRight.setOnClickListener(this);
	}

	private void initView() {
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);

		setTitleText(R.string.task_my_task);
		btnTabLeft = (TextView) findViewById(R.id.btnTabLeft);
		
		btnTabRight = (TextView) findViewById(R.id.btnTabRight);
        btnTabRight.setText(getString(R.string.task_audit_no));

		choiceLayout = (LinearLayout) findViewById(R.id.choiceLayout);

		btnTabLeft.setText(getString(R.string.task_audit_ok));

		pop = (RelativeLayout) findViewById(R.id.pop);


	}

	@Override
	protected void onResponseResult(JSONObject retVal, int requestCode) {

	}

	private void back(){
        // Launches from a push message go back to tab 0; all others go to tab 1.
        if (isPushMessage) {
            SwitchActivityUtils.switchTab(this, 0, true);
        } else {
            SwitchActivityUtils.switchTab(this, 1, true);
        }
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vId = v.getId();

		if (vId == R.id.adq_leftButton) {
			back();

		}else if (vId == R.id.btnTabLeft) {
            LoadingDialogUtils.getInstance().show(mContext, pop);
            switchPage(VALIDATE_LAYOUT);
		} else if (vId == R.id.btnTabRight) {
            LoadingDialogUtils.getInstance().show(mContext, pop);
            switchPage(INVALIDATE_LAYOUT);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && isShow){
			isShow = false;
			LoadingDialogUtils.getInstance().show(mContext,pop);
		}
	}

	private void switchPage(int page) {

		// Because the map is emptied here, the lookup below finds nothing and a new fragment is
		// built on every switch.
		fragments.clear();

		BaseRequestFragment fragment = fragments.get(page);
		if (null == fragment) {
			// Only VALIDATE_LAYOUT and INVALIDATE_LAYOUT are mapped to fragment classes.
			switch (page) {
                case VALIDATE_LAYOUT:
                    fragment = new AuditedOkFragment();
                    break;
                case INVALIDATE_LAYOUT:
                    fragment = new AuditedNoFragment();
                    break;
            }

			fragments.put(page, fragment);
		}

		fragmentManager.beginTransaction().replace(R.id.contentLinearLayout, fragment).commit();

		updateView(page);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        LoadingDialogUtils.getInstance().dismiss();
	}

	private void updateView(int page) {

		// Marks the chosen tab selected and the other unselected; any other page value changes
		// nothing.
		switch (page) {
		case VALIDATE_LAYOUT:
			btnTabLeft.setSelected(true);
			btnTabRight.setSelected(false);
			break;
		case INVALIDATE_LAYOUT:
			btnTabLeft.setSelected(false);
			btnTabRight.setSelected(true);
			break;
		}
	}

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void updateViewForNewVersion(int appId) {
        super.updateViewForNewVersion(appId);
        // For appId 2, the tab row is hidden.
        switch(appId){
            case 2:
                choiceLayout.setVisibility(View.GONE);
                break;
        }
    }
}
