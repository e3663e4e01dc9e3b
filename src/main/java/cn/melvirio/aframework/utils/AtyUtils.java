/*
 * Static helpers that share no state: density conversion, logging wrappers, number, phone and date
 * formatting, trimmed reads from text views, a foreground check, opening a QQ chat, short toasts
 * and list chunking. Both toast overloads end in one method that ignores a null context or empty
 * text.
 */
package cn.melvirio.aframework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.aframework.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** 常用工具：尺寸、日志、格式化、文本框、吐司 */
public class AtyUtils {

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 12dp at density
	 * 1.33 is 15.96, plus 0.5 is 16.46, which gives 16.
	 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void i(String tag, String msg) {
		// String.valueOf means a null message is logged as the text "null" instead of null being
		// passed to Log.
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** 两位数字，日期用：5 → "05" */
	public static String formatInt(int value) {
		// Only 0 to 9 get a leading zero; negatives and values of 10 or more are unchanged, so -5
		// stays "-5".
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}

	/** 隐藏手机号中间四位：13812345678 → 138****5678 */
	public static String formatMobile(String mobile) {
		// Null and strings shorter than 8 characters are returned unchanged, which keeps the first
		// three and last four characters from overlapping. An 8-character input "12345678" becomes
		// "123****5678".
		if (mobile == null || mobile.length() < 8) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
	}

	/** 保留两位小数 */
	public static String get2Point(double value) {
		// Locale.US forces a dot as the decimal separator whatever the device locale is; 3 becomes
		// "3.00".
		return String.format(Locale.US, "%.2f", value);
	}

	public static Date getDateAfter(Date date, int days) {
		// The calendar uses the default time zone. Negative days move backwards, and Calendar.add
		// carries across month and year ends.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/** 文本框去掉首尾空白的内容 */
	public static String getText(TextView textView) {
		// trim() removes leading and trailing characters up to U+0020, so a field holding only
		// spaces counts as empty in isTextEmpty.
		return textView.getText().toString().trim();
	}

	public static boolean isTextEmpty(TextView textView) {
		return TextUtils.isEmpty(getText(textView));
	}

	public static boolean isAppRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A missing ActivityManager and a null process list both lead to false.
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only the process whose name equals the package name counts, so any other process
				// of the app that has a suffixed name is ignored.
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& TextUtils.equals(process.processName, context.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** 打开 QQ 和 qq 号聊天 */
	public static void openQQ(Context context, String qq) {
		try {
			// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity. If
			// nothing handles the mqqwpa scheme, startActivity throws and a toast appears instead.
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			showShort(context, R.string.af_qq_not_installed, false);
		}
	}

	public static void showShort(Context context, int resId, boolean center) {
		// getString runs before the null check in the overload below, so this version needs a
		// non-null context.
		showShort(context, context.getString(resId), center);
	}

	/** 短吐司，center 为 true 时显示在屏幕中间 */
	public static void showShort(Context context, CharSequence msg, boolean center) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		// The toast is built on the application context, not on the caller's context.
		Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		if (center) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	/** 按 size 个一组拆分列表 */
	public static <T> List<List<T>> splitList(List<T> list, int size) {
		List<List<T>> result = new ArrayList<List<T>>();
		// A null list or a size of 0 or less returns an empty list. Each chunk is a new ArrayList,
		// so 5 items with size 2 give [a,b], [c,d] and [e].
		if (list != null && size > 0) {
			for (int i = 0; i < list.size(); i += size) {
				result.add(new ArrayList<T>(list.subList(i, Math.min(i + size, list.size()))));
			}
		}
		return result;
	}
}
