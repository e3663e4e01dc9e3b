/*
 * Drives the messages tab and the chat screen under Robolectric against the IM server `TIMServer`
 * and checks both what the screens show and what the IM layer records. A message pushed before
 * login must surface as one conversation row. Tapping the row opens the chat with the peer's id
 * and a chat type, and clears the unread count. A long-press plus confirm deletes the
 * conversation. Group messages also fill the user provider with the sender and the group. Inside a
 * chat, text, camera photos and map places each become one more stored message, in order. Every
 * action that posts work is followed by `settle()` before its result is checked.
 */
package cn.melvirio.ggft.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.LoginActivity;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.chat.ChatActivity;
import cn.melvirio.ggft.chat.MyChatService;
import cn.melvirio.ggft.stu.MainActivity;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.ui.EaseBaiduMapActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMImageElem;
import com.tencent.TIMLocationElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMServer;
import com.tencent.TIMTextElem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** E1 the conversation list of the messages tab, E2 the chat. */
public class ConversationTest extends MessagesTest {

    @Test
    public void conversationList() {
        // The chat service is created before 2001 sends anything, as in the group test, so it
        // exists when the message goes out.
        Robolectric.buildService(MyChatService.class).create();
        // The message reaches 1001 before 1001 logs in, so the list must still show it, with an
        // unread badge of "1".
        TIMServer.sendText("2001", TIMConversationType.C2C, "1001", "Hello Lily");
        loginAs("1001");
        MainActivity a = mainTab(R.id.btn_main_tab2);
        ListView list = conversations(a);
        assertEquals(1, list.getCount());
        assertTrue(shows(a, "Emma") && shows(a, "Hello Lily") && shows(a, "1"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        // Only the tap has happened here; `ChatActivity` is never started, yet the unread count
        // checked below is already zero.
        Intent chat = nextStarted(a);
        assertOpens(ChatActivity.class, chat);
        assertEquals("2001", chat.getStringExtra("userId"));
        // 1 is the chat type of a one-to-one conversation; the group test expects 2.
        assertEquals(1, chat.getIntExtra("chatType", 0));
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "2001").getUnreadMessageNum());
        // A long-press followed by the hint dialog's confirm removes the conversation from both
        // the list view and the IM manager's conversation list.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        clickDialog(R.id.af_hint_confirm);
        assertEquals(0, list.getCount());
        assertTrue(TIMManager.getInstance().getConversionList().isEmpty());
    }

    @Test
    public void aGroupMessageNamesItsGroupAndSender() {
        loginAs("1001");
        Robolectric.buildService(MyChatService.class).create();
        // 1001 joins the group first, so the group text is delivered to 1001.
        TIMServer.joinGroup("@TGS#8001", "1001");
        TIMServer.sendText("2001", TIMConversationType.Group, "@TGS#8001", "Tonight at eight");
        settle();
        assertEquals("Emma", AbsApplication.userProvider.getUser("2001").getNick());
        // The group is registered under its IM id "@TGS#8001" but reports the id "8001", which is
        // the IM id without its "@TGS#" prefix.
        assertEquals("8001", AbsApplication.userProvider.getUser("@TGS#8001").getId());
        MainActivity a = mainTab(R.id.btn_main_tab2);
        assertTrue(shows(a, "English Corner") && shows(a, "Tonight at eight"));
        ListView list = conversations(a);
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        // 2 marks a group chat, against 1 for one-to-one.
        assertEquals(2, nextStarted(a).getIntExtra("chatType", 0));
    }

    @Test
    public void plusWhileLoggedOutAsksToLogIn() {
        MainActivity a = mainTab(R.id.btn_main_tab2);
        click(a, R.id.iv_add);
        // While logged out, "+" starts the login screen for a result instead of opening its menu.
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertOpens(LoginActivity.class, login.intent);
        // A request started from a fragment carries extra bits above the low 16, so only the low
        // 16 bits are compared with 998.
        assertEquals(998, login.requestCode & 0xffff);
    }

    @Test
    public void chatSendsTextPictureAndPlace() throws Exception {
        loginAs("1001");
        // This incoming text is message 0 of the 2001/1001 history, so the reply, the photo and
        // the place that follow are indexes 1, 2 and 3.
        TIMServer.sendText("2001", TIMConversationType.C2C, "1001", "Hi Lily");
        ChatActivity a = start(ChatActivity.class, chatIntent("2001", 1));
        assertTrue(shows(a, "Hi Lily"));
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "2001").getUnreadMessageNum());

        say(a, "Hello Emma");
        List<TIMMessage> got = messages("2001", "1001");
        assertEquals("Hello Emma", ((TIMTextElem) got.get(1).getElement(0)).getText());
        // Each sent text carries a custom "message_attr" element with the sender's id and nick,
        // and group_type "0" in this one-to-one chat.
        JSONObject attr = custom(got.get(1), "message_attr");
        assertEquals("1001", attr.getString("user_id"));
        assertEquals("Lily", attr.getString("user_nick"));
        assertEquals("0", attr.getString("group_type"));

        // External storage is marked mounted before the camera item is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(a, "ease_more");
        // Extend items are found by Integer tags: 1 opens the camera and 3 opens the map.
        tap(a, 1);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path starts with "/external". Cutting that prefix leaves a path under
        // the storage directory, so "/external/a.jpg" maps to storage dir + "/a.jpg".
        File photo = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external".length()));
        try (FileOutputStream o = new FileOutputStream(photo)) {
            // An 8x8 PNG is written at the camera's output path, so an image file exists there
            // when the OK result arrives.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        settle();
        // The image message points at the very file the camera was told to write.
        assertEquals(photo.getPath(), ((TIMImageElem) messages("2001", "1001").get(2).getElement(0)).getPath());

        tap(a, 3);
        ShadowActivity.IntentForResult map = shadowOf(a).getNextStartedActivityForResult();
        assertOpens(EaseBaiduMapActivity.class, map.intent);
        // The map's latitude, longitude and address extras become a location element, which is
        // stored as message 3.
        shadowOf(a).receiveResult(map.intent, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 31.23).putExtra("longitude", 121.47).putExtra("address", "People's Square"));
        settle();
        TIMLocationElem place = (TIMLocationElem) messages("2001", "1001").get(3).getElement(0);
        assertEquals("People's Square", place.getDesc());
        // A delta of 0 demands an exact match.
        assertEquals(121.47, place.getLongitude(), 0);
        assertTrue(shows(a, "Hello Emma"));
    }
}
