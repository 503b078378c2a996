/*
 * Renders a home feed of three content kinds (collocation, time and UGS) in a RecyclerView, each
 * kind with its own ViewHolder. getItemViewType turns each HomeHotInfo's type code into a view
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills a header, a
 * main image that opens a detail screen, and then tags, a footer and comments, or a product list
 * for UGS. The flags set through the chainable setters are read at bind time, not stored per row.
 * Like and collect taps all go through one shared ListOperatingModel; its success callbacks change
 * the bound LikeInfo or FavInfo objects and then rebind the whole list, so the views are redrawn
 * from those objects.
 */
package com.elrovo.fashionmii.adapter.home.maidui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.CollocationDetailActivity;
import com.elrovo.fashionmii.activity.detail.SingleGoodsDetailActivity;
import com.elrovo.fashionmii.activity.detail.TagDetailActivity;
import com.elrovo.fashionmii.activity.detail.TimeDetailActivity;
import com.elrovo.fashionmii.activity.detail.UGSDetailActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.adapter.home.ListCommAdapter;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.bean.baseinfo.LikeInfo;
import com.elrovo.fashionmii.bean.baseinfo.PicInfo;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.TagsInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.bean.home.CommentList;
import com.elrovo.fashionmii.bean.home.HomeHotInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.utils.SharePopWindow;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FadeInOutImageView;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.SquareImageView;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;
import com.elrovo.fashionmii.widget.tags.ImageTagLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 卖对首页Adapter
 */
public class HomeAdapter extends RecyclerView.Adapter {

    /**
     * Backing list owned by the adapter; setHomeHotInfos adds the caller's entries into it, so
     * later edits to the caller's own list are not seen until that list is passed in again.
     */
    private List<HomeHotInfo> homeHotInfos = new ArrayList<>();
    private Context mContext;
    /**
     * Shared by every header bind; it turns second-based timestamps into day-only text with the
     * pattern yyyy-MM-dd.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Read in two places: onBindViewHolder hides the whole collocation footer block when this is
     * false, and showItemUserInfo hides the buy button.
     */
    private boolean isShowCollBtn = true; // 是否展示底部搭配按钮 默认展示
    /**
     * When true, the header shows the author of the content itself instead of the feed entry's own
     * user; each bind branch picks every header field from one of those two sources by this flag.
     */
    private boolean isShareTag = false; // 是否为分享的列表显示
    /**
     * A single instance serves every like and collect request from all rows.
     */
    private ListOperatingModel mOperatingModel; // 点赞、收藏Model
    /**
     * When false, the header's action text view is hidden rather than filled.
     */
    private boolean isShowText = true; // 是否显示操作文字
    /**
     * Applies only to time rows; collocation rows use isShowCollBtn for their footer, and UGS rows
     * have no footer at all.
     */
    private boolean isShowBottomUser = false; // 是否底部显示用户头像

    /**
     * 设置是否显示搭配按钮，默认展示
     *
     * @param isShowCollBtn 是否显示搭配按钮
     * @return HomeAdapter
     */
    public HomeAdapter setShowCollBtn(boolean isShowCollBtn) {
        // Returns this so the setters chain after the constructor; nothing is redrawn here, so the
        // new value reaches only rows bound afterwards unless the caller refreshes the list.
        this.isShowCollBtn = isShowCollBtn;
        return this;
    }


    /**
     * 设置是否是分享tag显示的信息：
     * 若是则显示内容作者信息
     * 若不是则显示列表项用户信息
     *
     * @param shareTag 是否为分享tag
     * @return HomeAdapter
     */
    public HomeAdapter setShareTag(boolean shareTag) {
        // The flag is read on every bind, so changing it and refreshing switches all headers
        // between the author and the entry's user at once.
        this.isShareTag = shareTag;
        return this;
    }

    /**
     * 设置是否显示操作文字
     *
     * @param isShowText 是否显示操作文字
     * @return HomeAdapter
     */
    public HomeAdapter setShowText(boolean isShowText) {
        // Affects every row's header action text alike, in showItemLikeUser.
        this.isShowText = isShowText;
        return this;
    }

    /**
     * 是否需要显示时刻底部用户信息
     *
     * @param isShowBottomUser 是否显示
     * @return HomeAdapter
     */
    public HomeAdapter setShowBottomUser(boolean isShowBottomUser) {
        // Like the other setters, this triggers no redraw by itself.
        this.isShowBottomUser = isShowBottomUser;
        return this;
    }

    /**
     * 设置数据
     *
     * @param homeHotInfos 数据
     * @param isLoadMore   是否是加载更多，是：追加数据，否：清空后重新设置
     */
    public void setHomeHotInfos(List<HomeHotInfo> homeHotInfos, boolean isLoadMore) {
        // A refresh (isLoadMore false) drops the old rows first, so passing an empty list then
        // leaves the feed empty; a load-more keeps them and appends, e.g. 20 existing rows plus 10
        // new ones give 30, the new ones at positions 20 to 29.
        if (!isLoadMore) {
            this.homeHotInfos.clear();
        }
        this.homeHotInfos.addAll(homeHotInfos);
        // A full refresh rather than a range insert, so every visible row is rebound even on a
        // load-more.
        notifyDataSetChanged();
    }

    public HomeAdapter(Context context) {
        // Kept for Glide loads and as the context every click handler uses to start detail and
        // user-center screens.
        mContext = context;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The date pattern and the operating model are created once here and reused for the
        // adapter's whole life.
        mOperatingModel = new ListOperatingModel();
    }


    /**
     * The four cases are exactly the four values getItemViewType can return, so each type it
     * produces gets a holder; types 6 and 10 share TimeViewHolder and differ only in the inflated
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 3: // 搭配模块
                // Inflated against the parent without attaching, as RecyclerView requires, so the
                // layout params of the row root are kept.
                holder = new CollViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_coll, parent, false));
                break;
            case 7: // 优集模块
                holder = new UgsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_ugs, parent, false));
                break;
            case 6: // 时刻一张
                holder = new TimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_time, parent, false));
                break;
            // Same holder class as case 6 but a different layout; the holder looks up the same
            // view ids in both layouts.
            case 10: // 时刻多张
                holder = new TimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_time_more, parent, false));
                break;
        }
        return holder;
    }


    /**
     * Dispatches on the holder's class rather than on the view type; the two time view types are
     * told apart again inside the time branch.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each entry offers getters for all three content kinds; each branch reads only the one
        // for its kind, e.g. a type 3 entry is read through getCollocationInfo.
        HomeHotInfo homeHotInfo = homeHotInfos.get(position);
        if (holder instanceof CollViewHolder) { // 搭配模块
            CollViewHolder collViewHolder = (CollViewHolder) holder;
            // The header call below takes each user field from the collocation's author when
            // isShareTag is set and from the entry's user otherwise; an entry time of -1 means the
            // collocation's own time is shown instead.
            final CollocationInfo collocationInfo = homeHotInfo.getCollocationInfo();
            //顶部用户个人信息
            showItemLikeUser(isShareTag ? collocationInfo.getUser().getId() : homeHotInfo.getUser().getId(),
                    isShareTag ? collocationInfo.getUser().getAvatar() : homeHotInfo.getUser().getAvatar(),
                    isShareTag ? collocationInfo.getUser().getSu() : homeHotInfo.getUser().getSu(),
                    isShareTag ? collocationInfo.getUser().getName() : homeHotInfo.getUser().getName(),
                    "赞了这个搭配",
                    homeHotInfo.getTime() == -1 ? collocationInfo.getTime() : homeHotInfo.getTime(),
                    collViewHolder.user_love_head_riv,
                    collViewHolder.vip_view_header,
                    collViewHolder.user_love_name,
                    collViewHolder.home_love_action_tv,
                    collViewHolder.time);
            //主题图片信息
            showItemMatchImage(
                    collocationInfo.getPic(), //图片key
                    collViewHolder.match_image_view, // 图片view
                    CollocationDetailActivity.class, // 跳转到搭配详情
                    "collId", // 传递id参数 key
                    collocationInfo.getId());
            // 标签信息显示
            showItemTagsView(collViewHolder.hot_item_tab, collocationInfo.getTags());
            // 底部显示控制
            if (isShowCollBtn) {
                // This flag hides the footer block as a whole here, and separately hides the buy
                // button inside showItemUserInfo.
                collViewHolder.home_love_user.setVisibility(View.VISIBLE);
            } else {
                collViewHolder.home_love_user.setVisibility(View.GONE);
            }
            // 底部个人信息显示
            showItemUserInfo(collViewHolder.user_head_riv,
                    collViewHolder.vip_view,
                    collViewHolder.user_name,
                    collViewHolder.like_tv,
                    collViewHolder.collect_tv,
                    collViewHolder.create_match_iv,
                    CollocationDetailActivity.class,
                    "collId",
                    collocationInfo.getId(),
                    "购买搭配",
                    collocationInfo.getUser(),
                    collocationInfo.getLike(),
                    collocationInfo.getFav(),
                    collViewHolder.share_iv,
                    3,
                    collocationInfo.getPic());
            // 评论显示
            showItemCommentListInfo(collocationInfo.getComment().getList(), collViewHolder.comment_recycler);
        } else if (holder instanceof TimeViewHolder) { // 时刻
            TimeViewHolder timeViewHolder = (TimeViewHolder) holder;
            // Same header rule as the collocation branch, with the time's author and the time's
            // own timestamp as the fallback sources.
            final TimeInfo timeInfo = homeHotInfo.getTimeInfo();
            //顶部用户个人信息
            showItemLikeUser(isShareTag ? timeInfo.getUser().getId() : homeHotInfo.getUser().getId(),
                    isShareTag ? timeInfo.getUser().getAvatar() : homeHotInfo.getUser().getAvatar(),
                    isShareTag ? timeInfo.getUser().getSu() : homeHotInfo.getUser().getSu(),
                    isShareTag ? timeInfo.getUser().getName() : homeHotInfo.getUser().getName(),
                    "赞了这个时刻",
                    homeHotInfo.getTime() == -1 ? timeInfo.getTime() : homeHotInfo.getTime(),
                    timeViewHolder.user_love_head_riv,
                    timeViewHolder.vip_view_header,
                    timeViewHolder.user_love_name,
                    timeViewHolder.home_love_action_tv,
                    timeViewHolder.time);

            //一张图片内容显示布局设置
            if (getItemViewType(position) == 6) {
                // getItemViewType is asked again here; it returns 6 only when the time has exactly
                // one picture, so this path serves the single-image layout and the next branch
                // serves every other picture count.
                showItemTimeImage(
                        timeInfo,
                        timeViewHolder.match_image_view,
                        timeViewHolder.image_tag_layout);
            } else if (getItemViewType(position) == 10) {
                // 多张图片内容显示布局设置
                showItemTimeImageMore(
                        timeInfo,
                        timeViewHolder.match_image_view,
                        timeViewHolder.image_tag_layout);
            }

            // 标签信息显示
            showItemTagsView(timeViewHolder.hot_item_tab, timeInfo.getTags());
            // 底部显示控制
            if (isShowBottomUser) {
                // Only the container's visibility follows isShowBottomUser (off by default); the
                // footer views are still bound below whether or not it is shown.
                timeViewHolder.home_love_user.setVisibility(View.VISIBLE);
            } else {
                timeViewHolder.home_love_user.setVisibility(View.GONE);
            }
            // 底部个人信息显示
            showItemTimeUserInfo(timeViewHolder.like_tv,
                    timeViewHolder.collect_tv,
                    timeViewHolder.reply_tv,
                    timeViewHolder.visit_tv,
                    timeViewHolder.user_head_riv,
                    timeViewHolder.vip_view,
                    timeViewHolder.user_name,
                    timeInfo.getUser(),
                    timeInfo.getLike(),
                    timeInfo.getFav(),
                    timeViewHolder.share_iv,
                    6,
                    timeInfo.getPic().get(0).getKey(), //分享时的图片(用第一张)
                    timeInfo.getId() // 时刻id
            );
            // 评论显示
            showItemCommentListInfo(timeInfo.getComment().getList(), timeViewHolder.comment_recycler);
        } else if (holder instanceof UgsViewHolder) { // 优集 布局跟搭配有所不同 所以进行独立处理
            UgsViewHolder ugsViewHolder = (UgsViewHolder) holder;
            // UGS rows get the same header rule and a main image leading to UGSDetailActivity with
            // the ugsId extra, then a product list in place of the tags, footer and comments of
            // the other kinds.
            final UGSInfo ugsInfo = homeHotInfo.getUgsInfo();
            //顶部用户个人信息
            showItemLikeUser(isShareTag ? ugsInfo.getUser().getId() : homeHotInfo.getUser().getId(),
                    isShareTag ? ugsInfo.getUser().getAvatar() : homeHotInfo.getUser().getAvatar(),
                    isShareTag ? ugsInfo.getUser().getSu() : homeHotInfo.getUser().getSu(),
                    isShareTag ? ugsInfo.getUser().getName() : homeHotInfo.getUser().getName(),
                    "赞了这个优集",
                    homeHotInfo.getTime() == -1 ? ugsInfo.getTime() : homeHotInfo.getTime(),
                    ugsViewHolder.user_love_head_riv,
                    ugsViewHolder.vip_view_header,
                    ugsViewHolder.user_love_name,
                    ugsViewHolder.home_love_action_tv,
                    ugsViewHolder.time);
            //主题图片信息
            showItemMatchImage(
                    ugsInfo.getPic(), //图片key
                    ugsViewHolder.match_image_view, //图片view
                    UGSDetailActivity.class, //跳转到优集详情
                    "ugsId", //传递参数key值
                    ugsInfo.getId());

            // 列表信息显示
            showItemUgsListInfo(ugsInfo, ugsViewHolder.ugs_recycler);
        }
    }


    @Override
    public int getItemCount() {
        // Counts the backing list; every position from 0 to size minus 1 is valid for
        // getItemViewType and onBindViewHolder.
        return homeHotInfos.size();
    }

    /**
     * item类型：
     * 3 搭配、6 时刻一张、10 时刻多张、其他为 7 优集
     */
    @Override
    public int getItemViewType(int position) {
        // The entry's type code becomes the view type; time entries split by picture count, e.g.
        // one picture gives 6 and three pictures give 10.
        HomeHotInfo homeHotInfo = homeHotInfos.get(position);
        switch (homeHotInfo.getType()) {
            case 3:  // 搭配模块
                return 3;
            case 7:  // 优集模块
                return 7;
            case 6:  // 时刻模块
                // Only time entries read their pictures here, so such an entry needs a TimeInfo
                // with a picture list for this call to return.
                List<PicInfo> pics = homeHotInfo.getTimeInfo().getPic();
                if (pics.size() == 1) {
                    return 6;
                } else {
                    // Reached for any count other than exactly one, zero included.
                    return 10;
                }
        }
        // Any type code other than 3, 6 and 7 falls back to the UGS view type, so such an entry is
        // bound through getUgsInfo.
        return 7;
    }


    // -----------------------------------布局样式填充辅助方法-------------------------------------------- //


    /**
     * 设置顶部推荐用户+信息信息
     *
     * @param uid                       头像点击跳转到用户个人中心，需要传递uid
     * @param avatarUrl                 头像地址
     * @param su                        是否为vip（1：vip）
     * @param userName                  用户名
     * @param action_tv                 显示 “赞了这个优集”、“赞了这个搭配”等
     * @param time                      创建时间 秒
     * @param user_love_head_riv        用户头像
     * @param view_vip                  vip显示标志
     * @param user_love_name            用户名显示
     * @param home_love_action_tv       动作显示
     * @param time_tv                   创建时间显示
     */
    private void showItemLikeUser(final String uid, String avatarUrl, int su, String userName, String action_tv, long time, RoundImageView user_love_head_riv, ImageView view_vip, FashionMiiTextView user_love_name, FashionMiiTextView home_love_action_tv, FashionMiiTextView time_tv) {
        // The avatar loads with the default avatar drawable shown until the image arrives, then
        // cross-fades in.
        Glide.with(mContext).load(avatarUrl)
                .placeholder(R.drawable.default_avatar)
                .crossFade()
                .into(user_love_head_riv);
        // The VIP badge shows only when su equals 1; any other value hides it.
        view_vip.setVisibility(su == 1 ? View.VISIBLE : View.GONE);
        user_love_name.setText(userName);
        // The action text passed in names the content kind; this flag decides whether it is shown
        // at all.
        if (isShowText) {
            home_love_action_tv.setVisibility(View.VISIBLE);
            home_love_action_tv.setText(action_tv);
        } else {
            home_love_action_tv.setVisibility(View.GONE);
        }
        // time is in seconds while Date takes milliseconds, hence the factor 1000: 86400 becomes
        // 86400000 ms, formatted in the device's default time zone; time is a long, so the product
        // stays in long range.
        time_tv.setText(simpleDateFormat.format(new Date(time * 1000)));
        //跳转到用户个人中心，uid传值
        user_love_head_riv.setOnClickListener(new View.OnClickListener() {
            // A new listener replaces the old one on every bind, so a recycled header always opens
            // the user of the row it now shows.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                // The uid is the one chosen by the isShareTag rule in onBindViewHolder, so it
                // matches the avatar and name shown.
                intent.putExtra("uid", uid);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 显示主图信息，并跳转到详情
     *
     * @param matchPic          图片的key
     * @param match_image_view  图片显示view
     * @param cls               跳转的到Class
     * @param extraName         传递的参数 key
     * @param extraValues       参数 values
     */
    private void showItemMatchImage(final String matchPic, SquareImageView match_image_view, final Class<?> cls, final String extraName, final String extraValues) {
        // A solid color placeholder fills the view until the picture named by matchPic loads.
        Glide.with(mContext).load(matchPic)
                .placeholder(R.color.image_default_color)
                .crossFade()
                .into(match_image_view);
        //跳转到详情，传递id
        match_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target class and extra key vary by caller: CollocationDetailActivity with
                // collId, UGSDetailActivity with ugsId; the value is always the content's id.
                Intent intent = new Intent(mContext, cls);
                intent.putExtra(extraName, extraValues);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 时刻单张图片显示样式
     *
     * @param timeInfo         图片信息  ： 时刻详情参数
     * @param match_image_view 图片显示view
     */
    private void showItemTimeImage(final TimeInfo timeInfo, FadeInOutImageView match_image_view, ImageTagLayout image_tag_layout) {
        // Touch and click are switched off on the tag overlay in the feed; taps on the picture are
        // handled by the listener set below.
        image_tag_layout.setCanTouch(false);
        image_tag_layout.setCanClick(false);
        // The image view gets the whole TimeInfo together with the tag layout and draws the
        // pictures from them itself.
        match_image_view.setImageList(timeInfo, image_tag_layout);
        match_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TimeDetailActivity.class);
                // The same timeId extra key is used by the multi-picture variant, so both layouts
                // open one detail screen.
                intent.putExtra("timeId", timeInfo.getId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 显示时刻多张图片  标签显示 与点击
     *
     * @param timeInfo          时刻图片信息
     * @param match_image_view  图片轮播
     * @param image_tag_layout  layout
     */
    private void showItemTimeImageMore(final TimeInfo timeInfo, FadeInOutImageView match_image_view, ImageTagLayout image_tag_layout) {
        // Runs the same steps as showItemTimeImage; the single and multi look comes from the
        // layout chosen in onCreateViewHolder, not from this code.
        image_tag_layout.setCanTouch(false);
        image_tag_layout.setCanClick(false);
        match_image_view.setImageList(timeInfo, image_tag_layout);
        match_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TimeDetailActivity.class);
                intent.putExtra("timeId", timeInfo.getId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 顶部tag标签 显示
     *
     * @param hot_item_tab  tag信息
     * @param tagsInfos     tag 集合
     */
    private void showItemTagsView(TagFlowLayout hot_item_tab, final List<TagsInfo> tagsInfos) {
        // 显示控制
        if (tagsInfos.size() > 0) {
            // An empty tag list hides the flow layout; the adapter is still built and set below,
            // with zero items.
            hot_item_tab.setVisibility(View.VISIBLE);
        } else {
            hot_item_tab.setVisibility(View.GONE);
        }

        // Each tag becomes a text view inflated from item_home_hot_tab with the application
        // context and no parent, showing the tag's name.
        TagAdapter<TagsInfo> tagAdapter = new TagAdapter<TagsInfo>(tagsInfos) {
            @Override
            public View getView(FlowLayout parent, int position, TagsInfo tagsInfo) {
                FashionMiiTextView tv = (FashionMiiTextView) View.inflate(FashionMiiApp.getContext(), R.layout.item_home_hot_tab, null);
                tv.setText(tagsInfo.getName());
                return tv;
            }
        };

        // A new adapter is set on every bind, so the tags shown always match the row's current
        // content.
        hot_item_tab.setAdapter(tagAdapter);
        //点击事件监听
        hot_item_tab.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position indexes the same tagsInfos list the adapter was built from, so the
                // Nth tag opens the detail for the Nth entry, with its name as the title extra and
                // its id as tagId.
                Intent intent = new Intent(FashionMiiApp.getContext(), TagDetailActivity.class);
                intent.putExtra("title", tagsInfos.get(position).getName());
                intent.putExtra("tagId", tagsInfos.get(position).getId());
                mContext.startActivity(intent);
                return false;
            }
        });
    }

    /**
     * 底部用户头像，收藏、点赞状态显示
     *
     * @param user_head_riv          用户头像
     * @param vip_view               vip标志
     * @param user_name              用户名字
     * @param like_tv                点赞文字显示
     * @param collect_tv             收藏文字显示
     * @param create_match_iv        搭配 buy 文字显示
     * @param cls                    create_match_iv 跳转到 DetailActivity
     * @param extraName              传递的参数Name
     * @param extraValues            传递的参数 values
     * @param create_match_text      create_match_iv 显示用文字
     * @param userInfo               用户信息实体
     * @param likeInfo               点赞信息实体
     * @param favInfo                收藏信息实体
     * @param share_iv               分享按钮
     * @param type                   item类型
     * @param sharePic               分享图片key
     */
    private void showItemUserInfo(RoundImageView user_head_riv, ImageView vip_view, FashionMiiTextView user_name, final FashionMiiTextView like_tv, final FashionMiiTextView collect_tv, final FashionMiiTextView create_match_iv, final Class<?> cls, final String extraName, final String extraValues, String create_match_text, final UserInfo userInfo, final LikeInfo likeInfo, final FavInfo favInfo, final ImageView share_iv, final int type, final String sharePic) {
        //用户头像
        Glide.with(mContext).load(userInfo.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .crossFade()
                .into(user_head_riv);
        // Footer avatar, badge and name always come from the content's author, unlike the header,
        // which follows isShareTag; the badge shows only for su equal to 1.
        vip_view.setVisibility(userInfo.getSu() == 1 ? View.VISIBLE : View.GONE);
        //用户名
        user_name.setText(userInfo.getName());
        //点赞信息显示
        like_tv.setText(String.valueOf(likeInfo.getLikeNum()));
        //登录后显示点赞、收藏状态
        if (UserHelper.getInstance().isLogin(mContext)) { //登陆后，设置selected
            // Status 1 marks the content as already liked or collected; the selected state is
            // written only for a logged-in user, while the like count is shown either way.
            like_tv.setSelected(likeInfo.getStatus() == 1);
            collect_tv.setSelected(favInfo.getStatus() == 1);
        }
        //是否显示搭配创建文字按钮 默认全部显示
        if (isShowCollBtn) {
            // The button is hidden when isShowCollBtn is false, but its click listener is still
            // attached below.
            create_match_iv.setVisibility(View.VISIBLE);
            create_match_iv.setText(create_match_text);
        } else {
            create_match_iv.setVisibility(View.GONE);
        }
        //底部按钮点击跳转到详情
        create_match_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same detail screen with the same extra key and id as the main image
                // does.
                Intent intent = new Intent(mContext, cls);
                intent.putExtra(extraName, extraValues);
                mContext.startActivity(intent);
            }
        });
        //跳转到用户个人中心，uid传值
        user_head_riv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                // The footer avatar opens the author's user center, whatever the header shows.
                intent.putExtra("uid", userInfo.getId());
                mContext.startActivity(intent);
            }
        });

        //喜欢点击事件
        like_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking only: a tap on an already selected like view does nothing, so a like
                // cannot be undone from the feed.
                if (!like_tv.isSelected()) {
                    doLike(extraValues, type, likeInfo, like_tv);
                }
            }
        });


        collect_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item type is translated into the collect type the model expects: 3 becomes
                // 1, 6 becomes 5, 7 becomes 3; any other type does nothing on tap.
                if (type == 3) { //搭配
                    doCollect(extraValues, 1, favInfo, collect_tv);
                } else if (type == 6) { //时刻
                    doCollect(extraValues, 5, favInfo, collect_tv);
                } else if (type == 7) { //优集
                    doCollect(extraValues, 3, favInfo, collect_tv);
                }
            }
        });

        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share type mapping: item type 3 is sent as 1 and type 6 as 6; for any other type
                // the builder is created but no popup is shown.
                SharePopWindow.Builder builder = new SharePopWindow.Builder();
                if (type == 3) { //搭配
                    builder.With(mContext)
                            .Parent(share_iv)
                            .ShareId(extraValues)
                            .ShareType(1)
                            .ShareImage(sharePic)
                            .build().showSharePopwindow();
                } else if (type == 6) { //时刻
                    builder.With(mContext)
                            .Parent(share_iv)
                            .ShareId(extraValues)
                            .ShareType(6)
                            .ShareImage(sharePic)
                            .build().showSharePopwindow();
                }
            }
        });
    }


    /**
     * 底部用户头像，收藏、点赞状态显示 与搭配不同的是时刻没有创建按钮
     *
     * @param like_tv             点赞文字显示
     * @param collect_tv          收藏文字显示
     * @param reply_tv            回复
     * @param visit_tv            访问量
     * @param user_head_riv       用户头像
     * @param vip_view            vip标志
     * @param user_name           用户名字
     * @param userInfo            用户信息实体
     * @param likeInfo            点赞信息实体
     * @param favInfo             收藏信息实体
     * @param share_iv            分享按钮
     * @param type                item类型
     * @param sharePic            分享图片key
     * @param id                  时刻id
     */
    private void showItemTimeUserInfo(final FashionMiiTextView like_tv, final FashionMiiTextView collect_tv, FashionMiiTextView reply_tv, FashionMiiTextView visit_tv, RoundImageView user_head_riv, ImageView vip_view, FashionMiiTextView user_name, final UserInfo userInfo, final LikeInfo likeInfo, final FavInfo favInfo, final ImageView share_iv, final int type, final String sharePic, final String id) {
        // Reply and visit counters are hidden on every time row.
        reply_tv.setVisibility(View.GONE);
        visit_tv.setVisibility(View.GONE);
        //用户头像
        Glide.with(mContext).load(userInfo.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .crossFade()
                .into(user_head_riv);
        // As in showItemUserInfo, these footer fields come from the time's author, and the badge
        // shows only for su equal to 1.
        vip_view.setVisibility(userInfo.getSu() == 1 ? View.VISIBLE : View.GONE);
        //用户名
        user_name.setText(userInfo.getName());
        //点赞信息显示
        like_tv.setText(String.valueOf(likeInfo.getLikeNum()));
        //登录后显示点赞、收藏状态
        if (UserHelper.getInstance().isLogin(mContext)) { //登陆后，设置selected
            // Same selected rule as showItemUserInfo: written only for a logged-in user.
            like_tv.setSelected(likeInfo.getStatus() == 1);
            collect_tv.setSelected(favInfo.getStatus() == 1);
        }

        //喜欢点击事件
        like_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same one-way like rule as in showItemUserInfo, but the id here is the time's id
                // passed in separately.
                if (!like_tv.isSelected()) {
                    doLike(id, type, likeInfo, like_tv);
                }
            }
        });


        collect_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same type-to-collect mapping as showItemUserInfo; the time branch passes type 6,
                // so time rows send collect type 5.
                if (type == 3) { //搭配
                    doCollect(id, 1, favInfo, collect_tv);
                } else if (type == 6) { //时刻
                    doCollect(id, 5, favInfo, collect_tv);
                } else if (type == 7) { //优集
                    doCollect(id, 3, favInfo, collect_tv);
                }
            }
        });

        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopWindow.Builder builder = new SharePopWindow.Builder();
                if (type == 3) { //搭配
                    // This popup is built with the application context instead of mContext;
                    // sharePic here is the key of the time's first picture.
                    builder.With(FashionMiiApp.getContext())
                            .Parent(share_iv)
                            .ShareId(id)
                            .ShareType(1)
                            .ShareImage(sharePic)
                            .build().showSharePopwindow();
                } else if (type == 6) { //时刻
                    builder.With(FashionMiiApp.getContext())
                            .Parent(share_iv)
                            .ShareId(id)
                            .ShareType(6)
                            .ShareImage(sharePic)
                            .build().showSharePopwindow();
                }
            }
        });
    }

    /**
     * 优集内容显示——列表
     *
     * @param ugsInfo        优集数据信息
     * @param recyclerView   优集信息显示列表
     */
    private void showItemUgsListInfo(UGSInfo ugsInfo, RecyclerView recyclerView) {
        // A new horizontal layout manager and UGSAdapter are created on every bind, replacing
        // whatever list the recycled row held.
        LinearLayoutManager manager = new LinearLayoutManager(FashionMiiApp.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The UGS's sku list feeds the product row, each item drawn with
        // item_looking_for_new_goods.
        final UGSAdapter ugsAdapter = new UGSAdapter(mContext, ugsInfo.getSku(), R.layout.item_looking_for_new_goods);
        recyclerView.setAdapter(ugsAdapter);

        ugsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                // The tapped item is read back from the adapter and cast to SingleProInfo; its id
                // is sent as the singleId extra.
                SingleProInfo skuInfo = (SingleProInfo) ugsAdapter.getItem(position);
                Intent intent = new Intent(mContext, SingleGoodsDetailActivity.class);
                intent.putExtra("singleId", skuInfo.getId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 评论内容显示——列表 垂直显示
     *
     * @param list         评论显示集合实体
     * @param recyclerView 列表载体
     */
    private void showItemCommentListInfo(List<CommentList> list, RecyclerView recyclerView) {
        // A LinearLayoutManager built with only a context lays out vertically; a new manager and
        // adapter are set on each bind.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Each comment is drawn with item_list_comment from the list passed in by the bind.
        ListCommAdapter listCommAdapter = new ListCommAdapter(mContext, list, R.layout.item_list_comment);
        recyclerView.setAdapter(listCommAdapter);
    }

    /**
     * 点赞
     *
     * @param id       item 的参数值
     * @param like_tv  点赞文字显示view
     * @param likeInfo 点赞信息实体，点击成功后，修改为已赞状态
     */
    private void doLike(String id, int type, final LikeInfo likeInfo, final FashionMiiTextView like_tv) {
        // The model gets the content id and the item type unchanged (3 or 6 from the callers);
        // nothing in the UI changes until onSuccess, so the view stays unselected until the
        // request succeeds.
        mOperatingModel.doLike(id, type, new BaseModel.BaseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                // The new count is taken from likeInfo, not from the text view, which may now show
                // another item. For 12 the stored count becomes 13. notifyDataSetChanged then
                // re-binds every row, and that bind writes the count and the selected state from
                // likeInfo back into the views.
                int num = likeInfo.getLikeNum();
                num += 1;
                // Status 1 makes the next bind select the like view, which then blocks further
                // like taps on this content.
                likeInfo.setStatus(1);
                likeInfo.setLikeNum(num);
                notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                // On failure likeInfo stays as it was and only the message is shown.
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * 收藏
     *
     * @param id         item的Id
     * @param type       收藏类型
     * @param favInfo    favInfo
     * @param collect_tv collect_tv
     */
    private void doCollect(String id, int type, final FavInfo favInfo, final FashionMiiTextView collect_tv) {
        // The current status travels with the request and the returned integer decides the new
        // state, so the same tap can both collect and uncollect.
        mOperatingModel.doCollectInfo(id, favInfo.getStatus(), type, new BaseModel.BaseDataListener<Integer>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Integer data) {
                // Only a returned 1 counts as collected; 0 or any other value clears the state.
                if (data == 1) {
                    ToastUtil.showToast("收藏成功");
                    collect_tv.setSelected(true);
                    // favInfo is updated together with the view so the full rebind that follows
                    // writes the same state back.
                    favInfo.setStatus(1);

                } else {
                    collect_tv.setSelected(false);
                    favInfo.setStatus(0);

                }
                // Rebinds every row, not just the one tapped.
                notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                // On error neither the view nor favInfo changes.
                ToastUtil.showToast(msg);
            }
        });
    }


    // -----------------------------------各项所使用得ViewHolder-------------------------------------------- //

    /**
     * 搭配类型
     */
    private class CollViewHolder extends RecyclerView.ViewHolder {

        /**
         * Header views, filled by showItemLikeUser.
         */
        public RoundImageView user_love_head_riv;//头部_用户头像
        public ImageView vip_view_header;//头部vip
        public FashionMiiTextView user_love_name;//头部用户名
        public FashionMiiTextView home_love_action_tv;//头部行为
        public FashionMiiTextView time;//头部时间
        /**
         * Main image; showItemMatchImage loads it and sets its click to the collocation detail.
         */
        public SquareImageView match_image_view;//中部图像ImageView
        public TagFlowLayout hot_item_tab;//中部标签列表
        public RecyclerView comment_recycler;//中部评论列表
        /**
         * Footer container whose visibility follows isShowCollBtn.
         */
        public RelativeLayout home_love_user;//尾部整体部分
        public RoundImageView user_head_riv;//尾部用户头像
        public ImageView vip_view;//尾部vip标志
        public FashionMiiTextView user_name;//尾部用户名
        public ImageView follow_btn;//尾部关注按钮
        public FashionMiiTextView like_tv;//尾部点赞
        public FashionMiiTextView collect_tv;//尾部收藏
        public FashionMiiTextView create_match_iv;//尾部创建搭配
        public ImageView share_iv;//尾部分享

        /**
         * Looks up each view once per inflated row so binds reuse the references; an id absent
         * from item_type_coll leaves its field null.
         */
        public CollViewHolder(View itemView) {
            super(itemView);
            //media_top
            user_love_head_riv = (RoundImageView) itemView.findViewById(R.id.user_love_head_riv);
            vip_view_header = (ImageView) itemView.findViewById(R.id.vip_view_header);
            user_love_name = (FashionMiiTextView) itemView.findViewById(R.id.user_love_name);
            home_love_action_tv = (FashionMiiTextView) itemView.findViewById(R.id.home_love_action_tv);
            time = (FashionMiiTextView) itemView.findViewById(R.id.time);
            //media_centre
            match_image_view = (SquareImageView) itemView.findViewById(R.id.match_image_view);
            hot_item_tab = (TagFlowLayout) itemView.findViewById(R.id.hot_item_tab);
            comment_recycler = (RecyclerView) itemView.findViewById(R.id.comment_recycler);
            //media_buttom
            home_love_user = (RelativeLayout) itemView.findViewById(R.id.home_love_user);
            user_head_riv = (RoundImageView) itemView.findViewById(R.id.user_head_riv);
            vip_view = (ImageView) itemView.findViewById(R.id.vip_view);
            user_name = (FashionMiiTextView) itemView.findViewById(R.id.user_name);
            follow_btn = (ImageView) itemView.findViewById(R.id.follow_btn);
            like_tv = (FashionMiiTextView) itemView.findViewById(R.id.like_tv);
            collect_tv = (FashionMiiTextView) itemView.findViewById(R.id.collect_tv);
            create_match_iv = (FashionMiiTextView) itemView.findViewById(R.id.create_match_iv);
            share_iv = (ImageView) itemView.findViewById(R.id.share_iv);
        }
    }


    /**
     * 时刻 类型（1,多） 布局样式相同 除去中间图片展示选择
     */
    private class TimeViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView user_love_head_riv;//头部_用户头像
        public ImageView vip_view_header;//头部vip
        public FashionMiiTextView user_love_name;//头部用户名
        public FashionMiiTextView home_love_action_tv;//头部行为
        public FashionMiiTextView time;//头部时间
        /**
         * Receives the TimeInfo and the tag layout from the time image helpers.
         */
        public FadeInOutImageView match_image_view;//中部图像ImageView
        public ImageTagLayout image_tag_layout; //轮播展示
        public ImageView match_image_tag; //轮播的显示标签
        public TagFlowLayout hot_item_tab;//中部标签列表
        public RecyclerView comment_recycler;//中部评论列表
        public FashionMiiTextView like_tv;//尾部点赞
        public FashionMiiTextView collect_tv;//尾部收藏
        public FashionMiiTextView reply_tv;//尾部回复
        public FashionMiiTextView visit_tv;//尾部浏览量
        public ImageView share_iv;//尾部分享
        /**
         * Footer container whose visibility follows isShowBottomUser.
         */
        public RelativeLayout home_love_user;//尾部整体部分
        public RoundImageView user_head_riv;//尾部用户头像
        public ImageView vip_view;//尾部vip标志
        public FashionMiiTextView user_name;//尾部用户名
        public ImageView follow_btn;//尾部关注按钮

        /**
         * Serves both item_type_time and item_type_time_more, so both layouts need the ids looked
         * up here.
         */
        public TimeViewHolder(View itemView) {
            super(itemView);
            //media_top
            user_love_head_riv = (RoundImageView) itemView.findViewById(R.id.user_love_head_riv);
            vip_view_header = (ImageView) itemView.findViewById(R.id.vip_view_header);
            user_love_name = (FashionMiiTextView) itemView.findViewById(R.id.user_love_name);
            home_love_action_tv = (FashionMiiTextView) itemView.findViewById(R.id.home_love_action_tv);
            time = (FashionMiiTextView) itemView.findViewById(R.id.time);
            //media_centre
            match_image_view = (FadeInOutImageView) itemView.findViewById(R.id.match_image_view);
            image_tag_layout = (ImageTagLayout) itemView.findViewById(R.id.image_tag_layout);
            match_image_tag = (ImageView) itemView.findViewById(R.id.match_image_tag);
            hot_item_tab = (TagFlowLayout) itemView.findViewById(R.id.hot_item_tab);
            comment_recycler = (RecyclerView) itemView.findViewById(R.id.comment_recycler);
            //media_buttom
            like_tv = (FashionMiiTextView) itemView.findViewById(R.id.like_tv);
            collect_tv = (FashionMiiTextView) itemView.findViewById(R.id.collect_tv);
            reply_tv = (FashionMiiTextView) itemView.findViewById(R.id.reply_tv);
            visit_tv = (FashionMiiTextView) itemView.findViewById(R.id.visit_tv);
            share_iv = (ImageView) itemView.findViewById(R.id.share_iv);
            //media_buttom_user
            home_love_user = (RelativeLayout) itemView.findViewById(R.id.home_love_user);
            user_head_riv = (RoundImageView) itemView.findViewById(R.id.user_head_riv);
            vip_view = (ImageView) itemView.findViewById(R.id.vip_view);
            user_name = (FashionMiiTextView) itemView.findViewById(R.id.user_name);
            follow_btn = (ImageView) itemView.findViewById(R.id.follow_btn);
        }
    }

    /**
     * 优集 类型
     */

    private class UgsViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView user_love_head_riv;//头部_用户头像
        public ImageView vip_view_header;//头部vip
        public FashionMiiTextView user_love_name;//头部用户名
        public FashionMiiTextView home_love_action_tv;//头部行为
        public FashionMiiTextView time;//头部时间
        /**
         * Main image, bound by showItemMatchImage to open the UGS detail.
         */
        public SquareImageView match_image_view;//中部图像ImageView
        /**
         * Horizontal product list set up by showItemUgsListInfo.
         */
        public RecyclerView ugs_recycler;//中部_优集列表

        /**
         * Only the header, the main image and the product list are looked up, matching what the
         * UGS branch binds.
         */
        public UgsViewHolder(View itemView) {
            super(itemView);
            //media_top
            user_love_head_riv = (RoundImageView) itemView.findViewById(R.id.user_love_head_riv);
            vip_view_header = (ImageView) itemView.findViewById(R.id.vip_view_header);
            user_love_name = (FashionMiiTextView) itemView.findViewById(R.id.user_love_name);
            home_love_action_tv = (FashionMiiTextView) itemView.findViewById(R.id.home_love_action_tv);
            time = (FashionMiiTextView) itemView.findViewById(R.id.time);
            //media_centre
            match_image_view = (SquareImageView) itemView.findViewById(R.id.match_image_view);
            ugs_recycler = (RecyclerView) itemView.findViewById(R.id.ugs_recycler);
        }
    }
}
