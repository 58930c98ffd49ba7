/*
 * Keeps an editable list of unit names for a building; each row shows a name with delete and
 * modify buttons. Delete slides the row out to the right over 300 ms, removes the entry when the
 * animation ends, and refuses to drop the last remaining entry. Modify taps are debounced and
 * passed to a listener set by the caller. add creates new entries from the current count in
 * number, letter or unnamed form. Every name that gets bound to a row is collected in a set,
 * exposed through getNameSet, and taken out again on delete.
 */
package com.welvevio.sszlib.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.utils.NoRepeateClickUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 楼栋单元控制类
 */
public class BuildingListAdapter extends BaseListAdapter<String> {

    /**
     * Rows keyed by the position at which they were first inflated; removeItem drops one key and
     * clearViews empties the map.
     */
    private Map<Integer, View> views = new HashMap<Integer, View>();
    private OpretationLiteners opretationLiteners;
    /**
     * Filled in getView, so it holds names that have been shown in a row, not every list entry; an
     * entry from add appears here only after its row is bound. Duplicate names collapse into one.
     */
    private Set<String> nameSet = new HashSet<String>();

    public BuildingListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    static class ViewHolder {
        TextView nameEditText;
        Button deleteButton;
        Button modifyButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final String vo = getList().get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = getInflater().inflate(
                    R.layout.market_building_listview_item, null);
            holder = new ViewHolder();
            holder.nameEditText = (TextView) convertView
                    .findViewById(R.id.buildingNameEditText);

            holder.deleteButton = (Button) convertView
                    .findViewById(R.id.deleteButton);
            holder.modifyButton = (Button) convertView
                    .findViewById(R.id.modifyButton);
            convertView.setTag(holder);
            views.put(position, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are replaced on every bind, so a recycled row acts on its current position
        // rather than the one it was inflated for.
        holder.deleteButton.setOnClickListener(new DeleteOnclickListener(
                convertView, position));

        holder.modifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored, so the listener gets one modify call per burst
                // of taps.
                if (!NoRepeateClickUtils.isFastDoubleClick())
                    showModifyDialog(position);

            }
        });

        holder.nameEditText.setText(vo);
        nameSet.add(vo);
        return convertView;
    }

    /**
     * 动画消失控制类
     */
    class DeleteOnclickListener implements View.OnClickListener {

        private View convertView;
        private int position;

        public DeleteOnclickListener(View convertView, int position) {
            this.convertView = convertView;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // X moves from 0 to 1.0 of the row's own width and Y does not change, so the row
            // slides fully off to the right.
            Animation ta = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            ta.setDuration(300);
            ta.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal waits for the animation to end, so the row finishes sliding before
                    // the data changes.
                    removeItem(position);
                }
            });
            convertView.startAnimation(ta);
        }
    }

    private void removeItem(int position) {
        LogUtils.d("position=" + position);
        // The position was captured at bind time and is used 300 ms later; the range check skips
        // removal if the list has shrunk since then.
        if (position < getList().size() && position >= 0) {
            // The last remaining entry is never removed; a toast is shown instead.
            if (getList().size() == 1) {
                ToastUtils.showToast(
                        getContext(),
                        getContext().getResources().getString(
                                R.string.market_unit_list_nonull),
                        Toast.LENGTH_SHORT);
            } else {

                // The name is read from the list before the entry is removed, so the set loses the
                // right string.
                nameSet.remove(getList().get(position));
                views.remove(position);
                getList().remove(position);
                notifyDataSetChanged();
            }
        }

    }

    private void showModifyDialog(int position) {
        // If no listener is registered, the tap is silently ignored.
        if (this.opretationLiteners != null) {
            opretationLiteners.modify(position);
        }
    }

    /**
     * 添加数据
     * 
     * @param type <li>0:数字形式</li> <li>1:字母形式</li> <li>2:未命名单元</li>
     */
    public void add(int type) {
        // An unknown type falls through with this empty string, which is still added to the list.
        String data = "";
        int count = getCount();
        switch (type) {
        case 0:
            // Numbering continues from the current count: with 3 entries, the new one is "4"
            // followed by the unit suffix.
            data = (count + 1)
                    + getContext().getResources().getString(
                            R.string.makert_building_unit);
            break;
        case 1:
            // 65 is the character code of 'A', so count 0 gives "A" and count 2 gives "C", each
            // followed by the unit suffix.
            data = (char) (count + 65)
                    + getContext().getResources().getString(
                            R.string.makert_building_unit);
            break;
        case 2:
            data = getContext().getResources().getString(
                    R.string.makert_building_unnamed_unit);
            break;
        default:
            break;
        }
        getList().add(data);
        notifyDataSetChanged();
    }

    /**
     * Clears only the cached rows; the list data and nameSet are left as they are.
     */
    public void clearViews() {
        views.clear();
    }

    /**
     * Returns the live set, so later binds and deletes change what the caller holds.
     */
    public Set<String> getNameSet() {
        return nameSet;
    }

    public void setOpretationLiteners(
            OpretationLiteners opretationLiteners) {
        this.opretationLiteners = opretationLiteners;
    }

    /**
     * Implemented by the caller to handle editing of the entry at the given position.
     */
    public interface OpretationLiteners {
        void modify(int position);
    }

}
