/*
 * Binds each comment row of a list: the commenter's name, followed by a colon, goes into one text
 * view and the comment body into another. Both views are looked up by id in the row holder that
 * SuperAdapter supplies.
 */
package com.elrovo.fashionmii.adapter.home;

import android.content.Context;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.home.CommentList;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

public class ListCommAdapter extends SuperAdapter<CommentList>{

    public ListCommAdapter(Context context, List<CommentList> items, int layoutResId){
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(final SuperViewHolder holder, int viewType, final int layoutPosition, final CommentList item) {

        FashionMiiTextView comm_name = (FashionMiiTextView) holder.findViewById(R.id.comm_name);
        FashionMiiTextView comm_text = (FashionMiiTextView) holder.findViewById(R.id.comm_text);

        // The colon is appended here, so a user named X is shown as "X:" ahead of the comment
        // text.
        comm_name.setText(item.getUser().getName() + ":");
        comm_text.setText(item.getText());
    }
}
