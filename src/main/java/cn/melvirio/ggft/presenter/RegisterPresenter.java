/*
 * Handles account registration and password recovery, both confirmed with a verification code, for
 * a RegisterView. It extends VerifyCodePresenter and calls its onAttach and onDetach before
 * handling its own field, so the parent's binding works alongside this one. Each request shows a
 * loading text and posts the form fields. On success it hands the phone and password the caller
 * passed back to the view, and the response body itself is not read.
 */
package cn.melvirio.ggft.presenter;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.view.RegisterView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/** 注册 */
public class RegisterPresenter extends VerifyCodePresenter {

	protected RegisterView mRegisterView;

	@Override
	public void onAttach(IBaseView iView) {
		// Called first so the parent receives the same view; the RegisterView cast only happens
		// when the view implements that interface.
		super.onAttach(iView);
		if (iView instanceof RegisterView) {
			mRegisterView = (RegisterView) iView;
		}
	}

	@Override
	public void onDetach() {
		// Releases the parent's reference as well as this class's own.
		super.onDetach();
		if (mRegisterView != null) {
			mRegisterView = null;
		}
	}

	/**
	 * 注册
	 * @param phone 手机号
	 * @param pass 密码
	 * @param recommend 邀请码
	 * @param verifyCode 验证码
	 * @param type 三方登录类型
	 * @param open_id 三方登录用户id
	 */
	public void register(final String phone, final String pass, String recommend, String verifyCode, final int type,
			final String open_id) {
		if (mRegisterView != null) {
			mRegisterView.showLoading(AfApplication.appContext.getString(R.string.register_ing));
			Map<String, String> params = API.getParams("telephone", phone);
			params.put("passWord", pass);
			params.put("code", verifyCode);
			params.put("inviteCode", recommend);
			// The third-party type and open id are sent with every registration, and type is
			// turned into a string by appending an empty string.
			params.put("type", type + "");
			params.put("openid", open_id);
			ZmVolley.request(new ZmStringRequest("https://server.example/haowaijiao/app/hwjSysMember/regMember", params, new VolleySuccessListener(mRegisterView, "注册",
					3) {

				@Override
				public void onSuccessResponse(String result) {
					// Echoes the caller's phone and password rather than anything from result,
					// which is why those parameters are final.
					mRegisterView.registerSuccess(phone, pass);
				}
			}, new VolleyErrorListener(mRegisterView, "注册", AfApplication.appContext
					.getString(R.string.register_failed))), mRegisterView.getRequestTag());
		}
	}
	
	/**
	 * 忘记密码
	 * @param phone 手机号
	 * @param pass 密码
	 * @param verifyCode 验证码
	 */
	public void findPwd(final String phone, final String pass, String verifyCode) {
		if (mRegisterView != null) {
			mRegisterView.showLoading(AfApplication.appContext.getString(R.string.find_pwd_ing));
			// Only phone, new password and code are added to the base parameters; no user id is
			// sent here.
			Map<String, String> params = API.getParams("telephone", phone);
			params.put("passWord", pass);
			params.put("code", verifyCode);
			ZmVolley.request(new ZmStringRequest("https://server.example/haowaijiao/app/hwjSysMember/modPassWord", params, new VolleySuccessListener(mRegisterView,
					"找回密码", 3) {

				@Override
				public void onSuccessResponse(String result) {
					mRegisterView.findPwdSuccess(phone, pass);
				}
			}, new VolleyErrorListener(mRegisterView, "找回密码", AfApplication.appContext
					.getString(R.string.find_pwd_failed))), mRegisterView.getRequestTag());
		}
	}
}
