/*
 * Serializable post row with author, counts, media URLs and image size as strings. getVideoType
 * compares the size strings, getIsPraise and setIsPraise treat the first DZ entry's id as the
 * praise state, and getImages splits imgs_url on the pipe character.
 */
package cn.melvirio.ggft.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendCircleList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String newsId;
	public String memberId;
	public String head_image;
	public String nick_name;
	public long create_date;
	public String title;
	public String comment_num;
	public String thumbs_num;
	public String imgs_url;
	public String sysType;
	public String imageHeight;
	public String imageWidth;
	public String video_url;
	public String video_Image_url;

	public List<FriendCircleDZ> DZ;
	public List<FriendCircleTalkList> comment;

	/**
	 * Replaced by a new list on every getImages call, so a list returned earlier is not updated
	 * later.
	 */
	private List<String> images;

	// 获取视频类型，1竖向，2横向
	public String getVideoType() {
		// Stays "2" when either size is null or not an integer, or height does not exceed width;
		// width 720 and height 1280 gives "1", while 1280 by 720 or 720 by 720 gives "2".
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

	public String getIsPraise() {
		// Null when DZ is null or empty, otherwise the first entry's id, which may itself be null.
		return DZ != null && DZ.size() > 0 ? DZ.get(0).id : null;
	}
	
	/**
	 * Creates DZ when needed and writes only into the first entry, adding one entry if the list is
	 * empty; later entries are left as they are.
	 */
	public void setIsPraise(String is_praise) {
		if (DZ == null) {
			DZ = new ArrayList<FriendCircleList.FriendCircleDZ>();
		}
		if (DZ.size() > 0) {
			DZ.get(0).id = is_praise;
		} else {
			DZ.add(new FriendCircleDZ(is_praise));
		}
	}

	public List<String> getImages() {
		images = new ArrayList<String>();
		if (!TextUtils.isEmpty(imgs_url)) {
			// split takes a regex, so the pipe is escaped; "a|b|" yields [a, b] because trailing
			// empty pieces are dropped, while "a||b" keeps an empty middle item.
			String[] paths = imgs_url.split("\\|");
			if (paths != null && paths.length > 0) {
				for (int i = 0; i < paths.length; i++) {
					images.add(paths[i]);
				}
			}
		}
		return images;
	}

	public static class FriendCircleDZ implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id;

		public FriendCircleDZ() {}

		public FriendCircleDZ(String id) {
			this.id = id;
		}
	}
}
