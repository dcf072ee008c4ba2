/*
 * The ids go out as one joined string, not as a list.
 */
package cn.com.syrevan.photovoltaic.model.bean.postvp;

/**
 * 批量删除的请求体：{ids:"1,2,3"}
 */
public class IdsVP {
    private String ids;

    public void setIds(String ids) {
        this.ids = ids;
    }
}
