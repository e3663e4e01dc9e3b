/*
 * Eager singleton that wraps JPush alias registration. A null alias is sent as "", so passing null
 * also clears the alias.
 */
package cn.melvirio.ggft.stu.jpush;

import cn.jpush.android.api.JPushInterface;
import cn.melvirio.aframework.app.AfApplication;

/**
 * 极光推送：以用户 id 为别名注册本设备（"" 为清除别名，退出登录时用）
 */
public class JPushUtils {

	private static final JPushUtils INSTANCE = new JPushUtils();

	public static JPushUtils getInstance() {
		return INSTANCE;
	}

	public void setAlias(String alias) {
		JPushInterface.setAliasAndTags(AfApplication.appContext, alias == null ? "" : alias, null, null);
	}
}
