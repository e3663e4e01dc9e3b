package cn.melvirio.ggft.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.home.HomeTest;
import cn.melvirio.ggft.stu.MainActivity;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMServer;

import java.util.List;

/** Helpers of the messages-area tests: the messages tab as the main screen hosts it, the chat's input, IM messages. */
public abstract class MessagesTest extends HomeTest {

    /** Taps "+" of the messages tab, then the pop-up menu's item id; returns the screen it opened. */
    protected Intent plusMenu(MainActivity a, int id) {
        click(a, R.id.iv_add);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        settle();
        return nextStarted(a);
    }

    protected ListView conversations(Activity a) {
        return all(layout(a), ListView.class, true).get(0);
    }

    protected static Intent chatIntent(String peer, int type) {
        return new Intent().putExtra("userId", peer).putExtra("chatType", type);
    }

    /** Clicks the chat view tagged tag (EaseUI stand-in: "ease_send", "ease_more", extend items by Integer id). */
    protected void tap(Activity a, Object tag) {
        a.getWindow().getDecorView().findViewWithTag(tag).performClick();
        settle();
    }

    protected void say(Activity a, String text) {
        ((EditText) a.getWindow().getDecorView().findViewWithTag("ease_input")).setText(text);
        tap(a, "ease_send");
    }

    /** The messages user has with peer (C2C), as the IM server keeps them. */
    protected static List<TIMMessage> messages(String user, String peer) {
        return TIMServer.messages(user, TIMConversationType.C2C, peer);
    }

    /** The JSON of msg's custom element desc, or null. */
    protected static com.alibaba.fastjson.JSONObject custom(TIMMessage msg, String desc) {
        TIMCustomElem e = EaseCommonUtils.getTIMCustomElem(msg, desc);
        return e == null ? null : JSON.parseObject(new String(e.getData()));
    }

    /** peer sends user a call signal (CallAction JSON) of desc is_voice_call / is_video_call. */
    protected static void signal(String from, String to, String desc, String action, String roomid) {
        TIMCustomElem e = new TIMCustomElem();
        e.setDesc(desc);
        e.setData(("{\"action\":\"" + action + "\",\"roomid\":\"" + roomid + "\"}").getBytes());
        TIMMessage msg = new TIMMessage();
        msg.addElement(e);
        TIMServer.send(from, TIMConversationType.C2C, to, msg);
    }

    /** Clicks the shown TextView whose text is the string res. */
    protected void clickText(Activity a, int res) {
        for (TextView t : all(layout(a), TextView.class, true)) {
            if (app.getString(res).contentEquals(t.getText())) {
                t.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no " + app.getString(res));
    }
}
