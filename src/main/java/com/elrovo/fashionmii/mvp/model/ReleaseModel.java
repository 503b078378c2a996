/*
 * Publishes user-created content by first uploading an image through UploadImageUtil, then posting
 * the returned key to one of four server endpoints chosen by createType: free set, template set,
 * moment or ugs. The Builder gathers every input, and build() copies it into the model, whose
 * fields then drive updateImageToQiNiu. For a moment, createToTimeUploadImage starts one upload
 * per ImageInfo, and each upload fills its own slot of picKeyList. The moment is posted only once
 * the success count reaches maxSize. Every outcome, including login and network failures, reaches
 * the caller through the one BaseDataListener.
 */
package com.elrovo.fashionmii.mvp.model;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.create.ImageInfo;
import com.elrovo.fashionmii.bean.create.ListInfo;
import com.elrovo.fashionmii.bean.create.TagInfo;
import com.elrovo.fashionmii.bean.create.TimeParameter;
import com.elrovo.fashionmii.bean.tags.TagViewInfo;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.FileUtil;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UploadImageUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Model 构建者模式
 */

public class ReleaseModel extends BaseModel {
    /**
     * Local path of the image to upload; createToTimeUploadImage overwrites it before each upload
     * it starts.
     */
    String image_path;
    /**
     * Sent as "title" in free and template modes and as "text" for a moment.
     */
    String title;
    /**
     * Sent as "tags" in free and template modes and as "tag" for a moment.
     */
    String tags;
    /**
     * Selects the publish call after upload: "free", "template", "TimeDetail" or "ugs". It must be
     * non-null because updateImageToQiNiu calls equals on it, and any other value ends a
     * successful upload without any listener call.
     */
    String createType;
    /**
     * Number of successful TimeDetail uploads needed before createToTime runs; with fewer
     * successes than this the moment is not posted.
     */
    int maxSize;
    String skuString;//格样式: [{"id":"345","x":10,"y":200},{"id":"345","x":10,"y":200},{"id":"345","x":10,"y":200}]
    /**
     * Material list sent as "mat" by createToFree and createToTemplate.
     */
    String matString;
    // [{"desc":"步骤1","img":"scene"}, {"desc":"步骤2","img":"scene"}, {"desc":"步骤3","img":"scene"}]
    String tmpl;
    String pic;
    /**
     * Sent as "sku" in ugs mode only; free and template modes send skuString instead.
     */
    String sku;
    /**
     * ugsTitle, ugsDesc and ugsTags are used only in ugs mode, where they are sent as "name",
     * "desc" and "tag".
     */
    String ugsTitle;
    String ugsDesc;
    String ugsTags;
    /**
     * Gets onStart for each upload started, and onSuccess or onError from uploads and publish
     * requests; in TimeDetail mode each failed upload reports its own onError.
     */
    BaseModel.BaseDataListener<String> listener;
    /**
     * Pictures of a moment, uploaded in list order by createToTimeUploadImage; its size also
     * bounds the loop in createToTime.
     */
    List<ImageInfo> mImageInfos;
    /**
     * Tag lists for the moment's pictures, matched to mImageInfos by index.
     */
    List<ListInfo> mListInfos;
    /**
     * This counts successful uploads in TimeDetail mode across all uploads started on this
     * instance. picKeyList holds each key at its picture's index.
     */
    private int uploadImageIndex = 0;
    private List<String> picKeyList = new ArrayList<>();

    /**
     * Copies each builder field by plain assignment, so the two lists are the same objects the
     * builder holds, not copies.
     */
    public ReleaseModel(Builder builder) {
        this.image_path = builder.image_path;
        this.title = builder.title;
        this.tags = builder.tags;
        this.createType = builder.createType;
        this.maxSize = builder.maxSize;
        this.skuString = builder.skuString;
        this.matString = builder.matString;
        this.tmpl = builder.tmpl;
        this.pic = builder.pic;
        this.sku = builder.sku;
        this.ugsTitle = builder.ugsTitle;
        this.ugsDesc = builder.ugsDesc;
        this.ugsTags = builder.ugsTags;
        this.listener = builder.listener;
        this.mImageInfos = builder.mImageInfos;
        this.mListInfos = builder.mListInfos;
    }

    /**
     * Leaves every field at its default (null or 0), so updateImageToQiNiu needs a model from the
     * builder constructor to have a listener and a createType.
     */
    public ReleaseModel() {

    }

    /**
     * 上传图片到七牛
     */
    public void updateImageToQiNiu() {
        // Without a logged-in user no upload starts, and the listener gets only the login error.
        if (UserHelper.getInstance().isLogin(FashionMiiApp.getContext())) {
            final String uid = UserHelper.getInstance().getUserId(FashionMiiApp.getContext());
            final int picIndex = picKeyList.size() - 1;   // the slot createToTimeUploadImage keeps
            // A new uploader is made for every call, and image_path is read at this moment, so
            // later reassignments of the field do not change this upload.
            UploadImageUtil uploadImageUtil = new UploadImageUtil();
            uploadImageUtil.uploadImageToQiNiu(image_path, new UploadImageUtil.OnUploadImageListener() {
                @Override
                public void onStart() {
                    // Called once per upload, so a moment with three images triggers onStart three
                    // times.
                    listener.onStart();
                }

                @Override
                public void onProgress(String path, double percent) {

                }

                @Override
                public void onSuccess(String key) {
                    // From here on the uploaded key stands in for the local path; free, template
                    // and ugs modes publish at once with it.
                    if (createType.equals("free")) {
                        createToFree(uid, key, title, tags, skuString, matString, listener);
                    } else if (createType.equals("template")) {
                        createToTemplate(uid, key, title, tags, tmpl, skuString, matString, listener);
                    } else if (createType.equals("TimeDetail")) {
                        // Example: with maxSize 3 and slots 0, 1 and 2, the uploads may finish in
                        // any order. Each one writes its own slot, and the third success brings
                        // the count to 3 and posts the moment with all three keys.
                        uploadImageIndex++;
                        picKeyList.set(picIndex, key);
                        if (uploadImageIndex == maxSize) {
                            createToTime(uid, picKeyList, tags, title, listener);
                        }
                    } else if (createType.equals("ugs")) {
                        createToUgs(uid, key, sku, ugsTitle, ugsDesc, ugsTags, listener);
                    }
                }

                @Override
                public void onFail(String key) {
                    // The key is ignored, and every failed upload reports the generic
                    // request_error text; in TimeDetail mode that picture's slot in picKeyList
                    // stays null.
                    listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
                }
            });
        } else {
            listener.onError("请先登录");
        }
    }

    /**
     * 发布自由搭配品
     *
     * @param uid
     * @param key
     * @param title
     * @param tags
     * @param skuString
     * @param matString
     */
    private void createToFree(String uid, String key, String title, String tags,
                              String skuString, String matString, final BaseModel.BaseDataListener<String> listener) {
        /**
         * uid 用户
         * pic	成品图id
         * tags 标签
         * title 标题
         * sku 格样式: [{"id":"345","x":10,"y":200},{"id":"345","x":10,"y":200},{"id":"345","x":10,"y":200}]
         * mat 素材数组 ["log":"mat_442_5"...]
         */
        RequestParams params = new RequestParams();
        // Every value goes as a form field; pic carries the uploaded key, not a local path.
        params.put("uid", uid);
        params.put("title", title);
        params.put("pic", key);
        params.put("tags", tags);
        params.put("sku", skuString);
        params.put("mat", matString);
        // Each request gets a new client; the post runs asynchronously and its result arrives in
        // the handler below.
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(FashionMiiApp.getContext(), RetrofitHelper.SERVER_HOST + "v1/sets/create", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    // Only code 0 counts as published, and the local image folder is deleted
                    // before the success callback.
                    if (code == 0) {
                        // 清理本地文件
                        FileUtil.deleteFolderFile(Environment.getExternalStorageDirectory() + "/FashionMii/Images", true);
                        listener.onSuccess("发布成功");
                    } else {
                        // getString throws when "msg" is absent, and the catch below turns that
                        // into onError with the exception text. Example: code 1 with msg "x" gives
                        // "发布失败,x", while an empty msg gives just "发布失败".
                        String msg = response.getString("msg");
                        String errMsg = "发布失败";
                        if (!TextUtils.isEmpty(msg)) {
                            errMsg += "," + msg;
                        }
                        listener.onError(errMsg);
                    }
                } catch (Exception e) {
                    // Any parsing failure, such as a missing "code", reports the exception's own
                    // text instead of the generic error.
                    LogUtil.i("createToFree", "Exception = " + e.toString());
                    listener.onError(e.toString());
                }
            }

            // Called when the error body is not JSON; both failure overloads report the same
            // generic request_error text.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }

            // Called when the error body is a JSON object.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });
    }

    /**
     * 发布模板搭配品
     *
     * @param uid
     * @param pic
     * @param title
     * @param tags
     * @param tmpl
     * @param skuString
     * @param matString
     * @param listener
     */
    private void createToTemplate(String uid, String pic, String title, String tags, String tmpl,
                                  String skuString, String matString, final BaseModel.BaseDataListener<String> listener) {
        /**
         * title	ASD
         * pic	ewrwer
         * uid	10
         * tags	小雏菊 Yelow 文艺 初夏 青涩
         * tmpl	[{"desc":"步骤1","img":"scene"},{"desc":"步骤2","img":"scene"},{"desc":"步骤3","img":"scene"}]
         * sku	[{"id":"345","x":10,"y":200},{"id":"345","x":10,"y":200},{"id":"345","x":10,"y":200}]
         * mat	["log":"mat_442_5",...]
         */
        RequestParams params = new RequestParams();
        // Sends the same fields as createToFree plus tmpl, posted to the quick-create endpoint.
        params.put("uid", uid);
        params.put("title", title);
        params.put("pic", pic);
        params.put("tags", tags);
        params.put("tmpl", tmpl);
        params.put("sku", skuString);
        params.put("mat", matString);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(FashionMiiApp.getContext(), RetrofitHelper.SERVER_HOST + "v1/sets/create/quick", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    // Success and error handling match createToFree; of the four publish handlers,
                    // only this one also prints the stack trace on an exception.
                    if (code == 0) {
                        // 清理本地文件
                        FileUtil.deleteFolderFile(Environment.getExternalStorageDirectory() + "/FashionMii/Images", true);
                        listener.onSuccess("发布成功");
                    } else {
                        String msg = response.getString("msg");
                        String errMsg = "发布失败";
                        if (!TextUtils.isEmpty(msg)) {
                            errMsg += "," + msg;
                        }
                        listener.onError(errMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i("createToTemplate", "Exception = " + e.toString());
                    listener.onError(e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });
    }

    /**
     * 逐张上传时刻图片到七牛
     */
    public void createToTimeUploadImage() {
        // Each iteration reserves a null slot before its upload starts, so the picIndex of
        // size()-1 in updateImageToQiNiu is the slot just added. Example: three images give slots
        // 0, 1 and 2, and each is filled when its upload succeeds.
        for (ImageInfo imageInfo : mImageInfos) {
            // mImageInfos must be non-null here; each upload call receives the path that is
            // current when it is made.
            image_path = imageInfo.getPath();
            picKeyList.add(null);
            updateImageToQiNiu();
        }
    }

    /**
     * 发布时刻
     *
     * @param uid
     * @param picKeyList
     * @param tags
     * @param title
     * @param listener   uid	11
     *                   pic	[{"key":"image_1", "sku":[{"x":20, "y":30, d:0, "id":11},{"x":40, "y":50, d:1, "id":12}], "stp":[{"x":20, "y":30, d:1, "id":11},{"x":40, "y":50, d:0, "id":12}]},{"key":"image_2",  "sku":[{"x":10, "y":30, d:1, "id":11},{"x":30, "y":50, d:1, "id":12}], "stp":[{"x":20, "y":30, d:0, "id":11},{"x":40, "y":50, d:1, "id":12}]},{"key":"image_3", "sku":[{"x":20, "y":30, d:1, "id":13},{"x":40, "y":50, d:0, "id":12}], "stp":[{"x":40, "y":30, d:1, "id":13},{"x":10, "y":20, d:0, "id":15}]}]
     *                   tag	早春 Ardam 初夏 天猫
     *                   text	sadfsd
     */
    private void createToTime(String uid, List<String> picKeyList, String tags, String title,
                              final BaseModel.BaseDataListener<String> listener) {
        // Builds one TimeParameter per picture, in mImageInfos order, and later serialises the
        // list with Gson into the pic form field.
        List<TimeParameter> list = new ArrayList<>();

        // Index i pairs picKeyList entry i with mListInfos entry i. Both lists need at least
        // mImageInfos.size() entries.
        for (int i = 0; i < mImageInfos.size(); i++) {  //每一个时刻大图
            List<TagInfo> brandTagInfos = new ArrayList<>();
            List<TagInfo> skuTagInfos = new ArrayList<>();
            TimeParameter timeParameter = new TimeParameter();
            timeParameter.setKey(picKeyList.get(i));
            ListInfo listInfo = mListInfos.get(i);  //每一个时刻大图里面的品牌和单品
            List<TagViewInfo> list1 = listInfo.getList();
            // Type 0 marks a brand tag and any other type a sku tag; both become a TagInfo with x,
            // y, d and a numeric id.
            for (TagViewInfo info : list1) {
                if (info.getType() == 0) {
                    // Integer.parseInt throws NumberFormatException for a non-numeric id, and the
                    // exception leaves this method before any request is sent.
                    TagInfo tagInfo = new TagInfo(info.getX(), info.getY(), info.getD(), Integer.parseInt(info.getId()));
                    brandTagInfos.add(tagInfo);
                } else {
                    TagInfo tagInfo = new TagInfo(info.getX(), info.getY(), info.getD(), Integer.parseInt(info.getId()));
                    skuTagInfos.add(tagInfo);
                }
                // The brand and sku lists are set inside the tag loop, so for a picture with no
                // tags setBrand and setSku are not called.
                timeParameter.setBrand(brandTagInfos);
                timeParameter.setSku(skuTagInfos);
            }
            list.add(timeParameter);
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson turns the list into a JSON array string, which the server receives as one form
        // value, not as a JSON body.
        String pic = gsonBuilder.create().toJson(list);

        LogUtil.i("createToTime", "发布时刻...pic = " + pic);
        RequestParams params = new RequestParams();
        // The moment uses "tag" and "text" as field names, and the title goes into "text".
        params.put("uid", uid);
        params.put("pic", pic);
        params.put("tag", tags);
        params.put("text", title);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(FashionMiiApp.getContext(), RetrofitHelper.SERVER_HOST + "v1/moment/create", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.i("createToTime", "response = " + response.toString());
                    int code = response.getInt("code");
                    // Result handling mirrors createToFree: code 0 clears the local images and
                    // reports success, and any other code reports "发布失败" plus the server message.
                    if (code == 0) {
                        // 清理本地文件
                        FileUtil.deleteFolderFile(Environment.getExternalStorageDirectory() + "/FashionMii/Images", true);
                        listener.onSuccess("发布成功");
                    } else {
                        String msg = response.getString("msg");
                        String errMsg = "发布失败";
                        if (!TextUtils.isEmpty(msg)) {
                            errMsg += "," + msg;
                        }
                        listener.onError(errMsg);
                    }
                } catch (Exception e) {
                    LogUtil.i("createToTime", "Exception = " + e.toString());
                    listener.onError(e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtil.i("createToTime", "throwable..." + throwable.toString());
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });
    }

    /**
     * 发布ugs和折扣广场
     *
     * @param uid
     * @param pic
     * @param sku
     * @param title
     * @param desc
     * @param tags
     * @param listener
     * <p>
     * name	SDA
     * pic	sadfsd
     * sku	123351452,
     * desc	eeeeeee
     * tag	小雏菊 Yelow 文艺 初夏 青涩
     * uid	11
     */
    private void createToUgs(String uid, String pic, String sku, String title, String desc, String tags,
                             final BaseModel.BaseDataListener<String> listener) {
        // pic is the uploaded key, and ugsTitle arrives here as title and is sent as "name".
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("pic", pic);
        params.put("name", title);
        params.put("desc", desc);
        params.put("tag", tags);
        params.put("sku", sku);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(FashionMiiApp.getContext(), RetrofitHelper.SERVER_HOST + "v1/uset/create", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The progress dialog is dismissed as soon as a response parses as a JSON object,
                // before its code is checked.
                DialogUtils.dismissProgressDialog();
                try {
                    LogUtil.i("createToTime", "response = " + response.toString());
                    int code = response.getInt("code");
                    if (code == 0) {
                        // 清理本地文件
                        FileUtil.deleteFolderFile(Environment.getExternalStorageDirectory() + "/FashionMii/Images", true);
                        listener.onSuccess("发布成功");
                    } else {
                        String msg = response.getString("msg");
                        String errMsg = "发布失败";
                        if (!TextUtils.isEmpty(msg)) {
                            errMsg += "," + msg;
                        }
                        listener.onError(errMsg);
                    }
                } catch (Exception e) {
                    LogUtil.i("createToTime", "Exception = " + e.toString());
                    listener.onError(e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onError(FashionMiiApp.getContext().getString(R.string.request_error));
            }
        });
    }

    /**
     * Collects publish inputs through chained setters that each return this. build() hands the
     * builder to the ReleaseModel constructor, which copies every field, and any field left unset
     * stays null or 0.
     */
    public static class Builder {
        String image_path;
        String title;
        String tags;
        String createType;
        int maxSize;
        String skuString;//格样式: [{"id":"345","x":10,"y":200},{"id":"345","x":10,"y":200},{"id":"345","x":10,"y":200}]
        String matString;
        // [{"desc":"步骤1","img":"scene"}, {"desc":"步骤2","img":"scene"}, {"desc":"步骤3","img":"scene"}]
        String tmpl;
        String pic;
        String sku;
        String ugsTitle;
        String ugsDesc;
        String ugsTags;
        BaseModel.BaseDataListener<String> listener;
        List<ImageInfo> mImageInfos;
        List<ListInfo> mListInfos;

        public Builder imagePath(String image_path) {
            this.image_path = image_path;
            return this;
        }

        public Builder Title(String title) {
            this.title = title;
            return this;
        }

        public Builder Tags(String tags) {
            this.tags = tags;
            return this;
        }

        public Builder CreateType(String createType) {
            this.createType = createType;
            return this;
        }

        public Builder MaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder SkuString(String skuString) {
            this.skuString = skuString;
            return this;
        }

        public Builder MatString(String matString) {
            this.matString = matString;
            return this;
        }

        public Builder Tmpl(String tmpl) {
            this.tmpl = tmpl;
            return this;
        }

        public Builder Pic(String pic) {
            this.pic = pic;
            return this;
        }

        public Builder Sku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder UgsTitle(String ugsTitle) {
            this.ugsTitle = ugsTitle;
            return this;
        }

        public Builder UgsDesc(String ugsDesc) {
            this.ugsDesc = ugsDesc;
            return this;
        }

        public Builder UgsTags(String ugsTags) {
            this.ugsTags = ugsTags;
            return this;
        }

        public Builder BaseDataListener(BaseModel.BaseDataListener<String> listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Stored by reference, so changes made to the list before createToTimeUploadImage runs are
         * seen by the model.
         */
        public Builder ImageList(List<ImageInfo> mImageInfos) {
            this.mImageInfos = mImageInfos;
            return this;
        }

        public Builder mListInfos(List<ListInfo> mListInfos) {
            this.mListInfos = mListInfos;
            return this;
        }

        /**
         * Each call creates a separate model with its own upload count and picKeyList.
         */
        public ReleaseModel build() {
            return new ReleaseModel(this);
        }
    }
}
