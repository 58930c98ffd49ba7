/*
 * Shows invite rewards: a header with the bonus total above a pull-to-refresh list of invited
 * users, loaded by page from "/user/invite/<page>". onCreate builds the views, attaches the header
 * and adapter, then requests page pageNumber. onRequestSuccess fills the header and rows. Both
 * failure callbacks stop the refresh and show the empty layout when inviteUsers, the list handed
 * to the adapter, has no rows. When launched from a push message, back opens HomeActivity before
 * finishing.
 */
package com.welvevio.suishouzhuan.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvevio.libs.adapter.base.ViewHolderAdapter;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.home.activity.HomeActivity;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.user.UserInvite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardActivity extends BaseRequestActivity {

    private RefreshListView rewardListView;
    private TextView rewardNumberView;
    /**
     * Page sent by the first load and by the reload after login; while it is 1, a successful
     * response replaces the rows instead of appending them.
     */
    int pageNumber = 1;

    private List<UserInvite.InviteUser> inviteUsers = new ArrayList<UserInvite.InviteUser>();
    private ViewHolderAdapter<UserInvite.InviteUser> inviteAdapter;
    private View noContentLayout;
    private Context activityContext;
    SimpleDateFormat dateFormat;
    /**
     * From the "isPushMessage" extra; decides whether going back passes through HomeActivity.
     */
    private boolean isPushMessage;
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_reward_activity);
        activityContext = this;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        readIntentData();
        initViews();
        setupListView();
        bindViewListener();
        loadInvites(pageNumber, true);
    }

    private void readIntentData() {
        isPushMessage = getIntent().getBooleanExtra("isPushMessage", false);
    }
    
    private void setupListView() {
    	// The header, inflated in initViews, holds the bonus text that each response updates.
    	rewardListView.addHeaderContent(headerView);
        inviteAdapter = new InviteUserAdapter(this, this,
                R.layout.my_reward_listview_item, inviteUsers);
        rewardListView.setAdapter(inviteAdapter);
	}

	@Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.adq_leftButton:
                goBackToHome();
                break;
            default:
                break;
        }
    }
    
    private void initViews() {
        setPageTitle(R.string.my_reward);
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        
        headerView = View.inflate(this, R.layout.my_reward_activity_header, null);
        rewardNumberView = (TextView) headerView.findViewById(R.id.rewardNumberTextView);
        
        rewardListView = (RefreshListView) findViewById(R.id.rewardListView);
        noContentLayout = findViewById(R.id.noContentLayout);
        ((TextView)findViewById(R.id.noContentTextView)).setText(R.string.no_network);
    }

    private void bindViewListener() {
        rewardListView.setRefreshListener(new RewardRefreshListener(this));
        getTitleBar().getLeftButton().setOnClickListener(this);
    }

    private void goBackToHome() {
        if (isPushMessage) {
            Intent i = new Intent(activityContext, HomeActivity.class);
            i.putExtra("switchTab", true);
            i.putExtra("position", 0);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }

    private void loadInvites(int page, boolean showProgressBar) {
        String url = UrlUtils.buildApiUrl(String.format("/user/invite/%1$s",
                page));

        // Action 0 is passed, and onRequestSuccess handles every response the same way.
        sendRequest(0, url, null, showProgressBar);
    }

    @Override
    protected void onRequestSuccess(JSONObject json, int action) {
        try {
            // Any success shows the list and hides the empty layout, even when the result parses
            // to null.
            rewardListView.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
            rewardListView.finishRefreshing();
            String content = json.getString("result");
            UserInvite userInvite = JsonUtils.fromJson(
                    content, UserInvite.class);
            if (null != userInvite) {
            	rewardNumberView.setText(getString(R.string.my_reward_num, userInvite.getBonus()));
                List<UserInvite.InviteUser> items = userInvite.getInviteUsers();
                // Page 1 clears old rows first so that a refresh does not duplicate them; later
                // pages append.
                if (pageNumber == 1) {
                    inviteAdapter.clearItems();
                    inviteAdapter.addItems(items);
                } else {
                    inviteAdapter.addItems(items);
                }
                rewardListView.setPullEnabled(true);
                // Fewer than 10 items counts as the last page: 7 rows turn load-more off, while 10
                // keep it on.
                if (items.size() < 10) {
                	rewardListView.setLoadMoreEnabled(false);
                } else {
                	rewardListView.setLoadMoreEnabled(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
   }

    @Override
    protected void onResponseFailure(int errorNo) {
        super.onResponseFailure(errorNo);
        stopRefreshAndCheckEmpty();
    }

    @Override
    protected void onRequestFailure(int errorCode) {
        super.onRequestFailure(errorCode);
        stopRefreshAndCheckEmpty();
    }

    private void stopRefreshAndCheckEmpty() {
        rewardListView.finishRefreshing();
        // The empty layout appears only when no row has loaded, so a failed later page keeps the
        // existing rows visible.
        if (inviteUsers.size() <= 0) {
            noContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        goBackToHome();
    }

    @Override
    protected void onLoginSucceeded() {
        super.onLoginSucceeded();
        loadInvites(pageNumber, true);
    }
}
