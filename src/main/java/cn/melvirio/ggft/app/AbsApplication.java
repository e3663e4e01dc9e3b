/*
 * The Application subclass. It loads the chosen UI language into the application context and backs
 * EaseUI chat profiles with a SharedPreferences store. The store is keyed by chat account name and
 * holds JSON records of id, avatar, nick and type. Other code writes records through
 * userProvider.setUser, and EaseUI reads them through getUser.
 */
package cn.melvirio.ggft.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.ggft.language.MultiLanguageUtil;

/** 应用的 Application（学生端） */
public class AbsApplication extends AfApplication {

	/** 登录身份：1 老师端，2 学生端 */
	public static int loginType = 2;

	/** 正在语音/视频通话 */
	public static boolean isCalling;

	/** 聊天里用户和群组的昵称、头像（按聊天账号） */
	public static final UserProvider userProvider = new UserProvider();

	/** 聊天界面（EaseUI）的昵称、头像从 userProvider 取 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The method reference makes every EaseUI profile lookup read SharedPreferences through
		// getUser. A name that was never saved yields null.
		EaseUserUtils.setUserProfileProvider(userProvider::getUser);
	}

	/** 应用级的文字（如 Presenter 用 appContext 取的提示）也用选定的语言 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(MultiLanguageUtil.attachBaseContext(base));
	}

	/** 按聊天账号保存用户和群组资料（SharedPreferences "chat_users"，退出登录不清除） */
	public static class UserProvider {

		private static SharedPreferences sp() {
			// Uses AfApplication's appContext, so this can only be called after that field has
			// been set.
			return appContext.getSharedPreferences("chat_users", Context.MODE_PRIVATE);
		}

		/** type：0 用户，1 群组 */
		public void setUser(String chatName, String userId, String avatarUrl, String nick, int type) {
			// Calls with a null chat name are ignored. A second call for the same name overwrites
			// the earlier record.
			if (chatName != null) {
				JSONObject json = new JSONObject();
				json.put("id", userId);
				json.put("avatar", avatarUrl);
				json.put("nick", nick);
				json.put("type", type);
				// apply() writes asynchronously, but a getUser call right after already sees the
				// new value.
				sp().edit().putString(chatName, json.toJSONString()).apply();
			}
		}

		/** 没有保存过时为 null */
		public EaseUser getUser(String chatName) {
			// Both a null name and an absent entry return null.
			String json = chatName == null ? null : sp().getString(chatName, null);
			if (json == null) {
				return null;
			}
			JSONObject o = JSON.parseObject(json);
			EaseUser user = new EaseUser(chatName);
			user.setId(o.getString("id"));
			user.setAvatar(o.getString("avatar"));
			user.setNick(o.getString("nick"));
			// getIntValue gives 0 when "type" is missing, which reads as a user.
			user.setType(o.getIntValue("type"));
			return user;
		}
	}
}
