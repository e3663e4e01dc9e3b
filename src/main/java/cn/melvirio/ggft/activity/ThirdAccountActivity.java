/*
 * Shows whether the member has a WeChat, Alipay or PayPal payout account bound, and starts binding
 * for the unbound ones. initData queries the account list once per type (1 Alipay, 2 WeChat, 3
 * PayPal). When a type returns any entry, that row's text becomes the bound label, and onClick
 * later compares against that same label to refuse re-binding. WeChat binding goes through a
 * ShareSDK login whose callbacks feed toThirdLogin and then bindAccount, while Alipay and PayPal
 * open BindThirdAccountActivity with the type as both extra and request code. A successful bind on
 * either path sets RESULT_OK and closes this screen.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.ThirdAccount;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.share.ShareSdkUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

// 第三方账户
public class ThirdAccountActivity extends AbsBaseActivity implements View.OnClickListener, PlatformActionListener {

	/**
	 * Each row's text doubles as its bound flag: getPayAccount swaps it to the bound label and
	 * onClick reads it back.
	 */
	private TextView tv_bind_wx;// 微信
	private TextView tv_bind_ali;// 支付宝
	private TextView tv_bind_paypal;// paypal

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.third_account_title)).setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_third_account);
	}

	@Override
	public void initView() {
		tv_bind_wx = findViewById(R.id.tv_bind_wx);
		tv_bind_ali = findViewById(R.id.tv_bind_ali);
		tv_bind_paypal = findViewById(R.id.tv_bind_paypal);
		tv_bind_wx.setOnClickListener(this);
		tv_bind_ali.setOnClickListener(this);
		tv_bind_paypal.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Bound state is read from the row's text, so a row only blocks clicks once
		// getPayAccount's response has set the bound label; until then a click starts binding even
		// for a type that is already bound.
		if (TextUtils.equals(AtyUtils.getText((TextView) v), getString(R.string.third_account_binded))) {
			AtyUtils.showShort(mActivity, R.string.third_account_binded, false);
			return;
		}
		switch (v.getId()) {
		// WeChat needs no form: ShareSDK fetches the user info and answers through onComplete,
		// onCancel or onError on this activity.
		case R.id.tv_bind_wx:
			ShareSdkUtils.thirdLogin(Wechat.NAME, this);
			break;
		default:
			// Alipay maps to 1 and PayPal to 3, matching getPayAccount's type codes; the same
			// value is the request code, so onActivityResult knows which type was just bound.
			int type = 0;
			if (v.getId() == R.id.tv_bind_wx) {
				type = 2;
			} else if (v.getId() == R.id.tv_bind_ali) {
				type = 1;
			} else if (v.getId() == R.id.tv_bind_paypal) {
				type = 3;
			}
			startActivityForResult(new Intent(mActivity, BindThirdAccountActivity.class).putExtra("type", type), type);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK acts, so a cancelled bind screen leaves this page open; e.g. request code
		// 3 re-queries PayPal, then this screen also returns RESULT_OK to its caller and closes.
		if (resultCode == RESULT_OK) {
			getPayAccount(requestCode);
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	public void initData() {
		// Three independent requests; responses may arrive in any order because each one updates
		// only its own row.
		getPayAccount(1);
		getPayAccount(2);
		getPayAccount(3);
	}

	/**
	 * @param type
	 *            1:支付宝 2:微信 3:paypal
	 */
	private void getPayAccount(int type) {
		// The listener captures type, so concurrent calls for different types each update their
		// own row.
		Map<String, String> params = API.getParams("memberId", API.getUserId());
		params.put("type", type + "");
		ZmVolley.request(new ZmStringRequest("http://app-server.example/haowaijiao/app/hwjMemberAccount/list", params,
				new VolleyDatasListener<ThirdAccount>(this, "", ThirdAccount.class) {
					@Override
					public void onDatasResponse(List<ThirdAccount> datas) {
						// Any non-empty list counts as bound; a null or empty list leaves the
						// row's text as it is, and an unknown type changes nothing.
						if (datas != null && datas.size() > 0) {
							switch (type) {
							case 1:
								tv_bind_ali.setText(R.string.third_account_binded);
								break;
							case 2:
								tv_bind_wx.setText(R.string.third_account_binded);
								break;
							case 3:
								tv_bind_paypal.setText(R.string.third_account_binded);
								break;
							default:
								break;
							}
						}
					}
				}, new VolleyErrorListener(this, "三方账户绑定状态")), REQUEST_TAG);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only the user-info action is handled; runOnUiThread moves the dialog and toast work to
		// the main thread whatever thread delivers the callback.
		if (action == Platform.ACTION_USER_INFOR) {
			runOnUiThread(new Runnable() {
				public void run() {
					dismissLoading();
					AtyUtils.showShort(mActivity, R.string.third_login_cancel, false);
				}
			});
		}
	}

	@Override
	public void onError(final Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			runOnUiThread(new Runnable() {
				public void run() {
					dismissLoading();
					// An error still leads to binding when the platform's local store already
					// holds a user id, in which case the stored values are used; otherwise the
					// failure toast is shown.
					if (platform != null && platform.getDb() != null
							&& !TextUtils.isEmpty(platform.getDb().getUserId())) {
						toThirdLogin(platform);
					} else {
						AtyUtils.showShort(mActivity, R.string.third_login_failed, false);
					}
				}
			});
		}
	}

	@Override
	public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			runOnUiThread(new Runnable() {
				public void run() {
					dismissLoading();
					AtyUtils.showShort(mActivity, R.string.third_login_success, false);
					toThirdLogin(platform);
				}
			});
		}
	}

	private void toThirdLogin(Platform platform) {
		if (platform != null) {
			PlatformDb platDB = platform.getDb();
			// The platform openid becomes the bound account and the platform user name its display
			// name.
			String userId = platDB.getUserId();// openid
			String nickName = platDB.getUserName();// 微信名称
			platDB.getUserIcon();// 头像
			AtyUtils.i("第三方登录", userId);
			// Only the WeChat platform leads to bindAccount, with type 2; other platform names end
			// here without a request.
			if (TextUtils.equals(QQ.NAME, platform.getName())) {
				// qq
			} else if (TextUtils.equals(Wechat.NAME, platform.getName())) {
				// 微信
				bindAccount(nickName, userId, 2);
			}
		}
	}

	private void bindAccount(String name, String account, int type) {
		showLoading(getString(R.string.third_account_binding));
		Map<String, String> params = API.getParams("memberId", API.getUserId());
		params.put("name", name);
		params.put("account", account);
		params.put("type", type + "");
		// On success the caller receives RESULT_OK and this screen closes without refreshing its
		// rows; a failure shows the binding-failed message through VolleyErrorListener.
		ZmVolley.request(new ZmStringRequest("http://app-server.example/haowaijiao/app/hwjMemberAccount/addPayAccount", params,
				new VolleySuccessListener(this, "绑定三方账号", 3) {
					@Override
					public void onSuccessResponse(String response) {
						setResult(RESULT_OK, new Intent());
						finish();
					}
				}, new VolleyErrorListener(this, "绑定三方账号", getString(R.string.third_account_binding_failed))),
				REQUEST_TAG);
	}
}
