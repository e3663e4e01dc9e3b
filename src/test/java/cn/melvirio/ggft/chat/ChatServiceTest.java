package cn.melvirio.ggft.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.melvirio.ggft.ScreenTest;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.chat.ui.VoiceCallActivity;

import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** E3 (the service the login starts): incoming messages cache their sender, a call invitation opens the call screen. */
public class ChatServiceTest extends ScreenTest {

	private static TIMMessage message(String desc, String json) {
		TIMCustomElem elem = new TIMCustomElem();
		elem.setDesc(desc);
		elem.setData(json.getBytes());
		TIMMessage msg = new TIMMessage();
		msg.addElement(elem);
		return msg;
	}

	@Test
	public void aCallInvitationOpensTheCallScreen() {
		loginAs("1001");
		Robolectric.buildService(MyChatService.class).create();
		TIMServer.send("2001", TIMConversationType.C2C, "1001", message("is_voice_call", "{\"action\":\"msg_call_make_voice\",\"roomid\":\"52001\"}"));
		settle();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(VoiceCallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("2001", call.getStringExtra("username"));
		assertEquals("52001", call.getStringExtra("roomid"));
		assertTrue(call.getBooleanExtra("isComingCall", false));
		assertEquals("Emma", AbsApplication.userProvider.getUser("2001").getNick());
	}

	@Test
	public void aSecondCallDuringACallIsAnsweredBusy() {
		loginAs("1001");
		Robolectric.buildService(MyChatService.class).create();
		AbsApplication.isCalling = true;
		try {
			TIMServer.send("2001", TIMConversationType.C2C, "1001", message("is_video_call", "{\"action\":\"msg_call_make_video\",\"roomid\":\"52001\"}"));
			settle();
		} finally {
			AbsApplication.isCalling = false;
		}
		assertNull(shadowOf(app).getNextStartedActivity());
		TIMMessage busy = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "2001").getMessages().get(1);
		assertTrue(new String(((TIMCustomElem) busy.getElement(0)).getData()).contains("msg_call_busy"));
	}
}
