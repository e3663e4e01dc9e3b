/*
 * Serializable holder of four public strings that keeps the database id and tencentId as separate
 * fields.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 群组资料：数据库 id、腾讯群 id、群名、群头像路径 */
public class GroupDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String tencentId;
	public String groupName;
	public String groupHeadImage;
}
