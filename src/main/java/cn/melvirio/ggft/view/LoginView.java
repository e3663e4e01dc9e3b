package cn.melvirio.ggft.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.UserInfo;

/** 登录界面 */
public interface LoginView extends IBaseView {

	/** 手机号登录成功 */
	void loginSuccess(UserInfo user);

	/** 三方登录返回：type 1 QQ，2 微信，3 新浪 */
	void thirdLoginSuccess(int type, String openId, UserInfo user);
}
