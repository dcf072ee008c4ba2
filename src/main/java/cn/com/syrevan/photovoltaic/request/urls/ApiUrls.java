/*
 * Holds the fixed endpoint addresses passed as url to HttpRequests, each made by joining a path
 * onto one of two host constants. Constants whose value ends with a query key and '=' expect the
 * caller to append the value, after which HttpRequests.sendGet appends further parameters with
 * '&'. The rest are complete addresses.
 */
package cn.com.syrevan.photovoltaic.request.urls;

/**
 * 请求url
 */
public class ApiUrls {
    /**
     * This host has no trailing slash, so every path joined to it starts with '/'. All these
     * fields are compile-time constants, inlined into the classes that use them, so a change takes
     * effect there only after those classes are recompiled.
     */
    public static final String wechatHost = "https://portal.example";
    public static final String hotCompanyUrl = wechatHost + "/ClassManage/APP_GetHotCompany";
    public static final String shippingJobUrl = wechatHost + "/ClassManage/APP_GetShippingJob";
    public static final String companyBaseDataUrl = wechatHost + "/JobManage/APP_GetCompanyBaseData";
    public static final String searchListUrl = wechatHost + "/JobManage/APP_SearchList";
    public static final String jobBaseDataUrl = wechatHost + "/JobManage/APP_GetJobBaseData";
    public static final String jobRecommendationUrl = wechatHost + "/JobManage/APP_JobRecommendation";
    public static final String hotKeyWordUrl = wechatHost + "/JobManage/APP_GetHotKeyWord";
    public static final String hotCityUrl = wechatHost + "/JobManage/APP_GetHotCity";
    public static final String whereIndustryUrl = wechatHost + "/JobManage/APP_GetWhereIndustry";
    public static final String searchKeyWordUrl = wechatHost + "/JobManage/APP_SearchKeyWord";

    /**
     * This host ends with '/', so the paths joined to it have no leading slash; keep that pairing
     * when adding an endpoint, or the address gets a doubled or missing slash.
     */
    public static final String newsApiHost = "http://api.newsfeed.example/";
    public static final String userLoginByCodeUrl = newsApiHost + "api/User/UserLoginByCode";
    public static final String userLoginUrl = newsApiHost + "api/User/UserLogin";
    /**
     * The caller appends the number after 'mobile=', so sendGet with sendCodeUrl + "123" requests
     * …SendCode?mobile=123&deviceId=<id>&version=200; the other constants ending in '=' below are
     * used the same way.
     */
    public static final String sendCodeUrl = newsApiHost + "api/User/SendCode?mobile=";
    public static final String modifyPasswordUrl = newsApiHost + "api/User/ModifyPassword";
    public static final String modifyInfoUrl = newsApiHost + "api/User/ModifyInfo";
    public static final String myNewsListUrl = newsApiHost + "api/News/GetMyNewsList?userid=";
    public static final String userInfoUrl = newsApiHost + "api/User/VUserInfo?userid=";
    public static final String uploadUrl = newsApiHost + "api/User/Upload";
    public static final String commentNoticeUrl = newsApiHost + "api/Comments/GetCommnentNotice?maxid=";
    public static final String praiseNoticeUrl = newsApiHost + "api/PointPraises/GetPraisesNitice?maxid=";
    public static final String followsUrl = newsApiHost + "api/Follows/GetFollows?userid=";
    public static final String commentPraisesUrl = newsApiHost + "api/PointPraises/GetCommentPraises?objid=";
    public static final String myCommentsUrl = newsApiHost + "api/Comments/GetCommnentByMe?maxid=";
    public static final String commentUrl = newsApiHost + "api/Comments/GetCommnent?id=";// 评论列表
    public static final String addCommentUrl = newsApiHost + "api/Comments/AddCommnent";// 增加评论
    public static final String addPraiseUrl = newsApiHost + "api/PointPraises/Add";// 增加点赞
    public static final String addFollowsUrl = newsApiHost + "api/Follows/AddFollows?userid=";// 关注
    public static final String delFollowsUrl = newsApiHost + "api/Follows/DelFollows?userid=";// 取消关注
    public static final String addressNewsUrl = newsApiHost + "api/News/AddressNews?keyword=";// 获取指定地区新闻
    public static final String areasUrl = newsApiHost + "api/Areas/GetAreas";// 获取地区
    //详情api
    public static final String newsDetailUrl = newsApiHost + "api/News/GetNewsDetail/id=";

    public static final String classUrl = wechatHost + "/ClassManage/APP_GetClass";
    public static final String adClassDataUrl = wechatHost + "/SystemManage/GetAdClassData";
    public static final String hotJobUrl = wechatHost + "/ClassManage/APP_GetHotJob";//热门职位

}
