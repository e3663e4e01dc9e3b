/*
 * Besides the lifecycle order, each fragment owns a private REQUEST_TAG object. That object is
 * used to tag its Volley requests and to cancel them all when the view is destroyed. The loading
 * dialog is created lazily and shown only while the host activity is alive. hideSoftKeyboard uses
 * the focused view, or else the fragment's root view, to get a window token.
 */
package cn.melvirio.ggft.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.melvirio.aframework.dialog.LoadingDialog;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.ILoginView;
import cn.melvirio.ggft.activity.LoginActivity;
import cn.melvirio.ggft.net.API;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;

/**
 * Fragment 基类。建立视图时依次调用：initFragment（返回布局）→ initView → initPresenter → onAttachView → initData，
 * 并注册 BusProvider；销毁视图时取消 REQUEST_TAG 的请求、mPresenter.onDetach()、注销 BusProvider。
 * toLoginActivity 打开登录界面（请求码 998），登录成功后调用 toLoginSuccess。
 */
public abstract class AbsBaseFragment<P extends BasePresenter> extends Fragment implements ILoginView {

	/**
	 * Set in onCreateView. It is null before the view exists, which hideSoftKeyboard allows for.
	 */
	protected Activity mActivity;
	/** 子 Fragment 的管理器 */
	protected FragmentManager mFragmentManager;
	protected P mPresenter;
	/**
	 * A new Object per fragment instance, so cancelAll in onDestroyView cancels only this
	 * fragment's requests.
	 */
	protected final Object REQUEST_TAG = new Object();
	private LoadingDialog dialogLoading;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mActivity = getActivity();
		mFragmentManager = getChildFragmentManager();
		return initFragment(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// The presenter is created after initView, so initView cannot use mPresenter. It is
		// attached in onAttachView before initData runs.
		mPresenter = initPresenter();
		onAttachView();
		// Registration comes before initData, so the bus is live while data loading starts.
		BusProvider.getInstance().register(this);
		initData();
	}

	public abstract View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void initView(View view);

	public P initPresenter() {
		return null;
	}

	/** 子类在这里 mPresenter.onAttach(this) */
	public void onAttachView() {
	}

	public abstract void initData();

	/** 所在界面要求刷新（如主界面再次选中这个标签） */
	public void notifyData() {
	}

	@Override
	public void showLoading(String msg) {
		// Created on the first call. The show is skipped when the activity is missing or
		// finishing, which avoids showing a dialog on a dying window.
		if (dialogLoading == null) {
			dialogLoading = new LoadingDialog(mActivity);
		}
		if (mActivity != null && !mActivity.isFinishing()) {
			dialogLoading.showLoading(msg);
		}
	}

	@Override
	public void dismissLoading() {
		if (dialogLoading != null) {
			dialogLoading.dismissDialog();
		}
	}

	@Override
	public Object getRequestTag() {
		return REQUEST_TAG;
	}

	@Override
	public boolean isLogin() {
		return API.isLogin();
	}

	@Override
	public void toLoginActivity() {
		startActivityForResult(new Intent(mActivity, LoginActivity.class), 998);
	}

	@Override
	public void toLoginSuccess(Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request code with RESULT_OK and non-null data counts as a login.
		if (requestCode == 998 && resultCode == Activity.RESULT_OK && data != null) {
			toLoginSuccess(data);
		}
	}

	public void hideSoftKeyboard() {
		// Falls back to the fragment's root view when nothing in the activity has focus.
		View view = mActivity == null ? null : mActivity.getCurrentFocus();
		if (view == null) {
			view = getView();
		}
		InputMethodManager imm = mActivity == null ? null
				: (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onDestroyView() {
		// Pending requests are cancelled before the presenter is detached, so Volley does not
		// deliver their callbacks into a torn-down view.
		ZmVolley.cancelAll(REQUEST_TAG);
		dismissLoading();
		if (mPresenter != null) {
			mPresenter.onDetach();
		}
		BusProvider.getInstance().unregister(this);
		super.onDestroyView();
	}
}
