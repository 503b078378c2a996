package com.elrovo.fashionmii.activity.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovo.fashionmii.host.AppHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** What the create and publish jobs' tests share: reading the server back and the app's list dialogs. */
final class CreateJobsSupport {

    private CreateJobsSupport() {
    }

    private static byte[] read(String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(AppHost.SERVER_SETTING) + pathAndQuery).openConnection();
        assertEquals(pathAndQuery, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The "data" of a GET to the server, e.g. "v1/uset/detail?id=3". */
    static JsonObject data(String pathAndQuery) throws Exception {
        JsonObject reply = new JsonParser().parse(new String(read(pathAndQuery), "UTF-8")).getAsJsonObject();
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data");
    }

    /** Asserts that the server serves a JPEG the app uploaded under this key; returns its size. */
    static int assertUploadedJpeg(String key) throws Exception {
        byte[] picture = read(key);
        assertTrue(key, picture.length > 100 && (picture[0] & 0xff) == 0xff && (picture[1] & 0xff) == 0xd8);
        return picture.length;
    }

    /** Taps the item with this label in the list dialog shown last (DialogUtils.showListDialog). */
    static void tapDialogItem(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View item = find(dialog.getWindow().getDecorView(), label);
        assertTrue("no dialog item " + label, item != null);
        item.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
