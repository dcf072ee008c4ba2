package cn.com.syrevan.photovoltaic.view.adapter.recycler.news;

import android.app.Activity;

/**
 * The collection adapter of view.adapter.fragment.collection under the name the collection tab
 * imports.
 */
public class CollectionAdapter extends cn.com.syrevan.photovoltaic.view.adapter.fragment.collection.CollectionAdapter {

    public CollectionAdapter(Activity activity) {
        super(activity);
    }
}
