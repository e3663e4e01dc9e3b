/*
 * Signs a user in, either with phone and password or through a third-party account, and reports
 * the result to a LoginView. onAttach binds the view only if it is a LoginView, and onDetach
 * releases it. Both login methods return without effect when no view is bound. Each shows a
 * loading message, posts the credentials along with the static AbsApplication.loginType, and
 * passes the first returned UserInfo to the view on success. The error listener carries the
 * login_failed text.
 */
package cn.melvirio.ggft.presenter;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.view.LoginView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/** 登录 */
public class LoginPresenter extends BasePresenter {

	protected LoginView mLoginView;

	@Override
	public void onAttach(IBaseView iView) {
		if (iView instanceof LoginView) {
			mLoginView = (LoginView) iView;
		}
	}

	@Override
	public void onDetach() {
		if (mLoginView != null) {
			mLoginView = null;
		}
	}

	/** 登录 */
	public void login(String phone, String pass) {
		if (mLoginView != null) {
			mLoginView.showLoading(AfApplication.appContext.getString(R.string.login_ing));
			Map<String, String> params = API.getParams("telephone", phone);
			params.put("passWord", pass);
			// The static loginType is turned into a string by appending an empty string.
			params.put("loginType", AbsApplication.loginType + "");
			ZmVolley.request(new ZmStringRequest("https://server.example/haowaijiao/app/hwjSysMember/memberLogin", params,
					new VolleyDatasListener<UserInfo>(mLoginView, "登录", 2, UserInfo.class) {

						@Override
						public void onDatasResponse(List<UserInfo> datas) {
							// A null or empty result list skips the loginSuccess call.
							if (datas != null && datas.size() > 0) {
								mLoginView.loginSuccess(datas.get(0));
							}
						}
					}, new VolleyErrorListener(mLoginView, "登录", AfApplication.appContext
							.getString(R.string.login_failed))), mLoginView.getRequestTag());
		}
	}

	/** 三方登录 */
	public void thirdLogin(final int type, final String userId, String name, String avatar) {
		// type and userId are final so the callback can return them to thirdLoginSuccess alongside
		// the server's user record. The openid parameter carries userId.
		if (mLoginView != null) {
			mLoginView.showLoading(AfApplication.appContext.getString(R.string.login_ing));
			Map<String, String> params = API.getParams("openid", userId);
			params.put("type", type + "");
			params.put("loginType", AbsApplication.loginType + "");
			// telephone and code are sent as empty strings on this path.
			params.put("telephone", "");
			params.put("code", "");
			ZmVolley.request(new ZmStringRequest("https://server.example/haowaijiao/app/hwjSysMember/threeLogin", params, new VolleyDatasListener<UserInfo>(mLoginView,
					"三方登录", 2, UserInfo.class) {

				@Override
				public void onDatasResponse(List<UserInfo> datas) {
					if (datas != null && datas.size() > 0) {
						mLoginView.thirdLoginSuccess(type, userId, datas.get(0));
					}
				}
			}, new VolleyErrorListener(mLoginView, "三方登录", AfApplication.appContext.getString(R.string.login_failed))),
					mLoginView.getRequestTag());
		}
	}
}
