package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 地区
 */
public class GetAreasItem {
}
