/*
 * Locally built topic choice for the guide page. topicId is a String even though it names a
 * channel id.
 */
package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 引导页可选的话题；topicId 为新闻频道 id
 */
public class GuideTopicItem {
    private String topicId;
    private String name;
    /**
     * check starts false and changes only through setCheck.
     */
    private boolean check;

    public GuideTopicItem(String topicId, String name) {
        this.topicId = topicId;
        this.name = name;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
