/*
 * Checks the counters in the mine header. The posts count opens the user's own posts, the follows
 * count opens the follow list, and the fans count opens the fan list. In the fan list 1001 has one
 * fan, and following them back writes a follows row from 1001 to 3001. The row's button then reads
 * "cancel follow".
 */
package cn.melvirio.ggft.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.MyFansUserListActivity;
import cn.melvirio.ggft.activity.MyFollowUserListActivity;
import cn.melvirio.ggft.activity.MyFriendCircleListActivity;
import cn.melvirio.ggft.stu.MainActivity;

import org.junit.Test;

import backend.Store;

/** H7: my posts, follows and fans from the mine header; following a fan back. */
public class FollowsAndFansTest extends MineTest {

    @Test
    public void fansAreFollowedBack() {
        loginAs("1001");
        MainActivity a = mainTab(R.id.btn_main_tab4);
        click(a, R.id.tv_release_count);
        assertOpens(MyFriendCircleListActivity.class, nextStarted(a));
        click(a, R.id.tv_follow);
        assertOpens(MyFollowUserListActivity.class, nextStarted(a));
        click(a, R.id.tv_fans);
        MyFansUserListActivity f = start(MyFansUserListActivity.class, nextStarted(a));
        RecyclerView fans = list(f, View.NO_ID);
        assertEquals(1, count(fans));
        assertEquals("Mia", text(fans.getChildAt(0), R.id.tv_user_name));
        // The follow button is clicked inside the fan row itself, not through the row.
        fans.getChildAt(0).findViewById(R.id.tv_follow).performClick();
        settle();
        assertNotNull(Store.first("follows", "memberId", "1001", "focusId", "3001"));
        // The list is looked up again, so the check reads the refreshed row.
        assertEquals(f.getString(R.string.cancel_follow), text(list(f, View.NO_ID).getChildAt(0), R.id.tv_follow));
    }
}
