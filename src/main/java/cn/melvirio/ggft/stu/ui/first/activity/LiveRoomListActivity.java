/*
 * Live room list screen: a titlebar whose search menu opens SearchResultActivity, over a
 * LiveRoomListFragment that fills the fl_fragment container.
 */
package cn.melvirio.ggft.stu.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.activity.SearchResultActivity;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.first.fragment.LiveRoomListFragment;

/**
 * 直播列表
 */
public class LiveRoomListActivity extends AbsBaseActivity {

    private LiveRoomListFragment fragment;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
                .setTitle(getString(R.string.live_room_list_title)).setTitleBold()
                .setMenuImage(R.drawable.ic_search).setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        startActivity(new Intent(mActivity, SearchResultActivity.class));
                    }
                }).create();
    }

    /**
     * Left empty because all of the screen's content comes from the fragment added in initData.
     */
    @Override
    public void initContent(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        fragment = new LiveRoomListFragment();
        // replace rather than add, so running this again swaps out the old fragment instead of
        // stacking a second one.
        mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }

}
