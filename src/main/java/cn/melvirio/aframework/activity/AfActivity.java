/*
 * Gives every screen one shell and one life cycle, sharing the fields below between the subclass
 * hooks, the permission flow, the loading dialog and the exit check. Each hook can use what the
 * earlier hooks built. The intent is read before any view exists. Views exist before the presenter
 * is made, and the presenter exists before initData starts loading. Pending requests, the
 * presenter link, and the bus and AtyManager entries taken in onCreate are all released in
 * onDestroy.
 */
package cn.melvirio.aframework.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.dialog.LoadingDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;

/**
 * 框架的 Activity 基类。onCreate 依次调用：initIntent → initTitlebar（null 为没有标题栏）→ initContent
 * （在其中 setContent）→ initView → initPresenter → onAttachView → initData。
 * 界面注册在 BusProvider 上；销毁时取消 REQUEST_TAG 的请求、mPresenter.onDetach()。
 */
public abstract class AfActivity<P extends BasePresenter> extends AppCompatActivity implements IBaseView {

	/**
	 * Marks the permission requests started here; results carrying any other code are ignored.
	 */
	private static final int REQUEST_PERMISSIONS = 0x7a01;

	protected Activity mActivity;
	protected FragmentManager mFragmentManager;
	protected P mPresenter;
	protected BaseTitlebar titlebar;
	/**
	 * One tag object per activity instance, so cancelling it in onDestroy reaches only this
	 * screen's requests.
	 */
	protected final Object REQUEST_TAG = new Object();
	/** 标题栏下方放内容的 FrameLayout（id 为 fl_fragment） */
	protected ViewGroup contentLayout;
	private LoadingDialog dialogLoading;
	/**
	 * Set only when the system dialog is really shown, and cleared when its result arrives; a
	 * second request made before that result replaces the first listener.
	 */
	private OnCallbackListener permissionListener;
	/**
	 * Time of the last press counted by doubleClickExit, on the elapsedRealtime clock; 0 means no
	 * press yet.
	 */
	private long lastBackTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mFragmentManager = getSupportFragmentManager();
		AtyManager.getInstance().addActivity(this);
		if (getIntent() != null) {
			// Runs before any view is built, so extras can decide the title bar or the layout.
			initIntent(getIntent());
		}
		ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.af_activity_base, null);
		contentLayout = (ViewGroup) root.findViewById(R.id.fl_fragment);
		titlebar = initTitlebar();
		if (titlebar != null) {
			// Index 0 puts the title bar ahead of the content container among the root's children.
			root.addView(titlebar, 0);
		}
		super.setContentView(root);
		// initContent is expected to call setContent, and initView can find views in contentLayout
		// only after that.
		initContent(savedInstanceState);
		initView();
		// Stored before onAttachView runs, so that hook sees mPresenter whenever initPresenter
		// returns one.
		mPresenter = initPresenter();
		onAttachView();
		// Registration comes after the views and the presenter are set up and before initData, so
		// handled events find them ready.
		BusProvider.getInstance().register(this);
		initData();
	}

	public void initIntent(Intent intent) {
	}

	public BaseTitlebar initTitlebar() {
		return null;
	}

	public abstract void initContent(Bundle savedInstanceState);

	public abstract void initView();

	public P initPresenter() {
		return null;
	}

	/** 子类在这里 mPresenter.onAttach(this) */
	public void onAttachView() {
	}

	public abstract void initData();

	/** 内容布局放在标题栏下方 */
	public void setContent(int layoutResID) {
		// Clearing first makes a second setContent replace the layout rather than stack it;
		// inflating into contentLayout applies the parent's layout params.
		contentLayout.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
	}

	public void setContent(View view) {
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}

	@Override
	public void showLoading(String msg) {
		if (dialogLoading == null) {
			dialogLoading = new LoadingDialog(this);
		}
		// Nothing is shown once the activity is finishing, since its window is going away; the
		// dialog itself is created once and reused.
		if (!isFinishing()) {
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

	/** interval 毫秒内按两次退出应用，第一次吐司 msg */
	public void doubleClickExit(long interval, String msg) {
		long now = SystemClock.elapsedRealtime();
		// Example with interval 2000: a press at 10000 ms stores the time and shows msg. A press
		// at 11500 ms finishes every tracked activity, while one at 12500 ms would show msg again
		// and start a new window.
		if (lastBackTime == 0 || now - lastBackTime > interval) {
			lastBackTime = now;
			AtyUtils.showShort(this, msg, false);
		} else {
			AtyManager.getInstance().finishAllActivity();
		}
	}

	/**
	 * 申请还没有的权限；listener（可为 null）收到 onCallback(1) 全部允许，
	 * 或 onCallback(0, 被拒绝的权限...)。
	 */
	public void requestPermissions(String[] permissions, OnCallbackListener listener) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			// Only missing permissions are asked for; if all are granted the listener gets 1 at
			// once and no system dialog appears.
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			if (listener != null) {
				listener.onCallback(1);
			}
		} else {
			permissionListener = listener;
			ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), REQUEST_PERMISSIONS);
		}
	}

	/** 申请清单里声明的全部权限 */
	public void requestAllPermissions() {
		try {
			// requestedPermissions is null when the manifest declares none; with a null listener,
			// a denial only shows the toast.
			String[] permissions = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (permissions != null) {
				requestPermissions(permissions, null);
			}
		} catch (PackageManager.NameNotFoundException e) {
			AtyUtils.e("权限", e);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_PERMISSIONS) {
			return;
		}
		List<String> denied = new ArrayList<String>();
		// Each grant result is matched to the permission at the same index, stopping at the
		// shorter array.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		if (!denied.isEmpty()) {
			AtyUtils.showShort(this, R.string.af_permission_denied, false);
		}
		// Cleared before the call so that a callback starting a new request can store its own
		// listener.
		OnCallbackListener listener = permissionListener;
		permissionListener = null;
		if (listener != null) {
			listener.onCallback(denied.isEmpty() ? 1 : 0, denied.toArray());
		}
	}

	public void hideSoftKeyboard() {
		// With nothing focused, the decor view still supplies this window's token.
		View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		// Requests are cancelled and the dialog closed while the window still exists, before the
		// presenter, bus and AtyManager links are released.
		ZmVolley.cancelAll(REQUEST_TAG);
		dismissLoading();
		if (mPresenter != null) {
			mPresenter.onDetach();
		}
		BusProvider.getInstance().unregister(this);
		AtyManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
