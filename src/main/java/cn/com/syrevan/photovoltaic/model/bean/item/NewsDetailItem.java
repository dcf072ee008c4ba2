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
    private UserBean userBean;
    private boolean follows;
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

    public List<DetailContentModel> getContents() {
        return contents;
    }

    public void setContents(List<DetailContentModel> contents) {
        this.contents = contents;
    }
}
