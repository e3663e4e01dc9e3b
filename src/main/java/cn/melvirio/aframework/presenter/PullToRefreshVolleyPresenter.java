/*
 * Sends a string request through ZmVolley with the given URL and parameters and passes the reply
 * or error text to the attached refresh view. The request carries that view's request tag, which
 * IBaseView says is used to cancel requests when the screen is destroyed.
 */
package cn.melvirio.aframework.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/** 用 Volley POST 取列表数据 */
public class PullToRefreshVolleyPresenter extends PullToRefreshPresenter {

	@Override
	public void getData(String url, Map<String, String> params) {
		// With no view attached there is nowhere to deliver results and no request tag, so no
		// request is sent.
		if (mRefreshView == null) {
			return;
		}
		ZmVolley.request(new ZmStringRequest(url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The view is checked again inside each callback because the field may have been
				// cleared while the request was running.
				if (mRefreshView != null) {
					mRefreshView.onSuccessResponse(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mRefreshView != null) {
					// String.valueOf gives the error's toString text, and the text "null" for a
					// null error.
					mRefreshView.onFailedResponse(String.valueOf(error));
				}
			}
		}), mRefreshView.getRequestTag());
	}
}
