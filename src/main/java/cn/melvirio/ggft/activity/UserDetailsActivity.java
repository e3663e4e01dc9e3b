/*
 * Shows a user's profile page for one of three kinds, chosen by the "type" extra and clamped to
 * 0..2, for the user in the "id" extra. initView builds the header and a three-tab pager. initData
 * loads the profile from the URL matching type. setData fills the header, refreshes the follow
 * button and passes the details to the main tab. Tapping follow toggles the relation on the
 * server. Success updates the stored follow marker and posts a LessonState event that list screens
 * such as the fans list react to.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.UserDetails;
import cn.melvirio.ggft.fragment.UserFriendCircleListFragment;
import cn.melvirio.ggft.fragment.UserLessonListFragment;
import cn.melvirio.ggft.fragment.UserMainFragment;
import cn.melvirio.ggft.model.LessonState;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 用户主页：type 0 老师（TeacherHomePage）1 语伴（languagePartnerHomePage）2 学员（studentHomePage），id 用户 id。
 * 头部资料与关注，下方标签页：主页（UserMainFragment）、课程（UserLessonListFragment）、动态（UserFriendCircleListFragment）。
 */
public class UserDetailsActivity extends AbsBaseActivity implements View.OnClickListener {

	/**
	 * Indexed by the clamped type: 0, 1 and 2 select the three home page endpoints.
	 */
	private static final String[] URLS = { API.TeacherHomePage, API.languagePartnerHomePage, API.studentHomePage };
	private int type;
	private String id;
	/**
	 * Null until the profile loads. onClick relies on that to ignore follow taps made too early.
	 */
	private UserDetails data;
	/**
	 * Kept so setData can push the loaded details into the main tab.
	 */
	private UserMainFragment mainFragment;

	private ImageView iv_user_avatar;
	private TextView tv_user_name, tv_user_country, tv_user_data, tv_follow;

	@Override
	public void initIntent(Intent intent) {
		// Clamping keeps the URLS index valid: a type of 5 becomes 2.
		type = Math.max(0, Math.min(2, intent.getIntExtra("type", 0)));
		id = intent.getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			// finish() does not stop the remaining setup calls, so initData checks the id again
			// before making a request.
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.user_details_title))
				.setTitleBold()
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_details);
	}

	@Override
	public void initView() {
		iv_user_avatar = findViewById(R.id.iv_user_avatar);
		tv_user_name = findViewById(R.id.tv_user_name);
		tv_user_country = findViewById(R.id.tv_user_country);
		tv_user_data = findViewById(R.id.tv_user_data);
		tv_follow = findViewById(R.id.tv_follow);
		tv_follow.setOnClickListener(this);
		ViewPager viewPager = findViewById(R.id.viewPager);
		// The user id is passed for both id arguments of each tab fragment.
		mainFragment = new UserMainFragment(type, id, id);
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(mainFragment);
		fragments.add(new UserLessonListFragment(type, id, id));
		fragments.add(new UserFriendCircleListFragment(type, id, id));
		// The three tab titles line up in order with the three fragments in the list.
		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragments, Arrays.asList(getString(R.string.user_details_tab1),
				getString(R.string.user_details_tab2), getString(R.string.user_details_tab3))));
		((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
	}

	@Override
	public void initData() {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		Map<String, String> params = API.getParams("id", id);
		// Sends the viewer's own id as loginId alongside the viewed user's id.
		params.put("loginId", API.getUserId());
		ZmVolley.request(new ZmStringRequest(URLS[type], params, new VolleyDatasListener<UserDetails>(this, "用户主页", UserDetails.class) {
			@Override
			public void onDatasResponse(List<UserDetails> datas) {
				if (datas != null && datas.size() > 0) {
					// Only the first returned record is shown. An empty result leaves the header
					// blank.
					setData(datas.get(0));
				}
			}
		}, new VolleyErrorListener(this, "用户主页")), REQUEST_TAG);
	}

	private void setData(UserDetails details) {
		data = details;
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + data.headImage, iv_user_avatar, R.drawable.default_avatar);
		// A non-empty remark takes the place of the nickname.
		tv_user_name.setText(TextUtils.isEmpty(data.remark) ? data.nickName : data.remark);
		// Example: nationality France and language French give "France · French". A null
		// nationality gives " · French", and a null language gives just "France".
		tv_user_country.setText((data.nationality == null ? "" : data.nationality)
				+ (data.language == null ? "" : " · " + data.language.languageName));
		// Each user kind reports its time in a different field: teaching time for 0, partner time
		// for 1, learning time for 2.
		String time = type == 0 ? data.TheTeachingTime : type == 1 ? data.thePartnerTime : data.learning_time;
		// An empty rating or time is shown as "0" instead of leaving a blank in the formatted
		// text.
		tv_user_data.setText(String.format(getString(R.string.user_details_data), TextUtils.isEmpty(data.Evaluate) ? "0" : data.Evaluate,
				TextUtils.isEmpty(time) ? "0" : time));
		setFollow();
		mainFragment.setData(data);
	}

	private void setFollow() {
		// A non-empty isFollow value means the viewer already follows this user. The value is the
		// focus record id returned when following.
		boolean followed = data != null && !TextUtils.isEmpty(data.getIsFollow());
		tv_follow.setText(followed ? R.string.cancel_follow : R.string.add_follow);
		tv_follow.setBackgroundResource(followed ? R.drawable.shape_solid_white_50dp_stroke_divider : R.drawable.shape_gradient_theme_bg_50dp);
		tv_follow.setTextColor(ContextCompat.getColor(mActivity, followed ? R.color.colorTextDarkerGray : R.color.colorWhite));
	}

	@Override
	public void onClick(View v) {
		// Taps before the profile has loaded are ignored, since data is needed to tell which way
		// to toggle.
		if (v.getId() != R.id.tv_follow || data == null) {
			return;
		}
		if (!isLogin()) {
			toLoginActivity();
		} else if (TextUtils.equals(id, API.getUserId())) {
			AtyUtils.showShort(mActivity, R.string.can_not_follow_self, false);
		} else {
			// True when not yet following, so this tap should follow.
			final boolean isFollow = TextUtils.isEmpty(data.getIsFollow());
			showLoading(null);
			Map<String, String> params = API.getParams();
			// Sends the current focus record id, which is empty when following and identifies the
			// record when unfollowing.
			params.put("sysFocusId", data.getIsFollow());
			// sta 0 asks to follow and 1 asks to unfollow.
			params.put("sta", isFollow ? "0" : "1");
			params.put("id", API.getUserId());
			params.put("id1", id);
			// The server's type numbering is one higher: teacher type 0 is sent as "1".
			params.put("sysType", (type + 1) + "");
			ZmVolley.request(new ZmStringRequest(API.focus_mod, params, new VolleySuccessListener(this, "关注/取消关注", 3) {
				@Override
				public void onSuccessResponse(String response) {
					// On follow, the first string in the response's data array becomes the new
					// focus id. On unfollow, the id is cleared so the button flips back.
					data.setIsFollow(isFollow ? JSON.parseObject(response).getJSONArray("data").getString(0) : "");
					setFollow();
					// State 5 marks a follow and 6 an unfollow, carrying the viewed user's id.
					// MyFansUserListActivity's fragment refreshes on these.
					BusProvider.getInstance().post(new LessonState(isFollow ? 5 : 6, id));
				}
			}, new VolleyErrorListener(this, "关注/取消关注")), REQUEST_TAG);
		}
	}

	@Override
	public void toLoginSuccess(Intent intent) {
		// Reloads the profile once login succeeds, so the follow state reflects the newly
		// logged-in viewer.
		initData();
	}
}
