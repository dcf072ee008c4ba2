/*
 * Checked exception wrapping a cause together with an integer code and an optional detail text.
 * The constants name HTTP status codes and a few custom codes that a caller can pass in. The
 * constructor accepts any int and checks it against none of them.
 */
package cn.com.syrevan.photovoltaic.exception;

public class HttpException extends Exception {

    /**
     * 请求来源有问题
     */
    public static final int UNAUTHORIZED = 401;
    /**
     * 访问被拒绝
     */
    public static final int FORBIDDEN = 403;
    /**
     * 未找到访问资源
     */
    public static final int NOT_FOUND = 404;
    /**
     * 请求超时
     */
    public static final int TIMEOUT = 408;

    /**
     * 内部服务器错误
     */
    public static final int SERVER_ERROR = 500;

    /**
     * 错误网关
     */
    public static final int BAD_GATEWAY = 502;
    /**
     * 服务不可用
     */
    public static final int SERVICE_UNAVAILABLE = 503;
    /**
     * 网关超时
     */
    public static final int GATEWAY_TIMEOUT = 504;

    /**
     * 未验证信息
     */
    public static final int NON_AUTHORITATIVE = 203;
    /**
     * Has the same value as NOT_FOUND, so a switch on the code cannot list both as separate cases.
     */
    public static final int NOT_FOUND_ALIAS = 404;

    /**
     * 自定义的code
     */
    public static final int CUSTOM_1000 = 1000;
    public static final int CUSTOM_1001 = 1001;
    public static final int CUSTOM_1002 = 1002;
    public static final int CUSTOM_101 = 101;

    private final int code;
    /**
     * Not set by the constructor; it stays null until setDetail is called.
     */
    private String detail;

    public HttpException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
