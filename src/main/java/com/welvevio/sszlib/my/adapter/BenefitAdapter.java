/*
 * Shows task bonus records as rows with the location, the bonus prefixed by "+" and followed by
 * the currency string, the task name and the time. getView inflates or reuses a row and stores its
 * holder in a shared field, then update fills that holder. When a record names a building, the
 * building is appended to the task name in parentheses, drawn in a color resource.
 */
package com.welvevio.sszlib.my.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.vega.model.task.Income;

import java.text.SimpleDateFormat;
import java.util.List;

public class BenefitAdapter extends BaseListAdapter<Income.TaskBonus> {

    private BenefitHolder holder;
    /**
     * One formatter with the pattern "yyyy-MM-dd HH:mm" is reused for every row.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public BenefitAdapter(Context context, List<Income.TaskBonus> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder field is reassigned on every call, and update reads it, so update must run
        // only after the field points at this row's holder.
        holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.income_history_fragment_listview_item, null);
            holder = new BenefitHolder();
            holder.villageNameTextView = (TextView) convertView.findViewById(R.id.villageNameTextView);
            holder.benefitTextView = (TextView) convertView.findViewById(R.id.benefitTextView);
            holder.taskNameTextView = (TextView) convertView.findViewById(R.id.taskNameTextView);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
            convertView.setTag(holder);
        } else {
            holder = (BenefitHolder) convertView.getTag();
        }
        update(position);
        return convertView;
    }

    private void update(int position) {
        Income.TaskBonus taskBonus = getList().get(position);
        holder.villageNameTextView.setText(taskBonus.getLocation());
        // The bonus value is concatenated as is. For example, a bonus of 5 gives "+5" followed by
        // the localized currency text.
        String benefitString = "+" + taskBonus.getBonus() + getContext().getString(R.string.yuan);
        holder.benefitTextView.setText(benefitString);

        String buildingName = taskBonus.getBuilding();
        if (StringUtils.isEmpty(buildingName)) {
            holder.taskNameTextView.setText(taskBonus.getTask());
        } else {
            // The span covers the whole building name, from index 0 to its length. For example,
            // task "Survey" with building "B1" yields "Survey(B1)", with only "B1" colored.
            SpannableString spannableString =
                    TextViewStyleUtils.updateTextColor(buildingName,
                            ContextCompat.getColor(getContext(), R.color.my_benifit_orange_color), 0, buildingName.length());
            CharSequence taskName = TextUtils.concat(taskBonus.getTask() + "(", spannableString, ")");
            holder.taskNameTextView.setText(taskName);
        }
        holder.timeTextView.setText(format.format(taskBonus.getDate()));
    }

    static class BenefitHolder {
        TextView villageNameTextView;
        TextView benefitTextView;
        TextView taskNameTextView;
        TextView timeTextView;
    }
}
