/*
 * Gson target for a news article's detail. It holds the raw content and image list as received,
 * plus state that can be changed locally: the follow flag, the like and trample flags and counts,
 * and the split contents list.
 */
package cn.com.syrevan.photovoltaic.model.bean.item;

import cn.com.syrevan.photovoltaic.model.bean.base.UserBean;

import java.util.List;

/**
 * 新闻详情；contents 由 content 和 imgs 在本地拆分而来
 */
public class NewsDetailItem {
    private String title;
    private String url;
    private String content;
    private List<String> imgs;
    private int comment;
    /**
     * Filled from the JSON key userBean, not user as in the list ItemsBean, because Gson matches
     * the field name exactly.
     */
    private UserBean userBean;
    private boolean follows;
    private String source;
    private String indate;
    private List<String> keywords;
    /**
     * pointPraise and ispointpraise have separate setters, as do trample and istrample, so
     * changing a flag does not change its count.
     */
    private int pointPraise;
    private int trample;
    private int ispointpraise;
    private int istrample;
    /**
     * Users shown as likers. No setter touches this list, so a local like leaves it unchanged.
     */
    private List<UserBean> praiseList;
    /**
     * Per the class comment this list is derived locally. It stays null until setContents is
     * called, unless the JSON itself has a contents key.
     */
    private List<DetailContentModel> contents;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public int getComment() {
        return comment;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public boolean isFollows() {
        return follows;
    }

    public void setFollows(boolean follows) {
        this.follows = follows;
    }

    public String getSource() {
        return source;
    }

    public String getIndate() {
        return indate;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public int getPointPraise() {
        return pointPraise;
    }

    public void setPointPraise(int pointPraise) {
        this.pointPraise = pointPraise;
    }

    public int getTrample() {
        return trample;
    }

    public void setTrample(int trample) {
        this.trample = trample;
    }

    public int getIspointpraise() {
        return ispointpraise;
    }

    public void setIspointpraise(int ispointpraise) {
        this.ispointpraise = ispointpraise;
    }

    public int getIstrample() {
        return istrample;
    }

    public void setIstrample(int istrample) {
        this.istrample = istrample;
    }

    public List<UserBean> getPraiseList() {
        return praiseList;
    }

    public List<DetailContentModel> getContents() {
        return contents;
    }

    public void setContents(List<DetailContentModel> contents) {
        this.contents = contents;
    }
}
