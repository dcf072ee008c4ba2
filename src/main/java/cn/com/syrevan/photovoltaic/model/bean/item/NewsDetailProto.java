package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 旧版接口的新闻详情
 */
public class NewsDetailProto {
}
