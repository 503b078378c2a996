package com.elrovo.fashionmii.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 新版 fragment: inflates getMainLayout(), then runs initUI(), initData(), initAction() once the view
 * exists. findViewById looks in that view.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    /**
     * Page size of the list requests, the same as BaseModel.LIMIT.
     */
    protected int LIMIT = 10;
    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getMainLayout(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        initData();
        initAction();
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public abstract int getMainLayout();

    public abstract void initUI();

    public abstract void initData();

    public abstract void initAction();

    @Override
    public void onClick(View v) {
    }

    /**
     * True when the list is scrolled to its end, or is shorter than the view.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }
}
