/*
 * Drives the friend circle screens against the in-memory Store, logged in as 1001. It digs each
 * tab's feed out of the view pager and taps likes, comments, replies and deletes. It checks both
 * the rows on screen and the records the Store holds. A second test covers the recommended feed:
 * video, the details screen with its likes and share menu. A third test covers the user's own
 * posts. Rows are only bound after the window is laid out, so layout runs again after each change
 * before rows are read.
 */
package cn.melvirio.ggft.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import backend.Store;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.FriendCircleDetailsActivity;
import cn.melvirio.ggft.activity.JZVideoPlayerActivity;
import cn.melvirio.ggft.activity.MyFriendCircleListActivity;
import cn.melvirio.ggft.home.HomeTest;
import cn.melvirio.ggft.stu.ui.third.activity.FriendCircleActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** G6 friend circle: the friends and recommended feeds, like, comment, reply, delete, video, details, share; my posts. */
public class FriendCircleTest extends HomeTest {

    private FriendCircleActivity open() {
        loginAs("1001");
        return start(FriendCircleActivity.class, new Intent());
    }

    /** The laid-out feed of tab 0 (friends) or 1 (recommended). */
    private RecyclerView feed(FriendCircleActivity a, int tab) {
        // The feed's pager pages are found by the tag FragmentPagerAdapter gives them,
        // "android:switcher:" plus the pager id and the position, so tab 0 is the friends page.
        Fragment tabs = a.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        Fragment page = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
        layout(a);
        // The search does not require the list to be shown, so the list of a page that is not in
        // front is still found.
        return all(page.getView(), RecyclerView.class, false).get(0);
    }

    /**
     * The comment box lives in the dialog shown last; send fills in its text and taps its send
     * button, and it works for comments and replies alike.
     */
    private void send(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_talk)).setText(text);
        clickDialog(R.id.tv_talk_send);
    }

    @Test
    public void likeCommentReplyDelete() {
        FriendCircleActivity a = open();
        RecyclerView friends = feed(a, 0);
        assertEquals(2, count(friends));
        View carlos = friends.getChildAt(0);
        assertEquals("Carlos", text(carlos, R.id.tv_user_name));
        assertEquals(2, ((GridView) carlos.findViewById(R.id.gv_dynamic_images)).getAdapter().getCount());
        // The like count works as a toggle: the first tap raises the count from 1 to 2 and adds a
        // newsLikes record, and the second tap lowers it back and removes the record.
        carlos.findViewById(R.id.tv_praise_count).performClick();
        settle();
        assertEquals("2", text(carlos, R.id.tv_praise_count));
        assertNotNull(Store.first("newsLikes", "newsId", "9501", "memberId", "1001"));
        carlos.findViewById(R.id.tv_praise_count).performClick();
        settle();
        assertEquals("1", text(carlos, R.id.tv_praise_count));
        assertNull(Store.first("newsLikes", "newsId", "9501", "memberId", "1001"));
        carlos.findViewById(R.id.tv_talk_count).performClick();
        send("Yummy");
        layout(a);
        // Sending a comment raises the row's comment count to 2 once the feed is laid out again.
        assertEquals("2", text(friends.getChildAt(0), R.id.tv_talk_count));
        assertNotNull(Store.first("newsComments", "newsId", "9501", "memberId", "1001", "content", "Yummy"));

        // The reply checks use the second post's comment list, and the views are fetched again
        // after each layout because the rows are rebound.
        ListView talks = (ListView) friends.getChildAt(1).findViewById(R.id.lv_talk);
        talks.getChildAt(1).findViewById(R.id.tv_talk_content).performClick(); // my own reply
        assertEquals(app.getString(R.string.can_not_reply_self), latestToast());
        talks.getChildAt(0).findViewById(R.id.tv_talk_content).performClick(); // Carlos's comment
        send("Thanks again");
        // The reply's parentId ties it to the comment that was tapped, here 9701.
        JSONObject reply = Store.first("newsComments", "content", "Thanks again");
        assertEquals("9701", reply.getString("parentId"));
        layout(a);
        talks = (ListView) friends.getChildAt(1).findViewById(R.id.lv_talk);
        // A reply line reads: replier, the reply word, the replied-to name, a full-width colon,
        // then the text.
        assertEquals("Lily" + app.getString(R.string.reply) + "Carlos：Thanks again", text(talks.getChildAt(2), R.id.tv_talk_content));
        talks.getChildAt(2).findViewById(R.id.tv_del).performClick(); // the fresh reply carries the server's id
        settle();
        assertNull(Store.byId("newsComments", reply.getString("id")));
        layout(a);
        // After the reply is deleted, the second post is back to its two comments.
        assertEquals(2, ((ListView) friends.getChildAt(1).findViewById(R.id.lv_talk)).getChildCount());
        // The row's own delete removes post 9502 from the Store, and the friends feed then counts
        // 1.
        friends.getChildAt(1).findViewById(R.id.tv_del).performClick();
        settle();
        assertNull(Store.byId("news", "9502"));
        assertEquals(1, count(feed(a, 0)));
    }

    @Test
    public void recommendedVideoDetailsShare() {
        FriendCircleActivity a = open();
        RecyclerView recommended = feed(a, 1);
        assertEquals(2, count(recommended));
        View mia = recommended.getChildAt(0);
        // A post with a video shows its video block; tapping the thumbnail starts the player with
        // the video address.
        assertEquals(View.VISIBLE, mia.findViewById(R.id.rl_dynamic_video1).getVisibility());
        mia.findViewById(R.id.iv_dynamic_video1).performClick();
        Intent video = nextStarted(a);
        assertOpens(JZVideoPlayerActivity.class, video);
        assertEquals("http://app.example/upload/news/twister.mp4", video.getStringExtra("url"));
        mia.performClick();
        FriendCircleDetailsActivity d = start(FriendCircleDetailsActivity.class, nextStarted(a));
        RecyclerView details = list(d, View.NO_ID);
        assertEquals("A short tongue twister", text(details.getChildAt(0), R.id.tv_dynamic_content));
        details.getChildAt(0).findViewById(R.id.tv_praise_count).performClick();
        settle();
        layout(d);
        // A like on the details screen adds one entry to its praise list, and a second tap empties
        // it again.
        assertEquals(1, count((RecyclerView) d.findViewById(R.id.rv_praise)));
        assertNotNull(Store.first("newsLikes", "newsId", "9503", "memberId", "1001"));
        assertEquals("1", text(mia, R.id.tv_praise_count)); // the feed row heard of it
        details.getChildAt(0).findViewById(R.id.tv_praise_count).performClick();
        settle();
        layout(d);
        assertEquals(0, count((RecyclerView) d.findViewById(R.id.rv_praise)));
        clickMenu(d);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).isShown());
        // A details screen started with an empty intent finishes at once.
        assertTrue(start(FriendCircleDetailsActivity.class, new Intent()).isFinishing()); // no post id
    }

    @Test
    public void myPosts() {
        loginAs("1001");
        MyFriendCircleListActivity m = start(MyFriendCircleListActivity.class, new Intent());
        RecyclerView posts = list(m, View.NO_ID);
        // User 1001 has exactly one post in the Store, so the list counts 1.
        assertEquals(1, count(posts));
        assertEquals("Finished my first English book!", text(posts.getChildAt(0), R.id.tv_dynamic_content));
    }
}
