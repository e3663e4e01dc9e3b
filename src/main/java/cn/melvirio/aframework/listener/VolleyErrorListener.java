/*
 * Logs a Volley error under logTag, closes the loading dialog of the attached view when one is
 * set, and shows failToast through the application Context rather than the view.
 */
package cn.melvirio.aframework.listener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;

/** 网络失败：关闭加载框，有 failToast 时吐司它 */
public class VolleyErrorListener implements Response.ErrorListener {

	protected IBaseView mView;
	protected String logTag;
	protected String failToast;

	public VolleyErrorListener(IBaseView view, String logTag) {
		this(view, logTag, null);
	}

	public VolleyErrorListener(IBaseView view, String logTag, String failToast) {
		this.mView = view;
		this.logTag = logTag;
		this.failToast = failToast;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		AtyUtils.e(logTag, error);
		if (mView != null) {
			mView.dismissLoading();
		}
		AtyUtils.showShort(AfApplication.appContext, failToast, false);
	}
}
