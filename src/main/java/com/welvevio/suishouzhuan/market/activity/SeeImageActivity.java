/*
 * Shows one photo full screen with its position, description and upload date, taking its data from
 * the starting intent. onCreate reads the extras, finds the views and shows a loading helper,
 * wires the close taps, then loads the image. A copy in the app cache directory is decoded if
 * present; otherwise the full URL is handed to DownloadUtils with an ImageDownloadCallback bound
 * to this activity. A bitmap passed in the intent is shown as a preview until then, and tapping
 * the back button or the content area closes the screen.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvevio.libs.utils.DownloadUtils;
import com.welvevio.libs.utils.ImageLoaderHelper;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.vega.model.village.PhotoInfo;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 查看大图
 * 
 */
public class SeeImageActivity extends Activity implements View.OnClickListener {

	private PhotoInfo photoInfo;
	// 图片下标
	private int position;
	// 总数
	private int picNum;
	// 返回
	private ImageView backButton;
	// 图片编号
	private TextView picNumText;
	// 标题
	private TextView titleText;
	// 图片
	ImageView imageView;
	// 时间
	private TextView timeText;
	// 进度
	ProgressBar progressBar;
	// 下半部分
	View belowLayout;

	private Bitmap bitmap;

	ImageLoaderHelper loadingHelper;

	String cacheDir, fileName;
	// 内容布局
	private View contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_see_activity);
		// Extras must be read before initViews, which shows the preview bitmap, and loadImage
		// needs both the extras and the views.
		readIntentExtras();
		initViews();
		bindListeners();
		loadImage();
	}

	private void loadImage() {
		cacheDir = getCacheDir() + "/welvevio/vega/gallery/";
		// position is zero-based, so position 2 with picNum 10 shows "3/10".
		picNumText.setText((position + 1) + "/" + picNum);
		titleText.setText(photoInfo.getDesc());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		timeText.setText(sdf.format(photoInfo.getUploadDate()));
		// The file name is the text after the last "/": "/a/b/pic.png" gives "pic.png", cached as
		// ".../gallery/pic.png.jpeg". A URL with no "/" gives lastIndexOf -1, so the whole URL
		// becomes the name.
		fileName = photoInfo.getUrl().substring(
				photoInfo.getUrl().lastIndexOf("/") + 1,
				photoInfo.getUrl().length());
		String localFile = cacheDir + fileName + ".jpeg";
		File tempDir = new File(localFile);
		// A cached file is decoded directly; otherwise the full URL is downloaded. If decoding
		// returns null, the full URL is downloaded as well.
		if (tempDir.exists() && (bitmap = BitmapFactory.decodeFile(localFile)) != null) {
				// On a cache hit the spinner is hidden, the lower panel shown and the loading
				// helper dismissed here, since no download callback runs.
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageBitmap(bitmap);
				progressBar.setVisibility(View.GONE);
				belowLayout.setVisibility(View.VISIBLE);
				loadingHelper.dismiss();
		} else {
			DownloadUtils.download(UrlUtils.getFullUrl(photoInfo.getUrl()),
					new ImageDownloadCallback(this));
		}
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.backButton);
		picNumText = (TextView) findViewById(R.id.picNumTextView);
		imageView = (ImageView) findViewById(R.id.mImageView);
		titleText = (TextView) findViewById(R.id.titleTextView);
		timeText = (TextView) findViewById(R.id.timeTextView);
		progressBar = (ProgressBar) findViewById(R.id.mProgresBar);
		belowLayout = findViewById(R.id.belowLayout);
		contentLayout = findViewById(R.id.contentLayout);

		// Non-null only when the intent carried a "bitmap" extra, shown as a preview while the
		// full image loads.
		if (null != bitmap) {
			imageView.setImageBitmap(bitmap);
		}

		// Shown here; loadImage dismisses it on a cache hit.
		loadingHelper = ImageLoaderHelper.getInstance(this);
		loadingHelper.show();

	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
	}

	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras with a "photoInfo" entry, since loadImage dereferences it
		// without a check.
		photoInfo = (PhotoInfo) extras.getSerializable("photoInfo");
		position = extras.getInt("position");
		picNum = extras.getInt("picNum");
		bitmap = (Bitmap) extras.getParcelable("bitmap");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.backButton:
			finish();
			break;
		// A tap anywhere on the content closes the screen, like the back button.
		case R.id.contentLayout:
			finish();
			break;
		default:
			break;
		}
	}
}
