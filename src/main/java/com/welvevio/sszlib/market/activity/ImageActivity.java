/*
 * Shows one image with a title and an editable description, all taken from the launching intent,
 * and returns the edited description to the caller. onCreate reads the extras first so that
 * setupViews can fill the views, then wires the clicks. onClick either returns the trimmed text as
 * RESULT_OK or just closes.
 */
package com.welvevio.sszlib.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.sszlib.R;
import com.welvevio.sszlib.utils.ImageUtils;

public class ImageActivity extends Activity implements View.OnClickListener {
	private ImageView backButton;

	private Button saveButton;

	private ImageView mImageView;

	private EditText descEditText;

	private TextView titleTextView;

	private View contentLayout;

	private String url;

	private String desc;

	private String title;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_image_activity);
		getIntentDatas();
		setupViews();
		setupListeners();
	}

	/**
	 * Needs an intent that carries extras, because getExtras() returns null otherwise. A key that
	 * is absent leaves its field null.
	 */
	private void getIntentDatas() {
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		desc = bundle.getString("desc");
		title = bundle.getString("title");
	}

	private void setupListeners() {
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
	}

	private void setupViews() {
		backButton = (ImageView) findViewById(R.id.backButton);
		saveButton = (Button) findViewById(R.id.savaButton);
		mImageView = (ImageView) findViewById(R.id.mImageView);
		descEditText = (EditText) findViewById(R.id.descEditText);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		contentLayout = findViewById(R.id.contentLayout);

		descEditText.setText(desc);
		titleTextView.setText(title);
		mImageView.setImageBitmap(ImageUtils.loadImage(url, this));
	}

	@Override public void onClick(View v) {
		int id = v.getId();
		// Back closes without calling setResult, so the caller gets the default RESULT_CANCELED
		// and no data.
		if (id == R.id.backButton) {
			finish();
		} else if (id == R.id.savaButton) {
			// Whitespace is trimmed before the text goes back to the caller under the "desc" key.
			desc = descEditText.getText().toString().trim();
			Intent data = new Intent();
			data.putExtra("desc", desc);
			setResult(Activity.RESULT_OK, data);
			finish();
		} else if (id == R.id.contentLayout) {
			// Tapping the content area recycles the image's drawing-cache bitmap, if there is a
			// live one, before closing. The null and isRecycled checks stop a second recycle from
			// being attempted.
			Bitmap bitmap = mImageView.getDrawingCache();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			finish();
		}
	}
}
