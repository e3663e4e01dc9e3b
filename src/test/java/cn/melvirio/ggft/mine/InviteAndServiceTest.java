/*
 * Checks two mine-tab menu rows: invite shows a share dialog, and the service centre starts a VIEW
 * intent for an account.
 */
package cn.melvirio.ggft.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.stu.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** H9: invite friends (share dialog) and the service centre (its QQ account opened in QQ). */
public class InviteAndServiceTest extends MineTest {

    @Test
    public void inviteSharesAndServiceOpensQq() {
        loginAs("1001");
        MainActivity a = mainTab(R.id.btn_main_tab4);
        // The invite row starts no screen; it shows a dialog with a WeChat share entry.
        assertNull(menu(a, R.string.mine_yao_qing_you_li));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat));
        Intent qq = menu(a, R.string.mine_fu_wu_zhong_xin);
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        // The account number travels as the Uri's "uin" query parameter.
        assertEquals("800012345", qq.getData().getQueryParameter("uin"));
    }
}
