/*
 * Covers registration and password reset. The verification code is read from the backend's codes
 * table instead of an SMS. After each flow, the screen's result is handed back to LoginActivity,
 * which then logs in.
 */
package cn.melvirio.ggft.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.ScreenTest;
import cn.melvirio.ggft.activity.CompleteUserInfoActivity;
import cn.melvirio.ggft.activity.ForgetPwdActivity;
import cn.melvirio.ggft.activity.LoginActivity;
import cn.melvirio.ggft.activity.RegisterActivity;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import backend.Store;

/** B3 register and B4 forgotten password: a code from getCode, then back to the login screen, which logs in. */
public class RegisterTest extends ScreenTest {

	/**
	 * Returns the first code record for that phone; a code must have been requested first, or
	 * first finds nothing to read.
	 */
	private String sentCode(String phone) {
		return Store.first("codes", "telephone", phone).getString("code");
	}

	@Test
	public void registerThenLogInAutomatically() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.tv_login_register);
		Intent toRegister = nextStarted(login);
		RegisterActivity reg = start(RegisterActivity.class, toRegister);
		// Submitting before any code was requested is refused by the screen.
		click(reg, R.id.tv_register_ok);
		assertEquals(app.getString(R.string.get_code_first), latestToast());
		type(reg, R.id.et_register_phone, "13800000009");
		click(reg, R.id.tv_register_code);
		type(reg, R.id.et_register_code, sentCode("13800000009"));
		type(reg, R.id.et_register_pwd1, "abc123");
		// passWord ends up as abc123 from pwd1 alone, and inviteUser becomes 1001 after LILY01
		// goes in pwd2.
		type(reg, R.id.et_register_pwd2, "LILY01");
		click(reg, R.id.tv_register_ok);
		assertTrue(reg.isFinishing());

		// Handing the result back makes the login screen log the new user in.
		returnResult(reg, login, toRegister);
		JSONObject user = Store.first("users", "telephone", "13800000009");
		assertEquals("abc123", user.getString("passWord"));
		assertEquals("1001", user.getJSONObject("inviteUser").getString("id"));
		// a new user has no school yet: the login goes on to the profile
		assertOpens(CompleteUserInfoActivity.class, nextStarted(login));
		assertEquals(user.getString("id"), API.getUserId());
	}

	@Test
	public void registerNeedsTheCodeSentToThatPhone() {
		RegisterActivity reg = start(RegisterActivity.class, new Intent());
		type(reg, R.id.et_register_phone, "13800000009");
		click(reg, R.id.tv_register_code);
		// The code was sent to ...09, so submitting with ...08 is refused before the code is even
		// compared.
		type(reg, R.id.et_register_phone, "13800000008");
		click(reg, R.id.tv_register_ok);
		assertEquals(app.getString(R.string.change_phone_get_code_twice), latestToast());
		type(reg, R.id.et_register_phone, "13800000009");
		// Appending "1" guarantees a code that differs from the one sent, so the backend rejects
		// it and creates no user.
		type(reg, R.id.et_register_code, sentCode("13800000009") + "1");
		type(reg, R.id.et_register_pwd1, "abc123");
		click(reg, R.id.tv_register_ok);
		assertEquals("wrong verification code", latestToast());
		assertNull(Store.first("users", "telephone", "13800000009"));
		// a registered phone gets no code
		type(reg, R.id.et_register_phone, "13800000001");
		click(reg, R.id.tv_register_code);
		// User 1001 already owns this phone, so no code is issued.
		assertEquals("this phone number is already registered", latestToast());
	}

	@Test
	public void forgottenPasswordIsResetThenLogsIn() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.tv_login_find_pwd);
		Intent toFind = nextStarted(login);
		ForgetPwdActivity find = start(ForgetPwdActivity.class, toFind);
		type(find, R.id.et_register_phone, "13800000001");
		click(find, R.id.tv_register_code);
		type(find, R.id.et_register_pwd1, "newpass");
		// Submitting with a phone and new password but no code shows the code hint.
		click(find, R.id.tv_register_ok);
		assertEquals(app.getString(R.string.register_hint_code), latestToast());
		type(find, R.id.et_register_code, sentCode("13800000001"));
		click(find, R.id.tv_register_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());

		// Once the reset result is handed back, login finishes with 1001 logged in and its stored
		// password replaced.
		returnResult(find, login, toFind);
		assertEquals("newpass", Store.byId("users", "1001").getString("passWord"));
		assertTrue(login.isFinishing() && API.isLogin());
	}
}
