/*
 * Builds and sends the app's home, catalogue, collocation and product requests through the
 * inherited asynchronous HTTP client, and turns each JSON reply into bean objects for a
 * caller-supplied listener. Each method fills a RequestParams, fires one GET or POST and returns
 * at once; the result arrives later in an anonymous JsonHttpResponseHandler. Most methods add the
 * signed-in user's id as uid only when UserHelper reports a login. Most replies are converted by
 * JsonUtil.resolveJson or resolveJsonObject, while requestHotList and requsetCollDetailList walk
 * the JSON by hand and choose a bean class from a type code. Transport failures are mapped to the
 * localized request_error string, and the two interfaces at the end define the multi-part
 * callbacks used by requestTopTabByType and requsetCollDetailList.
 */
package com.elrovo.fashionmii.mvp.model;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.BrandInfo;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.bean.collocation.JoinInfo;
import com.elrovo.fashionmii.bean.collocation.JoinSku;
import com.elrovo.fashionmii.bean.filter.ChildrenOne;
import com.elrovo.fashionmii.bean.filter.FilterInfo;
import com.elrovo.fashionmii.bean.filter.TypeInfo;
import com.elrovo.fashionmii.bean.home.BannerInfo;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;
import com.elrovo.fashionmii.bean.home.MoreCollocation;
import com.elrovo.fashionmii.bean.home.NewGoods;
import com.elrovo.fashionmii.bean.home.SpecialTopicInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.JsonUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields of its own; every request shares the inherited client, context, getUrl helper
 * and LIMIT page size. Calls are asynchronous, so if a caller fires several requests the replies
 * may come back in any order, and each result is tied to its request only by the listener object
 * passed in.
 */
public class HomeModel extends BaseModel {

    /**
     * 首页banner
     *
     * @param listener
     */
    public void requsetBannerInfo(final BaseDataListener<List<BannerInfo>> listener) {
        // Sends no query parameters and no uid; the path comes from the inherited explore_header
        // value passed through getUrl.
        client.get(mContext, getUrl(explore_header), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The super call runs the library's default handling first. The whole reply object
                // then goes to JsonUtil.resolveJson with the target class, and the returned list
                // is forwarded as is, with no code or emptiness check in this method.
                super.onSuccess(statusCode, headers, response);
                List<BannerInfo> list = JsonUtil.resolveJson("首页Banner", response,
                        BannerInfo.class);
                listener.onSuccess(list);
            }

            // All three failure overloads are overridden, so the listener hears of a failed
            // request whether the error body parsed as a JSON object, as a JSON array, or as
            // neither, in which case the string overload runs.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(mContext.getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(mContext.getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 最新好货
     *
     * @param skip
     * @param listener
     */
    public void requestNewGoods(int skip, final BaseDataListener<List<NewGoods>> listener) {
        // Every filter key is present but empty, so only skip and limit, plus uid for a signed-in
        // user, carry values in this request.
        RequestParams params = new RequestParams();
        // The user id is attached only for a signed-in user; a guest's request goes out without
        // uid. The same check recurs in most methods below.
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("category1", "");
        params.put("sale_category", "");
        params.put("brand", "");
        params.put("color", "");
        params.put("min_price", "");
        params.put("max_price", "");
        params.put("skip", skip);
        // skip is passed through unchanged from the caller, while limit always comes from the
        // inherited LIMIT, so the page size cannot be chosen per call.
        params.put("limit", LIMIT);
        client.get(mContext, getUrl("v1/sku/fresh/list"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<NewGoods> list = JsonUtil.resolveJson("最新好货", response,
                        NewGoods.class);
                listener.onSuccess(list);
            }

            // Only the string-body failure overload is overridden here, unlike requsetBannerInfo,
            // which overrides all three.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 单品优集
     *
     * @param skip
     * @param listener
     */
    public void requestSingleGood(int skip, final BaseDataListener<List<UGSInfo>> listener) {
        // Uses the same path and the same uid, skip and limit parameters as queryAllUgs; the two
        // differ only in the label handed to JsonUtil.
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("skip", skip);
        params.put("limit", LIMIT);
        client.get(mContext, getUrl("v1/uset/list"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<UGSInfo> list = JsonUtil.resolveJson("单品优集", response,
                        UGSInfo.class);
                listener.onSuccess(list);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 热门搭配
     *
     * @param skip
     * @param listener
     */
    public void requestHotCollocation(int skip, final BaseDataListener<List<CollocationInfo>> listener) {
        // Sends only uid, skip and limit, and resolves the reply into CollocationInfo beans.
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("skip", skip);
        params.put("limit", LIMIT);
        client.get(mContext, getUrl("v1/sets/recommend"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<CollocationInfo> list = JsonUtil.resolveJson("热门搭配", response,
                        CollocationInfo.class);
                listener.onSuccess(list);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 更多搭配
     *
     * @param listener
     */
    public void requestMoreCollocation(final BaseDataListener<List<MoreCollocation>> listener) {
        // No skip or limit is sent, so the tag list is fetched in one call with no paging on the
        // client side.
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        client.get(mContext, getUrl("v1/tag/list"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<MoreCollocation> list = JsonUtil.resolveJson("更多搭配", response,
                        MoreCollocation.class);
                listener.onSuccess(list);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 首页主列表
     *
     * @param skip     skip
     * @param listener listener
     */
    public void requestHotList(int skip, final BaseDataListener<List<HomeHotInfo>> listener) {
        // Same parameter pattern as the other paged lists, but the reply is parsed by hand because
        // each item's payload class depends on its type code.
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("skip", skip);
        params.put("limit", LIMIT);
        client.get(mContext, getUrl("v2/home/hot"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Everything that can throw, from a missing code key to a malformed item, sits
                // inside this try, so any parse problem ends in onError rather than escaping the
                // callback.
                try {
                    List<HomeHotInfo> homeHotInfos = new ArrayList<>();
                    // getInt throws when code is absent or not numeric, which lands in the catch
                    // below.
                    int code = response.getInt("code");
                    // When "code" is not 0, the listener receives onError.
                    if (code == 0) {
                        // Items are built in the order of the data array, so the list keeps the
                        // order the server sent.
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HomeHotInfo homeHotInfo = new HomeHotInfo();
                            JSONObject ob = jsonArray.getJSONObject(i);
                            // Every item must carry t, time and a user object; if any single item
                            // lacks one of them the whole page fails and the listener gets onError
                            // instead of a partial list.
                            int type = ob.getInt("t");
                            homeHotInfo.setType(type);
                            homeHotInfo.setTime(ob.getLong("time"));

                            // A new Gson with default settings is built for each conversion, so
                            // the JSON field names must match the bean field names exactly.
                            UserInfo userInfo = new GsonBuilder().create()
                                    .fromJson(ob.getJSONObject("user").toString(), UserInfo.class);
                            homeHotInfo.setUser(userInfo);

                            // The t code picks the class for the d payload: 3 fills a
                            // CollocationInfo, 6 a TimeInfo and 7 a UGSInfo. Any other code leaves
                            // all three unset and never reads d, so, for example, an item with t =
                            // 5 is still added but carries only its type, time and user.
                            if (type == 3) {
                                CollocationInfo collocationInfo = new GsonBuilder().create().
                                        fromJson(ob.getJSONObject("d").toString(), CollocationInfo.class);
                                homeHotInfo.setCollocationInfo(collocationInfo);
                            } else if (type == 6) {
                                TimeInfo timeInfo = new GsonBuilder().create().
                                        fromJson(ob.getJSONObject("d").toString(), TimeInfo.class);
                                homeHotInfo.setTimeInfo(timeInfo);
                            } else if (type == 7) {
                                UGSInfo ugsInfo = new GsonBuilder().create().
                                        fromJson(ob.getJSONObject("d").toString(), UGSInfo.class);
                                homeHotInfo.setUgsInfo(ugsInfo);
                            }

                            homeHotInfos.add(homeHotInfo);
                        }
                        listener.onSuccess(homeHotInfos);
                    } else {
                        // A non-zero code yields the same request_error text as a network failure,
                        // so the caller cannot tell the two apart from the message.
                        listener.onError(mContext.getString(R.string.request_error));
                    }
                } catch (Exception e) {
                    // The exception text only goes to the log; the listener receives the generic
                    // request_error string.
                    LogUtil.i("requestHotList", "首页主列表，Exception=" + e.toString());
                    listener.onError(mContext.getString(R.string.request_error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }


    /**
     * Brand-only variant of the filtered SKU list: apart from brand, skip and limit, every filter
     * is empty, and the reply is resolved into SingleProInfo beans.
     */
    public void requestSingleProDetailsList(String BrandInfoId, int skip, final BaseDataListener<List<SingleProInfo>> listener) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }

        // category1 goes out as the integer 0 here, whereas requestNewGoods sends it as an empty
        // string.
        params.put("category1", 0);
        params.put("sale_category", "");
        params.put("brand", BrandInfoId);
        params.put("color", "");
        params.put("min_price", "");
        params.put("max_price", "");
        params.put("skip", skip);
        params.put("limit", LIMIT);

        client.get(mContext, getUrl("v1/sku/list/filter"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<SingleProInfo> listInfos = JsonUtil.resolveJson("最新好货", response, SingleProInfo.class);
                listener.onSuccess(listInfos);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * Loads the category tree and derives tab titles from it. type must not be null, because
     * equals is called on it.
     */
    public void requestTopTabByType(String type, final DataListener listener) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        String urlKey;
        // The literal "all" selects the full category path with no t parameter; any other value
        // selects the spec path and is itself sent as t.
        if (type.equals("all")) {
            urlKey = "v1/sku/category/all";
        } else {
            urlKey = "v1/sku/category/spec";
            params.put("t", type);
        }
        client.get(mContext, getUrl(urlKey), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Expects at least one entry: the first element supplies both the id of the
                // leading tab and the children that become the remaining tabs. With an empty list,
                // get(0) throws inside this callback and neither listener method runs.
                List<FilterInfo> mFilterInfos = JsonUtil.resolveJson("获取头部类型", response, FilterInfo.class);
                List<ChildrenOne> childrenOnes = mFilterInfos.get(0).getChildren();
                List<TypeInfo> titles = new ArrayList<>();
                // The first title is always a fixed label carrying the root id, followed by one
                // tab per child in order; a root with children A and B gives three titles: the
                // fixed tab, A, then B.
                TypeInfo typeInfo1 = new TypeInfo(mFilterInfos.get(0).getId(), "全部商品");
                titles.add(typeInfo1);
                for (ChildrenOne one : childrenOnes) {
                    TypeInfo typeInfo = new TypeInfo(one.getId(), one.getName());
                    titles.add(typeInfo);
                }

                // The raw filter tree and the derived titles are handed back together, so the
                // caller receives both from a single reply.
                listener.onSuccess(mFilterInfos, titles);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 列表筛选
     */
    public void requestSingleProDetailsList(int category1, String category2,
                                            String brandId, String colorId, String minPrice,
                                            String maxPrice, int skip, final BaseDataListener<List<SingleProInfo>> listener) {
        // Full filter variant: category1, brand, colour and price bounds are sent exactly as
        // given, while sale_category is always sent empty. Empty strings from the caller are
        // passed through as empty values.
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("category1", category1);
        params.put("sale_category", "");
        params.put("brand", brandId);
        params.put("color", colorId);
        params.put("min_price", minPrice);
        params.put("max_price", maxPrice);
        params.put("skip", skip);
        params.put("limit", LIMIT);

        client.get(mContext, getUrl("v1/sku/list/filter"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Same endpoint and same SingleProInfo conversion as the brand-only overload, so
                // both overloads can feed one list.
                List<SingleProInfo> listInfos = JsonUtil.resolveJson("单品详情列表", response, SingleProInfo.class);
                listener.onSuccess(listInfos);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 头部品牌
     *
     * @param listener
     */
    private void queryBrandTop(final BaseDataListener<List<BrandInfo>> listener) {
        // Sends no parameters, so no uid goes out even for a signed-in user.
        client.get(mContext, getUrl("v1/sku/brand/top"), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<BrandInfo> list = JsonUtil.resolveJson("获取品牌顶部信息", response, BrandInfo.class);
                listener.onSuccess(list);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }


    /**
     * 品牌列表
     *
     * @param listener
     */
    private void queryBrandList(String categoryId, final BaseDataListener<List<BrandInfo>> listener) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        // The caller's category id is sent under the key category; the reply is resolved into
        // BrandInfo beans.
        params.put("category", categoryId);
        client.get(mContext, getUrl("v1/sku/list/filter/brand"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<BrandInfo> list = JsonUtil.resolveJson("品牌列表", response, BrandInfo.class);
                listener.onSuccess(list);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }


    /**
     * 全部优集
     *
     * @param skip
     * @param listener
     */
    private void queryAllUgs(int skip, final BaseDataListener<List<UGSInfo>> listener) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("skip", skip);
        params.put("limit", LIMIT);
        // Same endpoint and parameters as requestSingleGood.
        client.get(mContext, getUrl("v1/uset/list"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<UGSInfo> list = JsonUtil.resolveJson("全部优集", response,
                        UGSInfo.class);
                listener.onSuccess(list);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 全部搭配
     *
     * @param skip
     * @param listener
     */
    private void queryAllColl(int skip, final BaseDataListener<List<CollocationInfo>> listener) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("skip", skip);
        params.put("limit", LIMIT);
        // This local AsyncHttpClient shadows the inherited client, and the URL is built by joining
        // RetrofitHelper.SERVER_HOST with the path instead of through getUrl, so any settings on
        // the shared client and anything getUrl adds do not apply to this request.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(mContext, RetrofitHelper.SERVER_HOST + "v1/sets/list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<CollocationInfo> list = JsonUtil.resolveJson("全部搭配", response,
                        CollocationInfo.class);
                listener.onSuccess(list);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 搭配详情
     *
     * @param collId
     * @param listener
     */
    public void queryCollDetail(String collId, final BaseDataListener<CollocationInfo> listener) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        // The collocation id goes out as id; the reply is one object, not a list.
        params.put("id", collId);
        client.get(mContext, getUrl("v1/sets/detail"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // resolveJsonObject yields a single CollocationInfo, which is forwarded without
                // the null check that querySingleGoodsDetail makes.
                CollocationInfo info = JsonUtil.resolveJsonObject("搭配详情", response, CollocationInfo.class);
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 搭配详情列表
     *
     * @param setId
     * @param skip
     * @param listener
     */
    public void requsetCollDetailList(String setId, int skip, final DetailListListener listener) {
        // Loads one page of a collocation's SKUs together with its join entries from a single
        // reply, and reports them through two callbacks in a fixed order: onJoinSkuSuccess first,
        // then onJoinInfoSuccess.
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("sets", setId);
        params.put("skip", skip);
        params.put("limit", LIMIT);
        client.get(mContext, getUrl("v1/sets/sku"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // If the join part fails after the SKU list has been delivered, the listener gets
                // onJoinSkuSuccess and then onError for the same request. Errors caught here pass
                // the exception text, not the request_error string.
                try {
                    List<JoinSku> skuInfoList = new ArrayList<>();
                    // data must be an object holding both a sku array and a join array; a missing
                    // key throws into the catch below.
                    JSONObject data = response.getJSONObject("data");
                    //1.获取sku商品
                    JSONArray skuArray = data.getJSONArray("sku");
                    for (int i = 0; i < skuArray.length(); i++) {
                        JoinSku joinSku = new JoinSku();
                        SingleProInfo skuInfo = new GsonBuilder().create().
                                fromJson(skuArray.getJSONObject(i).toString(), SingleProInfo.class);
                        joinSku.setSkuInfo(skuInfo);
                        // Only the last SKU of an odd-length list is marked only. With 5 SKUs the
                        // flags are false, false, false, false, true; with 4 they are all false; a
                        // single SKU is marked true.
                        if (skuArray.length() % 2 == 1) {
                            if (i == (skuArray.length() - 1)) {
                                joinSku.setOnly(true);
                            } else {
                                joinSku.setOnly(false);
                            }
                        } else {
                            joinSku.setOnly(false);
                        }

                        skuInfoList.add(joinSku);
                    }
                    // The SKU list is delivered before the join array is read, so the caller may
                    // render it even if join parsing fails later.
                    listener.onJoinSkuSuccess(skuInfoList);
                    List<JoinInfo> joinInfos = new ArrayList<>();
                    JSONArray joinArray = data.getJSONArray("join");
                    for (int i = 0; i < joinArray.length(); i++) {
                        JoinInfo joinInfo = new JoinInfo();
                        //2.2.解析t和d
                        int type = joinArray.getJSONObject(i).getInt("t");
                        // d must be an object for every entry, even when t is neither 0 nor 1;
                        // such entries keep only their type and no payload.
                        JSONObject d = joinArray.getJSONObject(i).getJSONObject("d");
                        joinInfo.setType(type);
                        if (type == 0) {
                            SingleProInfo singlePro = new GsonBuilder().create().
                                    fromJson(d.toString(), SingleProInfo.class);
                            joinInfo.setSinglePro(singlePro);
                        } else if (type == 1) {
                            CollocationInfo collocationInfo = new GsonBuilder().create().
                                    fromJson(d.toString(), CollocationInfo.class);
                            joinInfo.setCollocationInfo(collocationInfo);
                        }
                        // 2.4.从数组中，把单品和搭配分开后，设置IsOnly
                        int index = i + 1;
                        // index points at the next entry, clamped to the last, so the final entry
                        // is compared with itself.
                        if (index > joinArray.length() - 1) {
                            index = joinArray.length() - 1;
                        }
                        // An entry is marked only when the next entry's type differs. For any
                        // entry but the last, index - 1 is the entry itself, so the second test
                        // repeats the first; for the last entry it compares it with its
                        // predecessor. Types 0, 0, 1 give false, true, true; types 1, 0, 0 give
                        // true, false, false; a single entry gives false.
                        if (type != joinArray.getJSONObject(index).getInt("t")) {
                            joinInfo.setOnly(true);
                        } else if (index > 0 && joinArray.getJSONObject(index).getInt("t")
                                != joinArray.getJSONObject(index - 1).getInt("t")) {
                            joinInfo.setOnly(true);
                        } else {
                            joinInfo.setOnly(false);
                        }

                        joinInfos.add(joinInfo);
                    }
                    // Called only after every join entry has parsed; any failure inside the loop
                    // skips this call.
                    listener.onJoinInfoSuccess(joinInfos);
                } catch (Exception e) {
                    LogUtil.i("JsonUtil", "搭配详情列表，Exception = " + e.toString());
                    listener.onError(e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });

    }

    /**
     * 单品详情
     *
     * @param id
     * @param listener
     */
    public void querySingleGoodsDetail(String id, final BaseDataListener<NewGoods> listener) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        // The product id goes out as sku.
        params.put("sku", id);
        client.get(mContext, getUrl("v1/sku/detail"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NewGoods goods = JsonUtil.resolveJsonObject("单品详情", response, NewGoods.class);
                // When the detail cannot be resolved to an object, the error callback is invoked.
                if (goods != null) {
                    listener.onSuccess(goods);
                } else {
                    listener.onError(mContext.getString(R.string.request_error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 单品详情更多搭配
     *
     * @param id
     * @param skip
     * @param listener
     */
    public void querySingleMatchList(String id, int skip, final BaseDataListener<List<CollocationInfo>> listener) {
        // Pages CollocationInfo results for the given product id, sent as sku, with the same skip
        // and limit pair as the other list calls.
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("sku", id);
        params.put("skip", skip);
        params.put("limit", LIMIT);
        client.get(mContext, getUrl("v1/sku/sets/list"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<CollocationInfo> list = JsonUtil.resolveJson("单品详情-更多搭配", response,
                        CollocationInfo.class);
                listener.onSuccess(list);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 单品购买统计
     *
     * @param uuid     buid
     * @param singleId 单品id
     * @param matchId  搭配id
     * @param listener listener
     */
    public void purchaseStatistics(String uuid, String singleId, String matchId, final BaseListener listener) {
        // Records a purchase with a POST rather than a GET, and reports only success or failure,
        // with no data.
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("sku_id", singleId);
        // matchId is sent twice, as sets_id and as origin_id, next to fixed platform and
        // origin_type values; uuid is sent as buid.
        params.put("sets_id", matchId);
        params.put("platform", "2");
        params.put("buid", uuid);
        params.put("origin_id", matchId);
        params.put("origin_type", "0");
        client.post(mContext, getUrl("v2/sku/buy"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // The raw reply is logged before its code is checked.
                    LogUtil.i("purchaseStatistics", "json = " + response.toString());
                    int code = response.getInt("code");
                    // Only code 0 counts as success. Any other code gives a fixed failure message,
                    // and a reply without a numeric code gives the exception text.
                    if (code == 0) {
                        listener.onSuccess();
                    } else {
                        listener.onError("购买统计请求失败");
                    }
                } catch (Exception e) {
                    listener.onError(e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * 专题详情
     *
     * @param subjectId
     * @param listener
     */
    public void querySubectDetail(String subjectId, final BaseDataListener<SpecialTopicInfo> listener) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        // The topic id goes out as subjectId; the reply is resolved as one SpecialTopicInfo and
        // forwarded without a null check.
        params.put("subjectId", subjectId);
        client.get(mContext, getUrl("v1/topic/fetch"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                SpecialTopicInfo info = JsonUtil.resolveJsonObject("查询专题详情", response, SpecialTopicInfo.class);
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    /**
     * Callback for requestTopTabByType; onSuccess receives the filter tree and the tab titles
     * derived from it, with the fixed leading tab at index 0.
     */
    public interface DataListener {
        void onSuccess(List<FilterInfo> filterInfos, List<TypeInfo> topTypes);

        void onError(String error);
    }

    /**
     * 搭配详情列表
     */
    public interface DetailListListener {
        void onStart();

        /**
         * For one successful reply, onJoinSkuSuccess runs before onJoinInfoSuccess, and both lists
         * arrive with their only flags already set.
         */
        void onJoinSkuSuccess(List<JoinSku> result);

        void onJoinInfoSuccess(List<JoinInfo> result);

        /**
         * Receives either the request_error string or an exception's text, depending on where
         * requsetCollDetailList failed.
         */
        void onError(String error);
    }
}
