package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 旧版接口发送验证码的返回
 */
public class MobileVerifyCodeItem {
}
