/*
 * Covers two friend screens. `addFriends` goes from the messages tab's "+" menu to the add-friend
 * screen and compares its recommended list with the users table in `Store`. It then checks that a
 * person row, search and scan open their screens and that "my QR code" shows the user's name in a
 * dialog. `myFollowsAndUnfollowing` opens the follow list, unfollows the one person there, and
 * checks that the store row is gone and the empty text is shown.
 */
package cn.melvirio.ggft.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Store;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.AddFriendActivity;
import cn.melvirio.ggft.activity.MyFollowUserListActivity;
import cn.melvirio.ggft.activity.SaoYiSaoActivity;
import cn.melvirio.ggft.activity.SearchUserActivity;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.stu.MainActivity;

import org.junit.Test;

/** E7 add friends (recommended people, search, my QR code, scan); my follows (the list H7 opens). */
public class FriendTest extends MessagesTest {

    @Test
    public void addFriends() {
        loginAs("1001");
        MainActivity tab = mainTab(R.id.btn_main_tab2);
        Intent add = plusMenu(tab, R.id.tv_add_friend);
        assertOpens(AddFriendActivity.class, add);
        AddFriendActivity a = start(AddFriendActivity.class, add);
        RecyclerView list = list(a, View.NO_ID);
        // everyone but Lily and Carlos, whom she follows; plus the header
        assertEquals(Store.table("users").size() - 2 + 1, count(list));
        assertTrue(shows(a, "Emma") && !shows(a, "Carlos"));
        // Adapter position 0 is the header, so position 1 is the first person.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertOpens(UserDetailsActivity.class, nextStarted(a));
        click(a, R.id.rl_search);
        assertOpens(SearchUserActivity.class, nextStarted(a));
        click(a, R.id.tv_my_qrcode);
        assertEquals("Lily", text(dialog(), R.id.tv_user_name));
        // The scan item sits in the main tab's "+" menu, so it is reached through `tab`, not
        // through the add-friend screen.
        assertOpens(SaoYiSaoActivity.class, plusMenu(tab, R.id.tv_add_qrcode));
    }

    @Test
    public void myFollowsAndUnfollowing() {
        loginAs("1001");
        MyFollowUserListActivity a = start(MyFollowUserListActivity.class, new Intent());
        assertEquals(1, count(list(a, View.NO_ID)));
        assertTrue(shows(a, "Carlos"));
        clickText(a, R.string.cancel_follow);
        // 1001 had exactly one follow, so unfollowing leaves no follows row for that member.
        assertTrue(Store.where("follows", "memberId", "1001").isEmpty());
        assertTrue(shows(a, app.getString(R.string.no_follow_anymore)));
    }
}
