/*
 * Shows dialogs built in code: a single progress dialog kept in a static field, a two-button
 * alert, and bottom-anchored option lists that end in a Cancel row. The three list helpers only
 * pass labels and matching listeners to showListDialog, which pairs them by index. Create, update
 * and dismiss all act on the same static field. A new progress dialog therefore replaces the old
 * one, and any caller can close it.
 */
package com.elrovo.fashionmii.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 对话框：进度框（同一时间只有一个）、提示框和选项列表。布局在代码里生成。
 * 点了按钮或选项后先关闭对话框，再回调它的 OnDialogClickListener（null 表示只关闭）。
 */
public class DialogUtils {

    /**
     * Set by createProgressDialog and cleared by dismissProgressDialog; null means none is
     * showing.
     */
    private static ProgressDialog mProgressDialog;

    public interface OnDialogClickListener {
        void onClick(View v);
    }

    /**
     * 显示进度框，已有的进度框先关闭
     */
    public static void createProgressDialog(Context context, String msg) {
        // Closing any current dialog first keeps the field from losing track of one still on
        // screen.
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(msg);
        // A touch outside does not cancel it, but the back key still can, since setCancelable is
        // not called.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * 更新进度框的文字，没有进度框时不做事
     */
    public static void updateProgressDialog(String msg) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(msg);
        }
    }

    public static void dismissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                // dismiss can throw once the owning screen has gone; the catch ensures the field
                // is still reset.
                mProgressDialog.dismiss();
            } catch (Exception e) {
                // 所在的界面已经关闭
                LogUtil.w("DialogUtils", "dismissProgressDialog: " + e);
            }
            // Reset even after a failed dismiss, so the next create starts clean.
            mProgressDialog = null;
        }
    }

    /**
     * 选图片：相册 / 拍照
     */
    public static void selectPicDialog(Context context, OnDialogClickListener albumListener,
                                         OnDialogClickListener cameraListener) {
        // Index 0 is the album and index 1 the camera; the listener order must match the labels.
        showListDialog(context, new String[]{"从相册选择", "拍照"},
                new OnDialogClickListener[]{albumListener, cameraListener});
    }

    /**
     * 离开编辑：保存草稿 / 不保存
     */
    public static void showSelectListDialog(Context context, OnDialogClickListener saveListener,
                                              OnDialogClickListener exitListener) {
        showListDialog(context, new String[]{"保存草稿", "不保存"},
                new OnDialogClickListener[]{saveListener, exitListener});
    }

    /**
     * 详情页的一项操作，如“删除”“举报”
     */
    public static void showCollDetailDialog(Context context, String label, OnDialogClickListener listener) {
        showListDialog(context, new String[]{label}, new OnDialogClickListener[]{listener});
    }

    /**
     * 提示框：msg 加取消、确定两个按钮。对话框已显示，返回它
     */
    public static Dialog showLoginTipDialog(Context context, String msg, String cancelText, String okText,
                                            final OnDialogClickListener cancelListener,
                                            final OnDialogClickListener okListener) {
        // Creates a message-only dialog; the two buttons are attached below, before show.
        final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).create();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (cancelListener != null) {
                    // The listener receives the clicked Button as its View, and the AlertDialog
                    // closes itself after a button press.
                    cancelListener.onClick(dialog.getButton(which));
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (okListener != null) {
                    okListener.onClick(dialog.getButton(which));
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 一列选项加“取消”，从底部弹出
     */
    private static void showListDialog(Context context, String[] labels, final OnDialogClickListener[] listeners) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Runs one step past the labels: when i equals labels.length it builds the grey Cancel row
        // with a null listener, so two labels give three rows.
        for (int i = 0; i <= labels.length; i++) {
            // listeners must be at least as long as labels, or indexing it throws here.
            final OnDialogClickListener listener = i < labels.length ? listeners[i] : null;
            TextView item = new TextView(context);
            item.setText(i < labels.length ? labels[i] : "取消");
            item.setTextSize(16);
            item.setTextColor(i < labels.length ? Color.BLACK : Color.GRAY);
            item.setGravity(Gravity.CENTER);
            // Every row is at least 50 dp tall.
            item.setMinHeight(PhoneUtil.dp2px(context, 50));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, so a listener that opens
                    // another dialog finds this one already closing.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            layout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(layout);
        // Bottom gravity and a full-width layout on the window, applied after setContentView, make
        // the dialog a sheet along the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
