/*
 * Lets the user top up gold leaves: the entered amount is turned into a leaf count through
 * server-supplied recharge rules, then paid with WeChat or Alipay. initData loads the rules and
 * re-sets the edit text so the watcher recomputes with them, and the watcher keeps money, discount
 * and goldenLeaf in step with the input. The top-up button opens the base class's pay-type dialog,
 * whose choice arrives in onCallback with type -1. That callback requests an order from the server
 * and passes its number, price and notify URLs to the chosen payment wrapper. paySuccess sets
 * RESULT_OK and payFinish closes the screen.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBasePayActivity;
import cn.melvirio.ggft.bean.AddOrder;
import cn.melvirio.ggft.bean.RechargeRule;
import cn.melvirio.ggft.net.API;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

// 充值金叶子
public class TopUpLeavesActivity extends AbsBasePayActivity {

	private EditText et_money;// 金额
	private TextView tv_leaves_count;// 金叶子数量
	private WebView mWebView;// 充值说明
	private TextView tv_top_up;// 充值

	// 根据充值金额,查询比例
	private List<RechargeRule> datasRule;
	/**
	 * Seeded from the intent, then overwritten by every edit of et_money; a value of 0 makes the
	 * top-up button show an error instead of the pay dialog.
	 */
	private double money;// 充值金额 默认为0
	/**
	 * Starts at 1, but the watcher resets it to 0 before searching, so the rate stays 0 until a
	 * rule range matches.
	 */
	private double discount = 1;// 最终充值比率 默认为1
	/**
	 * Equals money times discount after get2Point rounding; sent as the goldenLeaf parameter of
	 * the order.
	 */
	private double goldenLeaf;// 总计多少金叶子

	@Override
	public void initIntent(Intent intent) {
		money = intent.getDoubleExtra("money", 0);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.top_up_leaves_title)).setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_top_up_leaves);
	}

	@Override
	public void initView() {
		et_money = findViewById(R.id.et_money);
		tv_leaves_count = findViewById(R.id.tv_leaves_count);
		mWebView = findViewById(R.id.mWebView);
		tv_top_up = findViewById(R.id.tv_top_up);
		et_money.addTextChangedListener(new Edit2PointTextWatcher(et_money) {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Empty text counts as an amount of 0.
				money = TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s.toString());
				// 查询相应比率
				discount = 0;
				// Rules are scanned in list order and the first whose inclusive range
				// beginMoney..endMoney holds the amount wins; blank bounds or scale read as 0.
				// Example: amount 150 with a rule 100–200 at scale 10 gives 150 × 10 = 1500
				// leaves. With no rules loaded, or no matching range, the count is 0.
				if (datasRule != null && datasRule.size() > 0) {
					for (int i = 0; i < datasRule.size(); i++) {
						RechargeRule data = datasRule.get(i);
						double beginMoney = TextUtils.isEmpty(data.beginMoney) ? 0 : Double
								.parseDouble(data.beginMoney);
						double endMoney = TextUtils.isEmpty(data.endMoney) ? 0 : Double.parseDouble(data.endMoney);
						if (money >= beginMoney && money <= endMoney) {
							discount = TextUtils.isEmpty(data.rechargeScale) ? 0 : Double
									.parseDouble(data.rechargeScale);
							break;
						}
					}
				}
				// The product is formatted to two decimals by get2Point and parsed back, so
				// goldenLeaf holds that two-decimal value.
				goldenLeaf = Double.parseDouble(AtyUtils.get2Point(money * discount));
				tv_leaves_count.setText(String.format(getString(R.string.gold), goldenLeaf + ""));
			}
		});
		// Setting a preset amount fires the watcher; if the rules have not arrived yet the count
		// shows 0 until the rule response re-sets the text.
		if (money > 0) {
			et_money.setText(AtyUtils.get2Point(money));
		}
		tv_top_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (money > 0) {
					dialogPayType.showDialog();
				} else {
					AtyUtils.showShort(mActivity, R.string.top_up_leaves_error, false);
				}
			}
		});
		getTopUpNotes();
	}

	// 充值说明
	private void getTopUpNotes() {
		// Fetches the single page with id 11 and renders its first entry, prefixed with
		// AfApplication.add, in the WebView using the server host as base URL.
		Map<String, String> params = API.getParams();
		params.put("id", "11");
		ZmVolley.request(new ZmStringRequest("http://app-server.example/haowaijiao/app/appCommon/getSinglePageContent", params,
				new VolleyDatasListener<String>(this, "各种单页", String.class) {
					@Override
					public void onDatasResponse(List<String> datas) {
						if (datas != null && datas.size() > 0) {
							mWebView.loadDataWithBaseURL("http://app-server.example", AfApplication.add + datas.get(0),
									"text/html", "UTF-8", null);
						}
					}
				}, new VolleyErrorListener(this, "各种单页")));
	}

	@Override
	public void initData() {
		ZmVolley.request(new ZmStringRequest("http://app-server.example/haowaijiao/app/appCommon/getHwjRechargeRule", API.getParams(),
				new VolleyDatasListener<RechargeRule>(this, "换算金叶子比例", RechargeRule.class) {
					@Override
					public void onDatasResponse(List<RechargeRule> datas) {
						// Re-setting the same text fires the watcher again, so an amount typed
						// before the rules arrived is recomputed with them.
						datasRule = datas;
						// 按已填金额重新换算
						et_money.setText(et_money.getText().toString());
					}
				}, new VolleyErrorListener(this, "换算金叶子比例")), REQUEST_TAG);
	}

	@Override
	public void paySuccess() {
		// 设置支付成功
		setResult(RESULT_OK, new Intent());
	}

	@Override
	public void payFailed() {

	}

	/**
	 * Closes after the payment flow ends; the caller sees RESULT_OK only if paySuccess ran first.
	 */
	@Override
	public void payFinish() {
		finish();
	}

	@Override
	public void onCallback(int type, Object... obj) {
		// -1 carries the pay-type dialog's choice, with obj[0] holding the pay type: 1 for WeChat,
		// 2 for Alipay.
		if (type == -1) {
			// 选择了支付方式
			final int payType = (int) obj[0];// 1微信 2支付宝
			// 获取订单信息
			showLoading(getString(R.string.top_up_leaves_ing));
			Map<String, String> params = API.getParams("id", API.getUserId());
			// The amount and leaf count are sent as computed locally; the payment below charges
			// the price the server returns in the order.
			params.put("sum", AtyUtils.get2Point(money));
			params.put("goldenLeaf", goldenLeaf + "");
			params.put("name", "充值");
			ZmVolley.request(new ZmStringRequest("http://app-server.example/haowaijiao/app/hwjSysConsumerDetails/voucher_center", params,
					new VolleyDatasListener<AddOrder>(this, "充值", 3, AddOrder.class) {
						@Override
						public void onDatasResponse(List<AddOrder> datas) {
							if (datas != null && datas.size() > 0) {
								AddOrder order = datas.get(0);
								final String out_trade_no = order.orderNum;
								// This local money shadows the field and holds the server's order
								// price.
								final double money = Double.parseDouble(order.price);
								final String notify_url_ali = order.ali_notify_url;// 支付宝回调地址
								final String notify_url_wx = order.wx_notify_url;// 微信回调地址
								switch (payType) {
								case 1:
									// 微信支付
									int total_fee = (int) (money * 100 + 0.5);
									mWXPay.pay("充值", total_fee + "", out_trade_no, notify_url_wx, "");
									break;
								// Alipay takes the price as a two-decimal string rather than
								// cents.
								case 2:
									// 支付宝支付
									mAliPayV2.payV2(AtyUtils.get2Point(money), "充值", "充值金叶子", out_trade_no,
											notify_url_ali, "");
									break;
								default:
									break;
								}
							}
						}
					}, new VolleyErrorListener(this, "充值", getString(R.string.top_up_leaves_failed))), REQUEST_TAG);
		}
	}
}
