/*
 * Binds UserTaskMessage items to rows with the usual convertView recycling and a holder kept in
 * each view's tag. Each bind sets the content, a date and time, the new marker, an icon chosen
 * from the message's IconType, and the divider. updateMessageState clears the new flag on every
 * item and refreshes the list. getNewServiceMessageNumber counts flagged items in whatever list it
 * is given, which need not be the adapter's own.
 */
package com.welvevio.sszlib.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.sszlib.R;
import com.welvevio.vega.model.message.IconType;
import com.welvevio.vega.model.message.UserTaskMessage;

import java.text.SimpleDateFormat;
import java.util.List;

public class ServiceMsgAdapter extends BaseListAdapter<UserTaskMessage> {

    /**
     * Formats to the minute as year-month-day followed by 24-hour hour:minute.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public ServiceMsgAdapter(final Context context, final List<UserTaskMessage> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ServiceMsgHolder holder = null;

        // Recycled rows reuse their holder, and every view is set again below so nothing carries
        // over from the item the row showed before.
        if (convertView == null) {

            convertView = View.inflate(getContext(), R.layout.message_servicemsg_listview_item, null);
            holder = new ServiceMsgHolder();

            holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
            holder.newImageView = (ImageView) convertView.findViewById(R.id.newImageView);
            holder.stateImageView = (ImageView) convertView.findViewById(R.id.stateImageView);
            holder.vSplit = convertView.findViewById(R.id.vSplit);

            convertView.setTag(holder);
        } else {
            holder = (ServiceMsgHolder) convertView.getTag();
        }

        UserTaskMessage message = getList().get(position);
        holder.contentTextView.setText(message.getContent());
        holder.dateTextView.setText(format.format(message.getDate()));

        if (message.isShowNew()) {
            holder.newImageView.setVisibility(View.VISIBLE);
        } else {
            holder.newImageView.setVisibility(View.GONE);
        }

        IconType iconType = message.getIcon();
        // Any other IconType, including null, reaches the last branch, which sets resource 0 to
        // remove the background so a recycled row drops its old icon.
        if (iconType == IconType.ICON_CRY) {
            holder.stateImageView.setBackgroundResource(R.drawable.emoticon_sad);
        } else if (iconType == IconType.ICON_SMILE) {
            holder.stateImageView.setBackgroundResource(R.drawable.emoticon_smile);
        } else if (iconType == IconType.ICON_RIGHT) {
            holder.stateImageView.setBackgroundResource(R.drawable.emoticon_ok);
        } else {
            holder.stateImageView.setBackgroundResource(0);
        }

       
        // Here the last divider is GONE, so it takes no space at all.
        if (position == getList().size() - 1) {
            holder.vSplit.setVisibility(View.GONE);
        } else {
            holder.vSplit.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void updateMessageState() {

        for (UserTaskMessage message : getList()) {
            message.setShowNew(false);
        }
       // Binds the visible rows again so their new markers disappear.
       notifyDataSetChanged();
        
    }

    /**
     * Reads only the list argument; for example, three items flagged true, false, true give 2.
     */
    public int getNewServiceMessageNumber(List<UserTaskMessage> list) {

        int times = 0;
        for (UserTaskMessage messageInfo : list) {
            if (messageInfo.isShowNew()) {
                times++;
            }
        }
        return times;
    }

    /**
     * Filled once when a row is inflated, then fetched from the tag when that row is recycled.
     */
    class ServiceMsgHolder {
        TextView contentTextView;
        TextView dateTextView;
        ImageView newImageView;
        ImageView stateImageView;
        View vSplit;
    }

}
