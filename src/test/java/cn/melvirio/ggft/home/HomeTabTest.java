/*
 * Drives the home tab of the main screen. It checks the user list for both user types and the
 * five-item menu. It checks the two banner pages, the more link and the titlebar back icon,
 * reading each started intent's target and extras.
 */
package cn.melvirio.ggft.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.CouponDetailsActivity;
import cn.melvirio.ggft.activity.MoreUserGridActivity;
import cn.melvirio.ggft.activity.WebViewActivity;
import cn.melvirio.ggft.stu.MainActivity;
import cn.melvirio.ggft.stu.ui.first.activity.AllLessonListActivity;

import com.youth.banner.view.BannerViewPager;

import org.junit.Test;

/** C1 the home tab: teacher / partner grid, banner, menu, more, the messages icon. */
public class HomeTabTest extends HomeTest {

    @Test
    public void homeTab() {
        MainActivity a = start(MainActivity.class, new Intent());
        // The list counts one header plus five users of the first type.
        assertEquals(1 + 5, count(list(a, View.NO_ID)));
        GridView menu = (GridView) a.findViewById(R.id.gv_menu);
        assertEquals(5, menu.getAdapter().getCount());
        // performItemClick with position 3 opens the full lesson list with type 1.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        Intent all = nextStarted(a);
        assertOpens(AllLessonListActivity.class, all);
        assertEquals(1, all.getIntExtra("type", 0));
        BannerViewPager banner = all(a.getWindow().getDecorView(), BannerViewPager.class, true).get(0);
        // The first banner page opens a web page, and the second opens the coupon with id 41.
        banner.getChildAt(0).performClick();
        assertOpens(WebViewActivity.class, nextStarted(a));
        banner.getChildAt(1).performClick();
        Intent coupon = nextStarted(a);
        assertOpens(CouponDetailsActivity.class, coupon);
        assertEquals("41", coupon.getStringExtra("id"));
        ((RadioButton) a.findViewById(R.id.btn_user_type2)).setChecked(true);
        settle();
        // Checking the second type button reloads the list with three users after the header.
        assertEquals(1 + 3, count(list(a, View.NO_ID)));
        click(a, R.id.tv_more);
        Intent more = nextStarted(a);
        assertOpens(MoreUserGridActivity.class, more);
        // The more link passes userType 1 while the second type button is checked.
        assertEquals(1, more.getIntExtra("userType", 0));
        // The titlebar's back icon switches the main screen to the tab of btn_main_tab2.
        all(a.getWindow().getDecorView(), DefaultTitlebar.class, true).get(0).iv_back.performClick();
        settle();
        assertTrue(((RadioButton) a.findViewById(R.id.btn_main_tab2)).isChecked());
    }
}
