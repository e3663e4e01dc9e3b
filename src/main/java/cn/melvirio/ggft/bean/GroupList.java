/*
 * Serializable group row: id, name, head image, tencentId, type and member_count kept as a string.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

public class GroupList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String groupName;
	public String groupHeadImage;
	public String tencentId;
	public String type;
	public String member_count;
}
