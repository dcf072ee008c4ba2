package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 最新版本；isshow 为 true 时提示更新
 */
public class AppVersionItem {
    private String versionNo;
    private boolean isshow;

    public String getVersionNo() {
        return versionNo;
    }

    public boolean isIsshow() {
        return isshow;
    }
}
