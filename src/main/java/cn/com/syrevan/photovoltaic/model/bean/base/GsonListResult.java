package cn.com.syrevan.photovoltaic.model.bean.base;

import java.util.List;

/**
 * 接口返回的列表：{"status":{...},"data":[T...]}
 */
public class GsonListResult<T> extends GsonObjectResult<List<T>> {
}
