/*
 * Shows a user's photo album as a three-column paged grid. The user id comes from the hosting
 * activity's "id" extra. AlbumListFragment hands its recycler base the API.myPhoto endpoint and
 * page parameters. It unwraps image path strings from a nested response before they reach
 * AlbumListAdapter.
 */
package cn.melvirio.ggft.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.adapter.AlbumListAdapter;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 用户相册（extra "id"）：hwjSysMember/myPhoto 分页，三列
 */
public class UserAlbumListActivity extends AbsBaseActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.user_details_album))
				.setTitleBold()
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, new AlbumListFragment()).commit();
	}

	public static class AlbumListFragment extends AbsBaseRecyclerFragment<String> {

		@Override
		public RecyclerView.LayoutManager initLayoutManager() {
			// Three columns per row.
			return new GridLayoutManager(mActivity, 3);
		}

		@Override
		public BaseQuickAdapter<String, BaseViewHolder> initAdapter() {
			return new AlbumListAdapter(R.layout.item_album_list_2, dataList);
		}

		@Override
		public String setUrl() {
			return API.myPhoto;
		}

		@Override
		public Map<String, String> setParams() {
			// The user id is read from the host activity's intent each time a page is requested.
			Map<String, String> params = API.getParams("id", mActivity.getIntent().getStringExtra("id"));
			params.put("pageNo", pageindex + "");
			// A page of 12 fills four full rows of the three-column grid.
			params.put("pageSize", "12");
			return params;
		}

		@Override
		public List<String> filterResponse(String response) {
			try {
				// Follows the path data[0].list. For example,
				// {"data":[{"list":["a.jpg","b.jpg"]}]} yields ["a.jpg","b.jpg"].
				return JSON.parseArray(JSON.parseObject(response).getJSONArray("data").getJSONObject(0).getJSONArray("list").toString(), String.class);
			} catch (Exception e) {
				// A missing "data", an empty array or a missing "list" throws while following that
				// path, and the fragment then gets null instead of a crash.
				return null;
			}
		}
	}
}
