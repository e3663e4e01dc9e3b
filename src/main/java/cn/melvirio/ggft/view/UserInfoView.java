/*
 * A screen that receives a user's profile and displays it.
 */
package cn.melvirio.ggft.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.UserInfo;

/** 显示用户资料的界面 */
public interface UserInfoView extends IBaseView {

	void setUserInfo(UserInfo user);
}
