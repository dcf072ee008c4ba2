/*
 * Read-only Gson target for the latest version notice.
 */
package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 最新版本；isshow 为 true 时提示更新，content 为更新说明，url 为下载地址
 */
public class AppVersionItem {
    private String versionNo;
    /**
     * The getter is isIsshow because the field itself is named isshow. The key stays false when
     * missing, so no update is prompted.
     */
    private boolean isshow;
    private String content;
    private String url;

    public String getVersionNo() {
        return versionNo;
    }

    public boolean isIsshow() {
        return isshow;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
