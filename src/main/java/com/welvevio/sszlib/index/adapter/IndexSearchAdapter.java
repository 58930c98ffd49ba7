/*
 * Builds the rows of a task search list. getView inflates a row or reuses a recycled one, keeps
 * its child views in a ViewHolder stored as the view's tag, and then fills the icon, name, counts,
 * income, distance, type and level text from the IndexInfo.TaskVO at that position. Each row's
 * starting panel visibility and arrow drawables are captured once, at inflation, and restored on
 * every bind, so a recycled row never carries the expanded or collapsed state of its previous
 * task. Icons load through one ImageLoader per adapter, built on VolleyTools.requestQueue and the
 * LruImageCache instance. An optional row click listener comes in through setmItemClick.
 */
package com.welvevio.sszlib.index.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.network.toolbox.ImageLoader;
import com.welvevio.libs.network.toolbox.LruImageCache;
import com.welvevio.libs.network.toolbox.NetworkImageView;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.vega.model.base.IndexInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows come from getList() of BaseListAdapter, so a position must lie inside that list.
 */
public class IndexSearchAdapter extends BaseListAdapter<IndexInfo.TaskVO> {


    private final Context mContext;
    /**
     * Null until setmItemClick is called; while null, rows are made clickable but get no listener.
     */
    private View.OnClickListener mItemClick;

    /**
     * Built once in the constructor and shared by every row's icon request.
     */
    private ImageLoader imageLoader;
    LruImageCache lruImageCache;


    public IndexSearchAdapter(Context context, List<IndexInfo.TaskVO> taskVOs) {
        super(context, taskVOs);
        this.mContext = context;
        lruImageCache = LruImageCache.instance();
        imageLoader = new ImageLoader(VolleyTools.requestQueue, lruImageCache);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder1;
        if (convertView == null) {
            holder1 = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.index_search_list_item, parent, false);
            holder1.rlItemIndex = (RelativeLayout) convertView.findViewById(R.id.rlItemIndex);
            holder1.ivIndexIcon = (NetworkImageView) convertView.findViewById(R.id.ivIndexIcon);
            holder1.rlIndexContent = (RelativeLayout) convertView.findViewById(R.id.rlIndexContent);
            holder1.tvIndexName = (TextView) convertView.findViewById(R.id.tvIndexName);
            holder1.tvIndexAttention = (TextView) convertView.findViewById(R.id.tvIndexAttention);
            holder1.tvIndexType = (TextView) convertView.findViewById(R.id.tvIndexType);
            holder1.tvIndexComplete = (TextView) convertView.findViewById(R.id.tvIndexComplete);
            holder1.tvIndexPriceAndIntegral = (TextView) convertView.findViewById(R.id.tvIndexPriceAndIntegral);
            holder1.tvIndexDistance = (TextView) convertView.findViewById(R.id.tvIndexDistance);
            holder1.rlIndexActivity = (RelativeLayout) convertView.findViewById(R.id.rlIndexActivity);
            holder1.rlIndexActivityMore = (RelativeLayout) convertView.findViewById(R.id.rlIndexActivityMore);
            holder1.tvIndexActivityMore = (TextView) convertView.findViewById(R.id.tvIndexActivityMore);
            holder1.tvIndexSpecial = (TextView) convertView.findViewById(R.id.tvIndexSpecial);
            holder1.tvIndexDouble = (TextView) convertView.findViewById(R.id.tvIndexDouble);
            holder1.tvIndexXing = (TextView) convertView.findViewById(R.id.tvIndexXing);
            holder1.tvIntegrity = (TextView) convertView.findViewById(R.id.tvIntegrity);
            // These defaults are read straight after inflation, before any bind changes them, and
            // are restored further down each time a holder is reused.
            holder1.rlIndexActivityDefault = holder1.rlIndexActivity.getVisibility();
            holder1.rlIndexActivityMoreDefault = holder1.rlIndexActivityMore.getVisibility();
            holder1.tvIndexActivityMoreDrawables = holder1.tvIndexActivityMore.getCompoundDrawables();
            holder1.tvIndexActivityMorePadding = holder1.tvIndexActivityMore.getCompoundDrawablePadding();

            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder) convertView.getTag();
        }

        // mPos is rewritten on every bind because a reused holder keeps the position of the row it
        // last showed.
        final IndexInfo.TaskVO taskVo = getList().get(position);
        holder1.mPos = position;
        holder1.ivIndexIcon.setVisibility(View.VISIBLE);
        holder1.rlIndexContent.setVisibility(View.VISIBLE);
        String url = taskVo.getIconUrl();
        // The default resource is set on every bind; an empty URL passes nulls instead of the
        // loader, so no request is made for that row.
        holder1.ivIndexIcon.setDefaultImageResId(R.drawable.index_icon);
        if (!StringUtils.isEmpty(url)) {
            holder1.ivIndexIcon.setImageUrl(url, imageLoader);
        } else {
            holder1.ivIndexIcon.setImageUrl(null, null);
        }

        holder1.tvIndexXing.setVisibility(taskVo.isAuthentication() ? View.VISIBLE : View.GONE);

        // tvIntegrity is null-checked because findViewById can return null if the layout lacks
        // that id; the credit text appears only when getAwardCredit() is above zero.
        if (holder1.tvIntegrity != null && taskVo.getAwardCredit() > 0) {
            holder1.tvIntegrity.setVisibility(View.VISIBLE);
            holder1.tvIntegrity.setText(mContext.getString(R.string.index_item_integrity, taskVo.getAwardCredit()));
        } else if (holder1.tvIntegrity != null) {
            holder1.tvIntegrity.setVisibility(View.GONE);
        }

        // An empty or null task type falls back to the "none" string resource, and that text is
        // later used in the type label.
        String taskType;
        if (StringUtils.isEmptyOrNull(taskVo.getTaskType())) {
            taskType = mContext.getString(R.string.none);
        } else {
            taskType = taskVo.getTaskType();
        }
        String taskBonus;
        // Bonus, attention count and coin are turned into text by concatenation, with "0" (or "+0"
        // for the coin) as the fallback when the check reports empty.
        if (StringUtils.isEmptyOrNull(taskVo.getTaskBonus() + "")) {
            taskBonus = "0";
        } else {
            taskBonus = taskVo.getTaskBonus() + "";
        }
        String attention;
        if (StringUtils.isEmptyOrNull(taskVo.getConcernNum() + "")) {
            attention = "0";
        } else {
            attention = taskVo.getConcernNum() + "";
        }
        // The coin amount always gets a leading plus sign before it goes into the income format,
        // so a coin of 5 becomes "+5".
        String sszCoinAmount = "";
        if (StringUtils.isEmptyOrNull(taskVo.getSszCoin() + "")) {
            sszCoinAmount = "+0";
        } else {
            sszCoinAmount = "+" + taskVo.getSszCoin();
        }
        sszCoinAmount = mContext.getString(R.string.index_item_income, sszCoinAmount);
        // For a red-dot task, the name is formatted into a string that puts one character right
        // after the name, and that character is covered by the image span. With the name "Survey"
        // (6 chars), the span covers indices 6 to 7. The format must put exactly that character at
        // name.length(), or the span lands on the wrong text.
        if (taskVo.isMarkRedDot()) {
            DynamicDrawableSpan dynamicDrawableSpan = new DynamicDrawableSpan(
                    DynamicDrawableSpan.ALIGN_BASELINE) {

                @Override
                public Drawable getDrawable() {
                    // setCompoundDrawables-style bounds are needed here too: the span draws the
                    // drawable at its bounds, so they are set to its intrinsic size each time it
                    // is fetched.
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_new2);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                    return drawable;
                }
            };
            SpannableString spannableString = new SpannableString(String.format(mContext.getString
                    (R.string.index_item_name_contain_blank_symbol), taskVo.getName()));
            spannableString.setSpan(dynamicDrawableSpan, taskVo.getName().length(), taskVo
                    .getName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder1.tvIndexName.setText(spannableString);
        } else {
            holder1.tvIndexName.setText(taskVo.getName());
        }

        holder1.tvIndexAttention.setText(mContext.getString(R.string.index_item_attention, attention));
        // The income line joins the bonus with the yuan string and the coin text. The range given
        // to updateTextSize runs from the trimmed bonus length to the trimmed text length; with
        // bonus "12", start is 2.
        String text = mContext.getString(R.string.index_item_income_value, taskBonus + mContext.getString(R
                .string.yuan), sszCoinAmount);
        int start = taskBonus.trim().length();
        int end = text.trim().length();
        holder1.tvIndexPriceAndIntegral.setText(TextViewStyleUtils.updateTextSize(text, mContext.getResources()
                .getDimensionPixelSize(R.dimen.f_12), start, end));
        // tvIndexComplete is shown only when AppConstant.APP_ID equals 2; its text is still set
        // below in both cases.
        if (AppConstant.APP_ID == 2) {
            holder1.tvIndexComplete.setVisibility(View.VISIBLE);
        } else {
            holder1.tvIndexComplete.setVisibility(View.GONE);
        }

        // Task types equal, ignoring case, to "@" followed by the village task or my_invite string
        // skip distance and progress. They show the dash placeholder, an empty completion text and
        // the collect label. All other types use handleDistance, the task type and the finish
        // ratio.
        if (taskVo.getTaskType() != null
                && taskVo.getTaskType()
                .equalsIgnoreCase("@" + mContext.getString(R.string.village_task_name))) {
            holder1.tvIndexDistance.setText("\u2014 \u2014");
            holder1.tvIndexComplete.setText("");
            holder1.tvIndexType.setText(String.format(mContext.getString(R.string.index_type), mContext.getString(R.string.string_collect)));
        } else if (taskVo.getTaskType() != null
                && taskVo.getTaskType()
                .equalsIgnoreCase("@" + mContext.getString(R.string.my_invite))) {
            holder1.tvIndexDistance.setText("\u2014 \u2014");
            holder1.tvIndexComplete.setText("");
            holder1.tvIndexType.setText(String.format(mContext.getString(R.string.index_type), mContext.getString(R.string.string_collect)));
        } else {
            String strDistance = handleDistance(taskVo.getDistance());
            if (strDistance.equals("\u2014 \u2014")) {
                holder1.tvIndexDistance.setText(strDistance);
            } else {
                holder1.tvIndexDistance.setText(strDistance);
            }
            holder1.tvIndexType.setText(String.format(mContext.getString(R.string.index_type), taskType));
            holder1.tvIndexComplete.setText(String.format(mContext.getString(R.string.index_complete), taskVo.getFinishRatio()));
        }

        // The row listener is attached only when one is set; a listener left from an earlier bind
        // stays on a recycled view.
        convertView.setClickable(true);
        if (this.mItemClick != null) {
            convertView.setOnClickListener(mItemClick);
        }

        // Restore the inflation-time state before the toggle listener is attached, so each bind
        // starts collapsed or expanded exactly as the layout defines.
        holder1.rlIndexActivity.setVisibility(holder1.rlIndexActivityDefault);
        holder1.rlIndexActivityMore.setVisibility(holder1.rlIndexActivityMoreDefault);
        holder1.tvIndexActivityMore.setCompoundDrawablePadding(holder1.tvIndexActivityMorePadding);
        Drawable[] defaultDrawables = holder1.tvIndexActivityMoreDrawables;
        holder1.tvIndexActivityMore.setCompoundDrawables(defaultDrawables[0], defaultDrawables[1],
                defaultDrawables[2], defaultDrawables[3]);

        // Captures this bind's holder and flips between the two panels, swapping the right-hand
        // arrow icon. setCompoundDrawables draws with the drawable's own bounds, so bounds are set
        // from its minimum size first; padding becomes 10 pixels until the next bind restores the
        // saved value.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder1.rlIndexActivity.getVisibility() == View.VISIBLE) {
                    holder1.rlIndexActivity.setVisibility(View.GONE);
                    holder1.rlIndexActivityMore.setVisibility(View.VISIBLE);
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_sl_bottom);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder1.tvIndexActivityMore.setCompoundDrawablePadding(10);
                        holder1.tvIndexActivityMore.setCompoundDrawables(null, null, drawable, null);
                    }
                } else {
                    holder1.rlIndexActivity.setVisibility(View.VISIBLE);
                    holder1.rlIndexActivityMore.setVisibility(View.GONE);
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_top_bottom);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder1.tvIndexActivityMore.setCompoundDrawablePadding(10);
                        holder1.tvIndexActivityMore.setCompoundDrawables(null, null, drawable, null);
                    }
                }
            }
        };

        // Each bind replaces the previous listener, so the toggle always acts on the holder of the
        // current view.
        holder1.tvIndexActivityMore.setOnClickListener(listener);

        if (taskVo.isDoubled()) {
            holder1.tvIndexDouble.setVisibility(View.VISIBLE);
        } else {
            holder1.tvIndexDouble.setVisibility(View.GONE);
        }
        // The restriction is read as "operator&number". For example, ">=&3" splits into ">=" and
        // "3", and the label is built with the number first, then the operator text. The number
        // part must parse as an integer or parseInt throws. A negative number hides the label, and
        // an operator not in the list leaves the operator text empty.
        String strSpecial = taskVo.getGradeAstrict();
        if (StringUtils.isEmpty(strSpecial)) {
            holder1.tvIndexSpecial.setVisibility(View.GONE);
        } else if (strSpecial.contains("&")) {
            String levelNumber = strSpecial.split("&")[1];
            String levelOperator = strSpecial.split("&")[0];

            if (Integer.parseInt(levelNumber) >= 0) {
                String levelOperatorString = "";
                if (levelOperator.equalsIgnoreCase(">=")) {
                    levelOperatorString = mContext.getString(R.string.index_item_level_over_or_equal);
                } else if (levelOperator.equalsIgnoreCase("==")) {
                    levelOperatorString = mContext.getString(R.string.index_item_level_equal);
                } else if (levelOperator.equalsIgnoreCase(">")) {
                    levelOperatorString = mContext.getString(R.string.index_item_level_over);
                } else if (levelOperator.equalsIgnoreCase("<")) {
                    levelOperatorString = mContext.getString(R.string.index_item_level_less);
                } else if (levelOperator.equalsIgnoreCase("<=")) {
                    levelOperatorString = mContext.getString(R.string.index_item_level_less_or_equal);
                }
                holder1.tvIndexSpecial.setText(mContext.getString(R.string.index_item_level, levelNumber, levelOperatorString));
                holder1.tvIndexSpecial.setVisibility(View.VISIBLE);
            } else {
                holder1.tvIndexSpecial.setVisibility(View.GONE);
            }
        } else {
            holder1.tvIndexSpecial.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Turns a distance in meters into text. Values above 1000 become kilometers with two decimals:
     * 1534 gives 1.534, shown as "1.53km". Exactly 1000 stays "1000m", 250 gives "250m", and zero
     * or negative values give the dash placeholder.
     */
    private String handleDistance(int value) {
        String strDistance = null;
        if (value > 1000) {
            float km = (float) value / (1000);
            DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
            String s = df.format(km);// 返回的是String类型的
            strDistance = (s + "km");
        } else if (value <= 0) {
            strDistance = "\u2014 \u2014";
        } else {
            strDistance = (value + "m");
        }
        return strDistance;
    }

    /**
     * Rows pick up the listener only when they are next bound, so rows already on screen keep
     * their old listener until getView runs for them again.
     */
    public void setmItemClick(View.OnClickListener mItemClick) {
        this.mItemClick = mItemClick;
    }

    /**
     * Holds the child views of one row and the state that row had at inflation; it lives as the
     * row view's tag and is reused with that view.
     */
    public class ViewHolder {
        public int mPos;
        public RelativeLayout rlItemIndex;
        public NetworkImageView ivIndexIcon;
        public RelativeLayout rlIndexContent;
        public TextView tvIndexName;
        public TextView tvIndexAttention;
        public TextView tvIndexType;
        public TextView tvIndexComplete;
        public TextView tvIndexPriceAndIntegral;
        public TextView tvIndexDistance;
        private RelativeLayout rlIndexActivity;
        private RelativeLayout rlIndexActivityMore;
        private TextView tvIndexActivityMore;
        private TextView tvIndexSpecial;
        private TextView tvIndexDouble;
        private TextView tvIndexXing;
        private TextView tvIntegrity;
        private int rlIndexActivityDefault;
        private int rlIndexActivityMoreDefault;
        private Drawable[] tvIndexActivityMoreDrawables;
        private int tvIndexActivityMorePadding;
    }
}
