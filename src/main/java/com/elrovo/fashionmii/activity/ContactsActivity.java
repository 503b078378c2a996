/*
 * Lists the contacts the server recommends and lets the user open one of them. The
 * MineListActivity base class runs the list. This class only supplies the pieces the base class
 * asks for: the title, a SearchUserAdapter over UserInfo rows, the item class for parsing and the
 * queryContantsList call. A tap on a row opens UserCenterActivity for that user.
 */
package com.elrovo.fashionmii.activity;

import android.content.Intent;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.mine.MineListActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.adapter.search.SearchUserAdapter;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.http.api.FashionMiiApi;
import com.elrovo.fashionmii.widget.superadapter.OnItemClickListener;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 添加好友: 服务器推荐的联系人 (v1/user/contacts), 点击进入其个人主页关注
 */
public class ContactsActivity extends MineListActivity<UserInfo> {

    @Override
    protected String getTitleText() {
        return "添加好友";
    }

    @Override
    protected SuperAdapter<UserInfo> createAdapter() {
        return new SearchUserAdapter(mContext, new ArrayList<UserInfo>(), R.layout.item_search_tags_user);
    }

    @Override
    protected Class<UserInfo> getItemClass() {
        return UserInfo.class;
    }

    @Override
    protected Call<ResponseBody> query(FashionMiiApi api, Map<String, Object> map) {
        return api.queryContantsList(map);
    }

    @Override
    protected void initAction() {
        // The base setup runs first and creates mAdapter, because the listener below is attached
        // to it.
        super.initAction();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                // The id is read from the adapter at the tapped position, so "uid" always matches
                // the row that was touched.
                intent.putExtra("uid", mAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }
}
