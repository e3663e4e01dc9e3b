/*
 * Adds a nationality-list request, delivered to an ApplyPromoteView, on top of the area-choosing
 * presenter. onAttach and onDetach call the parent first, so its view reference stays in step, and
 * then hold or clear the narrower view. getUserCountry does nothing unless such a view is
 * attached.
 */
package cn.melvirio.ggft.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.UserCountry;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.view.ApplyPromoteView;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ApplyPromotePresenter extends ChooseAreaPresenter {

	private ApplyPromoteView mApplyPromoteView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof ApplyPromoteView) {
			mApplyPromoteView = (ApplyPromoteView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mApplyPromoteView != null) {
			mApplyPromoteView = null;
		}
	}

	public void getUserCountry() {
		if (mApplyPromoteView != null) {
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/appCommon/nationalityList", API.getParams(),
					new VolleyDatasListener<UserCountry>(mApplyPromoteView, "国籍", UserCountry.class) {
				@Override
				public void onDatasResponse(List<UserCountry> datas) {
					// The parsed list goes straight to the view; failures are reported under the
					// same "国籍" label by the error listener.
					mApplyPromoteView.setUserCountry(datas);
				}
			}, new VolleyErrorListener(mApplyPromoteView, "国籍"));
			ZmVolley.request(request, mApplyPromoteView.getRequestTag());
		}
	}

}
