/*
 * Pins the order in which BaseActivity and MVPBaseBarActivity call their subclass hooks during
 * Robolectric's setup. Each screen records the hooks it sees into a list. MainScreen sets its
 * layout after super.onCreate, while OldScreen supplies its layout through getContentLayout.
 * MvpScreen records whether its presenter is attached when initData runs, and the last test checks
 * that it is detached after destroy.
 */
package com.elrovo.fashionmii.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** 新版: sets its layout itself in onCreate. */
    public static class MainScreen extends BaseActivity {
        /**
         * Filled in call order; the assertion compares the whole list, so a repeated hook or an
         * extra entry fails it.
         */
        final List<String> hooks = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
        }

        @Override
        protected void initView() {
            // Logs "initView" only when mContext is already this activity and the layout's text1
            // exists. The layout is set after super.onCreate, so the expected entry requires the
            // base to run this hook after onCreate finishes, not inside super.onCreate.
            hooks.add(mContext == this && findViewById(android.R.id.text1) != null ? "initView" : "initView too early");
        }

        @Override
        protected void initData() {
            hooks.add("initData");
        }

        @Override
        protected void initAction() {
            hooks.add("initAction");
        }

        @Override
        public void onClick(View v) {
        }
    }

    /** 旧版: hands its layout to the base. */
    public static class OldScreen extends BaseActivity {
        final List<String> hooks = new ArrayList<>();

        @Override
        protected int getContentLayout() {
            // Logged so the assertion can prove the base asks for the layout before any other
            // hook.
            hooks.add("getContentLayout");
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViews() {
            // Logs the failing entry if text1 is missing, which would mean this hook ran before
            // the layout from getContentLayout was set.
            hooks.add(findViewById(android.R.id.text1) != null ? "initViews" : "initViews before the layout");
        }

        @Override
        protected void initData() {
            hooks.add("initData");
        }

        @Override
        protected void initInCreate() {
            // Logged after super.initInCreate() returns, which puts this entry after anything the
            // base's version triggers.
            super.initInCreate();
            hooks.add("initInCreate");
        }
    }

    public static class Presenter extends BasePresenter<MvpScreen> {
        /**
         * Set by MvpScreen.initData to whether, at that moment, a view was attached and that view
         * was the screen itself.
         */
        boolean attachedInInitData;
    }

    public static class MvpScreen extends MVPBaseBarActivity<MvpScreen, Presenter> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
        }

        @Override
        protected Presenter createPresenter() {
            return new Presenter();
        }

        @Override
        protected void initData() {
            mPresenter.attachedInInitData = mPresenter.isViewAttached() && mPresenter.getView() == this;
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Test
    public void mainScreenRunsItsHooksOnceAfterSettingItsLayout() {
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Each hook must run exactly once and in this order, and with no "too early" entry.
        assertEquals(Arrays.asList("initView", "initData", "initAction"), screen.hooks);
    }

    @Test
    public void oldScreenGetsItsLayoutSetThenRunsItsHooks() {
        OldScreen screen = Robolectric.buildActivity(OldScreen.class).setup().get();
        // getContentLayout comes first, which is why initViews can already find text1.
        assertEquals(Arrays.asList("getContentLayout", "initViews", "initData", "initInCreate"), screen.hooks);
    }

    @Test
    public void presenterIsAttachedForTheHooksAndDetachedWhenTheScreenIsGone() {
        ActivityController<MvpScreen> controller = Robolectric.buildActivity(MvpScreen.class).setup();
        Presenter presenter = controller.get().mPresenter;
        assertEquals(true, presenter.attachedInInitData);
        assertSame(controller.get(), presenter.getView());
        // Runs the rest of the lifecycle; after destroy, the presenter must report no attached
        // view.
        controller.pause().stop().destroy();
        assertFalse(presenter.isViewAttached());
    }
}
