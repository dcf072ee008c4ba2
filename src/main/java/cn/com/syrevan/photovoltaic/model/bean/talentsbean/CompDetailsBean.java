/*
 * Read-only company detail parsed from a response, with the company's open jobs as ItemJobBean
 * entries. Only the logo path can be changed after parsing.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

import java.util.ArrayList;

/**
 * 企业详情, 带该企业的在招职位
 */
public class CompDetailsBean {
    /**
     * Field names match the JSON keys exactly as written, capitals included, so renaming a field
     * stops it from being filled.
     */
    private String CompanyName;
    private String CompanyLogoPath;
    private String CompanyCity;
    private String CompanyNatureName;
    private String CompanyScaleName;
    private String CompanyIndustry;
    private String CompanyWebUrl;
    private String AddressDescribe;
    private String CompanyDescribe;
    private String Html5Url;
    /**
     * Reads false when the response omits the key.
     */
    private boolean Attention;
    /**
     * Stays null when the response has no job list, so check it before iterating.
     */
    private ArrayList<ItemJobBean> CompanyListJob;

    public String getCompanyName() {
        return CompanyName;
    }

    public String getCompanyLogoPath() {
        return CompanyLogoPath;
    }

    /**
     * The only setter here, so the logo path can be replaced after parsing.
     */
    public void setCompanyLogoPath(String companyLogoPath) {
        CompanyLogoPath = companyLogoPath;
    }

    public String getCompanyCity() {
        return CompanyCity;
    }

    public String getCompanyNatureName() {
        return CompanyNatureName;
    }

    public String getCompanyScaleName() {
        return CompanyScaleName;
    }

    public String getCompanyIndustry() {
        return CompanyIndustry;
    }

    public String getCompanyWebUrl() {
        return CompanyWebUrl;
    }

    public String getAddressDescribe() {
        return AddressDescribe;
    }

    public String getCompanyDescribe() {
        return CompanyDescribe;
    }

    public String getHtml5Url() {
        return Html5Url;
    }

    public boolean isAttention() {
        return Attention;
    }

    public ArrayList<ItemJobBean> getCompanyListJob() {
        return CompanyListJob;
    }
}
