package com.elrovo.fashionmii.adapter.home.mine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.mine.SysMsg;
import com.elrovo.fashionmii.utils.StringUtil;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class SysMsgAdapter extends SuperAdapter<SysMsg> {
    public SysMsgAdapter(Context context, List<SysMsg> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, SysMsg item) {
        FashionMiiTextView message_title_fmtv = (FashionMiiTextView)holder.findViewById(R.id.message_title_fmtv);
        FashionMiiTextView message_desc_fmtv = (FashionMiiTextView)holder.findViewById(R.id.message_desc_fmtv);
        FashionMiiTextView message_time_fmtv = (FashionMiiTextView)holder.findViewById(R.id.message_time_fmtv);
        TextView read_status = (TextView)holder.findViewById(R.id.read_status);
        // When getObj() is null, the title and description keep the text from the recycled view.
        if (item.getObj() != null) {
            message_title_fmtv.setText(item.getObj().getTitle());
            message_desc_fmtv.setText(item.getObj().getDesc());
        }
        // The unread marker shows only when read is 0.
        read_status.setVisibility(item.getRead() == 0 ? View.VISIBLE : View.GONE);
        // The current time is passed in whole seconds.
        message_time_fmtv.setText(StringUtil.getTimeFormatText(item.getTime(), System.currentTimeMillis() / 1000));
    }
}
