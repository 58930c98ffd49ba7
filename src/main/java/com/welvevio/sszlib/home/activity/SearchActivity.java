/*
 * Village search screen that shows the saved search history until a response arrives, then lists
 * matching villages page by page. Typing schedules a search through a short Handler delay. The
 * search button and history taps search at once and cancel that pending message, and
 * pull-to-refresh and load-more reuse the same path. Each search takes the trimmed edit text or a
 * history entry and goes through searchByKey to a GET request built from the cached coordinates,
 * keyword and page. It lands in onResponseResult, which reads the shared pageNumber, refreshStatus
 * and searchType fields set just before the call to decide how to update the list.
 */
package com.welvevio.sszlib.home.activity;

import android.content.Context;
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

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.db.manager.TaskManager;
import com.welvevio.sszlib.home.adapter.HistoryAdapter;
import com.welvevio.sszlib.market.adapter.VillageListAdapter;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.village.Summary;
import com.baidu.location.BDLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SearchActivity
 * @Description: 搜索页面
 *
 */
public class SearchActivity extends BaseRequestActivity implements TextWatcher {

    private EditText villageNameEditText;
    private TextView searchButton;
    private ImageView removeButton;
    private ImageButton backButton;
    private ListView historyListView;
    private Button deleteButton;
    HistoryAdapter historyAdapter;
    private RefreshListView mListView;
    private VillageListAdapter adapter;
    /**
     * Built from the coordinates cached in LocationUtils at creation and used only to fill the
     * search URL, so later position changes are not picked up by this screen.
     */
    private BDLocation location;
    private List<String> historyList;
    private TaskManager takManager;
    /**
     * One-based page index sent as the last URL segment; every new search resets it to 1 and only
     * load-more increments it.
     */
    private int pageNumber = 1;
    /**
     * -1 until the first search; 1 means the coming response replaces the list, 2 means it is a
     * later page and the current rows are not cleared first.
     */
    private int refreshStatus = -1;
    private List<Summary> listData = new ArrayList<Summary>();
    private String keyword;
    /**
     * Set by refresh, load-more and history taps so the response, or an empty-key early return,
     * ends the list's refresh indicator.
     */
    private boolean isRefresh = false;
    /**
     * Debounce delay in milliseconds for typed searches; each keystroke cancels the pending
     * message, so only the last edit within 10 ms starts a search.
     */
    long baseSearchTime = 10;
    /**
     * Runs the debounced typed search from page 1 with searchType false, reading the text when the
     * message is delivered rather than when the key was pressed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            searchType = false;
            refreshStatus = 1;
            pageNumber = 1;
            keyword = villageNameEditText.getText().toString().trim();
            searchByKey(pageNumber, keyword);
        }
    };
    /**
     * True only for searches the user chose outright (search button or history row); it is passed
     * to sendRequest and picks the style of the no-result toast.
     */
    private boolean searchType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_search_activity);
        takManager = new TaskManager(SearchActivity.this);
        setupData();
        setupViews();
        setupListeners();
    }

    private void setupData() {
        location = new BDLocation();
        location.setLatitude(LocationUtils.getLatitude());
        location.setLongitude(LocationUtils.getLongitude());
        // Loaded before setupViews, which needs it to decide on the header and footer and to build
        // the history adapter.
        historyList = takManager.getSearchList("VEGA_SEARCH_HISTORY");
    }

    private void setupViews() {
        getNavigationBar().setVisibility(View.GONE);
        villageNameEditText = (EditText) findViewById(R.id.villageNameEditText);
        searchButton = (TextView) findViewById(R.id.searchTextView);
        removeButton = (ImageView) findViewById(R.id.removeImageView);
        backButton = (ImageButton) findViewById(R.id.backImageButton);
        historyListView = (ListView) findViewById(R.id.historyListView);
        View headerView = getLayoutInflater().inflate(R.layout.home_search_history_list_header, null);
        View footerView = getLayoutInflater().inflate(R.layout.home_search_history_list_footer, null);
        // Found in the inflated footer even when the footer is not attached, so setupListeners
        // always has a button to register on.
        deleteButton = (Button) footerView.findViewById(R.id.deleteButton);
        // Header and footer are added only when history exists; the header then takes position 0,
        // which onItemClick allows for.
        if (historyList != null && historyList.size() > 0) {
            historyListView.addHeaderView(headerView);
            historyListView.addFooterView(footerView);
        }
        historyAdapter = new HistoryAdapter(this, historyList);
        historyListView.setAdapter(historyAdapter);

        mListView = (RefreshListView) this.findViewById(R.id.listView);
        mListView.setLoadingMoreEnable(true);
        adapter = new VillageListAdapter(this, listData, true);
        mListView.setAdapter(adapter);
    }

    private void setupListeners() {
        // The activity itself handles clicks and history taps; onClick and onItemClick below call
        // the base handlers first.
        searchButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        villageNameEditText.addTextChangedListener(this);
        deleteButton.setOnClickListener(this);
        historyListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                isRefresh = true;
                refreshStatus = 1;
                pageNumber = 1;
                searchType = false;
                keyword = villageNameEditText.getText().toString().trim();
                searchByKey(pageNumber, keyword);
            }

            @Override
            public void onLoadMoreData() {
                isRefresh = true;
                searchType = false;
                refreshStatus = 2;
                // Asks for the next page, e.g. 2 becomes 3; searchByKey steps back to 2 if the box
                // is empty and no request goes out.
                pageNumber++;
                keyword = villageNameEditText.getText().toString().trim();
                searchByKey(pageNumber, keyword);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        isRefresh = true;
        refreshStatus = 1;
        pageNumber = 1;
        searchType = true;
        // History rows follow the header, so position 1 maps to index 0; the bounds reject the
        // header at 0 and the footer, e.g. with 3 entries the footer at position 4 fails.
        if (position > 0 && position <= historyList.size()) {
            keyword = historyList.get(position - 1);
            villageNameEditText.setText(keyword);
            villageNameEditText.setSelection(keyword.length());
            // setText above fired onTextChanged, which queued a debounced search; removing it
            // leaves only the direct search below.
            handler.removeCallbacksAndMessages(null);
            searchByKey(pageNumber, keyword);
        }
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        try {
            if (isRefresh) {
                mListView.onRefreshFinish();
            }
            // getString throws JSONException when the key is absent, which skips both the list
            // update and hiding the history and only prints the trace.
            String result = jsonObject.getString("result");
            if (result != null) {
                mListView.setLoadingMoreEnable(true);
                List<Summary> riskApplyDetails = GsonTools.getObjects(result, Summary.class);
                if (riskApplyDetails != null && riskApplyDetails.size() > 0) {
                    // A non-empty page with refreshStatus 1 clears the backing list before handing
                    // the rows to the adapter; with 2 the rows are handed over without clearing.
                    if (refreshStatus == 1) {
                        listData.clear();
                        adapter.updateList(riskApplyDetails);
                    } else if (refreshStatus == 2) {
                        adapter.updateList(riskApplyDetails);
                    }

                } else {
                    // An empty result means no more pages, so load-more stays off until a later
                    // response with a result turns it back on.
                    mListView.setLoadingMoreEnable(false);
                    if (refreshStatus == 1) {
                        listData.clear();
                        adapter.updateList(new ArrayList<Summary>());
                    }
                    // The no-result hint appears only for a first-page search; an empty later page
                    // just stops load-more. Chosen searches use ToastUtils, typed or refreshed
                    // ones a centered Toast.
                    if (pageNumber == 1) {
                        if (searchType) {
                            ToastUtils.showToast(this, getString(R.string.search_no_result_hint),
                                    Toast.LENGTH_SHORT);
                        } else {
                            Toast toast = Toast.makeText(this, getString(R.string.search_no_result_hint),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }
            }
            // Any parsed response hides the history list so the results list shows.
            showVillageList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showVillageList() {
        historyListView.setVisibility(View.GONE);
    }

    /**
     * start is the page number. Callers trim the key, so blank input counts as empty and sends no
     * request.
     */
    private void searchByKey(int start, String key) {
        if (!StringUtils.isEmpty(key)) {
            // Only keys containing a space, %, /, ? or # are encoded, e.g. "a b" becomes "a%20b"
            // and "5%" becomes "5%25". Other keys go into the path as typed, and if encoding fails
            // the raw key is used.
            if (key.contains(" ") || key.contains("%") || key.contains("/") || key.contains("?")
                    || key.contains("#")) {
                try {
                    key = URLEncoder.encode(key, "utf-8").replace("+", "%20");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Path order is longitude, latitude, key, page, e.g.
            // /village/search/116.4/39.9/park/1, handed to CommonUtils.getRequestAddressUrl.
            String url = CommonUtils.getRequestAddressUrl(String.format("/village/search/%1$s/%2$s/%3$s/%4$s",
                    location.getLongitude() + "", location.getLatitude() + "", key, start + ""));
            sendRequest(Request.Method.GET, url, null, searchType);
        } else if (isRefresh) {
            // Undoes the load-more increment because no page was fetched, then stops the
            // indicator.
            if (refreshStatus == 2) {
                pageNumber--;
            }
            mListView.onRefreshFinish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.searchTextView) {
            // Cancels a typed search still pending so it cannot run after this one with searchType
            // false.
            handler.removeCallbacksAndMessages(null);
            searchType = true;
            refreshStatus = 1;
            pageNumber = 1;
            keyword = villageNameEditText.getText().toString().trim();
            if (!StringUtils.isEmpty(keyword)) {
                // Only non-empty keywords are saved to history.
                takManager.addSearch(keyword, "VEGA_SEARCH_HISTORY");
            }
            searchByKey(pageNumber, keyword);
            // Hides the soft keyboard; peekDecorView returns null if the window has no decor view
            // yet, so that case is skipped.
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else if (id == R.id.removeImageView) {
            // Clearing the text fires onTextChanged with empty input, which hides this button and
            // searches nothing.
            villageNameEditText.setText("");
        } else if (id == R.id.backImageButton) {
            finish();
        } else if (id == R.id.deleteButton) {
            // Wipes the stored history and hides the history list.
            takManager.deleteAllSearch("VEGA_SEARCH_HISTORY");
            showVillageList();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text restarts the debounce timer and shows the clear button; emptied text only
        // hides the button.
        if (!StringUtils.isEmpty(s)) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, baseSearchTime);
            removeButton.setVisibility(View.VISIBLE);
        } else {
            removeButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
