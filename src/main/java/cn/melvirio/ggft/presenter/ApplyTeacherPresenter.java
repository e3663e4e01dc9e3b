/*
 * Presenter with empty attach and detach hooks; it keeps no view reference and sends no request.
 */
package cn.melvirio.ggft.presenter;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;

/** 教师/语伴入驻申请（页面的选项都经 SearchCountryActivity 选取，这里没有请求） */
public class ApplyTeacherPresenter extends BasePresenter {

	@Override
	public void onAttach(IBaseView view) {
	}

	@Override
	public void onDetach() {
	}
}
