/*
 * Checks the chat screen and the screens linked to it, using the chat SDK's EMChatManager. A text
 * sent with Enter reaches the peer with the sender's nick. Chatting with oneself and an empty text
 * are both refused. A collocation picked in SelectSendActivity goes out as a picture with its id.
 * The picture chooser passes a gallery picture through ImageEditActivity and returns the edited
 * path. A followed-user row opens the chat. Messages are read on the receiving side by logging the
 * chat manager in as the peer, and after each test the chat login is closed.
 */
package com.elrovo.fashionmii.activity.mine.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.mine.ImageEditActivity;
import com.elrovo.fashionmii.activitys.ChooseImageDialogActivity;
import com.elrovo.fashionmii.activitys.FollowedUserActivity;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

import java.io.File;
import java.nio.file.Files;

import lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat screen (the earlier version's private chat) and what it opens or is opened from:
 * the collocation picker, the picture chooser and the followed users.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void leaveTheChat() {
        EMChatManager.getInstance().logout();
    }

    /**
     * Creates a server account without logging the app in and returns the account's id.
     */
    private static String account(String phone) throws Exception {
        return TestSupport.post("v1/user/signup", "user", phone, "pwd", "p").getAsJsonObject("data").get("id").getAsString();
    }

    /**
     * Opens the chat with the userId and nickName extras; the title is built from nickName.
     */
    private ChatActivity chatWith(String userId, String nickName) {
        return Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("userId", userId).putExtra("nickName", nickName)).setup().get();
    }

    /**
     * Sends by dispatching only an Enter key-down on the input field.
     */
    private static void pressEnter(ChatActivity chat, String text) {
        EditText input = (EditText) chat.findViewById(R.id.chat_message_et);
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The last message the peer has from me, read in the peer's own chat login. */
    private static EMMessage receivedBy(String peer, String me) {
        // Logging out first ends the sender's chat session, so the conversation read next is the
        // peer's copy.
        EMChatManager.getInstance().logout();
        EMChatManager.getInstance().login(peer, "pw-" + peer, null);
        // The peer's conversation is keyed by the sender's id.
        return EMChatManager.getInstance().getConversation(me).getLastMessage();
    }

    // Opened as MAIN's callers open the chat ("userId", "nickName")
    @Test
    public void aTextSentWithEnterReachesThePeerWithTheSendersNick() throws Exception {
        String peer = account("13918000011");
        UserInfo me = TestSupport.signUpAndLogin(app, "13918000012");
        // The nickName passed in is the peer's phone number, and the title is built around it.
        ChatActivity chat = chatWith(peer, "13918000011");
        assertEquals("与13918000011聊天", ((TextView) chat.findViewById(R.id.title_tv)).getText().toString());

        pressEnter(chat, "你好");
        // The input going empty marks that the message was sent.
        TestSupport.waitFor(() -> ((TextView) chat.findViewById(R.id.chat_message_et)).length() == 0);
        EMMessage received = receivedBy(peer, me.getId());
        assertEquals("你好", ((TextMessageBody) received.getBody()).getMessage());
        // The nick attribute carries the sender's name, which here matches the phone number used
        // to sign up.
        assertEquals("13918000012", received.getStringAttribute("nick", null));
    }

    // One cannot chat with oneself; an empty message is not sent
    @Test
    public void chattingWithOneselfAndAnEmptyMessageAreRefused() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(app, "13918000013");
        ChatActivity self = chatWith(me.getId(), me.getName());
        // Chatting with oneself shows a toast and finishes the screen during its start-up.
        assertEquals("不能自己和自己聊天哦!", ShadowToast.getTextOfLatestToast());
        assertTrue(self.isFinishing());

        String peer = account("13918000014");
        ChatActivity chat = chatWith(peer, "13918000014");
        // Two spaces count as empty, so the text is trimmed before the check and nothing reaches
        // the conversation.
        pressEnter(chat, "  ");
        assertEquals("请输入要发送的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, EMChatManager.getInstance().getConversation(peer).getMsgCount());
    }

    // The chat's collocation picker returns one's own collocation, which goes to the peer as a
    // picture carrying the collocation's id
    @Test
    public void aCollocationPickedInTheChatGoesAsAPictureWithItsId() throws Exception {
        String peer = account("13918000015");
        String me = TestSupport.signUpAndLogin(app, "13918000016").getId();
        String collId = TestSupport.post("v1/sets/create", "uid", me, "title", "周末搭配", "pic", "brand.png")
                .getAsJsonObject("data").get("id").getAsString();
        ChatActivity chat = chatWith(peer, "13918000015");
        // The send button opens the attachment panel, whose collocation item starts the picker for
        // a result.
        chat.findViewById(R.id.send_touch_iv).performClick();
        chat.findViewById(R.id.chat_coll_touch_view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The picker is built from the same intent the chat started, so it gets the chat's extras.
        SelectSendActivity picker = Robolectric.buildActivity(SelectSendActivity.class, pick.intent).setup().get();
        RecyclerView own = (RecyclerView) picker.findViewById(R.id.recycler_view);
        // Waits for both the single row and its view holder, because the click needs a row that
        // has been laid out.
        TestSupport.waitFor(() -> own.getAdapter().getItemCount() == 1 && own.findViewHolderForAdapterPosition(0) != null);
        own.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.waitFor(picker::isFinishing);

        // Hands the picker's result code and intent back to the chat, as the system would once the
        // picker finishes.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        EMMessage received = receivedBy(peer, me);
        assertEquals(EMMessage.Type.IMAGE, received.getType());
        // The image message carries the collocation's server id in imageFashID.
        assertEquals(collId, received.getStringAttribute("imageFashID", null));
    }

    // The chat's picture chooser takes a gallery picture through MAIN's editor and returns
    // the edited picture's path
    @Test
    public void aGalleryPictureGoesThroughTheEditorAndItsPathReturns() throws Exception {
        ChooseImageDialogActivity chooser = Robolectric.buildActivity(ChooseImageDialogActivity.class,
                new Intent(app, ChooseImageDialogActivity.class)).setup().get();
        chooser.findViewById(R.id.album).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File photo = folder.newFile("look.jpg");
        // The bytes only give the picked file some content; its path is what gets checked.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(chooser).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult edit = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(photo.getPath(), edit.intent.getStringExtra("ImagePath"));
        // The editor answers with a different path, and the chooser must pass on that path rather
        // than the gallery file's.
        shadowOf(chooser).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("ImagePath", "/cache/look.jpg"));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("/cache/look.jpg", shadowOf(chooser).getResultIntent().getStringExtra("ImagePath"));
    }

    // One's followed users; with "IsToChat" a row opens the chat with that user
    @Test
    public void aFollowedUserRowOpensTheChatWithThatUser() throws Exception {
        String peer = account("13918000017");
        UserInfo me = TestSupport.signUpAndLogin(app, "13918000018");
        // follow_s set to 1 makes this user follow the peer on the server, so the list has one
        // row.
        TestSupport.post("v1/user/follow", "uid", me.getId(), "fuid", peer, "follow_s", "1");
        SimpleUser self = new SimpleUser();
        // Only the id is set; it decides whose followed users are listed.
        self.id = me.getId();
        FollowedUserActivity screen = Robolectric.buildActivity(FollowedUserActivity.class, new Intent(app, FollowedUserActivity.class)
                .putExtra("SimpleUser", self).putExtra("IsToChat", true)).setup().get();
        assertEquals("我关注的人", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.refresh_list_view)).getRefreshableView();
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // The row is built straight from the adapter and clicked, so the click must be handled by
        // the row view itself rather than by the list's item listener.
        list.getAdapter().getView(0, null, list).performClick();
        Intent toChat = shadowOf(screen).getNextStartedActivity();
        // Feeds the started intent into a new chat, whose title then shows the peer's nick was
        // passed on.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
        assertEquals("与13918000017聊天", ((TextView) chat.findViewById(R.id.title_tv)).getText().toString());
    }
}
