/*
 * Loads the category tree used for filtering goods, then pages through goods matching the chosen
 * filters. requestTopTabByType picks the all or spec category endpoint and parses the reply with
 * JsonUtil.resolveJson. From the first category it derives a flat tab list, which the listener
 * gets along with the full tree. requestSingleProDetailsList sends the filter values and paging as
 * parameters and returns the parsed goods.
 */
package com.elrovo.fashionmii.mvp.model;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.filter.ChildrenOne;
import com.elrovo.fashionmii.bean.filter.FilterInfo;
import com.elrovo.fashionmii.bean.filter.TypeInfo;
import com.elrovo.fashionmii.utils.JsonUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FilterModel extends BaseModel {

    /**
     * Receives both the full parsed tree and the flat tab list derived from its first element.
     */
    public interface DataListener {
        public void onSuccess(List<FilterInfo> filterInfos,List<TypeInfo> titles);

        public void onError(String err);
    }

    public void requestTopTabByType(String type, final DataListener listener) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("t", type);
        String url;
        // Only the exact string "all" selects the full tree. Any other value uses the spec
        // endpoint, with the same t parameter. A null type throws here, before any request is
        // sent.
        if (type.equals("all")) {
            url = "v1/sku/category/all";
        } else {
            url = "v1/sku/category/spec";
        }
        client.get(mContext, getUrl(url), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<FilterInfo> mFilterInfos = JsonUtil.resolveJson("获取头部类型",
                        response, FilterInfo.class);
                // Tabs come from the first top-level category only. Its id heads the list with a
                // fixed label and true as the third argument, and each of its children follows, in
                // order, with its own id, name and false. A first category with children A and B
                // gives [first, A, B].
                List<ChildrenOne> childrenOnes = mFilterInfos.get(0).getChildren();
                List<TypeInfo> titles = new ArrayList<TypeInfo>();
                titles.add(new TypeInfo(mFilterInfos.get(0).getId(),"全部商品",true));
                for (ChildrenOne one : childrenOnes) {
                    TypeInfo typeInfo =new TypeInfo(one.getId(),one.getName(),false);
                    titles.add(typeInfo);
                }

                listener.onSuccess(mFilterInfos,titles);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Either failure overload reports the same request_error text.
                listener.onError(mContext.getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

    public void requestSingleProDetailsList(String category1,String category2,String brandId,String colorId,String minPrice,String maxPrice,int skip, final BaseDataListener<List<SingleProInfo>> listener) {
        RequestParams params = new RequestParams();
        if (UserHelper.getInstance().isLogin(mContext)) {
            params.put("uid", UserHelper.getInstance().getUserId(mContext));
        }
        params.put("category1", category1);
        // category2 travels under the name sale_category; prices are sent as the strings given.
        params.put("sale_category", category2);
        params.put("brand", brandId);
        params.put("color", colorId);
        params.put("min_price", minPrice);
        params.put("max_price", maxPrice);
        // skip and LIMIT page through the matching goods.
        params.put("skip", skip);
        params.put("limit", LIMIT);
        client.get(mContext, getUrl("v1/sku/list/filter"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<SingleProInfo> listInfos = JsonUtil.resolveJson("单品详情列表",
                        response, SingleProInfo.class);
                // The parsed list is passed straight through, with no derived list as in
                // requestTopTabByType.
                listener.onSuccess(listInfos);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Either failure overload reports the same request_error text.
                listener.onError(mContext.getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(mContext.getString(R.string.request_error));
            }
        });
    }

}
