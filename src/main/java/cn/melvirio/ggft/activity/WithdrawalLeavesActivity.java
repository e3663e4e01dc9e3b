/*
 * Withdraws leaves to a bank card or a third-party account. The intent supplies leaves_count and
 * balance, which are shown in a summary line and in the amount hint, while a text watcher mirrors
 * the typed amount into money. Choosing a withdrawal type in ChooseWithdrawalTypeDialog calls
 * onCallback. It stores the type and runs getWithdrawalAccount, which clears the selection and
 * loads the bound account: the first bank card for type 4, otherwise the first third-party account
 * of that type. addWithdrawal checks the amount and account, then posts the request; success
 * returns RESULT_OK and finishes. A notes page is loaded into a WebView from initView.
 */
package cn.melvirio.ggft.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.BankCardList;
import cn.melvirio.ggft.bean.ThirdAccount;
import cn.melvirio.ggft.dialog.ChooseWithdrawalTypeDialog;
import cn.melvirio.ggft.net.API;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 提现树叶
 * 
 */
public class WithdrawalLeavesActivity extends AbsBaseActivity implements View.OnClickListener, OnCallbackListener {

	private EditText et_money;
	private TextView tv_withdrawal_type;
	private LinearLayout ll_withdrawal;
	private TextView tv_withdrawal_name;
	private TextView tv_withdrawal_account;
	private TextView tv_add_bank_card;
	private WebView mWebView;
	private TextView tv_can_withdrawal;
	private TextView tv_withdrawal;

	/**
	 * Indexed by type, so index 0 is a filler and types 1 to 4 map straight to labels; onCallback
	 * needs a type in that range.
	 */
	private int[] texts = { 0, R.string.withdrawal_leaves_type2, R.string.withdrawal_leaves_type1,
			R.string.withdrawal_leaves_type3, R.string.withdrawal_leaves_type4_choose };
	private ChooseWithdrawalTypeDialog dialogType;

	/**
	 * Both default to 0 when the extra is missing, and are used only for display.
	 */
	private double leaves_count;
	private double balance;
	/**
	 * The current amount typed, kept in step by the text watcher so addWithdrawal need not parse
	 * the field.
	 */
	private double money;

	/**
	 * Starts at 2, so initData first loads a third-party account of type 2.
	 */
	private int type = 2;// 4银行卡提现，其余为第三方账户提现
	/**
	 * Only one of account and card matters for the current type; getWithdrawalAccount nulls both
	 * on every reload.
	 */
	private ThirdAccount account;
	private BankCardList card;

	@Override
	public void initIntent(Intent intent) {
		leaves_count = intent.getDoubleExtra("leaves_count", 0);
		balance = intent.getDoubleExtra("balance", 0);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.withdrawal_leaves_title)).setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_withdrawal_leaves);
	}

	@Override
	public void initView() {
		et_money = findViewById(R.id.et_money);
		tv_withdrawal_type = findViewById(R.id.tv_withdrawal_type);
		ll_withdrawal = findViewById(R.id.ll_withdrawal);
		tv_withdrawal_name = findViewById(R.id.tv_withdrawal_name);
		tv_withdrawal_account = findViewById(R.id.tv_withdrawal_account);
		tv_add_bank_card = findViewById(R.id.tv_add_bank_card);
		mWebView = findViewById(R.id.mWebView);
		tv_can_withdrawal = findViewById(R.id.tv_can_withdrawal);
		tv_withdrawal = findViewById(R.id.tv_withdrawal);

		tv_withdrawal_type.setOnClickListener(this);
		tv_withdrawal_account.setOnClickListener(this);
		tv_add_bank_card.setOnClickListener(this);
		tv_withdrawal.setOnClickListener(this);

		tv_can_withdrawal.setText(SpannableStringUtils.getBuilder(getString(R.string.withdrawal_leaves_leaves))
				.append(String.valueOf(leaves_count))
				.setForegroundColor(ContextCompat.getColor(mActivity, android.R.color.holo_red_light)).append("  ")
				.append(getString(R.string.withdrawal_leaves_leaves_money)).append(AtyUtils.get2Point(balance))
				.setForegroundColor(ContextCompat.getColor(mActivity, android.R.color.holo_red_light)).create());

		et_money.setHint(String.format(getString(R.string.withdrawal_leaves_hint), String.valueOf(leaves_count),
				AtyUtils.get2Point(balance)));
		et_money.addTextChangedListener(new Edit2PointTextWatcher(et_money) {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Empty text maps to 0, which addWithdrawal rejects.
				money = TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s.toString());
			}
		});
		getWithdrawalNotes();
	}
	
	private void getWithdrawalNotes() {
		Map<String, String> params = API.getParams();
		// Asks the same single-page endpoint WebViewActivity uses, with a fixed page id of 10.
		params.put("id", "10");
		ZmVolley.request(new ZmStringRequest("http://api.service.example/haowaijiao/app/appCommon/getSinglePageContent", params, new VolleyDatasListener<String>(this, "各种单页",
				String.class) {

			@Override
			public void onDatasResponse(List<String> datas) {
				if (datas != null && datas.size() > 0) {
					// Unlike WebViewActivity, a base URL is given, so relative links and images in
					// the notes resolve against the API host.
					mWebView.loadDataWithBaseURL("http://api.service.example", AfApplication.add + datas.get(0), "text/html",
							"UTF-8", null);
				}
			}
		}, new VolleyErrorListener(this, "各种单页")));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_withdrawal_type:
			// Created once and reused; its selection comes back through onCallback.
			if (dialogType == null) {
				dialogType = new ChooseWithdrawalTypeDialog(mActivity, this);
			}
			dialogType.showDialog();
			break;
		case R.id.tv_add_bank_card:
			startActivityForResult(new Intent(mActivity, AddBankCardActivity.class), 5);
			break;
		case R.id.tv_withdrawal:
			addWithdrawal();
			break;
		case R.id.tv_withdrawal_account:
			// For a bank card this always opens the card picker, whose choice returns under code
			// 4. For other types the bind screen opens only when no account is loaded, and the
			// request code equals the type, so codes 1 to 3 come back here.
			if (type == 4) {
				startActivityForResult(new Intent(mActivity, BankCardListActivity.class).putExtra("isReturn", true), 4);
			} else {
				if (account == null) {
					startActivityForResult(new Intent(mActivity, ThirdAccountActivity.class).putExtra("type", type),
							type);
				}
			}
			break;
		}
	}

	@Override
	public void onCallback(int type, Object... obj) {
		// The parameter shadows the field; obj[0] must be the label string, and the type also
		// indexes texts.
		this.type = type;
		tv_withdrawal_type.setText((String) obj[0]);
		tv_withdrawal_name.setText(texts[type]);
		getWithdrawalAccount();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
			case 2:
			// A third-party bind screen returning OK triggers a reload, so the newly bound account
			// shows up.
			case 3:
				getWithdrawalAccount();
				break;
			case 4:
				card = (BankCardList) data.getSerializableExtra("card");
				try {
					tv_withdrawal_account
							.setText(card.bankName + card.cardNo.substring(card.cardNo.length() - 4));
				} catch (Exception e) {
					tv_withdrawal_account.setText(card.bankName + card.cardNo);
				}
				break;
			case 5:
				// A card added from AddBankCardActivity is loaded by refetching instead of being
				// read from the result.
				getWithdrawalAccount();
				break;
			}
		}
	}

	@Override
	public void initData() {
		getWithdrawalAccount();
	}

	private void getWithdrawalAccount() {
		// In bank mode the account row starts hidden and the add-card button visible; the response
		// reverses this only when a card exists.
		ll_withdrawal.setVisibility(type == 4 ? View.GONE : View.VISIBLE);
		tv_add_bank_card.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
		tv_withdrawal_account.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				type == 4 ? R.drawable.ic_mine_menu_next_right : 0, 0);
		// Clearing the label, card and account first means a selection from the previous type
		// can't be submitted while the new request is pending or after it fails.
		tv_withdrawal_account.setText(null);
		card = null;
		account = null;
		Map<String, String> params = API.getParams("memberId", API.getUserId());
		if (type == 4) {
			ZmVolley.request(new ZmStringRequest("http://api.service.example/haowaijiao/app/hwjSysBank/myBankCard", params, new VolleyDatasListener<BankCardList>(this,
					"提现账号", BankCardList.class) {

				@Override
				public void onDatasResponse(List<BankCardList> datas) {
					if (datas != null && datas.size() > 0) {
						card = datas.get(0);
						if (card != null) {
							try {
								tv_withdrawal_account
										.setText(card.bankName + card.cardNo.substring(card.cardNo.length() - 4));
							} catch (Exception e) {
								tv_withdrawal_account.setText(card.bankName + card.cardNo);
							}
							ll_withdrawal.setVisibility(View.VISIBLE);
							tv_add_bank_card.setVisibility(View.GONE);
						}
					}
				}
			}, new VolleyErrorListener(this, "提现账号")), REQUEST_TAG);
		} else {
			// Placeholder text that stays if no account comes back, which is why addWithdrawal
			// also checks account for null.
			tv_withdrawal_account.setText(R.string.third_account_unbind);
			params.put("type", type + "");
			ZmVolley.request(new ZmStringRequest("http://api.service.example/haowaijiao/app/hwjMemberAccount/list", params, new VolleyDatasListener<ThirdAccount>(this,
					"三方账户", ThirdAccount.class) {

				@Override
				public void onDatasResponse(List<ThirdAccount> datas) {
					if (datas != null && datas.size() > 0) {
						account = datas.get(0);
						tv_withdrawal_account.setText(account.account);
						// For type 2 the row becomes INVISIBLE, so it keeps its space but cannot
						// be seen.
						ll_withdrawal.setVisibility(type == 2 ? View.INVISIBLE : View.VISIBLE);
					}
				}
			}, new VolleyErrorListener(this, "三方账户")), REQUEST_TAG);
		}
	}

	private void addWithdrawal() {
		// The checks run in order: empty field, amount 0 or less, then a missing account for the
		// current type; only when all pass is the request sent.
		if (AtyUtils.isTextEmpty(et_money)) {
			AtyUtils.showShort(mActivity, R.string.withdrawal_leaves_toast, false);
		} else if (money <= 0) {
			AtyUtils.showShort(mActivity, R.string.withdrawal_leaves_error, false);
		} else if (AtyUtils.isTextEmpty(tv_withdrawal_account) || (type == 4 ? card == null : account == null)) {
			// 未绑定账户时账号栏显示的是提示文字，需另外判断
			AtyUtils.showShort(mActivity,
					type == 4 ? R.string.withdrawal_leaves_bank_error : R.string.withdrawal_leaves_third_error, false);
		} else {
			showLoading(getString(R.string.withdrawal_leaves_toast));
			Map<String, String> params = API.getParams("memberId", API.getUserId());
			params.put("type", type + "");
			// The id is the card's cardId in bank mode, otherwise the third-party account's id;
			// the amount is formatted by AtyUtils.get2Point.
			params.put("id", type == 4 ? card.cardId : account.id);
			params.put("money", AtyUtils.get2Point(money));
			ZmVolley.request(new ZmStringRequest("http://api.service.example/haowaijiao/app/hwjMemberAccount/withdraw_deposit", params, new VolleySuccessListener(this, "提现",
					3) {
				@Override
				public void onSuccessResponse(String response) {
					// An empty OK result tells the caller the withdrawal went through, for example
					// so it can refresh the leaves count.
					setResult(Activity.RESULT_OK, new Intent());
					finish();
				}
			}, new VolleyErrorListener(this, "提现", getString(R.string.withdrawal_leaves_failed))), REQUEST_TAG);
		}
	}
}
