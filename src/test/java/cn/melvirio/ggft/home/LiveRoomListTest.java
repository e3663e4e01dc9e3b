/*
 * Walks the live room list logged out and then logged in as 1001. The list has a header of
 * teachers followed by two rooms. Logged out, a room tap leads to login and a teacher tap opens
 * that teacher's page. Logged in, an open room starts the room screen, while a room not bought
 * shows the buy dialog.
 */
package cn.melvirio.ggft.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.LoginActivity;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.stu.ui.first.activity.LiveRoomListActivity;
import cn.melvirio.ggft.stu.ui.first.activity.LiveRoomVerticalActivity;

import org.junit.Test;

/** C9 live rooms: teacher header, a free (or bought) room opens, one not bought asks to pay, logged out goes to login. */
public class LiveRoomListTest extends HomeTest {

    @Test
    public void liveRooms() {
        LiveRoomListActivity a = start(LiveRoomListActivity.class, new Intent());
        RecyclerView rooms = list(a, View.NO_ID);
        // One header row plus two rooms.
        assertEquals(1 + 2, count(rooms));
        rooms.getChildAt(1).performClick();
        assertOpens(LoginActivity.class, nextStarted(a));
        // The teacher list is nested inside the header row.
        RecyclerView teachers = all(rooms.getChildAt(0), RecyclerView.class, true).get(0);
        assertEquals(2, count(teachers));
        teachers.getChildAt(0).performClick();
        Intent teacher = nextStarted(a);
        assertOpens(UserDetailsActivity.class, teacher);
        assertEquals("2001", teacher.getStringExtra("id"));

        loginAs("1001");
        a = start(LiveRoomListActivity.class, new Intent());
        rooms = list(a, View.NO_ID);
        rooms.getChildAt(2).performClick();
        Intent room = nextStarted(a);
        assertOpens(LiveRoomVerticalActivity.class, room);
        // The room id travels as an int, while the teacher id travels as a string.
        assertEquals(52002, room.getIntExtra("roomid", 0));
        assertEquals("2002", room.getStringExtra("id"));
        rooms.getChildAt(1).performClick();
        settle();
        // The room in row 1 is not bought, so tapping it shows the live room buy dialog.
        assertEquals(app.getString(R.string.dialog_buy_live), text(dialog(), R.id.tv_buy_title));
    }
}
