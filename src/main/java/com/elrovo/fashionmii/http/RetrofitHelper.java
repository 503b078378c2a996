/*
 * Fixes the server base address once, when the class loads, and lazily builds one shared Retrofit
 * client for FashionMiiApi on it. The static fields initialise in textual order: SERVER from the
 * system property, then SERVER_HOST through serverOr, then VIDEO_URL from SERVER_HOST. A field
 * that used serverOr and was moved above SERVER would see SERVER still null and fall back to its
 * default.
 */
package com.elrovo.fashionmii.http;

import com.elrovo.fashionmii.http.api.FashionMiiApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 服务器地址与 Retrofit 接口。
 * 服务器地址只有一个设置：Java 系统属性 fashionmii.server（如 http://127.0.0.1:8080/），在本类加载时读一次。
 * 设置了它，SERVER_HOST、图片地址 QiNiuHelper.HOST 和上传地址（UploadImageUtil）都用它；没设置时用各自的默认值。
 */
public class RetrofitHelper {

    public static final String SERVER_PROPERTY = "fashionmii.server";

    /**
     * 设置的服务器地址，补齐结尾的 "/"；没有设置时为 null
     */
    private static final String SERVER = readServer();

    /**
     * 接口地址，以 "/" 结尾，调用方直接拼 "v1/..."
     */
    public static final String SERVER_HOST = serverOr("http://api.example/");

    /**
     * 视频专题页，%s 为专题 id
     */
    public static final String VIDEO_URL = SERVER_HOST + "v1/topic/detail?id=%s";

    /**
     * Built on the first getFashionMiiApi call and reused by every later call.
     */
    private static FashionMiiApi fashionMiiApi;

    private static String readServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return null;
        }
        // Normalises the trailing slash so that paths like v1/... can be appended: a value ending
        // in :8080 becomes :8080/.
        return server.endsWith("/") ? server : server + "/";
    }

    /**
     * 设置了服务器地址时返回它（以 "/" 结尾），否则返回 defaultValue
     */
    public static String serverOr(String defaultValue) {
        return SERVER != null ? SERVER : defaultValue;
    }

    /**
     * synchronized, so threads racing on the first call still end up with a single instance.
     */
    public static synchronized FashionMiiApi getFashionMiiApi() {
        if (fashionMiiApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(SERVER_HOST)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            fashionMiiApi = retrofit.create(FashionMiiApi.class);
        }
        return fashionMiiApi;
    }
}
