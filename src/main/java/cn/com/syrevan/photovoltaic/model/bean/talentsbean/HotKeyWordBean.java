/*
 * Holds one keyword string and exposes it read-only.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

/**
 * 热门搜索词
 */
public class HotKeyWordBean {
    private String KeyWord;

    public String getKeyWord() {
        return KeyWord;
    }
}
