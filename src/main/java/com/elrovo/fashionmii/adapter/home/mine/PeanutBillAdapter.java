/*
 * Binds the rows of a bill list. Each FashionMiBill shows its amount, its name, a month-day stamp,
 * a formatted date-time and an icon chosen by its numeric type. Rows are read from
 * mFashionMiBills, the list reference handed to the constructor. setFashionMiBills either refills
 * that list or extends it, then redraws everything.
 */
package com.elrovo.fashionmii.adapter.home.mine;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.mine.FashionMiBill;
import com.elrovo.fashionmii.utils.TimeUtil;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PeanutBillAdapter extends SuperAdapter<FashionMiBill> {
    /**
     * The constructor replaces this with the caller's list, so the empty ArrayList created here is
     * only a starting value.
     */
    private List<FashionMiBill> mFashionMiBills = new ArrayList<>();
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat simpleDateFormat2;

    public PeanutBillAdapter(Context context, List<FashionMiBill> items, int layoutResId) {
        super(context, items, layoutResId);
        this.mFashionMiBills = items;
        // Both formatters are built once and reused for every row; they use the default locale and
        // time zone.
        simpleDateFormat = new SimpleDateFormat("MM-dd");
        simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * With isLoadMore false the list is emptied first, so the call acts as a refresh; with true
     * the new bills are appended, e.g. 20 rows plus a page of 20 gives 40. Either way the whole
     * list is redrawn.
     */
    public void setFashionMiBills(List<FashionMiBill> fashionMiBills, boolean isLoadMore) {
        if (!isLoadMore) {
            mFashionMiBills.clear();
        }
        mFashionMiBills.addAll(fashionMiBills);
        notifyDataSetChanged();
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, FashionMiBill item) {
        // The row's data is fetched by layoutPosition from mFashionMiBills rather than taken from
        // the item parameter.
        FashionMiBill fashionMiBill = mFashionMiBills.get(layoutPosition);
        TextView tv_time = (TextView) holder.findViewById(R.id.tv_time);
        TextView tv_day = (TextView) holder.findViewById(R.id.tv_day);
        TextView tv_num = (TextView) holder.findViewById(R.id.tv_num);
        TextView tv_content = (TextView) holder.findViewById(R.id.tv_content);
        ImageView imageViewIv = (ImageView) holder.findViewById(R.id.iv);

        // Concatenating with an empty string turns the value into text for setText.
        tv_num.setText(fashionMiBill.getE_val() + "");
        tv_content.setText(fashionMiBill.getName());
        // Bill time is in seconds and Date takes milliseconds, hence the multiply by 1000L, which
        // makes the product a long; e.g. 86400 becomes 86,400,000 ms and formats as 01-02 in a UTC
        // zone.
        tv_day.setText(simpleDateFormat.format(new Date(fashionMiBill.getTime() * 1000L)));
        String time = simpleDateFormat2.format(new Date(fashionMiBill.getTime() * 1000L));
        // The full yyyy-MM-dd HH:mm string is passed to TimeUtil, which produces the text actually
        // shown.
        tv_time.setText(TimeUtil.formatBillDateTime(time));
        int type = fashionMiBill.getType();
        // Each type number maps to one icon, and some types share one (9 and 11, 10 and 15, 13 and
        // 14); a type outside 1 to 15 sets nothing, leaving whatever image the recycled view last
        // showed.
        if ("4".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.follow_user);
        } else if ("3".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.love);
        } else if ("2".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.head);
        } else if ("1".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.register);
        } else if ("5".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.time_create);
        } else if ("6".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.collocation_create);
        } else if ("7".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.excellent_create);
        } else if ("8".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.special_create);
        } else if ("9".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.share_content);
        } else if ("10".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.invite_friend);
        } else if ("11".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.share_content);
        } else if ("12".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.yao_user);
        } else if ("13".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.guide_deal);
        } else if ("14".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.guide_deal);
        } else if ("15".equals(String.valueOf(type))) {
            imageViewIv.setImageResource(R.drawable.invite_friend);
        }
    }
}
