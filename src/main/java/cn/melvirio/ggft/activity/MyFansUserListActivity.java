/*
 * Shows a paged list of the users who follow the current user. The activity only places
 * FansListFragment into R.id.fl_fragment. The fragment supplies its recycler base class with the
 * endpoint, paging parameters, layout manager, adapter, response parsing and empty view. It also
 * listens for LessonState events and reloads the list when a follow or unfollow happens elsewhere.
 */
package cn.melvirio.ggft.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.adapter.MyFollowOrFansAdapter;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.bean.MyFollowOrFansBean;
import cn.melvirio.ggft.model.LessonState;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

/**
 * 我的粉丝：关注我的人（hwjSysFocus/fansList，分页），可回关 / 取消回关，点行打开对方主页
 */
public class MyFansUserListActivity extends AbsBaseActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle(getString(R.string.my_fans_title))
				.setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, new FansListFragment()).commit();
	}

	/**
	 * Static nested class, so it holds no reference to the hosting activity beyond the mActivity
	 * it is given.
	 */
	public static class FansListFragment extends AbsBaseRecyclerFragment<MyFollowOrFansBean> {

		@Override
		public String setUrl() {
			// A fixed full URL, unlike the API constants the other list screens use.
			return "http://api.example/haowaijiao/app/hwjSysFocus/fansList";
		}

		@Override
		public Map<String, String> setParams() {
			// The id parameter is the logged-in user, so the server returns that user's followers.
			// pageNo comes from the base class's pageindex, and each page asks for 10 rows.
			Map<String, String> params = API.getParams("id", API.getUserId());
			params.put("pageNo", pageindex + "");
			params.put("pageSize", "10");
			return params;
		}

		@Override
		public RecyclerView.LayoutManager initLayoutManager() {
			return new LinearLayoutManager(mActivity);
		}

		@Override
		public BaseQuickAdapter<MyFollowOrFansBean, BaseViewHolder> initAdapter() {
			// Binds the rows to the shared dataList with item_user_list and passes 2 as the
			// adapter's mode argument.
			return new MyFollowOrFansAdapter(R.layout.item_user_list, dataList, 2);
		}

		@Override
		public List<MyFollowOrFansBean> filterResponse(String result) {
			// When API.filterJson rejects the response, this returns null and nothing is parsed.
			return API.filterJson(result) ? API.parseJson(result, MyFollowOrFansBean.class) : null;
		}

		@Override
		public View setEmptyView() {
			View view = View.inflate(mActivity, R.layout.fragment_text_empty, null);
			((TextView) view.findViewById(R.id.tv_empty_msg)).setText(R.string.no_fans);
			// Shown in place of the list when it has no rows, with the no_fans message.
			return view;
		}

		// 回关或取消回关后刷新
		@Subscribe
		public void updateLessonState(LessonState state) {
			// UserDetailsActivity posts state 5 after following and 6 after unfollowing. Any other
			// state, and a null event, is ignored so unrelated lesson updates do not reload the
			// list.
			if (state != null && (state.state == 5 || state.state == 6)) {
				refresh();
			}
		}
	}
}
