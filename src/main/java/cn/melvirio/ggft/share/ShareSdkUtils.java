/*
 * Static wrappers over ShareSDK. Both look up the platform by name and do nothing when getPlatform
 * returns null, for example for an unknown name. The listener receives the login result callbacks.
 */
package cn.melvirio.ggft.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/** 三方登录（ShareSDK） */
public class ShareSdkUtils {

	/** 登录 name 平台并取用户资料，结果（Platform.ACTION_USER_INFOR）交给 listener */
	public static void thirdLogin(String name, PlatformActionListener listener) {
		Platform platform = ShareSDK.getPlatform(name);
		if (platform != null) {
			platform.setPlatformActionListener(listener);
			platform.showUser(null);
		}
	}

	/** 退出 name 平台的登录 */
	public static void thirdLogout(String name) {
		Platform platform = ShareSDK.getPlatform(name);
		if (platform != null) {
			platform.removeAccount(true);
		}
	}
}
