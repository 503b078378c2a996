/*
 * Fetches the browse-page lists (banners, new goods, single goods, hot and more collocations, and
 * a mixed hot feed) from the server through Retrofit. Each method enqueues one asynchronous call,
 * reads the body into a JSONObject and converts each element of its "data" array to a bean with
 * Gson. It hands the list in server order to BaseDataListener.onSuccess, or the localized
 * request_error text to onError. The paged methods take skip and send the inherited LIMIT as the
 * page size. The two hot requests also send the user id when someone is logged in. Only
 * requestNewGoods, requestSingleGood and requestHotList reject a non-zero "code". The methods
 * share no state with each other.
 */
package com.elrovo.fashionmii.mvp.model;

import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.bean.home.BannerInfo;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;
import com.elrovo.fashionmii.bean.home.MoreCollocation;
import com.elrovo.fashionmii.bean.home.NewGoods;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LookForModel extends BaseModel {
    /**
     * Unpaged and without parameters.
     */
    public void requsetBannerInfo(final BaseDataListener<List<BannerInfo>> listener) {
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().indexBanner();
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // There is no code check here. Any exception, including the null body Retrofit
                // returns for a non-2xx response and a missing "data" array, reaches onError.
                try {
                    List<BannerInfo> bannerInfos = new ArrayList<>();
                    JSONObject jsonObject = null;
                    // The body can be read only once, so it is turned into a string a single time
                    // here.
                    jsonObject = new JSONObject(response.body().string());

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Gson fills each bean's fields from a copy of the element's JSON text,
                        // and a new Gson is built for each element.
                        BannerInfo bannerInfo = new GsonBuilder().create().fromJson(jsonArray.getJSONObject(i).toString(), BannerInfo.class);
                        bannerInfos.add(bannerInfo);
                    }
                    listener.onSuccess(bannerInfos);
                } catch (Exception e) {
                    listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });
    }

    /**
     * The filter keys go in with null values, so only skip and limit carry real values. skip is
     * passed on as given, and LIMIT sets how many items the server returns.
     */
    public void requestNewGoods(int skip, final BaseDataListener<List<NewGoods>> listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("category1", null);
        map.put("sale_category", null);
        map.put("brand", null);
        map.put("color", null);
        map.put("min_price", null);
        map.put("max_price", null);
        map.put("skip", skip);
        map.put("limit", LIMIT);
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().requsetNewGoods(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    int code = json.getInt("code");
                    // A non-zero code, an exception or a transport failure reaches onError.
                    if (code == 0) {
                        List<NewGoods> newgoodsList = new ArrayList<>();
                        // optJSONArray gives null when "data" is missing or is not an array.
                        // array.length() then throws NullPointerException, which the catch below
                        // turns into onError.
                        JSONArray array = json.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            NewGoods newGoods = new GsonBuilder().create().fromJson(array.getJSONObject(i).toString(), NewGoods.class);
                            newgoodsList.add(newGoods);
                        }
                        listener.onSuccess(newgoodsList);
                    } else {
                        listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i("LookingForFragment", "最新好货Exception = " + e.toString());
                    listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });

    }

    /**
     * skip and LIMIT are passed as separate arguments, not in a map. The parsing matches
     * requestNewGoods.
     */
    public void requestSingleGood(int skip, final BaseDataListener<List<UGSInfo>> listener) {
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().requestSingleGood(skip, LIMIT);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    int code = json.getInt("code");
                    // Only code 0 produces a list. Any other code reports request_error without
                    // the server's message.
                    if (code == 0) {
                        List<UGSInfo> singleList = new ArrayList<>();
                        JSONArray array = json.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            UGSInfo info = new GsonBuilder().create().fromJson(array.getJSONObject(i).toString(), UGSInfo.class);
                            singleList.add(info);
                        }
                        listener.onSuccess(singleList);
                    } else {
                        listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                    }
                } catch (Exception e) {
                    LogUtil.i("LookingForFragment", "单品优集Exception = " + e.toString());
                    e.printStackTrace();
                    listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });
    }

    public void requestHotCollocation(int skip, final BaseDataListener<List<CollocationInfo>> listener) {
        Map<String, Object> map = new HashMap<>();
        // An anonymous request leaves out the uid key entirely rather than sending an empty value.
        if (UserHelper.getInstance().isLogin(mContext)) {
            String uid = UserHelper.getInstance().getUserId(mContext);
            map.put("uid", uid);
        }
        map.put("skip", skip);
        map.put("limit", LIMIT);

        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().requestHotCollocation(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // No code check; exceptions reach onError.
                try {
                    List<CollocationInfo> hotlist = new ArrayList<>();
                    JSONObject json = new JSONObject(response.body().string());
                    // getJSONArray throws when "data" is missing or is not an array, so such a
                    // reply reaches onError, not an empty list.
                    JSONArray array = json.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        CollocationInfo info = new GsonBuilder().create().fromJson(array.getJSONObject(i).toString(), CollocationInfo.class);
                        hotlist.add(info);
                    }

                    listener.onSuccess(hotlist);
                } catch (Exception e) {
                    listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });
    }


    public void requestMoreCollocation(final BaseDataListener<List<MoreCollocation>> listener) {
        // Unpaged; exceptions reach onError.
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().requestMoreCollocation();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<MoreCollocation> morelist = new ArrayList<>();
                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray array = json.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        MoreCollocation moreCollocation = new GsonBuilder().create().fromJson(array.getJSONObject(i).toString(), MoreCollocation.class);
                        morelist.add(moreCollocation);
                    }

                    listener.onSuccess(morelist);
                } catch (Exception e) {
                    listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });
    }


    /**
     * Sends the same uid, skip and limit as requestHotCollocation, but reads login state through
     * FashionMiiApp.getContext().
     */
    public void requestHotList(int skip, final BaseDataListener<List<HomeHotInfo>> listener) {
        Map<String, Object> map = new HashMap<>();
        if (UserHelper.getInstance().isLogin(FashionMiiApp.getContext())) {
            map.put("uid", UserHelper.getInstance().getUserId(FashionMiiApp.getContext()));
        }
        map.put("skip", skip);
        map.put("limit", LIMIT);

        // Logs "uid == null" when no user is logged in, because the key was never put.
        LogUtil.i("requestHotList", "uid == " + map.get("uid"));
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().requestHotList(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<HomeHotInfo> homeHotInfos = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Server order is kept. Every item must carry "t", "time" and "user",
                            // and one malformed item drops the whole page and reaches onError.
                            HomeHotInfo homeHotInfo = new HomeHotInfo();
                            JSONObject ob = jsonArray.getJSONObject(i);

                            // "t" picks the payload. 3 reads "d" as CollocationInfo, 6 as TimeInfo
                            // and 7 as UGSInfo. Any other value keeps the item with only type,
                            // time and user set. For example, {"t":6,"time":…,"user":{…},"d":{…}}
                            // gets a timeInfo and no collocation or UGS payload.
                            int type = ob.getInt("t");
                            homeHotInfo.setType(type);
                            homeHotInfo.setTime(ob.getLong("time"));

                            UserInfo userInfo = new GsonBuilder().create().fromJson(ob.getJSONObject("user").toString(), UserInfo.class);
                            homeHotInfo.setUser(userInfo);
                            if (type == 3) {
                                // For types 3, 6 and 7, "d" must be a JSON object, or
                                // getJSONObject throws and the whole page is dropped.
                                CollocationInfo collocationInfo = new GsonBuilder().create().fromJson(ob.getJSONObject("d").toString(), CollocationInfo.class);
                                homeHotInfo.setCollocationInfo(collocationInfo);
                            } else if (type == 6) {
                                TimeInfo timeInfo = new GsonBuilder().create().fromJson(ob.getJSONObject("d").toString(), TimeInfo.class);
                                homeHotInfo.setTimeInfo(timeInfo);
                            } else if (type == 7) {
                                UGSInfo ugsInfo = new GsonBuilder().create().fromJson(ob.getJSONObject("d").toString(), UGSInfo.class);
                                homeHotInfo.setUgsInfo(ugsInfo);
                            }
                            homeHotInfos.add(homeHotInfo);
                        }
                        // An empty "data" array still calls onSuccess, with an empty list.
                        listener.onSuccess(homeHotInfos);
                    } else {
                        listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                    }
                } catch (Exception e) {
                    LogUtil.i("requestHotList", "Exception=" + e.toString());
                    // A parse failure on any item takes this path, so the caller gets
                    // request_error and none of the items parsed so far.
                    listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });
    }
}
