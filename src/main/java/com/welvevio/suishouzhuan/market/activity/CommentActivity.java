/*
 * A village screen with three tabs (comments, gallery, members), each shown by a fragment that is
 * created on first use and cached by tab index 0, 1 or 2. The intent extras supply the village id
 * and name, the starting tab, the region and isLord. These go into one argument bundle that every
 * fragment receives. Leaving through the title back button or the back key asks the member
 * fragment whether the user joined and the comment fragment whether they commented. It then passes
 * both flags to VillageHomeActivity and finishes.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.market.fragment.CommentFragment;
import com.welvevio.suishouzhuan.market.fragment.GallaryFragment;
import com.welvevio.suishouzhuan.market.fragment.MemberFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentActivity extends BaseRequestActivity {
    private RelativeLayout commentLayout;
    private RelativeLayout gallaryLayout;
    private RelativeLayout memberLayout;
    private TextView commentTextView;
    private TextView gallaryTextView;
    private TextView memberTextView;
    private ImageView commentImageView;
    private ImageView gallaryImageView;
    private ImageView memberImageView;
    private int villageId;
    private String villageName;
    /**
     * One Bundle instance is handed to every fragment as its arguments.
     */
    private Bundle fragmentArgs;
    private int page;
    /**
     * Keyed by tab index and kept for the activity's lifetime, so returning to a tab reuses the
     * same fragment instance.
     */
    private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_comment_activity);

        loadIntentData();
        initViews();
        bindListeners();
    }

    private void loadIntentData() {
        Bundle extras = getIntent().getExtras();
        villageId = extras.getInt("villageId");
        villageName = extras.getString("villageName");
        // Bundle.getInt returns 0 when "page" is absent, which opens the comment tab.
        page = extras.getInt("page");

        fragmentArgs = new Bundle();
        fragmentArgs.putInt("villageId", villageId);
        fragmentArgs.putString("villageName", villageName);
        fragmentArgs.putString("region", extras.getString("region"));
        fragmentArgs.putBoolean("isLord", extras.getBoolean("isLord"));
    }

    private void initViews() {
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        setTitleText(villageName);

        commentLayout = (RelativeLayout) findViewById(R.id.commentLayout);
        gallaryLayout = (RelativeLayout) findViewById(R.id.gallaryLayout);
        memberLayout = (RelativeLayout) findViewById(R.id.memberLayout);

        commentTextView = (TextView) findViewById(R.id.commentTextView);
        gallaryTextView = (TextView) findViewById(R.id.gallaryTextView);
        memberTextView = (TextView) findViewById(R.id.memberTextView);

        commentImageView = (ImageView) findViewById(R.id.commentImageView);
        gallaryImageView = (ImageView) findViewById(R.id.gallaryImageView);
        memberImageView = (ImageView) findViewById(R.id.memberImageView);

        // Must run after the tab views are found, because switchFragment updates their state.
        switchFragment(page);
    }

    private void bindListeners() {
        commentLayout.setOnClickListener(this);
        gallaryLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        getTitleBar().getLeftButton().setOnClickListener(this);
    }

    @Override
    protected void onRequestSuccess(JSONObject json, int tag) {
    }

    /**
     * A tab never opened has no fragment in the map, so its flag stays false.
     */
    private void returnToVillageHome() {
        boolean isJoined = false;
        MemberFragment memberFragment = (MemberFragment) fragments.get(2);
        if (null != memberFragment) {
            isJoined = memberFragment.isJoined();
        }
        boolean isComment = false;
        CommentFragment commentFragment = (CommentFragment) fragments.get(0);
        if (null != commentFragment) {
            isComment = commentFragment.isCommented();
        }
        Intent intent = new Intent(this, VillageHomeActivity.class);
        intent.putExtra("isJoined", isJoined);
        intent.putExtra("isComment", isComment);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts VillageHomeActivity and finishes this screen; the key still goes to super
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            returnToVillageHome();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commentLayout:
                switchFragment(0);
                break;
            case R.id.gallaryLayout:
                switchFragment(1);
                break;
            case R.id.memberLayout:
                switchFragment(2);
                break;
            case R.id.adq_leftButton:
                returnToVillageHome();
                break;
        }
    }

    /**
     * Callers pass only 0, 1 or 2; any other index would leave fragment null. Arguments are set
     * only once, when a fragment is first created.
     */
    private void switchFragment(int fragmentIndex) {
        Fragment fragment = fragments.get(fragmentIndex);
        if (null == fragment) {
            switch (fragmentIndex) {
                case 0:
                    fragment = new CommentFragment();
                    break;
                case 1:
                    fragment = new GallaryFragment();
                    break;
                case 2:
                    fragment = new MemberFragment();
                    break;
            }
            fragments.put(fragmentIndex, fragment);
            fragment.setArguments(fragmentArgs);
        }
        updateTabState(fragmentIndex);
        // replace swaps whatever is in contentLayout for this fragment; commit applies the change
        // asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }

    /**
     * The selected tab gets enabled text and a visible indicator. The others are disabled and set
     * to INVISIBLE, so the layout keeps their space.
     */
    private void updateTabState(int fragmentIndex) {
        switch (fragmentIndex) {
            case 0:
                commentTextView.setEnabled(true);
                gallaryTextView.setEnabled(false);
                memberTextView.setEnabled(false);

                commentImageView.setVisibility(View.VISIBLE);
                gallaryImageView.setVisibility(View.INVISIBLE);
                memberImageView.setVisibility(View.INVISIBLE);

                break;
            case 1:
                commentTextView.setEnabled(false);
                gallaryTextView.setEnabled(true);
                memberTextView.setEnabled(false);

                commentImageView.setVisibility(View.INVISIBLE);
                gallaryImageView.setVisibility(View.VISIBLE);
                memberImageView.setVisibility(View.INVISIBLE);

                break;
            case 2:
                commentTextView.setEnabled(false);
                gallaryTextView.setEnabled(false);
                memberTextView.setEnabled(true);

                commentImageView.setVisibility(View.INVISIBLE);
                gallaryImageView.setVisibility(View.INVISIBLE);
                memberImageView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
