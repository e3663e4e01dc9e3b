package cn.melvirio.ggft.live;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.ggft.home.HomeTest;
import cn.melvirio.ggft.stu.ui.first.activity.LiveRoomVerticalActivity;

/** Helpers of the live-room tests. */
public abstract class LiveTest extends HomeTest {

    /** Logs user in and opens the vertical room as the live list (or, with lesson, My orders) opens it. */
    protected LiveRoomVerticalActivity enter(String user, int room, String host, String lesson) {
        loginAs(user);
        Intent i = new Intent(app, LiveRoomVerticalActivity.class).putExtra("roomid", room).putExtra("id", host);
        LiveRoomVerticalActivity a = start(LiveRoomVerticalActivity.class, lesson == null ? i : i.putExtra("lesson_id", lesson));
        layout(a);
        return a;
    }

    /** The list inside the container (or view) id of the laid-out screen. */
    protected RecyclerView listIn(Activity a, int id) {
        return all(a.findViewById(id), RecyclerView.class, true).get(0);
    }
}
