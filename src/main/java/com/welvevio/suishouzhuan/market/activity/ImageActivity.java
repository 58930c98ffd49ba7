/*
 * Shows one image with a title and an editable description, all taken from intent extras, and
 * returns the edited description. Save puts the trimmed text under "desc" with RESULT_OK. Back and
 * a tap on the content area close the screen without setting a result.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.utils.ActivityStackHelper;

public class ImageActivity extends Activity implements View.OnClickListener {

	private ImageView backButton;

	private Button saveButton;

	private ImageView imageView;

	private EditText descEditText;

	private String title, desc, url;

	private TextView titleTextView;

	private View contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_image_activity);
		readArguments();
		// initViews runs after readArguments because it fills the views from the three fields that
		// method sets.
		initViews();
		bindListeners();
	}

	private void readArguments() {
		// The launching intent must carry extras; url, desc and title may each be absent and are
		// then null.
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		desc = bundle.getString("desc");
		title = bundle.getString("title");
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.backButton);
		saveButton = (Button) findViewById(R.id.savaButton);
		imageView = (ImageView) findViewById(R.id.mImageView);
		descEditText = (EditText) findViewById(R.id.descEditText);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		contentLayout = findViewById(R.id.contentLayout);
		descEditText.setText(desc);
		titleTextView.setText(title);
		Bitmap bitmap = ActivityStackHelper.loadBitmap(url, this);
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		Intent data;
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.savaButton:
			// Trimmed so leading and trailing spaces are not returned to the caller.
			desc = descEditText.getText().toString().trim();
			data = new Intent();
			data.putExtra("desc", desc);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.contentLayout:
			// The cached drawing is recycled only when one exists and is not already recycled; the
			// screen then closes without a result.
			Bitmap bitmap = imageView.getDrawingCache();
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			finish();
			break;
		default:
			break;
		}
	}
}
