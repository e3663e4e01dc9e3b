/*
 * Robolectric tests of voice and video calls signalled by custom IM messages between two users. A
 * call starts from the chat's extend menu: an online peer gets a call screen, and an offline peer
 * gets a toast instead. The call screen sends an invite, reacts to the accept, busy and hang-up
 * signals the test sends through signal, and sends its own accept or hang-up. messages reads the
 * exchanged signals in order: invite first, then the answer, then the hang-up.
 */
package cn.melvirio.ggft.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.chat.ChatActivity;
import cn.melvirio.ggft.chat.MyChatService;
import cn.melvirio.ggft.chat.ui.VideoCallActivity;
import cn.melvirio.ggft.chat.ui.VoiceCallActivity;

import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMMessage;

import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** E4 calls from the chat's extend menu; the call screens' invite, busy, accept and hang-up signals over IM. */
public class CallTest extends MessagesTest {

    /** "action@roomid" of the call signal in msg. */
    private static String signalOf(TIMMessage msg, String desc) {
        // Reads the custom JSON under the given desc key and joins its action and roomid with an
        // at sign. For example, msg_call_accept and 51001 give msg_call_accept@51001. It returns
        // null when the message has no such payload.
        JSONObject a = custom(msg, desc);
        return a == null ? null : a.getString("action") + "@" + a.getString("roomid");
    }

    @Test
    public void voiceCallToAnOnlinePeer() {
        loginAs("1001");
        ChatActivity chat = start(ChatActivity.class, chatIntent("2001", 1));
        // Opens the extend menu, then taps the item tagged 6, which must start the voice call
        // screen.
        tap(chat, "ease_more");
        tap(chat, 6);
        Intent call = nextStarted(chat);
        assertOpens(VoiceCallActivity.class, call);
        assertEquals("2001", call.getStringExtra("username"));
        assertEquals(51001, call.getIntExtra("roomid", 0));
        // The default of true means the assert also fails if the extra is missing, so the intent
        // must explicitly mark the call as outgoing.
        assertFalse(call.getBooleanExtra("isComingCall", true));

        VoiceCallActivity a = start(VoiceCallActivity.class, call);
        // Starting the screen must set the app-wide calling flag and send the invite, which is
        // then the first message in the conversation.
        assertTrue(AbsApplication.isCalling && shows(a, app.getString(R.string.call_calling)));
        TIMMessage invite = messages("2001", "1001").get(0);
        assertEquals("msg_call_make_voice@51001", signalOf(invite, "is_voice_call"));
        assertEquals("Lily", custom(invite, "message_attr").getString("user_nick"));
        // The peer's accept switches the screen to in progress. After hanging up, the hang-up is
        // message index 2, after the invite and the accept.
        signal("2001", "1001", "is_voice_call", "msg_call_accept", "51001");
        settle();
        assertTrue(shows(a, app.getString(R.string.call_in_progress)));
        clickText(a, R.string.call_hang_up);
        assertTrue(a.isFinishing());
        assertEquals("msg_call_hang_up@51001", signalOf(messages("2001", "1001").get(2), "is_voice_call"));
    }

    @Test
    public void callToAnOfflinePeerIsRefused() {
        loginAs("1001");
        ChatActivity chat = start(ChatActivity.class, chatIntent("1002", 1));
        tap(chat, "ease_more");
        // Item 7 to an offline peer: the toast appears, the only started intent is the permissions
        // request, and nextStarted returns null after it.
        tap(chat, 7);
        assertEquals(app.getString(R.string.user_off_line), latestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(chat).getAction()); // and no call screen
        assertNull(nextStarted(chat));
    }

    @Test
    public void leavingBeforeTheOnlineAnswer() {
        loginAs("1001");
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, chatIntent("2001", 1)).setup();
        tap(c.get(), "ease_more");
        // The tap and the teardown both run while this thread holds the monitor of Store.class.
        // Code synchronized on that class cannot proceed until the block ends, and settle
        // afterwards lets it run against the destroyed chat.
        synchronized (Store.class) { // the backend answers once the chat is gone
            c.get().getWindow().getDecorView().findViewWithTag(6).performClick();
            c.pause().stop().destroy();
        }
        settle();
    }

    @Test
    public void aBusyPeerEndsTheCall() {
        loginAs("1001");
        // The video screen is started directly as an outgoing call. Its invite must be the first
        // message, and a busy reply must end it with a toast.
        VideoCallActivity a = start(VideoCallActivity.class,
                new Intent().putExtra("username", "2001").putExtra("roomid", 51001).putExtra("isComingCall", false));
        assertEquals("msg_call_make_video@51001", signalOf(messages("2001", "1001").get(0), "is_video_call"));
        signal("2001", "1001", "is_video_call", "msg_call_busy", "51001");
        settle();
        assertEquals(app.getString(R.string.call_busy), latestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void anIncomingCallIsAnsweredAndEndedByTheCaller() {
        loginAs("1001");
        // The created chat service must receive the incoming invite and start the call screen,
        // which the test reads from the application's shadow.
        Robolectric.buildService(MyChatService.class).create();
        signal("2001", "1001", "is_video_call", "msg_call_make_video", "52001");
        settle();
        VideoCallActivity a = start(VideoCallActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(shows(a, "Emma") && shows(a, app.getString(R.string.call_coming_video)));
        // Answering sends the accept as the second message. The caller's hang-up then ends the
        // call with a toast and finishes the screen.
        clickText(a, R.string.call_answer);
        assertEquals("msg_call_accept@52001", signalOf(messages("2001", "1001").get(1), "is_video_call"));
        assertTrue(shows(a, app.getString(R.string.call_in_progress)));
        signal("2001", "1001", "is_video_call", "msg_call_hang_up", "52001");
        settle();
        assertEquals(app.getString(R.string.call_ended), latestToast());
        assertTrue(a.isFinishing());
    }
}
