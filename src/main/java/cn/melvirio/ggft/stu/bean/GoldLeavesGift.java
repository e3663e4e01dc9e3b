/*
 * Serializable holder of public string fields only, with two sets of names for the same kind of
 * data; code reading it must use the set that matches the list it came from.
 */
package cn.melvirio.ggft.stu.bean;

import java.io.Serializable;

/** 金叶子礼物：商城列表用 id/goodsImage/goodsName/goldLeaf，我的礼物用 goods_id/image/goods_name/price 和数量 goods_count */
public class GoldLeavesGift implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String goods_id;
	public String goodsImage;
	public String image;
	public String goodsName;
	public String goods_name;
	public String goldLeaf;
	public String price;
	public String goods_count;
}
