package cn.com.syrevan.photovoltaic.model.bean.item;

import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.UsersAppBean;

/**
 * 账号密码登录的结果（User/UserLogin）
 */
public class UserInfoBean extends GsonObjectResult<UsersAppBean> {
}
