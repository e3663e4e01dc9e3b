package cn.melvirio.ggft.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.PromoteCity;
import cn.melvirio.ggft.bean.PromoteCountry;
import cn.melvirio.ggft.bean.PromoteProvince;
import cn.melvirio.ggft.bean.UserSchoolList;

import java.util.List;

/**
 * Area choice screen. Country, province, city and school lists each arrive through their own
 * setter, and bindAreaSuccess reports the finished choice with schoolId.
 */
public interface ChooseAreaView extends IBaseView {

	/**
	 * 可选国家列表
	 */
	public void setPromoteCountry(List<PromoteCountry> promoteCountries);

	/**
	 * 可选省份列表
	 */
	public void setPromoteProvince(List<PromoteProvince> promoteProvinces);

	/**
	 * 可选城市列表
	 */
	public void setPromoteCity(List<PromoteCity> promoteCities);

	/**
	 * 可选学校列表
	 */
	public void setUserSchool(List<UserSchoolList> userSchools);

	/**
	 * 区域选择完成
	 */
	public void bindAreaSuccess(String schoolId);
}
