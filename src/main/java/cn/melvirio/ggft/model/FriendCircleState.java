/*
 * Carries a friend-circle post's integer state and post id, plus whichever praise, comment or
 * reply details apply to that state. Each constructor fills only its own subset of fields and
 * leaves the other strings null.
 */
package cn.melvirio.ggft.model;

public class FriendCircleState {

	public int state;
	public String id; // 主贴id
	public String is_praise; // 是否点过赞(那一条点赞的信息id)
	public String content; // 评论内容
	public String talk_id; // 评论id
	public String to_user_id; // 被回复者的id
	public String to_user_name; // 被回复者的名字
	public String reply_id; // 回复id

	public FriendCircleState(int state, String id) {
		this.state = state;
		this.id = id;
	}

	public FriendCircleState(int state, String id, String is_praise) {
		this.state = state;
		this.id = id;
		this.is_praise = is_praise;
	}

	public FriendCircleState(int state, String id, String content, String talk_id) {
		this.state = state;
		this.id = id;
		this.content = content;
		this.talk_id = talk_id;
	}

	/**
	 * Parameters run talk_id, to_user_id, to_user_name, then content, unlike the four-argument
	 * constructor, which takes content before talk_id.
	 */
	public FriendCircleState(int state, String id, String talk_id,
			String to_user_id, String to_user_name, String content,
			String reply_id) {
		this.state = state;
		this.id = id;
		this.talk_id = talk_id;
		this.to_user_id = to_user_id;
		this.to_user_name = to_user_name;
		this.content = content;
		this.reply_id = reply_id;
	}
}
