/*
 * Shows the user's invite code, a partly highlighted introduction text and a grid of five share
 * targets. Each grid item is built from two parallel arrays of titles and icons. Tapping an item
 * posts the shared invite message through the share utility to the matching platform. A share to
 * WeChat Moments (SHARE_MEDIA.WEIXIN_CIRCLE) reports a growth task as finished to the server. The
 * right navigation button opens RewardActivity, and activity results are forwarded to the share
 * SDK.
 */
package com.welvevio.sszlib.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.welvevio.common.umeng.share.UmengShareUtils;
import com.welvevio.libs.adapter.common.BaseAdapterHelper;
import com.welvevio.libs.adapter.common.QuickAdapter;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.widget.CoexitGridView;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.index.vo.DialogInfoVO;
import com.welvevio.sszlib.my.vo.ShareVO;
import com.welvevio.sszlib.utils.GuideManager;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.utils.UmengCustomEventManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

/**
 * 描述：邀请好友
 * 
 */
public class InviteFriendActivity extends BaseRequestActivity {

	Intent mIntent;

	private Context mContext;

	private CoexitGridView gridView;

	QuickAdapter<ShareVO> adapter;

	private LinearLayout shareLayout;

	private TextView inviteCodeTextView;

	private TextView introduceTextView;
	
	private UmengShareUtils shareUtils;
	
	/**
	 * This is the growth task id sent in the finishTask path after a Moments share.
	 */
	private static final int TASK_ID = 100;

	private ArrayList<ShareVO> lists = new ArrayList<ShareVO>();

	/**
	 * The index order here fixes the grid order and the positions that onItemClick switches on. It
	 * must stay aligned with sharePhotoArray and with those switch cases.
	 */
	private String[] shareTitleArray = new String[] { "新浪微博", "微信好友", "朋友圈",
			"QQ好友", "QQ空间" };

	private int[] sharePhotoArray = new int[] { R.drawable.xinlangweibo_icon,
			R.drawable.weixin_icon, R.drawable.weixinfriend_icon,
			R.drawable.qq_icon, R.drawable.qqzone_icon };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_invite_friend_activity);
		mContext = this;
		
		// The invite message embeds the user id, which is also the value shown as the invite code.
		shareUtils = new UmengShareUtils(this, getString(R.string.invite_content, 
				String.valueOf(AppUserManager.getUserId())),
				"http://www.invite-share.example/share.html");
		
		initData();
		setupViews();
		setListeners();
		setupData();
	}

	private void initData() {
		// Builds one item per title and reads the icon at the same index, so sharePhotoArray must
		// be at least as long as shareTitleArray. Both hold five entries, giving five grid items.
		for (int i = 0, len = shareTitleArray.length; i < len; i++) {
			ShareVO vo = new ShareVO(sharePhotoArray[i], shareTitleArray[i]);
			lists.add(vo);
		}
	}


	private void setupViews() {

		setTitleText(R.string.my_invite);

		getNavigationBar().getLeftButton().setBackgroundResource(
				R.drawable.btn_back_selector);

		getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);

		getNavigationBar().getRightButton().setText(R.string.my_reward);

		inviteCodeTextView = (TextView) findViewById(R.id.inviteCodeTextView);

		introduceTextView = (TextView) findViewById(R.id.introduceTextView);

		gridView = (CoexitGridView) findViewById(R.id.gridView);

		adapter = new QuickAdapter<ShareVO>(mContext,
				R.layout.my_invite_share_item, lists) {

			@Override
			protected void convert(BaseAdapterHelper helper, ShareVO item) {
				helper.setText(R.id.textview, item.getTitle());
				helper.setImageResource(R.id.imageview, item.getPictureId());
			}
		};

		gridView.setAdapter(adapter);

		shareLayout = (LinearLayout) findViewById(R.id.shareLayout);

	}

	private void requestTask() {
		String url = CommonUtils.getRequestAddressUrl(String.format(
				"/growthTask/finishTask/%1$s", TASK_ID));
		// Sent without a request code, so this activity does no result handling for it.
		sendRequest(Request.Method.POST, url,
				null, false);
	}
	
    private void setListeners(){
        getNavigationBar().getRightButton().setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        
        // shareUtils is created in onCreate before setListeners runs, so the callback is always
        // registered.
        if (shareUtils != null){
        	shareUtils.setShareCallBack(new UmengShareUtils.ShareCallBack() {
				
				@Override
				public void shareResult(SHARE_MEDIA shareMedia) {
					
					// 朋友圈分享后完成成长任务
					if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
						requestTask();
					}
				}
			});
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		// Positions 0 to 4 are Sina Weibo, WeChat, Moments, QQ and QZone, matching
		// shareTitleArray. Only WeChat and Moments also log a custom event with their title.
		switch (position) {
		case 0:
			shareUtils.postShare(com.umeng.socialize.bean.SHARE_MEDIA.SINA);
			break;
		case 1:
			UmengCustomEventManager.accountType(mContext, "VEGA_ANDROID_SHARE", shareTitleArray[position]);
			shareUtils.postShare(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN);
			break;
		case 2:
			UmengCustomEventManager.accountType(mContext, "VEGA_ANDROID_SHARE", shareTitleArray[position]);
			shareUtils.postShare(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case 3:
			shareUtils.postShare(com.umeng.socialize.bean.SHARE_MEDIA.QQ);
			break;
		case 4:
			shareUtils.postShare(com.umeng.socialize.bean.SHARE_MEDIA.QZONE);
			break;
		default:
			break;
		}
	}
	
	private void setupData(){
		
		// Loads the cached user info first when none is held, so getUserId reads the stored user.
		if (!AppUserManager.isHaveUserInfo()){
			AppUserManager.getCacheUserInfo();
		}
		
		inviteCodeTextView.setText(String.valueOf(AppUserManager.getUserId()));
		
		
		int inviteRedpackNum = 0;
		
		DialogInfoVO dialogInfoVO = GuideManager.getInstance()
				.getDialogInfoVO();
		
		// Without dialog info from GuideManager, the red packet count shown in the text stays 0.
		if(dialogInfoVO != null){
			
			inviteRedpackNum = dialogInfoVO.getInviteRedpackNum();
		}
		
		String introduceText = getString(R.string.invite_friend_introduce, 
				AppUserManager.getUserId(), inviteRedpackNum);
		
		// The highlighted span starts two characters after the position where the start marker
		// begins, and ends where the end marker begins. With the start marker at index 10 and the
		// end marker at 18, the orange style runs from 12 up to 18.
		int start = introduceText.indexOf(getString(R.string.invite_friend_introduce_start)) + 2;
		int end = introduceText.indexOf(getString(R.string.invite_friend_introduce_end));
		
		introduceTextView.setText(TextViewStyleUtils.updateTextStyle(
				introduceText, ContextCompat.getColor(mContext, R.color.my_benifit_orange_color), start, end));
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.adq_rightButton) {
			mIntent = new Intent(mContext, RewardActivity.class);
			startActivity(mIntent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);	
	    // Passes results on to UMShareAPI, which is how the share SDK learns the outcome of the
	    // share client it launched.
	    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	    }
	
	@Override
	protected void updateViewForNewVersion(int appId) {
		super.updateViewForNewVersion(appId);
		// For app id 3 the whole share area is hidden, and other ids leave it visible.
		switch (appId) {
		
		case 3:
			shareLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}				
	}
}
