/*
 * Serializable banner record with record metadata, coupon link, href, content, sort key and image
 * URL. LessonDetails builds image-only banners through the one-argument constructor.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

public class Banner implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public boolean isNewRecord;
	public String remarks;
	public String createDate;
	public String updateDate;
	public String couponId;
	public String href;
	public String content;
	public String sortNo;
	public String imgUrl;

	public Banner() {
		
	}

	/**
	 * Sets only imgUrl, so every other field stays null or false.
	 */
	public Banner(String imageSrc) {
		this.imgUrl = imageSrc;
	}
}
