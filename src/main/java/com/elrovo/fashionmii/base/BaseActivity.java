package com.elrovo.fashionmii.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.WebBrowserActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.activity.start.LoginActivity;
import com.elrovo.fashionmii.activitys.ShareDialogActivity;
import com.elrovo.fashionmii.bean.ShareExtral;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.utils.DensityUtil;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.UserHelper;

import org.json.JSONObject;

/**
 * Base of the screens of both versions in the tree.
 * 新版: the subclass calls setContentView(layout) in onCreate; the base then finds the toolbar views
 * and runs initView(), initData(), initAction().
 * 旧版: the subclass returns getContentLayout(); onCreate sets it, which runs initViews() and
 * initData(), and then calls initInCreate().
 * Each side overrides only its own hooks; the other side's stay empty.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected String TAG = getClass().getSimpleName();
    /**
     * Page size of the list requests, the same as BaseModel.LIMIT.
     */
    protected int LIMIT = 10;
    /**
     * Offset of the first page; skip is the offset of the next page to load.
     */
    protected int SKIP = 0;
    protected int skip = SKIP;
    protected int SCREEN_WIDTH;
    protected int SCREEN_HEIGHT;
    protected Handler mHandler = new Handler();
    protected Context mContext;

    protected View toolbar_left;
    protected TextView tool_bar_center_title;
    protected TextView toolbar_right;
    protected ImageView toolbar_right_img;

    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        int layout = getContentLayout();
        if (layout != 0) {
            setContentView(layout);
            initInCreate();
        }
    }

    /**
     * The toolbar views are found before initView runs; a layout without a toolbar leaves them null.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar_left = findViewById(R.id.toolbar_left);
        tool_bar_center_title = (TextView) findViewById(R.id.tool_bar_center_title);
        toolbar_right = (TextView) findViewById(R.id.toolbar_right);
        toolbar_right_img = (ImageView) findViewById(R.id.toolbar_right_img);
        initView();
        initViews();
        initData();
        initAction();
    }

    /**
     * 旧版: the layout onCreate sets; 0 leaves it to the subclass's own setContentView.
     */
    protected int getContentLayout() {
        return 0;
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initAction() {
    }

    protected void initInCreate() {
    }

    /**
     * 旧版 title bar: the title text, and the back view closes the screen through onClick.
     */
    public void initCommonTitleView(String title) {
        ((TextView) findViewById(R.id.title_tv)).setText(title);
        findViewById(R.id.title_back_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_iv) {
            finish();
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中...");
    }

    public void showLoadingDialog(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setMessage(msg);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoaddingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void toast(String msg) {
        showToast(msg);
    }

    public void toast(int resId) {
        showToast(resId);
    }

    /**
     * 旧版: the message of a reply the server refused ("error", else "msg"), or the request error.
     */
    public void parseFailShowMessage(Object obj) {
        String msg = null;
        if (obj instanceof JSONObject) {
            msg = ((JSONObject) obj).optString("error", ((JSONObject) obj).optString("msg"));
        }
        if (msg == null || msg.isEmpty()) {
            showToast(R.string.request_error);
        } else {
            showToast(msg);
        }
    }

    /**
     * 旧版: whether the id is the logged-in user's.
     */
    public boolean isSelf(String id) {
        return UserHelper.getInstance().isLogin(this) && UserHelper.getInstance().getUserId(this).equals(id);
    }

    public int dpToPx(Resources resources, int dp) {
        return DensityUtil.dip2px(resources, dp);
    }

    /**
     * 旧版: the share sheet for the content.
     */
    protected void showShareDialog(ShareExtral shareExtra) {
        startActivity(new Intent(this, ShareDialogActivity.class).putExtra("ShareExtral", shareExtra));
    }

    public void showLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * 旧版: asks the user to log in; 确定 opens the login screen.
     */
    public void showLoginConfrimDialog() {
        DialogUtils.showLoginTipDialog(this, "你还没有登陆", "取消", "确定", null, new DialogUtils.OnDialogClickListener() {
            @Override
            public void onClick(View v) {
                showLoginActivity();
            }
        });
    }

    /**
     * 旧版: a message with 取消 and an ok button that runs the listener.
     */
    public void showConfrimDialog(Activity activity, String msg, String okText, final View.OnClickListener listener) {
        DialogUtils.showLoginTipDialog(activity, msg, "取消", okText, null, new DialogUtils.OnDialogClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void showWebsiteAct(String url, String title) {
        startActivity(new Intent(this, WebBrowserActivity.class).putExtra("url", url).putExtra("title", title));
    }

    public void showUserCenter(SimpleUser user) {
        startActivity(new Intent(this, UserCenterActivity.class).putExtra("uid", user.id));
    }

    /**
     * True when the list is scrolled to its end, or is shorter than the view.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    protected void onDestroy() {
        dismissLoaddingDialog();
        super.onDestroy();
    }

    /**
     * Closes the given screen; set on back views.
     */
    public static class OnActivityBackListener implements View.OnClickListener {
        private final Activity mActivity;

        public OnActivityBackListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            mActivity.finish();
        }
    }
}
