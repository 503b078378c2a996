/*
 * Checks how DialogUtils.showLoginTipDialog wires its two listener arguments: the fifth argument
 * is the cancel listener and the sixth the confirm one. The returned dialog is cast to the
 * framework AlertDialog so its positive button can be clicked directly. Only the confirm listener
 * may record a click, and the dialog must no longer be showing afterwards.
 */
package com.elrovo.fashionmii.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void theFifthListenerIsCancelAndTheSixthIsOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records each listener call in order, so "[ok]" means exactly one call, from the sixth
        // argument.
        final List<String> clicks = new ArrayList<>();
        AlertDialog dialog = (AlertDialog) DialogUtils.showLoginTipDialog(activity, "确定要退出登录？", "取消", "确定",
                new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks.add("cancel");
                    }
                }, new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks.add("ok");
                    }
                });

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the recorded calls and the
        // showing state are checked.
        ShadowLooper.idleMainLooper();

        assertEquals("[ok]", clicks.toString());
        assertFalse(dialog.isShowing());
    }
}
