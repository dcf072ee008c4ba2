/*
 * Mutable holder for a titled link with a description and an image. Gson can fill it, or code can
 * build it through the setters, for example to share a web page.
 */
package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 活动（也用于分享一个网页）
 */
public class ActivityGetItem {
    private String title;
    private String description;
    /**
     * imgURL and linkURL end in uppercase URL, so the JSON keys must use that exact casing for
     * Gson to fill them.
     */
    private String imgURL;
    private String linkURL;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }
}
