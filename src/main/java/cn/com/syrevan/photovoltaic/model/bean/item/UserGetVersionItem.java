/*
 * Holds one version string taken from a response; it has no setter, so code only reads it.
 */
package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 旧版接口的版本信息
 */
public class UserGetVersionItem {
    private String version;

    public String getVersion() {
        return version;
    }
}
