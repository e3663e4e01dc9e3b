/*
 * Binds a phone number to an account identified by the incoming type and open_id, using a
 * verification code. Tapping the code button checks the phone field, starts a countdown on that
 * button and asks BindPhonePresenter for a code, which comes back through setVerifyCode. Tapping
 * confirm runs bindPhone's checks and hands the phone and typed code to the presenter. On success,
 * bindPhoneSuccess either opens RegisterActivity to set a login password or skips it, and both
 * paths reach onActivityResult, which returns the data with RESULT_OK and finishes.
 */
package cn.melvirio.ggft.activity;

import android.app.Activity;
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
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.presenter.BindPhonePresenter;
import cn.melvirio.ggft.view.BindPhoneView;

public class RegisterActivity1 extends AbsBaseActivity<BindPhonePresenter> implements BindPhoneView, View.OnClickListener {

    /**
     * phone keeps the number the last code was requested for, so bindPhone can catch an edit made
     * after the request; code is filled only by setVerifyCode.
     */
    private String phone, code, open_id;
    private EditText et_register_phone, et_register_code;
    private TextView tv_register_code, tv_register_ok;
    private int type;

    @Override
    public void initIntent(Intent intent) {
        // A missing "type" extra reads as 0, which this screen treats as an invalid start and
        // closes.
        type = intent.getIntExtra("type", 0);
        if (type == 0)
            finish();
        open_id = intent.getStringExtra("open_id");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle(getString(R.string.bind_phone_title))
                .setTitleBold()
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_register1);
    }

    @Override
    public void initView() {
        et_register_phone = findViewById(R.id.et_register_phone);
        et_register_code = findViewById(R.id.et_register_code);
        tv_register_code = findViewById(R.id.tv_register_code);
        tv_register_ok = findViewById(R.id.tv_register_ok);
    }

    @Override
    public BindPhonePresenter initPresenter() {
        return new BindPhonePresenter();
    }

    @Override
    public void onAttachView() {
        // Connects the presenter to this view so its callbacks (setVerifyCode, bindPhoneSuccess)
        // reach this activity.
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        tv_register_code.setOnClickListener(this);
        tv_register_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_code:// 获取验证码
                if (AtyUtils.isTextEmpty(et_register_phone)) {
                    AtyUtils.showShort(mActivity, R.string.register_hint_username, false);
                } else {
                    phone = AtyUtils.getText(et_register_phone);
                    // The countdown starts as soon as the request is sent, not after the code
                    // arrives.
                    countDown(tv_register_code, getString(R.string.register_get_code),
                            getString(R.string.register_return_code));
                    mPresenter.getVerifyCode(3, phone);
                }
                break;
            case R.id.tv_register_ok:// 确认绑定手机
                bindPhone();
                break;
        }
    }

    @Override
    public void setVerifyCode(String code) {
        this.code = code;
    }

    private void bindPhone() {
        // The checks run in this order, so the first failing rule is the one the user sees: code
        // requested, phone filled, phone unchanged, code typed.
        if (TextUtils.isEmpty(code)) {
            AtyUtils.showShort(mActivity, R.string.get_code_first, false);
        } else if (AtyUtils.isTextEmpty(et_register_phone)) {
            AtyUtils.showShort(mActivity, R.string.register_hint_username, false);
        } else if (!TextUtils.equals(phone, AtyUtils.getText(et_register_phone))) {
            AtyUtils.showShort(mActivity, R.string.change_phone_get_code_twice, false);
        } else if (AtyUtils.isTextEmpty(et_register_code)) {
            AtyUtils.showShort(mActivity, R.string.register_hint_code, false);
        } else {
            // The stored code is only checked for being non-empty; the code the user typed is the
            // one sent to the presenter.
            mPresenter.bindPhone(type, open_id, phone, AtyUtils.getText(et_register_code));
        }
    }

    @Override
    public void bindPhoneSuccess(int type, String open_id, String phone, UserInfo user) {
        // A null user leaves the screen open with no message.
        if (user != null) {
            // A user id of "1" sends the user to RegisterActivity with phone, open_id and type;
            // request code 999 ties its result back to onActivityResult below.
            if (TextUtils.equals(user.id, "1")) {
                AtyUtils.showShort(mActivity, R.string.set_login_password_first, false);
                startActivityForResult(new Intent(mActivity, RegisterActivity.class)
                                .putExtra("phone", phone)
                                .putExtra("open_id", open_id)
                                .putExtra("type", type),
                        999);
            } else {
                // This reuses the path taken on return from RegisterActivity: both branches end with
                // RESULT_OK, here with the user under "login", there with the phone and password
                // that LoginActivity logs in with.
                onActivityResult(999, Activity.RESULT_OK,
                        new Intent().putExtra("login", user));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 999 with RESULT_OK and non-null data closes this screen; a cancelled
        // RegisterActivity leaves the user here to try again.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
