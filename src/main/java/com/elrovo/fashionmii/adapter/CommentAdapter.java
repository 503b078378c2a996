/*
 * ListView adapter for comment rows. setList replaces or extends the backing list and refreshes
 * the view, and getView binds each CommentInfo to a recycled row: avatar, VIP badge, name,
 * relative time, content and a divider. Relative times are computed against a clock snapshot taken
 * in the constructor, so they do not advance while this adapter instance lives.
 */
package com.elrovo.fashionmii.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.CommentInfo;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.StringUtil;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    /**
     * getList returns this same instance; changes made through it need notifyDataSetChanged to
     * show.
     */
    private List<CommentInfo> mList = new ArrayList<>();

    private Context mContext;

    /**
     * Milliseconds captured once at construction; converted to seconds when formatting times.
     */
    private long nowTime;

    public CommentAdapter(Context context) {
        mContext = context;
        nowTime = System.currentTimeMillis();
    }

    public List<CommentInfo> getList() {
        return mList;
    }

    /**
     * With isLoadMore false the list is cleared first. For example, with 10 items, appending 5
     * gives 15, while replacing gives 5.
     */
    public void setList(List<CommentInfo> list, boolean isLoadMore) {
        if(!isLoadMore){
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row looks up its child views; a recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_comment_list, null);
            holder = new ViewHolder();
            holder.user_head_riv = (RoundImageView) convertView.findViewById(R.id.user_head_riv);
            holder.vip_view = (ImageView) convertView.findViewById(R.id.vip_view);
            holder.user_name = (FashionMiiTextView) convertView.findViewById(R.id.user_name);
            holder.time_fmtv = (FashionMiiTextView) convertView.findViewById(R.id.time_fmtv);
            holder.comment_content_fmtv = (FashionMiiTextView) convertView.findViewById(R.id.comment_content_fmtv);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentInfo info = mList.get(position);
        Glide.with(mContext).load(info.getUser().getAvatar()).placeholder(R.drawable.default_avatar).crossFade().into(holder.user_head_riv);
        // A su value of 1 shows the VIP badge; any other value hides it.
        holder.vip_view.setVisibility(info.getUser().getSu() == 1 ? View.VISIBLE : View.GONE);
        holder.user_name.setText(info.getUser().getName());
        LogUtil.i("CommentAdapter", "nowTime = " + nowTime);
        holder.time_fmtv.setText(StringUtil.getTimeFormatText(info.getTime(), nowTime / 1000L));
        holder.comment_content_fmtv.setText(StringUtil.replaceTextColor(mContext, info.getText(), info.getAt()));
        // The divider is hidden on the last row only. With 3 items, position 2 hides it.
        holder.line.setVisibility(position != mList.size() - 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class ViewHolder {
        RoundImageView user_head_riv;
        ImageView vip_view;
        FashionMiiTextView user_name, time_fmtv, comment_content_fmtv;
        View line;
    }

}
