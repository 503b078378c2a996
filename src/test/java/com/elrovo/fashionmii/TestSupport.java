package com.elrovo.fashionmii;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.host.AppHost;
import com.elrovo.fashionmii.utils.SPUtils;
import com.elrovo.fashionmii.utils.UserHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * What the jobs' tests share: waiting for the app's callbacks on the main looper, arranging data on
 * the stand-in server of the run (surefire's ServerListener starts it), and a user signed up and
 * logged in the way LoginModel stores a phone login.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Runs the main looper until the condition holds, a frame (16 ms of the looper's clock) at a
     * time, so that layout passes and other frame work run as on a device; fails after thirty
     * seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** Posts a form to the stand-in server and returns its answer, for arranging what a test needs. */
    public static JsonObject post(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(AppHost.SERVER_SETTING) + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Signs a phone account up on the server and stores its login as a phone login (login_way 1). */
    public static UserInfo signUpAndLogin(Context context, String phone) throws Exception {
        post("v1/user/signup", "user", phone, "pwd", "pwd-" + phone);
        JsonObject data = post("v1/user/login", "user", phone, "pwd", "pwd-" + phone, "auth_type", "1").getAsJsonObject("data");
        UserInfo user = new Gson().fromJson(data.get("user"), UserInfo.class);
        UserHelper.getInstance().saveUserInfo(context, user);
        UserHelper.getInstance().setLogin(context, true);
        SPUtils.put(context, "login_way", 1);
        return user;
    }
}
