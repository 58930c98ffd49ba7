/*
 * Binds MyTask entries to rows of task_waiting_submit_listview_item, with each row's look chosen
 * by one status code passed to the constructor rather than by each task. Each bind first fills
 * fields by task type: 1 and 2 get fixed labels and a location, and any other type gets custom
 * name, bonus, coin income, scene type and difficulty. The status switch then adjusts the state
 * icon, time label, continue button and rejection reason, partly varied by AppConstant.APP_ID. Two
 * click paths start other activities: the continue button picks one from the task type and custom
 * flag, and the continue layout, enabled only in TASK_CHECK_NO, opens DynamicTaskNewActivity with
 * the task id.
 */
package com.welvevio.sszlib.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.DateUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskNewActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskPreViewActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.utils.WelvevioAppManager;
import com.welvevio.vega.model.task.MyTask;
import com.welvevio.vega.model.task.TaskStatus;

import java.util.List;

public class TaskAdapter extends BaseListAdapter<MyTask> {

    /**
     * Status codes matched in getView's switch; any other value falls into default and leaves the
     * per-type binding unchanged.
     */
    public static final int TASK_IN_PROGRESS = 1;

    public static final int TASK_WAITING_AUDIT = 2;

    public static final int TASK_CHECK_NO = 3;

    public static final int TASK_AUDIT_OK = 4;

    public static final int TASK_WAITING_SUBMIT = 5;

    /**
     * The same context given to the base class; used to inflate rows, read strings and start some
     * activities.
     */
    private Context mContext;

    /**
     * Set once in the constructor, so every row of one adapter goes through the same switch case.
     */
    private int status;

    static class ViewHolder {
        TextView taskTitleTextView;
        RelativeLayout taskContinueLayout;
        Button taskContinueButton;
        ImageView taskContinueImg;
        ImageView taskStateIv;
        View noReasonLayout;
        TextView noReasonTextView;
        TextView endDateTv, endTextViewTitle;

        TextView tvLocation;
        TextView tvTaskIncome;
        TextView tvTaskLevel;
        TextView tvTaskSceneType;
    }

    public TaskAdapter(Context context, int status, List<MyTask> list) {
        super(context, list);
        mContext = context;
        this.status = status;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Child views are looked up once per new row and cached in the tag; recycled rows skip
        // this, so fields that vary must be reset on each bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.task_waiting_submit_listview_item, null);

            holder = new ViewHolder();
            holder.taskTitleTextView = (TextView) convertView.findViewById(R.id.taskTitleTextView);
            holder.taskContinueLayout = (RelativeLayout) convertView.findViewById(R.id.taskContinueLayout);
            holder.taskContinueButton = (Button) convertView.findViewById(R.id.taskContinueButton);
            holder.taskContinueImg = (ImageView) convertView.findViewById(R.id.taskContinueImg);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
            holder.tvTaskIncome = (TextView) convertView.findViewById(R.id.tvTaskIncome);
            holder.tvTaskLevel = (TextView) convertView.findViewById(R.id.tvTaskLevel);
            holder.tvTaskSceneType = (TextView) convertView.findViewById(R.id.tvTaskSceneType);
            holder.endTextViewTitle = (TextView) convertView.findViewById(R.id.endTextViewTitle);
            holder.endDateTv = (TextView) convertView.findViewById(R.id.endDateTv);
            holder.noReasonLayout = convertView.findViewById(R.id.noReasonLayout);
            holder.noReasonTextView = (TextView) convertView.findViewById(R.id.taskNoReasonTextView);
            holder.taskStateIv = (ImageView) convertView.findViewById(R.id.task_state_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyTask myTask = getList().get(position);

        // Hidden on every bind; only TASK_IN_PROGRESS shows it again.
        holder.taskContinueButton.setVisibility(View.GONE);
        holder.taskContinueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Types 1 and 2 pass the biz id as villageId. Other types use the custom flag:
                // custom tasks get the preview screen, titled with the custom name when non-empty,
                // else the task name; the rest get the web detail screen with getMaskingImages as
                // the fixed-point flag.
                if (myTask.getTaskType() == 1 || myTask.getTaskType() == 2) {
                    Intent mIntent = new Intent(getContext(), VillageHomeActivity.class);
                    mIntent.putExtra("villageId", myTask.getBizId());
                    getContext().startActivity(mIntent);
                } else if (myTask.isCustom()) {// 自定义动态视图
                    Intent intent = new Intent(mContext, DynamicTaskPreViewActivity.class);
                    intent.putExtra("templateId", myTask.getBizId());
                    intent.putExtra("url", myTask.getTaskUrl());
                    intent.putExtra("title",
                            !StringUtils.isEmpty(myTask.getCustomName()) ? myTask.getCustomName() : myTask.getTaskName());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DynamicTaskWebviewDetailActivity.class);
                    intent.putExtra("templateId", myTask.getBizId());
                    intent.putExtra("taskurl", myTask.getTaskUrl());
                    intent.putExtra("isFixedPointGeneralize", myTask.getMaskingImages()); //是否定点推广
                    getContext().startActivity(intent);
                }

            }
        });
        holder.taskContinueLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 进入动态任务详情
                Intent intent = new Intent(getContext(), DynamicTaskNewActivity.class);
                // Always sends the REJECTED status id; the layout only becomes clickable in the
                // TASK_CHECK_NO case.
                Bundle bundle = new Bundle();
                bundle.putString("url", AppConstant.SERVER_URL_ROOT);
                bundle.putString("apptype", WelvevioAppManager.getAppType(AppConstant.APP_ID));
                bundle.putInt("customTaskId", myTask.getTaskId());
                bundle.putInt("taskStatus", TaskStatus.REJECTED.getId());
                bundle.putString("title", myTask.getTaskName());
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        });

        // setOnClickListener makes a view clickable, so this call must come after it to keep the
        // layout inert unless the status switch enables it.
        holder.taskContinueLayout.setClickable(false);

        String title = myTask.getTaskName();
        // Cleared first because only the other-type branch writes it, and a recycled row could
        // otherwise show an old scene type.
        holder.tvTaskSceneType.setText("");
        if (myTask.getTaskType() == 1) {
            holder.taskTitleTextView.setText(title);
            holder.tvTaskLevel.setText(mContext.getString(R.string.type_base_task));
            holder.tvLocation.setText(mContext.getString(R.string.audit_location, myTask.getVillageName()));
            holder.tvTaskIncome.setVisibility(View.GONE);

        } else if (myTask.getTaskType() == 2) {
            // The building name is appended in brackets and that span is colored red; for title
            // "Clean" and building "A2" the text is "Clean(A2)", giving start 5 and end 9, which
            // covers both brackets. indexOf finds the first '(' and ')', so brackets already in
            // the task name move the range.
            title += "(" + myTask.getBuildingName() + ")";
            holder.taskTitleTextView.setText(TextViewStyleUtils.updateTextColor(title, ContextCompat.getColor(getContext(), R.color.textcolor_task_red),
                    title.indexOf('('), title.indexOf(')') + 1));
            holder.tvTaskLevel.setText(mContext.getString(R.string.type_building_task));
            holder.tvLocation.setText(mContext.getString(R.string.audit_location, myTask.getVillageName()));
            holder.tvTaskIncome.setVisibility(View.GONE);
        } else {
            // A non-empty custom name replaces the task name; here the location view holds the
            // bonus and the income view is made visible again.
            if (!StringUtils.isEmpty(myTask.getCustomName())) {
                holder.taskTitleTextView.setText(myTask.getCustomName());
            } else {
                holder.taskTitleTextView.setText(title);
            }

            holder.tvLocation.setText(mContext.getString(R.string.mytask_bonus, myTask.getBonusStr()));
            holder.tvTaskIncome.setText(mContext.getString(R.string.myTask_income, myTask.getSszCoin() + ""));
            holder.tvTaskIncome.setVisibility(View.VISIBLE);
            holder.tvTaskSceneType.setText(mContext.getString(R.string.mytask_scene_type, myTask.getTaskSceneType()));
            // Same mapping as the type-level difficulty: 0 simple, 1 normal, any other value
            // abnormal.
            if (myTask.getDifficult() == 0) {
                holder.tvTaskLevel.setText(mContext.getString(R.string.mytask_difficult_simple));
            } else if (myTask.getDifficult() == 1) {
                holder.tvTaskLevel.setText(mContext.getString(R.string.mytask_difficult_normal));
            } else {
                holder.tvTaskLevel.setText(mContext.getString(R.string.mytask_difficult_abnormal));
            }
        }

        // A null date clears the text so a recycled row does not keep an old time.
        if (myTask.getDate() != null) {
            holder.endDateTv.setText(DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", myTask.getDate()));
        } else {
            holder.endDateTv.setText("");
        }
        switch (status) {
            case TASK_IN_PROGRESS:
                holder.taskContinueButton.setVisibility(View.VISIBLE);
                holder.taskContinueButton.setText(mContext.getString(R.string.task_detail));
                holder.taskStateIv.setImageResource(R.drawable.mark_rw_ing);
                holder.endTextViewTitle.setText(R.string.task_waiting_endtime);
                // For in-progress tasks a non-empty invalid date string replaces the formatted
                // date.
                if (!StringUtils.isEmpty(myTask.getInvalidDate())) {
                    holder.endDateTv.setText(myTask.getInvalidDate());
                }
                // APP_ID 3 hides the state icon for in-progress tasks.
                if (AppConstant.APP_ID == 3) {
                    holder.taskStateIv.setVisibility(View.GONE);
                }
                break;
            case TASK_WAITING_SUBMIT:
                holder.taskStateIv.setVisibility(View.VISIBLE);
                holder.taskStateIv.setImageResource(R.drawable.mark_rw_ing);
                holder.endTextViewTitle.setText(R.string.task_waiting_endtime);
                break;
            case TASK_WAITING_AUDIT: //待审核
                holder.taskStateIv.setVisibility(View.VISIBLE);
                holder.taskStateIv.setImageResource(R.drawable.mark_rw_dsh);
                holder.endTextViewTitle.setText(mContext.getString(R.string.submit_x));
                // APP_ID 2 hides location and income and leaves the icon's space empty; APP_ID 3
                // only blanks the icon.
                if (AppConstant.APP_ID == 2) {
                    holder.tvLocation.setVisibility(View.GONE);
                    holder.tvTaskIncome.setVisibility(View.GONE);
                    holder.taskStateIv.setVisibility(View.INVISIBLE);
                }
                if (AppConstant.APP_ID == 3) {
                    holder.taskStateIv.setVisibility(View.INVISIBLE);
                }
                break;
            case TASK_AUDIT_OK: //审核通过
                holder.taskStateIv.setVisibility(View.VISIBLE);
                holder.taskStateIv.setImageResource(R.drawable.mark_rw_ok);
                // APP_ID 2 and 3 remove the icon with GONE for approved tasks, while waiting-audit
                // rows use INVISIBLE and keep its space.
                if (AppConstant.APP_ID == 2) {
                    holder.taskStateIv.setVisibility(View.GONE);
                }
                if (AppConstant.APP_ID == 3) {
                    holder.taskStateIv.setVisibility(View.GONE);
                }
                holder.endTextViewTitle.setText(mContext.getString(R.string.task_check_endtime));
                break;
            case TASK_CHECK_NO:
                // Rejected rows enable the continue layout whose listener was set above, show the
                // continue image and reason block, and hide the state icon and continue button.
                holder.taskContinueLayout.setClickable(true);
                holder.taskContinueImg.setVisibility(View.VISIBLE);
                holder.taskContinueButton.setVisibility(View.GONE);
                holder.taskStateIv.setVisibility(View.INVISIBLE);
                holder.noReasonLayout.setVisibility(View.VISIBLE);
                // The audit result goes through StringUtils.ToSBC before formatting; an empty
                // result clears the reason text so a recycled row shows none.
                if (!StringUtils.isEmpty(myTask.getAuditResult())) {
                    holder.noReasonTextView.setText(mContext.getString(
                            R.string.invalid_reason, StringUtils.ToSBC(myTask.getAuditResult())));
                } else {
                    holder.noReasonTextView.setText("");
                }
                holder.endTextViewTitle.setText(mContext.getString(R.string.task_check_endtime));
                break;
            // Unknown statuses leave the time label and state icon as the layout or an earlier
            // bind left them.
            default:
                break;
        }
        return convertView;
    }
}
