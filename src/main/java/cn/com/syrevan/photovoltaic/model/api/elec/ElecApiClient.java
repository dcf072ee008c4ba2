/*
 * Builds request parameters and Retrofit service proxies for a family of JSON endpoints. Each
 * buildElec* method returns either a string query map, consumed through @QueryMap by a GET, or a
 * body object posted through @Body. The caller hands that value to a method on the interface
 * returned by the matching getElec* factory, whose rx Observable performs the request when
 * subscribed. Most query maps start from buildBaseMap, and each reply is parsed into a
 * GsonObjectResult or GsonListResult envelope. MediaPageVisitActivity, for example, passes
 * buildElecIsFollowsUrl(userId) to getElecFollows().onElecIsFollowsResult.
 */
package cn.com.syrevan.photovoltaic.model.api.elec;

import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.model.bean.base.CommentBean;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonListResult;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.model.bean.base.NewsListItem;
import cn.com.syrevan.photovoltaic.model.bean.base.PageOfNewsListItem;
import cn.com.syrevan.photovoltaic.model.bean.base.Pager;
import cn.com.syrevan.photovoltaic.model.bean.base.UserBean;
import cn.com.syrevan.photovoltaic.model.bean.base.UserBindingsBean;
import cn.com.syrevan.photovoltaic.model.bean.base.UsersAppBean;
import cn.com.syrevan.photovoltaic.model.bean.item.AppVersionItem;
import cn.com.syrevan.photovoltaic.model.bean.item.GetAreasItem;
import cn.com.syrevan.photovoltaic.model.bean.item.GetArticleCommentItem;
import cn.com.syrevan.photovoltaic.model.bean.item.GetFollowsItem;
import cn.com.syrevan.photovoltaic.model.bean.item.GetTypesItem;
import cn.com.syrevan.photovoltaic.model.bean.item.NewsDetailItem;
import cn.com.syrevan.photovoltaic.model.bean.item2.PagedDataItem;
import cn.com.syrevan.photovoltaic.model.bean.item2.GetHistoryItem;
import cn.com.syrevan.photovoltaic.model.bean.item2.GetNewsDetailItem;
import cn.com.syrevan.photovoltaic.model.bean.item2.SearchNewsItem;
import cn.com.syrevan.photovoltaic.model.bean.postvp.CodeLoginArgs;
import cn.com.syrevan.photovoltaic.model.bean.postvp.IdsVP;
import cn.com.syrevan.photovoltaic.model.bean.postvp.LongIntIntVP;
import cn.com.syrevan.photovoltaic.model.bean.postvp.LongIntStringVP;
import cn.com.syrevan.photovoltaic.model.bean.postvp.LongLongIntVP;
import cn.com.syrevan.photovoltaic.model.bean.postvp.ModifyPasswordArgs;
import cn.com.syrevan.photovoltaic.model.bean.postvp.OpenUserArg;
import cn.com.syrevan.photovoltaic.model.bean.vp.GetNewsListVP;
import cn.com.syrevan.photovoltaic.model.config.RetrofitManager;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.ArrayList;
import java.util.HashMap;

public class ElecApiClient {

    /**
     * Returns a fresh map on every call, holding deviceId read from UserSession at that moment and
     * version as the text "200". Because the map is new each time, builders can add keys without
     * affecting other requests.
     */
    public static HashMap<String, String> buildBaseMap() {
        HashMap<String, String> vp = new HashMap<>();
        vp.put("deviceId", UserSession.getDeviceId());
        vp.put("version", String.valueOf(200));
        return vp;
    }

    /**
     * Does not start from buildBaseMap, so deviceId and version are absent. The keys are
     * upper-case and every value is fixed, independent of the session.
     */
    public static HashMap<String, String> buildElecTestUrl() {
        HashMap<String, String> vp = new HashMap<>();
        vp.put("APPKEY", "YOUR_APP_KEY");
        vp.put("SERVICECODE", "GETDEVICESHOPREF");
        vp.put("DEVICEID", "6901022173821");
        vp.put("TIMESTAMP", "20170804100400");
        vp.put("SIGNATURE", "YOUR_SIGNATURE");
        return vp;
    }

    /**
     * Unlike the other factories, this one targets the test host instead of the elec host.
     */
    public static OnTest getElecTest() {
        return RetrofitManager.getTestHost().create(OnTest.class);
    }
    /**
     * onElecTestResult takes buildElecTestUrl's map as a JSON body. Since that map skips
     * buildBaseMap, the body holds only its five upper-case entries.
     */
    public interface OnTest{
        /**
         * The paths have no leading slash, so Retrofit resolves them relative to the host's base
         * URL and keeps its path. Trailing slashes, where present, are part of the URL sent.
         */
        @POST("CWcf/CommaApi/ApiService")
        Observable<GsonObjectResult<Integer>> onElecTestResult(@Body HashMap<String, String> vp);
    }

    /**
     * Each get* factory builds a new service proxy on every call, and nothing here caches it.
     */
    public static OnAdmin getElecAdmin() {
        return RetrofitManager.getElecHost().create(OnAdmin.class);
    }
    public interface OnAdmin {
    }

    /**
     * Follows the same pattern as getElecAdmin: a new proxy on the elec host for each call.
     */
    public static OnUeditor getElecUeditor() {
        return RetrofitManager.getElecHost().create(OnUeditor.class);
    }
    public interface OnUeditor {
    }

    /**
     * Returns a POST body object rather than a query map, so deviceId and version from
     * buildBaseMap are not included. All three values are copied as given, with no range check.
     */
    public static LongIntIntVP buildElecAddPraiseUrl(long objId, int typeId, int isPraise) {
        LongIntIntVP vp = new LongIntIntVP();
        vp.setObjId(objId);
        vp.setTypeId(typeId);
        vp.setIsPraise(isPraise);
        return vp;
    }

    /**
     * LongP1 goes to objid, LongP2 to maxid and IntP1 to pageSize. For example (42, 0, 20) gives
     * objid=42, maxid=0, pageSize=20.
     */
    public static HashMap<String, String> buildElecGetCommentPraisesUrl(LongLongIntVP vp) {
        HashMap<String, String> vp2 = buildBaseMap();
        vp2.put("objid", String.valueOf(vp.getLongP1()));
        vp2.put("maxid", String.valueOf(vp.getLongP2()));
        vp2.put("pageSize", String.valueOf(vp.getIntP1()));
        return vp2;
    }

    public static OnPointPraises getElecPointPraises() {
        return RetrofitManager.getElecHost().create(OnPointPraises.class);
    }
    /**
     * Add posts the LongIntIntVP from buildElecAddPraiseUrl. GetCommentPraises takes the map from
     * buildElecGetCommentPraisesUrl and parses a PagedDataItem of UserBean.
     */
    public interface OnPointPraises {
        @POST("PointPraises/Add/")
        Observable<GsonObjectResult<Boolean>> onElecAddPraise(@Body LongIntIntVP vp);

        @GET("PointPraises/GetCommentPraises/")
        Observable<GsonObjectResult<PagedDataItem<UserBean>>> onElecGetCommentPraises(@QueryMap HashMap<String, String> vp);
    }

    /**
     * pageIndex is passed through as text unchanged, and the page size is fixed at 10.
     */
    public static HashMap<String, String> buildElecGetHistoryUrl(String pageIndex) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("pageindex", pageIndex);
        vp.put("pageSize", "10");
        return vp;
    }

    /**
     * ids goes into the body as one string, with no splitting or checking here.
     */
    public static IdsVP buildElecBulkDelsUrl(String ids) {
        IdsVP vp = new IdsVP();
        vp.setIds(ids);
        return vp;
    }

    public static OnClickHistory getElecClickHistory() {
        return RetrofitManager.getElecHost().create(OnClickHistory.class);
    }
    /**
     * GetHistory takes the map from buildElecGetHistoryUrl. BulkDels posts the IdsVP from
     * buildElecBulkDelsUrl and parses an Integer from the reply.
     */
    public interface OnClickHistory {
        @GET("ClickHistory/GetHistory/")
        Observable<GsonObjectResult<GetHistoryItem>> onElecGetHistoryResult(@QueryMap HashMap<String, String> vp);

        @POST("ClickHistory/BulkDels/")
        Observable<GsonObjectResult<Integer>> onElecBulkDelsResult(@Body IdsVP vp);
    }

    /**
     * The id is sent as decimal text, so 1234L becomes newsid=1234 alongside the base keys.
     */
    public static HashMap<String, String> buildElecNewsDetailAdUrl(long newsId) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("newsid", String.valueOf(newsId));
        return vp;
    }

    /**
     * Carries only the base keys, deviceId and version.
     */
    public static HashMap<String, String> buildElecStartUpAdUrl() {
        return buildBaseMap();
    }

    public static OnAd getElecAd() {
        return RetrofitManager.getElecHost().create(OnAd.class);
    }
    /**
     * Both ad replies parse into a single NewsListItem. Unlike most paths in this client, these
     * two paths have no trailing slash.
     */
    public interface OnAd {
        @GET("Ad/NewsDetilsAd")
        Observable<GsonObjectResult<NewsListItem>> onElecNewsDetailAdResult(@QueryMap HashMap<String, String> vp);

        @GET("Ad/StartUpAd")
        Observable<GsonObjectResult<NewsListItem>> onElecStartUpAdResult(@QueryMap HashMap<String, String> vp);
    }

    /**
     * Carries only mobile and code in the POST body. None of the base keys is added.
     */
    public static CodeLoginArgs buildElecUserLoginByCodeUrl(String mobile, String code) {
        CodeLoginArgs arg = new CodeLoginArgs();
        arg.setMobile(mobile);
        arg.setCode(code);
        return arg;
    }

    /**
     * Fills the OpenUserArg body for a third-party login. nickName goes into the nickname field
     * and every argument is copied unchanged.
     */
    public static OpenUserArg buildElecUserLoginByOpenIDUrl(int accountType, String openid, String nickName, String headImg) {
        OpenUserArg vp = new OpenUserArg();
        vp.setAccountType(accountType);
        vp.setOpenid(openid);
        vp.setNickname(nickName);
        vp.setHeadImg(headImg);
        return vp;
    }

    public static HashMap<String, String> buildElecGetBingUrl() {
        return buildBaseMap();
    }

    /**
     * Builds the same OpenUserArg shape as buildElecUserLoginByOpenIDUrl. Both POST bodies carry
     * accountType, openid, nickname and headImg.
     */
    public static OpenUserArg buildElecSetBingUrl(int accountType, String openid, String nickName, String headImg) {
        OpenUserArg vp = new OpenUserArg();
        vp.setAccountType(accountType);
        vp.setOpenid(openid);
        vp.setNickname(nickName);
        vp.setHeadImg(headImg);
        return vp;
    }

    /**
     * The mobile value is added as given, without trimming or format checks.
     */
    public static HashMap<String, String> buildElecSendCodeUrl(String mobile) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("mobile", mobile);
        return vp;
    }

    /**
     * The body carries mobile, code and pwd, which goes into the password field.
     * NewPasswordActivity passes its phone extra and the trimmed code and password.
     */
    public static ModifyPasswordArgs buildElecModifyPasswordUrl(String mobile, String code, String pwd) {
        ModifyPasswordArgs vp = new ModifyPasswordArgs();
        vp.setMobile(mobile);
        vp.setCode(code);
        vp.setPassword(pwd);
        return vp;
    }

    /**
     * The mobile change reuses ModifyPasswordArgs, so its body has the same three fields as the
     * password change, with pwd going into password.
     */
    public static ModifyPasswordArgs buildElecModifyMobileUrl(String mobile, String code, String pwd) {
        ModifyPasswordArgs vp = new ModifyPasswordArgs();
        vp.setMobile(mobile);
        vp.setCode(code);
        vp.setPassword(pwd);
        return vp;
    }

    public static OnUser getElecUser() {
        return RetrofitManager.getElecHost().create(OnUser.class);
    }
    /**
     * GetBing declares no query map, so it sends no deviceId or version. SendCode parses its data
     * as a String. ModifyPassword and both login calls parse a UsersAppBean, whose status
     * NewPasswordActivity reads.
     */
    public interface OnUser {
        @GET("User/GetBing")
        Observable<GsonListResult<UserBindingsBean>> onElecGetBingResult();

        @POST("User/SetBing")
        Observable<GsonObjectResult<Boolean>> onElecSetBingResult(@Body OpenUserArg vp);

        @GET("User/SendCode")
        Observable<GsonObjectResult<String>> onElecSendCodeResult(@QueryMap HashMap<String, String> vp);

        @POST("User/ModifyPassword")
        Observable<GsonObjectResult<UsersAppBean>> onElecModifyPasswordResult(@Body ModifyPasswordArgs vp);

        @POST("User/ModifyMobile")
        Observable<GsonObjectResult<Boolean>> onElecModifyMobileResult(@Body ModifyPasswordArgs vp);

        @POST("User/UserLoginByCode")
        Observable<GsonObjectResult<UsersAppBean>> onElecUserLoginByCodeResult(@Body CodeLoginArgs vp);

        @POST("User/UserLoginByOpenID")
        Observable<GsonObjectResult<UsersAppBean>> onElecUserLoginByOpenidResult(@Body OpenUserArg vp);
    }

    /**
     * Query keys are sent verbatim, so IsUp keeps its capitals while the keys around it are
     * lowercase. Each getter value is turned into text with String.valueOf.
     */
    public static HashMap<String, String> buildElecGetNewsListUrl(GetNewsListVP vp) {
        HashMap<String, String> vp2 = buildBaseMap();
        vp2.put("channelid", String.valueOf(vp.getChannelid()));
        vp2.put("maxid", String.valueOf(vp.getMaxid()));
        vp2.put("minid", String.valueOf(vp.getMinid()));
        vp2.put("IsUp", String.valueOf(vp.getIsUp()));
        vp2.put("pageSize", String.valueOf(vp.getPageSize()));
        return vp2;
    }

    /**
     * The id is sent as decimal text. For example, 88L gives id=88 with the base keys.
     */
    public static HashMap<String, String> buildElecGetNewsDetailUrl(long id) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("id", String.valueOf(id));
        return vp;
    }
    /**
     * This overload differs from the GetNewsListVP version only by its parameters. The int
     * arguments are sent as userid, pageindex and pageSize, not as channelid or maxid.
     */
    public static HashMap<String, String> buildElecGetNewsListUrl(int userId, int pageIndex, int pageSize) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("userid", String.valueOf(userId));
        vp.put("pageindex", String.valueOf(pageIndex));
        vp.put("pageSize", String.valueOf(pageSize));
        return vp;
    }

    /**
     * The argument is sent as pageindex with a fixed page size of 10. For example 3 yields
     * pageindex=3, pageSize=10.
     */
    public static HashMap<String, String> buildElecGetNewsHistoryUrl(int pageIndex) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("pageindex", String.valueOf(pageIndex));
        vp.put("pageSize", "10");
        return vp;
    }

    /**
     * The keyword is added unchanged with a page size of 10. For example ("solar", 2) gives
     * keyword=solar, pageindex=2, pageSize=10.
     */
    public static HashMap<String, String> buildElecSearchNewsUrl(String kw, int pageIndex) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("keyword", kw);
        vp.put("pageindex", String.valueOf(pageIndex));
        vp.put("pageSize", "10");
        return vp;
    }

    /**
     * Uses the same keys as buildElecSearchNewsUrl but a page size of 15. ("solar", 2) gives
     * pageSize=15.
     */
    public static HashMap<String, String> buildElecAddressNewsUrl(String kw, int pageIndex) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("keyword", kw);
        vp.put("pageindex", String.valueOf(pageIndex));
        vp.put("pageSize", "15");
        return vp;
    }

    /**
     * top is sent as text, so 8 gives top=8.
     */
    public static HashMap<String, String> buildElecHotKeywordsUrl(int top) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("top", String.valueOf(top));
        return vp;
    }

    /**
     * Uses the same channelid key as the news-list builder. 3 gives channelid=3.
     */
    public static HashMap<String, String> buildElecGetRollPicUrl(int channelid) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("channelid", String.valueOf(channelid));
        return vp;
    }


    public static OnNews getElecNews() {
        return RetrofitManager.getElecHost().create(OnNews.class);
    }
    /**
     * GetNewsList and AddressNews both parse into Pager<ItemsBean>. GetMyNewsList and
     * GetNewsHistory both parse into GetNewsDetailItem. GetRollPicV1 returns a list envelope of
     * ItemsBean.
     */
    public interface OnNews {
        /**
         * Uses the same News/GetAllChannel path as onElecGetAllChannelResult, but parses the reply
         * as a GsonObjectResult of a list instead of a GsonListResult.
         */
        @GET("News/GetAllChannel")
        Observable<GsonObjectResult<ArrayList<GetTypesItem>>> onElecTestResult();


        @GET("News/HotKeywords")
        Observable<GsonListResult<String>> onElecHotKeywordsResult(@QueryMap HashMap<String, String> vp);

        @GET("News/SearchNews")
        Observable<GsonObjectResult<SearchNewsItem>> onElecSearchNewsResult(@QueryMap HashMap<String, String> vp);

        @GET("News/GetNewsList")
        Observable<GsonObjectResult<Pager<ItemsBean>>> onElecGetNewsListResult(@QueryMap HashMap<String, String> vp);


        @GET("News/AddressNews")
        Observable<GsonObjectResult<Pager<ItemsBean>>> onElecAddressNewsResult(@QueryMap HashMap<String, String> vp);

        @GET("News/GetNewsDetail")
        Observable<GsonObjectResult<NewsDetailItem>> onElecGetNewsDetailResult(@QueryMap HashMap<String, String> vp);

        @GET("News/GetMyNewsList")
        Observable<GsonObjectResult<GetNewsDetailItem>> onElecGetMyNewsListResult(@QueryMap HashMap<String, String> vp);

        @GET("News/GetNewsHistory")
        Observable<GsonObjectResult<GetNewsDetailItem>> onElecGetNewsHistoryResult(@QueryMap HashMap<String, String> vp);

        @GET("News/GetAllChannel")
        Observable<GsonListResult<GetTypesItem>> onElecGetAllChannelResult();


        @GET("News/GetRollPicV1")
        Observable<GsonListResult<ItemsBean>> onElecGetRollPicResult(@QueryMap HashMap<String, String> vp);
    }


    public static HashMap<String, String> buildElecAddComplainUrl(String content, String contactUs) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("Content", content);
        vp.put("ContactUs", contactUs);
        return vp;
    }

    public static OnComplain getElecComplain() {
        return RetrofitManager.getElecHost().create(OnComplain.class);
    }
    public interface OnComplain {
        @POST("Complain/AddComplain/")
        Observable<GsonObjectResult<Boolean>> onElecResult(@Body HashMap<String, String> vp);
    }

    /**
     * Collection pages are fixed at 15 items, not the 10 used by history and search.
     */
    public static HashMap<String, String> buildElecGetCollectionUrl(int index) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("pageindex", String.valueOf(index));
        vp.put("pageSize", "15");
        return vp;
    }

    /**
     * Add, Del and Exist build identical newsid maps; only the endpoint they are passed to decides
     * the action.
     */
    public static HashMap<String, String> buildElecAddCollectionUrl(long newsId) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("newsid", String.valueOf(newsId));
        return vp;
    }

    public static HashMap<String, String> buildElecDelCollectionUrl(long newsId) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("newsid", String.valueOf(newsId));
        return vp;
    }

    /**
     * Uses the same IdsVP shape as buildElecBulkDelsUrl, with the ids string copied unchanged.
     */
    public static IdsVP buildElecBulkDelsCollectionUrl(String ids) {
        IdsVP vp = new IdsVP();
        vp.setIds(ids);
        return vp;
    }

    public static HashMap<String, String> buildElecExistCollectionUrl(long newsId) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("newsid", String.valueOf(newsId));
        return vp;
    }

    public static OnCollection getElecCollection() {
        return RetrofitManager.getElecHost().create(OnCollection.class);
    }
    /**
     * Add and Del are GET requests that carry newsid in the query. Only BulkDels posts a body.
     */
    public interface OnCollection {
        @GET("Collection/GetCollection/")
        Observable<GsonObjectResult<PageOfNewsListItem>> onElecGetCollectionResult(@QueryMap HashMap<String, String> vp);

        @GET("Collection/AddCollection/")
        Observable<GsonObjectResult<Boolean>> onElecAddCollectionResult(@QueryMap HashMap<String, String> vp);

        @GET("Collection/DelCollection/")
        Observable<GsonObjectResult<Boolean>> onElecDelCollectionResult(@QueryMap HashMap<String, String> vp);

        @POST("Collection/BulkDels/")
        Observable<GsonObjectResult<Integer>> onElecBulkDelsResult(@Body IdsVP vp);

        @GET("Collection/ExistCollection/")
        Observable<GsonObjectResult<Boolean>> onElecExistCollectionResult(@QueryMap HashMap<String, String> vp);

    }

    /**
     * Carries only the base keys, deviceId and version.
     */
    public static HashMap<String, String> buildElecGetVersionUrl() {
        return buildBaseMap();
    }

    public static OnAppVersion getElecAppVersion() {
        return RetrofitManager.getElecHost().create(OnAppVersion.class);
    }
    public interface OnAppVersion {
        @GET("AppVersion/GetVersion/")
        Observable<GsonObjectResult<AppVersionItem>> onElecGetVersionResult(@QueryMap HashMap<String, String> vp);
    }

    /**
     * IsFollows, AddFollows and DelFollows use identical maps, so userid 7 gives userid=7 with the
     * base keys in all three cases. The endpoint alone decides the action.
     */
    public static HashMap<String, String> buildElecIsFollowsUrl(int userid) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("userid", String.valueOf(userid));
        return vp;
    }

    public static HashMap<String, String> buildElecAddFollowsUrl(int userid) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("userid", String.valueOf(userid));
        return vp;
    }

    public static HashMap<String, String> buildElecDelFollowsUrl(int userid) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("userid", String.valueOf(userid));
        return vp;
    }

    /**
     * Takes no arguments, so every call sends the same userid=1, mixid=0, pageSize=10.
     * buildElecGetFollowsUrl sends identical keys and values.
     */
    public static HashMap<String, String> buildElecGetFollowsMeUrl() {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("userid", "1");
        vp.put("mixid", "0");
        vp.put("pageSize", "10");
        return vp;
    }

    public static HashMap<String, String> buildElecGetFollowsUrl() {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("userid", "1");
        vp.put("mixid", "0");
        vp.put("pageSize", "10");
        return vp;
    }

    public static OnFollows getElecFollows() {
        return RetrofitManager.getElecHost().create(OnFollows.class);
    }
    /**
     * MediaPageVisitActivity reads the Boolean data from IsFollows to set its button. GetFollowsMe
     * parses into GetFollowsItem, while GetFollows parses into Pager<UserBean>.
     */
    public interface OnFollows {
        @GET("Follows/IsFollows/")
        Observable<GsonObjectResult<Boolean>> onElecIsFollowsResult(@QueryMap HashMap<String, String> vp);

        @GET("Follows/AddFollows/")
        Observable<GsonObjectResult<Boolean>> onElecAddFollowsResult(@QueryMap HashMap<String, String> vp);

        @GET("Follows/DelFollows/")
        Observable<GsonObjectResult<Boolean>> onElecDelFollowsResult(@QueryMap HashMap<String, String> vp);

        @GET("Follows/GetFollowsMe/")
        Observable<GsonObjectResult<GetFollowsItem>> onElecGetFollowsMeResult(@QueryMap HashMap<String, String> vp);

        @GET("Follows/GetFollows/")
        Observable<GsonObjectResult<Pager<UserBean>>> onElecGetFollowsResult(@QueryMap HashMap<String, String> vp);
    }

    /**
     * objId is sent under the key aticleid, spelled as written. maxid is passed through, and the
     * page size is fixed at 10.
     */
    public static HashMap<String, String> buildElecGetArticleCommentUrl(long objId, long maxId) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("aticleid", String.valueOf(objId));
        vp.put("maxid", String.valueOf(maxId));
        vp.put("pageSize", "10");
        return vp;
    }

    /**
     * body must not be null, because body.length() throws NullPointerException before anything is
     * built. The cap counts UTF-16 units, so a 1000-unit body is sent as units 0 to 799, and a
     * character outside the Basic Multilingual Plane counts as two.
     */
    public static LongIntStringVP buildElecAddCommentUrl(long objId, int typeId, String body) {
        LongIntStringVP vp = new LongIntStringVP();
        vp.setObjectId(objId);
        vp.setTypeId(typeId);
        // comment body is capped at 800 characters
        vp.setBody(body.length() > 800 ? body.substring(0, 800) : body);
        return vp;
    }

    /**
     * 获取关于我的评论
     *
     * @return HashMap
     */
    public static HashMap<String, String> buildElecGetCommentByMeUrl() {
        // Both paging values are fixed at maxid=0 and pageSize=10, and no argument can change
        // them.
        HashMap<String, String> vp = buildBaseMap();
        vp.put("maxid", "0");
        vp.put("pageSize", "10");
        return vp;
    }

    /**
     * The comment id is sent under the plain key id.
     */
    public static HashMap<String, String> buildElecGetCommentDetailUrl(long commentId) {
        HashMap<String, String> vp = buildBaseMap();
        vp.put("id", String.valueOf(commentId));
        return vp;
    }
    /**
     * Same LongLongIntVP layout as buildElecGetCommentPraisesUrl, except that LongP1 is sent as id
     * instead of objid.
     */
    public static HashMap<String, String> buildElecGetCommentListUrl(LongLongIntVP vp) {
        HashMap<String, String> vp2 = buildBaseMap();
        vp2.put("id", String.valueOf(vp.getLongP1()));
        vp2.put("maxid", String.valueOf(vp.getLongP2()));
        vp2.put("pageSize", String.valueOf(vp.getIntP1()));
        return vp2;
    }

    public static OnComments getElecComments() {
        return RetrofitManager.getElecHost().create(OnComments.class);
    }
    /**
     * Path segments are spelled exactly as the server expects, for example Commnent and Aticle.
     * AddCommnent posts the LongIntStringVP from buildElecAddCommentUrl and parses one
     * CommentBean.
     */
    public interface OnComments {
        @POST("Comments/AddCommnent")
        Observable<GsonObjectResult<CommentBean>> onElecAddCommentResult(@Body LongIntStringVP vp);

        @GET("Comments/GetAticleCommnent")
        Observable<GsonObjectResult<Pager<CommentBean>>> onElecGetArticleCommentResult(@QueryMap HashMap<String, String> vp);

        @GET("Comments/GetCommnentByMe")
        Observable<GsonObjectResult<GetArticleCommentItem>> onElecGetCommentByMeResult(@QueryMap HashMap<String, String> vp);

        @GET("Comments/GetCommnentDetail")
        Observable<GsonObjectResult<CommentBean>> onElecGetCommentDetailResult(@QueryMap HashMap<String, String> vp);

        @GET("Comments/GetCommnentList")
        Observable<GsonObjectResult<PagedDataItem<CommentBean>>> onElecGetCommentListResult(@QueryMap HashMap<String, String> vp);

        @GET("Comments/GetCommnentNotice")
        Observable<GsonObjectResult<GetArticleCommentItem>> onElecGetCommentNoticeResult(@QueryMap HashMap<String, String> vp);

        @GET("Comments/GetCommnent")
        Observable<GsonObjectResult<GetArticleCommentItem>> onElecGetCommentResult(@QueryMap HashMap<String, String> vp);
    }

    public static OnAreas getElecAreas() {
        return RetrofitManager.getElecHost().create(OnAreas.class);
    }
    /**
     * The reply is one list envelope of GetAreasItem. The query map is forwarded as given.
     */
    public interface OnAreas {
        @GET("Areas/GetAreas/")
        Observable<GsonListResult<GetAreasItem>> onElecGetAreasResult(@QueryMap HashMap<String, String> vp);
    }

}
