package cn.com.syrevan.photovoltaic.view.adapter.recycler.news;

import android.content.Context;

/**
 * The focus adapter of view.adapter.list.news under the name the focus tab imports.
 */
public class FocusAdapter extends cn.com.syrevan.photovoltaic.view.adapter.list.news.FocusAdapter {

    public FocusAdapter(Context context, int typeId) {
        super(context, typeId);
    }
}
