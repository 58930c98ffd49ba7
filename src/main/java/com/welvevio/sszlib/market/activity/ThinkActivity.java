/*
 * Search-as-you-type picker for a developer or property company name, with the kind chosen by the
 * "searchType" extra. Each edit of the input builds a URL for that kind and sends a GET request.
 * The base activity passes the reply to onResponseResult, which parses "result" into strings for
 * the suggestion list. The user confirms by tapping a suggestion or the enter button; either way
 * the activity finishes with RESULT_OK and a "content" extra.
 */
package com.welvevio.sszlib.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkActivity extends BaseRequestActivity implements
		TextWatcher {
	/** 搜索开发商 */
	public final static int SEARCH_DEVELOPER = 0;
	/** 搜索物业公司 */
	public final static int SEARCH_PROPERTY_MANAGEMENT_COMPANY = 1;
	private ImageButton backImageButton;
	private EditText contentEditText;
	private TextView enterButton;
	private ListView mListView;
	private ImageView removeButton;
	/**
	 * Holds the latest typed text, set on every change in onTextChanged.
	 */
	private String content = "";
	/**
	 * Backing list shared with the adapter. enterOperation reads the tapped entry from it, so it
	 * must match the rows on screen.
	 */
	private List<String> list = new ArrayList<String>();
	private BaseListAdapter<String> adapter;
	/** 类型 */
	private int searchType = -1;
	/**
	 * Holds the last URL built. If searchType is neither constant, url keeps its previous value.
	 */
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_think_activity);
		setupData();
		setupViews();
		setupListeners();
	}

	private void setupData() {
		searchType = getIntent().getIntExtra("searchType",
				SEARCH_DEVELOPER);
	}

	private void setupViews() {
		getNavigationBar().setVisibility(View.GONE);
		backImageButton = (ImageButton) findViewById(R.id.backImageButton);
		contentEditText = (EditText) findViewById(R.id.contentEditText);
		enterButton = (TextView) findViewById(R.id.enterTextView);
		removeButton = (ImageView) findViewById(R.id.removeImageView);
		mListView = (ListView) findViewById(R.id.mListView);
		adapter = new BaseListAdapter<String>(this, list) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView mTextView;
				// Recycled rows are reused. The item layout's root must be a TextView for these
				// casts.
				if (convertView == null) {
					mTextView = (TextView) View.inflate(ThinkActivity.this,
							R.layout.market_think_listview_item, null);
				} else {
					mTextView = (TextView) convertView;
				}
				mTextView.setText(list.get(position));
				return mTextView;
			}
		};

		mListView.setAdapter(adapter);
		// The hint depends on the search kind. Any other value keeps the layout's own hint.
		if (searchType == ThinkActivity.SEARCH_DEVELOPER) {
			contentEditText.setHint(R.string.input_developer);
		} else if (searchType == ThinkActivity.SEARCH_PROPERTY_MANAGEMENT_COMPANY) {
			contentEditText.setHint(R.string.input_property_name);
		}
	}

	private void setupListeners() {
		backImageButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		contentEditText.addTextChangedListener(this);
		// onItemClick below overrides a base-class method, so the activity is passed directly as
		// the item listener.
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		// A reply without "result" is ignored, and the current suggestions stay.
		if (jsonObject.has("result")) {
			try {
				String result = jsonObject.getString("result");
				// GsonTools turns the "result" string into the list of suggestion strings.
				List<String> listData = GsonTools.getList(result);
				if ((listData == null || listData.size() < 1)
						&& listData == null) {
					listData = new ArrayList<String>();
					listData.add(content);
				}
				// The parsed suggestions replace whatever the adapter showed before.
				adapter.updateListRemoveOldData(listData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.backImageButton) {
			finish();
		} else if (id == R.id.removeImageView) {
			// Clearing the text triggers onTextChanged with empty content, which empties the list
			// and hides this button.
			contentEditText.setText("");
		} else if (id == R.id.enterTextView) {
			Intent mIntent = new Intent();
			// The enter button returns whatever is typed, even an empty string.
			mIntent.putExtra("content", contentEditText.getText().toString());
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}

	private void enterOperation(int position) {
		Intent mIntent = new Intent();
		// position indexes the same list the adapter displays.
		mIntent.putExtra("content", list.get(position));
		setResult(RESULT_OK, mIntent);
		finish();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		content = s.toString();
		if (searchType == ThinkActivity.SEARCH_DEVELOPER) {
			// The typed text is percent-encoded into the path, so "abc" gives "/base/developers/abc".
			url = CommonUtils.getRequestAddressUrl(String.format(
					"/base/developers/%1$s", android.net.Uri.encode(content)));
		} else if (searchType == ThinkActivity.SEARCH_PROPERTY_MANAGEMENT_COMPANY) {
			url = CommonUtils.getRequestAddressUrl(String.format(
					"/base/propertycorps/%1$s", android.net.Uri.encode(content)));
		}
		if (!StringUtils.isEmpty(content)) {
			// Every change with non-empty text sends a new request with requestCode 1, and its
			// reply goes to onResponseResult.
			sendRequest(Request.Method.GET, url, null, false, 1);
			removeButton.setVisibility(View.VISIBLE);
			// Old suggestions are cleared at once, so stale entries cannot be tapped while the new
			// request is pending.
			list.clear();
			adapter.notifyDataSetChanged();
		} else {
			list.clear();
			adapter.notifyDataSetChanged();
			// The remove button is visible only while there is text to clear.
			removeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Not used; only onTextChanged reacts to edits.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// super runs first, then the tapped suggestion is returned to the caller.
		enterOperation(position);
	}
}
