/*
 * Deserialises a recruitment reply into BaseListBean<T>, building the parameterised type at run
 * time because a plain Class cannot carry T.
 */
package cn.com.syrevan.photovoltaic.request;

import cn.com.syrevan.photovoltaic.model.talentsbean.BaseListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 解析招聘接口的返回结构
 */
public class JsonParser {
    private static final Gson gson = new Gson();

    /**
     * ResultData 为数组
     */
    public static <T> BaseListBean<T> parseList(String json, Class<T> cls) {
        return gson.fromJson(json, TypeToken.getParameterized(BaseListBean.class, cls).getType());
    }
}
