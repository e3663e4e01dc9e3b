/*
 * System settings screen with a menu list (feedback, about us, language) that opens the chosen
 * activity, plus a logout flow. Logout first signs out of TICManager and continues whether that
 * succeeds or fails. If AbsApplication.loginType is 1, a teacher logout request goes to the server
 * first and the local logout follows on either a response or an error. The local logout clears
 * user data, waits, broadcasts the logged-out state and closes with RESULT_OK.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.adapter.MineMenuAdapter;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.MineMenu;
import cn.melvirio.ggft.model.UserState;
import cn.melvirio.ggft.net.API;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ticsdk.TICManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class SystemSettingActivity extends AbsBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    protected RecyclerView recyclerView;
    protected MineMenuAdapter adapter;
    protected List<MineMenu> menus;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(getString(R.string.mine_xi_tong_she_zhi))
                .setTitleBold()
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_system_setting);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        menus = new ArrayList<MineMenu>();
        // Each entry pairs a title with the activity it opens; onItemClick reads clazz from the
        // entry at the tapped position.
        menus.add(new MineMenu(R.string.feed_back, 0, FeedBackActivity.class));
        menus.add(new MineMenu(R.string.about_us, 0, AboutUsActivity.class));
        menus.add(new MineMenu(R.string.setting_language, 0, SetLanguageActivity.class, true));

        adapter = new MineMenuAdapter(R.layout.item_mine_menu, menus, false);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MineMenu menu = menus.get(position);
        // Entries without a target class are not clickable in effect.
        if (menu.clazz != null) {
            startActivity(new Intent(mActivity, menu.clazz));
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Takes a View argument, the form used for click handlers bound from a layout; both TIC
     * callbacks go on to the same app-side logout, so a TIC error never blocks it.
     */
    public void logout(View view) {
        TICManager.getInstance().logout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (AbsApplication.loginType == 1) {
                    logoutTch();
                } else {
                    logout();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (AbsApplication.loginType == 1) {
                    logoutTch();
                } else {
                    logout();
                }
            }
        });
    }

    private void logoutTch() {
        // The server logout sends the current user id as memberId and loginType "1".
        Map<String, String> params = API.getParams("memberId", API.getUserId());
        params.put("loginType", "1");
        ZmVolley.request(new ZmStringRequest("http://api.example/haowaijiao/app/hwjSysMember/memberLogout", params, new
                VolleySuccessListener(this, "退出教师") {
                    @Override
                    public void onSuccessResponse(String result) {
                    }

                    @Override
                    public void onResponse(String result) {
                        // onResponse is overridden instead of onSuccessResponse so logout runs
                        // after any response; the error listener also calls logout, so the user is
                        // signed out locally in both cases.
                        super.onResponse(result);
                        logout();
                    }
                }, new VolleyErrorListener(this, "退出教师") {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                logout();
            }
        }), REQUEST_TAG);
    }

    private void logout() {
        showLoading(getString(R.string.logout_ing));
        // User data is cleared at once; the 3000 ms delay only holds the loading state before the
        // logout is announced.
        clearUserData();
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posts UserState type 2 on the bus so subscribers can react to the logout, then
                // returns RESULT_OK to the caller and closes.
                BusProvider.getInstance().post(new UserState(2));
                AtyUtils.showShort(mActivity, R.string.logout_success, false);
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }, 3*1000);
    }

}
