/*
 * Read-only holder for the single data string of an upload response, which is null when the key is
 * missing.
 */
package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 上传头像的结果：data 为头像地址
 */
public class UpLoadBean {
    private String data;

    public String getData() {
        return data;
    }
}
