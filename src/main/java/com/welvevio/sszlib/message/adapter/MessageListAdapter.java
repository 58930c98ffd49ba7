/*
 * Turns a list of MessageInfo into row views and caches one inflated view per position in a map
 * instead of recycling convertView. getView creates or fetches the cached row and then calls
 * update, which binds title, date, content, the unread marker and the divider, and sets a click
 * handler. A click opens MessageDetailActivity with the item and marks the item read locally
 * through updateState, which binds that row again. Replacing the data through
 * updateListRemoveOldData clears the cache.
 */
package com.welvevio.sszlib.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.message.activity.MessageDetailActivity;
import com.welvevio.vega.model.message.MessageInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class MessageListAdapter extends BaseListAdapter<MessageInfo> {
    /**
     * Keyed by list position, so a cached row is correct only while each position still holds the
     * same item; the map keeps one view for every position shown so far.
     */
    private HashMap<Integer, View> map = new HashMap<Integer, View>();
    private SimpleDateFormat dateFormat;

    public MessageListAdapter(final Context context, final List<MessageInfo> list) {
        super(context, list);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public void updateListRemoveOldData(final List<MessageInfo> listData) {
        super.updateListRemoveOldData(listData);
        // Cleared after the new data is in place, so each position inflates a fresh row for its
        // new item.
        map.clear();
    }

    public void update(final int position) {
        View itemView = map.get(position);
        // The item is read before the null check, so position must lie inside the list even when
        // no row is cached for it.
        final MessageInfo messageInfo = getList().get(position);
        if (itemView != null) {
            MessageListHolder holder = null;
            holder = (MessageListHolder) itemView.getTag();
            // An empty title or a null date leaves the text the row already shows, while the
            // content is overwritten on every bind.
            if (!StringUtils.isEmpty(messageInfo.getTitle())) {
                holder.titleTextView.setText(messageInfo.getTitle());
            }

            if (messageInfo.getDate() != null) {
                holder.updateTimeTextView.setText(dateFormat.format(messageInfo.getDate()));
            }

            holder.contentTextView.setText(messageInfo.getContent());

            if (messageInfo.isRead()) {
                holder.newImageView.setVisibility(View.GONE);
            } else {
                holder.newImageView.setVisibility(View.VISIBLE);
            }

            // The last row hides its divider with INVISIBLE, so the divider keeps its space; with
            // 5 items, position 4 hides it and positions 0 to 3 show it.
            if (position == getList().size() - 1) {
                holder.vSplit.setVisibility(View.INVISIBLE);
            } else {
                holder.vSplit.setVisibility(View.VISIBLE);
            }



            // A new listener is set on every bind, and it captures position, so it acts on
            // whatever item sits at that index when tapped.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View arg0) {
                    Intent intent = new Intent(getContext(), MessageDetailActivity.class);
                    intent.putExtra("messageInfo", (Serializable) getList().get(position));
                    getContext().startActivity(intent);

                    // Marks the item read and binds the row again, so the unread marker goes away
                    // as the detail screen opens.
                    updateState(position);

                }
            });
        }
    }

    public void updateState(final int position) {

        // Changes only the local item; no request is sent from here.
        getList().get(position).setRead(true);
        update(position);

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // convertView is not used; the row cached for this position is returned instead.
        View itemView = map.get(position);

        if (itemView == null) {
            MessageListHolder holder = new MessageListHolder();

            itemView = View.inflate(getContext(), R.layout.message_item_view, null);

            holder.titleTextView = (TextView) itemView.findViewById(R.id.message_title_textview);
            holder.updateTimeTextView = (TextView) itemView.findViewById(R.id.update_time_textview);
            holder.contentTextView = (TextView) itemView.findViewById(R.id.content_textview);
            holder.newImageView = (ImageView) itemView.findViewById(R.id.newImageView);
            holder.vSplit = itemView.findViewById(R.id.vSplit);

            itemView.setTag(holder);
            map.put(position, itemView);
        }

        update(position);

        return itemView;
    }

    /**
     * Stored as the row's tag, so update can reach the child views without looking them up again.
     */
    static class MessageListHolder {
        TextView titleTextView;
        TextView updateTimeTextView;
        TextView contentTextView;
        ImageView newImageView;
        View vSplit;
    }

}
