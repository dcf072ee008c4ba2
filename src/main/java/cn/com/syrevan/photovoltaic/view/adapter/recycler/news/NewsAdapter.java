package cn.com.syrevan.photovoltaic.view.adapter.recycler.news;

import android.content.Context;

/**
 * 频道新闻列表，即 view.adapter.news.tab.NewsAdapter
 */
public class NewsAdapter extends cn.com.syrevan.photovoltaic.view.adapter.news.tab.NewsAdapter {

    public NewsAdapter(Context context, int channelType) {
        super(context, channelType);
    }
}
