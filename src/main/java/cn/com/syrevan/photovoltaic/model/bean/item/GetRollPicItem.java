package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 旧版接口的轮播图
 */
public class GetRollPicItem {
}
