/*
 * Response status block, filled by Gson or built locally with the two-argument constructor.
 */
package cn.com.syrevan.photovoltaic.model.bean;

/**
 * 接口返回的状态：code 200 为成功，message 为服务端说明
 */
public class Status {
    private int code;
    private String message;

    /**
     * Gson uses this constructor. code stays 0 and message stays null for any key it does not
     * find.
     */
    public Status() {
    }

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
