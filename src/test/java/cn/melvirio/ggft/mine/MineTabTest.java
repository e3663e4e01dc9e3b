/*
 * Checks the mine tab's header and menu in both login states. While logged out, the header asks
 * the user to log in, counts read zero, and both the header and menu rows open the login screen.
 * While logged in, the header shows the profile, counts, gold and coupons. The entries open the
 * wallet, the coupons, a QR dialog, lessons and orders, and the system-message icon switches the
 * main screen to the messages tab.
 */
package cn.melvirio.ggft.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static backend.StubServer.obj;

import android.widget.RadioButton;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.LoginActivity;
import cn.melvirio.ggft.activity.UserCouponListActivity;
import cn.melvirio.ggft.activity.UserWalletActivity;
import cn.melvirio.ggft.stu.MainActivity;
import cn.melvirio.ggft.stu.ui.fourth.activity.MyLessonListActivity;
import cn.melvirio.ggft.stu.ui.fourth.activity.MyOrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** H1: the mine tab's header and menu, logged out and logged in. */
public class MineTabTest extends MineTest {

    @Test
    public void loggedOutEveryTapAsksToLogIn() {
        MainActivity a = mainTab(R.id.btn_main_tab4);
        // The name is read inside the user-info block, since the id `tv_user_name` is used
        // elsewhere too.
        assertEquals(a.getString(R.string.mine_please_login), text(a.findViewById(R.id.ll_user_info), R.id.tv_user_name));
        assertEquals("0", text(a, R.id.tv_follow_count));
        click(a, R.id.ll_user_info);
        assertOpens(LoginActivity.class, nextStarted(a));
        // Menu rows need login as well: "my lessons" opens the login screen.
        assertOpens(LoginActivity.class, menu(a, R.string.mine_wo_de_ke_cheng));
    }

    @Test
    public void headerAndMenu() {
        loginAs("1001");
        // An approved teacher application (status "1") is inserted before the tab loads, so the
        // menu shows the approved title and still shows the partner row.
        Store.insert("teacherApply", obj("memberId", "1001", "status", "1"));
        MainActivity a = mainTab(R.id.btn_main_tab4);
        assertEquals("Lily", text(a.findViewById(R.id.ll_user_info), R.id.tv_user_name));
        assertEquals("China", text(a, R.id.tv_user_country));
        assertEquals("1", text(a, R.id.tv_release_count));
        assertEquals("1", text(a, R.id.tv_follow_count));
        assertEquals("1", text(a, R.id.tv_fans_count));
        // The gold text is the `gold` format string filled with "200".
        assertEquals(String.format(a.getString(R.string.gold), "200"), text(a, R.id.tv_leaves_count));
        assertEquals("3", text(a, R.id.tv_coupon_count));
        assertTrue(shows(a, a.getString(R.string.apply_teacher_success_title1)));
        assertTrue(shows(a, a.getString(R.string.mine_yu_ban_ru_zhu)));
        click(a, R.id.ll_leaves_count);
        assertOpens(UserWalletActivity.class, nextStarted(a));
        click(a, R.id.ll_coupon_count);
        assertOpens(UserCouponListActivity.class, nextStarted(a));
        click(a, R.id.iv_user_qrcode);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertOpens(MyLessonListActivity.class, menu(a, R.string.mine_wo_de_ke_cheng));
        assertOpens(MyOrderListActivity.class, menu(a, R.string.mine_wo_de_yu_yue));
        // The system-message icon starts no screen; it checks the messages tab radio button of the
        // main screen.
        click(a, R.id.iv_sys_msg);
        assertTrue(((RadioButton) a.findViewById(R.id.btn_main_tab2)).isChecked());
    }
}
