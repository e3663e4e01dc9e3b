/*
 * Covers the account settings screen opened from the mine header: replacing the avatar, changing
 * the phone number with a verification code, and reaching the password screen. The code is read
 * from the Store's codes table, so no real message delivery is needed. The second case shows that
 * a number already held by another member gets no code, and that confirming then asks for a code
 * first.
 */
package cn.melvirio.ggft.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.ForgetPwdActivity;
import cn.melvirio.ggft.activity.UpdatePhoneActivity;
import cn.melvirio.ggft.activity.UserSettingActivity;

import org.junit.Test;

import backend.Store;

/** H2: account settings from the mine header: avatar, phone number, password. */
public class UserSettingTest extends MineTest {

    @Test
    public void avatarPhoneAndPassword() throws Exception {
        UserSettingActivity s = fromHeader(R.id.ll_user_info, UserSettingActivity.class);
        String before = Store.byId("users", "1001").getString("headImage");
        photo(s, R.id.iv_user_avatar);
        // The photo helper replaces the avatar, and the stored headImage must differ from the
        // value read before.
        assertNotEquals(before, Store.byId("users", "1001").getString("headImage"));

        // The shown number goes through AtyUtils.formatMobile, so the expectation uses the same
        // formatter rather than a literal.
        assertEquals(AtyUtils.formatMobile("13800000001"), text(s, R.id.tv_update_phone));
        click(s, R.id.tv_update_phone);
        Intent toPhone = nextStarted(s);
        assertEquals("13800000001", toPhone.getStringExtra("phone"));
        UpdatePhoneActivity p = start(UpdatePhoneActivity.class, toPhone);
        type(p, R.id.et_update_phone, "13800000009");
        click(p, R.id.tv_update_code);
        // Requesting a code stores it under the new number, and the test types it back from there.
        type(p, R.id.et_update_code, Store.first("codes", "telephone", "13800000009").getString("code"));
        click(p, R.id.tv_update_ok);
        // The update screen's result is returned to settings, which then shows the new formatted
        // number.
        returnResult(p, s, toPhone);
        assertEquals("13800000009", Store.byId("users", "1001").getString("telephone"));
        assertEquals(AtyUtils.formatMobile("13800000009"), text(s, R.id.tv_update_phone));

        click(s, R.id.tv_update_pwd);
        assertOpens(ForgetPwdActivity.class, nextStarted(s));
    }

    @Test
    public void aNumberInUseGetsNoCode() {
        UserSettingActivity s = fromHeader(R.id.ll_user_info, UserSettingActivity.class);
        click(s, R.id.tv_update_phone);
        UpdatePhoneActivity p = start(UpdatePhoneActivity.class, nextStarted(s));
        type(p, R.id.et_update_phone, "13800000002");
        click(p, R.id.tv_update_code);
        assertEquals("this phone number is already registered", latestToast());
        click(p, R.id.tv_update_ok);
        // Because the code request was refused, confirming shows the get-code-first toast.
        assertEquals(p.getString(R.string.get_code_first), latestToast());
    }
}
