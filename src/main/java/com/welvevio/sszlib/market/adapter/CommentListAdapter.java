/*
 * Lists the comments on one point. Each row shows the user and date, a star rating, the comment
 * text and a grid of the comment's photos. getView reuses recycled rows through the holder and
 * fills all four parts from the Comment.Info at that position. On every bind, the photo grid gets
 * a new GallaryAdapter over that comment's photo list.
 */
package com.welvevio.sszlib.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.sszlib.R;
import com.welvevio.vega.model.village.Comment;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 某个标注点评论列表适配器
 */
public class CommentListAdapter extends BaseListAdapter<Comment.Info> {

    /**
     * Formats comment dates as year-month-day with no time of day.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public CommentListAdapter(Context context, List<Comment.Info> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentViewHolder holder;

        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = View.inflate(getContext(),
                    R.layout.market_comment_listview_item, null);
            holder.userAndDateTextView = (TextView) convertView
                    .findViewById(R.id.userAndDateTextView);
            holder.perRatingBar = (RatingBar) convertView
                    .findViewById(R.id.perRatingBar);

            holder.commentTextView = (TextView) convertView
                    .findViewById(R.id.commentTextView);
            holder.photoGridView = (GridView) convertView
                    .findViewById(R.id.photoGridView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        Comment.Info info = getList().get(position);
        String date = format.format(info.getCommentDate());
        holder.userAndDateTextView.setText(info.getUser() + "  " + date);

        // The score is cast to float, turned into text and parsed back, so a score of 4 becomes
        // "4.0" and then 4.0f.
        holder.perRatingBar.setRating(Float.parseFloat((float) info.getScore()
                + ""));
        holder.commentTextView.setText(info.getContent());
        // A new adapter on each bind means a recycled row's grid never keeps the photos of the
        // comment it showed before.
        holder.photoGridView.setAdapter(new GallaryAdapter(getContext(), info
                .getPhotoInfos()));

        return convertView;
    }

    static class CommentViewHolder {
        TextView userAndDateTextView;
        RatingBar perRatingBar;
        TextView commentTextView;
        GridView photoGridView;
    }

}
