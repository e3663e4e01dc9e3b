/*
 * Presenter that requests an SMS code for a phone number and hands the first returned string to
 * the attached VerifyCodeView. The field is protected so subclasses can reach the view. onDetach
 * clears it so that late responses are dropped.
 */
package cn.melvirio.ggft.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.view.VerifyCodeView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/** 短信验证码 */
public class VerifyCodePresenter extends BasePresenter {

	protected VerifyCodeView mVerifyCodeView;

	@Override
	public void onAttach(IBaseView iView) {
		if (iView instanceof VerifyCodeView) {
			mVerifyCodeView = (VerifyCodeView) iView;
		}
	}

	@Override
	public void onDetach() {
		mVerifyCodeView = null;
	}

	/**
	 * 获取验证码
	 * @param type 1 注册，2 找回密码，3 三方登录绑定手机号
	 * @param phone 手机号
	 */
	public void getVerifyCode(int type, String phone) {
		if (mVerifyCodeView != null) {
			Map<String, String> params = API.getParams("telephone", phone);
			// The type is sent as text: type 2 becomes "2".
			params.put("type", type + "");
			ZmVolley.request(new ZmStringRequest(API.getCode, params,
					new VolleyDatasListener<String>(mVerifyCodeView, "验证码", String.class) {
						@Override
						public void onDatasResponse(List<String> datas) {
							// A null or empty data list skips setVerifyCode.
							if (mVerifyCodeView != null && datas != null && datas.size() > 0) {
								mVerifyCodeView.setVerifyCode(datas.get(0));
							}
						}
					}, new VolleyErrorListener(mVerifyCodeView, "验证码")), mVerifyCodeView.getRequestTag());
		}
	}
}
