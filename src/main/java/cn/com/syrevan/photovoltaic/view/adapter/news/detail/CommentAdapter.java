/*
 * Drives one RecyclerView for two screens: an article page and a single comment's page. Each
 * setData overload rebuilds rows, a list of type codes whose order sets what each position shows,
 * and stores the data those rows bind from; the add and update methods then change that data in
 * place and call notifyDataSetChanged. Binding gives the row's views Click listeners that pass an
 * R.string event id and two strings to the ItemClickListener, while the comment rows forward
 * comment taps to the CommentListView listener.
 */
package cn.com.syrevan.photovoltaic.view.adapter.news.detail;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.controller.activity.mine.PraisedActivity;
import cn.com.syrevan.photovoltaic.model.bean.base.CommentBean;
import cn.com.syrevan.photovoltaic.model.bean.base.NewsListItem;
import cn.com.syrevan.photovoltaic.model.bean.base.Pager;
import cn.com.syrevan.photovoltaic.model.bean.base.UserBean;
import cn.com.syrevan.photovoltaic.model.bean.item.DetailContentModel;
import cn.com.syrevan.photovoltaic.model.bean.item.NewsDetailItem;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.ViewUtils;
import cn.com.syrevan.photovoltaic.request.image.ImageLoader;
import cn.com.syrevan.photovoltaic.view.news.CommentListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新闻详情页（正文、赞/踩、广告、评论）和评论详情页（评论、赞过的人、回复）的列表
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.RowHolder> {

    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_PRAISE = 1;
    private static final int TYPE_AD = 2;
    private static final int TYPE_COMMENTS = 3;
    private static final int TYPE_HEAD_COMMENT = 4;
    private static final int TYPE_PRAISERS = 5;

    private Context context;
    private CommentListView.OnCommentClickListener commentClickListener;
    private ItemClickListener itemClickListener;
    /**
     * One entry per row, holding a TYPE_ code; getItemViewType and getItemCount read only this
     * list.
     */
    private List<Integer> rows = new ArrayList<>();

    /**
     * Set by the article overload; its being non-null is also how the comments row picks its title
     * and how setAd decides whether to act.
     */
    private NewsDetailItem detail;
    private NewsListItem ad;
    /**
     * Set by the comment overload; the head row and the praisers row bind from it.
     */
    private CommentBean comment;
    /**
     * Who praised: the article's praisers, or the comment's.
     */
    public List<?> praiseList;
    /**
     * The article's comments, or the comment's replies.
     */
    public List<CommentBean> commentList;

    public CommentAdapter(Context context, CommentListView.OnCommentClickListener commentClickListener) {
        this.context = context;
        this.commentClickListener = commentClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The article page.
     */
    public void setData(NewsDetailItem detail, NewsListItem ad, List<CommentBean> comments) {
        this.detail = detail;
        this.ad = ad;
        // Null lists become empty ones so later binds and appends need no null check.
        praiseList = detail.getPraiseList() == null ? new ArrayList<UserBean>() : detail.getPraiseList();
        // A non-null list is kept as passed, not copied, so addComments and addComment also grow
        // the caller's list.
        commentList = comments == null ? new ArrayList<CommentBean>() : comments;
        rows.clear();
        rows.add(TYPE_ARTICLE);
        rows.add(TYPE_PRAISE);
        // Article mode has three rows without an ad and four with one, the ad sitting between the
        // vote row and the comments.
        if (ad != null) {
            rows.add(TYPE_AD);
        }
        rows.add(TYPE_COMMENTS);
        notifyDataSetChanged();
    }

    /**
     * One comment's page.
     */
    public void setData(CommentBean comment, List<UserBean> praisers, List<CommentBean> replies) {
        this.comment = comment;
        praiseList = praisers == null ? new ArrayList<UserBean>() : praisers;
        commentList = replies == null ? new ArrayList<CommentBean>() : replies;
        rows.clear();
        // Comment mode always has three rows: the comment itself, who praised it, then its
        // replies.
        rows.add(TYPE_HEAD_COMMENT);
        rows.add(TYPE_PRAISERS);
        rows.add(TYPE_COMMENTS);
        notifyDataSetChanged();
    }

    public void setAd(NewsListItem ad) {
        // Rebuilds the article rows with the current data so the ad row is added or removed;
        // before an article is set this does nothing.
        if (detail != null) {
            setData(detail, ad, commentList);
        }
    }

    public void addComments(Pager<CommentBean> pager) {
        addComments(pager.getItems());
    }

    public void addComments(List<CommentBean> comments) {
        // Does nothing before a setData call or when no comments came back.
        if (commentList != null && comments != null) {
            commentList.addAll(comments);
            notifyDataSetChanged();
        }
    }

    public void addComment(CommentBean bean) {
        if (commentList != null) {
            commentList.add(bean);
            notifyDataSetChanged();
        }
    }

    /**
     * The user's vote on the article: 1 praise, 0 trample.
     */
    public void updatePraiseState(int isPraise) {
        if (isPraise == 1) {
            // Sets the user's flag and bumps the shown count locally; the row redraws from detail
            // on the next bind.
            detail.setIspointpraise(1);
            detail.setPointPraise(detail.getPointPraise() + 1);
        } else {
            detail.setIstrample(1);
            detail.setTrample(detail.getTrample() + 1);
        }
        notifyDataSetChanged();
    }

    /**
     * A comment the user praised.
     */
    public void markPraised(long id) {
        // The head comment and the replies are checked together, so a praised id is found in
        // either mode.
        List<CommentBean> all = new ArrayList<>();
        if (comment != null) {
            all.add(comment);
        }
        if (commentList != null) {
            all.addAll(commentList);
        }
        for (CommentBean bean : all) {
            // Skipping already praised comments keeps the count from rising twice: a comment at 5
            // praises becomes 6 on the first call and stays 6 on a repeat.
            if (bean.getId() == id && bean.getIspointpraise() != 1) {
                bean.setIspointpraise(1);
                bean.setPointPraise(bean.getPointPraise() + 1);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only the article's follow flag changes; the row redraws from detail.
     */
    public void updateAttentionState(boolean follows) {
        detail.setFollows(follows);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // Both TYPE_COMMENTS and TYPE_HEAD_COMMENT fall to the default, so the head comment uses
        // the comment-list layout.
        switch (viewType) {
            case TYPE_ARTICLE:
                layout = R.layout.item_detail_article;
                break;
            case TYPE_PRAISE:
                layout = R.layout.item_detail_praise;
                break;
            case TYPE_AD:
                layout = R.layout.item_detail_ad;
                break;
            case TYPE_PRAISERS:
                layout = R.layout.item_comment_praisers;
                break;
            default:
                layout = R.layout.item_detail_comments;
                break;
        }
        return new RowHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ARTICLE:
                bindArticle(holder.itemView, position);
                break;
            case TYPE_PRAISE:
                bindPraise(holder.itemView, position);
                break;
            case TYPE_AD:
                bindAd(holder.itemView, position);
                break;
            case TYPE_PRAISERS:
                bindPraisers(holder.itemView);
                break;
            case TYPE_HEAD_COMMENT:
                // The head comment is shown as a one-item comment list with its title hidden.
                bindComments(holder.itemView, null, Collections.singletonList(comment));
                break;
            default:
                // In article mode the title says no comments yet or newest comments depending on
                // whether the list is empty; in comment mode it reads as replies.
                bindComments(holder.itemView, detail != null ? context.getString(commentList.isEmpty()
                        ? R.string.no_comment_yet : R.string.newest_comments)
                        : context.getString(R.string.replies), commentList);
                break;
        }
    }

    private void bindArticle(View view, int position) {
        ((TextView) view.findViewById(R.id.detail_title)).setText(detail.getTitle());
        ((TextView) view.findViewById(R.id.detail_source)).setText(
                (detail.getSource() == null ? "" : detail.getSource() + "  ") + (detail.getIndate() == null ? "" : detail.getIndate()));
        UserBean author = detail.getUserBean();
        TextView attention = (TextView) view.findViewById(R.id.detail_attention);
        // The follow button shows only when the article has an author.
        attention.setVisibility(author == null ? View.GONE : View.VISIBLE);
        if (author != null) {
            ImageLoader.displayAvatar(context, (ImageView) view.findViewById(R.id.detail_author_avatar), author.getHeadImg());
            ((TextView) view.findViewById(R.id.detail_author_name)).setText(author.getNickname());
            // The event id sent on click matches the button's current text, so the listener learns
            // the current follow state from which id it gets.
            int event = detail.isFollows() ? R.string.already_attention : R.string.attention;
            attention.setText(event);
            attention.setOnClickListener(new Click(position, event, "", ""));
        }

        LinearLayout contents = (LinearLayout) view.findViewById(R.id.detail_contents);
        // Recycled rows keep views added by earlier binds, so the content block is emptied before
        // it is refilled.
        contents.removeAllViews();
        if (detail.getContents() != null) {
            for (DetailContentModel model : detail.getContents()) {
                // Type 0 parts become text views; every other type becomes a 180dp-high image
                // loaded from the part's content, whose click sends that content with the
                // photo-viewer event.
                if (model.getType() == 0) {
                    TextView text = new TextView(context);
                    text.setText(model.getContent());
                    text.setTextSize(16);
                    text.setPadding(0, 0, 0, OkUtils.dp2px(context, 8));
                    contents.addView(text);
                } else {
                    ImageView image = new ImageView(context);
                    image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            OkUtils.dp2px(context, 180)));
                    ImageLoader.display(context, image, model.getContent(), "centerCrop");
                    image.setOnClickListener(new Click(position, R.string.news_detail_to_photoViewer, model.getContent(), ""));
                    contents.addView(image);
                }
            }
        }

        LinearLayout keywords = (LinearLayout) view.findViewById(R.id.detail_keywords);
        // Cleared for the same recycling reason as the content block.
        keywords.removeAllViews();
        if (detail.getKeywords() != null) {
            for (String keyword : detail.getKeywords()) {
                TextView text = new TextView(context);
                text.setText(keyword);
                text.setTextColor(context.getResources().getColor(R.color.master_tone));
                text.setPadding(0, 0, OkUtils.dp2px(context, 12), 0);
                text.setOnClickListener(new Click(position, R.string.news_detail_key_to_search, keyword, ""));
                keywords.addView(text);
            }
        }

        View original = view.findViewById(R.id.detail_original_text);
        // Hidden when the article has no url, though the listener is still attached; a tap sends
        // the title and url.
        original.setVisibility(TextUtils.isEmpty(detail.getUrl()) ? View.GONE : View.VISIBLE);
        original.setOnClickListener(new Click(position, R.string.news_detail_to_original_text, detail.getTitle(), detail.getUrl()));
    }

    private void bindPraise(View view, int position) {
        TextView praise = (TextView) view.findViewById(R.id.detail_praise);
        // Shows the label, a space and the count, for example the praise label followed by " 12".
        praise.setText(context.getString(R.string.praise) + " " + detail.getPointPraise());
        ViewUtils.setPraiseIcon(praise, detail.getIspointpraise(), 36);
        praise.setOnClickListener(new Click(position, R.string.praise, "", ""));
        TextView trample = (TextView) view.findViewById(R.id.detail_trample);
        trample.setText(context.getString(R.string.trample) + " " + detail.getTrample());
        // Selected only when the user's trample flag is 1, which updatePraiseState sets.
        trample.setSelected(detail.getIstrample() == 1);
        trample.setOnClickListener(new Click(position, R.string.trample, "", ""));
    }

    /**
     * An ad that opens a web page (jumpType 1) sends its title and url; any other opens as an
     * article, sending its id as the title and its type as the content.
     */
    private void bindAd(View view, int position) {
        ImageLoader.display(context, (ImageView) view.findViewById(R.id.detail_ad_img), ad.getHeadImg(), "centerCrop");
        ((TextView) view.findViewById(R.id.detail_ad_title)).setText(ad.getTitle());
        view.setOnClickListener(ad.getJumpType() == 1
                ? new Click(position, R.string.advertisement, ad.getTitle(), ad.getUrl())
                : new Click(position, R.string.content_detial, String.valueOf(ad.getId()), String.valueOf(ad.getNewType())));
    }

    private void bindPraisers(View view) {
        // Nicknames are joined with "、" and nothing before the first, so two praisers A and B read
        // "A、B".
        StringBuilder names = new StringBuilder();
        // Each entry is cast to UserBean whichever mode supplied the list.
        for (Object praiser : praiseList) {
            names.append(names.length() == 0 ? "" : "、").append(((UserBean) praiser).getNickname());
        }
        ((TextView) view).setText(names + "  " + context.getString(R.string.praised_count, comment.getPointPraise()));
        // Opens PraisedActivity directly, not through ItemClickListener, passing the comment's
        // praise count and id as strings.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PraisedActivity.start(context, String.valueOf(comment.getPointPraise()), String.valueOf(comment.getId()));
            }
        });
    }

    private void bindComments(View view, String title, List<CommentBean> comments) {
        TextView titleView = (TextView) view.findViewById(R.id.detail_comments_title);
        // A null title hides the header; only the head comment row passes null.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        CommentListView listView = (CommentListView) view.findViewById(R.id.detail_comment_list);
        // The same CommentListView listener is set on every list, so taps on the head comment and
        // on replies reach one place.
        listView.setOnCommentClickListener(commentClickListener);
        listView.setComments(comments);
    }

    /**
     * Each bound view gets its own Click holding the row position, the event id and the two
     * strings picked by the bind method.
     */
    private class Click implements View.OnClickListener {
        private final int position;
        private final int layoutId;
        private final String title;
        private final String content;

        Click(int position, int layoutId, String title, String content) {
            this.position = position;
            this.layoutId = layoutId;
            this.title = title;
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            // Clicks before a listener is set are dropped.
            if (itemClickListener != null) {
                itemClickListener.onClick(v, position, layoutId, title, content);
            }
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ItemClickListener {
        /**
         * layoutId is the event, an R.string id; title and content are what it needs.
         */
        void onClick(View v, int position, int layoutId, String title, String content);
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A 16-pixel bottom gap under every row; unlike the other spacing in this file, this
            // value is not converted from dp.
            outRect.set(0, 0, 0, 16);
        }
    }
}
