/*
 * Shows followed users in the same rows as PraisedAdapter. The constructor passes the data list to
 * setItems, and setData clears data before handing the new list to addItems and refreshing. Each
 * bound row forwards its clicks to the listener.
 */
package cn.com.syrevan.photovoltaic.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.syrevan.photovoltaic.model.bean.FollowsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注的适配器：和赞过的人一样的用户行，点一行交给监听者
 */
public class FollowsAdapter extends PraisedAdapter {

    private List<FollowsBean.DataBean.ItemsBean> data = new ArrayList<>();
    private OnItemClickListener listener;

    public FollowsAdapter(Context context) {
        super(context);
        setItems(data);
    }

    public void setData(List<FollowsBean.DataBean.ItemsBean> list) {
        data.clear();
        addItems(list);
        notifyDataSetChanged();
    }

    public List getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens, so it reflects any moves since
                    // binding; it can be RecyclerView.NO_POSITION (-1) while the row is being
                    // removed.
                    listener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
