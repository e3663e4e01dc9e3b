/*
 * Opens lesson details of each kind: course 1, document 2 and video 3, each by type and id extras,
 * and laid out before reading. It drives collect and share through the titlebar popup, the buy
 * dialog and the login redirect. It checks document preview against full download and following a
 * video's teacher. It also covers the full review list and the big image viewer opened from the
 * banner. Each check reads both the screen and the Store records.
 */
package cn.melvirio.ggft.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import backend.Store;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.LessonDetailsActivity;
import cn.melvirio.ggft.activity.LoginActivity;
import cn.melvirio.ggft.activity.MoreEvaluateListActivity;
import cn.melvirio.ggft.activity.PreviewDocumentActivity;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.youth.banner.view.BannerViewPager;

import org.junit.Test;

/** C10 lesson details (course, document, video), C11 document preview, C13 more reviews, C14 big images. */
public class LessonDetailsTest extends HomeTest {

    private LessonDetailsActivity details(int type, String id) {
        LessonDetailsActivity a = start(LessonDetailsActivity.class, new Intent().putExtra("type", type).putExtra("id", id));
        layout(a);
        return a;
    }

    /** Opens the titlebar menu and taps share or collect in it. */
    private void menu(LessonDetailsActivity a, int item) {
        clickMenu(a);
        // The titlebar menu is a PopupWindow; the latest one the shadow application saw holds the
        // share and collect items.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(item).performClick();
        settle();
    }

    @Test
    public void courseDetailsCollectShareAndBuy() {
        loginAs("1001");
        LessonDetailsActivity a = details(1, "4001");
        assertEquals("Everyday English Conversation", text(a, R.id.tv_lesson_titles));
        assertEquals("(2)", text(a, R.id.tv_student_count));
        assertEquals("(2)", text(a, R.id.tv_evaluate_count));
        assertEquals(2, count(list(a, R.id.rv_teacher)));
        assertEquals("Conversation Handbook", text(a, R.id.tv_lesson_title));
        // Collect works as a toggle: the first tap writes the collection record and the second
        // removes it.
        menu(a, R.id.tv_menu_collect);
        assertNotNull(Store.first("collections", "memberId", "1001", "courseId", "4001"));
        menu(a, R.id.tv_menu_collect);
        assertNull(Store.first("collections", "memberId", "1001", "courseId", "4001"));
        menu(a, R.id.tv_menu_share);
        clickDialog(R.id.tv_share_wechat);
        // Sharing to WeChat ends in the share_failed toast here.
        assertEquals(app.getString(R.string.share_failed), latestToast());
        click(a, R.id.tv_buy_lesson);
        // Buying while logged in opens the pay dialog, laid out so its texts can be read.
        View pay = dialog();
        assertEquals(app.getString(R.string.dialog_buy_lesson), text(pay, R.id.tv_buy_title));
        assertEquals(app.getString(R.string.dialog_buy_pay), text(pay, R.id.tv_pay_confirm));
    }

    @Test
    public void buyWhileLoggedOutGoesToLogin() {
        LessonDetailsActivity a = details(1, "4001");
        click(a, R.id.tv_buy_lesson);
        // Logged out, the buy button starts login instead of the pay dialog.
        assertOpens(LoginActivity.class, nextStarted(a));
    }

    @Test
    public void boughtDocumentPreviewsThreePagesAndDownloadsAll() {
        // User 1003 owns document 5001, so the buy button reads download.
        loginAs("1003");
        LessonDetailsActivity a = details(2, "5001");
        assertEquals(app.getString(R.string.lesson_details_download_document), text(a, R.id.tv_buy_lesson));
        click(a, R.id.tv_preview_document);
        assertEquals(3, count(list(start(PreviewDocumentActivity.class, nextStarted(a)), View.NO_ID)));
        click(a, R.id.tv_buy_lesson);
        // The preview lists 3 pages while the download lists all 6.
        assertEquals(6, count(list(start(PreviewDocumentActivity.class, nextStarted(a)), View.NO_ID)));
        LessonDetailsActivity course = details(1, "4001");
        click(course, R.id.tv_lesson_sales); // the course's bought document
        // Tapping sales on course 4001 opens document 5001.
        assertEquals("5001", nextStarted(course).getStringExtra("id"));
    }

    @Test
    public void videoCourseShowsTheTeacherToFollow() {
        loginAs("1001");
        LessonDetailsActivity a = details(3, "6001");
        assertEquals("Emma", text(a, R.id.tv_user_name));
        assertEquals(3, count(list(a, R.id.rv_lesson)));
        // The video background is hidden when the screen opens.
        assertTrue(!a.findViewById(R.id.video_bg).isShown());
        click(a, R.id.tv_follow);
        // Following stores a follow of 2001, the teacher shown, and the button then offers to
        // cancel.
        assertNotNull(Store.first("follows", "memberId", "1001", "focusId", "2001"));
        assertEquals(app.getString(R.string.cancel_follow), text(a, R.id.tv_follow));
    }

    @Test
    public void moreReviewsAndBigImages() {
        // The review list needs the same type and id extras as the details screen.
        MoreEvaluateListActivity m = start(MoreEvaluateListActivity.class, new Intent().putExtra("type", 1).putExtra("id", "4001"));
        View row = list(m, View.NO_ID).getChildAt(0);
        assertEquals("Good pace, more homework please.", text(row, R.id.tv_evaluate_content));
        assertEquals(2, count(list(m, View.NO_ID)));
        LessonDetailsActivity a = details(1, "4003");
        RecyclerView related = list(a, R.id.rv_lesson);
        assertEquals(1, count(related));
        assertEquals("Spanish for Beginners", text(related.getChildAt(0), R.id.tv_lesson_title));
        all(a.getWindow().getDecorView(), BannerViewPager.class, true).get(0).getChildAt(0).performClick();
        ShowBigImageListActivity big = start(ShowBigImageListActivity.class, nextStarted(a));
        // The first banner image opens the big image viewer at "1/2", the first of two images.
        assertTrue(shows(big, "1/2"));
    }
}
