/*
 * Serializable live room snapshot whose follow state lives in the is_follow list. The two
 * accessors treat only the first element of that list as the current follow record.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 直播间（appTencentChat/live_room）：主播资料、观众数、关注与粉丝数、直播信息 live，以及我对主播的关注记录 is_follow */
public class LiveRoomData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String headImage;
	public String nickName;
	public String memberId;
	public String type;
	public int num;
	public String focus1;
	public String focus2;
	public LiveRoomLive live;
	public List<UserList.UserListFollow> is_follow;

	/**
	 * Returns the id of the first record, or an empty string when the list is null or empty.
	 */
	public String getIsFollow() {
		return is_follow != null && is_follow.size() > 0 ? is_follow.get(0).id : "";
	}

	/**
	 * Creates the list on demand. It then overwrites the first record's id or, if there is none,
	 * appends a new record, and leaves any later records untouched.
	 */
	public void setIsFollow(String isfollow) {
		if (is_follow == null) {
			is_follow = new ArrayList<UserList.UserListFollow>();
		}
		if (is_follow.size() > 0) {
			is_follow.get(0).id = isfollow;
		} else {
			is_follow.add(new UserList.UserListFollow(isfollow));
		}
	}

	public static class LiveRoomLive implements Serializable {
		private static final long serialVersionUID = 1L;

		public String name;
		public int roomId;
		public String miaoshu;
		public String teacherId;
	}
}
