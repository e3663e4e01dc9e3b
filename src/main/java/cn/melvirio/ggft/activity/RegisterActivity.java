/*
 * Registration screen that takes a phone number, an SMS code and a password entered twice. The
 * same result path also serves the password-recovery callback. The activity checks input locally,
 * runs a 60-step countdown on the code button and passes network work to RegisterPresenter. The
 * presenter reports back through setVerifyCode, which stores the code so registering is allowed,
 * and through registerSuccess or findPwdSuccess, which both return phone and pwd to the caller
 * with RESULT_OK.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.EditOnCheckedChangeListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.presenter.RegisterPresenter;
import cn.melvirio.ggft.view.RegisterView;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends AbsBaseActivity<RegisterPresenter>
		implements RegisterView, View.OnClickListener {

	private EditText et_register_phone;
	private EditText et_register_code;
	private TextView tv_register_code;
	private EditText et_register_pwd1;
	private CheckBox cb_register_pwd1;
	private RelativeLayout rl_register_pwd2;
	private EditText et_register_pwd2;
	private CheckBox cb_register_pwd2;
	private TextView tv_register_ok;
	private TextView tv_register_agreement;

	private int type;
	private String open_id;
	private String phone;
	private String code;
	private String pwd;

	@Override
	public void initIntent(Intent intent) {
		// type defaults to 0. A positive type pre-fills and locks the phone field in initData, and
		// the value is also passed on to the presenter's register call.
		type = intent.getIntExtra("type", 0);
		open_id = intent.getStringExtra("open_id");
		phone = intent.getStringExtra("phone");
		// open_id is set to "" when absent, so register never sends null for it.
		if (open_id == null) {
			open_id = "";
		}
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_register);
	}

	@Override
	public void initView() {
		et_register_phone = findViewById(R.id.et_register_phone);
		et_register_code = findViewById(R.id.et_register_code);
		tv_register_code = findViewById(R.id.tv_register_code);
		et_register_pwd1 = findViewById(R.id.et_register_pwd1);
		cb_register_pwd1 = findViewById(R.id.cb_register_pwd1);
		rl_register_pwd2 = findViewById(R.id.rl_register_pwd2);
		et_register_pwd2 = findViewById(R.id.et_register_pwd2);
		cb_register_pwd2 = findViewById(R.id.cb_register_pwd2);
		tv_register_ok = findViewById(R.id.tv_register_ok);
		tv_register_agreement = findViewById(R.id.tv_register_agreement);

		cb_register_pwd1
				.setOnCheckedChangeListener(new EditOnCheckedChangeListener(
						et_register_pwd1));
		cb_register_pwd2
				.setOnCheckedChangeListener(new EditOnCheckedChangeListener(
						et_register_pwd2));
		tv_register_code.setOnClickListener(this);
		tv_register_ok.setOnClickListener(this);
		tv_register_agreement.setOnClickListener(this);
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
		if (type > 0) {
			et_register_phone.setText(phone);
			// Removing the key listener keeps the passed-in phone shown but stops it from being
			// edited.
			et_register_phone.setKeyListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.tv_register_code) {
			if (AtyUtils.isTextEmpty(et_register_phone)) {
				AtyUtils.showShort(mActivity, R.string.register_hint_username,
						false);
			} else {
				// The phone is recorded when the code is requested. register compares it with the
				// current field, so changing the number afterwards forces a new code request.
				phone = AtyUtils.getText(et_register_phone);
				countDown(tv_register_code,
						getString(R.string.register_get_code),
						getString(R.string.register_return_code));
				mPresenter.getVerifyCode(1, phone);
			}
		} else if (viewId == R.id.tv_register_ok) {
			register();
		} else if (viewId == R.id.tv_register_agreement) {
			startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 1));
		}
	}

	@Override
	protected void countDown(final TextView textView, final String normal,
			final String format) {
		if (textView != null && normal != null && format != null) {
			// The countdown starts only when the button shows its normal label, and the button is
			// disabled while counting, so a second timer cannot start mid-count.
			if (normal.equals(textView.getText().toString().trim())) {
				// time and timer are inherited fields. Ticks run every 1000 ms after a 1000 ms
				// delay. Tick 1 shows 60 and leaves time at 59, tick 60 shows 1 and leaves 0, and
				// tick 61 restores the label and cancels the timer.
				time = 60;
				textView.setEnabled(false);
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on a background thread, so view updates are posted to the
						// view's UI thread.
						textView.post(new Runnable() {
							@Override
							public void run() {
								if (time <= 0) {
									textView.setEnabled(true);
									textView.setText(normal);
									textView.setTextColor(ContextCompat
											.getColor(mActivity,
													R.color.colorWhite));
									timer.cancel();
								} else {
									textView.setEnabled(false);
									textView.setText(String.format(format,
											Integer.toString(time--)));
									textView.setTextColor(ContextCompat
											.getColor(mActivity,
													R.color.colorTextHint));
								}
							}
						});
					}
				}, 1000, 1000);
			}
		}
	}

	@Override
	public void setVerifyCode(String code) {
		this.code = code;
	}

	private void register() {
		// Checks run in order and stop at the first failure. A code must first have come back
		// through setVerifyCode, and the typed code itself is not compared with it here.
		if (TextUtils.isEmpty(code)) {
			AtyUtils.showShort(mActivity, R.string.get_code_first, false);
		} else if (AtyUtils.isTextEmpty(et_register_phone)) {
			AtyUtils.showShort(mActivity, R.string.register_hint_username,
					false);
		} else if (!TextUtils.equals(phone,
				AtyUtils.getText(et_register_phone))) {
			AtyUtils.showShort(mActivity, R.string.change_phone_get_code_twice,
					false);
		} else if (AtyUtils.isTextEmpty(et_register_code)) {
			AtyUtils.showShort(mActivity, R.string.register_hint_code, false);
		} else if (AtyUtils.isTextEmpty(et_register_pwd1)) {
			AtyUtils.showShort(mActivity, R.string.register_hint_password,
					false);
		} else {
			pwd = AtyUtils.getText(et_register_pwd1);
			// The confirm field is not checked here and is passed to the presenter exactly as
			// typed.
			mPresenter.register(phone, pwd,
					AtyUtils.getText(et_register_pwd2),
					AtyUtils.getText(et_register_code), type, open_id);
		}
	}

	@Override
	public void registerSuccess(String phone, String pwd) {
		Intent intent = new Intent();
		intent.putExtra("phone", phone);
		intent.putExtra("pwd", pwd);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void findPwdSuccess(String phone, String pwd) {
		// A finished password recovery returns the same phone and password result as a
		// registration.
		registerSuccess(phone, pwd);
	}
}
