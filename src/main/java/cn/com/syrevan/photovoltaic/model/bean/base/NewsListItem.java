package cn.com.syrevan.photovoltaic.model.bean.base;

/**
 * 广告（启动页广告、详情页广告）
 */
public class NewsListItem {
    private String headImg;

    public String getHeadImg() {
        return headImg;
    }
}
