/*
 * Renders favorite task entries as task-list rows. Each row shows a title, a detail button that
 * opens the dynamic task webview activity, a deadline line, the bonus, the coin income, the scene
 * type and the difficulty. The type chosen at construction decides the deadline text: 1 shows the
 * formatted finish time and 0 shows an offline label. The two-argument constructor leaves the type
 * at 0.
 */
package com.welvevio.sszlib.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.DateUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.vega.model.template.FavoriteInfo;

import java.util.List;

public class CollectAdapter extends BaseListAdapter<FavoriteInfo> {

    /**
     * Only 1 and 0 are handled when binding. Any other value leaves endDateTv untouched, so a
     * recycled row keeps the text it had before.
     */
    private int type = 0;

    public CollectAdapter(Context context, List<FavoriteInfo> list) {
        super(context, list);
    }

    public CollectAdapter(Context mContext, List<FavoriteInfo> favoriteInfoList, int type) {
        this(mContext, favoriteInfoList);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CollectHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CollectHolder();
            convertView = View.inflate(getContext(), R.layout.task_waiting_submit_listview_item, null);
            viewHolder.taskTitleTextView = (TextView) convertView.findViewById(R.id.taskTitleTextView);
            viewHolder.taskContinueButton = (Button) convertView.findViewById(R.id.taskContinueButton);
            viewHolder.tvTaskLevel = (TextView) convertView.findViewById(R.id.tvTaskLevel);
            viewHolder.tvTaskSceneType = (TextView) convertView.findViewById(R.id.tvTaskSceneType);
            viewHolder.endDateTv = (TextView) convertView.findViewById(R.id.endDateTv);
            viewHolder.endTextViewTitle = (TextView) convertView.findViewById(R.id.endTextViewTitle);
            viewHolder.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
            viewHolder.tvTaskIncome = (TextView) convertView.findViewById(R.id.tvTaskIncome);
            viewHolder.taskStateIv = (ImageView) convertView.findViewById(R.id.task_state_imageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CollectHolder) convertView.getTag();
        }

        // Declared final so the detail button's listener captures this row's record.
        final FavoriteInfo favoriteInfo = getList().get(position);

        viewHolder.taskTitleTextView.setText(favoriteInfo.getTaskName());
        viewHolder.taskContinueButton.setText(getContext().getResources().getString(R.string.task_detail));
        // A new listener is set on every bind. A recycled button would otherwise still open the
        // task of the row it last showed.
        viewHolder.taskContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getContext(), DynamicTaskWebviewDetailActivity.class);
                mIntent.putExtra("templateId", favoriteInfo.getTaskId());
                mIntent.putExtra("taskurl", favoriteInfo.getTaskUrl());
                // The masking-images value is passed under the key "isFixedPointGeneralize".
                mIntent.putExtra("isFixedPointGeneralize", favoriteInfo.getMaskingImages());
                getContext().startActivity(mIntent);
            }
        });

        viewHolder.endTextViewTitle.setText(R.string.task_waiting_dealine);

        if (type == 1) {
            // A null finish time shows an empty string, which clears text a recycled row may still
            // hold.
            if (null != favoriteInfo.getFinish()) {
                viewHolder.endDateTv.setText(DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", favoriteInfo.getFinish()));
            } else {
                viewHolder.endDateTv.setText("");
            }
        } else if (0 == type) {
            viewHolder.endDateTv.setText(R.string.my_collect_offline);
        }

        // The state icon from the shared layout is always hidden in this list.
        viewHolder.taskStateIv.setVisibility(View.GONE);
        viewHolder.tvLocation.setText(getContext().getResources().getString(R.string.mytask_bonus, favoriteInfo.getBonusStr()));
        // The coin value is concatenated with "" so it is passed to the format string as text.
        viewHolder.tvTaskIncome.setText(getContext().getString(R.string.myTask_income, "" + favoriteInfo.getSszCoin()));
        viewHolder.tvTaskSceneType.setText(getContext().getResources().getString(R.string.mytask_scene_type, favoriteInfo.getTaskType()));
        // A difficulty of 0 shows the simple label and 1 the normal label. Every other value, such
        // as 2 or -1, shows the abnormal label.
        int difficult = favoriteInfo.getDifficult();
        if (difficult == 0) {
            viewHolder.tvTaskLevel.setText(getContext().getResources().getString(R.string.mytask_difficult_simple));
        } else if (difficult == 1) {
            viewHolder.tvTaskLevel.setText(getContext().getResources().getString(R.string.mytask_difficult_normal));
        } else
            viewHolder.tvTaskLevel.setText(getContext().getResources().getString(R.string.mytask_difficult_abnormal));
        return convertView;
    }

    static class CollectHolder {
        TextView taskTitleTextView;
        TextView endDateTv;
        TextView endTextViewTitle;
        Button taskContinueButton;
        ImageView taskStateIv;
        TextView tvTaskLevel;
        TextView tvTaskSceneType;
        TextView tvLocation;
        TextView tvTaskIncome;
    }
}
