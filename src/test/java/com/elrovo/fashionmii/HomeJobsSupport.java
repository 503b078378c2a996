package com.elrovo.fashionmii;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

/**
 * What the home and Share-tab job tests share: content arranged on the stand-in server
 * (which starts with goods but no posts), and a tall layout so that list headers can be found.
 */
public final class HomeJobsSupport {

    private HomeJobsSupport() {
    }

    /** Signs a phone account up on the server only (not logged in here) and returns its user id. */
    public static String author(String phone) throws Exception {
        TestSupport.post("v1/user/signup", "user", phone, "pwd", "pwd-" + phone);
        JsonObject data = TestSupport.post("v1/user/login", "user", phone, "pwd", "pwd-" + phone, "auth_type", "1").getAsJsonObject("data");
        return data.getAsJsonObject("user").get("id").getAsString();
    }

    /** Publishes one collocation, one UGS set and one moment as the given user. */
    public static void publishPosts(String uid) throws Exception {
        TestSupport.post("v1/sets/create", "uid", uid, "pic", "sku_top.png", "title", "通勤搭配", "sku", "[5001, 5002]", "tags", "[7001]");
        TestSupport.post("v1/uset/create", "uid", uid, "pic", "sku_top.png", "name", "春日优集", "desc", "三件单品", "sku", "[5001, 5002, 5003]", "tag", "[7001]");
        TestSupport.post("v1/moment/create", "uid", uid, "pic", "[{\"key\":\"sku_top.png\",\"brand\":[],\"sku\":[]}]", "text", "今天的穿搭", "tag", "[7001]");
    }

    /** Lays the screen out tall enough that every header of its lists is attached and findable. */
    public static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 8000);
        return root;
    }

    /** The number of items of the list with this id under root, 0 when it is not there. */
    public static int count(View root, int id) {
        View list = root.findViewById(id);
        return list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null
                ? ((RecyclerView) list).getAdapter().getItemCount() : 0;
    }
}
