package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 旧版接口的收藏记录
 */
public class HistoryRecItem {
}
