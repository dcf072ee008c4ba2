/*
 * Holds fixed strings for a default news item: the portal's description text and title, its home
 * and recruitment page addresses, and a logo image address. All of them are exposed as public
 * static constants.
 */
package cn.com.syrevan.photovoltaic.model.api.elec;

public class DefaultContent {
    public static final String text = "示例资讯站创立于1999年12月，一直专注于电力领域，为电力行业人士提供最新最全的行业资讯、政策解读、技术交流、人才招聘和电子商务等服务。-----来自示例资讯快报";
    public static final String title = "示例资讯站";
    public static final String url = "http://www.news-portal.example/";
    public static final String recruit_title = "电力招聘";
    public static final String recruit_url = "http://wechat.news-portal.example/ClassManage/Index?isShowBottom=false/eurl.axd/RECRUIT_PAGE_ID";
    public static final String imageurl = "http://img.news-portal.example/theme/default/images/common/shared/logo_index.png?newlogo_v=20161230";

}
