/*
 * Opens the find tab of the main screen and taps each menu entry by its label. Logged out, every
 * entry starts the login screen. After logging in as 1001, each entry starts its own screen. Two
 * parallel arrays pair each label with the screen it should open.
 */
package cn.melvirio.ggft.find;

import static org.junit.Assert.assertTrue;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.LoginActivity;
import cn.melvirio.ggft.activity.SaoYiSaoActivity;
import cn.melvirio.ggft.mine.MineTest;
import cn.melvirio.ggft.stu.MainActivity;
import cn.melvirio.ggft.stu.ui.third.activity.FriendCircleActivity;
import cn.melvirio.ggft.stu.ui.third.activity.GoldLeavesShopActivity;
import cn.melvirio.ggft.stu.ui.third.activity.SelfEvaluationListActivity;
import cn.melvirio.ggft.stu.ui.third.activity.TodaySignInActivity;
import cn.melvirio.ggft.stu.ui.third.activity.TryLuckActivity2;
import cn.melvirio.ggft.stu.ui.third.activity.YaoYiYaoActivity;

import org.junit.Test;

/** G1: the find tab's menu: every entry asks to log in first; logged in, each opens its screen. */
public class ThirdFragmentTest extends MineTest {

    /**
     * NAMES[i] must open SCREENS[i], so both arrays need the same length and order.
     */
    private static final int[] NAMES = { R.string.find_peng_you_quan, R.string.find_sao_yi_sao, R.string.find_yao_yi_yao,
            R.string.find_peng_yun_qi, R.string.find_mei_ri_qian_dao, R.string.find_zi_wo_ce_ping, R.string.find_shang_cheng };
    private static final Class<?>[] SCREENS = { FriendCircleActivity.class, SaoYiSaoActivity.class, YaoYiYaoActivity.class,
            TryLuckActivity2.class, TodaySignInActivity.class, SelfEvaluationListActivity.class, GoldLeavesShopActivity.class };

    @Test
    public void everyEntryNeedsLoginThenOpensItsScreen() {
        MainActivity a = mainTab(R.id.btn_main_tab3);
        // The find tab shows a title view with the id tv_mine_title.
        assertTrue(a.findViewById(R.id.tv_mine_title).isShown());
        // Logged out, every entry leads to login.
        for (int name : NAMES) assertOpens(LoginActivity.class, menu(a, name));
        loginAs("1001");
        for (int i = 0; i < NAMES.length; i++) assertOpens(SCREENS[i], menu(a, NAMES[i]));
    }
}
