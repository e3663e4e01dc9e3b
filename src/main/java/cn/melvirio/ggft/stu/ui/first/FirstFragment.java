/*
 * Home tab that shows a paged list of users of a chosen type, with filters, plus a five-entry
 * menu. The inherited userType chooses both the endpoint in setUrl and the parameter layout in
 * setParams: 0 uses the teacher-apply list, 1 the language-partner list and 2 the member filter.
 * Checking a radio button sets userType, clears the filter ids id1 to id10 and refreshes, so a new
 * type never reuses filters chosen for another. getMenu loads the menu entries, and onItemClick
 * opens an activity by position. The more link opens MoreUserGridActivity with the current type.
 */
package cn.melvirio.ggft.stu.ui.first;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.ggft.activity.MoreUserGridActivity;
import cn.melvirio.ggft.bean.MainMenu;
import cn.melvirio.ggft.fragment.AbsMainFragment;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.first.activity.AllLessonListActivity;
import cn.melvirio.ggft.stu.ui.first.activity.HotLessonListActivity;
import cn.melvirio.ggft.stu.ui.first.activity.LiveRoomListActivity;
import cn.melvirio.ggft.stu.ui.first.activity.OrderLessonActivity;
import cn.melvirio.ggft.stu.ui.first.activity.VideoLessonListActivity;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class FirstFragment extends AbsMainFragment implements CompoundButton.OnCheckedChangeListener {

	private RadioButton btn_user_type1,btn_user_type2,btn_user_type3;
	private TextView tv_more;
	
	@Override
	public String setUrl() {
		// This default covers any userType outside 0 to 2 and falls back to the teacher list.
		String url = "http://api.example/haowaijiao/app/hwjSysTeacherApply/list";
		switch (userType) {
		case 0:
			url = "http://api.example/haowaijiao/app/hwjSysTeacherApply/list";
			break;
		case 1:
			url = "http://api.example/haowaijiao/app/languagePartnerApply/list";
			break;
		case 2:
			url = "http://api.example/haowaijiao/app/hwjSysMember/filtrateMember";
			break;
		}
		return url;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams();
		// pageindex comes from the base fragment; each page asks for 12 users.
		params.put("pageNo", pageindex+"");
		params.put("pageSize", "12");
		// The same id fields mean different filters for each type. id1 is languageId1 for type 0,
		// languageId for type 1 and sys_language_id1 for type 2. Type 0 reads id1 to id9, type 1
		// reads id1 to id7, and type 2 reads id1 to id10.
		switch (userType) {
		case 0:
			// id and name are sent empty for types 0 and 1; type 2 sends neither key.
			params.put("id", "");
			params.put("name", "");
			params.put("languageId1", id1);
			params.put("languageId2", id2);
			params.put("nationalityId", id3);
			params.put("level", id4);
			params.put("sex", id5);
			params.put("hwjSysCourseCategoryIds", id6);
			params.put("tagIds", id7);
			params.put("beginAge", id8);
			params.put("endAge", id9);
			params.put("loginId", API.getUserId());
			break;
		case 1:
			params.put("id", "");
			params.put("name", "");
			params.put("languageId", id1);
			params.put("nationalityId", id2);
			params.put("schoolId", id3);
			params.put("sex", id4);
			params.put("tagIds", id5);
			params.put("beginAge", id6);
			params.put("endAge", id7);
			params.put("loginId", API.getUserId());
			break;
		case 2:
			params.put("sys_language_id1", id1);
			params.put("sys_language_id2", id2);
			params.put("sys_from_id", id3);
			params.put("schoolId", id4);
			params.put("sex", id5);
			params.put("member_grade", id6);
			params.put("sys_course_category_id", id7);
			params.put("tagIds", id8);
			params.put("beginAge", id9);
			params.put("endAge", id10);
			params.put("loginId", API.getUserId());
			break;
		}
		return params;
	}

	/**
	 * Title strings for the five menu positions, in the same order as the cases in onItemClick.
	 */
	int[] nameIds = { R.string.order_lesson_title, R.string.hot_lesson_title,
			R.string.live_room_vertical_title, R.string.all_lesson_title2, R.string.video_lesson_list_title, };

	@Override
	protected void getMenu() {
		Map<String, String> params = API.getParams();
		ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/appCommon/indexNavIcon", params, 
				new VolleyDatasListener<MainMenu>(this, "首页菜单", MainMenu.class) {

					@Override
					public void onDatasResponse(List<MainMenu> datas) {
						// The count of 5 matches the five positions handled in onItemClick and the
						// five entries of nameIds.
						setMenu(5, datas);
					}
		}, new VolleyErrorListener(this, "首页菜单"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position outside 0 to 4 does nothing.
		switch (position) {
		case 0:
			startActivity(new Intent(mActivity, OrderLessonActivity.class));
			break;
		case 1:
			startActivity(new Intent(mActivity, HotLessonListActivity.class));
			break;
		case 2:
			startActivity(new Intent(mActivity, LiveRoomListActivity.class));
			break;
		case 3:
			// Only this entry passes an extra: type, set to 1.
			startActivity(new Intent(mActivity, AllLessonListActivity.class).putExtra("type", 1));
			break;
		case 4:
			startActivity(new Intent(mActivity, VideoLessonListActivity.class));
			break;
		}
	}

	@Override
	protected void initHeaderContentView() {
		btn_user_type1 = headerView.findViewById(R.id.btn_user_type1);
		btn_user_type2 = headerView.findViewById(R.id.btn_user_type2);
		btn_user_type3 = headerView.findViewById(R.id.btn_user_type3);
		// iv_user_type is inherited from the base fragment.
		iv_user_type = headerView.findViewById(R.id.iv_user_type);
		tv_more = headerView.findViewById(R.id.tv_more);
		
		// The button is checked before any listener is attached, so this first check does not
		// trigger a refresh.
		btn_user_type1.setChecked(true);
		
		// The hidden third button still gets the listener, so checking it in code would still
		// switch to type 2.
		btn_user_type1.setOnCheckedChangeListener(this);
		btn_user_type2.setOnCheckedChangeListener(this);
		btn_user_type3.setOnCheckedChangeListener(this);
		
		iv_user_type.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		//隐藏学生用户的选择
		btn_user_type3.setVisibility(View.GONE);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; an unchecked event is ignored, so it causes no
		// refresh of its own.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_user_type1:
				userType = 0;
				break;
			case R.id.btn_user_type2:
				userType = 1;
				break;
			case R.id.btn_user_type3:
				userType = 2;
				break;
			}
			// Filters are cleared before the refresh so setParams sends empty values instead of
			// ids chosen for the previous type.
			clearIds();
			onRefresh(refreshLayout);
		}
	}
	
	/**
	 * Resets all ten filter fields, the most any type reads (type 2 uses all ten).
	 */
	private void clearIds() {
		id1 = "";
		id2 = "";
		id3 = "";
		id4 = "";
		id5 = "";
		id6 = "";
		id7 = "";
		id8 = "";
		id9 = "";
		id10 = "";
	}
	
	@Override
	public void onClick(View view) {
		// The base fragment handles its own clicks first; only tv_more is handled here.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_more:
			// Passes the current userType under the key userType.
			startActivity(new Intent(mActivity, MoreUserGridActivity.class).putExtra("userType", userType));
			break;
		}
	}
}
