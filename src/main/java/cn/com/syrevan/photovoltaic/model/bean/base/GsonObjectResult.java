/*
 * Generic wrapper for the current response shape: Gson fills status and data. If the JSON has no
 * status block, getStatus() returns null, so any code reading getCode() must check for null first.
 */
package cn.com.syrevan.photovoltaic.model.bean.base;

import cn.com.syrevan.photovoltaic.model.bean.Status;
import cn.com.syrevan.photovoltaic.request.GsonParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 接口返回的对象：{"status":{"code":200,"message":"操作成功"},"data":T}
 */
public class GsonObjectResult<T> {
    private Status status;
    private T data;

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    /**
     * typeArgs are the nested type arguments of data, outermost first, e.g. (Pager.class, ItemsBean.class).
     */
    public String toJson(Class<?>... typeArgs) {
        return GsonParser.toJson(this, typeArgs);
    }

    /**
     * Builds GsonObjectResult<dataClass> through TypeToken so data is parsed as dataClass rather
     * than as a map. Only one level of type argument is given, so a dataClass that is itself
     * generic loses its own argument.
     */
    public static GsonObjectResult fromJson(String json, Class<?> dataClass) {
        return new Gson().fromJson(json, TypeToken.getParameterized(GsonObjectResult.class, dataClass).getType());
    }
}
