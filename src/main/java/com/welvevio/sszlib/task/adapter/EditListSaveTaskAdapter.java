/*
 * Binds DynamicTaskVO rows and supports an edit mode for multi-select. isEdit sets every item's
 * overdue flag, and getView reads that flag as the edit state: it shows a checkbox and hides
 * delete, and it hides submit unless the task's end time has passed. The selection is kept in
 * choiceMap, keyed by position and toggled by isChoice on row or checkbox clicks. getChoiceList
 * rebuilds choiceList from the map, and removeMoreItem removes those items. Delete, submit and
 * selection-count events go out through AdapterListener.
 */
package com.welvevio.sszlib.task.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待做任务列表适配器
 */

public class EditListSaveTaskAdapter extends BaseListAdapter<DynamicTaskVO> {

    /**
     * Keyed by list position rather than by item; false means the row was selected and then
     * deselected. A missing key counts as unselected.
     */
    private HashMap<Integer, Boolean> choiceMap = new HashMap<>();
    private AdapterListener adapterListener;
    /**
     * Reused list that getChoiceList refills. removeMoreItem removes whatever it held at the last
     * getChoiceList call, so that call has to come after the last selection change.
     */
    private ArrayList<DynamicTaskVO> choiceList = new ArrayList<>();

    public EditListSaveTaskAdapter(Context context, List<DynamicTaskVO> list) {
        super(context, list);
    }

    /**
     * A single field, reassigned on every getView call.
     */
    ViewHolder viewHolder = null;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DynamicTaskVO list = getList().get(position);
        boolean isDue;
        if (null == convertView) {
            convertView = getInflater().inflate(R.layout.save_task_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            viewHolder.secondTitleTextView = (TextView) convertView.findViewById(R.id.secondTitleTextView);
            viewHolder.moneyTextView = (TextView) convertView.findViewById(R.id.moneyTextView);
            viewHolder.difficultTextView = (TextView) convertView.findViewById(R.id.difficultTextView);
            viewHolder.endTimeTextView = (TextView) convertView.findViewById(R.id.endTimeTextView);
            viewHolder.submitButton = (Button) convertView.findViewById(R.id.submitButton);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.deleteButton);
            viewHolder.choiceCheckBox = (CheckBox) convertView.findViewById(R.id.choiceCheckBox);
            // Saves the button's original background, text, colours and delete visibility when the
            // row is inflated, so a recycled row that was drawn as expired can be restored.
            viewHolder.submitBackground = viewHolder.submitButton.getBackground();
            viewHolder.submitText = viewHolder.submitButton.getText();
            viewHolder.submitTextColors = viewHolder.submitButton.getTextColors();
            viewHolder.deleteVisibility = viewHolder.deleteButton.getVisibility();
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleTextView.setText(list.getTaskType());
        viewHolder.titleTextView.setVisibility(View.GONE);
        String secondTitle = getContext().getString(R.string.task_second_title,list.getTaskStoreName());
        // Colours the text from index 1 to length - 1, leaving out the first and last character; a
        // 10-character title is coloured from 1 to 9.
        viewHolder.secondTitleTextView.setText(TextViewStyleUtils.updateTextColor(secondTitle, ContextCompat.getColor(getContext(),R.color.my_benifit_orange_color),1,secondTitle.length()-1));
        viewHolder.moneyTextView.setText(getContext().getResources().getString(R.string.mytask_bonus, list.getTaskReward()));
        int difficult = list.getTaskDifficultLevel();
        if(difficult ==0){
            viewHolder.difficultTextView.setText(getContext().getResources().getString(R.string.mytask_difficult_simple));
        } else if(difficult ==1) {
            viewHolder.difficultTextView.setText(getContext().getResources().getString(R.string.mytask_difficult_normal));
        }else{
            viewHolder.difficultTextView.setText(getContext().getResources().getString(R.string.mytask_difficult_abnormal));
        }

        // The end time is written only when formatting produces text, so an empty result leaves
        // the view's existing text unchanged.
        if (!StringUtils.isEmpty(DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", list.getTaskEndTime()))) {

            viewHolder.endTimeTextView.setText(DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", list.getTaskEndTime()));
        }

        // The end time is formatted to the minute and then parsed back. The task counts as expired
        // once the current time is after it.
        isDue = isDue(DateUtils.getTimeFormat("yyyy-MM-dd HH:mm", list.getTaskEndTime()));

        // For an expired task, delete is shown and submit becomes a plain orange "overdue" label
        // with no background.
        if (isDue) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.submitButton.setBackground(null);
            viewHolder.submitButton.setText(R.string.task_overdue);
            viewHolder.submitButton.setTextColor(ContextCompat.getColor(getContext(),R.color.my_benifit_orange_color));
        } else {
            viewHolder.deleteButton.setVisibility(viewHolder.deleteVisibility);
            viewHolder.submitButton.setBackground(viewHolder.submitBackground);
            viewHolder.submitButton.setText(viewHolder.submitText);
            viewHolder.submitButton.setTextColor(viewHolder.submitTextColors);
        }

        // In edit mode, the checkbox reflects choiceMap and is unchecked by default. Delete is
        // always hidden, and submit stays visible only to show the overdue label.
        if (list.isOverdue()) {

            viewHolder.choiceCheckBox.setVisibility(View.VISIBLE);
            if (choiceMap.containsKey(position)) {
                viewHolder.choiceCheckBox.setChecked(choiceMap.get(position));
            }else{
                viewHolder.choiceCheckBox.setChecked(false);
            }

            if (!isDue ) {
                viewHolder.submitButton.setVisibility(View.INVISIBLE);
            }
            viewHolder.deleteButton.setVisibility(View.INVISIBLE);

        } else {

            // Outside edit mode the checkbox is gone and submit is shown; delete keeps the
            // visibility chosen by the expiry branch above.
            viewHolder.choiceCheckBox.setVisibility(View.GONE);
            viewHolder.submitButton.setVisibility(View.VISIBLE);
        }

        // The listeners capture the final position and are set again on each bind so a recycled
        // row reports the right index.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListener != null) {
                    adapterListener.delete(position);
                }
            }
        });
        viewHolder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListener != null) {
                    adapterListener.submitTask(position);
                }
            }
        });

        // A row click toggles the selection and redraws so the checkbox catches up. A checkbox
        // click only toggles the map, because the checkbox has already changed its own state.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChoice(position);
                notifyDataSetChanged();
            }
        });

        viewHolder.choiceCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChoice(position);
            }
        });

        // When APP_ID is 2, the money text is hidden and the end-time view shows the raw save time
        // through String.valueOf.
        if (AppConstant.APP_ID == 2) {
            viewHolder.moneyTextView.setVisibility(View.GONE);
            viewHolder.endTimeTextView.setText(String.valueOf(list.getTaskSaveTime()));
        }

        return convertView;
    }

    /**
     * Returns false for an empty or unparsable date string.
     */
    private boolean isDue(String dateStr){

        boolean isDue = false;

        if(!StringUtils.isEmpty(dateStr)) {
            Date endDate = DateUtils.getStringDateFormat(dateStr);
            if (endDate != null && (new Date().after(endDate))) {
                isDue= true;
            }
        }

        return isDue;
    }

    /**
     * A missing or false entry becomes true and a true entry becomes false; the listener then
     * receives the new selected count.
     */
    private void isChoice(int position) {

        if (!choiceMap.containsKey(position) || !choiceMap.get(position)) {
            choiceMap.put(position, true);
        } else {
            choiceMap.put(position, false);
        }

        if (adapterListener != null) {
            adapterListener.choiceSize(getChoiceList().size());
        }
    }

    public interface AdapterListener {
        void delete(int position);

        void submitTask(int position);

        void choiceSize(int size);
    }

    /**
     * Switches edit mode for every item by setting its overdue flag; choiceMap is left as it was.
     */
    public void isEdit(boolean isChoice) {
        int len = this.getList().size();
        for (int i = 0; i < len; i++) {
            getList().get(i).setOverdue(isChoice);
        }
        this.notifyDataSetChanged();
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
     * Removes the items from the last getChoiceList call and then clears every selection.
     */
    public void removeMoreItem() {

        getList().removeAll(choiceList);
        choiceMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the given items by equality without touching choiceMap.
     */
    public void removeSuccessTask(List<DynamicTaskVO> removeList){

        getList().removeAll(removeList);
        notifyDataSetChanged();
    }

    public ArrayList<DynamicTaskVO> getChoiceList() {
        choiceList.clear();

        // Keeps only the true entries and maps each key to the item at that position; the order
        // follows HashMap iteration, which need not match row order.
        for (Map.Entry entry: choiceMap.entrySet()) {
            if(((Boolean)entry.getValue())){
                choiceList.add(getList().get(((Integer)entry.getKey())));
            }
        }

        return choiceList;
    }

    /**
     * Besides the row's views, this holds the original submit-button appearance and delete
     * visibility, which are restored when a row is no longer expired.
     */
    static class ViewHolder {
        TextView titleTextView;
        TextView secondTitleTextView;
        TextView moneyTextView;
        TextView difficultTextView;
        TextView endTimeTextView;
        Button submitButton;
        Button deleteButton;
        CheckBox choiceCheckBox;
        Drawable submitBackground;
        CharSequence submitText;
        ColorStateList submitTextColors;
        int deleteVisibility;
    }
}
