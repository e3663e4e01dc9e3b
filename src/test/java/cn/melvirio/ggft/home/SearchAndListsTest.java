/*
 * Robolectric tests that start the home screen's list activities and drive them with clicks, typed
 * search text, and tab or popup choices. They then check row counts, search-count labels and the
 * intents each screen starts. Every test uses inherited helpers to start an activity, find its
 * lists and read the next started intent. An activity must be started before its views are
 * queried, and an action must come before nextStarted reads the intent it started.
 */
package cn.melvirio.ggft.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.LessonDetailsActivity;
import cn.melvirio.ggft.activity.SearchResultActivity;
import cn.melvirio.ggft.fragment.SearchLessonListFragment;
import cn.melvirio.ggft.fragment.SearchUserListFragment;
import cn.melvirio.ggft.stu.ui.first.activity.AllLessonListActivity;
import cn.melvirio.ggft.stu.ui.first.activity.HotLessonListActivity;
import cn.melvirio.ggft.stu.ui.first.activity.VideoLessonListActivity;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.youth.banner.view.BannerViewPager;

import org.junit.Test;

/** C3 search (lessons and users), C6 hot lessons, C7 courseware by category and language, C8 video lessons. */
public class SearchAndListsTest extends HomeTest {

    /** The search count of the tab whose fragment is of class c. */
    private String searchCount(AppCompatActivity a, Class<? extends Fragment> c) {
        // Scans each fragment the activity's support manager holds and reads the count label from
        // the first one of class c. It returns null when none matches, so the caller's
        // assertEquals fails rather than throwing.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return text(f.getView(), R.id.tv_search_count);
        }
        return null;
    }

    /**
     * Order matters here: the key must be in the search box before the search button is tapped,
     * and the count labels are read only after both steps.
     */
    private void search(SearchResultActivity a, String key) {
        type(a, R.id.et_search, key);
        click(a, R.id.tv_search);
    }

    @Test
    public void searchLessonsAndUsers() {
        // Started with an empty intent, so no search key is passed. The first two asserts check
        // the counts shown before any search, with the number formatted into each count string.
        SearchResultActivity a = start(SearchResultActivity.class, new Intent());
        assertEquals(String.format(app.getString(R.string.search_lesson_count), "5"), searchCount(a, SearchLessonListFragment.class));
        assertEquals(String.format(app.getString(R.string.search_user_count), "8"), searchCount(a, SearchUserListFragment.class));
        // This key is expected to narrow the lessons to one; only the lesson tab is checked after
        // it.
        search(a, "spanish");
        assertEquals(String.format(app.getString(R.string.search_lesson_count), "1"), searchCount(a, SearchLessonListFragment.class));
        // A key that should match nothing, so both tabs must then show a count formatted with
        // zero.
        search(a, "zzz");
        assertEquals(String.format(app.getString(R.string.search_lesson_count), "0"), searchCount(a, SearchLessonListFragment.class));
        assertEquals(String.format(app.getString(R.string.search_user_count), "0"), searchCount(a, SearchUserListFragment.class));
    }

    @Test
    public void hotLessonsWithBannerAndMore() {
        HotLessonListActivity a = start(HotLessonListActivity.class, new Intent());
        assertEquals(1 + 3, count(list(a, View.NO_ID)));
        // Clicks the first child of the first BannerViewPager found under the decor view. The
        // image viewer it starts must receive exactly two strings under the images extra.
        all(a.getWindow().getDecorView(), BannerViewPager.class, true).get(0).getChildAt(0).performClick();
        Intent big = nextStarted(a);
        assertOpens(ShowBigImageListActivity.class, big);
        assertEquals(2, big.getStringArrayListExtra("images").size());
        // The more link must lead to the full lesson list.
        click(a, R.id.tv_more);
        assertOpens(AllLessonListActivity.class, nextStarted(a));
    }

    @Test
    public void coursewareByCategoryAndLanguage() {
        // Started with type 1, the screen is expected to offer three tabs and to show two rows on
        // its first tab.
        AllLessonListActivity a = start(AllLessonListActivity.class, new Intent().putExtra("type", 1));
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(2, count(list(a, View.NO_ID)));
        // After each tab selection, settle is called before any row count is read.
        tabs.getTabAt(2).select();
        settle();
        assertEquals(1, count(list(a, View.NO_ID)));
        // Returns to the first tab before filtering, so the language filter below is checked
        // against that tab's rows.
        tabs.getTabAt(0).select();
        // The title bar's menu text opens a popup. The loop then clicks every TextView in the
        // latest popup whose text equals Spanish.
        all(a.getWindow().getDecorView(), DefaultTitlebar.class, true).get(0).tv_menu.performClick();
        settle();
        for (TextView t : all(shadowOf(app).getLatestPopupWindow().getContentView(), TextView.class, false)) {
            if ("Spanish".contentEquals(t.getText())) t.performClick();
        }
        settle();
        assertEquals(1, count(list(a, View.NO_ID)));
        // Clicking the single remaining row must start lesson details with type 2 and that row's
        // id.
        list(a, View.NO_ID).getChildAt(0).performClick();
        Intent details = nextStarted(a);
        assertOpens(LessonDetailsActivity.class, details);
        assertEquals(2, details.getIntExtra("type", 0));
        assertEquals("5002", details.getStringExtra("id"));
    }

    @Test
    public void videoLessonsByCategory() {
        // Started with no extras, the screen must list two rows. Clicking the second row must
        // start a details intent with type 3 and that row's id.
        VideoLessonListActivity a = start(VideoLessonListActivity.class, new Intent());
        assertEquals(2, count(list(a, View.NO_ID)));
        list(a, View.NO_ID).getChildAt(1).performClick();
        Intent details = nextStarted(a);
        assertEquals(3, details.getIntExtra("type", 0));
        assertEquals("6002", details.getStringExtra("id"));
    }
}
