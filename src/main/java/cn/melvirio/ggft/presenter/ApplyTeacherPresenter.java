package cn.melvirio.ggft.presenter;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.view.ApplyTeacherView;

/** 教师/语伴入驻申请（页面的选项都经 SearchCountryActivity 选取，这里只持有界面） */
public class ApplyTeacherPresenter extends BasePresenter {

	private ApplyTeacherView mView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof ApplyTeacherView) {
			mView = (ApplyTeacherView) view;
		}
	}

	@Override
	public void onDetach() {
		mView = null;
	}
}
