/*
 * Immutable content segment, built through its constructor.
 */
package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 正文的一段：type 0 为文字，1 为图片（content 为图片地址）
 */
public class DetailContentModel {
    /**
     * type is an int code; only 0 and 1 have a stated meaning.
     */
    private int type;
    private String content;

    public DetailContentModel(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
