/*
 * Logs each response, decides success from its status field and then, using the bits of mode,
 * closes the loading dialog, shows the server message and calls onSuccessResponse. The static
 * helpers parse the body again on every call, giving false or null when it is not a JSON object.
 */
package cn.melvirio.aframework.listener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * 服务器返回 {"status":1|0,"msg":"...","data":[...]}。status 为 1 时调用 onSuccessResponse；
 * 否则关闭加载框并吐司服务器的 msg。mode：2 收到返回就关闭加载框，1 成功时也吐司 msg（3 两者都有）。
 */
public abstract class VolleySuccessListener implements Response.Listener<String> {

	protected IBaseView mView;
	protected String logTag;
	protected int mode;

	public VolleySuccessListener(IBaseView view, String logTag) {
		this(view, logTag, 0);
	}

	public VolleySuccessListener(IBaseView view, String logTag, int mode) {
		this.mView = view;
		this.logTag = logTag;
		this.mode = mode;
	}

	@Override
	public void onResponse(String response) {
		AtyUtils.i(logTag, response);
		boolean success = isSuccess(response);
		// With mode 0, a success leaves the loading dialog open and shows nothing, while a failure
		// always closes it and shows msg. Example: mode 3 on success closes the dialog, shows msg
		// and then calls onSuccessResponse.
		if (mView != null && ((mode & 2) != 0 || !success)) {
			mView.dismissLoading();
		}
		if (!success || (mode & 1) != 0) {
			AtyUtils.showShort(AfApplication.appContext, getMsg(response), false);
		}
		if (success) {
			onSuccessResponse(response);
		}
	}

	public abstract void onSuccessResponse(String response);

	/** 返回的 status 是否为 1 */
	public static boolean isSuccess(String response) {
		JSONObject object = parse(response);
		return object != null && object.getIntValue("status") == 1;
	}

	/** 返回里服务器的 msg */
	public static String getMsg(String response) {
		JSONObject object = parse(response);
		return object == null ? null : object.getString("msg");
	}

	static JSONObject parse(String response) {
		try {
			return JSON.parseObject(response);
		} catch (Exception e) {
			return null;
		}
	}
}
