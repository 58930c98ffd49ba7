/*
 * Binds IndexInfo.TaskVO rows into a sticky-header list, inflating item_index once per recycled
 * view and caching its child views in a ViewHolder tag. Each getView call picks one of four
 * layouts. Three are placeholder states (templateId -11, -12, -13) that apply only while isHavData
 * is false. The fourth is the full task row, which sets the icon, the name with optional inline
 * icons, the bonus and coin text, type, distance, badges and level limit. Row clicks come from
 * listeners injected through the two setters, an expand arrow toggles two sub-layouts inside the
 * row, and every row reports header id 0, so one sticky header sits above them all.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.network.toolbox.ImageLoader;
import com.welvevio.libs.network.toolbox.LruImageCache;
import com.welvevio.libs.network.toolbox.NetworkImageView;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.widget.stickyrefresh.StickyListHeadersAdapter;
import com.welvevio.vega.model.base.IndexInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class IndexAdapter3 extends BaseListAdapter<IndexInfo.TaskVO> implements StickyListHeadersAdapter {

    /**
     * This is the same list reference passed to the constructor; getCount and getItem read it,
     * while getView reads getList() from the base class.
     */
    private List<IndexInfo.TaskVO> lists = new ArrayList<IndexInfo.TaskVO>();

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Starts true, so rows with templateId -11, -12 or -13 render as ordinary tasks until
     * setHavData(false) is called.
     */
    private boolean isHavData = true;

    /**
     * Shared cache from LruImageCache.instance(); the ImageLoader below is built on it.
     */
    LruImageCache lruImageCache;

    private ImageLoader imageLoader;

    /**
     * Attached to every full task row; when it is null, the recycled view keeps whatever listener
     * it already had.
     */
    private View.OnClickListener mItemClick;

    /**
     * Attached only to the error placeholder row (templateId -12).
     */
    private View.OnClickListener mRefreshClick;

    /**
     * Keeps the context for string and drawable lookups and builds an ImageLoader on
     * VolleyTools.requestQueue, so every icon request from this adapter goes through that queue
     * and the shared cache.
     */
    public IndexAdapter3(Context context, List<IndexInfo.TaskVO> date) {
        super(context, date);
        mContext = context;
        lists = date;
        mInflater = LayoutInflater.from(context);

        lruImageCache = LruImageCache.instance();
        this.imageLoader = new ImageLoader(VolleyTools.requestQueue, lruImageCache);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both yield 0 rows.
        if (null != lists && lists.size() > 0) {
            return lists.size();
        } else {
            return 0;
        }
    }

    @Override
    public IndexInfo.TaskVO getItem(int position) {
        // Returns null for a null or empty list; with items present, an out-of-range position
        // throws from List.get.
        if (null != lists && lists.size() > 0) {
            return lists.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Children are looked up only when no recycled view is offered; otherwise the holder
        // stored in the tag is reused, which requires every recycled view to come from item_index.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_index, parent, false);
            holder.rlItemIndex = (RelativeLayout) view.findViewById(R.id.rlItemIndex);
            holder.ivIndexIcon = (NetworkImageView) view.findViewById(R.id.ivIndexIcon);
            holder.ivIndexHideIcon = (NetworkImageView) view.findViewById(R.id.ivIndexHideIcon);
            holder.tvIndexName = (TextView) view.findViewById(R.id.tvIndexName);
            holder.tvIndexAttention = (TextView) view.findViewById(R.id.tvIndexAttention);
            holder.tvIndexType = (TextView) view.findViewById(R.id.tvIndexType);
            holder.tvIndexComplete = (TextView) view.findViewById(R.id.tvIndexComplete);
            holder.tvIndexPriceAndIntegral = (TextView) view.findViewById(R.id.tvIndexPriceAndIntegral);
            holder.tvIndexDistance = (TextView) view.findViewById(R.id.tvIndexDistance);
            holder.rlIndexActivity = (RelativeLayout) view.findViewById(R.id.rlIndexActivity);
            holder.rlIndexActivityMore = (RelativeLayout) view.findViewById(R.id.rlIndexActivityMore);
            holder.tvIndexActivityMore = (TextView) view.findViewById(R.id.tvIndexActivityMore);
            holder.tvIndexSpecial = (TextView) view.findViewById(R.id.tvIndexSpecial);
            holder.tvIndexDouble = (TextView) view.findViewById(R.id.tvIndexDouble);
            holder.tvIndexXing = (TextView) view.findViewById(R.id.tvIndexXing);
            holder.tvIntegrity = (TextView) view.findViewById(R.id.tvIntegrity);
            holder.noContentLayout = (RelativeLayout) view.findViewById(R.id.noContentLayout);
            holder.errorLayout = (RelativeLayout) view.findViewById(R.id.errorLayout);
            holder.loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);
            holder.vBottomLine = view.findViewById(R.id.vBottomLine);
            holder.item = (ImageView) view.findViewById(R.id.item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A final copy, so the expand-arrow listener created below can reach this row's views.
        final ViewHolder clickHolder = holder;
        holder.mPos = position;
        final IndexInfo.TaskVO getItem = getList().get(position);
        // Reset on every bind because a recycled view may come from a loading row, the only state
        // that shows this image.
        holder.item.setVisibility(View.GONE);
        // Each placeholder needs both its template id and isHavData false; a -11 item while
        // isHavData is true falls through to the full task branch.
        if (getItem.getTemplateId() == -11 && !isHavData) { // 没有数据的提示
            holder.rlItemIndex.setVisibility(View.GONE);
            holder.noContentLayout.setVisibility(View.VISIBLE);
            holder.errorLayout.setVisibility(View.GONE);
            holder.loadingLayout.setVisibility(View.GONE);
            holder.vBottomLine.setVisibility(View.GONE);
            view.setClickable(false);
        } else if (getItem.getTemplateId() == -12 && !isHavData) { // 出错的提示
            holder.rlItemIndex.setVisibility(View.GONE);
            holder.noContentLayout.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.VISIBLE);
            holder.loadingLayout.setVisibility(View.GONE);
            holder.vBottomLine.setVisibility(View.GONE);
            // This is the only placeholder that stays clickable; mRefreshClick replaces any item
            // listener the recycled view carried.
            view.setClickable(true);
            if (mRefreshClick != null) {
                view.setOnClickListener(mRefreshClick);
            }
        } else if (getItem.getTemplateId() == -13 && !isHavData) { // 加载中的提示
            holder.rlItemIndex.setVisibility(View.GONE);
            holder.noContentLayout.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.GONE);
            holder.loadingLayout.setVisibility(View.GONE);
            holder.vBottomLine.setVisibility(View.GONE);
            view.setClickable(false);
            // The loading state shows the item image, not loadingLayout, which is hidden in every
            // branch.
            holder.item.setVisibility(View.VISIBLE);
        } else {
            holder.rlItemIndex.setVisibility(View.VISIBLE);
            holder.noContentLayout.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.GONE);
            holder.loadingLayout.setVisibility(View.GONE);
            String iconUrl = getItem.getIconUrl();
            holder.ivIndexIcon.setDefaultImageResId(R.drawable.index_icon);
            // A blank URL still calls setImageUrl with nulls, so the URL from the row this view
            // last showed is replaced.
            if (!StringUtils.isEmpty(iconUrl)) {
                holder.ivIndexIcon.setImageUrl(iconUrl, imageLoader);
            } else {
                holder.ivIndexIcon.setImageUrl(null, null);
            }
            //偷取任务
            if (getItem.getRemain() <= 0) {
                // Tasks with remain of 0 or less show the steal badge, which gets only a default
                // resource and no URL.
                holder.ivIndexHideIcon.setVisibility(View.VISIBLE);
                holder.ivIndexHideIcon.setDefaultImageResId(R.drawable.sy_icon_steal);
            } else {
                holder.ivIndexHideIcon.setVisibility(View.GONE);
            }
            // Type falls back to the none string when taskType is null or empty; a coin value of 5
            // becomes the argument "+5" for index_item_income.
            String type = StringUtils.isEmptyOrNull(getItem.getTaskType()) ? mContext.getString(R.string.none) : getItem.getTaskType();
            String price = StringUtils.isEmptyOrNull("" + getItem.getTaskBonus()) ? "0" : "" + getItem.getTaskBonus(),
                    attention = StringUtils.isEmptyOrNull("" + getItem.getConcernNum()) ? "0" : "" + getItem.getConcernNum();
            String integral = mContext.getString(R.string.index_item_income,
                    StringUtils.isEmptyOrNull(getItem.getSszCoin() + "") ? "+0" : "+" + getItem.getSszCoin());
            if (getItem.isMarkRedDot()) {
                // An inline span that draws icon_new2 in place of one character of the formatted
                // name.
                DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
                    @Override
                    public Drawable getDrawable() {
                        // DynamicDrawableSpan measures and draws from the drawable's bounds, so
                        // they are set to the intrinsic size before returning it.
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_new2);
                        //代表左、 上、 右、下的坐标。可以按比例修改大小
                        drawable.setBounds(0, 0,
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                        return drawable;
                    }
                };
                // The span covers index name.length()+1 up to name.length()+2, so the formatted
                // string must be at least that long. For the name "Task" that is index 5 to 6, and
                // a shorter string makes setSpan throw IndexOutOfBoundsException; getName() must
                // be non-null here.
                SpannableString spannableString = new SpannableString(String.format(mContext.getString(R.string.index_item_name_contain_blank_symbol), getItem.getName()));
                spannableString.setSpan(drawableSpan, getItem.getName().length() + 1, getItem.getName().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvIndexName.setText(spannableString);
            } else {
                holder.tvIndexName.setText(getItem.getName()); //设置name
            }
            //置顶状态
            if (getItem.isTop()) {
                // Same span technique with icon_ding for pinned tasks; it runs after the new-mark
                // block, so it either replaces or extends the text set there.
                DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
                    @Override
                    public Drawable getDrawable() {
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_ding);
                        //代表左、 上、 右、下的坐标。可以按比例修改大小
                        drawable.setBounds(0, 0,
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                        return drawable;
                    }
                };
                SpannableString spannableString = new SpannableString(String.format(mContext.getString(R.string.index_item_name_contain_blank_symbol), getItem.getName()));
                //.new1标识和置顶标识同时显示
                if (getItem.isMarkRedDot()) {
                    // With both flags set, icon_ding is spanned over the formatted string's first
                    // character, and only that one character is appended, so the row reads as the
                    // name with the new icon followed by the top icon.
                    spannableString.setSpan(drawableSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvIndexName.append(spannableString.subSequence(0, 1));
                } else {
                    spannableString.setSpan(drawableSpan, getItem.getName().length() + 1, getItem.getName().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvIndexName.setText(spannableString);
                }
            }
            holder.tvIndexAttention.setText(mContext.getString(R.string.index_item_attention, attention));

            // price_value is the bonus followed by the yuan unit; index_item_income_value receives
            // it together with the coin text built above.
            String price_value = price + mContext.getString(R.string.yuan);
            String value = mContext.getString(R.string.index_item_income_value,
                    price_value, integral);
            //设置部分文字字号
            int beginSpan = price.trim().length();
            int endSpan = value.trim().length();
            holder.tvIndexPriceAndIntegral.setText(TextViewStyleUtils.updateTextSize(value,
                    mContext.getResources().getDimensionPixelSize(R.dimen.f_12),
                    beginSpan, endSpan));
            // The completion label is shown only when AppConstant.APP_ID is 2; its text is set
            // only in the last of the three task-type branches below.
            if (AppConstant.APP_ID == 2) {
                holder.tvIndexComplete.setVisibility(View.VISIBLE);
            } else {
                holder.tvIndexComplete.setVisibility(View.GONE);
            }

            //增加村务活动 和 邀请活动的属性
            if (getItem.getTaskType() != null && getItem.getTaskType().equalsIgnoreCase("@" + mContext.getString(R.string.village_task_name))) {
                // Village tasks match when taskType equals "@" plus village_task_name, ignoring
                // case; they show dashes and the string_collect type, and the invite branch below
                // does the same for my_invite.
                holder.tvIndexDistance.setText("— —");
                holder.tvIndexType.setText(String.format(mContext.getString(R.string.index_type), mContext.getString(R.string.string_collect)));
            } else if (getItem.getTaskType() != null && getItem.getTaskType().equalsIgnoreCase("@" + mContext.getString(R.string.my_invite))) {
                holder.tvIndexDistance.setText("— —");
                holder.tvIndexType.setText(String.format(mContext.getString(R.string.index_type), mContext.getString(R.string.string_collect)));
            } else {
                // Other tasks format distance through handleDistance and show their own type and
                // finish ratio; both distance branches set the same text.
                String distanceTip = handleDistance(getItem.getDistance());
                if (distanceTip.equals("— —")) {
                    holder.tvIndexDistance.setText(distanceTip); //不显示距离信息
                } else {
                    holder.tvIndexDistance.setText(distanceTip); // 距离
                }
                holder.tvIndexType.setText(String.format(mContext.getString(R.string.index_type), type));
                holder.tvIndexComplete.setText(String.format(mContext.getString(R.string.index_complete), getItem.getFinishRatio()));
            }

            view.setClickable(true); //可以点击事件
            if (mItemClick != null) {
                view.setOnClickListener(mItemClick);
            }
            //点击展开箭头
            View.OnClickListener openClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles between rlIndexActivity and rlIndexActivityMore: hiding the activity
                    // layout shows the icon_sl_bottom arrow, and showing it again shows
                    // icon_top_bottom. The state is read from visibility, so it belongs to the
                    // recycled view rather than to a task.
                    if (clickHolder.rlIndexActivity.getVisibility() == View.VISIBLE) {
                        clickHolder.rlIndexActivity.setVisibility(View.GONE);
                        clickHolder.rlIndexActivityMore.setVisibility(View.VISIBLE);
                        //箭头向下的线条
                        Drawable arrow = ContextCompat.getDrawable(mContext, R.drawable.icon_sl_bottom);
                        if (arrow != null) {
                            // setCompoundDrawables uses the drawable's existing bounds, so they
                            // are set to its minimum size first; the 10 px padding separates the
                            // arrow from the text.
                            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                            clickHolder.tvIndexActivityMore.setCompoundDrawablePadding(10);
                            clickHolder.tvIndexActivityMore.setCompoundDrawables(null, null, arrow, null);
                        }
                    } else {
                        clickHolder.rlIndexActivity.setVisibility(View.VISIBLE);
                        clickHolder.rlIndexActivityMore.setVisibility(View.GONE);
                        Drawable arrow = ContextCompat.getDrawable(mContext, R.drawable.icon_top_bottom);
                        if (arrow != null) {
                            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                            clickHolder.tvIndexActivityMore.setCompoundDrawablePadding(10);
                            clickHolder.tvIndexActivityMore.setCompoundDrawables(null, null, arrow, null);
                        }
                    }
                }
            };
            // Reattached on every bind, so the listener uses the holder of the view now being
            // bound.
            holder.tvIndexActivityMore.setOnClickListener(openClick);

            if (getItem.isDoubled()) { //双倍积分
                holder.tvIndexDouble.setVisibility(View.VISIBLE);
            } else {
                holder.tvIndexDouble.setVisibility(View.GONE);
            }

            // Logs at error level on every bind, so it runs for each row that scrolls into view.
            LogUtils.e("taskVo.isAuthentication() = " + getItem.isAuthentication() + "/" + getItem.getName());
            holder.tvIndexXing.setVisibility(getItem.isAuthentication() ? View.VISIBLE : View.GONE);

            // 设置诚信分
            if (holder.tvIntegrity != null && getItem.getAwardCredit() > 0) {
                // The integrity badge appears only for a positive awardCredit; zero or negative
                // hides it.
                holder.tvIntegrity.setVisibility(View.VISIBLE);
                holder.tvIntegrity.setText(mContext.getString(R.string.index_item_integrity, getItem.getAwardCredit()));
            } else {
                holder.tvIntegrity.setVisibility(View.GONE);
            }

            // gradeAstrict holds either plain text, shown as is, or "sign&level". For ">=&3" the
            // sign is ">=" and the level is "3", giving index_item_level with "3" and the
            // over-or-equal phrase.
            String special = getItem.getGradeAstrict();
            if (StringUtils.isEmpty(special))
            {
                holder.tvIndexSpecial.setVisibility(View.GONE);
            } else {
                if (special.contains("&")) {
                    // A non-numeric level makes parseInt throw NumberFormatException, and nothing
                    // after "&" leaves no index 1 in the split array, so the lookup throws.
                    String level = special.split("&")[1];
                    String sign = special.split("&")[0];
                    if (Integer.parseInt(level) >= 0) { //该参数合理
                        // A sign other than the five listed leaves content empty while the level
                        // text still shows; a negative level hides the badge.
                        String content = "";
                        if (sign.equalsIgnoreCase(">="))
                        {
                            content = mContext.getString(R.string.index_item_level_over_or_equal);
                        } else if (sign.equalsIgnoreCase("==")) { //等于
                            content = mContext.getString(R.string.index_item_level_equal);
                        } else if (sign.equalsIgnoreCase(">"))
                        {
                            content = mContext.getString(R.string.index_item_level_over);
                        } else if (sign.equalsIgnoreCase("<")) {
                            content = mContext.getString(R.string.index_item_level_less);
                        } else if (sign.equalsIgnoreCase("<=")) {
                            content = mContext.getString(R.string.index_item_level_less_or_equal);
                        }
                        holder.tvIndexSpecial.setText(
                                mContext.getString(R.string.index_item_level, level, content));
                        holder.tvIndexSpecial.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvIndexSpecial.setVisibility(View.GONE);
                    }
                } else {
                    holder.tvIndexSpecial.setText(special);
                    holder.tvIndexSpecial.setVisibility(View.VISIBLE);
                }
            }

            if (position == getList().size() - 1) { //最后一条不显示分割线
                holder.vBottomLine.setVisibility(View.GONE);
            } else {
                holder.vBottomLine.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Only stored; rows already bound keep their old listener until getView runs for them again.
     */
    public void setmItemClick(View.OnClickListener mItemClick) {
        this.mItemClick = mItemClick;
    }

    public void setmRefreshClick(View.OnClickListener mRefreshClick) {
        this.mRefreshClick = mRefreshClick;
    }

    /**
     * Read on each getView, so placeholder rows change state only when the list rebinds its rows.
     */
    public void setHavData(boolean havData) {
        this.isHavData = havData;
    }

    /**
     * Holds the child views of item_index, found once per inflation and kept in the view's tag;
     * mPos records the position last bound.
     */
    public class ViewHolder {
        public RelativeLayout rlItemIndex;
        public NetworkImageView ivIndexIcon;
        public NetworkImageView ivIndexHideIcon;
        public TextView tvIndexName;
        public TextView tvIndexAttention;
        public TextView tvIndexType;
        public TextView tvIndexComplete;
        public TextView tvIndexPriceAndIntegral;
        public TextView tvIndexDistance;
        public ImageView item;
        public int mPos;
        public View vBottomLine;
        private RelativeLayout rlIndexActivity;
        private RelativeLayout rlIndexActivityMore;
        private TextView tvIndexSpecial;
        private TextView tvIndexDouble;
        private TextView tvIndexActivityMore;
        private TextView tvIndexXing;
        private TextView tvIntegrity;
        public RelativeLayout noContentLayout;
        public RelativeLayout errorLayout;
        public RelativeLayout loadingLayout;
    }


    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        HeaderViewHolder holder;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = mInflater.inflate(R.layout.index_sticky_header, parent, false);
            holder.btnDistance = (TextView) view.findViewById(R.id.btnDistance);
            holder.btnPrice = (TextView) view.findViewById(R.id.btnPrice);
            holder.btnIncome = (TextView) view.findViewById(R.id.btnIncome);
            holder.btnMap = (RelativeLayout) view.findViewById(R.id.mapLayout);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }
        return view;
    }

    /**
     * Remember that these have to be static, postion=1 should
     * always return the same Id that is.
     */
    @Override
    public long getHeaderId(int position) {
        // 返回0表示不分组
        if (null != lists && lists.size() > 0) {
            // Both branches return 0, so all rows fall in one group under one sticky header,
            // whether or not the list has items.
            long head_id = 0;
            return head_id;
        } else {
            // 不分组
            return 0;
        }

    }

    /**
     * Holds the header's three text buttons and the map layout, as looked up in getHeaderView.
     */
    class HeaderViewHolder {
        TextView btnDistance;
        TextView btnPrice;
        TextView btnIncome;
        RelativeLayout btnMap;
    }

    /**
     * Distances above 1000 become kilometres with two decimals (1500 gives "1.50km", 1234 gives
     * "1.23km"), 0 or less becomes dashes, and 1 to 1000 stays in metres (1000 gives "1000m").
     * DecimalFormat follows the default locale's decimal separator.
     */
    private String handleDistance(int distance) {
        String desc = "";
        if (distance > 1000) {
            float disKM = (float) distance / 1000;
            DecimalFormat df = new DecimalFormat("0.00");
            desc = df.format(disKM) + "km";
        } else if (distance <= 0) {
            desc = "— —";
        } else {
            desc = distance + "m";
        }
        return desc;
    }

}
