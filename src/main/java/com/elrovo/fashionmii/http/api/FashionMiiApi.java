/*
 * Declares the app's HTTP endpoints as a Retrofit interface, one request per method. No path
 * starts with a slash, so each path is resolved against the base URL of the Retrofit instance that
 * creates it. Each method returns an unstarted Call, which the caller must execute or enqueue.
 * Arguments marked @Query, or spread from a @QueryMap, go into the URL query string even for POST
 * and PUT. The three @FormUrlEncoded methods send their fields as a form body instead. Every
 * method except queryFilterListCount returns the raw ResponseBody and leaves parsing to the
 * caller.
 */
package com.elrovo.fashionmii.http.api;

import com.elrovo.fashionmii.activity.home.FilterSelActivity;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface FashionMiiApi {

    /**
     * The account, name and password are all query parameters, so userRegister("a","b","c")
     * requests v1/user/signup?user=a&name=b&pwd=c with no body; a null argument is left out rather
     * than sent.
     */
    @POST("v1/user/signup")
    public Call<ResponseBody> userRegister(@Query("user") String accountID,@Query("name") String accountName,@Query("pwd") String pwd);
    @GET("v1/user/stat")
    public Call<ResponseBody> queryUserInfo(@Query("uid") String uid,@Query("vuid") String vuid);
    @GET("v1/user/info")
    public Call<ResponseBody> queryUserInfoById(@Query("uid") String uid,@Query("vuid") String vuid);
    @POST("v1/user/login")
    public Call<ResponseBody> loginToServer(@QueryMap Map<String, Object> map);
    /**
     * follow_s is a primitive int, so it is always sent, for example follow_s=0 when zero is
     * passed; the same holds for t in doLike.
     */
    @POST("v1/user/follow")
    public Call<ResponseBody> followUser(@Query("uid") String myUserID,@Query("fuid") String followUserID,@Query("follow_s") int type);
    @POST("v1/sys/like")
    public Call<ResponseBody> doLike(@Query("uid") String myUserID,@Query("id") String id,@Query("t") int type);

    @GET("v1/user/following/list")
    public Call<ResponseBody> queryMineFollowedUserList(@QueryMap Map<String, Object> map);

    /**
     * skip and limit are sent exactly as passed, for example skip=20&limit=10; the list calls
     * below follow the same pattern.
     */
    @GET("v1/uset/list")
    public Call<ResponseBody> requestSingleGood(@Query("skip") int skip,@Query("limit") int limit);

    @GET("v1/uset/fav/list")
    public Call<ResponseBody> queryMineUserList(@QueryMap Map<String, Object> map);

    @GET("v1/user/follower/list")
    public Call<ResponseBody> queryMineFansUserList(@QueryMap Map<String, Object> map);

    /**
     * uid is written before the map's entries, so if the map also has a uid key, the query string
     * carries uid twice.
     */
    @PUT("v1/user/update/info")
    public Call<ResponseBody> updateUserInfo(@Query("uid") String uid,@QueryMap Map<String, Object> map);

    /**
     * The bucket name is the only parameter, and the token response comes back as an unparsed
     * body.
     */
    @GET("v1/sys/qn/token")
    public Call<ResponseBody> requestQiNiuToken(@Query("bucket") String bucket);

    @GET("v1/tag/list")
    public Call<ResponseBody> requestMoreCollocation();

    @GET("v1/tag/hot")
    public Call<ResponseBody> requestFashionTop();

    @GET("v1/sets/list")
    public Call<ResponseBody> queryTagDetailList(@QueryMap Map<String, Object> map);

    @GET("v1/sets/recommend")
    public Call<ResponseBody> requestHotCollocation(@QueryMap Map<String, Object> map);

    @GET("v3/home/list")
    public Call<ResponseBody> queryTagsDetaliList(@QueryMap Map<String, Object> map);

    @GET("v1/sets/sku")
    public Call<ResponseBody> requsetDetailList(@QueryMap Map<String, Object> map);

    /** 图文详情 页搭 */
    @GET("v1/sets/detail")
    public Call<ResponseBody> queryCollDetail(@Query("id") String id);

    @GET("v1/sets/comment/list")
    public Call<ResponseBody> requestCommentList(@QueryMap Map<String, Object> map);

    @GET("v2/mat/list")
    public Call<ResponseBody> queryMatList(@QueryMap Map<String, Object> map);

    @POST("v1/mat/create")
    public Call<ResponseBody> createNewMaterial(@Query("uid") String uid,@Query("pic") String pic);

    @GET("v1/mat/pic/fav/status")
    public Call<ResponseBody> requestFavStatus(@Query("pic") String pic);

    @GET("v1/user/sets/fav")
    public Call<ResponseBody> queryCollectMatchList(@QueryMap Map<String, Object> map);

    @GET("v1/user/sets/all")
    public Call<ResponseBody> queryCollocationList(@QueryMap Map<String, Object> map);

    @GET("v1/sets/category/all")
    public Call<ResponseBody> queryFreeCreateAllGoods(@Query("t") int categoryID);

    @GET("v1/sets/mine")
    public Call<ResponseBody> queryFreeCreateMineGoods(@Query("uid") String uid,@Query("skip") int skip,@Query("limit") int limit);

    @FormUrlEncoded
    @POST("v1/sets/create")
    public Call<ResponseBody> createToFree(@FieldMap Map<String, Object> map);
    @GET("v1/user/sets/create")
    public Call<ResponseBody> queryCreateCollocationList(@QueryMap Map<String, Object> map);

    @GET("v1/sets/templates")
    public Call<ResponseBody> queryTemplatesList();

    @FormUrlEncoded
    @POST("v1/sets/create/quick")
    public Call<ResponseBody> createToTemplate(@FieldMap Map<String, Object> map);

    @GET("v1/sets/draft/list")
    public Call<ResponseBody> queryDraftList(@Query("uid") String uid,@Query("skip") int skip,@Query("limit") int limit);

    /**
     * fav is an int flag sent as given; doCollect below takes the same three parameters and
     * differs only in its path.
     */
    @POST("v1/sets/fav/do")
    public Call<ResponseBody> collectMatch(@Query("uid") String uid,@Query("id") String matchId,@Query("fav") int fav);

    @POST("v1/topic/fav/do")
    public Call<ResponseBody> doCollect(@Query("uid") String uid,@Query("id") String id,@Query("fav") int fav);

    @GET("v1/topic/fetch")
    public Call<ResponseBody> querySubectDetail(@Query("id") String id);

    /**
     * The category is a String here, so a null value leaves out the parameter, while int
     * parameters such as t in queryFreeCreateAllGoods are always present.
     */
    @GET("v1/sku/list/filter/color")
    public Call<ResponseBody> queryColorList(@Query("category") String categoryID);

    @GET("v1/user/sku/fav")
    public Call<ResponseBody> queryCollectGoodsList(@QueryMap Map<String, Object> map);

    @GET("v1/user/sku/all")
    public Call<ResponseBody> querySingleGoodsList(@QueryMap Map<String, Object> map);

    @GET("v1/user/album/all")
    public Call<ResponseBody> queryAllSpecialList(@QueryMap Map<String, Object> map);

    @GET("v1/user/album/fav")
    public Call<ResponseBody> queryCollectSpecialList(@QueryMap Map<String, Object> map);

    @GET("v1/user/sku/create")
    public Call<ResponseBody> queryCollectImages(@QueryMap Map<String, Object> map);

    @GET("v1/message/badge")
    public Call<ResponseBody> queryNewMsgNum(@Query("uid") String uid);

    @GET("v3/message/notice/list")
    public Call<ResponseBody> queryNoticMessage(@Query("uid") String uid,@Query("skip") int skip,@Query("limit") int limit);

    @GET("v1/message/system/list")
    public Call<ResponseBody> querySystemMessage(@Query("uid") String uid,@Query("skip") int skip,@Query("limit") int limit);

    @GET("v2/topic/type")
    public Call<ResponseBody> requestSpecialTopicTab();

    /**
     * type_id, skip and limit are all primitive ints, so each request carries all three.
     */
    @GET("v3/topic/list")
    public Call<ResponseBody> requestSpecialTopicList(@Query("type_id") int type_id,@Query("skip") int skip,@Query("limit") int limit);

    @GET("v1/user/contacts")
    public Call<ResponseBody> queryContantsList(@QueryMap Map<String, Object> map);

    @GET("v1/explore/search/user")
    public Call<ResponseBody> searchUsers(@QueryMap Map<String, Object> map);

    @GET("v1/explore/search/brand")
    public Call<ResponseBody> searchBrands(@QueryMap Map<String, Object> map);

    @GET("v1/explore/search/tag")
    public Call<ResponseBody> searchTags(@QueryMap Map<String, Object> map);

    @GET("v1/user/points/log")
    public Call<ResponseBody> queryPeannutBill(@Query("uid") String uid,@Query("skip") int skip,@Query("limit") int limit);

    @GET("v1/user/mission")
    public Call<ResponseBody> queryPeannutTask(@Query("uid") String uid);

    @GET("v1/explore/header")
    public Call<ResponseBody> indexBanner();

    /**
     * Unlike the others, this call returns FilterSelActivity.FilterListCount, so the Retrofit
     * instance needs a converter that can build that class; without one, invoking the method
     * throws instead of returning a Call.
     */
    @GET("v1/sku/list/filter/count")
    public Call<FilterSelActivity.FilterListCount> queryFilterListCount(@QueryMap Map<String, Object> map);

    @GET("v1/sku/list/filter/brand")
    public Call<ResponseBody> queryGoodsBrandDetail(@Query("category") String categoryID);

    @GET("v1/sku/brand/top")
    public Call<ResponseBody> queryGoodsBrandTop();

    @GET("v1/sku/list/filter/price")
    public Call<ResponseBody> querySingleCategoryPriceAreo(@Query("category") String categoryID);

    @GET("v1/sku/category")
    public Call<ResponseBody> queryGoodsCategoryDetail(@QueryMap Map<String, Object> map);

    @GET("v1/sku/detail")
    public Call<ResponseBody> querySingleGoodsDetail(@Query("sku") String sku);

    @GET("v1/sku/category/all")
    public Call<ResponseBody> requestFilterAll();

    @GET("v1/sku/category/spec")
    public Call<ResponseBody> requestFilterByType(@Query("t") String type);

    @GET("v1/sys/startup")
    public Call<ResponseBody> getStartupAd();

    @GET("v2/home/follow/list")
    public Call<ResponseBody> queryHomeFollowList(@QueryMap Map<String, Object> map);
    /**
     * A POST whose data travel only in the query string built from the map; no request body is
     * sent.
     */
    @POST("v1/system/share")
    public Call<ResponseBody> shareStatistics(@QueryMap Map<String, Object> map);
    /**
     * uid and id go into a form body rather than the query string; id is an int here, while the
     * other favourite calls pass String ids.
     */
    @FormUrlEncoded
    @POST("v1/sku/fav/do")
    public Call<ResponseBody> collectSingleGoods(@Field("uid") String uid,@Field("id") int sku);
    @GET("v1/sku/fresh/list")
    public Call<ResponseBody> requsetNewGoods(@QueryMap Map<String, Object> map);
    @GET("v2/home/hot")
    public Call<ResponseBody> requestHotList(@QueryMap Map<String, Object> map);
    @GET("v1/moment/fav/list")
    public Call<ResponseBody> queryMineTimeList(@QueryMap Map<String, Object> map);
    @GET("v1/moment/mine")
    public Call<ResponseBody> requestMineTimeList(@QueryMap Map<String, Object> map);
    @GET("v1/sku/list/filter")
    public Call<ResponseBody> requestSingleProDetailsList(@QueryMap Map<String, Object> map);
    @GET("v1/explore/talent/list")
    public Call<ResponseBody> requestDarenRecommended(@Query("skip") int skip,@Query("limit") int limit);

    /**
     * The sku is sent as a String together with paging values, for example
     * sku=123&skip=0&limit=20.
     */
    @GET("v1/sku/sets/list")
    public Call<ResponseBody> querySingleMatchList(@Query("sku") String sku,@Query("skip") int skip,@Query("limit") int limit);

    @GET("v1/home/share")
    public Call<ResponseBody> requestShareList(@Query("skip") int skip,@Query("limit") int limit);

    @GET("v1/moment/detail")
    public Call<ResponseBody> queryTimeDetail(@Query("id") String id);

    @GET("v1/uset/detail")
    public Call<ResponseBody> queryUGSDetail(@Query("id") String id);
    @GET("v2/topic/choice/list")
    public Call<ResponseBody> requestFindBanner();
    @GET("v1/user/bind/list")
    public Call<ResponseBody> requestBindList(@Query("uid") String uid);

    @GET
    public Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    /**
     * The purchase parameters go into the query string from the map, and this POST sends no body.
     */
    @POST("v2/sku/buy")
    public Call<ResponseBody> toBuyGoods(@QueryMap Map<String, Object> map);
}
