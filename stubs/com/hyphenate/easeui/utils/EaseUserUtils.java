// Stand-in for EaseUI's EaseUserUtils: a chat id's name and avatar, from the profile provider the app registers.
package com.hyphenate.easeui.utils;

import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {
    /** Where the users' and groups' profiles come from (the app's cache of them). */
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    private static EaseUserProfileProvider provider;

    public static void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        provider = userProvider;
    }

    /** The profile of a user or group chat id, or null when unknown. */
    public static EaseUser getUserInfo(String username) {
        return provider == null || username == null ? null : provider.getUser(username);
    }

    /** The nick of a user or group chat id, or the id when the nick is unknown. */
    public static String getUserNick(String username) {
        EaseUser user = getUserInfo(username);
        return user == null || TextUtils.isEmpty(user.getNick()) ? username : user.getNick();
    }
}
