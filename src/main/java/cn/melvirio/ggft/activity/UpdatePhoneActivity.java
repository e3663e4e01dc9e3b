/*
 * Changes the logged-in user's phone number. The old number arrives in the "phone" extra and is
 * shown masked. The code button asks VerifyCodePresenter for a code of type 1 for the new number,
 * and the presenter reports back through setVerifyCode. The confirm button checks, in order, that
 * a number is entered, a code was received, the number is unchanged since the request, and a code
 * is typed. It then posts to API.modTelephone, stores the number locally and returns it.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.presenter.VerifyCodePresenter;
import cn.melvirio.ggft.view.VerifyCodeView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 修改手机号（extra phone 为当前号码）：新号码取验证码（type 1，号码须未注册）后 hwjSysMember/modTelephone，
 * 成功后保存 user_phone 并返回 phone
 */
public class UpdatePhoneActivity extends AbsBaseActivity<VerifyCodePresenter> implements VerifyCodeView, View.OnClickListener {

	private EditText et_update_phone, et_update_code;
	private TextView tv_update_code;
	/**
	 * phone is the number a code was last requested for. code is the value the presenter returned.
	 * The confirm step compares against phone and only tests code for presence.
	 */
	private String oldPhone, phone, code;

	@Override
	public void initIntent(Intent intent) {
		oldPhone = intent.getStringExtra("phone");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.update_phone_title)).setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_update_phone);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_update_phone_now)).setText(String.format(getString(R.string.update_phone_now),
				AtyUtils.formatMobile(oldPhone)));
		et_update_phone = findViewById(R.id.et_update_phone);
		et_update_code = findViewById(R.id.et_update_code);
		tv_update_code = findViewById(R.id.tv_update_code);
		tv_update_code.setOnClickListener(this);
		findViewById(R.id.tv_update_ok).setOnClickListener(this);
	}

	@Override
	public VerifyCodePresenter initPresenter() {
		return new VerifyCodePresenter();
	}

	@Override
	public void onAttachView() {
		// Attaches this activity as the presenter's view so it can call setVerifyCode.
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		// Checked first for both buttons, so an empty number field blocks both requesting a code
		// and confirming.
		if (AtyUtils.isTextEmpty(et_update_phone)) {
			AtyUtils.showShort(mActivity, R.string.register_hint_username, false);
		} else if (v.getId() == R.id.tv_update_code) {
			phone = AtyUtils.getText(et_update_phone);
			// The countdown on the code button starts before the request is sent. It runs even if
			// the request later fails.
			countDown(tv_update_code, getString(R.string.register_get_code), getString(R.string.register_return_code));
			// Type 1 is the code request for a number that must not be registered yet.
			mPresenter.getVerifyCode(1, phone);
		} else if (TextUtils.isEmpty(code)) {
			AtyUtils.showShort(mActivity, R.string.get_code_first, false);
		} else if (!TextUtils.equals(phone, AtyUtils.getText(et_update_phone))) {
			AtyUtils.showShort(mActivity, R.string.change_phone_get_code_twice, false);
		} else if (AtyUtils.isTextEmpty(et_update_code)) {
			AtyUtils.showShort(mActivity, R.string.register_hint_code, false);
		} else {
			showLoading(getString(R.string.update_phone_ing));
			Map<String, String> params = API.getParams("id", API.getUserId());
			params.put("telephone", phone);
			// Sends the code the user typed, not the stored code field.
			params.put("code", AtyUtils.getText(et_update_code));
			ZmVolley.request(new ZmStringRequest(API.modTelephone, params, new VolleySuccessListener(this, "修改手机号", 3) {
				@Override
				public void onSuccessResponse(String response) {
					// The new number is written to preferences as user_phone before returning.
					// Later screens that read it then see the change.
					SpUtils.putData(mActivity, "user_phone", phone);
					// The caller receives the new number in the "phone" extra with RESULT_OK.
					setResult(RESULT_OK, new Intent().putExtra("phone", phone));
					finish();
				}
			}, new VolleyErrorListener(this, "修改手机号", getString(R.string.update_phone_failed))), REQUEST_TAG);
		}
	}

	@Override
	public void setVerifyCode(String code) {
		// Called by the presenter once a code is issued. It stays set, so a second request
		// overwrites it.
		this.code = code;
	}
}
