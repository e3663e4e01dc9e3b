/*
 * Checks the app's entry screens: the guide pager, the main screen's four tabs with its unread
 * badge, and Back handling. Messages are injected through TIMServer, and profile changes are
 * written to Store before or while the activity runs. settle() follows each step so that posted
 * work has run before anything is asserted. Navigation is observed with nextStarted, which returns
 * the next Intent an activity started, or null if there is none.
 */
package cn.melvirio.ggft.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.home.HomeTest;
import cn.melvirio.ggft.stu.GuideActivity;
import cn.melvirio.ggft.stu.MainActivity;
import cn.melvirio.ggft.stu.ui.first.FirstFragment;
import cn.melvirio.ggft.stu.ui.fourth.FourthFragment;
import cn.melvirio.ggft.stu.ui.second.SecondFragment;
import cn.melvirio.ggft.stu.ui.third.ThirdFragment;

import com.tencent.TIMConversationType;
import com.tencent.TIMServer;

import backend.Store;

import java.time.Duration;

import org.junit.Test;

/** A1 the guide, A2 the main screen's tabs, badge and Back. */
public class ShellTest extends HomeTest {

    @Test
    public void guidePagesLeadToTheMainScreen() {
        GuideActivity a = start(GuideActivity.class, new Intent());
        // The first Intent started is the permission request. Taking it here leaves only guide
        // navigation for the later nextStarted checks.
        nextStarted(a); // the storage permission request
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_guide);
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(i, pager.getCurrentItem());
            ImageView page = (ImageView) a.getSupportFragmentManager().getFragments().get(i).getView();
            // The first three pages show an image and the fourth has none.
            assertEquals(i == 3, page.getDrawable() == null);
            // No screen may open while guide pages remain.
            assertNull(nextStarted(a));
            page.performClick();
            settle();
        }
        assertOpens(MainActivity.class, nextStarted(a));
        assertTrue(a.isFinishing());
        assertEquals(R.anim.start_alpha, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        // Finishing the guide writes false under "isFrist" in the "ggftstu" preferences.
        assertFalse(a.getSharedPreferences("ggftstu", 0).getBoolean("isFrist", true));
    }

    @Test
    public void tabsAreMadeOnceAndRefreshedTheBadgeCountsUnread() {
        loginAs("1001");
        TIMServer.sendText("2001", TIMConversationType.C2C, "1001", "Hi");
        TIMServer.sendText("3001", TIMConversationType.C2C, "1001", "Hello");
        TIMServer.joinGroup("@TGS#8001", "1001");
        TIMServer.sendText("2001", TIMConversationType.Group, "@TGS#8001", "Tonight at eight");
        settle();
        MainActivity a = start(MainActivity.class, new Intent());
        // Two C2C messages plus one group message give a badge of 3.
        assertEquals("3", text(a, R.id.tv_unread_count2));
        for (int tab : new int[] { R.id.btn_main_tab2, R.id.btn_main_tab3, R.id.btn_main_tab4, R.id.btn_main_tab1 }) pick(a, tab);
        Class<?>[] made = { FirstFragment.class, SecondFragment.class, ThirdFragment.class, FourthFragment.class };
        // Fragments are listed in the order the tabs made them: tab 1 at start, then tabs 2, 3 and
        // 4.
        for (int i = 0; i < 4; i++) assertEquals(made[i], a.getSupportFragmentManager().getFragments().get(i).getClass());
        Store.byId("users", "1001").put("nickName", "Lily Li");
        pick(a, R.id.btn_main_tab4);
        // Re-picking a visited tab makes no new fragment, yet its content picks up the changed
        // nickname.
        assertEquals(4, a.getSupportFragmentManager().getFragments().size());
        assertTrue(shows(a, "Lily Li"));
        // A new Intent carrying "index" 3 selects the third tab, and the checks below require that
        // only ThirdFragment stays visible.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, new Intent().putExtra("index", 3));
        settle();
        assertTrue(((RadioButton) a.findViewById(R.id.btn_main_tab3)).isChecked());
        for (Fragment f : a.getSupportFragmentManager().getFragments()) assertEquals(f instanceof ThirdFragment, f.isVisible());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity a = start(MainActivity.class, new Intent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(a.getString(R.string.exit_message), latestToast());
        // Waiting 2100 ms passes the two-second window, so the next press counts as a first press
        // and does not exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    /**
     * Checking the radio button switches the tab; settle() lets the fragment transaction finish
     * before any check.
     */
    private void pick(MainActivity a, int tab) {
        ((RadioButton) a.findViewById(tab)).setChecked(true);
        settle();
    }
}
