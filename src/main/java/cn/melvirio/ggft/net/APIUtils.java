/*
 * Static helpers shared by network and UI code: they build mutable request parameter maps and read
 * the logged-in user's id, chat account and login flag from stored preferences. They check and
 * parse server JSON replies through the framework's Volley listener helpers, pad TabLayout tabs,
 * and convert between the fixed text time format and millisecond timestamps. Every method is
 * stateless, so callers may use them in any order.
 */
package cn.melvirio.ggft.net;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 接口公用方法（API 继承它）。服务器返回 {"status":1|0,"msg":"...","data":[...]}，status 1 为成功。
 */
public class APIUtils {

	/**
	 * Both converters share this pattern, so a string from stampToDate parses back with
	 * dateToStamp but loses the milliseconds: a stamp ending in 999 ms comes back 999 lower.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 新的请求参数表 */
	public static Map<String, String> getParams() {
		// Each call returns a fresh map, so callers can add keys without touching other requests.
		return new HashMap<String, String>();
	}

	public static Map<String, String> getParams(String key, String value) {
		Map<String, String> params = getParams();
		params.put(key, value);
		return params;
	}

	/** 登录用户的id（未登录为 ""） */
	public static String getUserId() {
		return (String) SpUtils.getData(AfApplication.appContext, "user_id", "");
	}

	/** 聊天账号 */
	public static String getUserChatId() {
		return (String) SpUtils.getData(AfApplication.appContext, "user_chat_name", "");
	}

	/** 聊天登录签名 */
	public static String getUserChatPwd() {
		return (String) SpUtils.getData(AfApplication.appContext, "user_chat_pwd", "");
	}

	public static boolean isLogin() {
		return (boolean) SpUtils.getData(AfApplication.appContext, "is_login", false);
	}

	/** 返回的 status 是否为 1 */
	public static boolean filterJson(String json) {
		return VolleySuccessListener.isSuccess(json);
	}

	/** 返回的 data 数组解析成列表 */
	public static <T> List<T> parseJson(String json, Class<T> clazz) {
		return VolleyDatasListener.parseDatas(json, clazz);
	}

	/** 吐司返回里服务器的 msg */
	public static void showErrorMsg(Context context, String json) {
		AtyUtils.showShort(context, VolleySuccessListener.getMsg(json), false);
	}

	/** 列表用 SwipeRefreshLayout 刷新，它没有文字，不用按语言设置 */
	public static void initRefreshText(Context context) {
	}

	/** TabLayout 每个 tab 左右留出 leftDp、rightDp，指示线随之变短 */
	public static void setTabLayoutIndicator(TabLayout tabLayout, int leftDp, int rightDp) {
		ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
		Context context = tabLayout.getContext();
		// The loop runs zero times when the TabLayout has no child. Each tab's padding is zeroed
		// so that only the dp margins, converted to pixels, set its spacing.
		for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
			View tab = strip.getChildAt(i);
			tab.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
			params.leftMargin = AtyUtils.dip2px(context, leftDp);
			params.rightMargin = AtyUtils.dip2px(context, rightDp);
			tab.setLayoutParams(params);
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" → 毫秒时间戳（无法解析时为 0） */
	public static long dateToStamp(String date) {
		try {
			// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
			// Locale.US keeps the digits ASCII, and parsing uses the device time zone.
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
		} catch (Exception e) {
			// Null, or text that does not match the pattern (such as a date without its time
			// part), ends up here.
			return 0;
		}
	}

	/** 毫秒时间戳 → "yyyy-MM-dd HH:mm:ss" */
	public static String stampToDate(long stamp) {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(stamp));
	}
}
