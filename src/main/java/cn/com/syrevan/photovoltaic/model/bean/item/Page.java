package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 旧版接口的分页信息
 */
public class Page {
}
