/*
 * Hosts three tabbed pages for one village (comments, gallery and members) in a single content
 * area, and sends page state back to VillageHomeActivity on exit. Intent extras are read once into
 * fields and into a shared argument bundle that each page fragment receives, and the "page" extra
 * picks the tab shown first. switchPage creates each fragment on first use, caches it by position
 * 0, 1 or 2, and swaps it into contentLayout while updatePage highlights the matching tab. On
 * back, goBack reads the joined flag from the member page and the comment flag from the comment
 * page, if those pages were opened, and starts the village home with them.
 */
package com.welvevio.sszlib.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.market.fragment.CommentFragment;
import com.welvevio.sszlib.market.fragment.GallaryFragment;
import com.welvevio.sszlib.market.fragment.MemberFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Class CommentActivity.
 */
public class CommentActivity extends BaseRequestActivity {

	private TextView commentTextView, gallaryTextView, memberTextView;
	private ImageView commentImageView, gallaryImageView, memberImageView;
	private RelativeLayout commentLayout, gallaryLayout, memberLayout;
	private int villageId;
	/**
	 * Arguments shared by all three page fragments; built in setupDatas, so it must exist before
	 * switchPage first runs.
	 */
	private Bundle fragmentBundle;
	private String villageName;
	/**
	 * Tab to open first, expected as 0 comments, 1 gallery or 2 members.
	 */
	private int page;

	@SuppressWarnings("rawtypes")
	private Map<Integer, BaseRequestFragment> fragments = new HashMap<Integer, BaseRequestFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_comment_activity);
		// setupDatas must run before setupViews, because setupViews sets the title from
		// villageName and calls switchPage, which hands fragmentBundle to the new fragment.
		setupDatas();
		setupViews();
		setupListeners();
	}

	private void setupDatas() {
		Bundle bundle = getIntent().getExtras();
		villageId = bundle.getInt("villageId");
		villageName = bundle.getString("villageName");
		// A missing "page" extra reads as 0, so the comments tab opens.
		page = bundle.getInt("page");

		fragmentBundle = new Bundle();
		fragmentBundle.putInt("villageId", villageId);
		fragmentBundle.putString("villageName", villageName);
		// region and isLord are only passed through to the fragments; this activity does not read
		// them itself.
		fragmentBundle.putString("region", bundle.getString("region"));
		fragmentBundle.putBoolean("isLord", bundle.getBoolean("isLord"));
	}

	private void setupViews() {
		getNavigationBar().getLeftButton().setBackgroundResource(
				R.drawable.btn_back_selector);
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
		switchPage(page);
	}

	private void setupListeners() {
		commentLayout.setOnClickListener(this);
		gallaryLayout.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		getNavigationBar().getLeftButton().setOnClickListener(this);
	}

	/**
	 * Each flag stays false when its page was never opened, because that fragment is then absent
	 * from the cache. The home activity is started with both flags as extras and this one is
	 * finished, instead of returning a result.
	 */
	private void goBack() {
		boolean isJoined = false;
		boolean isComment=false;
		MemberFragment memberFragment = (MemberFragment) fragments.get(2);
		if (memberFragment != null) {
			isJoined = memberFragment.isJoinedVillage();
		}
		CommentFragment commentFragment=(CommentFragment)fragments.get(0);
		if(commentFragment!=null){
			isComment=commentFragment.isComment();
		}
		Intent intent=new Intent(CommentActivity.this,VillageHomeActivity.class);
		intent.putExtra("isJoined", isJoined);
		intent.putExtra("isComment", isComment);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back presses go through goBack before the default key handling runs.
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This activity sends no requests of its own, so there is no response to handle.
	 */
	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the tab layouts and the navigation bar's left
		// button are then told apart by view id.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.commentLayout) {
			switchPage(0);
		} else if (id == R.id.gallaryLayout) {
			switchPage(1);
		} else if (id == R.id.memberLayout) {
			switchPage(2);
		} else if (id == R.id.adq_leftButton) {
			goBack();
		}
	}

	@SuppressWarnings("rawtypes")
	private void switchPage(int position) {
		BaseRequestFragment fragment = fragments.get(position);
		if (fragment == null) {
			switch (position) {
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
			fragments.put(position, fragment);
			// Arguments are set only once, right after creation and before the fragment is first
			// committed.
			fragment.setArguments(fragmentBundle);
		}

		updatePage(position);
		// replace swaps out whatever fragment is in contentLayout; the transaction is not added to
		// the back stack, so back does not step between tabs.
		fragmentManager.beginTransaction()
				.replace(R.id.contentLayout, fragment).commit();
	}

	private void updatePage(int position) {
		// Exactly one tab is enabled and shows its indicator; e.g. position 1 enables only
		// gallaryTextView and shows only gallaryImageView.
		switch (position) {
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
