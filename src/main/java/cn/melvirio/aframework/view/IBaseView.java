/*
 * The contract shared by screens that show a loading dialog and tag their network requests.
 */
package cn.melvirio.aframework.view;

/** 所有界面（Activity、Fragment）的基础接口 */
public interface IBaseView {

	/** 显示加载框，msg 为空时只显示进度圈 */
	void showLoading(String msg);

	void dismissLoading();

	/** 界面的网络请求标记，界面销毁时按它取消请求 */
	Object getRequestTag();
}
