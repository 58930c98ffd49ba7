/*
 * Searches villages by keyword near the stored location, with a saved history list and paged
 * results. Typing (debounced through searchHandler), the search button (which also saves the
 * keyword to history) and tapping a history entry each start a search, while pull-to-refresh and
 * load-more reuse the last keyword. Each trigger sets requestMode, pageIndex and showLoading
 * before calling searchVillage, and onRequestSuccess reads those fields to decide whether to
 * replace or append results and how to show the no-result hint. Any successful reply hides the
 * history list.
 */
package com.welvevio.suishouzhuan.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.db.manager.TaskManager;
import com.welvevio.suishouzhuan.home.adapter.SearchHistoryAdapter;
import com.welvevio.suishouzhuan.market.adapter.SummaryAdapter;
import com.welvevio.suishouzhuan.utils.LocationUtils;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.village.Summary;
import com.baidu.location.BDLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseRequestActivity implements TextWatcher {
    private RefreshListView resultListView;
    /**
     * Shared with resultAdapter; cleared when page 1 is reloaded.
     */
    private List<Summary> villageResults = new ArrayList<>();
    EditText searchEditText;
    private TextView searchTextView;
    private ImageButton backButton;
    private Button deleteButton;
    private ImageView clearImageView;
    private TaskManager taskManager;
    /**
     * Built once in onCreate from the coordinates in LocationUtils and not updated afterwards.
     */
    private BDLocation location;
    SummaryAdapter resultAdapter;
    /**
     * Page number starting at 1.
     */
    int pageIndex = 1;
    /**
     * 1 replaces results from page 1 and 2 appends the next page; -1 until the first search.
     */
    int requestMode = -1;
    /**
     * Last keyword searched, reused by refresh and load-more.
     */
    String keyword;
    private ListView historyListView;
    private List<String> searchHistory;
    SearchHistoryAdapter historyAdapter;
    boolean fromHistory = false;
    /**
     * Debounce delay in ms for searches triggered by typing.
     */
    long searchDelayMillis = 10;
    /**
     * Passed to request as its last argument and also chooses the toast style; true only for
     * button and history searches.
     */
    boolean showLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_search_activity);
        taskManager = new TaskManager(this);
        initLocation();
        initViews();
        bindListeners();
    }

    private void initLocation(){
        location = new BDLocation();
        location.setLatitude(LocationUtils.getLatitude());
        location.setLongitude(LocationUtils.getLongitude());
        // Read under the same key that the button saves to and the delete button clears.
        searchHistory = taskManager.getSearchHistory("VEGA_SEARCH_HISTORY");
    }

    private void initViews() {
        getTitleBar().setVisibility(View.GONE);
        searchEditText = (EditText) findViewById(R.id.villageNameEditText);
        searchTextView = (TextView) findViewById(R.id.searchTextView);
        clearImageView = (ImageView) findViewById(R.id.removeImageView);
        backButton = (ImageButton) findViewById(R.id.backImageButton);
        historyListView = (ListView) findViewById(R.id.historyListView);

        View headerView = getLayoutInflater().inflate(R.layout.home_search_history_list_header, null);
        View footerView = getLayoutInflater().inflate(R.layout.home_search_history_list_footer, null);
        deleteButton = (Button) footerView.findViewById(R.id.deleteButton);

        // The header and footer are added only when history exists, so the delete button shows
        // only then, though its listener is always attached.
        if (searchHistory != null && searchHistory.size() > 0) {
            historyListView.addHeaderView(headerView);
            historyListView.addFooterView(footerView);
        }
        historyAdapter = new SearchHistoryAdapter(this, searchHistory);
        historyListView.setAdapter(historyAdapter);

        resultListView = (RefreshListView) findViewById(R.id.listView);
        resultListView.setLoadMoreEnabled(true);
        resultAdapter = new SummaryAdapter(this, villageResults, true);
        resultListView.setAdapter(resultAdapter);
    }

    private void bindListeners() {
        searchTextView.setOnClickListener(this);
        clearImageView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        deleteButton.setOnClickListener(this);
        historyListView.setOnItemClickListener(this);
        resultListView.setRefreshListener(new RefreshListView.RefreshListener() {
            @Override
            public void onPulling() {
            }

            @Override
            public void onNormal() {
            }

            @Override
            public void onRefreshing(int mode) {
                // Mode 1 restarts at page 1, mode 2 moves to the next page, and any other mode
                // keeps the current page.
                requestMode = mode;
                if (requestMode == 1) {
                    pageIndex = 1;
                } else if (requestMode == 2) {
                    pageIndex = pageIndex + 1;
                }
                showLoading = false;
                searchVillage(pageIndex, keyword);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        fromHistory = true;
        requestMode = 1;
        pageIndex = 1;
        showLoading = true;
        // 位置 0 为列表头
        if (position > 0) {
            // Subtracts one for the header row, e.g. position 2 reads searchHistory.get(1).
            keyword = searchHistory.get(position - 1);
            searchEditText.setText(keyword);
            searchEditText.setSelection(keyword.length());
            // setText just queued a debounced search through onTextChanged; cancelling it stops a
            // second request for the same keyword.
            searchHandler.removeCallbacksAndMessages(null);
            searchVillage(pageIndex, keyword);
        }
    }

    @Override
    protected void onRequestSuccess(JSONObject jsonObject, int requestMode) {
        try {
            // Stops the refresh indicator before parsing, so it ends even if parsing fails.
            resultListView.finishRefreshing();
            String result = jsonObject.getString("result");
            if (result != null) {
                resultListView.setLoadMoreEnabled(true);
                List<Summary> villageList = JsonUtils.fromJsonList(result, Summary.class);
                // An empty page turns off load-more; the hint appears only for page 1, as a
                // ToastUtils toast for explicit searches or a centred toast otherwise.
                if (villageList == null || villageList.size() <= 0) {
                    resultListView.setLoadMoreEnabled(false);
                    if (pageIndex == 1) {
                        if (showLoading) {
                            ToastUtils.show(this, getString(R.string.search_no_result_hint), Toast.LENGTH_SHORT);
                        } else {
                            Toast toast = Toast.makeText(this, getString(R.string.search_no_result_hint), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                } else {
                    // Uses the field set by the trigger, not the parameter of the same name, which
                    // is the request code.
                    if (this.requestMode == 1) {
                        villageResults.clear();
                        resultAdapter.addData(villageList);
                    } else if (this.requestMode == 2) {
                        resultAdapter.addData(villageList);
                    }
                }
            }
            // Runs after any parsed reply, including one with no results.
            hideHistoryList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void hideHistoryList() {
        historyListView.setVisibility(View.GONE);
    }

    private void searchVillage(int pageIndex, String keyword) {
        // An empty keyword sends no request and leaves current results as they are.
        if (!StringUtils.isEmpty(keyword)) {
            if (keyword.contains(" ") || keyword.contains("%") || keyword.contains("/")
                    || keyword.contains("?") || keyword.contains("#")) {
                try {
                    // Only keywords with a space, "%", "/", "?" or "#" are encoded, e.g. "a b%" becomes "a+b%25".
                    // Other characters go into the path as typed.
                    keyword = URLEncoder.encode(keyword, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Path order is longitude, latitude, keyword, page, e.g.
            // "/village/search/116.4/39.9/park/1".
            request(0, UrlUtils.buildUrl(String.format("/village/search/%1$s/%2$s/%3$s/%4$s",
                    location.getLongitude() + "", location.getLatitude() + "", keyword, pageIndex + "")), null, showLoading);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.searchTextView) {
            // Cancels any pending typed search, so this explicit search with loading shown is the
            // only request sent.
            searchHandler.removeCallbacksAndMessages(null);
            showLoading = true;
            requestMode = 1;
            pageIndex = 1;
            keyword = searchEditText.getText().toString().trim();
            if (!StringUtils.isEmpty(keyword)) {
                taskManager.saveSearchHistory(keyword, "VEGA_SEARCH_HISTORY");
            }
            searchVillage(pageIndex, keyword);
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else if (id == R.id.removeImageView) {
            // The empty text makes onTextChanged hide the clear icon without scheduling a search.
            searchEditText.setText("");
        } else if (id == R.id.backImageButton) {
            finish();
        } else if (id == R.id.deleteButton) {
            // Clears the stored history under the shared key and hides the list.
            taskManager.clearSearchHistory("VEGA_SEARCH_HISTORY");
            hideHistoryList();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each non-empty change cancels the pending message and schedules a new one, so only the
        // last change within 10 ms triggers a search.
        if (!StringUtils.isEmpty(s)) {
            searchHandler.removeCallbacksAndMessages(null);
            searchHandler.sendEmptyMessageDelayed(0, searchDelayMillis);
            clearImageView.setVisibility(View.VISIBLE);
        } else {
            clearImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    /**
     * Created with the default constructor on the thread that builds the activity; it reads the
     * edit text when the message fires, not when it was queued.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showLoading = false;
            requestMode = 1;
            pageIndex = 1;
            keyword = searchEditText.getText().toString().trim();
            searchVillage(pageIndex, keyword);
        }
    };
}
