package com.welvevio.libs.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvevio.libs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本提示Dialog：列出版本说明；强制升级时在Dialog内下载安装包并显示进度
 */
public class NewVersionDialog extends BaseDialog {

    private ListView listView;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressTextView;
    private boolean isDownloading = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param lines       版本说明，每行一项
     * @param buttonCount 1 强制升级，2 普通升级（按钮由调用方设置）
     * @param gravity     说明文字的对齐方式（Gravity）
     * @param listener    说明项的点击监听，可为空
     */
    public NewVersionDialog(Context context, int theme, String[] lines, int buttonCount, final int gravity,
                            AdapterView.OnItemClickListener listener) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding * 2, padding, padding * 2, padding);

        listView = new ListView(mContext);
        listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1,
                android.R.id.text1, lines) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(gravity);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                view.setMinHeight(0);
                view.setPadding(0, padding / 2, 0, padding / 2);
                return view;
            }
        });
        listView.setOnItemClickListener(listener);
        layout.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        progressLayout = new LinearLayout(mContext);
        progressLayout.setOrientation(LinearLayout.VERTICAL);
        progressLayout.setVisibility(View.GONE);
        progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.adq_download_progress_horizontal));
        progressBar.setMax(100);
        progressLayout.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, padding));
        progressTextView = new TextView(mContext);
        progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        progressLayout.addView(progressTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(progressLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setMiddleView(layout);
    }

    public ListView getListView() {
        return listView;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    /**
     * 在Dialog内下载安装包到 saveDir + apkName。下载中左按钮显示 exitText；成功后显示"安装"，
     * 失败后恢复原来的文字以便重试。
     */
    public void startForcedDownload(String exitText, final String apkUrl, final String saveDir, final String apkName) {
        if (isDownloading) {
            return;
        }
        isDownloading = true;
        final CharSequence oldText = leftButton.getText();
        leftButton.setText(exitText);
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressTextView.setText(mContext.getString(R.string.adq_downloading) + " 0%");

        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(saveDir);
                final File apkFile = new File(saveDir + apkName);
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                int failText = 0;
                try {
                    dir.mkdirs();
                    connection = (HttpURLConnection) new URL(apkUrl).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        failText = R.string.adq_downloading_fail;
                    } else {
                        long total = connection.getContentLength();
                        in = connection.getInputStream();
                        out = new FileOutputStream(apkFile);
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastPercent = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                final int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgress(percent);
                                        }
                                    });
                                }
                            }
                        }
                        out.flush();
                    }
                } catch (IOException e) {
                    failText = R.string.adq_downloading_network_fail;
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final int fail = failText;
                if (fail != 0) {
                    apkFile.delete();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isDownloading = false;
                        if (fail == 0) {
                            showProgress(100);
                            leftButton.setText(getInstallText());
                        } else {
                            progressTextView.setText(fail);
                            leftButton.setText(oldText);
                        }
                    }
                });
            }
        }).start();
    }

    private void showProgress(int percent) {
        progressBar.setProgress(percent);
        progressTextView.setText(mContext.getString(R.string.adq_downloading) + " " + percent + "%");
    }

    /**
     * The caller tells the buttons apart by their text, so the app's own "install" string is used
     * when it has one.
     */
    private String getInstallText() {
        int id = mContext.getResources().getIdentifier("install", "string", mContext.getPackageName());
        if (id == 0) {
            id = com.welvevio.sszlib.R.string.adq_install;
        }
        return mContext.getString(id);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
