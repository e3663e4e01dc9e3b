/*
 * Drives the promoter flow through the app's screens and checks the results in the backend Store.
 * In the first case a member without a promoter record opens sign-up from the fourth main tab,
 * fills the application and picks a payment channel that is unavailable, which leaves an unpaid
 * spread and a pending order. In the second case a member who already promotes reads the income
 * page and follows its upgrade button into the same application screen. Both cases fill the area
 * with the area helper.
 */
package cn.melvirio.ggft.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.ApplyPromoteActivity;
import cn.melvirio.ggft.activity.ApplyTeacherStateActivity;
import cn.melvirio.ggft.activity.PromoteActivity;
import cn.melvirio.ggft.activity.UserPromoteActivity;
import cn.melvirio.ggft.stu.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** H6: becoming a promoter (the deposit stays unpaid, the application waits) and a promoter's page with its upgrade. */
public class PromoteTest extends MineTest {

    /** Picks country, then the first province and city of the wheels (and school when shown). */
    private void area(ApplyPromoteActivity p) {
        // The country is picked before the other pickers, and each later picker is confirmed only
        // when it is visible at that moment.
        pick(p, R.id.tv_promote_country, "1", "China");
        for (int id : new int[] { R.id.tv_promote_province, R.id.tv_promote_city, R.id.tv_promote_school }) {
            // A hidden picker is skipped rather than clicked, so the confirm tap always goes to
            // the dialog that this picker just opened.
            if (p.findViewById(id).isShown()) {
                click(p, id);
                clickDialog(R.id.tv_dialog_confirm);
            }
        }
    }

    @Test
    public void aNewPromoterWaitsForTheDeposit() throws Exception {
        // Member 1001 has no promoter record, so the menu entry leads to the intro screen. After
        // the failed payment the same entry leads to the state screen instead, which the last
        // assertion checks.
        loginAs("1001");
        MainActivity a = mainTab(R.id.btn_main_tab4);
        Intent started = menu(a, R.string.mine_tui_guang_ru_zhu);
        assertOpens(PromoteActivity.class, started);
        PromoteActivity intro = start(PromoteActivity.class, started);
        click(intro, R.id.tv_promote_apply);
        ApplyPromoteActivity p = start(ApplyPromoteActivity.class, nextStarted(intro));
        // Before any type is chosen, the apply button shows the 500.0 price formatted into the
        // area string.
        assertEquals(String.format(p.getString(R.string.apply_promote_button_area), "500.0"), text(p, R.id.tv_apply_promote));
        click(p, R.id.tv_promote_type);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_promote_type)).getChildAt(1).performClick();
        settle();
        // Child 1 of the type list in the dialog is the school promoter level, which makes the
        // school picker visible for area().
        assertEquals("School promoter", text(p, R.id.tv_promote_type));
        area(p);
        assertEquals("Shenzhen University", text(p, R.id.tv_promote_school));
        type(p, R.id.et_promote_name, "Li Li");
        pick(p, R.id.tv_promote_countrys, "1", "China");
        click(p, R.id.tv_promote_sex);
        clickDialog(R.id.tv_dialog_confirm);
        type(p, R.id.et_promote_phone, "13800000001");
        type(p, R.id.et_promote_idcard, "44030120010512");
        // The shorter ID number is rejected with the error toast, so the test types the
        // full-length number and then adds both ID photos before applying again.
        click(p, R.id.tv_apply_promote);
        assertEquals(p.getString(R.string.apply_promote_idcard_error), latestToast());
        type(p, R.id.et_promote_idcard, "440301200105120021");
        photo(p, R.id.iv_promote_idcard1);
        photo(p, R.id.iv_promote_idcard2);
        click(p, R.id.tv_apply_promote);
        clickDialog(R.id.tv_pay_alipay);
        // Payment through this channel is unavailable here, so the backend keeps the records it
        // made on apply: spread status 0 and an order priced 500.00, matching the button.
        assertEquals(p.getString(R.string.pay_unavailable), latestToast());
        assertEquals("0", Store.first("spreads", "memberId", "1001").getString("status"));
        assertEquals("500.00", Store.first("orders", "memberId", "1001").getString("price"));
        assertOpens(ApplyTeacherStateActivity.class, menu(a, R.string.mine_tui_guang_ru_zhu));
    }

    @Test
    public void aPromoterSeesTheIncomeAndAsksToUpgrade() {
        // Member 1002 is seeded as a school promoter with a full area path, income 42.50 and two
        // income rows.
        loginAs("1002");
        Intent started = menu(mainTab(R.id.btn_main_tab4), R.string.user_promote_title);
        assertOpens(UserPromoteActivity.class, started);
        UserPromoteActivity u = start(UserPromoteActivity.class, started);
        assertEquals("School promoter", text(u, R.id.tv_promote_type));
        assertEquals("China · Guangdong · Shenzhen · Shenzhen University", text(u, R.id.tv_promote_area));
        assertEquals(String.format(u.getString(R.string.user_promote_money), "42.50"), text(u, R.id.tv_promote_money));
        assertEquals(2, ((ListView) u.findViewById(R.id.lv_promote_money)).getAdapter().getCount());
        click(u, R.id.tv_promote_upgrade);
        Intent toUpgrade = nextStarted(u);
        // The upgrade passes promoteLevel 2. The application screen then opens on the city level
        // with the personal-details block gone, so only the area and payment remain.
        assertEquals(2, toUpgrade.getIntExtra("promoteLevel", 0));
        ApplyPromoteActivity p = start(ApplyPromoteActivity.class, toUpgrade);
        assertEquals("City promoter", text(p, R.id.tv_promote_type));
        assertEquals(View.GONE, p.findViewById(R.id.ll_promote_user).getVisibility());
        area(p);
        click(p, R.id.tv_apply_promote);
        clickDialog(R.id.tv_pay_wechat);
        // The order price of 2000.00 and spread_id 2 show that the records were made for the
        // upgraded level.
        assertEquals("2000.00", Store.first("orders", "memberId", "1002").getString("price"));
        assertEquals("2", Store.first("spreads", "memberId", "1002").getString("spread_id"));
    }
}
