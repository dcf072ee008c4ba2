package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 旧版接口的新闻
 */
public class GetNewsBySite {
}
