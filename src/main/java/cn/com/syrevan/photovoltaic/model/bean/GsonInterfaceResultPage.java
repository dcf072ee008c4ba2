/*
 * Paged form of the older list result, parsed through its static factory.
 */
package cn.com.syrevan.photovoltaic.model.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 旧版表单接口返回的分页列表：{"status":{...},"mData":[T...],"mPage":P}
 */
public class GsonInterfaceResultPage<T, P> extends GsonInterfaceResult<T> {

    /**
     * Builds the runtime type GsonInterfaceResultPage<dataClass, pageClass> so Gson knows the
     * element type of mData; with the raw class, elements would come back as maps.
     */
    public static GsonInterfaceResultPage fromJson(String json, Class dataClass, Class pageClass) {
        return new Gson().fromJson(json, TypeToken.getParameterized(GsonInterfaceResultPage.class, dataClass, pageClass).getType());
    }
}
