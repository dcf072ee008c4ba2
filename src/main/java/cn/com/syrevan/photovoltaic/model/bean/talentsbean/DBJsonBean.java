/*
 * Wraps one JSON string, fixed at construction; there is no setter.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

/**
 * 缓存的一条数据: 请求返回的json
 */
public class DBJsonBean {
    private String jsonDataStr;

    public DBJsonBean(String jsonDataStr) {
        this.jsonDataStr = jsonDataStr;
    }

    public String getJsonDataStr() {
        return jsonDataStr;
    }
}
