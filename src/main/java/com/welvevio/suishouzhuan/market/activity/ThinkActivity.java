/*
 * Suggests developer or property company names while the user types and returns the chosen one to
 * the caller. The "searchType" extra picks the input hint and the server path. Each text change
 * builds a URL from the encoded keyword and, when the keyword is not empty, sends a request and
 * clears the shown results. onRequestSuccess parses the "result" array of strings into the
 * adapter, and tapping a row sets RESULT_OK with that row's text in the "content" extra, then
 * closes.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模糊搜索
 * 
 */
public class ThinkActivity extends BaseRequestActivity implements TextWatcher {
	// 返回
	private ImageButton backButton;
	// 输入框
	private EditText contentEditText;
	// 搜索
	private TextView enterTextView;
	// 输入框删除
	private ImageView removeImageView;
	// 搜索结果
	private ListView listView;
	// 搜索结果适配器
	private BaseListAdapter<String> adapter;
	// 关键字
	private String keyword = "";
	// 搜索结果
	List<String> results = new ArrayList<String>();
	// 搜索类型
	private int searchType = -1;
	/**
	 * Values of the "searchType" intent extra; they select the hint in initViews and the URL path
	 * in onTextChanged.
	 */
	public static final int TYPE_DEVELOPER = 0;
	public static final int TYPE_PROPERTY = 1;
	private String searchUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_think_activity);
		readSearchType();
		initViews();
		bindListeners();
	}

	private void readSearchType() {
		// A missing extra yields 0, TYPE_DEVELOPER, replacing the field's initial -1.
		searchType = getIntent().getIntExtra("searchType", 0);
	}

	private void initViews() {
		getTitleBar().setVisibility(View.GONE);
		backButton = (ImageButton) findViewById(R.id.backImageButton);
		contentEditText = (EditText) findViewById(R.id.contentEditText);
		enterTextView = (TextView) findViewById(R.id.enterTextView);
		removeImageView = (ImageView) findViewById(R.id.removeImageView);
		listView = (ListView) findViewById(R.id.mListView);
		// The adapter is built over the results list that selectResult later indexes.
		adapter = new SearchResultAdapter(this, this, results);
		listView.setAdapter(adapter);
		if (searchType == TYPE_DEVELOPER) {
			contentEditText.setHint(R.string.input_developer);
		} else if (searchType == TYPE_PROPERTY) {
			contentEditText.setHint(R.string.input_property_name);
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		enterTextView.setOnClickListener(this);
		removeImageView.setOnClickListener(this);
		contentEditText.addTextChangedListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onRequestSuccess(JSONObject response, int requestFun) {
		if (response.has("result")) {
			try {
				List<String> list = JsonUtils.toStringList(response
						.getString("result"));
				// A fallback list holding only the typed keyword is built only when parsing
				// returns null; an empty parsed list goes to the adapter as is.
				if ((list == null || list.size() < 1)&&(list==null)) {
					list = new ArrayList<String>();
					list.add(keyword);
				} 
				adapter.setList(list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.backImageButton:
			finish();
			break;
		case R.id.enterTextView:
			// The search label has no action here; suggestions come from typing alone.
			break;
		case R.id.removeImageView:
			contentEditText.setText("");
			break;

		default:
			break;
		}
	}

	private void selectResult(int index) {
		Intent intent = new Intent();
		// The tapped row position indexes results directly, and the text is returned under
		// "content".
		intent.putExtra("content", results.get(index));
		setResult(Activity.RESULT_OK, intent);
		finish();

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit sends a new request. The keyword is encoded into the path, e.g. "abc"
		// becomes "/base/developers/abc".
		keyword = s.toString();
		if (searchType == TYPE_DEVELOPER) {
			// Uri.encode escapes the keyword for use as a path segment: "a b" becomes
			// "/base/developers/a%20b".
			searchUrl = UrlUtils.getFullUrl(String.format(
					"/base/developers/%1$s", Uri.encode(keyword)));
		} else if (searchType == TYPE_PROPERTY) {
			searchUrl = UrlUtils.getFullUrl(String.format("/base/propertycorps/%1$s",
					Uri.encode(keyword)));
		}
		// An empty keyword sends no request; the list is cleared and the delete icon hidden
		// instead.
		if (!StringUtils.isEmpty(keyword)) {
			sendRequestWithType(0, searchUrl, null,
					false, 1);
			removeImageView.setVisibility(View.VISIBLE);
			results.clear();
			adapter.notifyDataSetChanged();
		} else {
			results.clear();
			adapter.notifyDataSetChanged();
			removeImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		selectResult(position);
	}

}
