/*
 * Adds registration and password reset results to the verification code screen.
 */
package cn.melvirio.ggft.view;

/** 注册、找回密码 */
public interface RegisterView extends VerifyCodeView {

	void registerSuccess(String phone, String pwd);

	void findPwdSuccess(String phone, String pwd);
}
