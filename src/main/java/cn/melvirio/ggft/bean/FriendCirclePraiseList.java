/*
 * Serializable praise entry with type, member id and head image; the one-argument constructor sets
 * only DZHeadImage.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

public class FriendCirclePraiseList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String sysType;
	public String memberId;
	public String DZHeadImage;

	public FriendCirclePraiseList() {}

	public FriendCirclePraiseList(String DZHeadImage) {
		this.DZHeadImage = DZHeadImage;
	}
}
