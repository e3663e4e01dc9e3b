package cn.melvirio.ggft.chat.bean;

/** 通话信令：action 为 msg_call_make_voice、msg_call_make_video（邀请）、msg_call_busy（忙）、msg_call_accept（接听）或 msg_call_hang_up（挂断），roomid 为通话房间号 */
public class CallAction {

	public String action;
	public String roomid;
}
