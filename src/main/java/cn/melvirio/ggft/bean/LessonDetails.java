/*
 * Serializable full lesson record shared by courses, courseware and video courses; wrapper classes
 * such as CourseDetails fill is_play_course, is_play_course_ware and is_collection after parsing.
 * getBanners wraps each pipe-separated img2 path in a Banner and getImages returns the img3 paths.
 * Both build a new list on each call and return an empty list when the source string is null or
 * empty.
 */
package cn.melvirio.ggft.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LessonDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public boolean isNewRecord;
	public String remarks;
	public String createDate;
	public String updateDate;
	public UserList teacher;
	public String name;
	public LessonSysCorseCategory sysCorseCategory;
	/**
	 * CourseDetails and VideoCourseDetails overwrite this with sysLanguage2 when formatting.
	 */
	public LessonSysLanguage sysLanguage;
	public LessonSysLanguage sysLanguage1;
	public LessonSysLanguage sysLanguage2;
	public String courseType;
	public String price;
	public String descInfo;
	public String img1;
	public String img2;
	public String img3;
	public String times;
	public String isHot;
	public String endPriace;
	public String fitScope;
	public String preContent;
	public String teachingGoal;
	public LessonSysCourseWare sysCourseWare;
	public LessonSysCourse sysCourse;
	public LessonLevel teachingDifficulty;
	public int pageNum;
	public String buyNum;
	public String downNum;
	public String wareBy;
	public String wareUrl;
	public String wareGoal;
	public String beginPriace;
	public String createFrom;
	public String is_collection;
	/**
	 * Set by the wrapper format methods: 1 when the current user matches the owner id checked,
	 * otherwise the server's play flag.
	 */
	public int is_play_course;
	public int is_play_course_ware;
	/**
	 * VideoCourseDetails replaces this with a one-element list holding its videoCourse.
	 */
	public List<LessonDetailsVideo> videos;

	// 获取课程Banner图列表
	public List<Banner> getBanners() {
		List<Banner> banners = new ArrayList<Banner>();
		if (!TextUtils.isEmpty(img2)) {
			// Regex split on an escaped pipe; "a.png|b.png" gives two Banners with only imgUrl
			// set, and trailing empty pieces are dropped.
			String[] img2s = img2.split("\\|");
			if (img2s != null && img2s.length > 0) {
				for (int i = 0; i < img2s.length; i++) {
					banners.add(new Banner(img2s[i]));
				}
			}
		}
		return banners;
	}

	// 获取课程大图列表
	public List<String> getImages() {
		List<String> images = new ArrayList<String>();
		if (!TextUtils.isEmpty(img3)) {
			String[] img3s = img3.split("\\|");
			if (img3s != null && img3s.length > 0) {
				for (int i = 0; i < img3s.length; i++) {
					images.add(img3s[i]);
				}
			}
		}
		return images;
	}
	
	/**
	 * Single video entry; VideoCourseDetails copies its name, buyNum, times and price onto the
	 * enclosing lesson.
	 */
	public static class LessonDetailsVideo implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id;
		public String name;
		public String price;
		public String image;
		public String times;
		public String fileId;
		public String buyNum;
		public String teacherName;
		public String videoUrl;
	}
}
