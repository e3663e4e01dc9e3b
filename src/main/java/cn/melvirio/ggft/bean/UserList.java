/*
 * Serializable user row with several differently spelled image, name, intro and nationality
 * fields. Follow state is the id of the first UserListFollow in is_follow, read and written by
 * getIsFollow and setIsFollow; formatUser copies the underscore fields into hearImage, nam and
 * introText.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String head_image;
	public String headImage;
	public String HeadImage;
	public String nickName;
	public String nick_name;
	public String hearImage;
	public String memberId;
	public String nam;
	public String language;
	public String introText;
	public String intro_text;
	public String nationality;
	public String nationalit;
	public String intro;
	public String price;
	public String date;
	public List<UserListFollow> is_follow;
	public String sysType;
	public String type;

	// 获取关注状态
	public String getIsFollow() {
		return is_follow != null && is_follow.size() > 0 ? is_follow.get(0).id : "";
	}
	
	// 設置關注狀態
	public void setIsFollow(String followId) {
		// Never removes entries: passing null stores null in the first element, which getIsFollow
		// then returns.
		if (is_follow == null) {
			is_follow = new ArrayList<UserList.UserListFollow>();
		}
		if (is_follow.size() > 0) {
			is_follow.get(0).id = followId;
		} else {
			is_follow.add(new UserListFollow(followId));
		}
	}

	// 组装用户
	public void formatUser() {
		// Overwrites hearImage, nam and introText even when the source fields are null, so call it
		// only after head_image, nick_name and intro_text are filled.
		this.hearImage = head_image;
		this.nam = nick_name;
		this.introText = intro_text;
	}
	
	/**
	 * Marker holding one id; UserDetails reuses it for both its is_follow and is_blackList lists.
	 */
	public static class UserListFollow implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id;

		public UserListFollow() {}

		public UserListFollow(String id) {
			this.id = id;
		}
	}
}
