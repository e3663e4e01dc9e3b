// Stand-in for JPush's JPushInterface: push has no server here, so it keeps the alias and tags the app sets.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static volatile String alias = "";
    private static volatile Set<String> tags = Collections.emptySet();

    /** alias "" clears it; tags null leaves them as they are, an empty set clears them. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (tags != null) {
            JPushInterface.tags = Collections.unmodifiableSet(new HashSet<>(tags));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.gotResult(0, JPushInterface.alias, JPushInterface.tags);
        });
    }

}
