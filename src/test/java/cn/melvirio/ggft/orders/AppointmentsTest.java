/*
 * Exercises the appointment list and the lesson list for member 1001 against the seeded Store. The
 * first case reads the two current appointments, joins the one starting now, cancels the waiting
 * one by long press and then moves to the history page. The second case checks that the countdown
 * stops once the activity is destroyed. The third finishes a lesson and rates it, using the row
 * and click helpers that OrdersTest adds.
 */
package cn.melvirio.ggft.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;

import backend.Store;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.AddEvaluateActivity;
import cn.melvirio.ggft.stu.adapter.MyOrderListAdapter;
import cn.melvirio.ggft.stu.bean.MyOrderList;
import cn.melvirio.ggft.stu.ui.first.activity.LiveRoomVerticalActivity;
import cn.melvirio.ggft.stu.ui.fourth.activity.MyLessonListActivity;
import cn.melvirio.ggft.stu.ui.fourth.activity.MyOrderListActivity;

/** D2 my appointments, D3 my lessons. */
public class AppointmentsTest extends OrdersTest {

    @Test
    public void myAppointmentsJoinAndCancel() throws Exception {
        loginAs("1001");
        MyOrderListActivity a = start(MyOrderListActivity.class, new Intent());
        RecyclerView now = list(a, View.NO_ID);
        assertEquals(2, count(now));
        // Row 0 is the appointment that starts soon and row 1 the one still waiting. Their state
        // labels and the countdown view tell them apart.
        View upcoming = now.getChildAt(0), waiting = now.getChildAt(1);
        assertEquals(app.getString(R.string.my_order_list_state1), text(upcoming, R.id.tv_lesson_sales));
        assertTrue(text(upcoming, R.id.tv_user_name).startsWith("Carlos · starts in 0"));
        assertEquals(app.getString(R.string.my_order_list_state0), text(waiting, R.id.tv_lesson_sales));
        assertTrue(waiting.findViewById(R.id.countDownTimeView).isShown());
        click(upcoming, R.id.tv_lesson_end);
        Intent room = nextStarted(a);
        assertOpens(LiveRoomVerticalActivity.class, room);
        // Joining from the upcoming row starts the live room with lesson 552, room 52002 and
        // teacher 2002 as extras.
        assertEquals("552", room.getStringExtra("lesson_id"));
        assertEquals(52002, room.getIntExtra("roomid", 0));
        assertEquals("2002", room.getStringExtra("id"));
        // Only the waiting row accepts a long press. Confirming its dialog sets appointStatus 3 on
        // appointment 551 and leaves one row.
        assertFalse(upcoming.performLongClick());
        assertTrue(waiting.performLongClick());
        settle();
        click(dialog(), R.id.af_hint_confirm);
        assertEquals("3", Store.byId("appointments", "551").getString("appointStatus"));
        assertEquals(1, count(list(a, View.NO_ID)));
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        settle();
        layout(a);
        // The history page is a pager fragment, looked up by the tag that FragmentPagerAdapter
        // gives to page 1.
        Fragment history = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        RecyclerView past = all(history.getView(), RecyclerView.class, false).get(0);
        assertEquals(3, count(past));
        String at = Store.byId("appointments", "501").getString("appointDate");
        // The time cell is checked by formatting the stored appointDate with the same two
        // patterns, so the expectation does not depend on the seeded date.
        assertEquals(new SimpleDateFormat("MMM dd hh:mm aa").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(at)),
                text(past.getChildAt(0), R.id.tv_appoint_time));
    }

    @Test
    public void countdownStopsWithTheScreen() {
        loginAs("1001");
        // A controller is used so the activity can be paused, stopped and destroyed by hand.
        ActivityController<MyOrderListActivity> c = Robolectric.buildActivity(MyOrderListActivity.class, new Intent()).setup();
        settle();
        MyOrderList order = ((MyOrderListAdapter) list(c.get(), View.NO_ID).getAdapter()).getItem(0);
        c.pause().stop().destroy();
        String time = order.system_time;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time pass after destroy. The first order's system_time must be
        // unchanged, which shows the countdown stopped with the screen.
        assertEquals(time, order.system_time);
    }

    @Test
    public void myLessonsFinishThenRate() {
        loginAs("1001");
        MyLessonListActivity a = start(MyLessonListActivity.class, new Intent());
        RecyclerView lessons = list(a, View.NO_ID);
        assertEquals(3, count(lessons));
        lessons.getChildAt(0).performClick();
        View ended = null;
        // The row whose finish button is visible is found by searching the rows, not by its
        // position.
        for (int i = 0; i < lessons.getChildCount(); i++) if (lessons.getChildAt(i).findViewById(R.id.tv_lesson_end).isShown()) ended = lessons.getChildAt(i);
        click(ended, R.id.tv_lesson_end);
        assertEquals("1", Store.byId("appointments", "553").getString("stu_status"));
        // Finishing sets stu_status 1 on appointment 553 and drops it from this tab, leaving two
        // rows.
        assertEquals(2, count(list(a, View.NO_ID)));
        ((RadioButton) lessons.getRootView().findViewById(R.id.btn_type2)).setChecked(true);
        settle();
        View rate = row(list(a, View.NO_ID), R.id.tv_lesson_title, "Spanish for Beginners");
        click(rate, R.id.tv_lesson_sales);
        Intent evaluate = nextStarted(a);
        assertOpens(AddEvaluateActivity.class, evaluate);
        assertEquals("553", evaluate.getStringExtra("id"));
        // The rating screen receives appointment 553 and type 1. After sending, the lesson no
        // longer appears in the to-rate list.
        assertEquals(1, evaluate.getIntExtra("type", 0));
        AddEvaluateActivity review = start(AddEvaluateActivity.class, evaluate);
        type(review, R.id.et_evaluate, "Muy bien.");
        click(review, R.id.tv_evaluate_ok);
        assertNull(row(list(a, View.NO_ID), R.id.tv_lesson_title, "Spanish for Beginners"));
    }
}
