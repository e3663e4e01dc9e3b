/*
 * Two-tab search results screen, lessons and users, shown in a ViewPager joined to a TabLayout. A
 * search from the text button or the keyboard action refreshes both list fragments with the same
 * key and hides the keyboard. It also listens on the event bus for UserState events and reloads
 * only the user list when the state type is 1.
 */
package cn.melvirio.ggft.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.fragment.SearchLessonListFragment;
import cn.melvirio.ggft.fragment.SearchUserListFragment;
import cn.melvirio.ggft.model.UserState;
import cn.melvirio.ggft.net.API;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends AbsBaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    private EditText et_search;
    private TextView tv_search;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index 0 is the lesson list and index 1 the user list; onClick and updateUserState cast by
     * these positions, and the order must match listTitle.
     */
    List<Fragment> listFragment;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_search_result);
    }

    @Override
    public void initView() {
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        et_search.setOnEditorActionListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void initData() {
        List<String> listTitle = new ArrayList<>();
        listTitle.add(getString(R.string.search_type1));
        listTitle.add(getString(R.string.search_type2));
        listFragment = new ArrayList<>();
        listFragment.add(new SearchLessonListFragment());
        listFragment.add(new SearchUserListFragment());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
        tabLayout.setupWithViewPager(viewPager);
        // 设置下划线的长度
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                API.setTabLayoutIndicator(tabLayout, 48, 48);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                String key = AtyUtils.getText(et_search);
                // Any failure in either refresh is caught and logged, so the keyboard is still
                // hidden afterwards.
                try {
                    ((SearchLessonListFragment) listFragment.get(0)).refreshByKey(key);
                    ((SearchUserListFragment) listFragment.get(1)).refreshByKey(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideSoftKeyboard();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.et_search:
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Sends the keyboard search action through onClick so both paths behave the
                    // same.
                    onClick(tv_search);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Called through the Otto bus; other UserState types, such as the 2 posted on logout, are
     * ignored here.
     */
    @Subscribe
    public void updateUserState(UserState state) {
        if (state.type == 1) {
            try {
                ((SearchUserListFragment) listFragment.get(1)).refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
