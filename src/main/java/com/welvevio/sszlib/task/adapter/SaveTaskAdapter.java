/*
 * Binds a list of saved DynamicTaskVO entries to rows of save_task_list_item. Each row shows
 * store, reward, coin income, difficulty, scene type and a time line, and delete and submit taps
 * go to an AdapterListener by row position. Binding also writes back to each entry: an entry whose
 * overdue time has passed gets an error message and its overdue flag set, and outside APP_ID 2 the
 * flag is recomputed from that error text. getChoiceList then collects entries whose flag is clear
 * into a shared list, which removeMoreItem later removes from the data. removeSuccessTask removes
 * a caller-given list, and both removals call notifyDataSetChanged so the list redraws.
 */
package com.welvevio.sszlib.task.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.DateUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.db.vo.DynamicTaskVO;
import com.welvevio.sszlib.utils.TextViewStyleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 保存的任务管理adapter
 *
 */
public class SaveTaskAdapter extends BaseListAdapter<DynamicTaskVO> {
    /**
     * Receives delete and submit taps; it may be null, and then taps do nothing because each click
     * handler checks it first.
     */
    private AdapterListener adapterListener;
    /**
     * Within this class it is only handed out by getChoiceMap and emptied by removeMoreItem.
     */
    private HashMap<Integer, Boolean> choiceMap = new HashMap<>();//保存选中状态的map
    /**
     * Holds the result of the latest getChoiceList call and is the set removeMoreItem deletes; the
     * same instance is reused, so every getChoiceList call clears and refills it.
     */
    private ArrayList<DynamicTaskVO> choiceList = new ArrayList<>();//保存选中数组

    public SaveTaskAdapter(Context context, List<DynamicTaskVO> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DynamicTaskVO vo = getList().get(position);
        //缓冲view
        ViewHolder holder = null;
        // Child views are looked up and cached in the tag only for a new row; recycled rows reuse
        // that holder, so any field not set on every bind keeps the previous row's value.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.save_task_list_item, null);
            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.secondTitleTextView = (TextView) convertView.findViewById(R.id.secondTitleTextView);
            holder.moneyTextView = (TextView) convertView.findViewById(R.id.moneyTextView);
            holder.tvTaskIncome = (TextView) convertView.findViewById(R.id.tvTaskIncome);
            holder.difficultTextView = (TextView) convertView.findViewById(R.id.difficultTextView);
            holder.tvTaskSceneType = (TextView) convertView.findViewById(R.id.tvTaskSceneType);
            holder.endTimeTextView = (TextView) convertView.findViewById(R.id.endTimeTextView);
            holder.endTextViewTitle = (TextView) convertView.findViewById(R.id.endTextViewTitle);
            holder.submitButton = (Button) convertView.findViewById(R.id.submitButton);
            holder.deleteButton = (Button) convertView.findViewById(R.id.deleteButton);
            holder.choiceCheckBox = (CheckBox) convertView.findViewById(R.id.choiceCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleTextView.setText(vo.getTaskType());
        // The task type is written here but the view is hidden; tvTaskSceneType below shows the
        // task type instead.
        holder.titleTextView.setVisibility(View.GONE);

        String secondTitleStr = getContext().getString(R.string.task_second_title, vo.getTaskStoreName());
        // The colored range runs from index 1 to length-1, leaving out the first and last
        // character of the formatted text; for a 10-character string that is start 1, end 9.
        holder.secondTitleTextView.setText(TextViewStyleUtils.updateTextColor(secondTitleStr,
                ContextCompat.getColor(getContext(), R.color.my_benifit_orange_color), 1, secondTitleStr.length() - 1));

        holder.moneyTextView.setText(getContext().getResources().getString(R.string.mytask_bonus, vo.getTaskReward()));
        holder.tvTaskIncome.setText(getContext().getResources().getString(R.string.myTask_income, vo.getSszCoin()));
        int difficult = vo.getTaskDifficultLevel();
        // 0 maps to simple, 1 to normal, and any other value, including negatives, to the abnormal
        // label.
        if (difficult == 0) {
            holder.difficultTextView.setText(getContext().getResources().getString(R.string.mytask_difficult_simple));
        } else if (difficult == 1) {
            holder.difficultTextView.setText(getContext().getResources().getString(R.string.mytask_difficult_normal));
        } else {
            holder.difficultTextView.setText(getContext().getResources().getString(R.string.mytask_difficult_abnormal));
        }
        holder.tvTaskSceneType.setText(getContext().getResources().getString(R.string.mytask_scene_type, vo.getTaskType()));

        // An overdue time of 0 means none is set and skips the check; once due, the entry itself
        // is changed, so the error text and flag stay on the object after this bind.
        if (vo.getTaskOverdueTime() != 0 && DateUtils.isDue(vo.getTaskOverdueTime())) {
            vo.setErrorInfo(getContext().getString(R.string.task_overdue));
            vo.setOverdue(true);
        }

        // For APP_ID 2 the row shows the save time and always offers submit; this branch neither
        // clears the overdue flag nor uses it for the buttons.
        if (AppConstant.APP_ID == 2) {
            holder.endTextViewTitle.setText(R.string.task_waiting_save);
            holder.endTimeTextView.setText(DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", vo.getTaskSaveTime()));
            holder.submitButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            // The overdue time is used when set, otherwise the task end time, each with its own
            // label.
            if (vo.getTaskOverdueTime() != 0) {
                holder.endTextViewTitle.setText(R.string.task_waiting_endtime);
                holder.endTimeTextView.setText(DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", vo.getTaskOverdueTime()));
            } else {
                holder.endTextViewTitle.setText(R.string.task_waiting_dealine);
                holder.endTimeTextView.setText(DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", vo.getTaskEndTime()));
            }
            // Any non-empty error text counts as overdue even when no time has passed; the submit
            // button then loses its background and shows that error in orange, and delete appears.
            if (vo.isOverdue() || !StringUtils.isEmpty(vo.getErrorInfo())) {
                vo.setOverdue(true);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.submitButton.setBackground(null);
                holder.submitButton.setText(vo.getErrorInfo());
                holder.submitButton.setTextColor(ContextCompat.getColor(getContext(), R.color.my_benifit_orange_color));
            } else {
                // Clearing the flag and restoring the button background, text and color undoes
                // both an earlier overdue state and styling that a recycled row may carry.
                vo.setOverdue(false);
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.submitButton.setBackgroundResource(R.drawable.btn_blue_white3_selector);
                holder.submitButton.setText(R.string.submit_task);
                holder.submitButton.setTextColor(ContextCompat.getColor(getContext(), R.color.task_save_blue));
            }
        }

        // Listeners are replaced on every bind so the captured position matches the row now shown
        // in a recycled view.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListener != null) {
                    adapterListener.delete(position);
                }
            }
        });
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListener != null) {
                    adapterListener.submitTask(position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView titleTextView;
        TextView secondTitleTextView;
        TextView moneyTextView;
        TextView tvTaskIncome;
        TextView difficultTextView;
        TextView tvTaskSceneType;
        TextView endTimeTextView;
        TextView endTextViewTitle;
        Button submitButton;
        Button deleteButton;
        CheckBox choiceCheckBox;
    }

    public interface AdapterListener {
        void delete(int position);

        void submitTask(int position);
    }

    public AdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public HashMap<Integer, Boolean> getChoiceMap() {
        return choiceMap;
    }

    /**
     * Removes the entries last collected by getChoiceList, that is the non-overdue ones; if
     * getChoiceList was never called, choiceList is empty and nothing is removed.
     */
    public void removeMoreItem() {
        getList().removeAll(choiceList);
        choiceMap.clear();
        notifyDataSetChanged();
    }

    /**
     * 删除 提交成功的任务
     *
     * @param deleteList
     */
    public void removeSuccessTask(List<DynamicTaskVO> deleteList) {
        // Entries are matched with DynamicTaskVO's equals, so only entries equal to ones in
        // deleteList are removed.
        getList().removeAll(deleteList);
        notifyDataSetChanged();
    }

    public ArrayList<DynamicTaskVO> getChoiceList() {
        // The list is rebuilt on every call and filtered by the overdue flag that getView writes,
        // so an entry never bound keeps whatever flag it already carried.
        choiceList.clear();
        for (DynamicTaskVO vo : getList()) {
            if (!vo.isOverdue()) {
                choiceList.add(vo);
            }
        }
        return choiceList;
    }
}
