/*
 * Searches tasks by keyword and shows the results in a paged list, with the user's saved keywords
 * as a starting list. Saved keywords come from TaskManager under the key "VEGA_TASK_SEARCH", and
 * at most 10 are shown. The search button, a history click, pull-to-refresh and load-more each set
 * searchKeyword, pageNumber, refreshStatus and searchType before calling searchByTaskName.
 * searchByTaskName sends a GET request whose path carries the keyword, page, coordinates, order
 * type and city. onResponseResult then starts a new list, adds a page, or shows the no-result
 * layout. A TextWatcher with a Handler cuts typed input back to 30 characters.
 */
package com.welvevio.sszlib.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.OperationTrackManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.db.manager.TaskManager;
import com.welvevio.sszlib.index.adapter.IndexSearchAdapter;
import com.welvevio.sszlib.index.adapter.IndexSearchHistoryAdapter;
import com.welvevio.sszlib.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.utils.message.CommonSwitchUtils;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.RedirectParam;
import com.welvevio.vega.model.base.IndexInfo;
import com.welvevio.vega.model.base.IndexInfo.TaskVO;
import com.baidu.location.BDLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexSearchActivity extends BaseRequestActivity implements TextWatcher{
	
	/**
	 * 搜索框的结果,不能超过多少个字.
	 */
	private static final int max_search_length = 30;
	/**
	 * Message code that afterTextChanged posts when the input is too long; mHandler handles it by
	 * setting the shortened text.
	 */
	private static final int what_keys_length_over_limit = 0x101;
	/**返回*/
	private ImageButton backButton;
	private Button deleteButton;
	/**是否刷新*/
	private boolean isRefresh = false;
	/**任务列表*/
	private RefreshListView searchListView;
	private IndexSearchAdapter adapter;
	/**历史纪录*/
	private ListView historyListView;
	IndexSearchHistoryAdapter historyAdapter;
	/**任务数据源*/
	private List<TaskVO> listData = new ArrayList<TaskVO>();
	/**页码**/
	private int pageNumber = 1;
	/**刷新类型*/
	private int refreshStatus = -1;
	/**搜索框*/
	private EditText searchNameEditText;
	/**清空搜索框*/
	private ImageView removeButton;
	/**
	 * Built once in setupData; its longitude and latitude go into every search URL.
	 */
	private BDLocation location;
	/**搜索按钮*/
	private TextView searchButton;
	
	/**
	 * Loaded once in setupData; onItemClick reads from it by list position, so positions must
	 * match the history adapter's rows.
	 */
	private List<String> historyKeywords;
	
	/**搜索条件*/
	private String searchKeyword;
	/**没查到数据*/
	private RelativeLayout noSearchDataLayout,noHistoryKeysLayout;
	/**数据条数*/
	private RelativeLayout searchResultCountLayout;
	private TextView noSearchDataTextView;
	private TextView searchCountTextView;
 
	/**数据库*/
	private TaskManager takManager;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_search_activity);
		takManager = new TaskManager(this);
		// setupData must run before setupViews, which reads historyKeywords, and setupViews before
		// setupListeners, which attaches to the views it finds.
		setupData();
		setupViews();
		setupListeners();
	}
	
	private void setupData() {
		// Filled from the coordinates LocationUtils already holds; this class never updates it
		// afterwards.
		location = new BDLocation();
		location.setLatitude(LocationUtils.getLatitude());
		location.setLongitude(LocationUtils.getLongitude());
		// The same key is used when adding and deleting history in onClick.
		historyKeywords = takManager.getSearchTaskList("VEGA_TASK_SEARCH");
	}

	private void setupViews() {
		getNavigationBar().setVisibility(View.GONE);
		backButton = (ImageButton)findViewById(R.id.backImageButton);
		searchNameEditText = (EditText)findViewById(R.id.searchNameEditText);
		searchButton = (TextView)findViewById(R.id.searchTextView);
		removeButton = (ImageView)findViewById(R.id.removeImageView);
		noSearchDataLayout = (RelativeLayout)findViewById(R.id.noSearchDataLayout);
		noHistoryKeysLayout = (RelativeLayout)findViewById(R.id.noHistoryKeysLayout);
		searchResultCountLayout = (RelativeLayout)findViewById(R.id.searchResultCountLayout);
		searchCountTextView = (TextView)findViewById(R.id.searchCountTextView);
		noSearchDataTextView = (TextView)findViewById(R.id.noSearchDataTextView);
		searchListView = (RefreshListView)findViewById(R.id.searchListView);
		// Load-more is switched off when a response brings no tasks, and switched back on by any
		// later response whose result is non-null.
		searchListView.setLoadingMoreEnable(true);
		adapter = new IndexSearchAdapter(this, listData);
		// The row's tag is a ViewHolder whose mPos picks the task. Type 1 opens the detail page,
		// and type 2 with non-empty params is parsed into a RedirectParam and handed to
		// CommonSwitchUtils. Other types do nothing. Offline taps only show the network message.
		adapter.setmItemClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OperationTrackManager.addOperate(IndexSearchActivity.this, searchListView.getId());
				IndexSearchAdapter.ViewHolder viewHolder = (IndexSearchAdapter.ViewHolder) v.getTag();
				TaskVO taskVo = adapter.getItem(viewHolder.mPos);
				if(taskVo != null) {
					if(NetWorkUtils.isConnectNetWork(IndexSearchActivity.this)) {
						if(taskVo.getType() == 1) {
							goNextActivity(taskVo.getTemplateId(), taskVo.getTaskUrl(), taskVo.getMaskingImages());
						}else if (taskVo.getType() == 2 && !StringUtils.isEmpty(taskVo.getParams())) {
							RedirectParam redirectParam = GsonTools.getObject(taskVo.getParams(), RedirectParam.class);
							CommonSwitchUtils.switchActivity(IndexSearchActivity.this, redirectParam, false);
						}
					}else {
						showNetWorkFailMessage(IndexSearchActivity.this);
					}
				}
			}
		});
		searchListView.setAdapter(adapter);
		historyListView = (ListView)findViewById(R.id.historyListView);
		View footerView = getLayoutInflater().inflate(R.layout.index_search_history_list_footer, null);
		// The footer holding the delete button is added before setAdapter, because older Android
		// versions reject addFooterView once an adapter is set.
		historyListView.addFooterView(footerView);
		deleteButton = (Button)footerView.findViewById(R.id.deleteButton);
		// In both cases the search results are hidden; only the choice between the history list
		// and the empty-history layout differs.
		if(historyKeywords != null && historyKeywords.size() > 0) {
			historyListView.setVisibility(View.VISIBLE);
			noHistoryKeysLayout.setVisibility(View.GONE);
			searchListView.setVisibility(View.GONE);
			searchResultCountLayout.setVisibility(View.GONE);
			noSearchDataLayout.setVisibility(View.GONE);
		}else {
			historyListView.setVisibility(View.GONE);
			noHistoryKeysLayout.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
			searchResultCountLayout.setVisibility(View.GONE);
			noSearchDataLayout.setVisibility(View.GONE);
		}
		// Shows at most the first 10 keywords: with 14 saved, subList(0,10) shows indexes 0 to 9.
		// A null list is passed through unchanged.
		historyAdapter = new IndexSearchHistoryAdapter(this, historyKeywords != null && historyKeywords.size() > 10 ? historyKeywords.subList(0,10) : historyKeywords);
		historyListView.setAdapter(historyAdapter);			
	}
	
	/**跳转任务详情页面*/
	private void goNextActivity(int templateId,String taskUrl,String isFixedPointGeneralize) {
		Intent mIntent = new Intent(this,DynamicTaskWebviewDetailActivity.class);
		mIntent.putExtra("templateId", templateId);
		mIntent.putExtra("taskurl", taskUrl);
		mIntent.putExtra("isFixedPointGeneralize", isFixedPointGeneralize);
		startActivity(mIntent);
	}

	private void setupListeners() {
		// The activity is the listener for every button and for history rows; onClick and
		// onItemClick below dispatch on the view.
		searchButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchNameEditText.addTextChangedListener(this);
		deleteButton.setOnClickListener(this);
		historyListView.setOnItemClickListener(this);
		searchListView.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh reads the box again and asks for page 1; with an empty box it
				// only stops the spinner.
				isRefresh = true;
				refreshStatus = 1;
				pageNumber = 1;
				searchType = false;
				searchKeyword = searchNameEditText.getText().toString().trim();
				if (StringUtils.isEmpty(searchKeyword)) {
					searchListView.onRefreshFinish();
					return;
				}
				searchByTaskName(pageNumber, searchKeyword);
			}
			
			@Override
			public void onLoadMoreData() {
				// Load-more reuses the last searched keyword, not the box text, so page 2 follows
				// the same query even if the box was edited. pageNumber is raised before the
				// request.
				isRefresh = true;
				searchType = false;
				refreshStatus = 2;
				if (StringUtils.isEmpty(searchKeyword)) {
					searchListView.onRefreshFinish();
					return;
				}
				pageNumber++;
				searchByTaskName(pageNumber, searchKeyword);
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		super.onItemClick(parent, view, position, id);
		isRefresh = true;
		refreshStatus = 1;
		pageNumber = 1;
		searchType = true;
		searchKeyword = historyKeywords.get(position);
		searchNameEditText.setText(searchKeyword);
		searchNameEditText.setSelection(searchKeyword.length());
		searchByTaskName(pageNumber, searchKeyword);
	}

	/**
	 * Passed as the last argument of sendRequest: true for the search button and history clicks,
	 * false for refresh and load-more.
	 */
	private boolean searchType = false;
	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		try {
			if (isRefresh) {
				searchListView.onRefreshFinish();
			}
			historyListView.setVisibility(View.GONE);
			noHistoryKeysLayout.setVisibility(View.GONE);
			String result = jsonObject.getString("result");
			if(result != null) {
				// 设置加载更多可用
				searchListView.setLoadingMoreEnable(true);
				IndexInfo indexInfo = GsonTools.getObject(result, IndexInfo.class);
				List<TaskVO> taskVos = null;
				if (indexInfo != null) {
					taskVos = indexInfo.getTaskList();
				}
				if (taskVos != null && taskVos.size() > 0) {
					// 说明搜索到了数据
					searchListView.setVisibility(View.VISIBLE);
					searchResultCountLayout.setVisibility(View.VISIBLE);
					noSearchDataLayout.setVisibility(View.GONE);
					// The hint is formatted with the task count, then colours the span from index
					// 4 with the length of the count's digits (e.g. 125 gives 4 to 7). This relies
					// on the number starting at character 4 of the formatted hint.
					String countHint = String.format(getString(R.string.search_data_count_hint), indexInfo.getTaskNum()) ;
					searchCountTextView.setText(TextViewStyleUtils.updateTextColor(countHint, ContextCompat.getColor(mContext, R.color.textcolor_red)
							, 4, (indexInfo.getTaskNum()+"").length() + 4));
					// For a new search listData is cleared before the adapter receives the page;
					// for load-more the page is handed over without clearing.
					if (refreshStatus == 1) {
						//重新搜索
						listData.clear();
						adapter.updateList(taskVos);
					}else if (refreshStatus == 2) {
						//添加内容
						adapter.updateList(taskVos);
					}
				}else {
					//搜索不到数据的时候
					//设置列表的加载更多不可用
					searchListView.setLoadingMoreEnable(false);
					// An empty later page keeps the rows already shown and only turns off
					// load-more; an empty first page shows the no-result layout.
					if (pageNumber == 1) {
						//重新开始搜索
						searchListView.setVisibility(View.GONE);
						searchResultCountLayout.setVisibility(View.GONE);
						noSearchDataLayout.setVisibility(View.VISIBLE);
						// The message uses the current trimmed box text, not searchKeyword.
						noSearchDataTextView.setText(String.format(getString(R.string.search_key), (searchNameEditText.getText()+"").trim()));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据任务名称搜索任务
	 */
	private void searchByTaskName(int pageNumber,String name) {
		// An empty name sends nothing, so no response arrives and the screen does not change.
		if (!StringUtils.isEmpty(name)) {
			int orderType = 1;
			String city = LocationUtils.getCity();
			// The keyword and the city are URL-encoded before going into the path.
			try {
				// URLEncoder turns spaces into '+'; these values are path segments, so '+' becomes
				// %20, e.g. "a b" becomes "a%20b". If encoding fails, the raw text is used.
				name = URLEncoder.encode(name, "utf-8").replace("+", "%20");
				if (city != null) {
					city = URLEncoder.encode(city, "utf-8").replace("+", "%20");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The segments are keyword, page, longitude, latitude, order type and city. A null
			// city is formatted as "null".
			String url = CommonUtils.getRequestAddressUrl(String.format(
					"/template/searchTask/%1$s/%2$s/%3$s/%4$s/%5$s/%6$s", name, pageNumber + "", location.getLongitude() + "",
					location.getLatitude() + "", orderType, city));
			sendRequest(Request.Method.GET,url, null,searchType);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The keyword is saved to history only when it is non-empty and a user is logged in; the
		// visible history list is not reloaded. The keyboard is then closed using the decor view's
		// window token.
		if (id == R.id.searchTextView) {
			//点击搜索
			searchType = true;
			refreshStatus = 1;
			pageNumber = 1;
			searchKeyword = searchNameEditText.getText().toString().trim();
			if(!StringUtils.isEmpty(searchKeyword) && AppUserManager.isLogin()) {
				takManager.addSearch(searchKeyword, "VEGA_TASK_SEARCH" , AppUserManager.getUserId());
			}
			searchByTaskName(pageNumber, searchKeyword);
			//关闭键盘
			View view = getWindow().peekDecorView();
			if (view != null) {
        	    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        	    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        	}
		}else if (id == R.id.removeImageView) {
			// Clearing the box makes onTextChanged hide this button again.
			searchNameEditText.setText("");
		}else if (id == R.id.backImageButton) {
			finish();
		}else if (id == R.id.deleteButton) {
			// Removes this user's saved keywords and switches to the empty-history layout.
			takManager.deleteAllSearch("VEGA_TASK_SEARCH", AppUserManager.getUserId());
			historyListView.setVisibility(View.GONE);
			noHistoryKeysLayout.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
			searchResultCountLayout.setVisibility(View.GONE);
			noSearchDataLayout.setVisibility(View.GONE);
		}
	}
 
	/**
	 * Holds the CharSequence passed to beforeTextChanged, which afterTextChanged reads for the
	 * length check.
	 */
	CharSequence temp = null;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		temp = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(!StringUtils.isEmpty(s)) {
			removeButton.setVisibility(View.VISIBLE);
		}else{
			removeButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// If the trimmed text is longer than 30 characters, the first 30 are kept, e.g. 35 typed
		// gives 30. The change is posted to mHandler so it runs after this callback returns, not
		// inside it.
		if(("" + temp).trim().length() > max_search_length){
			String resultString = (""+ temp).substring(0, max_search_length);
			if(resultString.length() < temp.length()){
				Message msg = new Message();
				msg.what = what_keys_length_over_limit;
				msg.obj = resultString;
				mHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * Created with the activity's thread looper. Its setText triggers the watcher again, but 30
	 * characters no longer exceed the limit, so there is no loop.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == what_keys_length_over_limit){
				// The shortened text is trimmed again, and the cursor goes to its end.
				searchNameEditText.setText((""+ msg.obj).trim());
				searchNameEditText.setSelection((""+ msg.obj).trim().length());
			}
		}
	};
}
