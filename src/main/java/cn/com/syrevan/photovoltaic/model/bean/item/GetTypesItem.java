/*
 * News channel entry whose title, pin flag and highlight can be changed locally before the list is
 * cached again.
 */
package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 新闻频道；isTop 1 为置顶；txtBlue 为频道弹窗里的高亮，随缓存保存
 */
public class GetTypesItem {
    private int id;
    private String title;
    /**
     * isTop is an int where 1 means pinned, not a boolean.
     */
    private int isTop;
    /**
     * txtBlue is not transient, so it is written and read with the cached channel list.
     */
    private boolean txtBlue;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public boolean isTxtBlue() {
        return txtBlue;
    }

    public void setTxtBlue(boolean txtBlue) {
        this.txtBlue = txtBlue;
    }
}
