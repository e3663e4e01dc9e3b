/*
 * Adds a login check and the round trip to the login screen and back.
 */
package cn.melvirio.aframework.view;

import android.content.Intent;

/** 需要登录的界面 */
public interface ILoginView extends IBaseView {

	boolean isLogin();

	/** 打开登录界面 */
	void toLoginActivity();

	/** 登录界面返回登录成功 */
	void toLoginSuccess(Intent intent);
}
