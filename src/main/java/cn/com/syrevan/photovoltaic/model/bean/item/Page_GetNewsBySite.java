package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 旧版接口新闻列表的分页信息
 */
public class Page_GetNewsBySite {
}
