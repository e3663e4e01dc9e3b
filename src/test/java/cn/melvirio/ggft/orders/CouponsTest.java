/*
 * Checks the coupon screens against the seeded Store. The cases cover member 1001's two coupon
 * tabs and the rules page, claiming a coupon before and after login, claiming a teacher's coupon
 * twice, and a teacher adding and deleting a coupon. The last case sets the static
 * AbsApplication.loginType to 1 and restores it in finally, because later tests read the same
 * field.
 */
package cn.melvirio.ggft.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import backend.Store;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.AddCouponActivity;
import cn.melvirio.ggft.activity.CouponDetailsActivity;
import cn.melvirio.ggft.activity.LoginActivity;
import cn.melvirio.ggft.activity.TeacherCouponListActivity;
import cn.melvirio.ggft.activity.UserCouponDetailsActivity;
import cn.melvirio.ggft.activity.UserCouponListActivity;
import cn.melvirio.ggft.app.AbsApplication;

/** D5 my coupons, D6 claiming coupons, D9 a teacher's coupon management. */
public class CouponsTest extends OrdersTest {

    @Test
    public void myCouponsAndTheRules() {
        loginAs("1001");
        UserCouponListActivity a = start(UserCouponListActivity.class, new Intent());
        layout(a);
        RecyclerView[] tabs = new RecyclerView[2];
        int i = 0;
        // Each fragment holds one RecyclerView, taken in the manager's order: tab 0 has two
        // coupons and tab 1 has one.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) tabs[i++] = all(f.getView(), RecyclerView.class, false).get(0);
        assertEquals(2, count(tabs[0]));
        assertEquals(1, count(tabs[1]));
        // The second coupon's amount reads as 5 followed by the unit string.
        assertEquals("5" + app.getString(R.string.user_coupon_price), text(tabs[0].getChildAt(1), R.id.tv_coupon_price));
        clickMenu(a);
        UserCouponDetailsActivity rules = start(UserCouponDetailsActivity.class, nextStarted(a));
        assertEquals(app.getString(R.string.user_coupon_rules_info), text(rules, R.id.tv_title));
    }

    @Test
    public void claimACouponFromItsPage() {
        CouponDetailsActivity a = start(CouponDetailsActivity.class, new Intent().putExtra("id", "45"));
        // Coupon 45 starts with 2 left. A tap as a guest opens login; after logging in, the same
        // tap claims it, lowers num to 1 and disables the button.
        assertEquals(String.format(app.getString(R.string.coupon_details_get), "2"), text(a, R.id.tv_coupon_get));
        click(a, R.id.tv_coupon_get);
        assertOpens(LoginActivity.class, nextStarted(a));
        loginAs("1001");
        click(a, R.id.tv_coupon_get);
        assertNotNull(Store.first("memberCoupons", "memberId", "1001", "couponId", "45"));
        assertEquals("1", Store.byId("coupons", "45").getString("num"));
        assertEquals(app.getString(R.string.coupon_details_geted), text(a, R.id.tv_coupon_get));
        assertFalse(a.findViewById(R.id.tv_coupon_get).isEnabled());
    }

    @Test
    public void claimATeachersCouponThenAgain() {
        loginAs("1001");
        TeacherCouponListActivity a = start(TeacherCouponListActivity.class, new Intent().putExtra("id", "2001"));
        list(a, android.view.View.NO_ID).getChildAt(0).performClick();
        settle();
        assertNotNull(Store.first("memberCoupons", "memberId", "1001", "couponId", "41"));
        list(a, android.view.View.NO_ID).getChildAt(0).performClick();
        settle();
        // A second tap on the coupon already claimed still ends with the get_coupon_ok toast.
        assertEquals(app.getString(R.string.get_coupon_ok), latestToast());
    }

    @Test
    public void teacherPublishesAndDeletesACoupon() {
        int student = AbsApplication.loginType;
        AbsApplication.loginType = 1;
        try {
            loginAs("2001");
            TeacherCouponListActivity a = start(TeacherCouponListActivity.class, new Intent().putExtra("id", "-1"));
            // With id -1 the list is opened by the logged-in teacher, and the add entry is found
            // by its text among all TextViews.
            for (TextView t : all(layout(a), TextView.class, true)) if (app.getString(R.string.add_coupon).contentEquals(t.getText())) t.performClick();
            Intent toAdd = nextStarted(a);
            AddCouponActivity add = start(AddCouponActivity.class, toAdd);
            type(add, R.id.et_coupon_name, "Spring coupon");
            type(add, R.id.et_coupon_amount, "6");
            type(add, R.id.et_coupon_order_amount, "30");
            type(add, R.id.et_coupon_num, "10");
            click(add, R.id.tv_coupon_time);
            // The validity time is confirmed at the date dialog's default.
            click(dialog(), R.id.tv_dialog_confirm);
            click(add, R.id.tv_add_coupon);
            returnResult(add, a, toAdd);
            RecyclerView coupons = list(a, android.view.View.NO_ID);
            // The new coupon shows as the third row. Tapping it and then the menu removes it from
            // the Store and from the list.
            assertEquals(3, count(coupons));
            coupons.getChildAt(2).performClick();
            clickMenu(a);
            assertNull(Store.first("coupons", "name", "Spring coupon"));
            assertEquals(2, count(list(a, android.view.View.NO_ID)));
        } finally {
            AbsApplication.loginType = student;
        }
    }
}
