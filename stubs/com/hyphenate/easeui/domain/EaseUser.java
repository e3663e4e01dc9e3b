// Stand-in for Easemob EaseUI's EaseUser (com.hyphenate.easeui.domain): a chat contact (user or group)
// with the name, avatar and nick that chat screens show, and the app's member/group id and type.
package com.hyphenate.easeui.domain;

public class EaseUser {

	private String username;
	private String id;
	private String nick;
	private String avatar;
	private int type;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	/** 头像地址，或 drawable 资源 id 的文字 */
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/** 0 用户，1 群组 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
