/*
 * Shows one village's detail page: a header of stats, a paged list of the village's tasks,
 * following and unfollowing the village, claiming the village lord role, and claiming or starting
 * tasks. onCreate binds the views and listeners, then sends the detail request. onResponseResult
 * and handlerOnError dispatch each server reply by its request code, and updateInfoData fills the
 * header and the list from the parsed Detail. Several fields tie the steps together: taskInfos
 * backs the adapter and is indexed by list position; pageNumber drives paging; index remembers
 * which task a claim request was for; isLandlord delays the lord popup until the refreshed detail
 * arrives.
 */
package com.welvevio.sszlib.market.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.network.toolbox.ImageLoader;
import com.welvevio.libs.network.toolbox.LruImageCache;
import com.welvevio.libs.network.toolbox.NetworkImageView;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.DateUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.db.manager.TaskManager;
import com.welvevio.sszlib.market.adapter.TaskListAdapter;
import com.welvevio.sszlib.market.utils.ShowDialogUtils;
import com.welvevio.sszlib.market.utils.TaskUtils;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.widget.TaskPopupWindow;
import com.welvevio.sszlib.widget.countdown.CountTwo;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.ErrorCode;
import com.welvevio.vega.model.task.TaskStatus;
import com.welvevio.vega.model.task.TaskTimeInfo;
import com.welvevio.vega.model.village.Detail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network calls go through sendRequest from BaseRequestActivity, and each reply comes back through
 * onResponseResult, handlerOnError, handlerOnTimeout or networkFail with the request code it was
 * sent with.
 */
public class VillageHomeActivity extends BaseRequestActivity {
	/**
	 * 基础任务列表
	 */
	private List<Detail.TaskInfo> taskInfos = new ArrayList<>();
	/**
	 * Shared by the click handlers and listeners; each of them overwrites it just before starting
	 * an activity.
	 */
	private Intent mIntent;
	private Context mContext;
	private ImageButton backImageButton;
	private ImageButton favoriteImageButton;
	private ImageButton shareImagebutton;
	private View contentLayout;
	private LinearLayout bottomLayout;
	private TextView mTitleTextView;
	/**
	 * 任务列表
	 */
	private RefreshListView taskListView;
	private TaskListAdapter taskAdapter;
	/**
	 * A single listener instance that initListener hands to the adapter; it reads taskInfos by the
	 * position the adapter reports.
	 */
	private BaseTaskListeners baseTaskListeners = new BaseTaskListeners();

	private Button joinVillageButton;
	
	/**
	 * Set only to GET_LORDER, and only when the detail has no lord id; addOpretation sends the
	 * lord request only while it holds that value.
	 */
	private int addType;
	
	/**
	 * Taken from the latest detail reply and passed on to the comment and task screens.
	 */
	private String villageName;
	private TextView buttonTextView;
	private String region;

	/**
	 * Its value is 1, the same as REQEST_LIST, but it is only compared with addType and never used
	 * as a request code.
	 */
	private static final int GET_LORDER = 1;
	/** 小区详情 */
	private static final int REQEST_LIST = 1;
	/** 关注小区 */
	private static final int REQEST_SAVE_VILLAGE = 3;
	/** 取消关注 */
	private static final int REQEST_UNSAVE_VILLAGE = 6;
	/** 领取任务 */
	private static final int REQEST_GET_TASK = 4;
	/** 小区地主 */
	private static final int REQEST_ADD_LANDLORD = 5;

	/** 地主 */
	private TextView lordTv;
	/** 关注度 */
	private TextView attentionTv;
	/** 评论数 */
	private TextView commentsTv;
	/** 已完成任务数 */
	private TextView finishedTasksTv;
	/** 未完成任务数 */
	private TextView unfinishedTasksTv;
	/** 精彩活动数 */
	private TextView bonusTv;
	/** 评分 */
	private TextView scoreTv;
	/** 小区成员数 */
	private TextView memebersTv;
	/** 小区名 */
	private TextView viilageNameTv;
	/** 区域范围 */
	private TextView regionTv;
	
	/**
	 * Set by lordSuccess and cleared by the next detail reply, which then opens the lord task
	 * popup.
	 */
	private boolean isLandlord = false;
	
	private RatingBar ratingBar;

	private RelativeLayout enterCommentLayout;
	private View hasCommentLayout;
	private View onCommentLayout;
	/** 有地主的父Layout */
	private View hasLordLayout;
	/** 没有地主但是有成员的父Layout */
	private View noLordLayout;
	/** 任务攻略 */
	private TextView taskRuleTextView;
	/** 照片数量 */
	private TextView photoNumTextView;
	/** 照片显示 */
	private NetworkImageView photoImageView;
	private ImageLoader imageLoader;
	private LruImageCache lruImageCache;
	
	/** 没有地主有成员数量 */
	private TextView nolordMemberTextView;
	/** 弹出土豪任务窗口 */
	private TaskPopupWindow popupWindow;
	/** 任务管理 */
	private TaskManager taskManager;

	/**
	 * Stays -1 until a detail reply carries a favorite id or a follow request returns one;
	 * requestUnSaveVillage puts this value in its URL.
	 */
	private int favoriteId = -1;
	/**
	 * Position of the task in the last claim request, read again when the claim reply or error
	 * arrives.
	 */
	private int index ;
	/** 跳转页面标记 */
	private int page;
	/** 加载第几页 */
	private int pageNumber = 1;

	private int villageId;
	
	/**
	 * Loaded from TaskManager and given to the adapter; onNewIntent reloads it when it receives
	 * the update flag.
	 */
	private Map<Integer,Integer> idMap = new HashMap<>();
	
	/**
	 * Shown by dataFailOperation only when a load fails and no tasks are listed.
	 */
	private View noContentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cellhome_activity);
		mContext = this;
		// TaskManager must exist before getIntentData, which queries it for idMap.
		taskManager = new TaskManager(mContext);
		getIntentData();
		// initView builds the adapter from idMap, so getIntentData has to run first, and
		// initListener needs the views that initView finds.
		initView();
		initListener();
		
		lruImageCache = LruImageCache.instance();
		// Photo loading shares the Volley request queue and the singleton LRU image cache.
		imageLoader = new ImageLoader(VolleyTools.requestQueue, lruImageCache);
		// The first load shows a dialog, which also resets pageNumber to 1.
		requestCommunityDetailInfo(true);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.backImageButton) {
			finish();
		} else if (id == R.id.join_village) {
			addOpretation();
		} else if (id == R.id.favoriteImagebutton) {
			// Follow and unfollow need a login; the button's selected state, which updateInfoData
			// and the follow replies set, decides which request is sent.
			if (AppUserManager.isLogin()) {
				if (favoriteImageButton.isSelected()) {
					requestUnSaveVillage();
				} else {
					requestSaveVillage();
				}
			}else {
				Intent mIntent = new Intent(this, LoginActivity.class);
				// Request code 1 makes onActivityResult reload the page after a successful login.
				startActivityForResult(mIntent, 1);
			}
		} else if (id == R.id.enterCommentLayout) {//进入申请发表土豪评论
			mIntent = new Intent(this,CommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("villageId", villageId);
			bundle.putString("villageName", villageName);
			bundle.putString("region",region );
			bundle.putBoolean("isLord", isLandlord);
			// Each route into CommentActivity sends page 0, 1 or 2, and the field keeps the last
			// value sent: 0 from this layout, 2 from either lord layout, 1 from the photo.
			page = 0;
			bundle.putInt("page", page);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
		} else if (id == R.id.taskRuleTextView) {
			mIntent = new Intent(this,TaskExplainActivity.class);
			startActivity(mIntent);
		} else if (id == R.id.hasLordLayout) {
			mIntent = new Intent(this,CommentActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("villageId", villageId);
			bundle1.putString("villageName", villageName);
			bundle1.putString("region",region );
			bundle1.putBoolean("isLord", isLandlord);
			page =2;
			bundle1.putInt("page", page);
			mIntent.putExtras(bundle1);
			startActivity(mIntent);
		} else if (id == R.id.noLordLayout) {
			mIntent = new Intent(this,CommentActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("villageId", villageId);
			bundle2.putString("villageName", villageName);
			bundle2.putString("region",region );
			bundle2.putBoolean("isLord", isLandlord);
			page =2;
			bundle2.putInt("page", page);
			mIntent.putExtras(bundle2);
			startActivity(mIntent);
		} else if (id == R.id.photos_imageview) {
			mIntent = new Intent(this,CommentActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putInt("villageId", villageId);
			bundle3.putString("villageName", villageName);
			bundle3.putString("region",region );
			bundle3.putBoolean("isLord", isLandlord);
			page =1;
			bundle3.putInt("page", page);
			mIntent.putExtras(bundle3);
			startActivity(mIntent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login screens are started for a result, all with code 1, so a successful return
		// reloads the detail for the now logged-in user.
		if (resultCode == RESULT_OK && requestCode == 1) {
			requestCommunityDetailInfo(true);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The task screen comes back with one of three flags; only the first flag that is true is
		// handled.
		if (intent.getBooleanExtra("finish", false)) {
			int position = intent.getIntExtra("position", 0);
			// Marks the task at the returned position as under audit and redraws only that row,
			// with no server round trip.
			taskInfos.get(position).setStatus(TaskStatus.AUDITING.getId());
			taskAdapter.update(position);
		}else if (intent.getBooleanExtra("isComment", false)) {//评论成功后刷新界面
			pageNumber = 1;
			requestCommunityDetailInfo(true);
		}else if (intent.getBooleanExtra("update", false)) {
			pageNumber = 1;
			// Reloads the saved task ids from TaskManager before the full reload so the adapter
			// sees the current ids.
			idMap = taskManager.queryTaskId();
			taskAdapter.setIdMap(idMap);
			requestCommunityDetailInfo(true);
		}
	}
	
	private void changeBelowButton(int type) {
		bottomLayout.setVisibility(View.VISIBLE);
		// Only GET_LORDER sets text and an icon; any other type would show the bottom layout with
		// its previous contents.
		if (type == GET_LORDER) {//获取地主
			buttonTextView.setText(R.string.market_add_landlord);
			Drawable getLorderDrawable = ContextCompat.getDrawable(this, R.drawable.icon_home_qiang);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first, or the icon would not show.
			getLorderDrawable.setBounds(0, 0, getLorderDrawable.getMinimumWidth(), getLorderDrawable.getMinimumHeight());
			buttonTextView.setCompoundDrawables(getLorderDrawable, null, null, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup is created only in showAddLandlord, so it may still be null here.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	private void initListener() {
		backImageButton.setOnClickListener(this);
		joinVillageButton.setOnClickListener(this);
		taskAdapter.setTaskListener(baseTaskListeners);
		favoriteImageButton.setOnClickListener(this);
		enterCommentLayout.setOnClickListener(this);
		taskRuleTextView.setOnClickListener(this);
		hasLordLayout.setOnClickListener(this);
		photoImageView.setOnClickListener(this);
		noLordLayout.setOnClickListener(this);
		taskListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh starts again from page 1 without a dialog; because isShowDialog
				// is false, requestCommunityDetailInfo leaves pageNumber as set here.
				pageNumber = 1;
				requestCommunityDetailInfo(false);
			}
			@Override
			public void onLoadMoreData() {
				// The page is increased before the request; handlerOnTimeout and networkFail take
				// it back if the list request fails.
				pageNumber ++;
				requestCommunityDetailInfo(false);
			}
		});
	}

	/**
	 * 任务列表的点击事件监听
	 */
	private class BaseTaskListeners implements TaskListAdapter.TaskListener {
		@Override
		public void startBaseTask(int position,long remain) {
			LogUtils.d("=======================================");
			// Starting a basic task needs a login; remain is the time left that the adapter
			// reports for the row.
			if (AppUserManager.isLogin()) {
				if (remain > 0) {
					Bundle bundle = new Bundle();
					mIntent = new Intent(mContext, BaseTaskMainActivity.class);
					// Both start paths send the same openModel and taskSkip extras, with taskType
					// 1 for a basic task and 2 for a building task.
					mIntent.putExtra("openModel", 1);
					mIntent.putExtra("taskType", 1);
					mIntent.putExtra("taskSkip", 1);
					bundle.putInt("villageId", villageId);
					bundle.putInt("taskId", taskInfos.get(position).getId());
					bundle.putInt("position", position);
					bundle.putString("villageName", villageName);
					// The task's end date is formatted to minutes and passed on as the deadline
					// text.
					String deadline = DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", taskInfos.get(position).getEndDate());
					bundle.putString("deadline", deadline);
					mIntent.putExtras(bundle);
					// The start time is stored in TaskUtils.TIME_START just before the task screen
					// opens.
					TaskUtils.TIME_START = System.currentTimeMillis();
					startActivity(mIntent);
				}else {
					ToastUtils.showToast(mContext, getString(R.string.over_task_deadline_hint), Toast.LENGTH_SHORT);
					// A deadline that has passed triggers a toast and a full reload so the list
					// shows current task states.
					requestCommunityDetailInfo(true);
				}
			}else {
				mIntent = new Intent(mContext, LoginActivity.class);
				startActivity(mIntent);
			}
		}
		@Override
		public void getTask(int position) {
			if (AppUserManager.isLogin()) {
				// Stored so the REQEST_GET_TASK reply and handlerOnError know which row to update
				// or scroll to.
				index = position;
				requestGetTask(taskInfos.get(position).getId());
			}else {
				mIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(mIntent, 1);
			}
		}
		@Override
		public void startBuildingTask(int position, long remain) {
			// Unlike startBaseTask, this path does not check the login; it also passes the
			// building's name and id.
			if (remain > 0) {
				mIntent = new Intent(mContext, BuildingTaskMainActivity.class);
				mIntent.putExtra("taskType", 2);
				mIntent.putExtra("openModel", 1);
				mIntent.putExtra("taskSkip", 1);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putString("villageName", villageName);
				bundle.putString("buildingName", taskInfos.get(position).getBuildingName());
				bundle.putInt("taskId", taskInfos.get(position).getId());
				bundle.putInt("buildingId", taskInfos.get(position).getBuildingId());
				bundle.putInt("villageId", villageId);
				String deadline = DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", taskInfos.get(position).getEndDate());
				bundle.putString("deadline", deadline);
				mIntent.putExtras(bundle);
				TaskUtils.TIME_START = System.currentTimeMillis();
				mContext.startActivity(mIntent);
			}else {
				ToastUtils.showToast(mContext, getString(R.string.over_task_deadline_hint), Toast.LENGTH_SHORT);
				requestCommunityDetailInfo(true);
			}
		}
	}

	/**
	 * 小区详情
	 */
	public void requestCommunityDetailInfo(boolean isShowDialog) {
		// Requests with a dialog are always full reloads from page 1; silent requests keep the
		// page set by the refresh listener.
		if (isShowDialog) {
			pageNumber = 1;
		}
		// The path holds the village id, the current user id and the page number, for example
		// village 12, user 7, page 2 gives /village/detail/12/7/2.
		String url = CommonUtils.getRequestAddressUrl(String.format("/village/detail/%1$s/%2$s/%3$s", villageId,AppUserManager.getUserId(), pageNumber));
		LogUtils.d("url=" + url);
		sendRequest(Request.Method.GET, url, null, isShowDialog, REQEST_LIST);
	}

	private void updateInfoData(Detail cellDetail) {
		if(cellDetail != null) {
			// 关注小区按钮是否处于被点击状态
			if (cellDetail.getFavoriteId() != null) {
				// When the reply has no favorite id, favoriteId keeps its earlier value and only
				// the button is deselected.
				favoriteId = cellDetail.getFavoriteId();
				favoriteImageButton.setSelected(true);
			}else {
				favoriteImageButton.setSelected(false);
			}
			//小区名
			viilageNameTv.setText(cellDetail.getVillageName());
			// villageName and region are cached for the intents that open the comment and task
			// screens.
			villageName = cellDetail.getVillageName();
			//范围
			regionTv.setText(cellDetail.getRegion());
			region = cellDetail.getRegion();
			//关注度
			attentionTv.setText(cellDetail.getAttention()+"");
			//地主
			String lorder = cellDetail.getLord();
			// An empty lord name switches to the no-lord layout, which shows the member count
			// instead.
			if (TextUtils.isEmpty(lorder)) {
				hasLordLayout.setVisibility(View.GONE);
				noLordLayout.setVisibility(View.VISIBLE);
				nolordMemberTextView.setText(cellDetail.getMemebers()+"");
			} else {
				hasLordLayout.setVisibility(View.VISIBLE);
				noLordLayout.setVisibility(View.GONE);
				lordTv.setText(lorder);
			}
			//评论数
			if (cellDetail.getComments() == 0) {
				// A count of zero comments shows the empty-comment layout instead of the comment
				// layout.
				hasCommentLayout.setVisibility(View.GONE);
				onCommentLayout.setVisibility(View.VISIBLE);
			} else {
				hasCommentLayout.setVisibility(View.VISIBLE);
				onCommentLayout.setVisibility(View.GONE);
			}
			photoNumTextView.setText(cellDetail.getImageNum()+"");
			commentsTv.setText(cellDetail.getComments()+"");
			//已完成任务数
			finishedTasksTv.setText(cellDetail.getFinishedTasks()+"");
			//未完成任务数
			unfinishedTasksTv.setText(cellDetail.getUnfinishedTasks()+"");
			//精彩活动
			bonusTv.setText(cellDetail.getBonus()+"");
			//评分
			scoreTv.setText(cellDetail.getScore()+"");
			// The rating bar takes the same score as the text, cast to float.
			ratingBar.setRating((float)cellDetail.getScore());
			//小区成员数
			memebersTv.setText(cellDetail.getMemebers()+"");
			
			List<Detail.TaskInfo> listData = cellDetail.getTaskInfos();
			// Only the first image is shown; an empty URL clears the view, and a missing or empty
			// list leaves the current image.
			if (cellDetail.getImages() != null && cellDetail.getImages().size()>0) {
				String url = cellDetail.getImages().get(0);
				if (StringUtils.isEmpty(url)) {
					photoImageView.setImageUrl(null, null);
				}else {
					url = CommonUtils.getRequestAddressUrl(url);
					photoImageView.setImageUrl(url, imageLoader);
				}
			}
			
			// Refresh ends only after the detail arrives, and pull-to-refresh is then enabled.
			taskListView.onRefreshFinish();
			taskListView.setPullToRefreshEnable(true);
			// Page 1 replaces the adapter's rows; any later page is appended to them.
			if (pageNumber == 1) {
				taskAdapter.clearAllViews();
				taskAdapter.updateListRemoveOldData(listData);
				taskListView.setLoadingMoreEnable(true);
			}else {
				taskAdapter.updateList(listData);
			}
			// A page with fewer than 10 tasks, or none, counts as the last one: page 1 with 10
			// tasks keeps load-more on, and a page 2 with 4 tasks is appended and turns it off.
			if (listData == null || listData.size() < 10) {
				taskListView.setLoadingMoreEnable(false);
			}
			
			// Without a lord id the bottom button offers the lord claim; otherwise the bottom
			// layout is hidden.
			if (cellDetail.getLordId() == null) {
				addType = GET_LORDER;
				changeBelowButton(GET_LORDER);
			}else{
				bottomLayout.setVisibility(View.GONE);
			}
			// The content layout becomes visible only after a non-null detail has been applied.
			contentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 土豪任务窗口
	 */
	private void showAddLandlord() {
		//显示添加土豪任务
		popupWindow = new TaskPopupWindow(mContext, getString(R.string.app_name), new View.OnClickListener() {
			// Runs when the popup's button is pressed; the popup is dismissed first and task 0 is
			// started if it still has time left.
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				//获取列表中第一个任务项
				View view = taskListView.getChildAt(1);
				long remain = 0;
				// With no such row, remain stays 0 and the else branch shows the deadline toast
				// and reloads.
				if (view != null) {
					CountTwo count = (CountTwo) view.findViewById(R.id.countdown);
					//倒计时返回时，减去1000的毫秒值，保持任务进入时与退出任务时任务提交的剩余时间一致
					remain = count.getRemainTime() -1000;
				}
				if (remain > 0) {
					Bundle bundle = new Bundle();
					mIntent = new Intent(mContext, BaseTaskMainActivity.class);
					mIntent.putExtra("openModel", 1);
					mIntent.putExtra("taskType", 1);
					mIntent.putExtra("taskSkip", 1);
					bundle.putInt("villageId", villageId);
					// This path always uses position 0 and the first entry of taskInfos, matching
					// the row read above.
					bundle.putInt("taskId", taskInfos.get(0).getId());
					bundle.putInt("position", 0);
					bundle.putString("villageName", villageName);
					String deadline = DateUtils.getTimeFormat("yyyy-MM-dd HH:mm",taskInfos.get(0).getEndDate());
					bundle.putString("deadline", deadline);
					mIntent.putExtras(bundle);
					TaskUtils.TIME_START = System.currentTimeMillis();
					startActivity(mIntent);
				}else {
					ToastUtils.showToast(mContext, getString(R.string.over_task_deadline_hint), Toast.LENGTH_SHORT);
					requestCommunityDetailInfo(true);
				}
			}
		});
		popupWindow.setVillageName(getString(R.string.please_complete_village_task));
		popupWindow.setButtonText(getString(R.string.start_do_task));
		// The popup opens anchored at the bottom layout.
		popupWindow.showBottom(bottomLayout);
	}
	
	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		switch (requestCode) {
		case REQEST_LIST:
			try {
				// The detail arrives as a JSON string under result and is parsed with Gson; an
				// empty string skips the update.
				String result = jsonObject.getString("result");
				if (!StringUtils.isEmpty(result)) {
					Detail cellDetail = GsonTools.getObject(result, Detail.class);
					/** 更新详情数据 */
					updateInfoData(cellDetail);
					//弹出土豪任务窗口
					if(isLandlord){
						isLandlord = false;
						showAddLandlord();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQEST_SAVE_VILLAGE:
			try {
				favoriteImageButton.setSelected(true);
				// The returned id is kept so a later unfollow can name it.
				favoriteId = jsonObject.getInt("result");
				ToastUtils.showToast(this, getString(R.string.attent_success), Toast.LENGTH_SHORT);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQEST_UNSAVE_VILLAGE:
			// Unfollow needs no data from the reply; the button is simply deselected.
			favoriteImageButton.setSelected(false);
			ToastUtils.showToast(this, getString(R.string.cancal_attention), Toast.LENGTH_SHORT);
			break;
		case REQEST_GET_TASK:
			try {
				// The success toast is shown even if the reply has no result, in which case the
				// row is left as it was.
				ToastUtils.showPictureToast(mContext, getString(R.string.get_task_success), Toast.LENGTH_SHORT, R.drawable.icon_tips_ok_new);
				if (jsonObject.has("result")) {
					String resultS = jsonObject.getString("result");
					TaskTimeInfo timeInfo = GsonTools.getObject(resultS,TaskTimeInfo.class );
					if (timeInfo !=null) {
						long remain = timeInfo.getRemain();
						// The row at index takes the server's remaining time, the current user as
						// owner, the in-progress status and the new deadline, and only that row is
						// redrawn.
						taskInfos.get(index).setRemain(remain);
						taskInfos.get(index).setOwnerId(AppUserManager.getUserId());
						taskInfos.get(index).setStatus(TaskStatus.ONPROGRESS.getId());
						taskInfos.get(index).setEndDate(timeInfo.getDeadline());
						taskAdapter.update(index);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQEST_ADD_LANDLORD:
			// A successful lord claim shows a toast and reloads through lordSuccess.
			lordSuccess();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 添加土豪
	 */
	private void requestAddLandlord(){
		// Sent as a POST with no body and with a dialog; replies and errors come back under
		// REQEST_ADD_LANDLORD.
		String url = CommonUtils.getRequestAddressUrl(String.format("/village/vie-lord/%1$s", villageId));
		sendRequest(Request.Method.POST, url, null, true, REQEST_ADD_LANDLORD);
	}

	private void addOpretation() {
		// Without a login this opens the login screen with code 1; with one, it acts only when
		// addType is GET_LORDER.
		if (AppUserManager.isLogin()) {
			if (addType == GET_LORDER) {
				requestAddLandlord();
			}
		} else {
			Intent mIntent = new Intent(this, LoginActivity.class);
			startActivityForResult(mIntent, 1);
		}
	}
	
	/**
	 * 关注小区
	 */
	private void requestSaveVillage() {
		// The path holds the constant 1 and then the village id, and the request runs without a
		// dialog.
		String url = CommonUtils.getRequestAddressUrl(String.format("/favorite/add/%1$s/%2$s", 1,villageId));
		sendRequest(Request.Method.GET, url, null, false, REQEST_SAVE_VILLAGE);
	}
	/**
	 * 取消关注
	 */
	private void requestUnSaveVillage() {
		// Uses favoriteId, which is -1 until a detail or follow reply has given an id.
		String url = CommonUtils.getRequestAddressUrl(String.format("/favorite/remove/%1$s", favoriteId));
		sendRequest(Request.Method.GET, url, null, false, REQEST_UNSAVE_VILLAGE);
	}
	/**
	 * 领取任务
	 * @param taskId	任务id
	 */
	private void requestGetTask(int taskId) {
		// The task id and village id are turned into strings before formatting, and a dialog is
		// shown.
		String url = CommonUtils.getRequestAddressUrl(String.format("/task/taketask/%1$s/%2$s", ""+ taskId,""+ villageId));
		sendRequest(Request.Method.GET, url, null, true, REQEST_GET_TASK);
	}

	/**
	 * 获取跳转的Intent
	 */
	private void getIntentData() {
		// A missing extra gives village id 0.
		villageId = getIntent().getIntExtra("villageId", 0);
		idMap = taskManager.queryTaskId();
	}

	private void initView() {
		// The page draws its own title bar from the layout, so the base navigation bar is hidden.
		showNavigationBar(false);
		taskListView = (RefreshListView) findViewById(R.id.task_listview);
		backImageButton = (ImageButton) findViewById(R.id.backImageButton);
		mTitleTextView=(TextView) findViewById(R.id.mTitleTextView);
		mTitleTextView.setText(getResources().getString(R.string.cellhome_name));
		joinVillageButton = (Button) findViewById(R.id.join_village);
		favoriteImageButton = (ImageButton) findViewById(R.id.favoriteImagebutton);
		shareImagebutton = (ImageButton) findViewById(R.id.shareImagebutton);
		shareImagebutton.setVisibility(View.INVISIBLE);
		contentLayout = findViewById(R.id.contentLayout);
		
		// The stats header is inflated on its own and added to the list before the adapter is set,
		// so the header views below come from headView and not from the activity layout.
		View headView = View.inflate(this, R.layout.cellhome_head, null);
		taskListView.addCustomHeaderView(headView);
		// The adapter receives the same taskInfos list that the listeners index by position.
		taskAdapter = new TaskListAdapter(mContext, taskInfos,idMap);
		taskListView.setAdapter(taskAdapter);
		viilageNameTv = (TextView) headView.findViewById(R.id.village_name_textview);
		regionTv = (TextView) headView.findViewById(R.id.region_textview);
		attentionTv = (TextView) headView.findViewById(R.id.attention_textview);
		lordTv = (TextView) headView.findViewById(R.id.lord_textview);
		commentsTv = (TextView) headView.findViewById(R.id.comments_textview);
		finishedTasksTv = (TextView) headView.findViewById(R.id.finishedTasks_textview);
		unfinishedTasksTv = (TextView) headView.findViewById(R.id.unfinishedTasks_textview);
		bonusTv = (TextView) headView.findViewById(R.id.bonus_textview);
		scoreTv = (TextView) headView.findViewById(R.id.score_textview);
		memebersTv = (TextView) headView.findViewById(R.id.memebers_textview);
		ratingBar  = (RatingBar) headView.findViewById(R.id.ratingbar);
		enterCommentLayout = (RelativeLayout) headView.findViewById(R.id.enterCommentLayout);
		hasLordLayout = headView.findViewById(R.id.hasLordLayout);
		noLordLayout = headView.findViewById(R.id.noLordLayout);
		hasCommentLayout = headView.findViewById(R.id.hasCommentLayout);
		onCommentLayout = headView.findViewById(R.id.onCommentLayout);
		nolordMemberTextView = (TextView) headView.findViewById(R.id.nolord_memebers_textview);
		taskRuleTextView = (TextView) headView.findViewById(R.id.taskRuleTextView);
		photoNumTextView = (TextView) headView.findViewById(R.id.photoNumTextView);
		photoImageView = (NetworkImageView) headView.findViewById(R.id.photos_imageview);
		photoImageView.setDefaultImageResId(R.drawable.house_default_01);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		buttonTextView = (TextView) findViewById(R.id.buttonTextView);
		
		noContentLayout = findViewById(R.id.noContentLayout);
		TextView noContentTextView = (TextView) findViewById(R.id.noContentTextView);
		// The empty-state text always reads as no network, because this layout is shown only by
		// dataFailOperation.
		noContentTextView.setText(getString(R.string.no_network));
	}

	
	/**
	 * 创建土豪成功后更新界面
	 */
	private void lordSuccess() {
		ToastUtils.showPictureToast(mContext, getString(R.string.markert_get_landlord_success_hint), Toast.LENGTH_SHORT, R.drawable.icon_tips_ok_new);
		// The popup is queued only if the village has tasks and the first task is not yet
		// approved; the reload then shows it in onResponseResult.
		if (taskInfos.size() != 0 && taskInfos.get(0).getStatus() != TaskStatus.APPROVED.getId()) {
			isLandlord = true;
		}
		requestCommunityDetailInfo(true);
	}

	@Override
	protected void handlerOnError(int errorCode,int requestCode) {
		super.handlerOnError(errorCode,requestCode);
		LogUtils.d("errorCode="+errorCode+"requestCode="+requestCode);
		// Only lord claims and task claims get extra handling; other errors go only to the base
		// class.
		if (requestCode == REQEST_ADD_LANDLORD) {
			switch (errorCode) {
			case ErrorCode.VILLAGE_BEENLORD:
				// For this error and the two limit errors below, the lord button is hidden and a
				// limit dialog is shown.
				bottomLayout.setVisibility(View.GONE);
				// The lord's task is the village's first, as in showAddLandlord; a village may list none.
				int hour = taskInfos.isEmpty() ? 0 : taskInfos.get(0).getTakeInterval();
				// The dialog text is formatted with the interval in hours, which is 0 when no
				// tasks are listed.
				ShowDialogUtils.showLimitDialog(mContext, getString(R.string.home_lord_old,hour));
				break;
			case ErrorCode.VILLAGE_LORD_EXIST:// 获取地主id
				// The reply body holds the current lord's user id under result; getResultInfo
				// comes from the base class.
				JSONObject resultInfo = getResultInfo();
				try {
					int result = resultInfo.getInt("result");
					// If the current user is already the lord the claim is treated as a success;
					// otherwise a too-slow toast is shown, the button is hidden and the page
					// reloads.
					if (result == AppUserManager.getUserId()) {
						lordSuccess();
					}else {
						ToastUtils.showPictureToast(mContext, getString(R.string.too_slow_hint1), Toast.LENGTH_SHORT, R.drawable.icon_tips_lose_new);
						bottomLayout.setVisibility(View.GONE);
						requestCommunityDetailInfo(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ErrorCode.VILLAGE_JOIN_EXCEED_LIMIT:
				bottomLayout.setVisibility(View.GONE);
				ShowDialogUtils.showLimitDialog(mContext, getString(R.string.home_lord_beyond));
				break;
			case ErrorCode.VILLAGE_TASK_EXCEED_LIMIT:// 地主任务领取上限
				bottomLayout.setVisibility(View.GONE);
				ShowDialogUtils.showLimitDialog(mContext, getString(R.string.home_lord_task_beyond));
				break;

			default:
				break;
			}
		}else {
			if (requestCode == REQEST_GET_TASK) {
				switch (errorCode) {
				case ErrorCode.TASK_TOOKBYOTHER:
					ToastUtils.showPictureToast(mContext, getString(R.string.too_slow_hint2), Toast.LENGTH_SHORT, R.drawable.icon_tips_lose_new);
					// Someone else claimed the task, so a toast is shown and the list reloads to
					// show the new owner.
					requestCommunityDetailInfo(true);
					break;
				case ErrorCode.TASK_TOOMANY://限时超过领取上限
					ShowDialogUtils.showLimitDialog(mContext, getString(R.string.home_task_beyond));
					break;
				case ErrorCode.TASK_TOOK_BEFORE://限时内已领取老任务
					// The interval comes from the task the user tried to claim, found through
					// index.
					int hour = taskInfos.get(index).getTakeInterval();
					ShowDialogUtils.showLimitDialog(mContext, getString(R.string.home_task_old,hour));
					break;

				default:
					break;
				}
				// After any claim error, including codes not listed above, the list scrolls back
				// to the row that was clicked.
				taskListView.setSelection(index);//返回之前的记录
			}
		}
	}

	@Override
	protected void handlerOnTimeout(int requestCode) {
		super.handlerOnTimeout(requestCode);
		// A failed load-more gives back its page, so the next load-more asks for it again: at page
		// 3 a failure sets 2, and the next onLoadMoreData sends 3 again.
		if (requestCode == REQEST_LIST && pageNumber > 1) {
			pageNumber--;
		}
		// Runs for every request code, not only the list request.
		dataFailOperation();
	}

	@Override
	protected void networkFail(int requestCode) {
		super.networkFail(requestCode);
		// Same page rollback as for a timeout, so both kinds of failure leave paging in the same
		// state.
		if (requestCode == REQEST_LIST && pageNumber > 1) {
			pageNumber--;
		}
		dataFailOperation();
	}

	/** 加载失败操作 */
	private void dataFailOperation() {
		// Ends any refresh in progress, then shows the empty state only when no task rows are
		// loaded, so earlier rows stay visible after a failure.
		taskListView.onRefreshFinish();
		if (taskInfos != null && taskInfos.size() >0) {
			noContentLayout.setVisibility(View.GONE);
		}else {
			noContentLayout.setVisibility(View.VISIBLE);
		}
	}
}
