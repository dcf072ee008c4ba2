/*
 * Result of a user info update, with data parsed as a Boolean.
 */
package cn.com.syrevan.photovoltaic.model.bean;

import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;

/**
 * 修改用户信息的结果（User/ModifyInfo）
 */
public class UpdateUserInfoBean extends GsonObjectResult<Boolean> {

    /**
     * A missing or null data value reads as false instead of throwing on unboxing.
     */
    public boolean isData() {
        return getData() != null && getData();
    }
}
