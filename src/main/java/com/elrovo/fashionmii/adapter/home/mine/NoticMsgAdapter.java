/*
 * Binds the rows of a notification list. Each DynamicInfo becomes an avatar, a name, a relative
 * time and an action label picked by its type. Follow notices (type 2) get a follow button, and
 * like notices (type 3) get a thumbnail. Tapping the button calls doFollowUser. That method sends
 * the request through the adapter's single ListOperatingModel and, on success, writes the new
 * follow state back into the item's UserInfo and redraws the list.
 */
package com.elrovo.fashionmii.adapter.home.mine;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.baseinfo.PicInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.bean.mine.DynamicInfo;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.utils.StringUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class NoticMsgAdapter extends SuperAdapter<DynamicInfo> {
    private String uid;
    /**
     * One model instance per adapter, reused by every follow request started from any row.
     */
    private ListOperatingModel mListOperatingModel;
    public NoticMsgAdapter(Context context, List<DynamicInfo> items, int layoutResId) {
        super(context, items, layoutResId);
        uid = UserHelper.getInstance().getUserId(context);
        mListOperatingModel = new ListOperatingModel();
    }
    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, DynamicInfo item) {
        RoundImageView user_head_riv = (RoundImageView)holder.findViewById(R.id.user_head_riv);
        ImageView vip_view = (ImageView)holder.findViewById(R.id.vip_view);
        ImageView match_image_iv = (ImageView)holder.findViewById(R.id.match_image_iv);
        RelativeLayout layout = (RelativeLayout) holder.findViewById(R.id.right_rl);
        FashionMiiTextView do_follow_tv = (FashionMiiTextView)holder.findViewById(R.id.do_follow_tv);
        FashionMiiTextView user_name_fmtv = (FashionMiiTextView)holder.findViewById(R.id.user_name_fmtv);
        FashionMiiTextView notic_type_tv = (FashionMiiTextView)holder.findViewById(R.id.notic_type_tv);
        FashionMiiTextView message_time_fmtv = (FashionMiiTextView)holder.findViewById(R.id.message_time_fmtv);
        // Types 3, 4 and 5 reserve the thumbnail slot, but only type 3 loads a picture; types 4
        // and 5 reach the final branch and get the plain placeholder colour.
        boolean isShowMatchImage = (item.getType() == 3 || item.getType() == 4 || item.getType() == 5);

        match_image_iv.setVisibility(isShowMatchImage?View.VISIBLE:View.GONE);
        // The button is shown only for type 2 and hidden for every other type, so a recycled view
        // never keeps a button from its previous row.
        do_follow_tv.setVisibility(item.getType() == 2?View.VISIBLE:View.GONE);
        // su equal to 1 shows the badge; any other value hides it.
        vip_view.setVisibility(item.getUser().getSu() == 1 ? View.VISIBLE : View.GONE);
        Glide.with(getContext()).load(item.getUser().getAvatar()).placeholder(R.drawable.default_avatar).crossFade().into(user_head_riv);
        user_name_fmtv.setText(item.getUser().getName());
        // The current time is divided by 1000 to give whole seconds as the reference for the
        // relative label; e.g. at 1,700,000,000,000 ms the reference is 1,700,000,000.
        message_time_fmtv.setText(StringUtil.getTimeFormatText(item.getTime(), System.currentTimeMillis() / 1000));
        if (item.getType() == 2) {
            notic_type_tv.setText("关注了你");
            // follow_s of 1 means already followed: the button reads the followed string and is
            // selected; any other value shows the follow prompt unselected.
            do_follow_tv.setText(item.getUser().getFollow_s() == 1 ? getContext().getString(R.string.followed):getContext().getString(R.string.do_follow));
            do_follow_tv.setSelected(item.getUser().getFollow_s() == 1);
            // A new listener is set on each bind, replacing the one left by the previous item in
            // this recycled view, so a tap always acts on the current item's user.
            do_follow_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doFollowUser(item.getUser(),do_follow_tv);
                }
            });
        } else if (item.getType() == 3) {
            String dataTypeName = "";

            String picUrl = "";
            // The liked content's own type picks both the noun for the label and where its picture
            // comes from; an unlisted type such as 8 hits default and leaves both strings empty,
            // so Glide shows only the placeholder colour.
            switch (item.getDynamicDataInfo().getType()) {
                case 1:
                    dataTypeName = "专题";
                    picUrl = item.getDynamicDataInfo().getSpecialTopicInfo().getD().getPic(0);
                    break;
                case 3:
                    dataTypeName = "搭配";
                    picUrl = item.getDynamicDataInfo().getCollocationInfo().getPic();
                    break;
                case 4:
                    dataTypeName = "单品";
                    picUrl = item.getDynamicDataInfo().getSingleProInfo().getPic();
                    break;
                case 6:
                    dataTypeName = "时刻";
                    // Moments hold a list of PicInfo, and the key of the first entry is used as
                    // the image to load; the cast is needed because getPic's elements are not
                    // typed as PicInfo.
                    picUrl = ((PicInfo) item.getDynamicDataInfo().getTimeInfo().getPic().get(0)).getKey();
                    break;
                case 7:
                    dataTypeName = "优集";
                    picUrl = item.getDynamicDataInfo().getUgsInfo().getPic();
                    break;
                default:
                    break;
            }
            notic_type_tv.setText(String.format("赞了这个%s",dataTypeName));
            Glide.with(getContext()).load(picUrl).placeholder(R.color.image_default_color).crossFade().into(match_image_iv);
            // For content type 8 the label built above is replaced with a fixed comment text,
            // since the switch gave that type no noun.
            if (item.getDynamicDataInfo().getType() == 8) {
                notic_type_tv.setText("评论了这个搭配");
            }
        } else {
            // Rows that are neither type 2 nor type 3 clear the label and cancel any Glide load
            // still aimed at the thumbnail, so a recycled view does not later receive the previous
            // row's picture.
            notic_type_tv.setText("");
            Glide.clear(match_image_iv);
            match_image_iv.setImageResource(R.color.image_default_color);
        }

    }

    /**
     * Sends the user's current follow_s so the model can choose between following and unfollowing;
     * the button changes only when the request succeeds.
     */
    public void doFollowUser(final UserInfo userInfo, final FashionMiiTextView do_follow_tv) {

        mListOperatingModel.doFollow(userInfo.getId(), userInfo.getFollow_s(), new BaseModel.BaseDataListener<Integer>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Integer data) {
                // A result of 1 means the user is now followed, and any other value is treated as
                // not followed; the state is stored on the item's UserInfo so later binds of this
                // row show it too.
                if (data == 1) {
                    userInfo.setFollow_s(1);
                    do_follow_tv.setText("已关注");
                    do_follow_tv.setSelected(true);
                } else {
                    userInfo.setFollow_s(0);
                    do_follow_tv.setText("+关注");
                    do_follow_tv.setSelected(false);
                }
                // Rebinds the rows from the updated data, so onBind re-derives the button text and
                // selection from follow_s.
                notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                // On failure follow_s and the button stay as they were; only the message is shown.
                ToastUtil.showToast(msg);

            }
        });

    }
}
