package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 老师、语伴申请的审核状态：-1 未申请，0 待审核，1 已通过，2 未通过 */
public class ApplyResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public int HwjSysTeacherApply;
	public int LanguagePartnerApply;
}
