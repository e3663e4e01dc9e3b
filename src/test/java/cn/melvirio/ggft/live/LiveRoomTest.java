/*
 * Robolectric tests of the vertical live room: entering from the live list, a recreate, closing on
 * an incomplete intent, chat and gifts. They also cover following the host, whiteboard signals,
 * leaving, and the teacher ending a private lesson or a live. Most tests log in and open the room
 * through enter, then drive it with the TIMServer test server and read views after settle. The
 * server delivers joins, text and custom messages, and room destruction. Membership is checked in
 * TIMServer's member list and in the Store's roomMembers records.
 */
package cn.melvirio.ggft.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.first.activity.LiveRoomListActivity;
import cn.melvirio.ggft.stu.ui.first.activity.LiveRoomVerticalActivity;
import cn.melvirio.ggft.widget.LiveRoomInputView;

import com.tencent.TIMServer;
import com.tencent.ticsdk.TICManager;

import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** F1-F6: the vertical live room. */
public class LiveRoomTest extends LiveTest {

    @Test
    public void enterFromTheLiveList() {
        loginAs("1001");
        // The third row of the live list opens the room, and opening it must put the logged-in
        // user among the room's members.
        LiveRoomListActivity list = start(LiveRoomListActivity.class, new Intent());
        list(list, View.NO_ID).getChildAt(2).performClick();
        LiveRoomVerticalActivity a = start(LiveRoomVerticalActivity.class, nextStarted(list));
        layout(a);
        assertTrue(TIMServer.roomMembers(52002).contains("1001"));
        assertEquals("Carlos", text(a, R.id.tv_user_name));
        // rv_people is looked up as a container, and listIn takes the first RecyclerView inside
        // it.
        assertEquals(5, count(listIn(a, R.id.rv_people)));
        // The online-count label is saved so the label after one more join can be compared with
        // it.
        String people = text(a, R.id.tv_user_people);
        TIMServer.joinRoom(52002, "2001");
        settle();
        // Strips every non-digit from the saved label and adds one. If the label held 12, parsing
        // gives 12 and the expected label is formatted with 13.
        assertEquals(String.format(app.getString(R.string.live_room_people_count), Integer.parseInt(people.replaceAll("\\D", "")) + 1), text(a, R.id.tv_user_people));
        assertTrue(a.findViewById(R.id.av_root_view).isShown());
        // Opened without a lesson id, the room keeps its button bar hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ll_button).getVisibility());
    }

    @Test
    public void recreated() {
        loginAs("1001");
        // Built through a controller so the same activity can be recreated and then torn down
        // explicitly.
        ActivityController<LiveRoomVerticalActivity> c = Robolectric.buildActivity(LiveRoomVerticalActivity.class, new Intent().putExtra("roomid", 52002).putExtra("id", "2002")).setup();
        settle();
        c.recreate();
        settle();
        assertEquals("Carlos", text(c.get(), R.id.tv_user_name));
        c.pause().stop().destroy();
    }

    @Test
    public void noRoomIdClosesWithoutJoining() {
        loginAs("1001");
        // The intent has roomid but no id extra. The activity must be finishing at once, and the
        // room must have no members.
        LiveRoomVerticalActivity a = start(LiveRoomVerticalActivity.class, new Intent().putExtra("roomid", 52002));
        assertTrue(a.isFinishing());
        assertTrue(TIMServer.roomMembers(52002).isEmpty());
    }

    @Test
    public void chat() {
        LiveRoomVerticalActivity a = enter("1001", 52002, "2002", null);
        // A second member joins so its plain message is delivered to the room.
        TIMServer.joinRoom(52002, "1002");
        LiveRoomInputView input = (LiveRoomInputView) a.findViewById(R.id.inputView);
        input.et_content.setText("Hello everyone");
        input.tv_send.performClick();
        settle();
        // The first message is a JSON body that supplies its own name. The second is plain text,
        // which the chat shows after the sender's id.
        TIMServer.sendTextToRoom(52002, "2002", "{\"name\":\"Carlos\",\"text\":\"Welcome\"}");
        TIMServer.sendTextToRoom(52002, "1002", "plain words");
        settle();
        layout(a);
        RecyclerView chat = listIn(a, R.id.rl_chat);
        // Three rows in send order, each shown as a name, a full-width colon and the text. The
        // local send carries the logged-in user's nickname.
        assertEquals(3, count(chat));
        assertEquals("Lily：Hello everyone", ((TextView) chat.getChildAt(0)).getText().toString());
        assertEquals("Carlos：Welcome", ((TextView) chat.getChildAt(1)).getText().toString());
        assertEquals("1002：plain words", ((TextView) chat.getChildAt(2)).getText().toString());
    }

    @Test
    public void sendGift() {
        LiveRoomVerticalActivity a = enter("1001", 52002, "2002", null);
        click(a, R.id.iv_buy_gift);
        // The dialog lists the user's own gifts. Sending one lowers the shown count from 3 to 2
        // when the dialog is reopened.
        RecyclerView gifts = all(dialog(), RecyclerView.class, true).get(0);
        assertEquals("Rose x 3", text(gifts.getChildAt(0), R.id.tv_gift_name));
        gifts.getChildAt(0).performClick();
        settle();
        click(a, R.id.iv_buy_gift);
        assertEquals("Rose x 2", text(all(dialog(), RecyclerView.class, true).get(0).getChildAt(0), R.id.tv_gift_name));
    }

    @Test
    public void followTheHost() {
        LiveRoomVerticalActivity a = enter("1001", 52002, "2002", null);
        // The host is already followed when the room opens. Two taps unfollow and then follow
        // again, and exactly one follow record must remain, so following again adds no duplicate.
        assertEquals(app.getString(R.string.cancel_follow), text(a, R.id.tv_follow));
        click(a, R.id.tv_follow);
        assertEquals(app.getString(R.string.add_follow), text(a, R.id.tv_follow));
        click(a, R.id.tv_follow);
        assertEquals(app.getString(R.string.cancel_follow), text(a, R.id.tv_follow));
        assertEquals(1, Store.where("follows", "memberId", "1001", "focusId", "2002").size());
    }

    @Test
    public void cannotFollowOwnRoom() {
        // Entering as the host itself: the tap is refused with a toast, and the label stays on
        // add.
        LiveRoomVerticalActivity a = enter("2002", 52002, "2002", null);
        click(a, R.id.tv_follow);
        assertEquals(app.getString(R.string.can_not_follow_self), latestToast());
        assertEquals(app.getString(R.string.add_follow), text(a, R.id.tv_follow));
    }

    @Test
    public void teacherShowsAndHidesTheWhiteboard() {
        LiveRoomVerticalActivity a = enter("1001", 52002, "2002", null);
        // The host's custom messages carry the whiteboard commands as bytes. Showing the
        // whiteboard hides the video view, and hiding it brings the video view back.
        TIMServer.sendCustomToRoom(52002, "2002", "white_board_show".getBytes());
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.whiteboardview).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.av_root_view).getVisibility());
        TIMServer.sendCustomToRoom(52002, "2002", "white_board_hide".getBytes());
        settle();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.whiteboardview).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.av_root_view).getVisibility());
    }

    @Test
    public void leaveTheRoom() {
        LiveRoomVerticalActivity a = enter("1001", 52002, "2002", null);
        // Back first opens the leave dialog; cancelling it must keep the activity running and the
        // user in the room.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        clickDialog(R.id.af_hint_cancel);
        assertTrue(!a.isFinishing() && TIMServer.roomMembers(52002).contains("1001"));
        ((DefaultTitlebar) ((ViewGroup) a.findViewById(R.id.fl_fragment).getParent()).getChildAt(0)).iv_back.performClick();
        settle();
        clickDialog(R.id.af_hint_confirm);
        assertTrue(a.isFinishing());
        assertTrue(TIMServer.roomMembers(52002).isEmpty());
        assertEquals(null, Store.first("roomMembers", "roomid", "52002", "memberId", "1001"));
    }

    @Test
    public void privateLessonEndedByTheTeacher() {
        // Passing a lesson id opens a private lesson: the button bar shows and the mic starts
        // enabled, and the mic button turns it off.
        LiveRoomVerticalActivity a = enter("1001", 52001, "2001", "501");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_button).getVisibility());
        assertTrue(TICManager.getInstance().isMicEnabled());
        click(a, R.id.iv_mic);
        assertTrue(!TICManager.getInstance().isMicEnabled());
        // Destroying the room opens a dialog naming the teacher. Confirming it must set the
        // appointment's stu_status to 1 and finish the room.
        TIMServer.destroyRoom(52001);
        settle();
        assertEquals("Emma", text(dialog(), R.id.tv_user_name));
        clickDialog(R.id.tv_dialog_confirm);
        assertEquals("1", Store.byId("appointments", "501").getString("stu_status"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void liveEndedByTheTeacher() {
        LiveRoomVerticalActivity a = enter("1001", 52002, "2002", null);
        // In a room opened without a lesson, destruction shows the ended message in a hint dialog
        // instead, and confirming it finishes the room.
        TIMServer.destroyRoom(52002);
        settle();
        assertEquals(app.getString(R.string.live_destory), text(dialog(), R.id.af_hint_msg));
        clickDialog(R.id.af_hint_confirm);
        assertTrue(a.isFinishing());
    }
}
