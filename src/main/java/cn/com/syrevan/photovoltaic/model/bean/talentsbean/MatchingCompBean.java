/*
 * Read-only suggested company: an int id and a name.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

/**
 * 输入联想匹配到的公司
 */
public class MatchingCompBean {
    private int CompanyID;
    private String CompanyName;

    public int getCompanyID() {
        return CompanyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }
}
