/*
 * Runs a keyword search for tasks near the user's stored location and shows either the saved
 * keyword history or the paged results. A keyword comes from the text box via the search button or
 * from a tapped history row. searchTasks builds a path URL from it, the search mode, longitude,
 * latitude, page 1 and the current city, and passes it to sendRequest; the reply is handled in
 * handleSearchResponse. The fields loadMode, searchMode, isFromHistory and isNewSearch are set
 * before each request and read when its reply is handled, so callers must assign them before
 * calling searchTasks. The text watcher caps input length by posting a cut-down copy through a
 * Handler.
 */
package com.welvevio.suishouzhuan.index.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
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

import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.db.manager.TaskManager;
import com.welvevio.suishouzhuan.index.adapter.TaskListAdapter;
import com.welvevio.suishouzhuan.index.adapter.HistoryKeywordAdapter;
import com.welvevio.suishouzhuan.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.suishouzhuan.utils.LocationUtils;
import com.welvevio.suishouzhuan.utils.SpanUtils;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.base.IndexInfo;
import com.baidu.location.BDLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexSearchActivity extends BaseRequestActivity implements TextWatcher {

    /**
     * Message.what value that lets textHandler recognise a request to replace the text with a
     * cut-down copy.
     */
    private static final int TRIM_MESSAGE_WHAT = 0x101;

    /**
     * Upper bound on keyword length; afterTextChanged cuts longer input to its first 30
     * characters, so 45 typed characters become 30.
     */
    private static final int MAX_KEYWORD_LENGTH = 30;

    private ImageButton backButton;

    EditText searchEditText;

    private TextView searchButton;

    private ImageView clearButton;

    private RelativeLayout noDataLayout;

    private TextView noDataText;

    private RelativeLayout noHistoryLayout;

    private RelativeLayout resultCountLayout;

    private TextView resultCountText;

    RefreshListView resultListView;

    TaskListAdapter resultAdapter;

    private ListView historyListView;

    HistoryKeywordAdapter historyAdapter;

    private List<String> historyKeywords;

    /**
     * List the result adapter is built with; handleSearchResponse clears it directly on a refresh
     * and adds new pages through the adapter.
     */
    private List<IndexInfo.TaskVO> taskList = new ArrayList<IndexInfo.TaskVO>();

    private Button deleteHistoryButton;

    /**
     * Filled once in initData from LocationUtils; every search in this screen reuses these
     * coordinates.
     */
    private BDLocation location;

    private TaskManager taskManager;

    /**
     * Second path segment of the search URL; both search triggers set it to 1, and the no-data
     * panel only appears when it is 1.
     */
    int searchMode = 1;

    /**
     * 列表加载模式：（1）刷新（2）上拉加载更多
     */
    int loadMode = -1;

    /**
     * Set when a history row is tapped and not reset here; while true, each reply also ends the
     * list's refresh state.
     */
    boolean isFromHistory = false;

    /**
     * Passed as the last argument of sendRequest; both search triggers set it to true before
     * searching.
     */
    boolean isNewSearch = false;

    String searchKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.index_search_activity);

        taskManager = new TaskManager(this);

        initData();

        initViews();

        bindListeners();

    }

    /**
     * Must run before initViews, which picks the first screen from historyKeywords; keywords are
     * read under the "VEGA_TASK_SEARCH" key.
     */
    private void initData() {
        location = new BDLocation();
        location.setLatitude(LocationUtils.getCurrentLatitude());
        location.setLongitude(LocationUtils.getCurrentLongitude());

        historyKeywords = taskManager.getUserSearchKeys("VEGA_TASK_SEARCH");
    }

    private void initViews() {

        getTitleLayout().setVisibility(View.GONE);

        backButton = (ImageButton) findViewById(R.id.backImageButton);

        searchEditText = (EditText) findViewById(R.id.searchNameEditText);

        searchButton = (TextView) findViewById(R.id.searchTextView);

        clearButton = (ImageView) findViewById(R.id.removeImageView);

        noDataLayout = (RelativeLayout) findViewById(R.id.noSearchDataLayout);

        noHistoryLayout = (RelativeLayout) findViewById(R.id.noHistoryKeysLayout);

        resultCountLayout = (RelativeLayout) findViewById(R.id.searchResultCountLayout);

        resultCountText = (TextView) findViewById(R.id.searchCountTextView);

        noDataText = (TextView) findViewById(R.id.noSearchDataTextView);

        resultListView = (RefreshListView) findViewById(R.id.searchListView);

        resultListView.setLoadMoreEnabled(true);

        resultAdapter = new TaskListAdapter(this, taskList);
        resultAdapter.setOnTaskClickListener(new TaskItemClickListener(IndexSearchActivity.this));

        resultListView.setAdapter(resultAdapter);

        historyListView = (ListView) findViewById(R.id.historyListView);

        // The footer holds the delete button, and because it is a footer it is counted in the
        // list's getCount, which onItemClick relies on.
        View footerView = getLayoutInflater().inflate(R.layout.index_search_history_list_footer, null);
        historyListView.addFooterView(footerView);

        deleteHistoryButton = (Button) footerView.findViewById(R.id.deleteButton);

        // With saved keywords only the history list is visible, otherwise only the empty-history
        // placeholder; the results list, count bar and no-data panel start hidden either way.
        if (historyKeywords != null && historyKeywords.size() > 0) {

            historyListView.setVisibility(View.VISIBLE);
            noHistoryLayout.setVisibility(View.GONE);
            resultListView.setVisibility(View.GONE);
            resultCountLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);

        } else {

            historyListView.setVisibility(View.GONE);
            noHistoryLayout.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
            resultCountLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        }

        // 最多显示10条历史搜索记录
        historyAdapter =
                new HistoryKeywordAdapter(this, historyKeywords != null && historyKeywords.size() > 10
                        ? historyKeywords.subList(0, 10) : historyKeywords);
        historyListView.setAdapter(historyAdapter);
    }

    /**
     * Opens DynamicTaskWebviewDetailActivity, passing the template id, task URL and fixed-point
     * flag as extras under the same names as the parameters.
     */
    final void startTaskDetail(int templateId, String taskurl, String isFixedPointGeneralize) {

        Intent intent = new Intent(IndexSearchActivity.this, DynamicTaskWebviewDetailActivity.class);
        intent.putExtra("templateId", templateId);
        intent.putExtra("taskurl", taskurl);
        intent.putExtra("isFixedPointGeneralize", isFixedPointGeneralize);
        startActivity(intent);

    }

    /**
     * The activity itself handles clicks, text changes and history taps; onClick tells the views
     * apart by id, onItemClick by position.
     */
    private void bindListeners() {

        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        deleteHistoryButton.setOnClickListener(this);
        historyListView.setOnItemClickListener(this);
        resultListView.setRefreshListener(new SearchRefreshListener(this));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Positions at or past getCount minus the footer count are the footer row, e.g. with 3
        // keywords getCount is 4, so position 3 (the delete row) is ignored.
        if (position >= historyListView.getCount() - historyListView.getFooterViewsCount()) {
            return;
        }
        this.isFromHistory = true;
        loadMode = 1;
        searchMode = 1;
        isNewSearch = true;
        // The adapter shows the first entries of historyKeywords in the same order, so the row
        // position indexes the list directly.
        searchKeyword = historyKeywords.get(position);
        searchEditText.setText(searchKeyword);
        searchEditText.setSelection(searchKeyword.length());
        searchTasks(searchMode, searchKeyword);

    }

    @Override
    protected void handleSearchResponse(JSONObject response, int pageNo) {

        try {

            if (this.isFromHistory) {
                resultListView.finishRefreshing();
            }

            historyListView.setVisibility(View.GONE);
            noHistoryLayout.setVisibility(View.GONE);

            // A missing "result" key throws JSONException, which is only printed, so history stays
            // hidden and the result views keep their previous state.
            String result = response.getString("result");

            if (result != null) {

                // Turned back on for every reply because an empty page switches it off below.
                resultListView.setLoadMoreEnabled(true);

                IndexInfo indexInfo = JsonUtils.parseObject(result, IndexInfo.class);
                List<IndexInfo.TaskVO> newTaskList = null;
                if (indexInfo != null) {
                    newTaskList = indexInfo.getTaskList();
                }

                if (newTaskList != null && newTaskList.size() > 0) {

                    resultListView.setVisibility(View.VISIBLE);
                    resultCountLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);

                    String resultNumText =
                            String.format(getString(R.string.search_data_count_hint), indexInfo.getTaskNum());
                    // Colours the characters from index 4 to 4 plus the digit count of the total,
                    // e.g. a total of 125 colours indexes 4 to 7; this relies on the formatted
                    // hint placing the number at index 4.
                    resultCountText
                            .setText(SpanUtils.getColorSpan(resultNumText, ContextCompat.getColor(context, R.color.textcolor_red),
                                    4, (indexInfo.getTaskNum() + "").length() + 4));

                    if (this.loadMode == 1) {
                        // Clears the list the adapter was built with before adding the first page,
                        // so a new search does not stack on old results.
                        taskList.clear();
                        resultAdapter.addTasks(newTaskList);
                    } else if (this.loadMode == 2) {
                        resultAdapter.addTasks(newTaskList);
                    }

                } else {

                    // An empty page means no more results, so the list stops asking for further
                    // pages.
                    resultListView.setLoadMoreEnabled(false);

                    // Only a first-page search shows the no-data panel; an empty load-more page
                    // leaves the tasks already on screen.
                    if (searchMode == 1 && this.loadMode != 2) {
                        resultListView.setVisibility(View.GONE);
                        resultCountLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText(String.format(getString(R.string.search_key), (searchEditText.getText() + "")
                                .trim()));
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing for an empty keyword; otherwise builds the URL with the page segment fixed at
     * 1 and sends it as request 0.
     */
    private void searchTasks(int searchMode, String word) {

        if (!StringUtils.isEmpty((CharSequence) word)) {

            // Only keywords containing a space, "%", "/", "?" or "#" are URL-encoded, e.g. "a b"
            // becomes "a+b" and "%" becomes "%25". Other keywords go into the path as typed.
            if (word.contains(" ") || word.contains("%") || word.contains("/") || word.contains("?")
                    || word.contains("#")) {
                try {
                    word = URLEncoder.encode(word, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            String currentCity = LocationUtils.getCurrentCity();
            // Segments in order: keyword, mode, longitude, latitude, page, city; e.g. keyword tea,
            // mode 1, longitude 116.4, latitude 39.9 and city c give
            // /template/searchTask/tea/1/116.4/39.9/1/c before UrlUtils completes it.
            String url =
                    UrlUtils
                            .getFullUrl(String.format("/template/searchTask/%1$s/%2$s/%3$s/%4$s/%5$s/%6$s", word, searchMode + "",
                                    location.getLongitude() + "", location.getLatitude() + "", 1, currentCity));

            sendRequest(0, url, null, isNewSearch);

        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.searchTextView:

                // The search button always starts a fresh first-page search.
                isNewSearch = true;

                loadMode = 1;
                searchMode = 1;

                searchKeyword = searchEditText.getText().toString().trim();

                // Only a non-empty keyword from a logged-in user is saved to history; the search
                // runs either way, and searchTasks ignores empty input.
                if (!StringUtils.isEmpty((CharSequence) searchKeyword)) {
                    if (UserSession.isLogin()) {
                        taskManager.insertSearchKeyForUser(searchKeyword, "VEGA_TASK_SEARCH",
                                UserSession.getUserId());
                    }
                }

                searchTasks(searchMode, searchKeyword);

                // The decor view may not exist yet, so the keyboard is only hidden when a window
                // token is available.
                View view1 = getWindow().peekDecorView();

                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                break;

            case R.id.removeImageView:

                // Emptying the text fires onTextChanged, which hides the clear button.
                searchEditText.setText("");

                break;

            case R.id.backImageButton:

                finish();

                break;
            case R.id.deleteButton:

                // Removes the stored keywords for the current user and switches to the
                // empty-history placeholder.
                taskManager.clearUserTable("VEGA_TASK_SEARCH", UserSession.getUserId());

                historyListView.setVisibility(View.GONE);
                noHistoryLayout.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.GONE);
                resultCountLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Sequence handed to beforeTextChanged, kept so afterTextChanged can measure the input.
     */
    CharSequence currentText = null;

    /**
     * Replaces the text after the watcher callback returns rather than inside it; the setText here
     * re-enters the watcher with text at the limit, which is not over it, so no further message is
     * posted.
     */
    private Handler textHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case TRIM_MESSAGE_WHAT:
                    String msgObj = (String) msg.obj;

                    searchEditText.setText(msgObj);
                    Editable editable = searchEditText.getText();
                    int tempCurCursorPosition = msgObj.length();
                    // Puts the cursor at the end of the cut-down text.
                    Selection.setSelection(editable, tempCurCursorPosition);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.currentText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the clear button's space so the layout does not shift
        // while typing.
        if (!StringUtils.isEmpty(s)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

        // 超过长度限制时截断输入内容
        if ((String.valueOf(currentText)).trim().length() > MAX_KEYWORD_LENGTH) {

            // The trimmed length decides whether to cut, but the cut keeps the first 30 untrimmed
            // characters, leading spaces included.
            String originalText = (String.valueOf(currentText)).substring(0, MAX_KEYWORD_LENGTH);

            int length = originalText.length();
            // Only posts when the cut actually shortens the text.
            if (length < currentText.length()) {
                Message msg = new Message();
                msg.what = TRIM_MESSAGE_WHAT;
                msg.obj = originalText;
                textHandler.sendMessage(msg);
            }

        }
    }
}
