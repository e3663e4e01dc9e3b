/*
 * Receives either the raw response text or the error text from a refresh request.
 */
package cn.melvirio.aframework.view;

/** 下拉刷新列表的界面：PullToRefreshPresenter 把请求结果交给它 */
public interface IPullToRefreshView extends IBaseView {

	void onSuccessResponse(String response);

	void onFailedResponse(String error);
}
