/*
 * Shows short toasts with the application context, cancelling the previous one so a new toast
 * replaces the old one instead of queueing behind it.
 */
package com.elrovo.fashionmii.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elrovo.fashionmii.FashionMiiApp;

/**
 * 用应用的 Context 弹出提示，新的提示替换还在显示的那一条；从其它线程调用时转到主线程
 */
public class ToastUtil {

    private static Toast mToast;

    public static void showToast(final String msg) {
        // A call from another thread is posted to the main looper and re-enters this method there,
        // so mToast is only read and changed on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(FashionMiiApp.getContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
