/*
 * Vertical LinearLayout that inflates a fresh row for every CommentBean instead of recycling
 * views. setComments clears and rebuilds all rows. In each row the body view and the praise view
 * call the listener with the row's position, a type (1 or 2) and the comment.
 */
package cn.com.syrevan.photovoltaic.view.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.base.CommentBean;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.ViewUtils;
import cn.com.syrevan.photovoltaic.request.image.ImageLoader;

import java.util.List;

/**
 * 评论列表：每条评论一行（头像、昵称、时间、内容、赞数）。点内容 type 1，点赞 type 2。
 */
public class CommentListView extends LinearLayout {

    /**
     * Read at click time, so a listener set after setComments still gets the clicks.
     */
    private OnCommentClickListener listener;

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the rows from the list; null shows none.
     */
    public void setComments(List<CommentBean> comments) {
        // Old rows are always removed first, so both null and an empty list leave the view empty.
        removeAllViews();
        if (comments == null) {
            return;
        }
        for (int i = 0; i < comments.size(); i++) {
            addView(createRow(i, comments.get(i)));
        }
    }

    private View createRow(final int position, final CommentBean comment) {
        // Inflating against this view but with attachToRoot false gives the row LinearLayout
        // params; setComments adds it.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_list, this, false);
        ImageLoader.displayAvatar(getContext(), (ImageView) row.findViewById(R.id.comment_avatar), comment.getHeadImg());
        ((TextView) row.findViewById(R.id.comment_nickname)).setText(comment.getNickname());
        ((TextView) row.findViewById(R.id.comment_time)).setText(
                ToastUtils.formatTime(ToastUtils.formatDate(comment.getDateCreated())));
        TextView body = (TextView) row.findViewById(R.id.comment_body);
        body.setText(comment.getBody());
        TextView praise = (TextView) row.findViewById(R.id.comment_praise);
        // The count is turned into a String first; an int passed to setText would be read as a
        // resource id.
        praise.setText(String.valueOf(comment.getPointPraise()));
        // The icon follows getIspointpraise when the row is built. Tapping praise only calls the
        // listener, so the row changes only when setComments rebuilds it.
        ViewUtils.setPraiseIcon(praise, comment.getIspointpraise(), 36);
        // position and comment are captured when the row is built, so each click reports that
        // row's index and bean.
        body.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentItemClick(v, position, 1, comment);
                }
            }
        });
        praise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentItemClick(v, position, 2, comment);
                }
            }
        });
        return row;
    }

    public interface OnCommentClickListener {
        /**
         * type 1: open the comment's details; type 2: praise it.
         */
        void onCommentItemClick(View v, int position, int type, CommentBean comment);
    }
}
