package com.welvevio.sszlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welvevio.libs.utils.DisplayUtils;
import com.welvevio.sszlib.R;

/**
 * 选择图片来源的底部弹窗: 拍照、从相册选择、取消.
 * mode (ImageTypeUtils.getImageType): 0 两项都有, 1 只能从相册选择, 2 只能拍照.
 */
public class CameraPopupWindow extends PopupWindow implements View.OnClickListener {

    public static final int MODE_ALL = 0;
    public static final int MODE_ALBUM = 1;
    public static final int MODE_CAMERA = 2;

    private CameraStateListener cameraStateListener;
    private Button photoGraphButton;
    private Button galleryButton;
    private Button cancelButton;

    public CameraPopupWindow(Context context, CameraStateListener cameraStateListener) {
        this(context, cameraStateListener, MODE_ALL);
    }

    public CameraPopupWindow(Context context, CameraStateListener cameraStateListener, int mode) {
        super(context);
        this.cameraStateListener = cameraStateListener;
        LinearLayout mainView = new LinearLayout(context);
        mainView.setOrientation(LinearLayout.VERTICAL);
        mainView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        photoGraphButton = addButton(context, mainView, "拍照");
        galleryButton = addButton(context, mainView, "从相册选择");
        cancelButton = addButton(context, mainView, context.getString(R.string.cancel));
        ((LinearLayout.LayoutParams) cancelButton.getLayoutParams()).topMargin = DisplayUtils.dip2px(context, 8);
        photoGraphButton.setVisibility(mode == MODE_ALBUM ? View.GONE : View.VISIBLE);
        galleryButton.setVisibility(mode == MODE_CAMERA ? View.GONE : View.VISIBLE);

        setContentView(mainView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private Button addButton(Context context, LinearLayout parent, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.parseColor("#333333"));
        button.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(context, 48));
        params.bottomMargin = 1;
        button.setLayoutParams(params);
        button.setOnClickListener(this);
        parent.addView(button);
        return button;
    }

    /**
     * 在屏幕底部显示
     */
    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (cameraStateListener == null) {
            return;
        }
        if (v == photoGraphButton) {
            cameraStateListener.photoGraph();
        } else if (v == galleryButton) {
            cameraStateListener.gallery();
        }
    }

    public interface CameraStateListener {
        /** 拍照 */
        void photoGraph();

        /** 从相册选择 */
        void gallery();
    }
}
