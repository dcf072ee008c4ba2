package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 旧版接口的用户信息
 */
public class UserInfoItem {
}
