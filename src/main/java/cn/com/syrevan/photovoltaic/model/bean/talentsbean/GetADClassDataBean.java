/*
 * Read-only ad entry: image path, name, and the two fields that decide where a tap leads.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

/**
 * 分类广告. IsSkipUrl 为 true 时打开 AdLinkUrl, 否则打开 CompanyID 的企业详情.
 */
public class GetADClassDataBean {
    private String AdFilePath;
    private String AdLinkUrl;
    private String AdName;
    private boolean IsSkipUrl;
    /**
     * Reads 0 when the response omits it, so a link-only ad carries no company.
     */
    private int CompanyID;

    public String getAdFilePath() {
        return AdFilePath;
    }

    public String getAdLinkUrl() {
        return AdLinkUrl;
    }

    public String getAdName() {
        return AdName;
    }

    /**
     * The getter name is formed from the field name IsSkipUrl.
     */
    public boolean isIsSkipUrl() {
        return IsSkipUrl;
    }

    public int getCompanyID() {
        return CompanyID;
    }
}
