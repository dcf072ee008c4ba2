/*
 * Shows the current user's comments in a RecyclerView, choosing one of two row layouts per item by
 * whether the item has a headimg value. Callers replace the list with setItems or append a page
 * with addItems, and both redraw the whole list. getItemViewType picks the row type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. The avatar and
 * nickname come from UserSession rather than from the item, so every row shows the logged-in user.
 * Tapping a row's body opens the comment detail screen by comment id, and tapping its title opens
 * the news item by news id.
 */
package cn.com.syrevan.photovoltaic.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.controller.activity.mine.CommentDetailsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.NewsDetailActivity;
import cn.com.syrevan.photovoltaic.model.bean.CommnentBean;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论的适配器
 */
public class CommentAdapter extends RecyclerView.Adapter {

    /**
     * Backing list; null until the first non-null setItems or addItems, and getItemCount reports 0
     * while it is null.
     */
    private List<CommnentBean.DataBean.ItemsBean> items;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder: 0 for an item
     * with a headimg, 1 for one without.
     */
    private int imageType = 0;//有图片的ItemViewType
    private int noImageType = 1;//无图片的ItemViewType
    /**
     * Used to inflate rows, start Glide loads and launch activities.
     */
    private Context context;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * 给当前适配器设置数据
     *
     * @param items
     */
    public void setItems(List<CommnentBean.DataBean.ItemsBean> items) {
        // A null argument is ignored, so the current rows stay. Otherwise the passed list itself
        // is kept, not copied, so later addItems calls append to the caller's list.
        if (items != null) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * 给当前适配器添加数据
     */
    public void addItems(List<CommnentBean.DataBean.ItemsBean> list) {
        // Null input is ignored. Otherwise the items go after the existing ones, the list is
        // created on first use, and the whole list is redrawn.
        if (list != null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so an item with an empty or null headimg gets the
        // no-image layout.
        return viewType == imageType ?
                new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.comment_item_layout, parent, false)) :
                new NoImageViewHolder(LayoutInflater.from(context).inflate(R.layout.comment_item_noimage_layout, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty treats both null and "" as empty. For example, headimg "" gives type 1
        // (no image), and any non-empty value gives type 0.
        return TextUtils.isEmpty(items.get(position).getHeadimg()) ? noImageType : imageType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both branches fill the same fields. Only the image branch also loads the news picture.
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;

            // The avatar is the logged-in user's, the same for every row. The default head image
            // is both the placeholder and the error image, and the result is cropped to a circle.
            String userHead = UserSession.getUserHead();
            Glide.with(context).load(userHead)
                    .placeholder(R.mipmap.my_head_normal)
                    .error(R.mipmap.my_head_normal)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(imageHolder.photo);

            String userName = UserSession.getUserName();
            imageHolder.nickname.setText(userName);

            // The creation value goes through ToastUtils.formatDate and then ToastUtils.formatTime
            // before it is shown.
            String dateString = ToastUtils.formatDate(items.get(position).getDateCreated());
            imageHolder.time.setText(ToastUtils.formatTime(dateString));

            imageHolder.info.setText(items.get(position).getBody());
            // Joining with an empty string turns the praise count into text for setText.
            imageHolder.praiseNum.setText("" + items.get(position).getPointPraise());

            // The news picture is loaded from the same headimg value that made getItemViewType
            // choose this layout.
            Glide.with(context).load(items.get(position).getHeadimg())
                    .into(imageHolder.newsPhoto);
            imageHolder.title.setText(items.get(position).getSubject());

            // The listener reads items at the bound position when tapped, so it uses whatever item
            // is at that index in the current list.
            imageHolder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment id goes to CommentDetailsActivity through startCommentDetail.
                    long id = items.get(position).getId();
                    startCommentDetail(id);
                }
            });

            // Tapping the title opens the news item the comment refers to, using its news id.
            imageHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int newsId = items.get(position).getNewsId();
                    openNewsDetail(newsId);
                }
            });

        } else if (holder instanceof NoImageViewHolder) {
            // Same binding as the image branch without the news picture, using the views from the
            // noImage layout.
            final NoImageViewHolder noImageHolder = (NoImageViewHolder) holder;

            String userHead = UserSession.getUserHead();
            Glide.with(context).load(userHead)
                    .placeholder(R.mipmap.my_head_normal)
                    .error(R.mipmap.my_head_normal)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(noImageHolder.photo);

            String userName = UserSession.getUserName();
            noImageHolder.nickname.setText(userName);

            String dateString = ToastUtils.formatDate(items.get(position).getDateCreated());
            noImageHolder.time.setText(ToastUtils.formatTime(dateString));

            noImageHolder.info.setText(items.get(position).getBody());
            noImageHolder.praiseNum.setText("" + items.get(position).getPointPraise());
            noImageHolder.title.setText(items.get(position).getSubject());

            noImageHolder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long id = items.get(position).getId();
                    startCommentDetail(id);
                }
            });

            noImageHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int newsId = items.get(position).getNewsId();
                    openNewsDetail(newsId);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // No rows until data has been set.
        return items == null ? 0 : items.size();
    }

    /**
     * 跳转到评论详情
     *
     * @param commentId
     */
    private void startCommentDetail(long commentId) {
        // The comment id is passed as a long under the extra key "id".
        Intent intent = new Intent(context, CommentDetailsActivity.class);
        intent.putExtra("id", commentId);
        context.startActivity(intent);
    }

    /**
     * 打开新闻详情
     */
    private void openNewsDetail(int newsId) {
        // Delegates to NewsDetailActivity.launchBySource with fixed arguments 0 and "0", passing
        // the news id as a string.
        NewsDetailActivity.launchBySource(context, 0, "0", "" + newsId);
    }

    /**
     * Holder for the layout with a news picture. It looks up each child view once at creation, so
     * binding does no lookups.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        TextView nickname;
        TextView time;
        TextView info;
        TextView praiseNum;
        ImageView newsPhoto;
        TextView title;
        RelativeLayout layout;

        public ImageViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.commnent_photo_image);
            nickname = (TextView) view.findViewById(R.id.commnent_nickname);
            time = (TextView) view.findViewById(R.id.commnent_time);
            info = (TextView) view.findViewById(R.id.commnent_info);
            praiseNum = (TextView) view.findViewById(R.id.commnent_num);
            newsPhoto = (ImageView) view.findViewById(R.id.commnent_news_photo);
            title = (TextView) view.findViewById(R.id.commnent_title);
            layout = (RelativeLayout) view.findViewById(R.id.commnent_RelativeLayout);
        }
    }

    /**
     * Holder for the layout without a news picture, using the noImage view ids.
     */
    class NoImageViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        TextView nickname;
        TextView time;
        TextView info;
        TextView praiseNum;
        TextView title;
        RelativeLayout layout;

        public NoImageViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.commnent_noImage_photo_image);
            nickname = (TextView) view.findViewById(R.id.commnent_noImage_nickname);
            time = (TextView) view.findViewById(R.id.commnent_noImage_time);
            info = (TextView) view.findViewById(R.id.commnent_noImage_info);
            praiseNum = (TextView) view.findViewById(R.id.commnent_noImage_num);
            title = (TextView) view.findViewById(R.id.commnent_noImage_title);
            layout = (RelativeLayout) view.findViewById(R.id.commnent_noImage_RelativeLayout);
        }
    }
}
