/*
 * Shows one village's detail screen: a header with village stats, a pageable task list and a
 * bottom button for claiming the lord role, all filled from a single detail request. onCreate
 * reads the village id and cached task states, builds the views and adapter, then calls
 * loadDetail; its response goes through onRequestResult to showDetail, which fills the header and
 * replaces or appends tasks. Taking a task, claiming the lord role and adding or removing a
 * favourite each use their own request code, and the result and error handlers switch on it. The
 * task handlers find their list item through the shared position field, and onNewIntent lets other
 * screens mark a task or trigger a reload from the first page.
 */
package com.welvevio.suishouzhuan.market.activity;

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

import com.welvevio.libs.network.toolbox.ImageLoader;
import com.welvevio.libs.network.toolbox.NetworkImageView;
import com.welvevio.libs.network.toolbox.RequestQueue;
import com.welvevio.libs.utils.DateUtils;
import com.welvevio.libs.utils.DownloadUtils;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.db.manager.TaskManager;
import com.welvevio.suishouzhuan.market.adapter.TaskListAdapter;
import com.welvevio.suishouzhuan.market.util.MarketClock;
import com.welvevio.suishouzhuan.market.util.MarketToast;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.widget.TipDialog;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.task.TaskStatus;
import com.welvevio.vega.model.task.TaskTimeInfo;
import com.welvevio.vega.model.village.Detail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VillageHomeActivity extends BaseRequestActivity{
	private ImageLoader imageLoader;
	/**
	 * Used both as the tag of the detail request in loadDetail and as the startActivityForResult
	 * code for LoginActivity, so a detail response and a login return are told apart only by which
	 * callback receives them.
	 */
	private static final int REQUEST_LOGIN = 1;
	private static final int REQUEST_ADD_FAVORITE = 3;
	private static final int REQUEST_TAKE_TASK = 4;
	private static final int REQUEST_LORD_VIEW = 5;
	private static final int REQUEST_REMOVE_FAVORITE = 6;
	private static final int PAGE_FIRST = 1;
	private ImageButton shareButton;
	private LinearLayout bottomLayout;
	/**
	 * Set to 1 by showDetail when the village has no lord id; onJoinClick only requests the lord
	 * role in that state.
	 */
	private int lordState;
	private RelativeLayout enterCommentLayout;
	private String region;
	private View hasLordLayout;
	/**
	 * Page index put into the Bundle for CommentActivity: 0 from the comment row, 1 from the
	 * photo, 2 from either lord row.
	 */
	private int commentPage;
	private View noLordLayout;
	private View hasCommentLayout;
	private View onCommentLayout;
	private TextView photoNumTextView;
	private View contentLayout;
	private TextView taskRuleTextView;
	private NetworkImageView photosImageView;
	private TextView buttonTextView;
	/**
	 * Sent as the last path segment of the detail URL; showDetail replaces the list when it is 1
	 * and appends otherwise, and onNewIntent resets it to 1 before reloading.
	 */
	int pageNo = 1;
	private TaskManager taskManager;
	/**
	 * Task states read from TaskManager and handed to the adapter; readIntent fills it before
	 * initViews builds the adapter, and onNewIntent swaps in a fresh copy through setTaskStates.
	 */
	private Map<Integer, Integer> taskRemainMap = new HashMap<Integer, Integer>();
	private View noContentLayout;
	Context context;
	Intent intent;
	RefreshListView taskListView;
	private TextView membersTextView;
	private ImageButton backButton;
	private TextView titleTextView;
	/**
	 * Index of the task last taken through onTakeTaskClick; the take-task result and error
	 * handlers read and update the item at this index.
	 */
	private int position;
	private Button joinButton;
	private RequestQueue requestQueue ;
	private ImageButton favoriteButton;
	private TaskListAdapter taskAdapter;
	private TextView villageNameTextView;
	private TextView regionTextView;
	private TextView attentionTextView;
	private RatingBar ratingBar;
	private TextView lordTextView;
	private TextView nolordMembersTextView;
	private TextView commentsTextView;
	private TextView finishedTasksTextView;
	private TextView unfinishedTasksTextView;
	private TextView bonusTextView;
	private TextView scoreTextView;
	int villageId;
	String villageName;
	TipDialog tipDialog; 
	/**
	 * List given to the adapter at construction; every handler below looks tasks up here by list
	 * index.
	 */
	List<Detail.TaskInfo> taskInfos = new ArrayList<Detail.TaskInfo>();
	private TaskItemHandler taskListener = new TaskItemHandler();
	/**
	 * One-shot flag set by onLordGranted when the first task is not approved; the next detail
	 * response clears it and opens the task dialog. Its current value is also passed to
	 * CommentActivity.
	 */
	private boolean isLord = false;
	/**
	 * Stays -1 until a favourite id arrives from the detail response or the add-favourite result;
	 * removeFavorite puts it in the URL.
	 */
	private int favoriteId = -1;
	/**
	 * Order matters: taskManager must exist before readIntent reads task states, readIntent must
	 * run before initViews so the adapter gets those states, and imageLoader is created before
	 * loadDetail because showDetail uses it for the photo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cellhome_activity);
		context = this;
		taskManager = new TaskManager(context);
		readIntent();
		initViews();
		initListeners();
		requestQueue = RequestQueue.newRequestQueue();
		imageLoader = new ImageLoader(DownloadUtils.httpStack,requestQueue);
		loadDetail(true);
	}
	/**
	 * Runs after initViews, since each view and the adapter it wires must already be found; view
	 * clicks go to onClick, task row taps go to TaskItemHandler.
	 */
	private void initListeners() {
		backButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		taskAdapter.setTaskItemListener(taskListener);
		favoriteButton.setOnClickListener(this);
		enterCommentLayout.setOnClickListener(this);
		taskRuleTextView.setOnClickListener(this);
		hasLordLayout.setOnClickListener(this);
		photosImageView.setOnClickListener(this);
		noLordLayout.setOnClickListener(this);
		taskListView.setRefreshListener(new VillageRefreshListener(this));
	}
	/**
	 * Path is /task/taketask/{taskId}/{villageId}; the answer comes back under REQUEST_TAKE_TASK,
	 * where position picks the item to update.
	 */
	private void takeTask(int taskId) {
		requestData(0, UrlUtils.buildUrl(String.format("/task/taketask/%1$s/%2$s", taskId+"",villageId + "")), null, true, REQUEST_TAKE_TASK);
	}
	/**
	 * The village id is 0 when the extra is missing; the cached task states loaded here are what
	 * initViews passes to the adapter.
	 */
	private void readIntent() {
		villageId = getIntent().getIntExtra("villageId", 0);
		taskRemainMap = taskManager.getTaskStates();
	}
	private void initViews() {
		setLoading(false);
		taskListView = (RefreshListView)findViewById(R.id.task_listview);
		backButton = (ImageButton)findViewById(R.id.backImageButton);
		titleTextView = (TextView)findViewById(R.id.mTitleTextView);
		titleTextView.setText(getResources().getString(R.string.cellhome_name));
		joinButton = (Button)findViewById(R.id.join_village);
		favoriteButton = (ImageButton)findViewById(R.id.favoriteImagebutton);
		shareButton = (ImageButton)findViewById(R.id.shareImagebutton);
		shareButton.setVisibility(View.INVISIBLE);
		contentLayout = findViewById(R.id.contentLayout);
		// Header views below are looked up in this inflated view rather than in the activity
		// layout.
		View headView = View.inflate(this, R.layout.cellhome_head, null);
		taskListView.addHeader(headView);
		taskAdapter = new TaskListAdapter(context,taskInfos,taskRemainMap);
		taskListView.setAdapter(taskAdapter);
		villageNameTextView = (TextView)headView.findViewById(R.id.village_name_textview);
		regionTextView = (TextView)headView.findViewById(R.id.region_textview);
		attentionTextView = (TextView)headView.findViewById(R.id.attention_textview);
		lordTextView = (TextView)headView.findViewById(R.id.lord_textview);
		commentsTextView = (TextView)headView.findViewById(R.id.comments_textview);
		finishedTasksTextView = (TextView)headView.findViewById(R.id.finishedTasks_textview);
		unfinishedTasksTextView = (TextView)headView.findViewById(R.id.unfinishedTasks_textview);
		bonusTextView = (TextView)headView.findViewById(R.id.bonus_textview);
		scoreTextView = (TextView)headView.findViewById(R.id.score_textview);
		membersTextView = (TextView)headView.findViewById(R.id.memebers_textview);
		ratingBar = (RatingBar)headView.findViewById(R.id.ratingbar);
		enterCommentLayout = (RelativeLayout)headView.findViewById(R.id.enterCommentLayout);
		hasLordLayout = headView.findViewById(R.id.hasLordLayout);
		noLordLayout = headView.findViewById(R.id.noLordLayout);
		hasCommentLayout = headView.findViewById(R.id.hasCommentLayout);
		onCommentLayout = headView.findViewById(R.id.onCommentLayout);
		nolordMembersTextView = (TextView)headView.findViewById(R.id.nolord_memebers_textview);
		taskRuleTextView = (TextView)headView.findViewById(R.id.taskRuleTextView);
		photoNumTextView = (TextView)headView.findViewById(R.id.photoNumTextView);
		photosImageView = (NetworkImageView)headView.findViewById(R.id.photos_imageview);
		photosImageView.setDefaultImageResId(R.drawable.house_default_01);
		
		bottomLayout = (LinearLayout)findViewById(R.id.bottomLayout);
		buttonTextView = (TextView)findViewById(R.id.buttonTextView);
		noContentLayout = findViewById(R.id.noContentLayout);
		TextView noContentTextView = (TextView)findViewById(R.id.noContentTextView);
		noContentTextView.setText(getString(R.string.no_network));
	}
	public void loadDetail(boolean isProgress){
		String url = UrlUtils.buildUrl(String.format("/village/detail/%1$s/%2$s/%3$s", villageId,UserSession.getUserId(),pageNo));
		LogUtils.debug("url="+url);
		requestData(0, url, null, isProgress , REQUEST_LOGIN);
	}
	/**
	 * A null detail leaves the screen as it was.
	 */
	private void showDetail(Detail detail) {
		if(detail!=null){
			// When the detail has no favourite id the button is unselected, but favoriteId keeps
			// its earlier value.
			if(detail.getFavoriteId()!=null){
				favoriteId = detail.getFavoriteId();
				favoriteButton.setSelected(true);
			}else{
				favoriteButton.setSelected(false);
			}
			villageNameTextView.setText(detail.getVillageName());
			villageName = detail.getVillageName();
			regionTextView.setText(detail.getRegion());
			region = detail.getRegion();
			attentionTextView.setText(detail.getAttention()+"");
			String lord = detail.getLord();
			if(TextUtils.isEmpty(lord)){// 没有楼主 
				hasLordLayout.setVisibility(View.GONE);
				noLordLayout.setVisibility(View.VISIBLE);
				nolordMembersTextView.setText(detail.getMemebers()+"");
			}else{
				hasLordLayout.setVisibility(View.VISIBLE);
				noLordLayout.setVisibility(View.GONE);
				lordTextView.setText(lord);
			}
			// With zero comments the empty-comment layout replaces the comment layout.
			if(detail.getComments()==0){
				hasCommentLayout.setVisibility(View.GONE);
				onCommentLayout.setVisibility(View.VISIBLE);
			}else{
				hasCommentLayout.setVisibility(View.VISIBLE);
				onCommentLayout.setVisibility(View.GONE);
			}
			photoNumTextView.setText(detail.getImageNum()+"");
			commentsTextView.setText(detail.getComments()+"");
			finishedTasksTextView.setText(detail.getFinishedTasks()+"");
			unfinishedTasksTextView.setText(detail.getUnfinishedTasks()+"");
			bonusTextView.setText(detail.getBonus()+"");
			scoreTextView.setText(detail.getScore()+"");
			ratingBar.setRating((float) detail.getScore());
			membersTextView.setText(detail.getMemebers()+"");
			// This local list shadows the taskInfos field.
			List<Detail.TaskInfo> taskInfos = detail.getTaskInfos();
			// Only the first image is shown; a null or empty image list leaves the view as it was,
			// while an empty first URL clears it.
			if(detail.getImages()!=null&&detail.getImages().size()>0){
				String url = detail.getImages().get(0);
				if(!StringUtils.isEmpty(url)){
					url = UrlUtils.buildUrl(url);
					photosImageView.setImageUrl(url, imageLoader);
				}else{
					photosImageView.setImageUrl(null, null);
				}
			}
			taskListView.stopRefresh();
			taskListView.setPullRefreshEnable(true);
			// Page 1 clears and replaces the list and re-enables load more; any later page
			// appends.
			if(pageNo==1){
                taskAdapter.clear();
				taskAdapter.setData(taskInfos);
                taskListView.setPullLoadEnable(true);
			}else{
				taskAdapter.addData(taskInfos);
			}
			// Fewer than 10 tasks, or none, is treated as the last page: for example 7 returned
			// tasks turn load more off, while exactly 10 leave it as set above.
			if(taskInfos==null||taskInfos.size()<10){
				taskListView.setPullLoadEnable(false);
			}
			// No lord id means the role is open, so the claim button shows; otherwise the bottom
			// bar is hidden.
			if(detail.getLordId() == null){
				lordState = 1;
				showLordButton(lordState);
			}else {
				bottomLayout.setVisibility(View.GONE);
			}
			contentLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Built anew on each call and kept in tipDialog so onDestroy can dismiss it; it is shown
	 * anchored to bottomLayout.
	 */
	private void showTaskDialog() {
		tipDialog = new TipDialog(context, getString(R.string.app_name), new TaskDialogListener(this));
		tipDialog.setMessage(getString(R.string.please_complete_village_task));
		tipDialog.setButtonText(getString(R.string.start_do_task));
		tipDialog.show(bottomLayout);
	}
	/**
	 * Only lord and take-task requests get specific handling; any other request code reaches just
	 * the superclass and the debug log.
	 */
	@Override
	protected void onRequestError(int errorCode, int requestCode) {
		super.onRequestError(errorCode, requestCode);
		LogUtils.debug("errorCode="+errorCode+"requestCode="+requestCode);
		if(requestCode == REQUEST_LORD_VIEW){
			//修改或者看见成为楼主状态
			switch (errorCode) {
			// The message includes the take interval of the task at position.
			case 201:
				bottomLayout.setVisibility(View.GONE);
				int takeInterval = taskInfos.get(position).getTakeInterval();
				MarketToast.show(context, getString(R.string.home_lord_old,takeInterval));
				break;
			// The response's result is compared with the current user id: a match is handled as a
			// granted claim, anything else hides the button and reloads the detail. A
			// JSONException is only printed.
			case 202:
				JSONObject response = getResponse();
				try {
					int result = response.getInt("result");
					if(result == UserSession.getUserId()){
						onLordGranted();
					}else{
						ToastUtils.show(context, getString(R.string.too_slow_hint1),0,R.drawable.icon_tips_lose_new);
						bottomLayout.setVisibility(View.GONE);
						loadDetail(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 205:
				bottomLayout.setVisibility(View.GONE);
				MarketToast.show(context,getString(R.string.home_lord_beyond));
				break;
			case 209:
				bottomLayout.setVisibility(View.GONE);
				MarketToast.show(context,getString(R.string.home_lord_task_beyond));
				break;
			default:
				break;
			}
		}else if(requestCode == REQUEST_TAKE_TASK){// 抢单操作
			// Code 300 reloads the detail to refresh the list; 301 and 302 only show a message,
			// 302 with the task's take interval.
			switch (errorCode) {
			case 300:
				ToastUtils.show(context, getString(R.string.too_slow_hint2),0,R.drawable.icon_tips_lose_new);
				loadDetail(true);
				break;
			case 301:
				MarketToast.show(context,getString(R.string.home_task_beyond));
				break;
			case 302:
				int takeInterval = taskInfos.get(position).getTakeInterval();
				MarketToast.show(context, getString(R.string.home_task_old,takeInterval));
				break;
			}
			// Whatever the code, the list scrolls back to the tapped task.
			taskListView.setSelection(position);
		} 
	}
	/**
	 * Shared by the lord success result and by error code 202 when the result matches the current
	 * user.
	 */
	private void onLordGranted() {
		ToastUtils.show(context, getString(R.string.markert_get_landlord_success_hint),0,R.drawable.icon_tips_ok_new);
		// Example: if the list is empty, or its first task has APPROVED status, isLord stays false
		// and no dialog follows the reload.
		if(taskInfos.size()!= 0 && taskInfos.get(0).getStatus()!=TaskStatus.APPROVED.getId()){
			isLord = true;// 成为楼主,有任务（非审核通过状态）则标记
		}
		loadDetail(true);
	}
	/**
	 * Dispatches on the request code passed to requestData; each branch catches its own
	 * JSONException and only prints it.
	 */
	@Override
	protected void onRequestResult(JSONObject jsonObject, int type) {
		switch (type) {
		case REQUEST_LOGIN:
			try {
				// An empty result string leaves the screen unchanged.
				String result = jsonObject.getString("result");
				if(!StringUtils.isEmpty(result)){
					Detail detail =JsonUtils.parse(result, Detail.class);
					showDetail(detail);
					if(isLord){// 成为楼主且有任务,显示弹框
						isLord = false;
						showTaskDialog();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_ADD_FAVORITE:// 添加收藏
			try {
				favoriteButton.setSelected(true);
				// The new favourite id is kept so a later remove can use it.
				favoriteId = jsonObject.getInt("result");
				ToastUtils.show(this, getString(R.string.attent_success), 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_TAKE_TASK://抢单成功
			try {
				ToastUtils.show(context, getString(R.string.get_task_success), 0,R.drawable.icon_tips_ok_new);
				// Success is announced before parsing; the item at position is then updated in
				// place from the returned remain time and deadline, marked in progress and owned
				// by the current user, without reloading the detail.
				if(jsonObject.has("result")){
					TaskTimeInfo taskTimeInfo = JsonUtils.parse(jsonObject.getString("result"), TaskTimeInfo.class);
					if(taskTimeInfo!=null){
						long remain = taskTimeInfo.getRemain();
						taskInfos.get(position).setRemain(remain);
						taskInfos.get(position).setOwnerId(UserSession.getUserId());
						taskInfos.get(position).setStatus(TaskStatus.ONPROGRESS.getId());
						taskInfos.get(position).setEndDate(taskTimeInfo.getDeadline());
						taskAdapter.updateItem(position);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
			
		case REQUEST_LORD_VIEW://成为楼主成功
			onLordGranted();
			break;
			
		case REQUEST_REMOVE_FAVORITE://删除收藏
			favoriteButton.setSelected(false);
			ToastUtils.show(this, getString(R.string.cancal_attention), 0);
			break;
		}
	}
	/**
	 * The only request here whose first argument to requestData is 1; success goes to
	 * onLordGranted, failures to the REQUEST_LORD_VIEW branch of onRequestError.
	 */
	private void requestLord() {
		requestData(1, UrlUtils.buildUrl(String.format("/village/vie-lord/%1$s", villageId)), null, true, REQUEST_LORD_VIEW);
	}
	/**
	 * A logged-in tap does nothing unless lordState is 1; a logged-out tap opens login, and a
	 * successful login reloads the detail through onActivityResult.
	 */
	private void onJoinClick() {
		if(UserSession.isLogin()){
			if(lordState==1){
					requestLord();
			}
		}else{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, REQUEST_LOGIN);
		}
	}
	/**
	 * Four targets open CommentActivity with the same village extras, differing only in the page
	 * value.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.backImageButton) {
            finish();
        } else if (id == R.id.join_village) {//抢楼主
            onJoinClick();
        } else if (id == R.id.favoriteImagebutton) {
            // The button's selected state decides between remove and add, so it has to match
            // whether favoriteId is current.
            if(UserSession.isLogin()){
            	if(favoriteButton.isSelected()){
            		removeFavorite();
            	}else{
            		addFavorite();
            	}
    		}else{
    			Intent intent = new Intent(this, LoginActivity.class);
    			startActivityForResult(intent, REQUEST_LOGIN);
    		}
        } else if (id == R.id.enterCommentLayout) {// 评论
            intent = new Intent(this,CommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("villageId", villageId);
			bundle.putString("villageName", villageName);
			bundle.putString("region", region);
			bundle.putBoolean("isLord", isLord);
			commentPage = 0;
			bundle.putInt("page", commentPage);
			intent.putExtras(bundle);
			startActivity(intent);
        } else if (id == R.id.taskRuleTextView) {
        	intent = new Intent(this, TaskExplainActivity.class);
        	startActivity(intent);
        } else if (id == R.id.hasLordLayout) {
			intent = new Intent(this,CommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("villageId", villageId);
			bundle.putString("villageName", villageName);
			bundle.putString("region", region);
			bundle.putBoolean("isLord", isLord);
			commentPage = 2;
			bundle.putInt("page", commentPage);
			intent.putExtras(bundle);
			startActivity(intent);
        } else if (id == R.id.noLordLayout) {
			intent = new Intent(this,CommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("villageId", villageId);
			bundle.putString("villageName", villageName);
			bundle.putString("region", region);
			bundle.putBoolean("isLord", isLord);
			commentPage = 2;
			bundle.putInt("page", commentPage);
			intent.putExtras(bundle);
			startActivity(intent);
		}else if (id == R.id.photos_imageview) {
			intent = new Intent(this,CommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("villageId", villageId);
			bundle.putString("villageName", villageName);
			bundle.putString("region", region);
			bundle.putBoolean("isLord", isLord);
			commentPage = 1;
			bundle.putInt("page", commentPage);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	/**
	 * Sends favoriteId without a progress indicator; with the initial value the path ends in
	 * /favorite/remove/-1.
	 */
	private void removeFavorite() {
		requestData(0, UrlUtils.buildUrl(String.format("/favorite/remove/%1$s", favoriteId)), null, false, REQUEST_REMOVE_FAVORITE);
	}
	/**
	 * Path is /favorite/add/1/{villageId}; the returned id is stored by onRequestResult.
	 */
	private void addFavorite() {
		requestData(0, UrlUtils.buildUrl(String.format("/favorite/add/%1$s/%2$s", 1,villageId)), null, false, REQUEST_ADD_FAVORITE);
	}
	/**
	 * Only a RESULT_OK return under REQUEST_LOGIN reloads the detail; every other result is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_LOGIN){
				loadDetail(true);
			}
		}
	}
	/**
	 * Extras are checked in the order finish, isComment, update, and only the first true one acts.
	 * finish marks the task at the given position (0 if absent) as auditing without reloading; the
	 * other two reset to page 1 and reload, update also re-reading task states into the adapter.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean finish = intent.getBooleanExtra("finish", false);
		if(finish){
			int position = intent.getIntExtra("position", 0);
			taskInfos.get(position).setStatus(TaskStatus.AUDITING.getId());
			taskAdapter.updateItem(position);
		}else {
			boolean isComment = intent.getBooleanExtra("isComment", false);
			if(isComment){
                pageNo = 1;
                loadDetail(true);
			}else {
				boolean update = intent.getBooleanExtra("update", false);
				if(update){
                    pageNo = 1;
					taskRemainMap = taskManager.getTaskStates();
					taskAdapter.setTaskStates(taskRemainMap);
					loadDetail(true);
				}
			}

		}
	}
	/**
	 * 底部按钮显示
	 */
	private void showLordButton(int state){
		bottomLayout.setVisibility(View.VISIBLE);
		if(state==1){
			buttonTextView.setText(R.string.market_add_landlord);
			Drawable drawable= ContextCompat.getDrawable(this, R.drawable.icon_home_qiang);
			//必须设置图片大小，否则不显示
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			buttonTextView.setCompoundDrawables(drawable, null, null, null);
		}
	}
	/**
	 * Receives task row taps from the adapter and acts on them through the outer activity's fields
	 * and requests.
	 */
	private class TaskItemHandler implements TaskListAdapter.TaskItemListener{
		/**
		 * Stores the position first so the take-task result and error handlers update and scroll
		 * to this row; a logged-out user goes to login, whose successful return reloads the
		 * detail.
		 */
		@Override
		public void onTakeTaskClick(int position) {
			if(UserSession.isLogin()){
				VillageHomeActivity.this.position = position;
				takeTask(taskInfos.get(position).getId());
			}else{
				intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, REQUEST_LOGIN);
			}
		}

		@Override
		public void onBuildingTaskClick(int position, long remain) {
			// A remain of zero or less means the deadline has passed: the user is told and the
			// detail is reloaded instead of opening the task.
			if(remain>0){
				intent = new Intent(context, BuildingTaskMainActivity.class);
				intent.putExtra("taskType", 2);
				intent.putExtra("openModel", 1);
				intent.putExtra("taskSkip", 1);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putString("villageName", villageName);
				bundle.putString("buildingName", taskInfos.get(position).getBuildingName());
				bundle.putInt("taskId", taskInfos.get(position).getId());
				bundle.putInt("buildingId", taskInfos.get(position).getBuildingId());
				bundle.putInt("villageId", villageId);
				bundle.putString("deadline",DateUtils.format("yyyy-MM-dd HH:mm",taskInfos.get(position).getEndDate()));
				intent.putExtras(bundle);
				// The tap time is recorded in MarketClock just before the task screen starts.
				MarketClock.clickTime = System.currentTimeMillis();
				context.startActivity(intent);
			}else{
				ToastUtils.show(context, getString(R.string.over_task_deadline_hint), 0);
				loadDetail(true);
			}

		}

		/**
		 * Here login is started without a result code, so returning from it does not reload the
		 * detail; a passed deadline is handled as in onBuildingTaskClick.
		 */
		@Override
		public void onTaskClick(int position,long remain) {
			LogUtils.debug("=======================================");
			if(UserSession.isLogin()){
				if(remain>0){
					Bundle bundle = new Bundle();
					intent = new Intent(context, BaseTaskMainActivity.class);
					intent.putExtra("openModel", 1);
					intent.putExtra("taskType", 1);
					intent.putExtra("taskSkip", 1);
					bundle.putInt("villageId", villageId);
					bundle.putInt("taskId", taskInfos.get(position).getId());
					bundle.putInt("position", position);
					bundle.putString("villageName", villageName);
					bundle.putString("deadline",DateUtils.format("yyyy-MM-dd HH:mm",taskInfos.get(position).getEndDate()));
					intent.putExtras(bundle);
					MarketClock.clickTime = System.currentTimeMillis();
					startActivity(intent);
				}else{
					ToastUtils.show(context, getString(R.string.over_task_deadline_hint), 0);
					loadDetail(true);
				}
			}else{
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}

		}
		
	}
	/**
	 * Success and failure both end the pull-to-refresh and recheck the empty view.
	 */
	@Override
	protected void onRequestSucceeded(int requestCode) {
		super.onRequestSucceeded(requestCode);
		refreshEmptyView();
	}
	@Override
	protected void onRequestFailed(int requestCode) {
		super.onRequestFailed(requestCode);
		refreshEmptyView();
	}
	/**
	 * Dismisses the task dialog only if showTaskDialog ever created one.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(tipDialog != null){
			tipDialog.dismiss();
		}
	}
	/**
	 * Shows the no-content view, labelled with the no-network text by initViews, whenever the
	 * taskInfos field is empty, and hides it otherwise.
	 */
	private void refreshEmptyView() {
		taskListView.stopRefresh();
		if(taskInfos !=null && taskInfos.size()>0){
			noContentLayout.setVisibility(View.GONE);
		}else{
			noContentLayout.setVisibility(View.VISIBLE);
		}
	}
}
