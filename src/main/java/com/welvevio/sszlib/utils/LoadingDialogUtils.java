package com.welvevio.sszlib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welvevio.sszlib.R;

/**
 * 自定义loading
 */

public class LoadingDialogUtils {
    /**
     * Holds the one loading popup shown at a time; it is null whenever nothing is showing.
     */
    private PopupWindow mPopupWindow;

    /**
     * The page a context-bound instance shows on (null for the shared instance), and whether the
     * back key may close its popup.
     */
    private Context mBoundContext;
    private boolean mCancelable = true;
    /** A show posted until the page's window is attached; a dismiss before then cancels it. */
    private boolean mShowPending;

    private LoadingDialogUtils(){}
    private static LoadingDialogUtils mInstance = new LoadingDialogUtils();

    public static LoadingDialogUtils getInstance(){
        return mInstance;
    }

    /**
     * 绑定页面的 loading，show() 显示在该页面中间
     */
    public static LoadingDialogUtils getInstance(Context context){
        return getInstance(context, true);
    }

    public static LoadingDialogUtils getInstance(Context context, boolean cancelable){
        LoadingDialogUtils utils = new LoadingDialogUtils();
        utils.mBoundContext = context;
        utils.mCancelable = cancelable;
        return utils;
    }

    /**
     * Shows on the bound page. Before the page's window is attached, the popup is posted until it
     * is; a context that is not a live Activity shows nothing.
     */
    public void show(){
        if (!(mBoundContext instanceof Activity) || ((Activity) mBoundContext).isFinishing()) {
            return;
        }
        final View decorView = ((Activity) mBoundContext).getWindow().getDecorView();
        if (decorView.getWindowToken() != null) {
            show(mBoundContext, decorView);
        } else {
            mShowPending = true;
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    if (mShowPending && !((Activity) mBoundContext).isFinishing()) {
                        show(mBoundContext, decorView);
                    }
                }
            });
        }
    }

    /**
     * Showing while a popup is already visible replaces it. dismiss() sets the field to null, so
     * the recursive call goes straight to the else branch and builds a fresh popup.
     */
    public void show(Context mContext,View view){
        if(mPopupWindow!=null&&mPopupWindow.isShowing()){
            dismiss();
            show(mContext,view);
        }else{
            //加载布局文件
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popunwindwow = mLayoutInflater.inflate(R.layout.loading_dialog, null);

            ImageView imageView = (ImageView) popunwindwow.findViewById(R.id.spinnerImageView);

            //加载动画
            Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            // A linear interpolator keeps the spin at a steady speed instead of easing at each
            // turn.
            operatingAnim.setInterpolator(lin);
            imageView.startAnimation(operatingAnim);

            //定义popupwindwo的长宽
            mPopupWindow = new PopupWindow(popunwindwow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A focusable popup takes the back key and closes on it.
            mPopupWindow.setFocusable(mCancelable);
            // The popup is centred on the window that holds view, so view must be attached.
            mPopupWindow.showAtLocation(view, Gravity.CENTER,0,0);

        }
    }

    public void dismiss(){
        mShowPending = false;
        // Does nothing else when no popup is showing.
        if(mPopupWindow!=null&&mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }
}
