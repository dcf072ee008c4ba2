/*
 * Unchecked exception that carries an integer error code alongside its message, read back through
 * getCode.
 */
package cn.com.syrevan.photovoltaic.exception;

/**
 * 自定义异常
 */
public class ApiException extends RuntimeException {

    private int code;

    public ApiException(int code, String message){
        super(message);
        this.code = code;
    }

    public int getCode(){
        return code;
    }

}
