/*
 * Base fragment that reports page views to Umeng analytics. Each subclass names itself through
 * setFragmentTag, onResume records that name and starts the page, and onPause ends the same page.
 * It also holds paging state and the screen size read when the fragment is attached.
 */
package com.elrovo.fashionmii.base;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrovo.fashionmii.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class ObservableFragment extends Fragment {

    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    /**
     * TAG is static and therefore shared by all subclasses. onResume sets it again and keeps this
     * fragment's value, which onPause reports.
     */
    public static String TAG;

    private String mPageTag;

    /**
     * Paging offset and page size for subclasses to use; mLoadMode holds REFRESH or LOAD_MORE.
     */
    public int skip = 0;
    public int LIMIT = 20;

    public int mLoadMode = REFRESH;

    public Handler mHandler;
    public int SCREEM_HEIGHT;
    public int SCREEM_WIDTH;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Screen size from the hosting activity's window manager, read once on attach.
        Point size = DensityUtil.getScreenSize(getActivity().getWindowManager());
        SCREEM_HEIGHT = size.y;
        SCREEM_WIDTH = size.x;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setFragmentTag();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // setFragmentTag must assign TAG, because the value is copied right after; otherwise the
        // tag of whichever fragment set it last is reported.
        setFragmentTag();
        mPageTag = TAG;
        MobclickAgent.onPageStart(mPageTag);
    }

    protected abstract void setFragmentTag();
}
