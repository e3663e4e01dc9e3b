/*
 * Robolectric test of the horizontal live room: its title and room number, then the pager's host
 * and ranking pages. It also checks how a sent gift and a newly joined member change the ranking.
 * page finds each page's list by the adapter class of its RecyclerView after layout.
 * setCurrentItem and settle must therefore run before page is called.
 */
package cn.melvirio.ggft.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.ggft.adapter.VideoLessonGridAdapter;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.adapter.UserListRankAdapter;
import cn.melvirio.ggft.stu.ui.first.activity.LiveRoomHorizontalActivity;

import com.tencent.TIMServer;

import org.junit.Test;

/** F9 (not reached): the horizontal room with its host and ranking tabs. */
public class LiveRoomHorizontalTest extends LiveTest {

    @Test
    public void roomWithHostAndRankingTabs() {
        loginAs("1001");
        // The room number travels as an int extra and is formatted into the room-number label as
        // that int.
        LiveRoomHorizontalActivity a = start(LiveRoomHorizontalActivity.class, new Intent().putExtra("roomid", 52002).putExtra("id", "2002"));
        assertEquals("Free Spanish Q&A", text(a, R.id.tv_live_title));
        assertEquals(String.format(app.getString(R.string.live_room_no), 52002), text(a, R.id.tv_live_room_no));
        ViewPager pages = (ViewPager) a.findViewById(R.id.viewPager);
        pages.setCurrentItem(1);
        settle();
        // On the host page, the first row carries the host's name and a fan count formatted with
        // 1, and the list holds 1 + 3 rows.
        RecyclerView host = page(a, VideoLessonGridAdapter.class);
        assertEquals("Carlos", text(host.getChildAt(0), R.id.tv_user_name));
        assertEquals(String.format(app.getString(R.string.live_room_fans_count), "1"), text(host.getChildAt(0), R.id.tv_fans_count));
        assertEquals(1 + 3, count(host));
        // The gift button is hidden while the host page is current; it is clicked only after the
        // pager returns to page 0.
        assertEquals(View.GONE, a.findViewById(R.id.iv_buy_gift).getVisibility());

        pages.setCurrentItem(2);
        settle();
        // The first ranking row holds names in separate slots, 1 and 3 among them. Single-name
        // rows follow, and the third row shows rank 5.
        RecyclerView rank = page(a, UserListRankAdapter.class);
        assertEquals("Mia", text(rank.getChildAt(0), R.id.tv_user_name1));
        assertEquals("Tom", text(rank.getChildAt(0), R.id.tv_user_name3));
        assertEquals("Kenji", text(rank.getChildAt(1), R.id.tv_user_name));
        assertEquals("5", text(rank.getChildAt(2), R.id.tv_rank));

        pages.setCurrentItem(0);
        settle();
        // Sends the first gift in the dialog, then another member joins the room. After that the
        // ranking's second row must show that member at rank 4 with a gift value of 5.
        click(a, R.id.iv_buy_gift);
        all(dialog(), RecyclerView.class, true).get(0).getChildAt(0).performClick();
        settle();
        TIMServer.joinRoom(52002, "2001");
        settle();
        pages.setCurrentItem(2);
        settle();
        rank = page(a, UserListRankAdapter.class);
        assertEquals("Lily", text(rank.getChildAt(1), R.id.tv_user_name));
        assertEquals("4", text(rank.getChildAt(1), R.id.tv_rank));
        assertEquals(String.format(app.getString(R.string.live_room_horizontal_rank_gift), "5"), text(rank.getChildAt(1), R.id.tv_user_rank));
    }

    /** The list of the pager's page whose adapter is of class c, laid out. */
    private RecyclerView page(LiveRoomHorizontalActivity a, Class<?> c) {
        // Lays the activity out, then returns the first RecyclerView whose adapter is an instance
        // of c. It returns null when no list matches.
        for (RecyclerView r : all(layout(a), RecyclerView.class, false)) if (c.isInstance(r.getAdapter())) return r;
        return null;
    }
}
