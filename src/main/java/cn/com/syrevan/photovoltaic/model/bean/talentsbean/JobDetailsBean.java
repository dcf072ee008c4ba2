/*
 * Adds detail fields to ItemJobBean, so a detail response can also be used as a list entry or an
 * Intent argument. All fields are read-only and filled from response keys with the same names.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

/**
 * 职位详情: 列表项的字段加上详情. LockRate 和 ResponseRate 为 0-100 的百分数.
 */
public class JobDetailsBean extends ItemJobBean {
    private String ShowData_JobLightsopt;
    private String JobDescribe;
    private String CompanyAddress;
    private String LinkHeadImgPath;
    private String LinkUserName;
    private String LinkPost;
    /**
     * Both rates read 0 when absent, so a missing rate looks the same as zero.
     */
    private int LockRate;
    private int ResponseRate;
    /**
     * Kept as text; no date parsing is done here.
     */
    private String LockDate;
    /**
     * Reads false when the response omits the key.
     */
    private boolean Attention;
    private String ShareWebAddress;

    public String getShowData_JobLightsopt() {
        return ShowData_JobLightsopt;
    }

    public String getJobDescribe() {
        return JobDescribe;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public String getLinkHeadImgPath() {
        return LinkHeadImgPath;
    }

    public String getLinkUserName() {
        return LinkUserName;
    }

    public String getLinkPost() {
        return LinkPost;
    }

    public int getLockRate() {
        return LockRate;
    }

    public int getResponseRate() {
        return ResponseRate;
    }

    public String getLockDate() {
        return LockDate;
    }

    public boolean isAttention() {
        return Attention;
    }

    public String getShareWebAddress() {
        return ShareWebAddress;
    }
}
