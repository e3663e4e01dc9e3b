/*
 * Plain, non-serializable menu entry with three constructors that differ only in also setting
 * space or type. TAG_key and TAG_value are assigned directly on the fields.
 */
package cn.melvirio.ggft.bean;

/**
 * “我的”与设置页的菜单项：名称与图标资源、点击打开的页面（null 由页面自行处理）、
 * type &gt; 0 时作为 extra “type” 传给页面（TAG_key/TAG_value 为附加的一对 extra），space 为该项后的分组间隔
 */
public class MineMenu {

	public int nameId;
	public int iconId;
	public Class clazz;
	public int type;
	public String TAG_key;
	public String TAG_value;
	public boolean space;

	/**
	 * Fields that no constructor sets keep Java defaults: type 0, space false, and null tags.
	 */
	public MineMenu(int nameId, int iconId, Class clazz) {
		this.nameId = nameId;
		this.iconId = iconId;
		this.clazz = clazz;
	}

	public MineMenu(int nameId, int iconId, Class clazz, boolean space) {
		this(nameId, iconId, clazz);
		this.space = space;
	}

	public MineMenu(int nameId, int iconId, Class clazz, int type) {
		this(nameId, iconId, clazz);
		this.type = type;
	}
}
