/*
 * Checks how the chat service, once created after login, handles incoming call signals. A voice
 * call invitation starts the call screen with the caller, the room and the incoming flag, and
 * caches the sender's profile. A second invitation while a call is running starts no screen and
 * leaves a busy answer in that conversation. Each test logs in, creates the service through
 * Robolectric, delivers a signal and settles the queued work before it checks anything.
 */
package cn.melvirio.ggft.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.chat.ui.VoiceCallActivity;
import cn.melvirio.ggft.messages.MessagesTest;

import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** E3 (the service the login starts): incoming messages cache their sender, a call invitation opens the call screen. */
public class ChatServiceTest extends MessagesTest {

	@Test
	public void aCallInvitationOpensTheCallScreen() {
		loginAs("1001");
		Robolectric.buildService(MyChatService.class).create();
		signal("2001", "1001", "is_voice_call", "msg_call_make_voice", "52001");
		settle();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertOpens(VoiceCallActivity.class, call);
		assertEquals("2001", call.getStringExtra("username"));
		assertEquals("52001", call.getStringExtra("roomid"));
		assertTrue(call.getBooleanExtra("isComingCall", false));
		// The sender's nickname is readable from the user provider afterwards, so the invitation
		// also stored the profile of 2001.
		assertEquals("Emma", AbsApplication.userProvider.getUser("2001").getNick());
	}

	@Test
	public void aSecondCallDuringACallIsAnsweredBusy() {
		loginAs("1001");
		Robolectric.buildService(MyChatService.class).create();
		// isCalling is a static flag shared by the whole app; the finally resets it so that later
		// tests do not start inside a call.
		AbsApplication.isCalling = true;
		try {
			signal("2001", "1001", "is_video_call", "msg_call_make_video", "52001");
			settle();
		} finally {
			AbsApplication.isCalling = false;
		}
		assertNull(shadowOf(app).getNextStartedActivity());
		// The message at index 1 of the conversation with 2001 must be the busy answer the service
		// sent back.
		TIMMessage busy = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "2001").getMessages().get(1);
		assertTrue(new String(((TIMCustomElem) busy.getElement(0)).getData()).contains("msg_call_busy"));
	}
}
