/*
 * Lists users who praised the current user, one row per item with avatar, nickname, introduction
 * text and a VIP badge. setItems replaces the list and addItems appends a page, and both redraw
 * everything. There is a single row type, so onCreateViewHolder always inflates
 * praised_recycler_item.
 */
package cn.com.syrevan.photovoltaic.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.PraisedBean;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 被点赞的适配器
 */
public class PraisedAdapter extends RecyclerView.Adapter {

    /**
     * Null until set; getItemCount treats null as empty.
     */
    private List<PraisedBean.DataBean.ItemsBean> items;
    private Context context;

    public PraisedAdapter(Context context) {
        this.context = context;
    }

    /**
     * 给当前适配器设置数据
     */
    public void setItems(List<PraisedBean.DataBean.ItemsBean> items) {
        // Accepts null, which leaves zero rows. The passed list is kept by reference, so addItems
        // later appends to it.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 给当前适配器添加数据
     */
    public void addItems(List<PraisedBean.DataBean.ItemsBean> list) {
        // Null or empty pages return early without a redraw. Otherwise the items are appended, and
        // the list is created first if setItems never ran or was given null.
        if (list == null || list.size() == 0) return;
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PraisedViewHolder(LayoutInflater.from(context).inflate(R.layout.praised_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PraisedViewHolder) {
            // Unlike CommentAdapter, the avatar comes from the item itself. It is shown as a
            // circle, with the default head image as placeholder and on error.
            PraisedViewHolder praisedHolder = (PraisedViewHolder) holder;
            //头像
            Glide.with(context).load( items.get(position).getHeadImg())
                    .placeholder(R.mipmap.my_head_normal)
                    .error(R.mipmap.my_head_normal)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(praisedHolder.avatar);

            //昵称
            praisedHolder.nickname.setText(items.get(position).getNickname());

            //签名
            praisedHolder.info.setText(items.get(position).getIntroduce());

            //vip 标识
            if (items.get(position).getIsVip() == 1) {
                // Only an isVip value of 1 shows the badge. Any other value hides it with GONE so
                // it takes no space. Both branches are needed because a recycled holder may still
                // show the badge from an earlier row.
                praisedHolder.vipBadge.setVisibility(View.VISIBLE);
            } else {
                praisedHolder.vipBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Holder that looks up the four child views of praised_recycler_item once.
     */
    class PraisedViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView nickname;
        TextView info;
        ImageView vipBadge;

        public PraisedViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.praised_detail_item_photo_image);
            nickname = (TextView) view.findViewById(R.id.praised_detail_item_nickname);
            info = (TextView) view.findViewById(R.id.praised_detail_item_info);
            vipBadge = (ImageView) view.findViewById(R.id.isVipImg);
        }
    }
}
