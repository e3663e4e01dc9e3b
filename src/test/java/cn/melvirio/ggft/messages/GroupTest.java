/*
 * Tests group screens end to end against the `Store` tables. Creation needs a name, stores it with
 * "群" appended and replaces the create screen with the new group's chat. The my-groups list opens
 * a group's chat; the chat menu opens the details, and quitting from there closes both screens and
 * shrinks the still-open list. A rename from the details screen is written to the store and also
 * shows in the chat title that is already open. `title()` reads that title from the chat window.
 */
package cn.melvirio.ggft.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import backend.Store;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.CreateGroupActivity;
import cn.melvirio.ggft.activity.GroupDetailsActivity;
import cn.melvirio.ggft.activity.UserGroupListActivity;
import cn.melvirio.ggft.chat.ChatActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** E5 create a group and open its chat; E6 my groups, group details (leave, the owner renames). */
public class GroupTest extends MessagesTest {

    /**
     * Takes the first `DefaultTitlebar` under the chat's decor view and returns its title text.
     * The tests compare it after create and rename.
     */
    private String title(ChatActivity a) {
        return all(a.getWindow().getDecorView(), DefaultTitlebar.class, true).get(0).tv_title.getText().toString();
    }

    @Test
    public void createGroup() {
        loginAs("1001");
        Intent create = plusMenu(mainTab(R.id.btn_main_tab2), R.id.tv_add_group);
        assertOpens(CreateGroupActivity.class, create);
        CreateGroupActivity a = start(CreateGroupActivity.class, create);
        // With an empty name, the create tap only toasts the name hint; the typed fields are
        // needed first.
        click(a, R.id.tv_create_group);
        assertEquals(app.getString(R.string.create_group_name_hint), latestToast());
        type(a, R.id.et_group_name, "Hiking");
        type(a, R.id.et_group_info, "Weekend walks");
        click(a, R.id.tv_create_group);
        // The stored name is the typed name with "群" appended, so "Hiking" becomes "Hiking群", and
        // the chat title shows the same.
        JSONObject g = Store.first("groups", "groupName", "Hiking群");
        assertEquals("1001", g.getString("ownerId"));
        assertEquals("Weekend walks", g.getString("intro"));
        Intent chat = nextStarted(a);
        assertOpens(ChatActivity.class, chat);
        // Creating finishes the create screen and opens the chat of the new group by its
        // `tencentId`, with chat type 2.
        assertTrue(a.isFinishing());
        assertEquals(g.getString("tencentId"), chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("Hiking群", title(start(ChatActivity.class, chat)));
    }

    @Test
    public void myGroupsAndLeavingOne() {
        loginAs("1001");
        Intent mine = plusMenu(mainTab(R.id.btn_main_tab2), R.id.tv_my_group);
        // The my-groups screen is opened with the logged-in user's id.
        assertEquals("1001", mine.getStringExtra("id"));
        UserGroupListActivity groups = start(UserGroupListActivity.class, mine);
        RecyclerView list = list(groups, View.NO_ID);
        // 1001 belongs to three groups; their rows show member counts.
        assertEquals(3, count(list));
        assertTrue(shows(groups, "English Corner") && shows(groups, "2 members") && shows(groups, "3 members"));
        // Row 0 is the group whose IM id is "@TGS#8001".
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        Intent open = nextStarted(groups);
        assertEquals("@TGS#8001", open.getStringExtra("userId"));
        ChatActivity chat = start(ChatActivity.class, open);
        assertEquals("English Corner", title(chat));
        clickMenu(chat);
        Intent info = nextStarted(chat);
        assertOpens(GroupDetailsActivity.class, info);
        // The details screen takes the group id without the IM prefix.
        assertEquals("8001", info.getStringExtra("id"));
        GroupDetailsActivity details = start(GroupDetailsActivity.class, info);
        assertTrue(shows(details, "Emma") && shows(details, "Practise English every evening."));
        click(details, R.id.tv_group_quit);
        // Quitting finishes both the details and the chat. The groups list, still alive below
        // them, now has 2 rows.
        assertTrue(details.isFinishing() && chat.isFinishing());
        assertEquals(2, count(list(groups, View.NO_ID)));
    }

    @Test
    public void theOwnerRenamesTheGroup() {
        // Logs in as 2001, whom this test treats as the owner of group 8001, and opens the group
        // chat directly with chat type 2.
        loginAs("2001");
        ChatActivity chat = start(ChatActivity.class, chatIntent("@TGS#8001", 2));
        clickMenu(chat);
        GroupDetailsActivity details = start(GroupDetailsActivity.class, nextStarted(chat));
        click(details, R.id.tv_group_name);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // The new name goes into the first `EditText` of the rename dialog, and the positive
        // button saves it.
        all(rename.getWindow().getDecorView(), EditText.class, false).get(0).setText("Evening English");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Evening English", Store.byId("groups", "8001").getString("groupName"));
        // A rename stores the text exactly as typed, without the "群" that creation appends, and
        // the open chat's title follows it.
        assertEquals("Evening English", title(chat));
    }
}
