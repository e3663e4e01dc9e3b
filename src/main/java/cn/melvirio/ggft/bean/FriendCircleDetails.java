/*
 * Serializable detail view of one post: the post in memberNews, a DZ list of id-only
 * FriendCircleList.FriendCircleDZ entries, a DZList of FriendCirclePraiseList entries with head
 * images, the comment list and sysType.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;
import java.util.List;

public class FriendCircleDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	public FriendCircleMemberNews memberNews;
	public List<FriendCircleList.FriendCircleDZ> DZ;
	public List<FriendCirclePraiseList> DZList;
	public List<FriendCircleTalkList> comment;
	public String sysType;

	/**
	 * Post body whose author is a full UserInfo; counts and image sizes arrive as strings, so
	 * callers must parse them.
	 */
	public static class FriendCircleMemberNews implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id;
		public boolean isNewRecord;
		public String remarks;
		public String createDate;
		public String updateDate;
		public String title;
		public UserInfo sysMember;
		public String imgsUrl;
		public String videoUrl;
		public String videoImageUrl;
		public String commentNum;
		public String thumbsNum;
		public String imageHeight;
		public String imageWidth;
	}
}
