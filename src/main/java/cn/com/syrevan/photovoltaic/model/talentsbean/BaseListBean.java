/*
 * Fixes the payload to an ArrayList of T.
 */
package cn.com.syrevan.photovoltaic.model.talentsbean;

import java.util.ArrayList;

/**
 * ResultData 为数组的返回结构.
 */
public class BaseListBean<T> extends BaseBean<ArrayList<T>> {

    /**
     * Returns the inherited value unchanged.
     */
    @Override
    public ArrayList<T> getResultData() {
        return super.getResultData();
    }
}
