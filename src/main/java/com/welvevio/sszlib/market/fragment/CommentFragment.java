/*
 * Shows a village's paged comment list under a header with the average score and comment count.
 * onCreateView reads villageId, isLord and villageName from the arguments, builds the views and
 * requests page 1. Pull-to-refresh resets to page 1 and load-more advances the page, with
 * refresh_state telling updateData whether to replace or append adapter data. Tapping
 * commentLayout while logged in runs a server frequency check; a numeric answer opens
 * IWantCommentActivity, and an OK result refreshes the list and sets the flag read by isComment().
 * Failed load-more requests step the page counter back.
 */
package com.welvevio.sszlib.market.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.market.activity.IWantCommentActivity;
import com.welvevio.sszlib.market.adapter.CommentListAdapter;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.village.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商圈模块 评价界面
 */

public class CommentFragment extends BaseRequestFragment implements OnRefreshListener {
    private View rootView;
    private RefreshListView commentListView;
    private CommentListAdapter adapter;
    private int villageId;
    private boolean isLord;
    /**
     * 1-based page sent in the request path; onRefresh resets it and onLoadMoreData increments it
     * before requesting.
     */
    private int pageNumber = 1;
    private Comment comment;
    private RatingBar ratingBar;
    private TextView scoreTextView;
    private LinearLayout commentLayout;
    private TextView commentNumTextView;
    private View headView;
    private List<Comment.Info> commentInfos = new ArrayList<>();
    private View noContentLayout;
    private ImageView noContentImageView;
    private View belowLayout;//列表下面的布局
    //刷新标志位，1刷新，2加载更多
    private int refresh_state = 1;
    private boolean isFirst = true;
    /**
     * Passed to sendRequest to choose whether a loading dialog shows; it becomes false once the
     * header has been filled.
     */
    private boolean isShowDialog = true;
    //商圈页面的村落名称
    private String villageName;
    //判断是否评价过
    private boolean hasComment = false;
    /**
     * Sent with startActivityForResult and matched in onActivityResult to detect the comment
     * screen's return.
     */
    private static int REQUESTCODE_COMMENT = 0;

    private static final int COMMENT_LIST = 0;
    private static final int COMMENT_TOO_FREQUENCY = 1;
    /**
     * Filled from the frequency check's numeric result and forwarded to IWantCommentActivity as an
     * extra.
     */
    private Integer commentId = -1;

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        // The refresh indicator is stopped for every response, even when the result is empty or
        // cannot be parsed.
        commentListView.onRefreshFinish();
        try {
            String result = jsonObject.getString("result");
            if (!StringUtils.isEmpty(result)) {
                switch (requestCode) {
                    case COMMENT_LIST:
                        comment = GsonTools.getObject(result, Comment.class);
                        updateData();
                        break;
                    case COMMENT_TOO_FREQUENCY:
                        // A JSON null result reads back through getString as the text "null",
                        // which is treated as posting too often.
                        if(jsonObject.getString("result").equals("null")){
                            ToastUtils.showToast(getActivity(), getString(R.string.modify_phone_operate_more), Toast.LENGTH_SHORT);
                        }else{
                            // Any other result must parse as an int; if it cannot, the
                            // JSONException is caught below and nothing opens.
                            commentId = jsonObject.getInt("result");
                            Intent mIntent = new Intent(getActivity(), IWantCommentActivity.class);
                            mIntent.putExtra("villageId", villageId);
                            mIntent.putExtra("isLord", isLord);
                            mIntent.putExtra("villageName", villageName);
                            mIntent.putExtra("commentId", commentId);
                            startActivityForResult(mIntent, REQUESTCODE_COMMENT);
                        }
                        break;

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void handlerOnError(int errorCode, int requestCode) {
        super.handlerOnError(errorCode, requestCode);
        rollbackLoadMore(requestCode);
        dataFailOperation();
        // The too-frequent toast is shown only for errors from the frequency check.
        if (requestCode == COMMENT_TOO_FREQUENCY) {
            ToastUtils.showToast(getActivity(), getString(R.string.modify_phone_operate_more), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 更新数据
     */
    private void updateData() {
        if (comment != null) {
            commentInfos = comment.getDetails();
            // Ten items fill a page: fewer than 10 turns load-more off, e.g. 7 items means the
            // last page; exactly 10 keeps it on. Page 1 turns it back on after an earlier last
            // page.
            if (commentInfos != null && commentInfos.size() > 0) {
                if (pageNumber == 1) {
                    commentListView.setLoadingMoreEnable(true);
                }
                if (commentInfos.size() < 10) {
                    commentListView.setLoadingMoreEnable(false);
                }
                commentListView.setVisibility(View.VISIBLE);
                noContentLayout.setVisibility(View.GONE);
            } else {
                // isFirst limits the no-content placeholder to an empty first load; an empty
                // load-more page only disables further loading.
                if (isFirst) {
                    noContentLayout.setVisibility(View.VISIBLE);
                }
                commentListView.setLoadingMoreEnable(false);
            }
            belowLayout.setVisibility(View.VISIBLE);
            isFirst = false;
            // State 1 replaces the adapter's data with this page; state 2 appends it to the rows
            // already shown.
            if (refresh_state == 1) {
                updatePage();
                //刷新
                adapter.updateListRemoveOldData(commentInfos);
            } else if (refresh_state == 2) {
                updatePage();
                //加载更多
                adapter.updateList(commentInfos);
            }
        }
    }

    /**
     * 刷新头部
     */
    private void updatePage() {
        if (comment != null) {
            // After the header is first filled, later list requests run without the loading
            // dialog.
            isShowDialog = false;
            ratingBar.setRating((float) comment.getScore());
            scoreTextView.setText("" + comment.getScore());
            String defaultString = String.format(mContext.getResources().getString(R.string.market_comment_num), comment.getComments());
            // The count text is highlighted from index 5 to its end.
            commentNumTextView.setText(TextViewStyleUtils.updateTextColor(defaultString, ContextCompat.getColor(mContext, R.color.textcolor_village_red), 5, defaultString.length()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.market_comment_fragment, null);
            setupDatas();
            setupViews();
            setupListener();
            requestCommentList();
        } else {
            // Only rootView is removed from the old parent, leaving any siblings in place, so the
            // cached view can be returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        showNavigationBar(false);
        return rootView;
    }

    private void setupDatas() {
        Bundle bundle = getArguments();
        // Arguments must be set before this fragment is created; a missing int key yields 0 and a
        // missing boolean yields false.
        villageId = bundle.getInt("villageId");
        isLord = bundle.getBoolean("isLord");
        villageName = bundle.getString("villageName");
    }

    private void setupViews() {
        showNavigationBar(false);
        commentListView = (RefreshListView) rootView.findViewById(R.id.commentListView);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.commentLayout);
        commentListView.setPullToRefreshEnable(true);
        commentListView.setLoadingMoreEnable(true);
        if (adapter == null) {
            adapter = new CommentListAdapter(getActivity(), commentInfos);
        }
        commentListView.setAdapter(adapter);
        headView = View.inflate(mContext, R.layout.market_comment_fragment_headview, null);
        commentListView.addCustomHeaderView(headView);
        ratingBar = (RatingBar) headView.findViewById(R.id.ratingbar);
        scoreTextView = (TextView) headView.findViewById(R.id.scoreTextView);
        commentNumTextView = (TextView) headView.findViewById(R.id.commentNumTextView);
        noContentLayout = rootView.findViewById(R.id.noContentLayout);
        noContentImageView = (ImageView) rootView.findViewById(R.id.noContentImageView);
        noContentImageView.setImageResource(R.drawable.icon_none_data);
        belowLayout = rootView.findViewById(R.id.belowLayout);

    }

    private void setupListener() {
        commentListView.setOnRefreshListener(this);
        commentLayout.setOnClickListener(this);
    }

    private void requestCommentList() {
        // Path carries village id then page, e.g. village 12, page 3 gives
        // "/village/comment/12/3".
        String url = CommonUtils.getRequestAddressUrl(String.format("/village/comment/%1$s/%2$s", villageId, pageNumber));
        sendRequest(Request.Method.GET, url, null, isShowDialog, COMMENT_LIST);
    }

    @Override
    public void onRefresh() {
        //刷新
        pageNumber = 1;
        refresh_state = 1;
        requestCommentList();
    }

    @Override
    public void onLoadMoreData() {
        pageNumber++;
        refresh_state = 2;
        requestCommentList();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.commentLayout) {
            // Logged-out users are only sent to LoginActivity; the frequency check is not retried
            // after login.
            if (AppUserManager.isLogin()) {
                String url = CommonUtils.getRequestAddressUrl("/village/comment-too-frequency");
                sendRequest(Request.Method.GET, url, null, true, COMMENT_TOO_FREQUENCY);
            } else {
                Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(mIntent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a comment is posted, the list is refreshed from the first page.
        if (requestCode == REQUESTCODE_COMMENT && resultCode == Activity.RESULT_OK) {
            onRefresh();
            hasComment = true;
        }
    }

    @Override
    protected void handlerOnTimeout(int requestCode) {
        super.handlerOnTimeout(requestCode);
        rollbackLoadMore(requestCode);
        dataFailOperation();
    }

    @Override
    protected void networkFail(int requestCode) {
        super.networkFail(requestCode);
        rollbackLoadMore(requestCode);
        dataFailOperation();
        // On network failure the list is hidden and the placeholder shown, even if earlier pages
        // had loaded.
        noContentLayout.setVisibility(View.VISIBLE);
        commentListView.setVisibility(View.GONE);
    }

    /**
     * 执行数据请求失败操作
     */
    private void dataFailOperation() {
        commentListView.onRefreshFinish();

    }

    private void rollbackLoadMore(int requestCode) {
        // Only a failed list request in load-more mode steps back, e.g. a failed page 3 returns
        // pageNumber to 2 so the next load-more asks for page 3 again; page 1 is never lowered.
        if (requestCode == COMMENT_LIST && refresh_state == 2 && pageNumber > 1) {
            pageNumber--;
        }
    }

    /**
     * Lets the host check whether a comment was posted during this fragment's lifetime.
     */
    public boolean isComment() {
        return hasComment;
    }

}
