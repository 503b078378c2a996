/*
 * Shows the user's peanut balance and a list of reward tasks, each with a reward value and an
 * action button that leads to the screen where that task is done. The balance comes from the
 * launching Intent. The task rows are filled by one asynchronous request that runs when the views
 * are bound. Each returned task type is routed to its own pair of views, and the task's status
 * decides whether its button is active or greyed out. Clicks are handled in one method that
 * dispatches on view id to other activities, a share popup or the rules web page.
 */
package com.elrovo.fashionmii.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.WebBrowserActivity;
import com.elrovo.fashionmii.activity.create.CreateMainActivity;
import com.elrovo.fashionmii.activity.start.LoginActivity;
import com.elrovo.fashionmii.activity.start.RegisterActivity;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.mine.FashionMiBill;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.SharePopWindow;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MinePeanutActivity extends BaseActivity {
    /**
     * Each task has a *_num view showing its reward value (s_val from the server) and a *_btn view
     * that doubles as status display and click target; tv_peanut holds the overall balance.
     */
    private FashionMiiTextView register_num;
    private FashionMiiTextView upload_num;
    private FashionMiiTextView test_num;
    private FashionMiiTextView follow_num;
    private FashionMiiTextView login_num;
    private FashionMiiTextView time_num;
    private FashionMiiTextView dapei_num;
    private FashionMiiTextView youji_num;
    private FashionMiiTextView zt_num;
    private FashionMiiTextView share_num;
    private FashionMiiTextView yq_num;
    private FashionMiiTextView tv_peanut;

    /**
     * A button set disabled by the task callback stops receiving clicks, so a completed task
     * cannot re-open its target screen from here.
     */
    private FashionMiiTextView register_btn;
    private FashionMiiTextView upload_btn;
    private FashionMiiTextView test_btn;
    private FashionMiiTextView follow_btn;
    private FashionMiiTextView login_btn;
    private FashionMiiTextView time_btn;
    private FashionMiiTextView dapei_btn;
    private FashionMiiTextView youji_btn;
    private FashionMiiTextView zt_btn;
    private FashionMiiTextView share_btn;
    private FashionMiiTextView yq_btn;

    private LinearLayout ll_bill;
    private LinearLayout ll_rule;

    /**
     * Reused by every navigation branch in onClick; each click overwrites it before startActivity.
     */
    Intent intent;
    /**
     * Taken as a string from the launching Intent and shown as-is, so formatting is up to the
     * caller.
     */
    private String peanutNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is inflated here; view lookups in initView depend on this having run
        // first, or findViewById returns null.
        setContentView(R.layout.activity_mine_peanut);

    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        // The title reads "My peanuts"; the toolbar views are inherited from BaseActivity.
        tool_bar_center_title.setText("我的花生米");

        ll_bill = (LinearLayout) findViewById(R.id.ll_bill);
        ll_rule = (LinearLayout) findViewById(R.id.ll_rule);
        tv_peanut = (FashionMiiTextView) findViewById(R.id.tv_peanut);
        register_num = (FashionMiiTextView) findViewById(R.id.register_num);
        register_btn = (FashionMiiTextView) findViewById(R.id.register_btn);
        upload_num = (FashionMiiTextView) findViewById(R.id.upload_num);
        upload_btn = (FashionMiiTextView) findViewById(R.id.upload_btn);
        test_num = (FashionMiiTextView) findViewById(R.id.test_num);
        test_btn = (FashionMiiTextView) findViewById(R.id.test_btn);
        follow_num = (FashionMiiTextView) findViewById(R.id.follow_num);
        follow_btn = (FashionMiiTextView) findViewById(R.id.follow_btn);
        login_num = (FashionMiiTextView) findViewById(R.id.login_num);
        login_btn = (FashionMiiTextView) findViewById(R.id.login_btn);
        time_num = (FashionMiiTextView) findViewById(R.id.time_num);
        time_btn = (FashionMiiTextView) findViewById(R.id.time_btn);
        dapei_num = (FashionMiiTextView) findViewById(R.id.dapei_num);
        dapei_btn = (FashionMiiTextView) findViewById(R.id.dapei_btn);
        youji_num = (FashionMiiTextView) findViewById(R.id.youji_num);
        youji_btn = (FashionMiiTextView) findViewById(R.id.youji_btn);
        zt_num = (FashionMiiTextView) findViewById(R.id.zt_num);
        zt_btn = (FashionMiiTextView) findViewById(R.id.zt_btn);
        share_num = (FashionMiiTextView) findViewById(R.id.share_num);
        share_btn = (FashionMiiTextView) findViewById(R.id.share_btn);
        yq_num = (FashionMiiTextView) findViewById(R.id.yq_num);
        yq_btn = (FashionMiiTextView) findViewById(R.id.yq_btn);

        // The balance is not fetched here, so it reflects whatever the previous screen passed
        // under the key "peanutNum".
        peanutNum = getIntent().getStringExtra("peanutNum");
        tv_peanut.setText(peanutNum);

        // Started only after every task view has been looked up, because the response callback
        // writes straight into those fields.
        queryPeannutTask();


    }

    /**
     * Fetches the user's task list and styles each row in two passes: parse and filter all entries
     * first, then apply them to the views.
     */
    private void queryPeannutTask() {
        // The user id is sent as the query parameter; for a user who is not logged in, whatever
        // UserHelper returns is sent unchanged.
        String uid = UserHelper.getInstance().getUserId(mContext);
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().queryPeannutTask(uid);
        // Asynchronous; with Retrofit on Android the callbacks arrive on the main thread, which is
        // why the views can be updated directly inside them.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    List<FashionMiBill> fashionMiBillList = new ArrayList<>();

                    // The body can be read only once; a missing "data" array throws and lands in
                    // the catch below.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is turned back into a string and mapped onto
                        // FashionMiBill by Gson, so field names in the JSON must match the bean's.
                        FashionMiBill billBean
                                = new GsonBuilder().create()
                                .fromJson(array.getJSONObject(i).toString(), FashionMiBill.class);
                        // Entries of types 12, 13, 14 and 16 are dropped here. Because parsing
                        // finishes before any view is touched, one malformed entry aborts the loop
                        // and leaves every row at its layout defaults.
                        if (billBean.getType() != 12 && billBean.getType() != 13
                                && billBean.getType() != 14 && billBean.getType() != 16) {
                            fashionMiBillList.add(billBean);
                        }
                    }
                    // If the server sends the same type twice, the later entry overwrites the
                    // earlier one's text and styling.
                    for (FashionMiBill fashionMiBill : fashionMiBillList) {
                        // Status 0 means the task is still open; any other value, not only 1, is
                        // shown as done. Types without a case here, such as 11, are ignored.
                        switch (fashionMiBill.getType()) {
                            case 1:
                                // Example: type 1 with status 0 enables the button with a red
                                // background, pink #ff0066 text and "立即注册" (register now); status
                                // 2 disables it with a grey background, #3d3d3d text and "已完成"
                                // (completed).
                                register_num.setText(fashionMiBill.getS_val());
                                register_btn.setEnabled(fashionMiBill.getStatus() == 0);
                                register_btn.setBackgroundResource(fashionMiBill.getStatus() == 0 ? R.drawable.red_shape_bg : R.drawable.gray_shape_bg);
                                register_btn.setText(fashionMiBill.getStatus() == 0 ? "立即注册" : "已完成");
                                register_btn.setTextColor(Color.parseColor(fashionMiBill.getStatus() == 0 ? "#ff0066" : "#3d3d3d"));
                                break;
                            case 2:
                                upload_num.setText(fashionMiBill.getS_val());
                                upload_btn.setEnabled(fashionMiBill.getStatus() == 0);
                                upload_btn.setBackgroundResource(fashionMiBill.getStatus() == 0 ? R.drawable.red_shape_bg : R.drawable.gray_shape_bg);
                                upload_btn.setText(fashionMiBill.getStatus() == 0 ? "去上传" : "已完成");
                                upload_btn.setTextColor(Color.parseColor(fashionMiBill.getStatus() == 0 ? "#ff0066" : "#3d3d3d"));
                                break;
                            case 3:
                                test_num.setText(fashionMiBill.getS_val());
                                test_btn.setEnabled(fashionMiBill.getStatus() == 0);
                                test_btn.setBackgroundResource(fashionMiBill.getStatus() == 0 ? R.drawable.red_shape_bg : R.drawable.gray_shape_bg);
                                test_btn.setText(fashionMiBill.getStatus() == 0 ? "立即完成" : "已完成");
                                test_btn.setTextColor(Color.parseColor(fashionMiBill.getStatus() == 0 ? "#ff0066" : "#3d3d3d"));
                                break;
                            case 4:
                                follow_num.setText(fashionMiBill.getS_val());
                                follow_btn.setEnabled(fashionMiBill.getStatus() == 0);
                                follow_btn.setBackgroundResource(fashionMiBill.getStatus() == 0 ? R.drawable.red_shape_bg : R.drawable.gray_shape_bg);
                                follow_btn.setText(fashionMiBill.getStatus() == 0 ? "立即关注" : "已完成");
                                follow_btn.setTextColor(Color.parseColor(fashionMiBill.getStatus() == 0 ? "#ff0066" : "#3d3d3d"));
                                break;
                            // Type numbers do not follow the field order: type 5 drives the time
                            // row, while the login row uses type 15. Rows 5 to 9 use the blue
                            // style with #000066 text.
                            case 5:
                                time_num.setText(fashionMiBill.getS_val());
                                time_btn.setEnabled(fashionMiBill.getStatus() == 0);
                                time_btn.setBackgroundResource(fashionMiBill.getStatus() == 0 ? R.drawable.blue_shape_bg : R.drawable.gray_shape_bg);
                                time_btn.setText(fashionMiBill.getStatus() == 0 ? "去创建" : "已完成");
                                time_btn.setTextColor(Color.parseColor(fashionMiBill.getStatus() == 0 ? "#000066" : "#3d3d3d"));
                                break;
                            case 6:
                                dapei_num.setText(fashionMiBill.getS_val());
                                dapei_btn.setEnabled(fashionMiBill.getStatus() == 0);
                                dapei_btn.setBackgroundResource(fashionMiBill.getStatus() == 0 ? R.drawable.blue_shape_bg : R.drawable.gray_shape_bg);
                                dapei_btn.setText(fashionMiBill.getStatus() == 0 ? "去创建" : "已完成");
                                dapei_btn.setTextColor(Color.parseColor(fashionMiBill.getStatus() == 0 ? "#000066" : "#3d3d3d"));
                                break;
                            case 7:
                                youji_num.setText(fashionMiBill.getS_val());
                                youji_btn.setEnabled(fashionMiBill.getStatus() == 0);
                                youji_btn.setBackgroundResource(fashionMiBill.getStatus() == 0 ? R.drawable.blue_shape_bg : R.drawable.gray_shape_bg);
                                youji_btn.setText(fashionMiBill.getStatus() == 0 ? "去创建" : "已完成");
                                youji_btn.setTextColor(Color.parseColor(fashionMiBill.getStatus() == 0 ? "#000066" : "#3d3d3d"));
                                break;
                            case 8:
                                zt_num.setText(fashionMiBill.getS_val());
                                zt_btn.setEnabled(fashionMiBill.getStatus() == 0);
                                zt_btn.setBackgroundResource(fashionMiBill.getStatus() == 0 ? R.drawable.blue_shape_bg : R.drawable.gray_shape_bg);
                                zt_btn.setText(fashionMiBill.getStatus() == 0 ? "去创建" : "已完成");
                                zt_btn.setTextColor(Color.parseColor(fashionMiBill.getStatus() == 0 ? "#000066" : "#3d3d3d"));
                                break;
                            case 9:
                                share_num.setText(fashionMiBill.getS_val());
                                share_btn.setEnabled(fashionMiBill.getStatus() == 0);
                                share_btn.setBackgroundResource(fashionMiBill.getStatus() == 0 ? R.drawable.blue_shape_bg : R.drawable.gray_shape_bg);
                                share_btn.setText(fashionMiBill.getStatus() == 0 ? "立即分享" : "已完成");
                                share_btn.setTextColor(Color.parseColor(fashionMiBill.getStatus() == 0 ? "#000066" : "#3d3d3d"));
                                break;
                            // Only the invite task uses the green background and #66cc33 text.
                            case 10:
                                yq_num.setText(fashionMiBill.getS_val());
                                yq_btn.setEnabled(fashionMiBill.getStatus() == 0);
                                yq_btn.setBackgroundResource(fashionMiBill.getStatus() == 0 ? R.drawable.green_shape_bg : R.drawable.gray_shape_bg);
                                yq_btn.setText(fashionMiBill.getStatus() == 0 ? "立即邀请" : "已完成");
                                yq_btn.setTextColor(Color.parseColor(fashionMiBill.getStatus() == 0 ? "#66cc33" : "#3d3d3d"));
                                break;
                            // A logged-in user always sees the login task as completed, whatever
                            // its server status, and login_num keeps its layout text because it is
                            // set only in the else branch.
                            case 15:
                                if (UserHelper.getInstance().isLogin(mContext)) {
                                    login_btn.setEnabled(false);
                                    login_btn.setBackgroundResource(R.drawable.gray_shape_bg);
                                    login_btn.setText("已完成");
                                    login_btn.setTextColor(Color.parseColor("#3d3d3d"));
                                } else {
                                    login_num.setText(fashionMiBill.getS_val());
                                    login_btn.setEnabled(fashionMiBill.getStatus() == 0);
                                    login_btn.setBackgroundResource(fashionMiBill.getStatus() == 0 ? R.drawable.blue_shape_bg : R.drawable.gray_shape_bg);
                                    login_btn.setText(fashionMiBill.getStatus() == 0 ? "去登录" : "已完成");
                                    login_btn.setTextColor(Color.parseColor(fashionMiBill.getStatus() == 0 ? "#000066" : "#3d3d3d"));
                                }
                                break;


                        }
                    }
                } catch (Exception e) {
                    // Covers parsing failures and a null body alike; nothing is shown to the user,
                    // so the rows simply stay as inflated.
                    LogUtil.i("queryPeannutTask", "Exception = " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure is only logged; the screen keeps the balance from the Intent and
                // default task rows.
                LogUtil.i("queryPeannutTask", "Throwable = " + t.toString());

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        ll_bill.setOnClickListener(this);
        ll_rule.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        test_btn.setOnClickListener(this);
        follow_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        time_btn.setOnClickListener(this);
        dapei_btn.setOnClickListener(this);
        youji_btn.setOnClickListener(this);
        zt_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        yq_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.login_btn:
                // Opens the login screen; on return the task rows are not refreshed, since the
                // query runs only from initView.
                intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.register_btn:
                intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.upload_btn:
                // The upload task is completed by editing the user profile.
                intent = new Intent(mContext, EditUserInfoActivity.class);
                startActivity(intent);
                break;
            // All four creation tasks lead to the same creation screen; which task gets credited
            // is not passed along.
            case R.id.time_btn:
            case R.id.dapei_btn:
            case R.id.youji_btn:
            case R.id.zt_btn:
                intent = new Intent(mContext, CreateMainActivity.class);
                startActivity(intent);
                break;
            // The share and invite tasks share the app, as the settings screen does.
            case R.id.share_btn:
            case R.id.yq_btn:
                // The popup is anchored to the clicked button, and sharing the app itself is
                // selected through IsShareApp(true).
                new SharePopWindow.Builder().With(mContext).Parent(v).ShareType(9).IsShareApp(true).build().showSharePopwindow();
                break;
            case R.id.ll_bill:
                // Opens the peanut transaction history.
                intent = new Intent(mContext, PeanutBillActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_rule:
                // Shows the exchange rules ("兑换规则") in the in-app browser, passing the page
                // address and the toolbar title as extras.
                intent = new Intent(mContext, WebBrowserActivity.class);
                intent.putExtra("url", "http://www.shop-rules.example/rules.html?from=singlemessage&isappinstalled=1");
                intent.putExtra("title","兑换规则");
                startActivity(intent);
                break;

        }
    }
}
