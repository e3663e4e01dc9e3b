/*
 * Covers login with a phone and password against the seeded user 1001 (Lily, 13800000001 /
 * 123456). The tests check the finished screen and its result, the login state read back through
 * API, and the IM login.
 */
package cn.melvirio.ggft.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.ScreenTest;
import cn.melvirio.ggft.activity.LoginActivity;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.net.API;

import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** B1: phone and password login. */
public class LoginTest extends ScreenTest {

	/**
	 * Each call starts a new LoginActivity, so the second attempt in a test does not reuse the
	 * first screen.
	 */
	private LoginActivity login(String phone, String pwd) {
		LoginActivity a = start(LoginActivity.class, new Intent());
		type(a, R.id.et_login_phone, phone);
		type(a, R.id.et_login_pwd, pwd);
		click(a, R.id.tv_login_ok);
		return a;
	}

	@Test
	public void loginWithPhoneAndPassword() {
		LoginActivity a = login("13800000001", "123456");
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Lily", ((UserInfo) shadowOf(a).getResultIntent().getSerializableExtra("user")).nickName);
		// Login must write the preferences that API reads and also sign in to IM as the same user.
		assertTrue(API.isLogin());
		assertEquals("1001", API.getUserId());
		assertEquals("1001", TIMManager.getInstance().getLoginUser());
		assertEquals(app.getString(R.string.login_success), latestToast());
	}

	@Test
	public void emptyPhoneOrWrongPasswordStaysLoggedOut() {
		LoginActivity a = login("", "123456");
		// This hint comes from app resources, while the wrong-password message below is the
		// backend's text.
		assertEquals(app.getString(R.string.login_hint_username), latestToast());
		a = login("13800000001", "000000");
		assertEquals("wrong password", latestToast());
		// After the failed request, the last dialog shown must be closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!a.isFinishing() && !API.isLogin());
	}
}
