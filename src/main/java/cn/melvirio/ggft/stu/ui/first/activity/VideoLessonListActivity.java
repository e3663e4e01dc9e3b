/*
 * Video lesson list built on the category screen template. It supplies a title bar with a search
 * button, a second top layout, and the list fragment. The fragment is created for the initial
 * category and later receives the id of each new category.
 */
package cn.melvirio.ggft.stu.ui.first.activity;

import android.content.Intent;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.activity.CategoryLessonListActivity;
import cn.melvirio.ggft.activity.SearchResultActivity;
import cn.melvirio.ggft.bean.LessonCategory;
import cn.melvirio.ggft.bean.LessonLanguage;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.first.fragment.VideoLessonListFragment;

/**
 * 系统视频课程列表
 */
public class VideoLessonListActivity extends CategoryLessonListActivity {

    /**
     * Assigned in initFragment and null before that, which refreshByCategory guards against.
     */
    private VideoLessonListFragment fragment;

    @Override
    public View initTopView() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(getString(R.string.video_lesson_list_title))
                .setTitleBold()
                .setMenuImage(R.drawable.ic_search)
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {// 搜索

                    @Override
                    public void onClickMenu(View v) {
                        // The search button opens the search screen with no extras.
                        startActivity(new Intent(mActivity, SearchResultActivity.class));
                    }
                }).create();
    }

    @Override
    public View initTopView2() {
        return View.inflate(mActivity, R.layout.activity_video_lesson_list_top_2, null);
    }

    @Override
    public void initFragment(LessonCategory data) {
        // 课程列表
        fragment = new VideoLessonListFragment(data.id);
        mFragmentManager.beginTransaction()
                .replace(R.id.rl_fragment, fragment).commit();
    }

    @Override
    public void refreshByLanguage(LessonLanguage data) {
    }

    @Override
    public void refreshByCategory(LessonCategory data) {
        // A category change that arrives before initFragment has run is ignored; otherwise only
        // the category id is forwarded to the fragment.
        if (fragment != null) {
            fragment.refreshByCategory(data.id);
        }
    }
}
