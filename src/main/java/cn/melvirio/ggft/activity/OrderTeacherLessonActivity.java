/*
 * Lets the user pick one lesson from a teacher's posted courses and return it to the caller. The
 * caller must pass the teacher id as the "id" extra. TeacherLessonListFragment reuses
 * LessonListFragment's list, but points it at API.myPostedCourse and overrides the item click to
 * deliver the result.
 */
package cn.melvirio.ggft.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.fragment.LessonListFragment;
import cn.melvirio.ggft.net.API;

import java.util.Map;

/**
 * 预约老师时选课：extra id 为老师 id，列出他发布的课程（myPostedCourse），点一门即带 "lesson_id" 返回
 */
public class OrderTeacherLessonActivity extends AbsBaseActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.order_lesson_list_title)).setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, new TeacherLessonListFragment()).commit();
	}

	public static class TeacherLessonListFragment extends LessonListFragment {

		@Override
		public String setUrl() {
			return API.myPostedCourse;
		}

		@Override
		public Map<String, String> setParams() {
			// Reads the teacher id from the host activity's intent, not from fragment arguments.
			// Pages hold 10 rows.
			Map<String, String> params = API.getParams("id", mActivity.getIntent().getStringExtra("id"));
			params.put("pageNo", pageindex + "");
			params.put("pageSize", "10");
			return params;
		}

		@Override
		public void onItemClick(int position, LessonList item) {
			// Returns RESULT_OK with "lesson_id" and closes. Leaving with back sets no result, so
			// the caller sees Android's default RESULT_CANCELED.
			mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("lesson_id", item.id));
			mActivity.finish();
		}
	}
}
