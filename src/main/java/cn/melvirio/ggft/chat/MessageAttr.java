package cn.melvirio.ggft.chat;

/** 每条聊天消息附带的发送者（和群）资料，放在 desc 为 message_attr 的自定义消息元素里（JSON） */
public class MessageAttr {

	public String user_id;
	public String user_avatar;
	public String user_nick;
	public String group_id;
	public String group_avatar;
	public String group_nick;
	/** 单聊为 "0" */
	public String group_type;
}
