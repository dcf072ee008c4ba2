/*
 * Read-only company entry: an int id, a logo path and a name, all filled from matching response
 * keys.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

/**
 * 热门公司
 */
public class GetHotCompanyDataBean {
    private int CompanyID;
    private String CompanyLogoPath;
    private String CompanyName;

    public int getCompanyID() {
        return CompanyID;
    }

    public String getCompanyLogoPath() {
        return CompanyLogoPath;
    }

    public String getCompanyName() {
        return CompanyName;
    }
}
