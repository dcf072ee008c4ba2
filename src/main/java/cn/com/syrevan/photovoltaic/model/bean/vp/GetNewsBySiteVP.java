/*
 * Inherits the four paging ints and adds an int type.
 */
package cn.com.syrevan.photovoltaic.model.bean.vp;

/**
 * 旧版接口 news/GetNewsBySite 的请求参数
 */
public class GetNewsBySiteVP extends ActivityGetVP {
    private int type;

    public int getType() {
        return type;
    }
}
