package cn.com.syrevan.photovoltaic.model.bean;

import java.util.List;

/**
 * 旧版表单接口返回的列表：{"status":{...},"mData":[T...]}
 */
public class GsonInterfaceResult<T> extends GsonObjectInterfaceResult<List<T>> {
}
