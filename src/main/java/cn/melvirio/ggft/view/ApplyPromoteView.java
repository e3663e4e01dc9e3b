/*
 * Area-choice view plus a setter for the nationality list offered when applying as promoter.
 */
package cn.melvirio.ggft.view;

import cn.melvirio.ggft.bean.UserCountry;

import java.util.List;

public interface ApplyPromoteView extends ChooseAreaView {
	/**
	 * 设置申请推广员时选择国籍的列表
	 */
	public void setUserCountry(List<UserCountry> userCountries);
}
