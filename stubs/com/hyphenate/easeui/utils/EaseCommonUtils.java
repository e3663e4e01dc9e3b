// Stand-in for EaseUI's EaseCommonUtils (the TIM-based fork): small helpers for messages, storage and badges.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;

public class EaseCommonUtils {
    /** The message's first custom element with that description, or null. */
    public static TIMCustomElem getTIMCustomElem(TIMMessage msg, String desc) {
        for (int i = 0; msg != null && i < msg.getElementCount(); i++) {
            TIMElem e = msg.getElement(i);
            if (e instanceof TIMCustomElem && TextUtils.equals(((TIMCustomElem) e).getDesc(), desc)) {
                return (TIMCustomElem) e;
            }
        }
        return null;
    }

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Shows the unread count on the badge ("99+" above 99); hides the badge at 0. */
    public static void setUnreadLabel(TextView badge, long count) {
        if (badge == null) {
            return;
        }
        if (count > 0) {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.INVISIBLE);
        }
    }

    /** The Chinese or the English text, after the language the screens use. */
    public static String localText(Context context, String zh, String en) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage()) ? zh : en;
    }
}
