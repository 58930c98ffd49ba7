/*
 * Binds MyTask items to list rows, reusing one ViewHolder per recycled row, and picks labels and
 * navigation by taskType. Types 1 and 2 show the village name and open VillageHomeActivity with
 * bizId as villageId. Every other type shows the custom or task name, bonus, scene type and
 * difficulty, and opens DynamicTaskWebviewDetailActivity with the template id, task URL and
 * masking images. Every row gets the same button text and in-progress icon. The date column shows
 * invalidDate when it is present and the formatted task date otherwise.
 */
package com.welvevio.sszlib.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.DateUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.vega.model.task.MyTask;

import java.util.List;

/**
 * 我的任务适配器类
 */
public class DoingTaskAdapter extends BaseListAdapter<MyTask> {

    /**
     * Used for inflating rows and looking up strings; the click listener uses getContext() from
     * the base class as well as this field.
     */
    private Context mContext;

    public DoingTaskAdapter(Context context, List<MyTask> list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final MyTask vo = getList().get(position);
        // A new row is inflated and its views are looked up only when there is no recycled view;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.task_waiting_submit_listview_item, null);
            holder.taskTitleTextView = (TextView) convertView.findViewById(R.id.taskTitleTextView);
            holder.taskContinueButton = (Button) convertView.findViewById(R.id.taskContinueButton);
            holder.tvTaskLevel = (TextView) convertView.findViewById(R.id.tvTaskLevel);
            holder.tvTaskSceneType = (TextView) convertView.findViewById(R.id.tvTaskSceneType);
            holder.endDateTv = (TextView) convertView.findViewById(R.id.endDateTv);
            holder.endTextViewTitle = (TextView) convertView.findViewById(R.id.endTextViewTitle);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
            holder.taskStateIv = (ImageView) convertView.findViewById(R.id.task_state_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind because a recycled row would otherwise keep the
        // previous item's vo.
        holder.taskContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (vo.getTaskType() == 1 || vo.getTaskType() == 2) {
                    Intent mIntent = new Intent(getContext(), VillageHomeActivity.class);
                    mIntent.putExtra("villageId", vo.getBizId());
                    getContext().startActivity(mIntent);
                } else {

                    Intent intent = new Intent(mContext, DynamicTaskWebviewDetailActivity.class);
                    intent.putExtra("templateId", vo.getBizId());
                    intent.putExtra("taskurl", vo.getTaskUrl());
                    intent.putExtra("isFixedPointGeneralize", vo.getMaskingImages());

                    getContext().startActivity(intent);
                }
            }
        });

        // Cleared first because only the branch for other task types sets the scene type, so a
        // recycled row would otherwise keep stale text.
        holder.tvTaskSceneType.setText("");
        if (vo.getTaskType() == 1) {
            holder.taskTitleTextView.setText(vo.getTaskName());

            holder.tvTaskLevel.setText(mContext.getString(R.string.type_base_task));

            holder.tvLocation.setText(mContext.getString(R.string.audit_location, vo.getVillageName()));
        } else if (vo.getTaskType() == 2) {
            // The title has the form "name(building)", and the colour is applied from the name's
            // length to the end of the string. For name "A" and building "B", that is "A(B)"
            // coloured from index 1 to 4, which covers "(B)".
            String str = vo.getTaskName() + "(" + vo.getBuildingName() + ")";
            holder.taskTitleTextView.setText(TextViewStyleUtils.updateTextColor(str, ContextCompat.getColor(mContext, R.color.textcolor_task_red), vo.getTaskName().length(), str.length()));
            holder.tvTaskLevel.setText(mContext.getString(R.string.type_building_task));

            holder.tvLocation.setText(mContext.getString(R.string.audit_location, vo.getVillageName()));

        } else {
            //任务名称
            if (!StringUtils.isEmpty(vo.getCustomName())) {
                holder.taskTitleTextView.setText(vo.getCustomName());
            } else {
                holder.taskTitleTextView.setText(vo.getTaskName());
            }
            //任务钱数
            holder.tvLocation.setText(mContext.getString(R.string.mytask_bonus, vo.getBonusStr()));
            //任务类型
            holder.tvTaskSceneType.setText(mContext.getString(R.string.mytask_scene_type, vo.getTaskSceneType()));


            //任务难度
            int difficult = vo.getDifficult();
            // Difficulty 0 is simple and 1 is normal; every other value, including a negative one,
            // is shown as abnormal.
            if (difficult == 0) {
                holder.tvTaskLevel.setText(mContext.getString(R.string.mytask_difficult_simple));
            } else if (difficult == 1) {
                holder.tvTaskLevel.setText(mContext.getString(R.string.mytask_difficult_normal));
            } else {
                holder.tvTaskLevel.setText(mContext.getString(R.string.mytask_difficult_abnormal));
            }
        }

        holder.taskContinueButton.setText(mContext.getString(R.string.task_detail));
        holder.taskStateIv.setImageResource(R.drawable.mark_rw_ing);

        // A non-empty invalidDate is shown as-is with the waiting-end-time title. Otherwise the
        // task date is formatted as yyyy-MM-dd HH:mm, or left blank when it is null.
        if (!StringUtils.isEmpty(vo.getInvalidDate())) {
            holder.endTextViewTitle.setText(R.string.task_waiting_endtime);
            holder.endDateTv.setText(vo.getInvalidDate());
        } else {
            if (vo.getDate() != null) {
                holder.endDateTv.setText(DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", vo.getDate()));
            } else {
                holder.endDateTv.setText("");
            }
        }
        return convertView;
    }

    /**
     * Cached views for one row, found once when the row is inflated.
     */
    static class ViewHolder {
        TextView taskTitleTextView, tvLocation;
        TextView endDateTv;
        TextView endTextViewTitle;
        TextView tvTaskLevel, tvTaskSceneType;
        Button taskContinueButton;
        ImageView taskStateIv;
    }
}
