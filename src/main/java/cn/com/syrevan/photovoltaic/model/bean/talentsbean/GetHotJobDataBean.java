/*
 * Holds one keyword string and exposes it read-only.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

/**
 * 热门职位关键词
 */
public class GetHotJobDataBean {
    private String KeyWordName;

    public String getKeyWordName() {
        return KeyWordName;
    }
}
