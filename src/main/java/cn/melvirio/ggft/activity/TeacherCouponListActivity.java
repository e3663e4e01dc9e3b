/*
 * Coupon list screen for one id taken from the intent, shown through a TeacherCouponListFragment
 * in fl_fragment. The id "-1" switches to management mode: a different title and a delete menu
 * item that calls the fragment's delCoupon; any other id shows the plain list title with no menu.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.fragment.TeacherCouponListFragment;

public class TeacherCouponListActivity extends AbsBaseActivity {

    private String id;
    private TeacherCouponListFragment fragment;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // An empty or missing id closes the screen.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this);
        builder.setBackImage(R.drawable.back_black);
        // For example, id "-1" gives the manage title, while an id such as "25" gives the list
        // title.
        builder.setTitle(getString(TextUtils.equals(id, "-1") ?
                R.string.teacher_coupon_manage_title :
                R.string.teacher_coupon_list_title));
        builder.setTitleBold();
        if (TextUtils.equals(id, "-1")) {
            builder.setMenuText(getString(R.string.del)).setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                @Override
                public void onClickMenu(View view) {
                    // Deletion is handled by the fragment; the title bar only forwards the tap.
                    fragment.delCoupon();
                }
            });
        }
        return builder.create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The same id that chose the title and menu is passed to the fragment.
        fragment = new TeacherCouponListFragment(id);
        mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }
}
