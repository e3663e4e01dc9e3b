/*
 * Serializable video lesson row naming the teacher by teacher_id, teacher_name and teacherName,
 * with an int room_id and price, buyNum and isBuy as strings.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

public class VideoLessonList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String time;
	public String num;
	public String image;
	public String teacher_id;
	public int room_id;
	public String teacher_name;
	public String courseCateforyId;
	public String fileId;
	public String buyNum;
	public String teacherName;
	public String isBuy;
	public String price;
}
