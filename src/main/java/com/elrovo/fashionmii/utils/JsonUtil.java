/*
 * Turns JSON replies that carry an integer "code" and a "data" field into model objects with Gson:
 * a list from a "data" array, or one object from a "data" object. Each shape has two overloads,
 * one reading a Retrofit Response body and one taking an already parsed JSONObject. Each catches
 * every exception and returns an empty or partial list, or null.
 */
package com.elrovo.fashionmii.utils;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class JsonUtil {

    public static <T> List<T> resolveJson(Response<ResponseBody> response, Class<T> tClass) {
        List<T> list = new ArrayList<>();
        try {
            // string() consumes the OkHttp body, so the Response cannot be read again afterwards;
            // a null body throws here and yields an empty list.
            JSONObject jsonObject = new JSONObject(response.body().string());
            int code = jsonObject.getInt("code");
            if (code == Constant.SUCCESS) {
                // A missing or non-array "data" gives null, whose length() call throws into the
                // catch, so the result is an empty list.
                JSONArray array = jsonObject.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    // If an element fails to parse, the list built so far is returned, so a bad
                    // third item yields a list of two.
                    T info = new GsonBuilder().create().fromJson(array.getJSONObject(i).toString(), tClass);
                    list.add(info);
                }
            }
        } catch (Exception e) {
            LogUtil.i("JsonUtil", "Exception = " + e.toString());
        }
        return list;
    }

    public static <T> List<T> resolveJson(String requestName, JSONObject response, Class<T> tClass) {
        List<T> list = new ArrayList<>();
        try {
            int code = response.getInt("code");
            if (code == Constant.SUCCESS) {
                JSONArray array = response.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    T info = new GsonBuilder().create().fromJson(array.getJSONObject(i).toString(), tClass);
                    list.add(info);
                }
            }
        } catch (Exception e) {
            LogUtil.i("JsonUtil", requestName + "，Exception = " + e.toString());
        }
        return list;
    }

    public static <T> T resolveJsonObject(Response<ResponseBody> response, Class<T> tClass) {
        T info = null;
        try {
            // Unlike the other overloads, this one logs nothing on failure, so a null result does
            // not show whether the code was non-zero or parsing failed.
            JSONObject jsonObject = new JSONObject(response.body().string());
            int code = jsonObject.getInt("code");
            if (code == Constant.SUCCESS) {
                info = new GsonBuilder().create().fromJson(jsonObject.getJSONObject("data").toString(), tClass);
            }
        } catch (Exception e) {
        }
        return info;
    }

    public static <T> T resolveJsonObject(String requestName, JSONObject response, Class<T> tClass) {
        T info = null;
        try {
            int code = response.getInt("code");
            if (code == Constant.SUCCESS) {
                info = new GsonBuilder().create().fromJson(response.getJSONObject("data").toString(), tClass);
            }
        } catch (Exception e) {
            LogUtil.i("JsonUtil", requestName + "，Exception = " + e.toString());
        }
        return info;
    }
}
