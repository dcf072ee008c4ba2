/*
 * Builds form parameter maps for a news and user backend and declares Retrofit interfaces for its
 * POST endpoints. Every build method starts from buildBaseMap, so each map carries the session's
 * openid and userid, and then adds fields for one endpoint. The resulting maps fit the @FieldMap
 * parameter of the endpoint methods. The get factories create implementations of the nested
 * interfaces from the Retrofit instance returned by RetrofitManager.getElecHeadlineWithVersion(),
 * so every endpoint path resolves against that instance's base URL. Calls return RxJava
 * Observables, and no request is sent until one is subscribed.
 */
package cn.com.syrevan.photovoltaic.model.api.elec;

import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.model.bean.GsonInterfaceResult;
import cn.com.syrevan.photovoltaic.model.bean.GsonInterfaceResultPage;
import cn.com.syrevan.photovoltaic.model.bean.GsonObjectInterfaceResult;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.model.bean.item.ActivityGetItem;
import cn.com.syrevan.photovoltaic.model.bean.item.GetNewsBySite;
import cn.com.syrevan.photovoltaic.model.bean.item.GetRollPicItem;
import cn.com.syrevan.photovoltaic.model.bean.item.GetTypesItem;
import cn.com.syrevan.photovoltaic.model.bean.item.HistoryRecItem;
import cn.com.syrevan.photovoltaic.model.bean.item.HotKey;
import cn.com.syrevan.photovoltaic.model.bean.item.MobileVerifyCodeItem;
import cn.com.syrevan.photovoltaic.model.bean.item.NewsDetailItem;
import cn.com.syrevan.photovoltaic.model.bean.item.NewsDetailProto;
import cn.com.syrevan.photovoltaic.model.bean.item.NullDataItem;
import cn.com.syrevan.photovoltaic.model.bean.item.Page;
import cn.com.syrevan.photovoltaic.model.bean.item.Page_GetNewsBySite;
import cn.com.syrevan.photovoltaic.model.bean.item.UserGetVersionItem;
import cn.com.syrevan.photovoltaic.model.bean.item.UserInfoItem;
import cn.com.syrevan.photovoltaic.model.bean.vp.ActivityGetVP;
import cn.com.syrevan.photovoltaic.model.bean.vp.GetNewsBySiteVP;
import cn.com.syrevan.photovoltaic.model.bean.vp.SearchVP;
import cn.com.syrevan.photovoltaic.model.config.RetrofitManager;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public final class ElecApi {

    /**
     * Form field names that buildFeedbackUrl uses for the feedback text and the contact detail.
     */
    public static final String CONTENT = "content";
    public static final String CONTACT_US = "contactUs";

    public static HashMap<String, String> buildBaseMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("openid", UserSession.getOpenId());
        map.put("userid", UserSession.getUserId());
        return map;
    }

    public static HashMap<String, String> buildElecSendCodeUrl(String mobile) {
        HashMap<String, String> requestParams = ElecApi.buildBaseMap();
        requestParams.put("mobile", mobile);
        return requestParams;
    }

    /**
     * Adds both mobile and code on top of the identity fields. A later put with an existing key
     * would replace the value, so endpoint fields never duplicate openid or userid.
     */
    public static HashMap<String, String> buildElecGetUserInfoUrl(String mobile, String code) {
        HashMap<String, String> requestParams = ElecApi.buildBaseMap();
        requestParams.put("mobile", mobile);
        requestParams.put("code", code);
        return requestParams;
    }

    /**
     * tagIds is passed through unchanged under the key "tagids", so the caller must combine
     * several tags into one string beforehand.
     */
    public static HashMap<String, String> buildElecSetMobileInfoUrl(String token, String tagIds) {
        HashMap<String, String> requestParams = ElecApi.buildBaseMap();
        requestParams.put("token", token);
        requestParams.put("tagids", tagIds);
        return requestParams;
    }

    public static HashMap<String, String> buildElecSetNicknameUrl(String nickname) {
        HashMap<String, String> requestParams = ElecApi.buildBaseMap();
        requestParams.put("nickname", nickname);
        return requestParams;
    }

    /**
     * Declares Map rather than HashMap, and takes its keys from the CONTENT and CONTACT_US
     * constants instead of inline literals.
     */
    public static Map<String, String> buildFeedbackUrl(String content, String contact) {
        Map<String, String> map = buildBaseMap();
        map.put(ElecApi.CONTENT, content);
        map.put(ElecApi.CONTACT_US, contact);
        return map;
    }

    /**
     * Sends only the identity fields, because the version endpoint is given no other parameter
     * here.
     */
    public static HashMap<String, String> buildElecUserGetVersionUrl() {
        return ElecApi.buildBaseMap();
    }

    public static HashMap<String, String> buildElecUserSetTokenUrl(String token) {
        HashMap<String, String> requestParams = ElecApi.buildBaseMap();
        requestParams.put("token", token);
        return requestParams;
    }

    /**
     * User account endpoints. Each method is a form-encoded POST whose body fields are exactly the
     * entries of the given map. Single results are wrapped in GsonObjectInterfaceResult, with
     * NullDataItem used where no payload type is read.
     */
    public interface OnElecUser {
        @FormUrlEncoded
        @POST("User/SendCode")
        Observable<GsonObjectInterfaceResult<MobileVerifyCodeItem>>
        onElecUserSendCodeResult(@FieldMap Map<String, String> requestParams);

        @FormUrlEncoded
        @POST("User/GetUserInfo")
        Observable<GsonObjectInterfaceResult<UserInfoItem>>
        onElecUserGetUserInfoResult(@FieldMap Map<String, String> requestParams);

        @FormUrlEncoded
        @POST("User/SetNickname")
        Observable<GsonObjectInterfaceResult<NullDataItem>>
        onElecUserSetNicknameResult(@FieldMap Map<String, String> requestParams);
        @FormUrlEncoded
        @POST("User/SetToken")
        Observable<GsonObjectInterfaceResult<NullDataItem>>
        onElecUserSetTokenUrl(@FieldMap Map<String, String> requestParams);
        /**
         * Typed with MobileVerifyCodeItem, the same payload type as the send-code call.
         */
        @FormUrlEncoded
        @POST("User/SetMobileInfo")
        Observable<GsonObjectInterfaceResult<MobileVerifyCodeItem>>
        onElecUserSetMobileInfoResult(@FieldMap Map<String, String> requestParams);
        @FormUrlEncoded
        @POST("User/GetVersion")
        Observable<GsonObjectInterfaceResult<UserGetVersionItem>>
        onElecUserGetVersionUrl(@FieldMap Map<String, String> requestParams);
        @FormUrlEncoded
        @POST("User/AddComplain")
        Observable<GsonObjectInterfaceResult<NullDataItem>>
        onFeedback(@FieldMap Map<String, String> requestParams);

    }

    /**
     * Retrofit.create builds a fresh proxy on each call, so callers can keep the returned instance
     * instead of calling this per request.
     */
    public static OnElecUser getElecUser() {
        return RetrofitManager.getElecHeadlineWithVersion().create(ElecApi.OnElecUser.class);
    }

    /**
     * 新闻分类参数
     */
    public static HashMap<String, String> buildNewTypeUrl() {
        // The category list request carries only the identity fields.
        return buildBaseMap();
    }

    /**
     * Each VP value is turned into text by concatenating it with an empty string, so a pageSize of
     * 20 is sent as "20". An object getter that returns null would be sent as the text "null".
     */
    public static HashMap<String, String> buildElecGetNewsBySiteUrl(GetNewsBySiteVP getNewsBySiteVP) {
        HashMap<String, String> requestParams = ElecApi.buildBaseMap();
        requestParams.put("type", "" + getNewsBySiteVP.getType());
        requestParams.put("maxid", "" + getNewsBySiteVP.getMaxid());
        requestParams.put("minid", "" + getNewsBySiteVP.getMinid());
        requestParams.put("pageSize", "" + getNewsBySiteVP.getPageSize());
        requestParams.put("IsUp", "" + getNewsBySiteVP.getIsUp());
        return requestParams;
    }

    /**
     * 新闻详情参数
     */
    public static HashMap<String, String> buildElecGetNewsDetailUrl(String newsid, String type) {
        // Produces the same keys as the add- and is-collection builders; the three differ only in
        // the endpoint that receives the map.
        HashMap<String, String> requestParams = ElecApi.buildBaseMap();
        requestParams.put("newsid", newsid);
        requestParams.put("type", type);
        return requestParams;
    }

    /**
     * Unlike buildElecGetNewsBySiteUrl, the SearchVP values are put in directly, which compiles
     * only because its getters already return String.
     */
    public static HashMap<String, String> buildElecSearchUrl(SearchVP searchVP) {
        HashMap<String, String> requestParams = ElecApi.buildBaseMap();
        requestParams.put("key", searchVP.getKey());
        requestParams.put("indexId", searchVP.getIndexId());
        requestParams.put("pageSize", searchVP.getPageSize());
        requestParams.put("IsUp", searchVP.getIsUp());
        return requestParams;
    }

    public static HashMap<String, String> buildElecAddCollectionUrl(String newsid, String type)
    {
        HashMap<String, String> requestParams = ElecApi.buildBaseMap();
        requestParams.put("newsid", newsid);
        requestParams.put("type", type);
        return requestParams;
    }
    public static HashMap<String, String> buildElecIsCollectionUrl(String newsid, String type)
    {
        HashMap<String, String> requestParams = ElecApi.buildBaseMap();
        requestParams.put("newsid", newsid);
        requestParams.put("type", type);
        return requestParams;
    }

    /**
     * The page size is fixed at "15", so callers control only type, indexId and isUp.
     */
    public static HashMap<String, String> buildGetCollectionUrl(String type, String indexId,
                                                                String isUp) {
        HashMap<String, String> requestParams = ElecApi.buildBaseMap();
        requestParams.put("type", type);
        requestParams.put("indexId", indexId);
        requestParams.put("pageSize", "15");
        requestParams.put("IsUp", isUp);
        return requestParams;
    }

    /**
     * newsids is one string, so several ids must already be combined by the caller in the form the
     * server parses.
     */
    public static HashMap<String, String> buildElecDelCollectionUrl(String type, String newsids) {
        HashMap<String, String> requestParams = ElecApi.buildBaseMap();
        requestParams.put("type", type);
        requestParams.put("newsids", newsids);
        return requestParams;
    }

    /**
     * The caller's newstyle is sent under the key "type", the same key the other news builders
     * use.
     */
    public static HashMap<String, String> buildElecGetRollPicUrl(String newstyle) {
        HashMap<String, String> requestParams = ElecApi.buildBaseMap();
        requestParams.put("type", newstyle);
        return requestParams;
    }

    /**
     * News endpoints. Plain responses are typed with GsonInterfaceResult. The two paged lists use
     * GsonInterfaceResultPage with Page_GetNewsBySite as the page type.
     */
    public interface OnElecNews {
        @FormUrlEncoded
        @POST("news/GetTypes")
        Observable<GsonInterfaceResult<GetTypesItem>>
        onElecGetTypesResult(@FieldMap Map<String, String> httpParams);

        @FormUrlEncoded
        @POST("news/GetNewsBySite")
        Observable<GsonInterfaceResultPage<GetNewsBySite, Page_GetNewsBySite>>
        onListResult(@FieldMap Map<String, String> requestParams);

        /**
         * Posts to the same path as OnElecNewsDetail.onElecNewsDetailResult, but parses the
         * response as NewsDetailProto instead of NewsDetailItem.
         */
        @FormUrlEncoded
        @POST("news/GetNewsDetail")
        Observable<GsonObjectInterfaceResult<NewsDetailProto>>
        onElecGetNewsDetail(@FieldMap Map<String, String> requestParams);

        @FormUrlEncoded
        @POST("news/Search")
        Observable<GsonInterfaceResult<ItemsBean>>
        onElecSearchResult(@FieldMap Map<String, String> requestParams);

        @FormUrlEncoded
        @POST("news/GetSearchKeys")
        Observable<GsonInterfaceResult<HotKey>>
        onElecSearchKeys(@FieldMap Map<String, String> requestParams);

        @FormUrlEncoded
        @POST("news/AddCollection")
        Observable<GsonInterfaceResult<NullDataItem>>
        onElecAddCollectionResult(@FieldMap Map<String, String> requestParams);

        @FormUrlEncoded
        @POST("news/GetCollelctionList")
        Observable<GsonInterfaceResultPage<HistoryRecItem, Page_GetNewsBySite>>
        onHisRecResult(@FieldMap Map<String, String> requestParams);

        @FormUrlEncoded
        @POST("news/DelCollection")
        Observable<GsonInterfaceResult<NullDataItem>>
        onDeleteNews(@FieldMap Map<String, String> requestParams);

        @FormUrlEncoded
        @POST("news/IsCollection")
        Observable<GsonInterfaceResult<NullDataItem>>
        onElecIsCollectionResult(@FieldMap Map<String, String> requestParams);

        @FormUrlEncoded
        @POST("news/GetRollPic")
        Observable<GsonInterfaceResult<GetRollPicItem>>
        onElecBannerResult(@FieldMap Map<String, String> requestParams);
    }

    /**
     * Shares the Retrofit instance with getElecUser, so both interfaces use the same base URL and
     * converters.
     */
    public static OnElecNews getElecNews() {
        return RetrofitManager.getElecHeadlineWithVersion().create(ElecApi.OnElecNews.class);
    }

    public interface OnElecNewsDetail {
        @FormUrlEncoded
        @POST("news/GetNewsDetail")
        Observable<GsonObjectInterfaceResult<NewsDetailItem>>
        onElecNewsDetailResult(@FieldMap Map<String, String> requestParams);
    }

    /**
     * Creates a separate one-method interface for news/GetNewsDetail, built from the same Retrofit
     * instance as getElecNews.
     */
    public static OnElecNewsDetail getElecNewsDetail() {
        return RetrofitManager.getElecHeadlineWithVersion().create(OnElecNewsDetail.class);
    }

    /**
     * Uses String.valueOf rather than concatenation; both give the same text, so a maxid of 0
     * becomes "0".
     */
    public static HashMap<String, String> buildElecFocusActivityGetUrl(ActivityGetVP activityGetVP) {
        HashMap<String, String> requestParams = ElecApi.buildBaseMap();
        requestParams.put("maxid", String.valueOf(activityGetVP.getMaxid()));
        requestParams.put("minid", String.valueOf(activityGetVP.getMinid()));
        requestParams.put("IsUp", String.valueOf(activityGetVP.getIsUp()));
        requestParams.put("pageSize", String.valueOf(activityGetVP.getPageSize()));
        return requestParams;
    }

    /**
     * Paged activity list; its page type is Page, not the Page_GetNewsBySite used by the news
     * lists.
     */
    public interface OnElecFocusActivity {
        @FormUrlEncoded
        @POST("Activity/Get")
        Observable<GsonInterfaceResultPage<ActivityGetItem, Page>>
        onElecFocusActivityGetResult(@FieldMap Map<String, String> requestParams);
    }

    public static OnElecFocusActivity getElecFocusActivity() {
        return RetrofitManager.getElecHeadlineWithVersion().create(OnElecFocusActivity.class);
    }
}
