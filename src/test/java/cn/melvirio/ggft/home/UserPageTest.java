/*
 * Robolectric tests for the user details page. They cover a teacher's header counts, coupons and
 * follow button, the lessons tab and album list, an intro video, and a student's groups. One test
 * leaves the page before a backend answer arrives. page starts the activity with a type and an id
 * and lays it out, so views inside the pager can be read.
 */
package cn.melvirio.ggft.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Store;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.GroupDetailsActivity;
import cn.melvirio.ggft.activity.UserAlbumListActivity;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.fragment.UserLessonListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** C12 the user page: header and follow, the main tab's sections for a teacher and for a student, the lessons tab. */
public class UserPageTest extends HomeTest {

    /**
     * type selects the kind of user page and id the user shown. The page is laid out before it is
     * returned, so callers can read sections built under the pager.
     */
    private UserDetailsActivity page(int type, String id) {
        UserDetailsActivity a = start(UserDetailsActivity.class, new Intent().putExtra("type", type).putExtra("id", id));
        layout(a);
        return a;
    }

    @Test
    public void teacherPage() {
        loginAs("1001");
        // Type 0 with a teacher's id. Each count label holds its number in parentheses, for
        // example (4) for the images.
        UserDetailsActivity a = page(0, "2001");
        assertEquals("Emma", text(a, R.id.tv_user_name));
        assertEquals("(4)", text(a, R.id.tv_image_count));
        assertEquals("(2)", text(a, R.id.tv_student_count));
        assertEquals("(2)", text(a, R.id.tv_evaluate_count));
        assertEquals("(2)", text(a, R.id.tv_coupon_count));
        // Clicking the second coupon row must end in the success toast.
        list(a, R.id.rv_coupon).getChildAt(1).performClick();
        assertEquals(app.getString(R.string.get_coupon_ok), latestToast());
        // Following writes a follow record for the logged-in member and this user, and the button
        // text turns to cancel.
        click(a, R.id.tv_follow);
        assertNotNull(Store.first("follows", "memberId", "1001", "focusId", "2001"));
        assertEquals(app.getString(R.string.cancel_follow), text(a, R.id.tv_follow));
        Fragment lessons = null;
        // Keeps the last UserLessonListFragment the manager holds; lessons stays null when there
        // is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof UserLessonListFragment) lessons = f;
        assertEquals(2, count(all(lessons.getView(), RecyclerView.class, false).get(0)));
        // The intent the more-images link started is launched directly, so the album list can be
        // checked for four rows.
        click(a, R.id.tv_more_image);
        assertEquals(4, count(list(start(UserAlbumListActivity.class, nextStarted(a)), View.NO_ID)));
    }

    @Test
    public void partnerIntroVideoPlaysTheVideo() {
        // On a type 1 page, the second video button must start a screen whose url extra is the
        // intro video's address.
        UserDetailsActivity a = page(1, "1002");
        click(a, R.id.iv_video2);
        assertEquals("http://media.example/upload/apply/821.mp4", nextStarted(a).getStringExtra("url"));
    }

    @Test
    public void leavingBeforeTheCouponsArrive() {
        loginAs("1001");
        // Building, measuring and destroying the activity all happen while this thread holds the
        // monitor of Store.class. Any code synchronized on that class therefore waits until the
        // page is destroyed. The settle after the block lets that code run, and the test passes if
        // nothing throws.
        synchronized (Store.class) { // the backend answers once the page is gone
            ActivityController<UserDetailsActivity> c = Robolectric.buildActivity(UserDetailsActivity.class,
                    new Intent().putExtra("type", 0).putExtra("id", "2001")).setup();
            // An exact 480-pixel spec for both width and height gives the decor view a fixed size
            // for the measure pass.
            int size = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
            c.get().getWindow().getDecorView().measure(size, size); // the pager makes the main tab
            c.pause().stop().destroy();
        }
        settle();
    }

    @Test
    public void studentPageWithGroups() {
        loginAs("1003");
        // Type 2 with a student's id, viewed by a different logged-in user. The group count label
        // reads three while the group list shows two rows.
        UserDetailsActivity a = page(2, "1001");
        assertEquals("(3)", text(a, R.id.tv_group_count));
        RecyclerView groups = list(a, R.id.rv_group);
        assertEquals(2, count(groups));
        assertEquals("(1)", text(a, R.id.tv_teacher_count));
        assertEquals("(1)", text(a, R.id.tv_evaluate_count));
        // Joining from the group details must add a groupMembers record for the logged-in user and
        // show the group chat entry.
        groups.getChildAt(0).performClick();
        GroupDetailsActivity g = start(GroupDetailsActivity.class, nextStarted(a));
        click(g, R.id.tv_group_join);
        assertNotNull(Store.first("groupMembers", "groupId", "8001", "memberId", "1003"));
        assertTrue(g.findViewById(R.id.tv_group_chat).isShown());
    }
}
