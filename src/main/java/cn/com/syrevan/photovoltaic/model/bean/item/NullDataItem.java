package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 旧版接口无数据的返回
 */
public class NullDataItem {
}
