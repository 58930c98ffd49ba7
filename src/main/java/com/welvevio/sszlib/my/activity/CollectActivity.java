/*
 * Shows the user's favorites in two tabs, each a CollectFragment, and lets the offline tab's list
 * be cleared on the server. Tab taps call switchPage, which creates each fragment once, caches it
 * by page and swaps it into the content area. The clear button in the navigation bar shows only on
 * the offline tab. It opens a confirm dialog whose OK button sends the clear request, and the
 * reply tells the offline fragment to empty its data.
 */
package com.welvevio.sszlib.my.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.my.fragment.CollectFragment;

import org.json.JSONObject;

public class CollectActivity extends BaseRequestActivity {

    /**
     * Page keys for the fragment cache; they are not the type passed to the fragment, which
     * switchPage maps separately.
     */
    private static final int PAGE_PROGRESS = 0;
    private static final int PAGE_OFFLINE = 1;

    private Button btnTabLeft;
    private Button btnTabRight;

    /**
     * Holds at most one fragment per page, so returning to a tab reuses the same instance.
     */
    private SparseArray<BaseRequestFragment> fragments = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collect_activity);
        initView();
        setupListeners();

        // Opens on the progress tab, which also hides the clear button.
        switchPage(PAGE_PROGRESS);
    }

    private void setupListeners() {
        getNavigationBar().getLeftButton().setOnClickListener(this);
        getNavigationBar().getRightButton().setOnClickListener(this);
        btnTabLeft.setOnClickListener(this);
        btnTabRight.setOnClickListener(this);
    }

    private void initView() {
        setTitleText(R.string.my_favorite);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        getNavigationBar().getRightButton().setText(R.string.my_clear);
        btnTabLeft = (Button) findViewById(R.id.btnTabLeft);
        btnTabLeft.setText(getString(R.string.my_progress));
        btnTabRight = (Button) findViewById(R.id.btnTabRight);
        btnTabRight.setText(getString(R.string.my_offline));
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestType) {
        // Every reply is treated as the clear result. The offline fragment exists here because the
        // clear button becomes visible only after switchPage has created it, and cached fragments
        // are never removed.
        CollectFragment offlineFragment = (CollectFragment) fragments.get(PAGE_OFFLINE);
        offlineFragment.clearData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.adq_leftButton) {
            finish();
        } else if (id == R.id.adq_rightButton) {
            showDialog();
        } else if (id == R.id.btnTabLeft) {
            switchPage(PAGE_PROGRESS);
        } else if (id == R.id.btnTabRight) {
            switchPage(PAGE_OFFLINE);
        }
    }

    private void switchPage(int type) {
        BaseRequestFragment fragment = fragments.get(type);
        if (fragment == null) {
            fragment = new CollectFragment();
            Bundle bundle = new Bundle();
            // Page keys map inversely to the fragment's type: progress (0) gives type 1, and
            // offline (1) gives type 0.
            bundle.putInt("type", (type == PAGE_PROGRESS) ? 1 : 0);
            fragment.setArguments(bundle);
            fragments.put(type, fragment);
        }
        // replace swaps in the cached instance each time rather than stacking a second copy.
        fragmentManager.beginTransaction().replace(R.id.contentLayout, fragment).commit();
        btnTabLeft.setSelected(type == PAGE_PROGRESS);
        btnTabRight.setSelected(type == PAGE_OFFLINE);

        // INVISIBLE hides the clear button but keeps its space in the bar.
        getNavigationBar().getRightLayout().setVisibility(type == PAGE_OFFLINE ? View.VISIBLE : View.INVISIBLE);
    }

    private BaseDialog dialog;

    private void showDialog() {
        // The dialog is built once and reused for each clear tap.
        if (dialog == null) {
            dialog = new BaseDialog(this, R.style.baseDialog);
            dialog.setLeftButton(getString(R.string.cancel),
                    new com.welvevio.libs.widget.dialog.BaseDialog.ButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
            dialog.setRightButton(getString(R.string.ok),
                    new com.welvevio.libs.widget.dialog.BaseDialog.ButtonListener() {
                        @Override
                        public void onClick() {
                            // The clear request is sent before the dialog closes; cancel only
                            // closes it.
                            CollectActivity.this.requestClear();
                            dialog.dismiss();
                        }
                    });
            dialog.setTitleText(R.string.my_clear_title);
            dialog.setContentText(R.string.my_clear_content);
        }
        dialog.show();
    }

    private void requestClear() {
        String url = CommonUtils.getRequestAddressUrl("/favorite/task/clear");
        // Sent without a request type, and onResponseResult does not tell requests apart.
        sendRequest(Request.Method.GET, url, null, true);
    }
}
