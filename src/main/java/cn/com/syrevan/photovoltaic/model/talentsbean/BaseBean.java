/*
 * Generic response wrapper. Each subclass or call site fixes the payload type T, and the field
 * names match the JSON keys exactly.
 */
package cn.com.syrevan.photovoltaic.model.talentsbean;

/**
 * 招聘接口的返回结构: {State, DataUpdataState, PromptMessage, ResultData}.
 * 成功的判断是 State == 1 且 DataUpdataState != 0.
 */
public class BaseBean<T> {
    private int State;
    private int DataUpdataState;
    private String PromptMessage;
    /**
     * Stays null when the response omits it, so check the state before using it.
     */
    private T ResultData;

    public int getState() {
        return State;
    }

    public int getDataUpdataState() {
        return DataUpdataState;
    }

    public String getPromptMessage() {
        return PromptMessage;
    }

    public T getResultData() {
        return ResultData;
    }
}
