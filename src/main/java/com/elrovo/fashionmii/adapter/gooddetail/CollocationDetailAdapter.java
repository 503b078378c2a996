/*
 * Drives a two-type list on a collocation detail screen. Each JoinInfo row is either a single
 * product (type 0), with price, picture and a collect toggle, or a collocation post (type 1), with
 * poster, date, picture, description, tags, up to two comment previews and like and collect
 * controls. offerMultiItemViewType picks the layout from the type, and onBind branches on the same
 * type, so the ids it looks up exist in that layout. Click handlers either open detail activities
 * through intent extras or call the shared ListOperatingModel. On success, those callbacks write
 * the result back into the bound bean and into the view's selected state.
 */
package com.elrovo.fashionmii.adapter.gooddetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.CollocationDetailActivity;
import com.elrovo.fashionmii.activity.detail.SingleGoodsDetailActivity;
import com.elrovo.fashionmii.activity.detail.TagDetailActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.TagsInfo;
import com.elrovo.fashionmii.bean.collocation.JoinInfo;
import com.elrovo.fashionmii.bean.home.CommentList;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.utils.StringUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.superadapter.IMulItemViewType;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CollocationDetailAdapter extends SuperAdapter<JoinInfo> {
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * A single model instance serves every row's like and collect requests. Each callback updates
     * only the bean and views captured by the listener of the row that was clicked.
     */
    private ListOperatingModel mOperatingModel = new ListOperatingModel();

    public CollocationDetailAdapter(Context context, List<JoinInfo> items, IMulItemViewType<JoinInfo> mulItemViewType) {
        super(context, items, mulItemViewType);
    }

    /**
     * type selects the branch and must agree with getItemViewType: 0 binds the product layout and
     * 1 binds the collocation layout. Any other value receives view type 1's layout but is left
     * unbound here.
     */
    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final JoinInfo info) {
        int type = info.getType();
        if (type == 0) {
            final SingleProInfo singlePro = info.getSinglePro();
            FashionMiiTextView goods_price_tv = holder.findViewById(R.id.goods_price_tv);
            final ImageView single_image_iv = holder.findViewById(R.id.single_image_iv);
            final ImageView like_iv = holder.findViewById(R.id.like_iv);
            // Concatenation uses the price's string form after the currency sign, so a price of 99
            // shows as ￥99.
            goods_price_tv.setText("￥" + singlePro.getPrice());
            // Selected means already collected. Only status 1 counts, and the state is set again
            // on every bind.
            like_iv.setSelected(singlePro.getFav().getStatus() == 1);
            Glide.with(getContext()).load(singlePro.getPic()).placeholder(R.color.white_color).crossFade().into(single_image_iv);
            single_image_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SingleGoodsDetailActivity.class);
                    intent.putExtra("singleId", singlePro.getId());
                    getContext().startActivity(intent);
                }
            });
            like_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current status is sent along with the id. The callback then stores the
                    // returned status in the bean, so the next click sends the new value: status
                    // 0, result 1, stored 1, view selected. This branch passes 2 as the third
                    // argument, where the collocation branch passes 1.
                    mOperatingModel.doCollectInfo(singlePro.getId(), singlePro.getFav().getStatus(), 2, new BaseModel.BaseDataListener<Integer>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Integer data) {
                            // Any result other than 1 is treated as not collected. Only the
                            // collected result shows a toast.
                            if (data == 1) {
                                singlePro.getFav().setStatus(1);
                                like_iv.setSelected(true);
                                ToastUtil.showToast("收藏成功");
                            } else {
                                singlePro.getFav().setStatus(0);
                                like_iv.setSelected(false);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            ToastUtil.showToast(msg);
                        }
                    });
                }
            });
        } else if (type == 1) {
            // User, tags, like and fav are dereferenced below without checks, so they must be
            // present. The comment block is the only part checked for null.
            final CollocationInfo collocationInfo = info.getCollocationInfo();
            RoundImageView user_head_riv = holder.findViewById(R.id.user_head_riv);
            ImageView vip_view = holder.findViewById(R.id.vip_view);
            FashionMiiTextView user_name_fmtv = holder.findViewById(R.id.user_name_fmtv);
            FashionMiiTextView time_fmtv = holder.findViewById(R.id.time_fmtv);
            ImageView match_image_view = holder.findViewById(R.id.match_image_view);
            FashionMiiTextView match_desc_tv = holder.findViewById(R.id.match_desc_tv);
            TagFlowLayout match_tag_view = holder.findViewById(R.id.match_tag_view);
            LinearLayout match_comment_ll = holder.findViewById(R.id.match_comment_ll);
            LinearLayout comment_one_ll = holder.findViewById(R.id.comment_one_ll);
            FashionMiiTextView match_comment_user_one_tv = holder.findViewById(R.id.match_comment_user_one_tv);
            FashionMiiTextView match_comment_one_tv = holder.findViewById(R.id.match_comment_one_tv);
            LinearLayout comment_two_ll = holder.findViewById(R.id.comment_two_ll);
            FashionMiiTextView match_comment_user_two_tv = holder.findViewById(R.id.match_comment_user_two_tv);
            FashionMiiTextView match_comment_two_tv = holder.findViewById(R.id.match_comment_two_tv);
            final FashionMiiTextView like_tv = holder.findViewById(R.id.like_tv);
            final FashionMiiTextView love_tv = holder.findViewById(R.id.love_tv);
            FashionMiiTextView reply_tv = holder.findViewById(R.id.reply_tv);
            ImageView share_iv = holder.findViewById(R.id.share_iv);
            user_name_fmtv.setText(collocationInfo.getUser().getName());
            Glide.with(mContext).load(collocationInfo.getUser().getAvatar()).placeholder(R.drawable.default_avatar).crossFade().into(user_head_riv);
            vip_view.setVisibility(collocationInfo.getUser().getSu() == 1 ? View.VISIBLE : View.GONE);
            // Seconds are scaled to milliseconds with long arithmetic, and the formatter shows
            // only the date.
            time_fmtv.setText(simpleDateFormat.format(new Date(collocationInfo.getTime() * 1000L)));
            Glide.with(mContext).load(collocationInfo.getPic()).placeholder(R.color.image_default_color).crossFade().into(match_image_view);
            // Tapping the picture opens the collocation detail, passing this post's id under the
            // collId extra.
            match_image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CollocationDetailActivity.class);
                    intent.putExtra("collId", collocationInfo.getId());
                    getContext().startActivity(intent);
                }
            });
            // Both branches set visibility, so a recycled row gets the correct state for this
            // post.
            if (!TextUtils.isEmpty(collocationInfo.getDesc())) {
                match_desc_tv.setVisibility(View.VISIBLE);
                match_desc_tv.setText(collocationInfo.getDesc());
            } else {
                match_desc_tv.setVisibility(View.GONE);
            }
            // getTags() must return a list. An empty list hides the flow view instead of binding
            // an empty adapter.
            if (collocationInfo.getTags().size() != 0) {
                TagAdapter<TagsInfo> tagAdapter = new TagAdapter<TagsInfo>(collocationInfo.getTags()) {
                    @Override
                    public View getView(FlowLayout parent, int position, TagsInfo tagsInfo) {
                        FashionMiiTextView tv = (FashionMiiTextView) View.inflate(mContext, R.layout.item_home_hot_tab, null);
                        tv.setText(tagsInfo.getName());
                        return tv;
                    }
                };
                match_tag_view.setVisibility(View.VISIBLE);
                match_tag_view.setAdapter(tagAdapter);
                // The listener reads the tag at the clicked position from the same list the
                // adapter was built from. It passes that tag's name and id as extras.
                match_tag_view.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        Intent intent = new Intent(getContext(), TagDetailActivity.class);
                        intent.putExtra("title", collocationInfo.getTags().get(position).getName());
                        intent.putExtra("tagId", collocationInfo.getTags().get(position).getId());
                        getContext().startActivity(intent);
                        return false;
                    }
                });
            } else {
                match_tag_view.setVisibility(View.GONE);
            }
            // Previews show only when the comment block, its list and at least one entry all
            // exist. Otherwise the whole comment area is GONE, so the two inner rows need no
            // reset.
            boolean showComment = collocationInfo.getComment() != null && collocationInfo.getComment().getList() != null && collocationInfo.getComment().getList().size() > 0;
            match_comment_ll.setVisibility(showComment ? View.VISIBLE : View.GONE);
            if (showComment) {
                List<CommentList> commentBeans = collocationInfo.getComment().getList();
                int commentCount = commentBeans.size();
                // At most the first two entries are previewed. With 1 comment, row one shows and
                // row two hides; with 5 comments, only entries 0 and 1 appear.
                boolean showOne = commentCount >= 1;
                comment_one_ll.setVisibility(showOne ? View.VISIBLE : View.GONE);
                if (showOne) {
                    CommentList commentBean = commentBeans.get(0);
                    // The commenter's name gets a trailing colon and space, so "name" becomes
                    // "name: ", placed before the comment text.
                    match_comment_user_one_tv.setText(String.format("%s: ", commentBean.getUser().getName()));
                    match_comment_one_tv.setText(StringUtil.replaceTextColor(mContext, commentBean.getText(), commentBean.getAt()));
                }
                boolean showTwo = commentCount >= 2;
                comment_two_ll.setVisibility(showTwo ? View.VISIBLE : View.GONE);
                if (showTwo) {
                    CommentList commentBean = commentBeans.get(1);
                    match_comment_user_two_tv.setText(String.format("%s: ", commentBean.getUser().getName()));
                    match_comment_two_tv.setText(StringUtil.replaceTextColor(mContext, commentBean.getText(), commentBean.getAt()));
                }
            }
            // This integer text is what the like callback later parses and increments.
            love_tv.setText(collocationInfo.getLike().getLikeNum() + "");
            like_tv.setSelected(collocationInfo.getFav().getStatus() == 1);
            // A missing comment block shows 0 replies.
            reply_tv.setText((collocationInfo.getComment() != null ? collocationInfo.getComment().getNum() : 0) + "");
            user_head_riv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), UserCenterActivity.class);
                    intent.putExtra("uid", collocationInfo.getUser().getId());
                    getContext().startActivity(intent);
                }
            });
            // The like handler is attached only while love_tv is unselected. A successful like
            // selects it, and each bind clears that selection so a recycled holder starts fresh.
            love_tv.setSelected(false);
            if (!love_tv.isSelected()) {
                love_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // doLike returns no data, so success is reflected only in the view: it is
                        // selected and its shown count goes up by one, e.g. "12" becomes "13". The
                        // like count held in the bean is not changed here.
                        mOperatingModel.doLike(collocationInfo.getId(), 3, new BaseModel.BaseListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess() {
                                love_tv.setSelected(true);
                                // This parse requires the text to be a plain integer. Anything
                                // else throws NumberFormatException.
                                int num = Integer.parseInt(love_tv.getText().toString());
                                love_tv.setText((num + 1) + "");
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtil.showToast(msg);
                            }
                        });
                    }
                });
            }
            like_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as the product branch, but with this collocation's id and fav
                    // status and 1 as the third argument. The returned status is written back into
                    // collocationInfo's fav.
                    mOperatingModel.doCollectInfo(collocationInfo.getId(), collocationInfo.getFav().getStatus(), 1, new BaseModel.BaseDataListener<Integer>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Integer data) {
                            if (data == 1) {
                                collocationInfo.getFav().setStatus(1);
                                like_tv.setSelected(true);
                                ToastUtil.showToast("收藏成功");
                            } else {
                                collocationInfo.getFav().setStatus(0);
                                like_tv.setSelected(false);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            ToastUtil.showToast(msg);
                        }
                    });
                }
            });
            reply_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Two view types exist. Type 0 maps to view type 0 and every other type maps to 1, so view
     * types stay within 0 to getViewTypeCount() - 1. getLayoutId then turns each view type into
     * its layout.
     */
    @Override
    protected IMulItemViewType<JoinInfo> offerMultiItemViewType() {
        return new IMulItemViewType<JoinInfo>() {
            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position, JoinInfo joinInfo) {
                return joinInfo.getType() == 0 ? 0 : 1;
            }

            @Override
            public int getLayoutId(int viewType) {
                return viewType == 0 ? R.layout.type_collocation_grid : R.layout.type_collocation_single;
            }
        };
    }
}
