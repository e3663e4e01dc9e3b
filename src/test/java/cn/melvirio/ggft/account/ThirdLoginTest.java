/*
 * Third-party sign-in cannot succeed here, so the tests start the bind-phone screen directly, with
 * open_id qq-7 and type 1. If the phone is already registered, binding logs that user in. If the
 * phone is new, binding first sends the user through registration to set a password.
 */
package cn.melvirio.ggft.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.ScreenTest;
import cn.melvirio.ggft.activity.LoginActivity;
import cn.melvirio.ggft.activity.RegisterActivity;
import cn.melvirio.ggft.activity.RegisterActivity1;
import cn.melvirio.ggft.bean.UserInfo;

import org.junit.Test;

import backend.Store;

/** B5: third-party sign-in (unavailable here) and the bind-phone screen it leads to. */
public class ThirdLoginTest extends ScreenTest {

	/**
	 * Requests a code for the phone, reads it from the codes table and submits; the caller checks
	 * the outcome.
	 */
	private RegisterActivity1 bind(String phone) {
		RegisterActivity1 bind = start(RegisterActivity1.class, new Intent().putExtra("open_id", "qq-7").putExtra("type", 1));
		type(bind, R.id.et_register_phone, phone);
		click(bind, R.id.tv_register_code);
		type(bind, R.id.et_register_code, Store.first("codes", "telephone", phone).getString("code"));
		click(bind, R.id.tv_register_ok);
		return bind;
	}

	@Test
	public void signInServiceFailsAndBindingAPhoneLogsIn() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.iv_login_qq);
		// Tapping the QQ button only shows the failure toast.
		assertEquals(app.getString(R.string.third_login_failed), latestToast());

		RegisterActivity1 bind = bind("13800000001");
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		// The bound user comes back in the "login" extra, and qq-7 is saved in that user's
		// openid1.
		assertEquals("1001", ((UserInfo) shadowOf(bind).getResultIntent().getSerializableExtra("login")).id);
		assertEquals("qq-7", Store.byId("users", "1001").getString("openid1"));
	}

	@Test
	public void bindingANewPhoneRegistersItWithAPassword() {
		RegisterActivity1 bind = bind("13800000009");
		// A phone with no account cannot be bound yet, so the screen asks for a password and opens
		// registration with the phone filled in.
		assertEquals(app.getString(R.string.set_login_password_first), latestToast());
		Intent toRegister = nextStarted(bind);
		RegisterActivity reg = start(RegisterActivity.class, toRegister);
		assertEquals("13800000009", text(reg, R.id.et_register_phone));
		click(reg, R.id.tv_register_code);
		type(reg, R.id.et_register_code, Store.first("codes", "telephone", "13800000009").getString("code"));
		type(reg, R.id.et_register_pwd1, "abc123");
		click(reg, R.id.tv_register_ok);

		// Registration's result finishes the bind screen, which passes the new password on in
		// "pwd" and links qq-7 to the new user.
		returnResult(reg, bind, toRegister);
		assertTrue(bind.isFinishing());
		assertEquals("abc123", shadowOf(bind).getResultIntent().getStringExtra("pwd"));
		assertEquals("qq-7", Store.first("users", "telephone", "13800000009").getString("openid1"));
	}
}
