package cn.com.syrevan.photovoltaic.base;

import android.support.v7.widget.RecyclerView;

/**
 * 列表适配器的基类，行的类型由子类决定
 */
public abstract class EmptyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
