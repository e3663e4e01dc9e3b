/*
 * Robolectric tests for the user grid, its filter dialog, and the tag user list with its follow
 * buttons. Each test builds the activity's intent from extras and drives clicks and dialog
 * choices. It then checks visible rows, row text, or follow records read straight from the backend
 * Store. Following needs a login: without one the follow button opens the login screen, and after
 * loginAs the activity is started again.
 */
package cn.melvirio.ggft.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.Store;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.LoginActivity;
import cn.melvirio.ggft.activity.MoreUserGridActivity;
import cn.melvirio.ggft.activity.TagUserListActivity;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.bean.UserTag;

import org.junit.Test;

/** C2 more users by the caller's type, C1's filter dialog, C4 users with a tag, C5 follow from a row. */
public class UserListsTest extends HomeTest {

    /**
     * Puts the caller's user type, the list type and the data id into the intent. dataId may be
     * null, as the first test passes it.
     */
    private MoreUserGridActivity more(int userType, int type, String dataId) {
        return start(MoreUserGridActivity.class, new Intent().putExtra("userType", userType).putExtra("type", type).putExtra("data_id", dataId));
    }

    @Test
    public void moreUsersByCallerType() {
        // With user type 0, type 0 and no data id, the grid must show five users. Its first row
        // must open user details with type 0 and that user's id.
        MoreUserGridActivity a = more(0, 0, null);
        assertEquals(5, count(list(a, View.NO_ID)));
        list(a, View.NO_ID).getChildAt(0).performClick();
        Intent details = nextStarted(a);
        assertOpens(UserDetailsActivity.class, details);
        assertEquals(0, details.getIntExtra("type", -1));
        assertEquals("2001", details.getStringExtra("id"));
        // The same screen opened with other caller types and a data id must list two users and one
        // user respectively.
        assertEquals(2, count(list(more(2, 6, "4001"), View.NO_ID)));
        assertEquals(1, count(list(more(1, 11, "1001"), View.NO_ID)));
    }

    /** Ticks the option named name in the open filter dialog. */
    private void tick(String name) {
        // Checks every CheckBox in the open dialog whose text equals name. A name with no matching
        // box changes nothing, and setChecked(true) never unticks a box.
        for (CheckBox box : all(dialog(), CheckBox.class, false)) {
            if (name.contentEquals(box.getText())) box.setChecked(true);
        }
    }

    @Test
    public void filterTheGridAndOneWithNoMatch() {
        MoreUserGridActivity a = more(0, 0, null);
        // Japan and Female together are expected to leave a single user in the grid.
        click(a, R.id.iv_user_type);
        tick("Japan");
        tick("Female");
        clickDialog(R.id.tv_dialog_confirm);
        RecyclerView grid = list(a, View.NO_ID);
        assertEquals(1, count(grid));
        assertEquals("Yuki", text(grid.getChildAt(0), R.id.tv_user_name));
        // Male is ticked on reopening, and the resulting filter is expected to match no one, so
        // the screen must show the no-data text.
        click(a, R.id.iv_user_type);
        tick("Male");
        clickDialog(R.id.tv_dialog_confirm);
        assertTrue(shows(a, app.getString(R.string.no_data)));
        // Reset drops the filter, and the grid must return to its five users.
        click(a, R.id.iv_user_type);
        clickDialog(R.id.tv_dialog_reset);
        assertEquals(5, count(list(a, View.NO_ID)));
    }

    private TagUserListActivity tagUsers() {
        // Builds the tag passed as the tag extra; putExtra accepts it only because UserTag is
        // serializable or parcelable. Only id and name are set.
        UserTag music = new UserTag();
        music.id = "1";
        music.name = "Music";
        return start(TagUserListActivity.class, new Intent().putExtra("type", 0).putExtra("tag", music));
    }

    @Test
    public void usersWithATag() {
        TagUserListActivity a = tagUsers();
        // The tag's name must appear on screen, and its two users must appear in this order.
        assertTrue(shows(a, "Music"));
        RecyclerView rows = list(a, View.NO_ID);
        assertEquals(2, count(rows));
        assertEquals("Yuki", text(rows.getChildAt(0), R.id.tv_user_name));
        assertEquals("Lucia", text(rows.getChildAt(1), R.id.tv_user_name));
    }

    @Test
    public void followAndUnfollowFromARow() {
        TagUserListActivity a = tagUsers();
        // Without a login, tapping follow only opens the login screen.
        list(a, View.NO_ID).getChildAt(0).findViewById(R.id.tv_follow).performClick();
        assertOpens(LoginActivity.class, nextStarted(a));
        loginAs("1001");
        // Started again after loginAs, so its rows are built for the logged-in user.
        a = tagUsers();
        View follow = list(a, View.NO_ID).getChildAt(0).findViewById(R.id.tv_follow);
        follow.performClick();
        settle();
        // The first tap must create a follow record for this member and target and switch the
        // label to cancel. The second tap must remove the record and switch the label back.
        assertNotNull(Store.first("follows", "memberId", "1001", "focusId", "2003"));
        assertEquals(app.getString(R.string.cancel_follow), ((TextView) follow).getText().toString());
        follow.performClick();
        settle();
        assertNull(Store.first("follows", "memberId", "1001", "focusId", "2003"));
        assertEquals(app.getString(R.string.add_follow), ((TextView) follow).getText().toString());
    }

    @Test
    public void followingYourselfIsRefused() {
        // Logged in as the user shown in the first row, so the tap tries to follow oneself. A
        // toast must refuse it, and no follow record may exist for that member at all.
        loginAs("2003");
        TagUserListActivity a = tagUsers();
        list(a, View.NO_ID).getChildAt(0).findViewById(R.id.tv_follow).performClick();
        settle();
        assertEquals(app.getString(R.string.can_not_follow_self), latestToast());
        assertNull(Store.first("follows", "memberId", "2003"));
    }
}
