/*
 * Checks the lucky draw wheel against the Store. The screen shows the user's points and a marquee
 * of past winners. One draw spins the wheel, shows the prize the server picked, writes a lottery
 * record and takes the points. A user with no points gets a toast instead. The draw helper taps
 * the wheel's centre button and runs the main looper long enough for the spin to finish before
 * anything is asserted.
 */
package cn.melvirio.ggft.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Store;
import cn.melvirio.aframework.widget.pager.UPMarqueeView;
import cn.melvirio.ggft.ScreenTest;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.third.activity.TryLuckActivity2;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** G3 lucky draw: points, winners marquee, a draw lands on the server's prize, records it and spends the points; 0 points. */
public class LuckyDrawTest extends ScreenTest {

    private TryLuckActivity2 open(String user) {
        loginAs(user);
        return start(TryLuckActivity2.class, new Intent());
    }

    /** Taps the wheel's centre button and lets the wheel spin out. */
    private void draw(TryLuckActivity2 a) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.mLuckyDrawView)).getChildAt(1)).getChildAt(1).performClick();
        // Idling the main looper for 10 seconds runs the delayed spin steps, so the result dialog
        // is up before settle returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
    }

    @Test
    public void drawSpendsPoints() {
        TryLuckActivity2 a = open("1001");
        // Points are a double, so 100 points show as "100.0".
        assertEquals(app.getString(R.string.try_luck_score_all, "100.0"), text(a, R.id.tv_score_all));
        UPMarqueeView marquee = (UPMarqueeView) a.findViewById(R.id.marqueeView);
        assertEquals(2, marquee.getChildCount());
        assertEquals(app.getString(R.string.luck_msg_result, "139****0002", "20-yuan coupon"),
                ((TextView) marquee.getChildAt(0).findViewById(R.id.tv_luck_people1)).getText().toString());
        draw(a);
        JSONObject record = Store.first("lotteryRecords", "memberId", "1001");
        assertNotNull(record);
        // The prize name in the dialog must be the name of the prize the new record points to, so
        // the wheel lands on the server's choice.
        assertEquals(Store.byId("prizes", record.get("pointLotteryId")).getString("name"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_prize_name)).getText().toString());
        // 100 points before and 90 after means one draw costs 10 points.
        assertEquals(90.0, Store.first("points", "memberId", "1001").getDoubleValue("point"), 0);
        assertEquals(app.getString(R.string.try_luck_score_all, "90.0"), text(a, R.id.tv_score_all));
        clickDialog(R.id.tv_luck_share);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).isShown());
        clickMenu(a);
        // The titlebar menu starts a screen carrying type 14.
        assertEquals(14, nextStarted(a).getIntExtra("type", 0));
    }

    @Test
    public void noPointsCannotDraw() {
        TryLuckActivity2 a = open("1002");
        draw(a);
        assertEquals(app.getString(R.string.try_luck_cannot_do), latestToast());
        // The count for 1002 stays at one after the refused draw, so that draw added no record.
        assertEquals(1, Store.where("lotteryRecords", "memberId", "1002").size());
    }
}
