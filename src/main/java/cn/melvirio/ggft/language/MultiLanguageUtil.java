/*
 * Stores the chosen app language as an int in the "language" SharedPreferences file and applies it
 * to a Context. A stored value of 0 follows the system. Otherwise attachBaseContext returns a new
 * configuration context with English or simplified Chinese. getLanguageType resolves the system
 * case to 1 or 2 by checking whether the system language is "zh". All members share one eager
 * singleton, and the class holds no other state.
 */
package cn.melvirio.ggft.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import cn.melvirio.aframework.app.AfApplication;

import java.util.Locale;

/**
 * 应用语言：0 跟随系统，1 英文，2 简体中文。选择保存在 SharedPreferences "language"（退出登录不清除），
 * 每个界面在 attachBaseContext 里套用。
 */
public class MultiLanguageUtil {

	public static final int LANGUAGE_SYSTEM = 0;
	public static final int LANGUAGE_ENGLISH = 1;
	public static final int LANGUAGE_CHINESE = 2;

	/**
	 * Created eagerly; the class holds no other state, so sharing it is harmless.
	 */
	private static final MultiLanguageUtil instance = new MultiLanguageUtil();

	public static MultiLanguageUtil getInstance() {
		return instance;
	}

	/** 保存的选择（0 跟随系统） */
	public int getLanguageSetting(Context context) {
		return context.getSharedPreferences("language", Context.MODE_PRIVATE).getInt("language_type", LANGUAGE_SYSTEM);
	}

	/** 保存选择；界面重建后生效 */
	public void setLanguageType(Context context, int type) {
		// apply() writes asynchronously; the value is read again the next time a Context is
		// attached.
		context.getSharedPreferences("language", Context.MODE_PRIVATE).edit().putInt("language_type", type).apply();
	}

	/** 实际使用的语言：1 英文，2 中文（跟随系统时按系统语言） */
	public int getLanguageType() {
		return getLanguageType(AfApplication.appContext);
	}

	private int getLanguageType(Context context) {
		int type = getLanguageSetting(context);
		if (type == LANGUAGE_SYSTEM) {
			// Any system language other than "zh" counts as English. A stored non-zero value is
			// returned as is.
			return "zh".equals(systemLocale().getLanguage()) ? LANGUAGE_CHINESE : LANGUAGE_ENGLISH;
		}
		return type;
	}

	private static Locale systemLocale() {
		Configuration config = Resources.getSystem().getConfiguration();
		// Reads the device configuration from Resources.getSystem(), so an app-level override does
		// not affect it. On N and later it takes the first locale in the list.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
	}

	/** 按保存的语言生成界面的 Context */
	public static Context attachBaseContext(Context context) {
		int type = instance.getLanguageSetting(context);
		if (type == LANGUAGE_SYSTEM) {
			// In system mode the context is returned unchanged, so the device locale applies.
			return context;
		}
		// Only 1 gives English; any other non-zero value gives simplified Chinese.
		Locale locale = type == LANGUAGE_ENGLISH ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
		// Works on a copy so the context's own configuration object is not modified.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(locale);
		return context.createConfigurationContext(config);
	}
}
