package cn.com.syrevan.photovoltaic.model.bean.base;

/**
 * 一个第三方账号绑定
 */
public class UserBindingsBean {
}
