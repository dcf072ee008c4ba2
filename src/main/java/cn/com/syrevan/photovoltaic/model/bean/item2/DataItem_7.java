package cn.com.syrevan.photovoltaic.model.bean.item2;

/**
 * The same page as PagedDataItem, under the name some callers use.
 */
public class DataItem_7<T> extends PagedDataItem<T> {
}
