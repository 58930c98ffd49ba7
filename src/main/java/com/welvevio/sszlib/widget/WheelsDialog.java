/*
 * Shows a dialog with a row of wheel pickers, one per string array, and reports the picked
 * positions when the OK button is pressed. Each constructor stores the arrays, builds the wheels
 * in intView, and then calls addListener. addListener registers the dialog as the change listener
 * on each wheel and seeds oldValues and newValues with each wheel's start position. onChanged then
 * records each wheel's latest move in those two maps. The OK button passes both maps to
 * RightButtonListener when isChanged allows it, and then closes the dialog.
 */
package com.welvevio.sszlib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.welvevio.libs.utils.DisplayUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.wheel.OnWheelChangedListener;
import com.welvevio.libs.widget.wheel.WheelView;
import com.welvevio.libs.widget.wheel.adapters.ArrayWheelAdapter;
import com.welvevio.sszlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WheelsDialog extends BaseDialog implements OnWheelChangedListener {

    private Context mContext;

    /**
     * Start position for each wheel, indexed by wheel. It is null when a constructor without it is
     * used, and then every wheel starts at defaultPosition.
     */
    int[] defaultValues;

    private RightButtonListener rightButtonListener;

    private String[][] adapterStrings;

    /**
     * For each wheel index, the position before that wheel's most recent change. addListener seeds
     * it with the start position and onChanged overwrites it.
     */
    private Map<Integer, Integer> oldValues;

    /**
     * For each wheel index, the position after that wheel's most recent change. It is kept in step
     * with oldValues.
     */
    private Map<Integer, Integer> newValues;

    private ArrayList<WheelView> wheelViews;

    LinearLayout linearLayout;

    private ArrayWheelAdapter<String>[] arrayWheelAdapters;

    /**
     * Number of wheels built and listened to. intView reads one string array per wheel, so it must
     * not exceed the number of arrays passed.
     */
    private int wheelCount = 1;

    /**
     * Cleared by the first isChanged call, so the first OK press always reaches the listener.
     */
    private boolean isFirst = true;

    private int defaultPosition = 0;

    public WheelsDialog(Context context, int theme, int wheelCount, RightButtonListener rightButtonListener, int[] defaultValues, String[]... strings) {
        super(context, theme);
        this.mContext = context;
        this.wheelCount = wheelCount;
        this.adapterStrings = strings;
        this.rightButtonListener = rightButtonListener;
        this.defaultValues = defaultValues;
        oldValues = new HashMap<Integer, Integer>();
        newValues = new HashMap<Integer, Integer>();
        intView();
        // The default items are set before addListener registers the change listener, so these
        // moves never reach onChanged. defaultValues needs one entry per wheel.
        if (defaultValues != null) {
            setCurrentItems(defaultValues);
        }
        addListener();
    }

    /**
     * Leaves defaultValues null, so every wheel starts at 0 and both maps are seeded with 0.
     */
    public WheelsDialog(Context context, int theme, int wheelCount, RightButtonListener rightButtonListener, String[]... strings) {
        super(context, theme);
        this.mContext = context;
        this.wheelCount = wheelCount;
        this.adapterStrings = strings;
        this.rightButtonListener = rightButtonListener;
        oldValues = new HashMap<Integer, Integer>();
        newValues = new HashMap<Integer, Integer>();

        intView();
        addListener();
    }

    /**
     * Same as the previous constructor, but with the base dialog's default theme.
     */
    public WheelsDialog(Context context, int wheelCount, RightButtonListener rightButtonListener, String[]... strings) {
        super(context);
        this.mContext = context;
        this.wheelCount = wheelCount;
        this.adapterStrings = strings;
        this.rightButtonListener = rightButtonListener;
        oldValues = new HashMap<Integer, Integer>();
        newValues = new HashMap<Integer, Integer>();

        intView();
        addListener();
    }

    /**
     * intView must have built wheelViews first, because this indexes it from 0 to wheelCount - 1.
     */
    private void addListener() {
        for (int times = 0; times < wheelCount; times++) {
            wheelViews.get(times).addChangingListener(this);
            int start = defaultValues != null ? defaultValues[times] : defaultPosition;
            oldValues.put(times, start);
            newValues.put(times, start);
        }
        setLeftButton(mContext.getString(R.string.cancel), new ButtonListener() {

            @Override
            public void onClick() {
                dismiss();
            }
        });

        setRightButton(mContext.getString(R.string.ok), new ButtonListener() {

            @Override
            public void onClick() {
                // The listener gets the new map first and the old map second, both keyed by wheel
                // index. The dialog closes whether or not the listener is called.
                if (isChanged() && rightButtonListener != null) {
                    rightButtonListener.onclick(newValues, oldValues);
                }
                dismiss();
            }
        });

    }

    /**
     * After the first call, returns true only if some wheel's last change moved it. For example,
     * if wheel 0 goes 0→1→2, old=1 and new=2, so the result is true. Only the most recent step is
     * compared, not the start position.
     */
    private boolean isChanged() {
        if (!isFirst) {
            for (int times = 0; times < wheelCount; times++) {
                if (oldValues.get(times).intValue() != newValues.get(times).intValue()) {
                    return true;
                }
            }
            return false;
        } else {
            isFirst = false;
        }
        return true;
    }

    @Override
    public void setRightButton(String text, ButtonListener onClickListener) {
        super.setRightButton(text, onClickListener);
    }

    private void intView() {
        LinearLayout middleLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams middleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        middleLayout.setLayoutParams(middleParams);
        // The top padding is 1.8 times the padding value inherited from BaseDialog.
        middleLayout.setPadding(0, (int) (padding * 1.8), 0, 0);
        middleLayout.setOrientation(LinearLayout.VERTICAL);
        // 加线
        View lineView = new View(mContext);
        LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mContext, 1));
        lineView.setLayoutParams(lineViewParams);
        // The 1dp divider takes the left button's text colour.
        lineView.setBackgroundColor(leftButtonTextColor);
        middleLayout.addView(lineView);

        wheelViews = new ArrayList<WheelView>();
        linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearParam);
        linearLayout.setGravity(Gravity.CENTER);
        // With null or empty arrays no wheels are built, and wheelViews stays empty.
        if (adapterStrings != null && adapterStrings.length > 0) {
            for (int i = 0; i < wheelCount; i++) {
                WheelView wheelView = new WheelView(mContext);
                ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, adapterStrings[i]);
                wheelView.setViewAdapter(adapter);
                wheelView.setCurrentItem(defaultPosition);
                wheelView.setVisibleItems(5);
                wheelView.setWheelBackground(R.drawable.adq_wheel_bg);
                wheelView.setWheelForeground(R.drawable.adq_wheel_val);
                // Zero width with weight 1 makes the wheels share the row's width equally.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.weight = 1;
                wheelView.setLayoutParams(param);

                wheelViews.add(wheelView);
                linearLayout.addView(wheelView);
            }
        }
        middleLayout.addView(linearLayout);

        setMiddleView(middleLayout);
    }

    public List<String> getCurrentDatas() {
        List<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < wheelViews.size(); i++) {
            // Each wheel's current index picks a string from that wheel's own array.
            String data = adapterStrings[i][wheelViews.get(i).getCurrentItem()];
            arrayList.add(data);
        }
        return arrayList;
    }

    public List<Integer> getCurrentPostions() {
        List<Integer> arrayList = new ArrayList<Integer>();
        for (int i = 0; i < wheelViews.size(); i++) {
            int position = wheelViews.get(i).getCurrentItem();
            arrayList.add(position);
        }
        return arrayList;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Finds the wheel's index by identity and uses it as the key in both maps. Each call
        // replaces that wheel's earlier entries.
        int i = 0;
        while (i < wheelViews.size()) {
            if (wheelViews.get(i) == wheel) {
                break;
            }
            i++;
        }
        oldValues.put(i, oldValue);
        newValues.put(i, newValue);

    }

    public interface RightButtonListener {
        public void onclick(Map<Integer, Integer> newValue, Map<Integer, Integer> oldValue);
    }

    /**
     * currentItems needs at least one entry per built wheel. Extra entries are ignored.
     */
    public void setCurrentItems(int... currentItems) {
        for (int i = 0; i < wheelViews.size(); i++) {
            wheelViews.get(i).setCurrentItem(currentItems[i]);
        }
    }

}
