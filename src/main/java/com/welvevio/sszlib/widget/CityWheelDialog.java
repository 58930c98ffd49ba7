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

import java.util.Map;

/**
 * Province and city wheels side by side; the city wheel shows the cities of the selected
 * province. OK reports both positions to the CityDialogListener.
 */
public class CityWheelDialog extends BaseDialog implements OnWheelChangedListener {

    private Context mContext;

    private String[] provinces;

    private Map<String, String[]> cities;

    private WheelView provinceWheel;

    private WheelView cityWheel;

    private CityDialogListener cityDialogListener;

    public CityWheelDialog(Context context, String[] provinces, Map<String, String[]> cities, int theme) {
        super(context, theme);
        this.mContext = context;
        this.provinces = provinces != null ? provinces : new String[0];
        this.cities = cities;
        intView();
        addListener();
    }

    public void setCityDialogListener(CityDialogListener cityDialogListener) {
        this.cityDialogListener = cityDialogListener;
    }

    /**
     * Out-of-range positions are clamped to the last item by the wheels.
     */
    public void setCurrentItem(int provincePosition, int cityPosition) {
        provinceWheel.setCurrentItem(provincePosition);
        updateCities();
        cityWheel.setCurrentItem(cityPosition);
    }

    private void addListener() {
        provinceWheel.addChangingListener(this);
        setLeftButton(mContext.getString(R.string.cancel), new ButtonListener() {

            @Override
            public void onClick() {
                dismiss();
            }
        });

        setRightButton(mContext.getString(R.string.ok), new ButtonListener() {

            @Override
            public void onClick() {
                if (cityDialogListener != null && provinces.length > 0) {
                    cityDialogListener.onclick(provinceWheel.getCurrentItem(), cityWheel.getCurrentItem());
                }
                dismiss();
            }
        });
    }

    private void intView() {
        LinearLayout middleLayout = new LinearLayout(mContext);
        middleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        middleLayout.setPadding(0, (int) (padding * 1.8), 0, 0);
        middleLayout.setOrientation(LinearLayout.VERTICAL);
        // 加线
        View lineView = new View(mContext);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(mContext, 1)));
        lineView.setBackgroundColor(leftButtonTextColor);
        middleLayout.addView(lineView);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setGravity(Gravity.CENTER);
        provinceWheel = createWheel(linearLayout);
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, provinces));
        cityWheel = createWheel(linearLayout);
        updateCities();
        middleLayout.addView(linearLayout);

        setMiddleView(middleLayout);
    }

    private WheelView createWheel(LinearLayout parent) {
        WheelView wheelView = new WheelView(mContext);
        wheelView.setVisibleItems(5);
        wheelView.setWheelBackground(R.drawable.adq_wheel_bg);
        wheelView.setWheelForeground(R.drawable.adq_wheel_val);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.weight = 1;
        wheelView.setLayoutParams(param);
        parent.addView(wheelView);
        return wheelView;
    }

    /**
     * 城市轮换成当前省的城市, 回到第一项
     */
    private void updateCities() {
        String[] cityNames = null;
        if (provinces.length > 0 && cities != null) {
            cityNames = cities.get(provinces[provinceWheel.getCurrentItem()]);
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cityNames != null ? cityNames : new String[0]));
        cityWheel.setCurrentItem(0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCities();
        }
    }

    public interface CityDialogListener {
        void onclick(int provincePosition, int cityPosition);
    }
}
