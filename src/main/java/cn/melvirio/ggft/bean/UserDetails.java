/*
 * Serializable profile for one user with follow and block state, stats, language, tags, intro
 * media and a video with its size. getVideoType picks "1" or "2" from the height and width
 * strings. Follow and block state each live in the id of the first UserList.UserListFollow in
 * their list; the getters return an empty string when the list is null or empty, and the setters
 * create the list or add the first element as needed.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<UserList.UserListFollow> is_follow;
	public List<UserList.UserListFollow> is_blackList;
	public String headImage;
	public String memberId;
	public String nickName;
	public String remark;
	public String playNum;
	public String learning_time;
	public String thePartnerTime;
	public String TheTeachingTime;
	public String Evaluate;
	public MotherTongue language;
	public String nationality;
	public String professorLanguage;
	public List<UserTag> tagS;
	public String imageWidth;
	public String imageHeight;
	public String video_url;
	public String video_Image_url;
	public String sign_count;
	public String introText;
	public String introAudio;
	public String introAudioLength;

	// 获取视频类型，1竖向，2横向
	public String getVideoType() {
		// Stays "2" if either size is null or not an integer; only a height strictly greater than
		// the width, for example width 540 and height 960, gives "1".
		String video_type = "2";
		try {
			int imageWidth = Integer.parseInt(this.imageWidth);
			int imageHeight = Integer.parseInt(this.imageHeight);
			if (imageHeight > imageWidth) {
				video_type = "1";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return video_type;
	}

	public String getIsFollow() {
		// Returns an empty string rather than null, unlike FriendCircleList.getIsPraise.
		return is_follow != null && is_follow.size() > 0 ? is_follow.get(0).id : "";
	}
	
	/**
	 * Only the first element is written, so passing null stores null there and getIsFollow then
	 * returns null.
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

	public String getIsBlack() {
		return is_blackList != null && is_blackList.size() > 0 ? is_blackList.get(0).id : "";
	}

	/**
	 * Same first-element rule as setIsFollow, applied to is_blackList.
	 */
	public void setIsBlack(String isblack) {
		if (is_blackList == null) {
			is_blackList = new ArrayList<UserList.UserListFollow>();
		}
		if (is_blackList.size() > 0) {
			is_blackList.get(0).id = isblack;
		} else {
			is_blackList.add(new UserList.UserListFollow(isblack));
		}
	}
}
