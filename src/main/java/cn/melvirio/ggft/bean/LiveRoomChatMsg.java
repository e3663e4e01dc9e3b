/*
 * Serializable two-field message with public fields and an empty no-argument constructor.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 直播间聊天消息：发送人昵称、内容（以 JSON 收发） */
public class LiveRoomChatMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String text;

	public LiveRoomChatMsg() {
	}
}
