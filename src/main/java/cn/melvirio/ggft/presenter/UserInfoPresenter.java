/*
 * Fetches the current user's profile for a UserInfoView in two ways. The overload taking a Context
 * queries the member list, then passes the first record to that record's saveUserInfo with the
 * context before showing it. The no-argument overload requires API.isLogin() and queries a
 * different endpoint without saving. The view is bound and released through onAttach and onDetach,
 * and both callbacks check the field again before using it.
 */
package cn.melvirio.ggft.presenter;

import android.content.Context;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.view.UserInfoView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 用户资料
 */
public class UserInfoPresenter extends BasePresenter {

	protected UserInfoView mUserInfoView;

	@Override
	public void onAttach(IBaseView iView) {
		if(iView instanceof UserInfoView){
			mUserInfoView = (UserInfoView) iView;
		}
	}

	@Override
	public void onDetach() {
		if(mUserInfoView != null){
			mUserInfoView = null;
		}
	}

	/** 获取用户资料 */
	public void getUserInfo(final Context context){
		if(mUserInfoView != null){
			Map<String, String> params = API.getParams("id", API.getUserId());
			// telephone and nickName are sent as empty strings.
			params.put("telephone", "");
			params.put("nickName", "");
			ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/hwjSysMember/memberList", params,
					new VolleyDatasListener<UserInfo>(mUserInfoView, "用户资料", UserInfo.class) {

						@Override
						public void onDatasResponse(List<UserInfo> datas) {
							if(datas != null && datas.size() > 0){
								UserInfo user = datas.get(0);
								// Saving happens before the view check that follows and does not
								// depend on it.
								user.saveUserInfo(context);
								// Checked again because onDetach may have cleared the field while
								// the request was pending.
								if(mUserInfoView != null)
									mUserInfoView.setUserInfo(user);
							}
						}
					}, new VolleyErrorListener(mUserInfoView, "用户资料")), mUserInfoView.getRequestTag());
		}
	}
	
	/** 获取用户资料 */
	public void getUserInfo(){
		// Nothing is sent when the user is not logged in.
		if(mUserInfoView != null && API.isLogin()){
			Map<String, String> params = API.getParams("id", API.getUserId());
			ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/hwjSysMember/memberPageHome", params,
					new VolleyDatasListener<UserInfo>(mUserInfoView, "用户资料", UserInfo.class) {

						@Override
						public void onDatasResponse(List<UserInfo> datas) {
							if(datas != null && datas.size() > 0){
								UserInfo user = datas.get(0);
								if(mUserInfoView != null)
									mUserInfoView.setUserInfo(user);
							}
						}
					}, new VolleyErrorListener(mUserInfoView, "用户资料")), mUserInfoView.getRequestTag());
		}
	}
}
