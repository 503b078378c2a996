/*
 * Publishes a collocation under tag 7302, then opens TagDetailActivity with title and tagId extras
 * and checks that the title is shown and that the feed's first row is that post by the signed-up
 * user.
 */
package com.elrovo.fashionmii.activity.detail;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The posts under one tag. */
@RunWith(RobolectricTestRunner.class)
public class TagDetailJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // The tag's name is the title and its newest post, a collocation just published with the tag, leads the feed.
    @Test
    public void aTagShowsThePostsPublishedUnderIt() throws Exception {
        UserInfo user = TestSupport.signUpAndLogin(context, "13960000041");
        // The post is published before the screen opens, so it is the newest under the tag when
        // the feed loads.
        TestSupport.post("v1/sets/create", "uid", user.getId(), "pic", "sku_dress.png", "title", "约会裙装", "tags", "[7302]", "sku", "[5008]");
        Intent intent = new Intent(context, TagDetailActivity.class).putExtra("title", "晒出你的搭配").putExtra("tagId", "7302");
        TagDetailActivity activity = Robolectric.buildActivity(TagDetailActivity.class, intent).setup().get();
        assertEquals("晒出你的搭配", ((TextView) activity.findViewById(R.id.tool_bar_center_title)).getText().toString());
        final RecyclerView feed = (RecyclerView) activity.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> feed.getAdapter().getItemCount() > 0);
        assertEquals(3, feed.getAdapter().getItemViewType(0));
        // Giving the feed a size and a layout creates child views, so getChildAt(0) returns the
        // first row, whose name field holds the sign-up number used above.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 1920);
        assertEquals("13960000041", ((TextView) feed.getChildAt(0).findViewById(R.id.user_love_name)).getText().toString());
    }
}
