/*
 * Resets a password through RegisterPresenter, which is attached in onAttachView. The code button
 * records the phone, starts the countdown and asks the presenter for a code. The presenter reports
 * the code back through setVerifyCode. The confirm button validates the form and calls findPwd,
 * and findPwdSuccess returns phone and pwd to the caller.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.presenter.RegisterPresenter;
import cn.melvirio.ggft.view.RegisterView;

/** 找回（修改）密码：手机号、验证码、新密码；成功后返回 phone、pwd */
public class ForgetPwdActivity extends AbsBaseActivity<RegisterPresenter> implements RegisterView, View.OnClickListener {

	private EditText et_register_phone, et_register_code, et_register_pwd1;
	private TextView tv_register_code;
	/**
	 * phone holds the number the code was requested for, and code is set only by the presenter
	 * callback, so it is null until a code arrives.
	 */
	private String phone, code;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle(getString(R.string.find_pwd_title)).setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_forget_pwd);
	}

	@Override
	public void initView() {
		et_register_phone = findViewById(R.id.et_register_phone);
		et_register_code = findViewById(R.id.et_register_code);
		et_register_pwd1 = findViewById(R.id.et_register_pwd1);
		tv_register_code = findViewById(R.id.tv_register_code);
		tv_register_code.setOnClickListener(this);
		findViewById(R.id.tv_register_ok).setOnClickListener(this);
	}

	@Override
	public RegisterPresenter initPresenter() {
		return new RegisterPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_register_code) {
			if (AtyUtils.isTextEmpty(et_register_phone)) {
				AtyUtils.showShort(mActivity, R.string.register_hint_username, false);
			} else {
				phone = AtyUtils.getText(et_register_phone);
				// The countdown on the code button starts before the code request is sent.
				countDown(tv_register_code, getString(R.string.register_get_code), getString(R.string.register_return_code));
				mPresenter.getVerifyCode(2, phone);
			}
		} else if (TextUtils.isEmpty(code)) {
			AtyUtils.showShort(mActivity, R.string.get_code_first, false);
		} else if (AtyUtils.isTextEmpty(et_register_phone)) {
			AtyUtils.showShort(mActivity, R.string.register_hint_username, false);
		} else if (!TextUtils.equals(phone, AtyUtils.getText(et_register_phone))) {
			AtyUtils.showShort(mActivity, R.string.change_phone_get_code_twice, false);
		} else if (AtyUtils.isTextEmpty(et_register_code)) {
			AtyUtils.showShort(mActivity, R.string.register_hint_code, false);
		} else if (AtyUtils.isTextEmpty(et_register_pwd1)) {
			AtyUtils.showShort(mActivity, R.string.register_hint_password, false);
		} else {
			// Reached only when a code has been received, the phone field is non-empty and still
			// equals the number the code was sent to, and the code and password fields are filled.
			// For example, requesting a code and then editing the number gives the change_phone
			// toast. The typed code is sent; the stored code only gates this step.
			mPresenter.findPwd(phone, AtyUtils.getText(et_register_pwd1), AtyUtils.getText(et_register_code));
		}
	}

	@Override
	public void setVerifyCode(String code) {
		this.code = code;
	}

	@Override
	public void registerSuccess(String phone, String pwd) {
		setResult(RESULT_OK, new Intent().putExtra("phone", phone).putExtra("pwd", pwd));
		finish();
	}

	@Override
	public void findPwdSuccess(String phone, String pwd) {
		// Reuses registerSuccess, so both paths return the same phone and pwd extras.
		registerSuccess(phone, pwd);
	}
}
