/*
 * Hosts a ranking screen with three tabs (total, month, week), each showing a RankListBaseFragment
 * inside rankListContentLayout. onCreateView builds the layout once and reuses it on later calls.
 * Tab clicks go through switchPage, which records currentPage, swaps in the cached child fragment
 * and refreshes which tab is selected. Login is handled through the navigation bar's right button,
 * which opens LoginActivity with request code 1. Both updateRequestData and a successful login
 * result refresh the current child's own-rank area and hide that button once the user is logged
 * in.
 */
package com.welvevio.sszlib.ranklist.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.common.fragment.BaseTabFragment;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.MaskUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能说明：排行榜，子页面有总榜，月榜，周榜
 */
public class RanklistFragment extends BaseTabFragment {

    public static final int PAGE_TOTAL_RANK_LIST = 0;

    public static final int PAGE_MONTH_RANK_LIST = 1;

    public static final int PAGE_WEEK_RANK_LIST = 2;

    private View mainView;

    private Button btnTabLeft;
    private Button btnTabMiddle;
    private Button btnTabRight;

    /**
     * Child fragments cached by page constant, so switching back to a tab reuses the same
     * instance; createFragment fills it on first use.
     */
    private final Map<Integer, RankListBaseFragment> fragments = new HashMap<Integer, RankListBaseFragment>();

    /**
     * Tells updateRequestData and onActivityResult which child to refresh; it is set before either
     * can run, because the first onCreateView calls switchPage.
     */
    private int currentPage = PAGE_TOTAL_RANK_LIST;

    /**
     * True once mainView exists; later onCreateView calls reuse that view instead of inflating
     * again.
     */
    private boolean isAddView = false;


    @Override
    public View onCreateView(LayoutInflater inflater) {
        if (!isAddView) {
            mainView = inflater.inflate(R.layout.ranklist_fragment, null);
            setupViews(mainView);
            setupListeners();

            switchPage(PAGE_TOTAL_RANK_LIST);
        } else {
            // The kept view is still attached to its previous container, and Android will not add
            // a view that already has a parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) mainView.getParent();
            parent.removeView(mainView);
        }
        isAddView = true;
        // The rank mask appears only when AppInfoUtils reports a first visit for the
        // "FIRST_RANK_PAGE" key.
        if(AppInfoUtils.isFirstVisibleDiv(mContext,"FIRST_RANK_PAGE")){
            MaskUtils.showRankMask(mContext);
        }
        return mainView;
    }

    private void setupListeners() {
        getNavigationBar().getRightButton().setOnClickListener(this);
        btnTabLeft.setOnClickListener(this);
        btnTabMiddle.setOnClickListener(this);
        btnTabRight.setOnClickListener(this);
    }

    private void setupViews(View mainView) {
        setTitleText(R.string.ranklist);

        btnTabLeft = (Button) mainView.findViewById(R.id.btnTabLeft);
        btnTabLeft.setText(getString(R.string.ranklist_total));
        btnTabMiddle = (Button) mainView.findViewById(R.id.btnTabMiddle);
        btnTabMiddle.setText(getString(R.string.ranklist_month));
        btnTabRight = (Button) mainView.findViewById(R.id.btnTabRight);
        btnTabRight.setText(getString(R.string.ranklist_week));

    }

    @Override
    protected void onResponseResult(JSONObject retVal, int requestCode) {

    }

    @Override
    public void updateRequestData() {
        // Skipped before the first view build, when fragments is still empty and get would return
        // null.
        if(isAddView){
            fragments.get(currentPage).updateMyRankLayout();
            // The login button is shown only to logged-out users.
            getNavigationBar().getRightLayout().setVisibility(AppUserManager.isLogin() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void switchPage(int page) {
        currentPage = page;

        BaseRequestFragment fragment = createFragment(page);
        // replace removes whichever child is showing; the instance stays in the fragments map for
        // reuse.
        getChildFragmentManager().beginTransaction().replace(R.id.rankListContentLayout, fragment).commit();

        updateView(page);
    }

    private void updateView(int page) {

        btnTabLeft.setSelected(page == PAGE_TOTAL_RANK_LIST);
        btnTabMiddle.setSelected(page == PAGE_MONTH_RANK_LIST);
        btnTabRight.setSelected(page == PAGE_WEEK_RANK_LIST);
    }

    private BaseRequestFragment createFragment(int page) {
        RankListBaseFragment fragment = fragments.get(page);
        if (fragment == null) {
            fragment =  new RankListBaseFragment(page);
            fragments.put(page, fragment);
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.btnTabLeft) {
            switchPage(PAGE_TOTAL_RANK_LIST);
        } else if (vId == R.id.btnTabMiddle) {
            switchPage(PAGE_MONTH_RANK_LIST);
        } else if (vId == R.id.btnTabRight) {
            switchPage(PAGE_WEEK_RANK_LIST);
        } else if (vId == R.id.adq_rightButton) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code passed to startActivityForResult for LoginActivity in onClick.
        if(resultCode == Activity.RESULT_OK && requestCode == 1){
            fragments.get(currentPage).updateMyRankLayout();
            getNavigationBar().getRightLayout().setVisibility(AppUserManager.isLogin() ? View.INVISIBLE : View.VISIBLE);
        }
    }

}
