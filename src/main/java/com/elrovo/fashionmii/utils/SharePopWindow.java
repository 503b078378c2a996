/*
 * Shows a full-screen popup for sharing one item to an in-app user search screen or, through
 * ShareSDK, to WeChat, WeChat Moments, Sina Weibo, QQ and QZone. The nested Builder collects the
 * settings, and the constructor inflates the popup and two off-screen card layouts.
 * showSharePopwindow must run before any tap: it checks login, sets uid, builds shareUrl from
 * shareType, fills the cards and renders them to a JPEG whose path Moments sharing uses. onClick
 * sends each tap to one share method and then closes the popup. Later ShareSDK results come back
 * to this same object, which shows a toast and reports a status through ShareStatistics.
 */
package com.elrovo.fashionmii.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.SearchUserActivity;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.home.NewGoods;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.zxing.CodeUtils;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.SquareImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance is both the click listener for the popup's buttons and the ShareSDK result listener
 * for every platform it shares to, so the fields set in showSharePopwindow are what the share
 * methods and callbacks read.
 */
public class SharePopWindow implements View.OnClickListener, PlatformActionListener {

    /**
     * Read only when shareType is 9, where it replaces shareImage.
     */
    private static final String APP_LOGO_URL = "http://firicon.fir.im/d8f62f294c7374eba5653a2b5520798ed0ea59a3";
    /**
     * Read only when shareType is 9, where it replaces shareUrl.
     */
    private static final String FASHION_MII_HOME = "http://www.share.example";


    private Context mContext;
    private View parent;

    /**
     * Root of the popup layout; its dimmed background also takes taps, which fall through
     * onClick's switch to the final dismiss.
     */
    private View parent_ll;
    private TextView center_btn;
    private TextView share_fashion_mi;
    private TextView share_wechat;
    private TextView share_friends;
    private TextView share_sina;

    private TextView share_qq;
    private TextView share_qzone;
    private LinearLayout share_layout_bottom;

    /**
     * Used in the share URL templates, passed to the in-app share screen and sent with every
     * statistics report.
     */
    private String shareId;
    //分享名称
    private String shareTitle;
    //分享描述
    private String shareText;
    //分享地址
    private String shareUrl;
    //分享图片
    private String shareImage;

    //分享类型
    private int shareType;

    /**
     * Path of the rendered card image; it stays empty unless drawShareImage has produced a file,
     * and only the Moments share for types 1 and 2 reads it.
     */
    private String shareImagePath = "";
    /**
     * Stays empty until showSharePopwindow passes its login check.
     */
    public String uid = "";
    /**
     * When true the constructor hides the in-app share option and the bottom button row.
     */
    private boolean isShareApp = false;

    public PopupWindow popWindow;

    //布局

    private NewGoods mNewGoods;
    /**
     * Inflated with no parent and never added to a window, so drawShareImage has to measure and
     * lay it out by hand.
     */
    private View shareSingleView;

    private SquareImageView sigleBigImage;
    private FashionMiiTextView sigleName;
    private FashionMiiTextView sigleBrand;
    private FashionMiiTextView siglePrice;
    private ImageView sigleZxingImg;

    private CollocationInfo collInfo;
    /**
     * Off-screen like shareSingleView; filled and rendered only when collInfo is set.
     */
    private View shareCollView;

    private ImageView collBigImage;
    private RoundImageView collUserHeader;
    private ImageView collVipView;
    private FashionMiiTextView collUsername, collShareText;
    private ImageView collZxingImg;


    /**
     * In each template the first %s takes shareId and the second takes uid, so the order of
     * String.format arguments matters.
     */
    public static final String SHARE_SINGLE_URL = "http://share.example/Share?type=sku&id=%s&uid=%s";
    public static final String SHARE_MATCH_URL = "http://share.example/Share?type=sets&id=%s&uid=%s";
    public static final String SHARE_TIME_URL = "http://share.example/Share?type=moment&id=%s&uid=%s";
    public static final String SHARE_COLLECT_URL = "http://share.example/Share?type=collection&id=%s&uid=%s";
    public static final String SHARE_SUBJECT_URL = "http://share.example/Share?type=topic&id=%s&uid=%s";
    public static final String SHARE_TAG_URL = "http://share.example/Share?type=tag&id=%s&uid=%s";


    /**
     * Needs a non-null context from the builder, since getSystemService is called on it at once;
     * every field copied here can still be changed by showSharePopwindow.
     */
    public SharePopWindow(Builder builder) {
        this.mContext = builder.context;
        this.parent = builder.parent;
        this.shareId = builder.shareId;
        this.shareTitle = builder.shareTitle;
        this.shareText = builder.shareText;
        this.shareUrl = builder.shareUrl;
        this.shareImage = builder.shareImage;
        this.shareType = builder.shareType;
        this.mNewGoods = builder.mNewGoods;
        this.collInfo = builder.collInfo;
        this.isShareApp = builder.isShareApp;

        LayoutInflater lay = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's root parameters are not applied; the
        // PopupWindow below sets the size instead.
        View view = lay.inflate(R.layout.pop_share_layout, null);
        // 实例化类型选择
        share_fashion_mi = (TextView) view.findViewById(R.id.share_fashion_mi);
        share_wechat = (TextView) view.findViewById(R.id.share_wechat);
        share_friends = (TextView) view.findViewById(R.id.share_friends);
        share_sina = (TextView) view.findViewById(R.id.share_sina);
        share_qq = (TextView) view.findViewById(R.id.share_qq);
        share_qzone = (TextView) view.findViewById(R.id.share_qzone);
        center_btn = (TextView) view.findViewById(R.id.center_btn);
        share_layout_bottom = (LinearLayout) view.findViewById(R.id.share_layout_bottom);

        // 点击阴影部分popupwindow消失
        parent_ll = view.findViewById(R.id.parent_ll);
        // Alpha uses a 0 to 255 scale, so 90 makes the shadow layer about 35 percent opaque.
        parent_ll.getBackground().setAlpha(90);


        //圈名片布局
        shareCollView = lay.inflate(R.layout.share_coll_layout, null);
        collBigImage = (ImageView) shareCollView.findViewById(R.id.iv_big_image);
        collUserHeader = (RoundImageView) shareCollView.findViewById(R.id.riv_user_icon);
        collVipView = (ImageView) shareCollView.findViewById(R.id.vip_view);
        collZxingImg = (ImageView) shareCollView.findViewById(R.id.iv_zxing);
        collUsername = (FashionMiiTextView) shareCollView.findViewById(R.id.tv_username);
        collShareText = (FashionMiiTextView) shareCollView.findViewById(R.id.mtv_share_text);


        //商品名片布局

        shareSingleView = lay.inflate(R.layout.share_single_layout, null);
        sigleBigImage = (SquareImageView) shareSingleView.findViewById(R.id.iv_big_image);
        sigleBrand = (FashionMiiTextView) shareSingleView.findViewById(R.id.brand_fmtv);
        sigleName = (FashionMiiTextView) shareSingleView.findViewById(R.id.name_fmtv);
        siglePrice = (FashionMiiTextView) shareSingleView.findViewById(R.id.price_fmtv);
        sigleZxingImg = (ImageView) shareSingleView.findViewById(R.id.iv_zxing);

        // Set once here, so showing the same instance again keeps these views hidden.
        if (isShareApp) {
            share_fashion_mi.setVisibility(View.GONE);
            share_layout_bottom.setVisibility(View.GONE);
        }

        // Full width and height with focus on, so the popup covers the screen and its dimmed root
        // receives taps outside the buttons.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    /**
     * 弹出分享框
     */
    public void showSharePopwindow() {

        // Returning here leaves the popup hidden and uid empty, and no listeners are attached yet,
        // so nothing in the popup can be tapped.
        if (!UserHelper.getInstance().isLogin(mContext)) {
            ToastUtil.showToast("请先登录");
            return;
        }
        // Read after this point by the URL templates and the statistics report.
        uid = UserHelper.getInstance().getUserId(mContext);

        // Listeners are attached only here, so taps work only after the popup has been shown.
        share_fashion_mi.setOnClickListener(this);
        share_wechat.setOnClickListener(this);
        share_friends.setOnClickListener(this);
        share_sina.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_qzone.setOnClickListener(this);
        parent_ll.setOnClickListener(this);
        center_btn.setOnClickListener(this);

        // Picks the final shareUrl. For example, type 2 with shareId "42" and uid "7" yields the
        // sku template with id=42&uid=7. A type not listed, such as 8, keeps the shareUrl from the
        // builder.
        switch (shareType) {
            // Type 9 overwrites all four share fields with fixed values and ignores what the
            // builder set.
            case 9:
                shareUrl = FASHION_MII_HOME;
                shareImage = APP_LOGO_URL;
                shareTitle = "花生米";
                shareText = "花生米";
                break;
            // Types 0, 3 and 7 change only the URL and keep the builder's title and text.
            case 0:
                shareUrl = String.format(SHARE_SUBJECT_URL, shareId, uid);
                break;
            case 1:
                shareTitle = "分享搭配";
                shareText = "来自花生米";
                shareUrl = String.format(SHARE_MATCH_URL, shareId, uid);
                break;
            case 2:
                shareText = "来自花生米";
                shareUrl = String.format(SHARE_SINGLE_URL, shareId, uid);
                break;
            case 3:
                shareUrl = String.format(SHARE_TAG_URL, shareId, uid);
                break;
            case 6:
                shareTitle = "分享时刻";
                shareText = "来自花生米";
                shareUrl = String.format(SHARE_TIME_URL, shareId, uid);
                break;
            case 7:
                shareUrl = String.format(SHARE_COLLECT_URL, shareId, uid);
                break;
        }

        //----------圈名片------------

        if (collInfo != null) {
            //加载头像
            Glide.with(mContext).load(collInfo.getUser().getAvatar())
                    .placeholder(R.drawable.default_avatar).into(collUserHeader);
            //加载认证标识
            collVipView.setVisibility(collInfo.getUser().getSu() == 1 ? View.VISIBLE : View.GONE);
            //显示名称
            collUsername.setText(collInfo.getUser().getName());


            //加载大图，以便生成排版UI
            Glide.with(mContext).load(collInfo.getPic()).listener(new RequestListener<String, GlideDrawable>() {
                // Returning false lets Glide go on with its normal failure handling for the
                // target; shareImagePath is not set on this path.
                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                    LogUtil.i("SharePopWindow", "加载图片失败 = ");
                    return false;
                }

                // Returning true at the end tells Glide the target has been handled, which is why
                // the drawable is set on the view by hand first.
                @Override
                public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                    collBigImage.setImageDrawable(glideDrawable);
                    //设置标题和描述内容
                    String desc = "";
                    // The text is the card's own description, otherwise a phrase around the first
                    // tag, otherwise a generic phrase. A card with no description and a first tag
                    // named X gets "的#X#搭配，花生米觉得赞极了!".
                    if (!TextUtils.isEmpty(collInfo.getDesc())) {
                        desc = collInfo.getDesc();
                    } else if (collInfo.getTags() != null && collInfo.getTags().size() > 0) {
                        desc = "的" + "#" + collInfo.getTags().get(0).getName() + "#" + "搭配，花生米觉得赞极了!";
                    } else {
                        desc = "的搭配，花生米觉得赞极了!";
                    }
                    collShareText.setText(desc);

                    //设置二维码
                    Bitmap collzx = CodeUtils.createImage(shareUrl, PhoneUtil.dp2px(mContext, 60), PhoneUtil.dp2px(mContext, 60), null);
                    // The switch above has already run, so the 60dp QR code carries the final
                    // shareUrl.
                    collZxingImg.setImageBitmap(collzx);

                    //生成图片
                    shareImagePath = drawShareImage(shareCollView);
                    // The path is set only after the image loads, so a Moments tap before then
                    // still sees the earlier value, which at first is empty.
                    LogUtil.i("SharePopWindow", "shareImagePath = " + shareImagePath);

                    // Returning true tells Glide not to set the drawable on collBigImage again.
                    return true;
                }
            }).into(collBigImage);
        }

        //----------圈名片结束------------


        //----------商品名片------------

        if (mNewGoods != null) {
            //设置品牌名称
            sigleBrand.setText(mNewGoods.getBrand().getName());
            //设置商品名称
            sigleName.setText(mNewGoods.getName());
            //设置商品价格
            siglePrice.setText("￥" + mNewGoods.getPrice());


            // Same 60dp QR code of shareUrl as the collection card. This card is drawn at once
            // with the placeholder and again once the big image has loaded.
            Bitmap singlezx = CodeUtils.createImage(shareUrl, PhoneUtil.dp2px(mContext, 60), PhoneUtil.dp2px(mContext, 60), null);
            sigleZxingImg.setImageBitmap(singlezx);
            //加载大图，以便生成排版UI
            Glide.with(mContext).load(mNewGoods.getPic())
                    .placeholder(R.color.image_default_color).listener(new RequestListener<String, GlideDrawable>() {
                // A failed load keeps the placeholder render made below as the shared image.
                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                    LogUtil.i("SharePopWindow", "加载图片失败 = ");
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                    // The view must hold the loaded image before the redraw, or the card would be
                    // rendered with the placeholder again.
                    sigleBigImage.setImageDrawable(glideDrawable);
                    shareImagePath = drawShareImage(shareSingleView);
                    return true;
                }
            }).into(sigleBigImage);
            shareImagePath = drawShareImage(shareSingleView);
        }
        //----------商品名片结束------------


        popWindow.setAnimationStyle(R.style.animation_fade);
        // Focus and outside touches are set again just before showing, and update applies them to
        // the popup.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);

        popWindow.update();

        // The parent view has to be attached to a window, because the popup is shown using its
        // window token.
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Every tap, including one on the dimmed root, reaches the final dismiss, so the popup closes
     * whether or not a share started. Platform results come back later through onComplete, onError
     * and onCancel.
     */
    @Override
    public void onClick(View v) {

        LogUtil.i("SharePopWindow", "shareTitle = " + shareTitle);
        LogUtil.i("SharePopWindow", "shareText = " + shareText);
        LogUtil.i("SharePopWindow", "shareUrl = " + shareUrl);
        LogUtil.i("SharePopWindow", "shareImage = " + shareImage);

        switch (v.getId()) {
            case R.id.center_btn:
                dismiss();
                break;
            case R.id.share_fashion_mi:
                shareToFashionMi();
                break;
            case R.id.share_wechat:
                shareToWeChat();
                break;
            case R.id.share_friends:
                shareToFriends();
                break;
            case R.id.share_sina:
                shareToSina();
                break;
            case R.id.share_qq:
                shareToQQ();
                break;
            case R.id.share_qzone:
                shareToQzone();
                break;
        }
        dismiss();
    }

    /**
     * The site name is the title, and the same shareUrl serves as URL, title URL and site URL.
     */
    private void shareToQQ() {

        QQ.ShareParams sp = new QQ.ShareParams();

        sp.setTitle(shareTitle);
        sp.setText(shareText);
        sp.setSite(shareTitle);
        sp.setUrl(shareUrl);

        sp.setTitleUrl(shareUrl);
        sp.setSiteUrl(shareUrl);
        // The image is chosen by prefix: an http value is sent as a URL, a file value as a local
        // path, and any other value sends no image.
        if (shareImage != null) {
            if (shareImage.startsWith("http")) {
                sp.setImageUrl(shareImage);
            } else if (shareImage.startsWith("file")) {
                sp.setImagePath(shareImage);
            }
        }

        Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);

    }

    /**
     * Builds the same parameters as shareToQQ, but for QZone.
     */
    private void shareToQzone() {

        QZone.ShareParams sp = new QZone.ShareParams();

        sp.setTitle(shareTitle);
        sp.setText(shareText);
        sp.setSite(shareTitle);
        sp.setUrl(shareUrl);

        sp.setTitleUrl(shareUrl);
        sp.setSiteUrl(shareUrl);
        if (shareImage != null) {
            if (shareImage.startsWith("http")) {
                sp.setImageUrl(shareImage);
            } else if (shareImage.startsWith("file")) {
                sp.setImagePath(shareImage);
            }
        }

        Platform qzone = ShareSDK.getPlatform(mContext, QZone.NAME);
        qzone.setPlatformActionListener(this);
        qzone.share(sp);

    }

    private void shareToWeChat() {

        Wechat.ShareParams sp = new Wechat.ShareParams();
        if (shareType == 8) {
            sp.setTitle("分享视频");
        }
        // Always shared as a web page card; the title, text and image are set the same way as for
        // QQ.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(shareTitle);
        sp.setText(shareText);
        sp.setSite(shareTitle);
        sp.setUrl(shareUrl);

        sp.setTitleUrl(shareUrl);
        sp.setSiteUrl(shareUrl);
        if (shareImage != null) {
            if (shareImage.startsWith("http")) {
                sp.setImageUrl(shareImage);
            } else if (shareImage.startsWith("file")) {
                sp.setImagePath(shareImage);
            }
        }

        Platform wechat = ShareSDK.getPlatform(mContext, Wechat.NAME);
        wechat.setPlatformActionListener(this);
        wechat.share(sp);

    }

    private void shareToFriends() {

        Platform weixin = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();

        // Types 1 and 2 share the rendered card image instead of a link. The card file exists only
        // if collInfo or mNewGoods was given and drawShareImage succeeded; otherwise
        // shareImagePath is still empty.
        if (shareType == 1 || shareType == 2) {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(shareImagePath);
            LogUtil.i("SharePopWindow", "shareImagePath = " + shareImagePath);
        } else {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(shareUrl);
            sp.setText(shareText);
            sp.setTitle(shareTitle);

            if (shareImage != null) {
                if (shareImage.startsWith("http")) {
                    sp.setImageUrl(shareImage);
                } else if (shareImage.startsWith("file")) {
                    sp.setImagePath(shareImage);
                }
            }
        }

        weixin.setPlatformActionListener(this);
        weixin.share(sp);
    }

    private void shareToSina() {

        Platform wb = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

        // Weibo gets only text, with the URL added after one space; no image is attached.
        sp.setText(shareText + " " + shareUrl);

        wb.setPlatformActionListener(this);
        wb.share(sp);

    }

    private void shareToFashionMi() {

        // Opens the in-app share screen with id, image and type only; the title, text and URL
        // built for other platforms are not passed.
        Intent i = new Intent(mContext, SearchUserActivity.class);
        i.putExtra("type", "share");
        i.putExtra("shareId", shareId);
        i.putExtra("shareImage", shareImage);
        i.putExtra("shareType", shareType);
        mContext.startActivity(i);

    }


    /**
     * @param view
     * @return 图片路径
     */
    private String drawShareImage(View view) {
        // Returned unchanged, as an empty string, when no bitmap could be taken from the view.
        String imagePath = "";
        view.setDrawingCacheEnabled(true);
        // UNSPECIFIED on both axes lets the layout take its natural size, because the view has no
        // window to give it bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache(true);
        // The copy is needed because the cache bitmap is recycled and the cache disabled right
        // after, which would leave the cache unusable.
        Bitmap bmp = duplicateBitmap(bitmap);
        // 释放资源
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        view.setDrawingCacheEnabled(false);

        if (null != bmp && !bmp.isRecycled()) {
            LogUtil.e("SharePopWindow", "得到了bitmap = " + bmp);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 100; transparent pixels in the copy are lost in this format.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            imagePath = FileUtil.saveInputStreamToFile(is, mContext, "temp", "weChatMomentShare");
        }
        return imagePath;
    }

    /**
     * Copies the source into a new ARGB_8888 bitmap of the same size by drawing it onto a canvas;
     * null input gives null.
     */
    public static Bitmap duplicateBitmap(Bitmap bmpSrc) {
        LogUtil.e("SharePopWindow", "bmpSrc = " + bmpSrc);
        if (null == bmpSrc) {
            return null;
        }
        int bmpSrcWidth = bmpSrc.getWidth();
        int bmpSrcHeight = bmpSrc.getHeight();
        Bitmap bmpDest = Bitmap.createBitmap(bmpSrcWidth, bmpSrcHeight,
                Bitmap.Config.ARGB_8888);
        if (null != bmpDest) {
            Canvas canvas = new Canvas(bmpDest);
            final Rect rect = new Rect(0, 0, bmpSrcWidth, bmpSrcHeight);
            canvas.drawBitmap(bmpSrc, rect, rect, null);
        }
        return bmpDest;
    }

    /**
     * Safe to call more than once; onClick calls it twice when the center button is tapped.
     */
    public void dismiss() {
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Fluent setters for SharePopWindow. Only the context is needed to build, and the parent view
     * is needed to show; other fields may stay null or default.
     */
    public static class Builder {

        Context context;
        View parent;
        String shareId;
        //分享名称
        String shareTitle;
        //分享描述
        String shareText;
        //分享链接
        String shareUrl;
        //分享图片
        String shareImage;
        //分享类型
        int shareType;

        /**
         * Defaults to false, so the in-app share option is shown unless this is set.
         */
        boolean isShareApp = false;

        CollocationInfo collInfo;

        NewGoods mNewGoods;

        public Builder() {
        }

        public Builder With(Context context) {
            this.context = context;
            return this;
        }

        public Builder Parent(View v) {
            this.parent = v;
            return this;
        }

        public Builder ShareId(String shareId) {
            this.shareId = shareId;
            return this;
        }

        public Builder ShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }

        public Builder ShareText(String shareText) {
            this.shareText = shareText;
            return this;
        }

        public Builder ShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public Builder ShareImage(String shareImage) {
            this.shareImage = shareImage;
            return this;
        }

        public Builder ShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder ShareNewGoods(NewGoods mNewGoods) {
            this.mNewGoods = mNewGoods;
            return this;
        }

        public Builder ShareCollInfo(CollocationInfo collInfo) {
            this.collInfo = collInfo;
            return this;
        }

        public Builder IsShareApp(boolean isShareApp) {
            this.isShareApp = isShareApp;
            return this;
        }

        /**
         * Each call creates a new popup and inflates all three layouts again.
         */
        public SharePopWindow build() {
            return new SharePopWindow(this);
        }

    }


    /**
     * A status of 1 marks a completed share in the statistics report.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.showToast("分享成功");
        ShareStatistics(1);
    }

    /**
     * Sends uid, id, type (as t) and a status: 1 for complete, 2 for error, 3 for cancel. The
     * request is not awaited, and its outcome only reaches the log.
     */
    private void ShareStatistics(int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("id", shareId);
        map.put("t", shareType);
        map.put("status", status);

        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().shareStatistics(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Any error while reading the body, including a missing body, is caught and
                    // ignored, so a failed report never reaches the user.
                    LogUtil.i("SharePopWindow", "分享统计 = " + response.body().string());
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * A message shaped like a JSON object is read as an object whose "error" field is itself a
     * JSON string holding error_code. For example, a message that parses to error_code 10014 gets
     * its own toast, while other codes show a general failure. WeChat client exceptions show the
     * client-unavailable string, and other errors show no toast; every path still reports status
     * 2.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        String result = throwable.getMessage();
        if (!TextUtils.isEmpty(result) && result.startsWith("{") && result.endsWith("}")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("error"));
                int errorCode = jsonObject1.getInt("error_code");
                if (errorCode == 10014) {
                    ToastUtil.showToast("您的账号没有通过审核,无法使用分享");
                } else {
                    ToastUtil.showToast("分享失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (throwable instanceof WechatClientNotExistException) {
            ToastUtil.showToast(mContext.getString(R.string.wechat_client_inavailable));
        } else if (throwable instanceof WechatTimelineNotSupportedException) {
            ToastUtil.showToast(mContext.getString(R.string.wechat_client_inavailable));
        }
        ShareStatistics(2);
    }

    /**
     * A status of 3 marks a cancelled share in the statistics report.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtil.showToast("分享取消");
        ShareStatistics(3);
    }

}
