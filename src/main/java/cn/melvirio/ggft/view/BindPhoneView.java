package cn.melvirio.ggft.view;

import cn.melvirio.ggft.bean.UserInfo;

/**
 * Adds the bind-success callback to the verify-code view; it hands back the login type, openid,
 * phone and user info.
 */
public interface BindPhoneView extends VerifyCodeView {

	/**
	 * 绑定手机号成功
	 */
	public void bindPhoneSuccess(int type, String openid, String phone, UserInfo userInfo);
}
