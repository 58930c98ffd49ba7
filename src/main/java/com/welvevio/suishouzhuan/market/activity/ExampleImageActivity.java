/*
 * A full-screen viewer that shows an example page for a photo category. The title from the intent
 * picks one of several fixed demo HTML pages under the base URL. That page loads into a
 * transparent WebView, with a loading indicator shown while it loads. A tap on the back button or
 * the root layout, or any touch on the web view, closes the screen.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.utils.ImageLoaderHelper;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;

public class ExampleImageActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    private ImageView backButton;
    private TextView titleTextView;
    private String title;
    private ImageLoaderHelper loadingHelper;
    private WebView webView;
    private View rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_example_image_activity);

        loadTitle();
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        webView.setOnTouchListener(this);
    }


    private void loadTitle() {
        // Requires extras containing "title"; that text both labels the screen and picks the page.
        title = getIntent().getExtras().getString("title");
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.backButton);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        rootLayout = findViewById(R.id.rootLayout);

        loadingHelper = ImageLoaderHelper.getInstance(this);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebPageClient());
        // Colour 0 is fully transparent, so the layout background shows through the web view.
        webView.setBackgroundColor(0);

        loadingHelper = ImageLoaderHelper.getInstance(this);
        titleTextView.setText(title);
        String url;
        // The title is compared with localized strings, so it must match one of these resources
        // exactly. For example, the gate-photo title loads base + "/demo/photo/02.html", and any
        // unmatched title falls through to 09.html.
        if (getString(R.string.village_doorplate_photo).equals(title)) { // 楼牌照片
            url = UrlUtils.getBaseUrl() + "/demo/photo/01.html";
        } else if (getString(R.string.village_gate_photo).equals(title)) { // 大门口照片
            url = UrlUtils.getBaseUrl() + "/demo/photo/02.html";
        } else if (getString(R.string.village_bodybuilding_facility).equals(title)) { // 健身设施
            url = UrlUtils.getBaseUrl() + "/demo/photo/03.html";
        } else if (getString(R.string.village_swimingpool).equals(title)) { // 游泳池
            url = UrlUtils.getBaseUrl() + "/demo/photo/04.html";
        } else if (getString(R.string.village_chamber).equals(title)) { // 会所
            url = UrlUtils.getBaseUrl() + "/demo/photo/05.html";
        } else if (getString(R.string.village_club).equals(title)) { // 景点
            url = UrlUtils.getBaseUrl() + "/demo/photo/06.html";
        } else if (getString(R.string.village_ballpark).equals(title)) { // 球场
            url = UrlUtils.getBaseUrl() + "/demo/photo/07.html";
        } else if (getString(R.string.village_educational_institution).equals(title)) { // 教学机构
            url = UrlUtils.getBaseUrl() + "/demo/photo/08.html";
        } else if (getString(R.string.building_root_photo).equals(title)) { // 屋顶
            url = UrlUtils.getBaseUrl() + "/demo/photo/10.html";
        } else {// 其他
            url = UrlUtils.getBaseUrl() + "/demo/photo/09.html";
        }

        webView.loadUrl(url);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.rootLayout:
                finish();
                break;
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        finish();
        return true;
    }

    class WebPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlx) {
            view.loadUrl(urlx);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each navigation shows the loading indicator on start and dismisses it here on
            // finish.
            loadingHelper.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingHelper.show();
        }
    }
}
