/*
 * Styles a ListView with a transparent divider, selector and cache hint, and opens this app's page
 * in a market app. setupDivider does the styling; initListView, configure, setupListView and setup
 * are aliases that call it with the same arguments.
 */
package com.elrovo.fashionmii.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Toast;

/**
 * 旧版列表的样式：透明分隔线（高度 dividerHeight 像素），没有点按底色
 */
public class ListViewUtils {

    public static void setupDivider(Context context, ListView listView, int dividerHeight) {
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // The height is in pixels. It has to be set after setDivider, because setDivider resets
        // the height from the drawable's intrinsic height.
        listView.setDividerHeight(dividerHeight);
        // A transparent selector removes the pressed highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A transparent cache hint keeps the list from painting a solid colour behind rows while
        // scrolling.
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    public static void initListView(Context context, ListView listView, int dividerHeight) {
        setupDivider(context, listView, dividerHeight);
    }

    public static void configure(Context context, ListView listView, int dividerHeight) {
        setupDivider(context, listView, dividerHeight);
    }

    public static void setupListView(Context context, ListView listView, int dividerHeight) {
        setupDivider(context, listView, dividerHeight);
    }

    public static void setup(Context context, ListView listView, int dividerHeight) {
        setupDivider(context, listView, dividerHeight);
    }

    /**
     * 在应用市场打开本应用；没有应用市场时提示
     */
    public static void openAppMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }
}
