/*
 * Adds password to CodeLoginArgs, so one object carries mobile, code and password to both the
 * password and the mobile change requests.
 */
package cn.com.syrevan.photovoltaic.model.bean.postvp;

/**
 * 修改密码 / 绑定手机的请求体：{mobile, code, password}
 */
public class ModifyPasswordArgs extends CodeLoginArgs {
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
