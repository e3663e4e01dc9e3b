package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 我的关注 / 粉丝：关注记录 id、对方用户 id、头像、昵称、关注日期、对方用户分类（1 导师 2 语伴 3 学员） */
public class MyFollowOrFansBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String memberId;
	public String headImage;
	public String nickName;
	public String date;
	public String sysType;
	/** 关注记录 id，未关注时为空 */
	public String sysFocusId;
}
