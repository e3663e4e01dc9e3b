/*
 * Keeps the attached view only when it implements IPullToRefreshView and drops it on detach, so
 * getData implementations must check mRefreshView for null before delivering results.
 */
package cn.melvirio.aframework.presenter;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.view.IPullToRefreshView;

import java.util.Map;

/** 下拉刷新列表的 Presenter：getData 的结果交给 IPullToRefreshView */
public abstract class PullToRefreshPresenter extends BasePresenter {

	protected IPullToRefreshView mRefreshView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof IPullToRefreshView) {
			mRefreshView = (IPullToRefreshView) view;
		}
	}

	@Override
	public void onDetach() {
		mRefreshView = null;
	}

	public abstract void getData(String url, Map<String, String> params);
}
