/*
 * Exercises SpecialTopicDetailActivity, a topic screen whose body is a WebView loaded from the
 * server, with a header, a bottom bar, a like count and a favourite toggle. open starts it with a
 * specialId extra and waits until the shadow WebView has recorded a loaded URL; client and tap
 * hand URLs straight to the activity's WebViewClient, which is how the page's links become started
 * screens. get fetches a URL over HTTP so the real page HTML can be read, links pulls its href
 * values, and first picks the first one with a given prefix. collected reads the user's favourited
 * topics from the server so toggles can be checked there.
 */
package com.elrovo.fashionmii.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.host.AppHost;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.ShowImageActivity;
import com.elrovo.fashionmii.activity.WebBrowserActivity;
import com.elrovo.fashionmii.activity.home.NewGoodsActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.activity.start.FashionGuideActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.http.QiNiuHelper;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The topic page jobs: the page with its web body and links, like and favourite. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTopicDetailJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The web view is handed its URL only after the topic has loaded, so waiting for a recorded
     * URL also means the header has been bound.
     */
    private static SpecialTopicDetailActivity open(String specialId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialTopicDetailActivity.class).putExtra("specialId", specialId);
        SpecialTopicDetailActivity activity = Robolectric.buildActivity(SpecialTopicDetailActivity.class, intent).setup().get();
        final WebView web = (WebView) activity.findViewById(R.id.web_view);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return activity;
    }

    private static WebViewClient client(SpecialTopicDetailActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getWebViewClient();
    }

    /** Follows a link of the page as the web view hands it to the client; returns the screen it starts. */
    private static Intent tap(SpecialTopicDetailActivity activity, String link) {
        // assertTrue requires the client to claim the link; false would mean the web view loads it
        // itself and no screen is started. getNextStartedActivity then takes the intent, or gives
        // null if none was started.
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        assertTrue(client(activity).shouldOverrideUrlLoading(web, link));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The \A delimiter matches only at the start of the input, so next() returns the whole body as
     * one token; an empty body makes next() throw NoSuchElementException.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * Only double-quoted href values are found, in page order; single-quoted or unquoted ones are
     * skipped.
     */
    private static List<String> links(String html) {
        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (m.find()) {
            links.add(m.group(1));
        }
        return links;
    }

    /**
     * Instead of returning null, a missing prefix fails the test with every link listed, so the
     * message shows what the page actually held.
     */
    private static String first(List<String> links, String prefix) {
        for (String link : links) {
            if (link.startsWith(prefix)) {
                return link;
            }
        }
        throw new AssertionError("no link " + prefix + " in " + links);
    }

    // The topic's header, its web page from the server, the page's links and the goods button.
    @Test
    public void aTopicShowsItsHeaderAndItsWebPageWhoseLinksOpenTheirScreens() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13960000021");
        SpecialTopicDetailActivity activity = open("6001");
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is the server host plus the topic detail path with the topic id and the
        // logged-in user's uid.
        assertEquals(RetrofitHelper.SERVER_HOST + "v1/topic/detail?id=6001&uid=" + user.getId(), url);
        assertEquals("时尚蜜编辑部", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right_goods).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.create_match_iv).getVisibility());
        // The shadow web view does not run the page, so onPageFinished is called by hand; the
        // progress circle must then be hidden.
        client(activity).onPageFinished(web, url);
        assertEquals(View.GONE, activity.findViewById(R.id.circle_progress).getVisibility());

        // The same URL the view loaded is fetched directly so its links can be tapped one by one.
        String html = get(url);
        assertTrue(html.contains("春日通勤穿搭指南"));
        List<String> links = links(html);
        Intent big = tap(activity, first(links, "fashionmii://showBigImage/"));
        assertEquals(ShowImageActivity.class.getName(), big.getComponent().getClassName());
        // The image extra is QiNiuHelper.HOST followed by the image key, and fetching it must give
        // a non-empty body.
        assertEquals(QiNiuHelper.HOST + "topic_a.png", big.getStringExtra("imageUrl"));
        assertTrue(get(big.getStringExtra("imageUrl")).length() > 0);
        Intent sku = tap(activity, first(links, "fashionmii://showSKU?"));
        assertEquals(SingleGoodsDetailActivity.class.getName(), sku.getComponent().getClassName());
        assertEquals("5001", sku.getStringExtra("singleId"));
        Intent author = tap(activity, first(links, "fashionmii://showUser?"));
        assertEquals(UserCenterActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("900", author.getStringExtra("uid"));

        activity.findViewById(R.id.user_head_riv).performClick();
        assertEquals("900", shadowOf(activity).getNextStartedActivity().getStringExtra("uid"));
        // For the back, goods and collection buttons, AppHost.texts must find exactly one text in
        // the parent view of each.
        for (int id : new int[]{R.id.back_iv, R.id.right_goods, R.id.ass_coll}) {
            assertEquals(1, AppHost.texts((View) activity.findViewById(id).getParent()).size());
        }

        // The goods button starts NewGoodsActivity with type Special and this topic's id.
        activity.findViewById(R.id.right_goods).performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewGoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("Special", goods.getStringExtra("type"));
        assertEquals("6001", goods.getStringExtra("topic_id"));
    }

    // The guest user id opens the guide; other web links open the browser, with the uid only for
    // the server's own host; a page that fails to load is replaced by an inline notice.
    @Test
    public void otherLinksAndLoadErrorsOfTheTopicPage() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13960000022");
        SpecialTopicDetailActivity activity = open("6002");
        // A user link with id -1 opens the guide instead of the user centre.
        Intent guest = tap(activity, "fashionmii://showUser?id=-1&from=topic");
        assertEquals(FashionGuideActivity.class.getName(), guest.getComponent().getClassName());

        // A link on the server's own host is passed to the browser with the uid appended; a link
        // on any other host below is passed unchanged.
        Intent own = tap(activity, RetrofitHelper.SERVER_HOST + "v1/sku/page?sku=5008");
        assertEquals(WebBrowserActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(RetrofitHelper.SERVER_HOST + "v1/sku/page?sku=5008&uid=" + user.getId(), own.getStringExtra("url"));
        Intent other = tap(activity, "http://elsewhere.example/page");
        assertEquals("http://elsewhere.example/page", other.getStringExtra("url"));

        WebView web = (WebView) activity.findViewById(R.id.web_view);
        // After a reported load error the client loads an inline page through loadDataWithBaseURL,
        // and that data must hold the notice text.
        client(activity).onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "down", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("找不到网页"));
    }

    // The heart adds one like; a liked heart ignores taps.
    @Test
    public void likingATopicCountsOnce() throws Exception {
        TestSupport.signUpAndLogin(context, "13960000023");
        SpecialTopicDetailActivity activity = open("6004");
        // The view with id love_iv is a TextView whose text is the like count.
        final TextView love = (TextView) activity.findViewById(R.id.love_iv);
        int before = Integer.parseInt(love.getText().toString());
        assertFalse(love.isSelected());
        love.performClick();
        TestSupport.waitFor(love::isSelected);
        assertEquals(String.valueOf(before + 1), love.getText().toString());
        // The pause and the empty wait give any request from the second tap time to change the
        // count before it is checked again.
        love.performClick();
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals(String.valueOf(before + 1), love.getText().toString());
    }

    // Favouriting puts the topic among my collected topics; a second tap takes it out.
    @Test
    public void favouritingATopicCollectsItAndASecondTapTakesItBack() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13960000024");
        SpecialTopicDetailActivity activity = open("6002");
        // The favourite toggle is the view with id like_iv.
        final View fav = activity.findViewById(R.id.like_iv);
        fav.performClick();
        TestSupport.waitFor(fav::isSelected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(collected(user, "6002"));
        fav.performClick();
        TestSupport.waitFor(() -> !fav.isSelected());
        assertFalse(collected(user, "6002"));
    }

    /**
     * Reads up to 50 favourited topics through the vuid parameter; each entry keeps the topic's id
     * under the d object, and an entry without it makes the lookup throw.
     */
    private static boolean collected(UserInfo user, String topicId) throws Exception {
        JsonObject page = TestSupport.post("v1/user/album/fav", "vuid", user.getId(), "skip", "0", "limit", "50");
        for (JsonElement e : page.getAsJsonArray("data")) {
            if (e.getAsJsonObject().getAsJsonObject("d").get("id").getAsString().equals(topicId)) {
                return true;
            }
        }
        return false;
    }
}
