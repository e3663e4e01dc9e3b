/*
 * Drives the login screen. Phone and password login goes through the presenter. ShareSDK login
 * with QQ, WeChat or Weibo reports back through the platform listener callbacks, which pass the
 * platform's user id to the presenter with a type code. Successful results from either path reach
 * loginSuccess. It either sends a user without a school to profile completion, or saves the user,
 * fetches a chat signature over Volley and logs into the chat SDK. Sub-screens return through
 * onActivityResult with request codes 1, 999 and 111, which feed back into login or loginSuccess.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.EditOnCheckedChangeListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.TimSig;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.chat.MyChatService;
import cn.melvirio.ggft.model.UserState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.presenter.LoginPresenter;
import cn.melvirio.ggft.share.ShareSdkUtils;
import cn.melvirio.ggft.view.LoginView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.qcloud.sdk.TimConstant;
import com.tencent.ticsdk.TICManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 登录页面
 */
public class LoginActivity extends AbsBaseActivity<LoginPresenter> implements View.OnClickListener,
        PlatformActionListener, LoginView {

    private EditText et_login_phone, et_login_pwd;
    private CheckBox cb_login_pwd;
    private TextView tv_login_register, tv_login_find_pwd, tv_login_ok;
    private ImageView iv_login_wx, iv_login_qq, iv_login_sina;
    /**
     * Filled from the fields when the login button is pressed, or from a sub-screen's result.
     * These are what login() sends, but its emptiness checks read the EditTexts, not these fields.
     */
    private String phone, pwd;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_login);
    }

    @Override
    public void initView() {
        et_login_phone = findViewById(R.id.et_login_phone);
        et_login_pwd = findViewById(R.id.et_login_pwd);
        cb_login_pwd = findViewById(R.id.cb_login_pwd);
        tv_login_register = findViewById(R.id.tv_login_register);
        tv_login_find_pwd = findViewById(R.id.tv_login_find_pwd);
        tv_login_ok = findViewById(R.id.tv_login_ok);
        iv_login_wx = findViewById(R.id.iv_login_wx);
        iv_login_qq = findViewById(R.id.iv_login_qq);
        iv_login_sina = findViewById(R.id.iv_login_sina);

        cb_login_pwd.setOnCheckedChangeListener(new EditOnCheckedChangeListener(et_login_pwd));
        tv_login_ok.setOnClickListener(this);
        tv_login_register.setOnClickListener(this);
        tv_login_find_pwd.setOnClickListener(this);
        iv_login_qq.setOnClickListener(this);
        iv_login_wx.setOnClickListener(this);
        iv_login_sina.setOnClickListener(this);
        
        // With loginType 1 the register link is hidden but keeps its layout space, because it uses
        // INVISIBLE rather than GONE.
        if (AbsApplication.loginType == 1) {
        	tv_login_register.setVisibility(View.INVISIBLE);
		}
        
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter();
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
        switch (v.getId()) {
            case R.id.tv_login_ok:// 登陆
            	// Copied before login() so the presenter receives the current field values.
            	phone = AtyUtils.getText(et_login_phone);
            	pwd = AtyUtils.getText(et_login_pwd);
                login();
                break;

            case R.id.tv_login_register:// 注册
                // Register and forgot-password share request code 1. Either screen returning
                // RESULT_OK with "phone" and "pwd" extras fills the form and logs in
                // automatically.
                startActivityForResult(new Intent(mActivity, RegisterActivity.class), 1);
                break;

            case R.id.tv_login_find_pwd:// 找回密码
            	startActivityForResult(new Intent(mActivity, ForgetPwdActivity.class), 1);
                break;

            case R.id.iv_login_qq:// QQ登录
                // This activity is the PlatformActionListener, so results arrive in onComplete,
                // onError or onCancel below.
                ShareSdkUtils.thirdLogin(QQ.NAME, this);
                break;

            case R.id.iv_login_wx:// 微信登录
                ShareSdkUtils.thirdLogin(Wechat.NAME, this);
                break;

            case R.id.iv_login_sina:// 新浪登陆
                ShareSdkUtils.thirdLogin(SinaWeibo.NAME, this);
                break;
        }
    }

    // 判断用是否输入框是否合法
    private void login() {
        // Empty phone is reported first. Only when both fields are non-empty does the presenter
        // get the request.
        if (AtyUtils.isTextEmpty(et_login_phone)) {
            AtyUtils.showShort(mActivity, R.string.login_hint_username, false);
        } else if (AtyUtils.isTextEmpty(et_login_pwd)) {
            AtyUtils.showShort(mActivity, R.string.login_hint_password, false);
        } else {
            mPresenter.login(phone, pwd);
        }
    }

    @Override
    public void loginSuccess(final UserInfo user) {
    	// A null user is ignored without any message.
    	if (user != null) {
    		// Without a school id, only "user_id" is stored and profile completion opens with
    		// request code 111. Its returned "user" re-enters this method through
    		// onActivityResult.
    		if (TextUtils.isEmpty(user.schoolId)) {// 用户没有选择学校
    			SpUtils.putData(mActivity, "user_id", user.id);
    			startActivityForResult(new Intent(mActivity, CompleteUserInfoActivity.class).putExtra("user", user), 111);
    		} else {
    			user.saveUserInfo(mActivity);
        		getUserSig(user);
    		}
		}
	}

    /**
     * Sends the user id and chat app id. On a valid response, the first TimSig's sig is stored as
     * "user_chat_pwd" and the user id as "user_chat_name", and loginChat then uses them.
     */
    private void getUserSig(final UserInfo user) {// 获取登录腾讯聊天的签名
    	showLoading("");
    	Map<String, String> params = API.getParams();
    	params.put("account", user.id);
    	params.put("appId", TimConstant.SDK_APPID + "");
    	ZmVolley.request(new ZmStringRequest("https://api.example/haowaijiao/app/UserSig/getUserSig", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				dismissLoading();
				if (API.filterJson(result)) {
					List<TimSig> datas = API.parseJson(result, TimSig.class);
					// A null or empty list ends the flow here with no message, leaving the user on
					// this screen.
					if (datas != null && datas.size() > 0) {
						SpUtils.putData(mActivity, "user_chat_name", user.id);
						SpUtils.putData(mActivity, "user_chat_pwd", datas.get(0).sig);
						loginChat(user);
					}
				} else {
					API.showErrorMsg(mActivity, result);
				}
			}
		}, new VolleyErrorListener(this, "腾讯账号信息") {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The base listener's error handling is kept; this override only adds dismissing
				// the spinner.
				super.onErrorResponse(error);
				dismissLoading();
			}
		}), REQUEST_TAG);
	}
    
    private void loginChat(final UserInfo user) {
    	showLoading("");
    	// The credentials come from API getters, not from the user argument; getUserSig stores the
    	// chat name and signature just before calling this.
    	String username = API.getUserChatId();
    	String sign = API.getUserChatPwd();
    	TICManager.getInstance().login(username, sign, new ILiveCallBack() {
			@Override
			public void onSuccess(Object data) {
				dismissLoading();
				// On success: the chat service starts, "is_login" is set, UserState(1) is posted
				// on the bus, and the user is returned to the caller with RESULT_OK.
				startService(new Intent(mActivity, MyChatService.class));
				AtyUtils.showShort(mActivity, R.string.login_success, false);
	    		SpUtils.putData(mActivity, "is_login", true);
				BusProvider.getInstance().post(new UserState(1));
				setResult(RESULT_OK, new Intent().putExtra("user", user));
				finish();
			}
			@Override
			public void onError(String module, int errCode, String errMsg) {
				dismissLoading();
				// Error code 6208 triggers another login attempt for the same user; any other code
				// shows the SDK's message.
				if (errCode == 6208) {
					loginChat(user);
				} else {
					AtyUtils.showShort(mActivity, errMsg, false);
				}
			}
		});
	}
    
    @Override
    public void onCancel(Platform platform, int action) {
        // Only user-info actions are handled. UI work is posted with runOnUiThread so it runs on
        // the main thread whichever thread delivers the callback.
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {
                @Override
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
                @Override
                public void run() {
                    dismissLoading();
                    // Even on error, if the platform's local record already holds a user id, login
                    // continues with that stored identity.
                    if (platform != null && platform.getDb() != null && !TextUtils.isEmpty(platform.getDb().getUserId())) {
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
                @Override
                public void run() {
                    dismissLoading();
                    AtyUtils.showShort(mActivity, R.string.third_login_success, false);
                    toThirdLogin(platform);
                }
            });
        }
    }

    // 获取第三方用户信息登录
    private void toThirdLogin(Platform platform) {
        // Reads id, nickname and avatar from the platform's local record filled by the
        // authorization step.
        if (platform != null) {
            PlatformDb platDB = platform.getDb(); // 获取数据库
            String userId = platDB.getUserId(); // 用户唯一标识
            String nickName = platDB.getUserName();
            String userPic = platDB.getUserIcon();
            AtyUtils.i("第三方登录", userId);
            // Type codes are QQ=1, WeChat=2 and Sina Weibo=3; any other platform is ignored. The
            // same codes come back in thirdLoginSuccess and are passed on to the registration
            // screens.
            if (TextUtils.equals(QQ.NAME, platform.getName())) {
                mPresenter.thirdLogin(1, userId, nickName, userPic);
            } else if (TextUtils.equals(Wechat.NAME, platform.getName())) {
                mPresenter.thirdLogin(2, userId, nickName, userPic);
            } else if (TextUtils.equals(SinaWeibo.NAME, platform.getName())) {
                mPresenter.thirdLogin(3, userId, nickName, userPic);
            }
        }
    }

    @Override
    public void thirdLoginSuccess(int type, String open_id, UserInfo user) {
        // The per-platform flag is stored before the user is checked, so it is set even when
        // registration is still pending.
        switch (type) {
            case 1:
                SpUtils.putData(mActivity, "is_login_qq", true);
                break;

            case 2:
                SpUtils.putData(mActivity, "is_login_wx", true);
                break;

            case 3:
                SpUtils.putData(mActivity, "is_login_sina", true);
                break;
        }
        if (user != null) {
            // Here user.id acts as a status. "0" opens RegisterActivity1 with request 999. "1"
            // opens RegisterActivity with request 1 to add a phone number. Both carry open_id and
            // type. Any other id is treated as an account and goes to loginSuccess.
            if (TextUtils.equals(user.id, "0")) {// 可以进入第一次登录注册引导页
                startActivityForResult(new Intent(mActivity, RegisterActivity1.class)
                        .putExtra("open_id", open_id).putExtra("type", type), 999);
            } else if (TextUtils.equals(user.id, "1")) {// 可以进入完善手机号页
                startActivityForResult(new Intent(mActivity, RegisterActivity.class)
                        .putExtra("open_id", open_id).putExtra("type", type), 1);
            } else {
                loginSuccess(user);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: RegisterActivity returns phone and pwd. Both fields are filled, the cursor
        // moves to the end of the phone text, and login() runs its emptiness checks again.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
        	phone = data.getStringExtra("phone");
        	pwd = data.getStringExtra("pwd");
            et_login_phone.setText(phone);
            et_login_pwd.setText(pwd);
            et_login_phone.setSelection(et_login_phone.getText().length());
            login();
        }
        if (requestCode == 999 && resultCode == RESULT_OK && data != null) {// 第三方登陆成功
            UserInfo user = (UserInfo) data.getSerializableExtra("login");
            // A 999 result without a "login" user is handled by re-calling this method with code
            // 1, reusing the fill-and-login path on the same data.
            if (user == null) {// 使用手机号登陆
                onActivityResult(1, resultCode, data);
            } else {// 使用第三方账号直接登陆
                loginSuccess(user);
            }
        }
        // Profile completion returns the user, and loginSuccess runs again to continue toward the
        // chat login.
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
        	loginSuccess((UserInfo) data.getSerializableExtra("user"));
        }
    }
}
