/*
 * Shows one photo full-screen with its description, its upload date and its place in a set as
 * "n/total", all taken from the launching intent's extras. onCreate reads the extras, binds the
 * views and opens a loading dialog, wires the close clicks, then loads the image. initData shows a
 * cached file if one decodes. Otherwise it requests the bitmap over the network, shows it and
 * writes it to the cache. Tapping the back button or the content area closes the screen.
 */
package com.welvevio.sszlib.market.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.BitmapUtils;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.R;
import com.welvevio.vega.model.village.PhotoInfo;

import java.io.File;
import java.text.SimpleDateFormat;

public class SeeImageActivity extends Activity implements View.OnClickListener{

	private ImageView backButton;
	private View belowLayout;
	private TextView timeTextView,titleTextView,picNumTextView;
	private ImageView mImageView;
	private LoadingDialogUtils dialogUtils;
	private ProgressBar mProgresBar;
	private Bitmap bitmap;
	private PhotoInfo photoInfo;
	private String newFilePath,fileName;
	/**
	 * position is the zero-based index of this photo in its set and picNum is the set's size, so
	 * position 2 with picNum 5 is shown as "3/5".
	 */
	private int position,picNum;
	private View contentLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_see_activity);
		// The extras must be read first because initData dereferences photoInfo. setupViews must
		// run before initData because initData uses the views and dialogUtils.
		getIntentDatas();
		setupViews();
		setupListener();
		initData();
	}
	@SuppressWarnings("deprecation")
	private void initData(){
		// getCacheDir() is turned into its path string and joined directly to the gallery
		// constant, with no separator added here.
		newFilePath = getCacheDir()
				+ AppContant.PHOTO_GALLERY;
		picNumTextView.setText((position+1)+"/"+picNum);
		titleTextView.setText(photoInfo.getDesc());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		timeTextView.setText(format.format(photoInfo.getUploadDate()));
		// fileName is the URL's last path segment, so ".../a/pic01" gives "pic01". A URL with no
		// "/" gives lastIndexOf -1, and the whole URL is used.
		fileName = photoInfo.getUrl().substring(photoInfo.getUrl().lastIndexOf("/")+1,photoInfo.getUrl().length()); 
		// The cache file name is the directory, then the URL's last segment, then ".jpeg".
		String picpath = newFilePath + fileName+".jpeg";// 文件路径
		File file = new File(picpath);// 获取文件
		Bitmap cached = file.exists() ? BitmapFactory.decodeFile(picpath) : null;// 判断文件是否存在 读取图片
		// Only a file that decodes is shown from the cache. Otherwise the image is downloaded.
		if (cached != null) {
			bitmap = cached;
			mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageView.setImageBitmap(bitmap);
			mProgresBar.setVisibility(View.GONE);
			belowLayout.setVisibility(View.VISIBLE);
			dialogUtils.dismiss();
		}else{
			// The network path runs only when there is no decodable cache file. Its callbacks
			// update the same views as the cache branch.
			VolleyTools.sendBitmapRequest(CommonUtils.getRequestAddressUrl(photoInfo.getUrl()), new VolleyTools.BitmapNetworkListener() {

				@Override
				public void onResponse(Bitmap bitmap) {
					mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					mImageView.setImageBitmap(bitmap);
					mProgresBar.setVisibility(View.GONE);
					belowLayout.setVisibility(View.VISIBLE);
					dialogUtils.dismiss();
					// The bitmap is written to the cache after it is shown, so the next visit can
					// take the cache branch.
					BitmapUtils.saveImgNoRecycle(bitmap, fileName, newFilePath);
				}

				@Override
				public void onTimeout() {
					// On timeout the dialog is closed, but the progress bar stays and the lower
					// layout stays hidden.
					super.onTimeout();
					ToastUtils.showToast(SeeImageActivity.this, getString(R.string.picture_loading_fail),
							Toast.LENGTH_SHORT);
					dialogUtils.dismiss();
				}
			});
		}
	}

	private void setupViews() {
		backButton = (ImageView) findViewById(R.id.backButton);
		picNumTextView = (TextView) findViewById(R.id.picNumTextView);
		mImageView = (ImageView) findViewById(R.id.mImageView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		timeTextView = (TextView) findViewById(R.id.timeTextView);
		mProgresBar = (ProgressBar) findViewById(R.id.mProgresBar);
		belowLayout = findViewById(R.id.belowLayout);
		contentLayout = findViewById(R.id.contentLayout);
		// A bitmap passed in the extras is shown at once as a placeholder until initData sets the
		// real image.
		if (bitmap !=null) {
			mImageView.setImageBitmap(bitmap);
		}
		// The dialog opened here is dismissed in each later branch of initData: cache hit, network
		// response and timeout.
		dialogUtils = LoadingDialogUtils.getInstance(this);
		dialogUtils.show();
	}

	private void setupListener() {
		backButton.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
	}
	private void getIntentDatas(){
		Bundle bundle = getIntent().getExtras();
		// The intent must carry a "photoInfo" extra, because initData dereferences it right away.
		photoInfo = (PhotoInfo) bundle.getSerializable("photoInfo");
		position = bundle.getInt("position");
		picNum = bundle.getInt("picNum");
		// "bitmap" is optional, and setupViews checks it for null.
		bitmap = bundle.getParcelable("bitmap");
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backButton) {
			finish();
		} else if (id == R.id.contentLayout) {
			finish();
		}
	}
}
