/*
 * Form for binding a bank card. The bank list is fetched from the server on the first tap of the
 * bank field and shown in a wheel dialog. The chosen position returns through onCallback and is
 * turned into bank_id. bindCard validates the fields in a fixed order, posts them, and on success
 * finishes with RESULT_OK.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.BankList;
import cn.melvirio.ggft.dialog.StringWheelDialog;
import cn.melvirio.ggft.net.API;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 增加银行卡
 */
public class AddBankCardActivity extends AbsBaseActivity implements View.OnClickListener, OnCallbackListener {

	private EditText et_user_name;
	private EditText et_user_idcard;
	private TextView tv_bank;
	private EditText et_card_no;
	private EditText et_user_phone;
	private TextView tv_bind_agreement;
	private TextView tv_bind_card;

	/**
	 * Set only in onCallback when a bank is picked, and stays empty until then.
	 */
	private String bank_id = "";

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)//
				.setBackImage(R.drawable.back_black)//
				.setTitle(getString(R.string.add_bank_card_title))//
				.setTitleBold()//
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_bank_card);
	}

	@Override
	public void initView() {
		et_user_name = findViewById(R.id.et_user_name);
		et_user_idcard = findViewById(R.id.et_user_idcard);
		tv_bank = findViewById(R.id.tv_bank);
		et_card_no = findViewById(R.id.et_card_no);
		et_user_phone = findViewById(R.id.et_user_phone);
		tv_bind_agreement = findViewById(R.id.tv_bind_agreement);
		tv_bind_card = findViewById(R.id.tv_bind_card);
		tv_bank.setOnClickListener(this);
		tv_bind_agreement.setOnClickListener(this);
		tv_bind_card.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	/**
	 * Null until a non-empty bank list has arrived. While it is null, each tap on the bank field
	 * sends the list request again.
	 */
	private StringWheelDialog dialogBank;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bank:
			if (dialogBank == null) {
				getBankList();
			} else {
				dialogBank.showDialog();
			}
			break;
		case R.id.tv_bind_agreement:
			startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 8));
			break;
		case R.id.tv_bind_card:
			bindCard();
			break;
		}
	}

	private void getBankList() {
		ZmVolley.request(new ZmStringRequest("http://app.example/haowaijiao/app/hwjSysBank/bankList", API.getParams(),//
				new VolleyDatasListener<BankList>(this, "银行", BankList.class) {

					@Override
					public void onDatasResponse(List<BankList> datas) {
						setBankList(datas);
					}
				}, new VolleyErrorListener(this, "银行")), REQUEST_TAG);
	}

	/**
	 * The wheel's names are built in this list's order, so a picked position indexes straight into
	 * it.
	 */
	private List<BankList> datasBank;

	private void setBankList(List<BankList> datas) {
		if (datas != null && datas.size() > 0) {
			datasBank = datas;
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < datas.size(); i++) {
				list.add(datas.get(i).bankName);
			}
			// Callback type 1 marks selections from this bank dialog in onCallback.
			dialogBank = new StringWheelDialog(mActivity, this, 1);
			dialogBank.showStringWheelDialog(getString(R.string.add_bank_card_bank_hint), list);
		}
	}

	@Override
	public void onCallback(int type, Object... obj) {
		// The dialog delivers the picked position as an Integer in obj[0] and its display name as
		// a String in obj[1].
		int position = (Integer) obj[0];
		String name = (String) obj[1];
		if (type == 1) {
			bank_id = datasBank.get(position).id;
			tv_bank.setText(name);
		}
	}

	/**
	 * Checks run in order, and the first failure shows its toast and stops. The bank is checked
	 * through tv_bank's text, which onCallback sets together with bank_id. The card number must
	 * have at least 16 characters, so 15 digits are rejected and 16 pass. The other fields are
	 * checked only for being non-empty.
	 */
	private void bindCard() {
		if (AtyUtils.isTextEmpty(et_user_name)) {
			AtyUtils.showShort(mActivity, R.string.add_bank_card_name_toast, false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_user_idcard)) {
			AtyUtils.showShort(mActivity, R.string.add_bank_card_idcard_toast, false);
			return;
		}
		if (AtyUtils.isTextEmpty(tv_bank)) {
			AtyUtils.showShort(mActivity, R.string.add_bank_card_bank_toast, false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_card_no)) {
			AtyUtils.showShort(mActivity, R.string.add_bank_card_no_toast, false);
			return;
		}
		String cardNo = AtyUtils.getText(et_card_no);
		if (cardNo.length() < 16) {
			AtyUtils.showShort(mActivity, R.string.add_bank_card_no_error, false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_user_phone)) {
			AtyUtils.showShort(mActivity, R.string.add_bank_card_phone_toast, false);
			return;
		}
		showLoading(getString(R.string.add_bank_card_ing));
		// The member id comes from API.getUserId(). The remaining form values are added as
		// separate keys.
		Map<String, String> params = API.getParams("memberId", API.getUserId());
		params.put("bankId", bank_id);
		params.put("cardNo", AtyUtils.getText(et_card_no));
		params.put("trueName", AtyUtils.getText(et_user_name));
		params.put("idCardNo", AtyUtils.getText(et_user_idcard));
		params.put("telphone", AtyUtils.getText(et_user_phone));
		ZmVolley.request(new ZmStringRequest("http://app.example/haowaijiao/app/hwjSysBank/addBankCard", params,
				new VolleySuccessListener(this, "绑定银行卡", 3) {

			@Override
			public void onSuccessResponse(String response) {
				// Returns RESULT_OK with an empty intent to the starting activity, then closes
				// this screen.
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}, new VolleyErrorListener(this, "绑定银行卡", getString(R.string.add_bank_card_failed))), REQUEST_TAG);
	}

}
