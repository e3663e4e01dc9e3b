/*
 * Shows the gold-leaf balance and how much of it can be withdrawn. Two independent requests fill
 * leaves and ratio. Each callback stores its own value and calls setBalance, so whichever answer
 * arrives second produces the correct product. Top-up and withdrawal are opened for a result, and
 * any RESULT_OK reloads both values. The menu icon opens a web page of type 12.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.net.API;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 我的钱包：金叶子余额（hwjSysMember/memberList）与可提现金额（余额 × 提现比例 getwithdrawdepositRatio），
 * 充值（TopUpLeavesActivity）、提现（WithdrawalLeavesActivity，带 leaves_count、balance），返回成功后刷新；菜单为钱包规则
 */
public class UserWalletActivity extends AbsBaseActivity implements View.OnClickListener {

	private TextView tv_leaves_count, tv_leaves_money;
	/**
	 * Both values start at 0 and are written only by the two request callbacks. Until both have
	 * arrived, the withdrawable amount is computed with a 0 factor.
	 */
	private double leaves, ratio;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.user_wallet_title)).setTitleBold().setMenuImage(R.drawable.ic_question)
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 12));
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_wallet);
	}

	@Override
	public void initView() {
		tv_leaves_count = findViewById(R.id.tv_leaves_count);
		tv_leaves_money = findViewById(R.id.tv_leaves_money);
		findViewById(R.id.tv_top_up).setOnClickListener(this);
		findViewById(R.id.tv_withdrawal).setOnClickListener(this);
	}

	@Override
	public void initData() {
		ZmVolley.request(new ZmStringRequest(API.memberList, API.getParams("id", API.getUserId()), new VolleyDatasListener<UserInfo>(this, "金叶子余额",
				UserInfo.class) {
			@Override
			public void onDatasResponse(List<UserInfo> datas) {
				if (datas != null && datas.size() > 0) {
					// Only the first record is used. An unparsable goldLeaf becomes 0 through
					// parse.
					leaves = parse(datas.get(0).goldLeaf);
					setBalance();
				}
			}
		}, new VolleyErrorListener(this, "金叶子余额")), REQUEST_TAG);
		ZmVolley.request(new ZmStringRequest(API.getwithdrawdepositRatio, API.getParams(), new VolleyDatasListener<String>(this,
				"提现比例", String.class) {
			@Override
			public void onDatasResponse(List<String> datas) {
				if (datas != null && datas.size() > 0) {
					ratio = parse(datas.get(0));
					setBalance();
				}
			}
		}, new VolleyErrorListener(this, "提现比例")), REQUEST_TAG);
	}

	/**
	 * Any failure gives 0. That covers a non-numeric string, and also null, because
	 * Double.parseDouble(null) throws NullPointerException.
	 */
	private static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Withdrawable money is leaves × ratio. For example, 120 leaves at ratio 0.5 gives 60, which
	 * is then formatted by get2Point.
	 */
	private void setBalance() {
		tv_leaves_count.setText(String.format(getString(R.string.gold), AtyUtils.get2Point(leaves)));
		tv_leaves_money.setText(String.format(getString(R.string.user_wallet_money), AtyUtils.get2Point(leaves * ratio)));
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons are registered with this listener, so anything that is not top-up
		// is withdrawal.
		if (v.getId() == R.id.tv_top_up) {
			startActivityForResult(new Intent(mActivity, TopUpLeavesActivity.class), 1);
		} else {
			// Passes the current values. These may still be 0 if either request has not returned
			// yet.
			startActivityForResult(new Intent(mActivity, WithdrawalLeavesActivity.class).putExtra("leaves_count", leaves)
					.putExtra("balance", leaves * ratio), 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so an OK result from either screen triggers a full
		// reload.
		if (resultCode == RESULT_OK) {
			initData();
		}
	}
}
