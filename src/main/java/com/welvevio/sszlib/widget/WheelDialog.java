/*
 * Shows a BaseDialog with a scroll wheel over a string array and an OK button on the right;
 * addListener, called by four of the five constructors, adds a left cancel button. intView builds
 * the wheel and the OK button only when the array is non-empty, and it reads visibleItems and
 * currentItem, so constructors assign those first. The dialog is its own change listener and keeps
 * the last old and new indices in oldValue and newValue; OK hands them to the RightButtonListener,
 * then dismisses. getCurrentItem and getCurrentPosition read the wheel's live position instead.
 */
package com.welvevio.sszlib.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.wheel.OnWheelChangedListener;
import com.welvevio.libs.widget.wheel.WheelView;
import com.welvevio.libs.widget.wheel.adapters.ArrayWheelAdapter;
import com.welvevio.sszlib.R;

/**
 * 滚轮自定义Dialog
 */
public class WheelDialog extends BaseDialog implements OnWheelChangedListener{
    private WheelView wheelView;
    private String[] datas;
    ArrayWheelAdapter<String> adapter;
    /**
     * Read once in intView; defaults to 3 rows.
     */
    private int visibleItems = 3;
    private Context mContext;
    private RightButtonListener rightButtonListener;

    /**
     * Only onChanged updates these; until the wheel changes they stay -1 and 0, and OK passes them
     * as they are.
     */
    protected int oldValue = -1;
    protected int newValue = 0;

    /**
     * Starting index for the wheel, 1 unless the six-argument constructor sets defaultPosition;
     * e.g. with three entries the wheel starts on the second.
     */
    private int currentItem = 1;

    public WheelDialog(Context context, int theme,String[] data, int visibleItems,int defaultPosition, RightButtonListener rightButtonListener) {
        super(context, theme);
        mContext = context;
        datas = data;
        this.visibleItems = visibleItems;
        this.rightButtonListener = rightButtonListener;
        // Assigned before intView, which applies it to the wheel.
        this.currentItem = defaultPosition;
        intView();
        addListener();
    }

    public WheelDialog(Context context, int theme, String[] data, int visibleItems, RightButtonListener rightButtonListener){
        super(context, theme);
        mContext = context;
        datas = data;
        this.visibleItems = visibleItems;
        this.rightButtonListener = rightButtonListener;
        intView();
        addListener();
    }

    public WheelDialog(Context context,String[] data) {
        super(context);
        mContext = context;
        this.datas = data;
        intView();
    }

    public WheelDialog(Context context, int theme,String[] data) {
        super(context, theme);
        mContext = context;
        datas = data;
        intView();
        addListener();
    }

    public WheelDialog(final Context context, int theme, String[] data,int visibleItems) {
        super(context, theme);
        mContext = context;
        datas = data;
        this.visibleItems = visibleItems;
        intView();
        addListener();
    }

    private void addListener() {
        setLeftButton(mContext.getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
        if (wheelView != null) {
            wheelView.addChangingListener(this);
        }
    }

    public void setVisibleItems(int visibleItems) {
        // Changes only the field; a wheel already built in intView keeps the row count it was
        // given.
        this.visibleItems = visibleItems;
    }

    private void intView() {
        // With null or empty data, no wheel, middle view or OK button is created, and wheelView
        // stays null.
        if (datas != null && datas.length > 0){
            wheelView = new WheelView(mContext);
            adapter = new ArrayWheelAdapter<String>(mContext, datas);
            wheelView.setViewAdapter(adapter);
            wheelView.setShadowColor(0x3FF5F5F5,0x1FF5F5F5,0xCEF5F5F5);
            wheelView.setVisibleItems(visibleItems);
            wheelView.addChangingListener(this);
            wheelView.setCurrentItem(currentItem);

            // Zero width with weight 1 lets the wheel take the free width of its parent row.
            LinearLayout.LayoutParams param =new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.weight=1;
            wheelView.setLayoutParams(param);
            setMiddleView(wheelView);
            setRightButton(mContext.getString(R.string.ok), new ButtonListener() {
                @Override
                public void onClick() {
                    if (rightButtonListener != null) {
                        // Passes the values last recorded by onChanged rather than reading the
                        // wheel again.
                        rightButtonListener.onClick(oldValue, newValue);
                    }
                    dismiss();
                }
            });
        }
    }

    public void setCurrentItem(int currentItem) {
        wheelView.setCurrentItem(currentItem);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * return current item of the view
     * @return
     */
    public String getCurrentItem() {
        // Maps the wheel's index back into datas, e.g. index 2 of {"a","b","c"} gives "c".
        return datas[wheelView.getCurrentItem()];
    }

    /**
     * return current item's position of the view
     * @return
     */
    public int getCurrentPosition() {
        return wheelView.getCurrentItem();
    }

    public interface RightButtonListener {
        void onClick(int oldValue, int newValue);
    }
}
