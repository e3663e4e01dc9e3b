/*
 * Covers booking and paying for lessons. Booking fills language, level and time through wheel
 * dialogs, then picks a lesson in a list screen whose result returns to the booking screen. The
 * new appointment is then looked up in the Store. Booking a teacher's open hour works the same way
 * from a time grid. Paying checks the gold-leaf dialog with a coupon, and checks that a price
 * above the balance leads to top-up instead of a purchase.
 */
package cn.melvirio.ggft.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Store;
import cn.melvirio.aframework.widget.wheel.DateWheelView;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.ChooseCouponActivity;
import cn.melvirio.ggft.activity.LessonDetailsActivity;
import cn.melvirio.ggft.activity.OrderTeacherActivity;
import cn.melvirio.ggft.activity.OrderTeacherLessonActivity;
import cn.melvirio.ggft.activity.TopUpLeavesActivity;
import cn.melvirio.ggft.stu.ui.first.activity.OrderLessonActivity;
import cn.melvirio.ggft.stu.ui.first.activity.OrderLessonListActivity;

/** D1 book a lesson (and D9 a teacher's open hour), D4 pay with gold leaves (with a coupon picked in ChooseCouponActivity). */
public class BookingAndPayTest extends OrdersTest {

    @Test
    public void bookABoughtLesson() {
        loginAs("1001");
        OrderLessonActivity a = start(OrderLessonActivity.class, new Intent());
        click(a, R.id.tv_choose_language);
        ((WheelView) dialog().findViewById(R.id.mWheelView)).setCurrentItem(2);
        click(dialog(), R.id.tv_dialog_confirm);
        assertEquals("Spanish", text(a, R.id.tv_choose_language));
        click(a, R.id.tv_choose_level);
        click(dialog(), R.id.tv_dialog_confirm);
        click(a, R.id.tv_choose_time);
        ((DateWheelView) dialog().findViewById(R.id.mDateWheelView)).yearWheelView.setCurrentItem(1);
        click(dialog(), R.id.tv_dialog_confirm);
        click(a, R.id.tv_choose_lesson);
        Intent toList = nextStarted(a);
        OrderLessonListActivity lessons = start(OrderLessonListActivity.class, toList);
        click(row(list(lessons, View.NO_ID), R.id.tv_lesson_title, "Spanish for Beginners"), R.id.ll_lesson);
        // The chosen lesson reaches the booking screen through the returned result.
        returnResult(lessons, a, toList);
        click(a, R.id.tv_order_lesson);
        // The appointment is found by member, course 4003, language 3 and level 1. It starts with
        // appointStatus -1, and the booking screen finishes.
        JSONObject booked = Store.first("appointments", "memberId", "1001", "courseId", "4003", "languageId", "3", "memberLevel", "1");
        assertEquals(text(a, R.id.tv_choose_time), booked.getString("appointDate"));
        assertEquals("-1", booked.getString("appointStatus"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void bookingWithNothingChosenAsksForTheLanguage() {
        loginAs("1001");
        click(start(OrderLessonActivity.class, new Intent()), R.id.tv_order_lesson);
        // With nothing chosen, language is the field the toast asks for.
        assertEquals(app.getString(R.string.order_lesson_choose_language), latestToast());
    }

    @Test
    public void bookATeachersOpenHour() {
        loginAs("1001");
        OrderTeacherActivity a = start(OrderTeacherActivity.class, new Intent().putExtra("id", "2002"));
        // The second grid in the layout holds the afternoon hours. Its cell 8 becomes 20:00 on
        // today's date in the stored appointment.
        GridView afternoon = all(layout(a), GridView.class, true).get(1);
        afternoon.performItemClick(afternoon.getChildAt(8), 8, 8);
        click(a, R.id.tv_order_teacher);
        Intent toLessons = nextStarted(a);
        OrderTeacherLessonActivity lessons = start(OrderTeacherLessonActivity.class, toLessons);
        click(list(lessons, View.NO_ID).getChildAt(0), R.id.ll_lesson);
        returnResult(lessons, a, toLessons);
        // The expected appointDate is built from today's date, so the check holds on whatever day
        // the test runs.
        String at = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 20:00:00";
        assertEquals("4003", Store.first("appointments", "teacherId", "2002", "appointDate", at, "memberId", "1001").getString("courseId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void payForALessonWithACoupon() {
        loginAs("1001");
        LessonDetailsActivity a = start(LessonDetailsActivity.class, new Intent().putExtra("type", 1).putExtra("id", "4001"));
        click(a, R.id.tv_buy_lesson);
        View pay = dialog();
        assertEquals(app.getString(R.string.dialog_buy_pay), text(pay, R.id.tv_pay_confirm));
        click(pay, R.id.tv_coupon);
        ChooseCouponActivity choose = start(ChooseCouponActivity.class, nextStarted(a));
        RecyclerView coupons = list(choose, R.id.rv_coupon);
        // Lesson 4001 has one usable coupon, and choosing it lowers the price in the still-open
        // pay dialog to 45.0.
        assertEquals(1, count(coupons));
        coupons.getChildAt(0).performClick();
        settle();
        assertEquals(String.format(app.getString(R.string.gold), "45.0"), text(pay, R.id.tv_buy_price));
        click(pay, R.id.tv_pay_confirm);
        // Paying leaves 155 gold leaves, records a type 0 purchase for the lesson and sets
        // usedDate on member coupon 951.
        assertEquals("155", Store.byId("users", "1001").getString("goldLeaf"));
        assertNotNull(Store.first("purchases", "memberId", "1001", "type", "0", "dataId", "4001"));
        assertNotNull(Store.byId("memberCoupons", "951").getString("usedDate"));
    }

    @Test
    public void priceAboveTheBalanceOpensTopUp() {
        loginAs("1002");
        // Member 1002's balance is below the price of lesson 4002, so the button reads top up,
        // opens TopUpLeavesActivity and records no purchase.
        LessonDetailsActivity a = start(LessonDetailsActivity.class, new Intent().putExtra("type", 1).putExtra("id", "4002"));
        click(a, R.id.tv_buy_lesson);
        assertEquals(app.getString(R.string.dialog_buy_top_up), text(dialog(), R.id.tv_pay_confirm));
        click(dialog(), R.id.tv_pay_confirm);
        assertOpens(TopUpLeavesActivity.class, nextStarted(a));
        assertNull(Store.first("purchases", "memberId", "1002", "dataId", "4002"));
    }
}
