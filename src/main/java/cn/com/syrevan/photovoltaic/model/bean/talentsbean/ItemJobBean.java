/*
 * One job entry parsed from a list response. It is Serializable, so the whole object can be passed
 * in an Intent. JobDetailsBean extends it, so a detail object can go wherever an entry is
 * expected. Only the company fields have setters, which lets code fill them when they are known
 * elsewhere.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

import java.io.Serializable;

/**
 * 职位列表的一项, 也是职位详情和企业详情页面的 Intent 参数
 */
public class ItemJobBean implements Serializable {
    private int JobID;
    private String JobName;
    private String PayValue;
    private String WorkAddressShowName;
    private String WorkYear;
    private String JobEducationName;
    /**
     * Reads 0 when the response omits it.
     */
    private int CompanyID;
    private String CompanyName;
    private String CompanyLogoPath;
    /**
     * A boxed Integer, so it reads null when absent, while the int ids read 0. Unboxing a null
     * value throws.
     */
    private Integer DeparmentID;
    private String DeparmentName;

    public int getJobID() {
        return JobID;
    }

    public String getJobName() {
        return JobName;
    }

    public String getPayValue() {
        return PayValue;
    }

    public String getWorkAddressShowName() {
        return WorkAddressShowName;
    }

    public String getWorkYear() {
        return WorkYear;
    }

    public String getJobEducationName() {
        return JobEducationName;
    }

    public int getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(int companyID) {
        CompanyID = companyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCompanyLogoPath() {
        return CompanyLogoPath;
    }

    public void setCompanyLogoPath(String companyLogoPath) {
        CompanyLogoPath = companyLogoPath;
    }

    public Integer getDeparmentID() {
        return DeparmentID;
    }

    public String getDeparmentName() {
        return DeparmentName;
    }
}
