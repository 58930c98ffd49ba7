package com.welvevio.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.R;

/**
 * 自定义导航栏：左侧按钮、居中标题、右侧按钮（右侧默认不可见）
 */
public class NavigationBar extends RelativeLayout {

    private LinearLayout leftLayout;
    private Button leftButton;
    private TextView titleTextView;
    private LinearLayout rightLayout;
    private Button rightButton;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.adq_navigationbar_view, this, true);
        setBackgroundResource(R.color.blue_00aaee);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.title_height));
        leftLayout = (LinearLayout) findViewById(R.id.adq_leftLayout);
        leftButton = (Button) findViewById(R.id.adq_leftButton);
        titleTextView = (TextView) findViewById(R.id.adq_titleTextView);
        rightLayout = (LinearLayout) findViewById(R.id.adq_rightLayout);
        rightButton = (Button) findViewById(R.id.adq_rightButton);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar always has the title height, whatever height its parent offers.
        int height = getResources().getDimensionPixelSize(R.dimen.title_height);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setTitleText(String titleText) {
        titleTextView.setText(titleText);
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public LinearLayout getLeftLayout() {
        return leftLayout;
    }

    public LinearLayout getRightLayout() {
        return rightLayout;
    }
}
