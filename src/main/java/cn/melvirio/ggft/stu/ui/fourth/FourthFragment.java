/*
 * Builds the student "mine" menu and keeps three of its labels in step with server-side review
 * results. initMenus fills the inherited menus list in a fixed order, and later code reaches
 * entries by index 3, 4 and 5, so that order is part of how the class works. On each resume the
 * three labels are reset to their defaults and, when logged in, two requests fetch the
 * teacher/partner application result and the promotion state; a success swaps in a different title
 * and refreshes the adapter. Otto subscriptions call initData again when lesson, friend-circle or
 * user state events arrive.
 */
package cn.melvirio.ggft.stu.ui.fourth;

import android.text.TextUtils;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.ggft.activity.ApplyTeacherActivity;
import cn.melvirio.ggft.activity.SystemSettingActivity;
import cn.melvirio.ggft.activity.UserSettingActivity;
import cn.melvirio.ggft.bean.ApplyResult;
import cn.melvirio.ggft.bean.MineMenu;
import cn.melvirio.ggft.fragment.AbsMineFragment;
import cn.melvirio.ggft.model.FriendCircleState;
import cn.melvirio.ggft.model.LessonState;
import cn.melvirio.ggft.model.UserState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.jpush.JPushUtils;
import cn.melvirio.ggft.stu.ui.fourth.activity.MyLessonListActivity;
import cn.melvirio.ggft.stu.ui.fourth.activity.MyOrderListActivity;
import cn.melvirio.ggft.stu.ui.fourth.activity.MyStudyMsgActivity;
import cn.melvirio.ggft.stu.ui.fourth.activity.UserInfoActivity;

import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * The static initializer runs once, when the class is loaded, so UserInfoActivity is registered
 * with UserSettingActivity before any instance of this fragment exists.
 */
public class FourthFragment extends AbsMineFragment {

	static {
		// 学生端的用户资料页
		UserSettingActivity.setUserClass(UserInfoActivity.class);
	}

	@Override
	protected void initMenus() {
		// Positions matter: index 3 and 4 are the two ApplyTeacherActivity entries and index 5 is
		// the promotion entry; getTeacherState and getSpreadState rewrite their labels by these
		// indexes, so inserting or reordering entries shifts which labels get changed.
		menus.add(new MineMenu(R.string.mine_wo_de_ke_cheng, R.drawable.ic_wo_de_ke_cheng, MyLessonListActivity.class));
		menus.add(new MineMenu(R.string.mine_wo_de_yu_yue, R.drawable.ic_wo_de_yu_yue, MyOrderListActivity.class));
		menus.add(new MineMenu(R.string.mine_wo_de_xue_xi_xin_xi, R.drawable.ic_wo_de_xue_xi_xin_xi, MyStudyMsgActivity.class, true));
		// Both application entries open the same activity and differ only in the trailing integer,
		// 1 here and 2 on the next line.
		menus.add(new MineMenu(R.string.mine_jiao_shi_ru_zhu, R.drawable.ic_jiao_shi_ru_zhu, ApplyTeacherActivity.class, 1));
		menus.add(new MineMenu(R.string.mine_yu_ban_ru_zhu, R.drawable.ic_yu_ban_ru_zhu, ApplyTeacherActivity.class, 2));
		menus.add(new MineMenu(R.string.mine_tui_guang_ru_zhu, R.drawable.ic_tui_guang_ru_zhu, null, true));
		menus.add(new MineMenu(R.string.mine_yao_qing_you_li, R.drawable.ic_yao_qing_you_li, null));
		menus.add(new MineMenu(R.string.mine_fu_wu_zhong_xin, R.drawable.ic_fu_wu_zhong_xin, null));
		menus.add(new MineMenu(R.string.mine_xi_tong_she_zhi, R.drawable.ic_xi_tong_she_zhi, SystemSettingActivity.class, true));
	}

	// 课程状态改变后，重新加载“我的”页面的数据
	@Subscribe
	public void updateLessonState(LessonState state) {
		// A null event, or any state other than 5 or 6, is ignored, and the page keeps its current
		// data.
		if (state != null && (state.state == 5 || state.state == 6)) {
			initData();
		}
	}

	// 更新朋友圈状态
	@Subscribe
	public void updateFriendCircleState(FriendCircleState state) {
		if (state != null && (state.state == 0 || state.state == 6)) {
			initData();
		}
	}

	@Subscribe
	public void updateUserState(UserState state) {
		// Unlike the other two handlers, every user state event triggers a reload, including the
		// UserState(3) posted after study information is saved.
		initData();
		if (state.type == 2) {
			// For type 2 the push alias is set to an empty string.
			JPushUtils.getInstance().setAlias("");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both checks run on every resume, so labels change right after the user comes back from
		// an application screen or logs in.
		getTeacherState();
		getSpreadState();
	}

	private void getTeacherState() {
		// Labels are reset to their defaults before the request, so a logged-out user, or one
		// whose status is no longer 1, never sees a success title left over from an earlier
		// response.
		menus.get(3).nameId = R.string.mine_jiao_shi_ru_zhu;
		menus.get(4).nameId = R.string.mine_yu_ban_ru_zhu;
		adapter.notifyDataSetChanged();
		if (isLogin()) {
			Map<String, String> params = API.getParams("id", API.getUserId());
			ZmVolley.request(new ZmStringRequest("https://school.example/haowaijiao/app/hwjSysTeacherApply/applyResult", params, new VolleyDatasListener<ApplyResult>(this, "审核状态", ApplyResult.class) {

				@Override
				public void onDatasResponse(List<ApplyResult> datas) {
					// Only the first element of the response is read, and an empty or null list
					// leaves the default labels in place.
					if (datas != null && datas.size() > 0) {
						ApplyResult data = datas.get(0);
						// Each flag is checked on its own: if HwjSysTeacherApply is 1 and
						// LanguagePartnerApply is 0, only entry 3 gets a success title.
						if (data.HwjSysTeacherApply == 1) {
							menus.get(3).nameId = R.string.apply_teacher_success_title1;
							adapter.notifyDataSetChanged();
						}
						if (data.LanguagePartnerApply == 1) {
							menus.get(4).nameId = R.string.apply_teacher_success_title2;
							adapter.notifyDataSetChanged();
						}
					}
				}
			}, new VolleyErrorListener(this, "审核状态")));
		}
	}

	private void getSpreadState() {
		menus.get(5).nameId = R.string.mine_tui_guang_ru_zhu;
		adapter.notifyDataSetChanged();
		if (isLogin()) {
			Map<String, String> params = API.getParams("id", API.getUserId());
			ZmVolley.request(new ZmStringRequest("https://school.example/haowaijiao/app/spreadCommon/getSpreadState", params, new VolleyDatasListener<String>(FourthFragment.this, "推广审核状态", String.class) {

				@Override
				public void onDatasResponse(List<String> datas) {
					if (datas != null && datas.size() > 0) {
						// The state arrives as a string and only an exact "1" switches entry 5 to
						// user_promote_title; TextUtils.equals also copes with a null element.
						if (TextUtils.equals(datas.get(0), "1")) {
							menus.get(5).nameId = R.string.user_promote_title;
							adapter.notifyDataSetChanged();
						}
					}
				}
			}, new VolleyErrorListener(FourthFragment.this, "推广审核状态")));
		}
	}
}
