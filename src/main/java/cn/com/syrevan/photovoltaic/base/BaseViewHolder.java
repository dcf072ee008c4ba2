/*
 * Base list row holder that lets subclasses look up typed views in a row without casts.
 */
package cn.com.syrevan.photovoltaic.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表行的基类
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected <T extends View> T findView(View root, int id) {
        return root.findViewById(id);
    }
}
