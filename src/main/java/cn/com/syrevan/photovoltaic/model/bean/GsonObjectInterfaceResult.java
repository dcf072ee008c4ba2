/*
 * Gson target for the older response shape, whose payload sits under mData instead of data.
 */
package cn.com.syrevan.photovoltaic.model.bean;

import cn.com.syrevan.photovoltaic.request.GsonParser;

/**
 * 旧版表单接口返回的对象：{"status":{...},"mData":T}
 */
public class GsonObjectInterfaceResult<T> {
    private Status status;
    private T mData;

    public T getmData() {
        return mData;
    }

    /**
     * Erasure hides T at runtime, so the caller names it through typeArgs for GsonParser.
     */
    public String toJson(Class<?>... typeArgs) {
        return GsonParser.toJson(this, typeArgs);
    }
}
