package cn.com.syrevan.photovoltaic.model.bean.base;

/**
 * 一条评论；ispointpraise 为 1 表示当前用户已赞
 */
public class CommentBean {
    private long id;
    private int ispointpraise;

    public long getId() {
        return id;
    }

    public int getIspointpraise() {
        return ispointpraise;
    }
}
