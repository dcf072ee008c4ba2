package cn.com.syrevan.photovoltaic.model.bean.item2;

/**
 * 我的新闻 / 浏览过的新闻
 */
public class GetNewsDetailItem extends SearchNewsItem {
}
