/*
 * Collects an account holder name and an account number, then posts them with the member id and
 * the type extra to addPayAccount. On success it returns RESULT_OK with an empty intent and
 * closes. type is read in initIntent before the title bar is built, because the title depends on
 * it: 3 picks the type3 title and any other value picks type2.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.net.API;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 填写并绑定提现账户：extra type 1 支付宝、3 PayPal（微信走第三方授权）→ hwjMemberAccount/addPayAccount，成功返回 RESULT_OK
 */
public class BindThirdAccountActivity extends AbsBaseActivity {

	private int type;
	private EditText et_account_name, et_account;

	@Override
	public void initIntent(Intent intent) {
		// Defaults to 1 when the extra is missing, and is sent as text, so 3 becomes "3".
		type = intent.getIntExtra("type", 1);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle(getString(type == 3 ? R.string.withdrawal_leaves_type3 : R.string.withdrawal_leaves_type2))
				.setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_bind_third_account);
	}

	@Override
	public void initView() {
		et_account_name = findViewById(R.id.et_account_name);
		et_account = findViewById(R.id.et_account);
		findViewById(R.id.tv_bind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
	}

	@Override
	public void initData() {
	}

	/**
	 * Checks the name first and then the account, and shows the toast for the first empty field
	 * without sending anything. The loading view appears only after both checks pass.
	 */
	private void bind() {
		if (AtyUtils.isTextEmpty(et_account_name)) {
			AtyUtils.showShort(mActivity, R.string.bind_third_account_name_toast, false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_account)) {
			AtyUtils.showShort(mActivity, R.string.bind_third_account_toast, false);
			return;
		}
		showLoading(getString(R.string.third_account_binding));
		Map<String, String> params = API.getParams("memberId", API.getUserId());
		params.put("name", AtyUtils.getText(et_account_name));
		params.put("account", AtyUtils.getText(et_account));
		params.put("type", type + "");
		// On failure the error listener gets the binding-failed message, and the activity stays
		// open because finish is called only on success.
		ZmVolley.request(new ZmStringRequest(API.addPayAccount, params, new VolleySuccessListener(this, "绑定三方账号", 3) {
			@Override
			public void onSuccessResponse(String response) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}, new VolleyErrorListener(this, "绑定三方账号", getString(R.string.third_account_binding_failed))), REQUEST_TAG);
	}
}
