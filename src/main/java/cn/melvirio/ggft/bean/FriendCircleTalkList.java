/*
 * Serializable comment on a post naming sender and receiver by id and name, with its text and a
 * parent_id reference.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

public class FriendCircleTalkList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String from_user_name;
	public String to_user_id;
	public String to_user_name;
	public String from_user_id;
	public String content;
	public String parent_id;
}
