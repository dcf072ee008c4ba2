/*
 * Request body that code only writes through setters. ModifyPasswordArgs extends it, so these two
 * fields also go out with password and mobile changes.
 */
package cn.com.syrevan.photovoltaic.model.bean.postvp;

/**
 * 验证码登录的请求体：{mobile, code}
 */
public class CodeLoginArgs {
    private String mobile;
    private String code;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
