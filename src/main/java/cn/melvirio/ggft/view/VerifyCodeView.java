package cn.melvirio.ggft.view;

import cn.melvirio.aframework.view.IBaseView;

/** 获取验证码的界面 */
public interface VerifyCodeView extends IBaseView {

	/** 服务器发出的验证码 */
	void setVerifyCode(String code);
}
