/*
 * Binds a phone number to a third-party login. bindPhone shows a loading message and posts the
 * open id, type, login type, phone and code to the threeLogin endpoint. On success it hands the
 * first returned UserInfo, with the original inputs, to the BindPhoneView. Attach and detach call
 * the verify-code parent first and then set or clear this class's own view; with no view attached,
 * bindPhone does nothing.
 */
package cn.melvirio.ggft.presenter;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.view.BindPhoneView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class BindPhonePresenter extends VerifyCodePresenter {

	protected BindPhoneView mBindPhoneView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof BindPhoneView) {
			mBindPhoneView = (BindPhoneView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mBindPhoneView != null) {
			mBindPhoneView = null;
		}
	}

	public void bindPhone(final int type, final String open_id, final String phone, String code) {
		if (mBindPhoneView != null) {
			mBindPhoneView.showLoading(AfApplication.appContext.getString(R.string.bind_phone_ing));
			// Starts from API.getParams with openid already set; loginType is read from
			// application-wide static state rather than passed in.
			Map<String, String> params = API.getParams("openid", open_id);
			params.put("type", type + "");
			params.put("loginType", AbsApplication.loginType + "");
			params.put("telephone", phone);
			params.put("code", code);
			ZmStringRequest request = new ZmStringRequest("https://api.example/haowaijiao/app/hwjSysMember/threeLogin", params,
					new VolleyDatasListener<UserInfo>(mBindPhoneView, "三方登录绑定手机号", 3, UserInfo.class) {
				@Override
				public void onDatasResponse(List<UserInfo> datas) {
					// A null or empty list is ignored, so the view gets no success callback for
					// that response.
					if (datas != null && datas.size() > 0) {
						mBindPhoneView.bindPhoneSuccess(type, open_id, phone, datas.get(0));
					}
				}
			}, new VolleyErrorListener(mBindPhoneView, "三方登录绑定手机号", AfApplication.appContext.getString(R.string.bind_phone_failed)));
			ZmVolley.request(request, mBindPhoneView.getRequestTag());
		}
	}

}
