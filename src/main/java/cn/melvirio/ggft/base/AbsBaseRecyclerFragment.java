/*
 * Builds a paged list screen in code and drives its loading through a pull-to-refresh presenter.
 * initView wires two triggers: a swipe calls onRefresh, which resets to page 1, and scrolling to
 * the bottom increments pageindex and calls initData. initData asks the presenter for setUrl with
 * setParams. The presenter replies to onSuccessResponse or onFailedResponse, which stop the
 * spinner, merge or roll back the page and update the adapter. The private loading and hasMore
 * flags gate the scroll trigger, so only one next-page request runs at a time and none follows an
 * empty page.
 */
package cn.melvirio.ggft.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.presenter.PullToRefreshVolleyPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.ggft.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分页列表 Fragment：上面 topLayout，中间下拉刷新（SwipeRefreshLayout）里的 RecyclerView（refreshView），下面 bottomLayout。
 * initData 用 setUrl/setParams 请求第 pageindex 页（从 1 开始），filterResponse 解析成行加到 dataList；
 * 下拉或 refresh() 重新加载第 1 页，滑到底加载下一页（setRefreshMode 为 false 时只有一页）。
 */
public abstract class AbsBaseRecyclerFragment<T> extends AbsBaseFragment<PullToRefreshPresenter> implements IPullToRefreshView {

	protected List<T> dataList = new ArrayList<T>();
	protected BaseQuickAdapter<T, BaseViewHolder> adapter;
	protected SwipeRefreshLayout refreshLayout;
	protected RecyclerView refreshView;
	protected LinearLayout topLayout;
	protected FrameLayout bottomLayout;
	/** 正在加载或已加载的页码 */
	protected int pageindex = 1;
	/**
	 * loading is true from the moment a request is sent until either response arrives. hasMore
	 * turns false after a null or empty page and stays false until onRefresh resets it.
	 */
	private boolean loading, hasMore = true;

	public abstract RecyclerView.LayoutManager initLayoutManager();

	/** 适配器用 dataList 做数据 */
	public abstract BaseQuickAdapter<T, BaseViewHolder> initAdapter();

	public abstract String setUrl();

	public abstract Map<String, String> setParams();

	/** 一页的行，失败时可为 null */
	public abstract List<T> filterResponse(String response);

	public RecyclerView.ItemDecoration initItemDecoration() {
		return null;
	}

	public void initHeaderView(BaseQuickAdapter<T, BaseViewHolder> adapter) {
	}

	public void initTopView() {
	}

	public void initBottomView() {
	}

	/** 在这里设置 refreshView 的样子 */
	public void setRefreshView() {
	}

	/** false：不能下拉刷新，也不加载更多 */
	public boolean setRefreshMode() {
		return true;
	}

	/** 没有数据时显示的视图，null 时显示 setNoDataMsg 的文字 */
	public View setEmptyView() {
		return null;
	}

	public CharSequence setNoDataMsg() {
		return getString(R.string.no_data);
	}

	/** 没有数据时是否也吐司 setNoDataMsg */
	public boolean isShowToast() {
		return false;
	}

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// In the vertical root, topLayout and bottomLayout wrap their content. The refresh area
		// gets height 0 with weight 1, so it fills whatever space is left between them.
		LinearLayout root = new LinearLayout(mActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		topLayout = new LinearLayout(mActivity);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		root.addView(topLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		refreshLayout = new SwipeRefreshLayout(mActivity);
		refreshView = new RecyclerView(mActivity);
		refreshLayout.addView(refreshView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		root.addView(refreshLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		bottomLayout = new FrameLayout(mActivity);
		root.addView(bottomLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return root;
	}

	@Override
	public void initView(View view) {
		refreshView.setLayoutManager(initLayoutManager());
		// adapter is only assigned here, so it is null before initView runs; onSuccessResponse
		// calls it directly and depends on this having happened.
		adapter = initAdapter();
		RecyclerView.ItemDecoration decoration = initItemDecoration();
		if (decoration != null) {
			refreshView.addItemDecoration(decoration);
		}
		initHeaderView(adapter);
		refreshView.setAdapter(adapter);
		initTopView();
		initBottomView();
		setRefreshView();
		// With refresh mode off the swipe gesture is disabled, and the scroll listener below also
		// checks setRefreshMode, so only page 1 is ever requested.
		refreshLayout.setEnabled(setRefreshMode());
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				AbsBaseRecyclerFragment.this.onRefresh(refreshLayout);
			}
		});
		refreshView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The next page loads only when scrolling downward, paging is on, the last page
				// had rows, no request is pending and the list cannot scroll further down.
				// Example: on page 2 with loading false, reaching the bottom sets pageindex to 3
				// and requests it. Further scroll events are ignored until a response clears
				// loading.
				if (dy > 0 && setRefreshMode() && hasMore && !loading && !recyclerView.canScrollVertically(1)) {
					pageindex++;
					initData();
				}
			}
		});
	}

	@Override
	public PullToRefreshPresenter initPresenter() {
		return new PullToRefreshVolleyPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	/** 请求第 pageindex 页（视图建好之前什么也不做，建好后会自动请求） */
	@Override
	public void initData() {
		// A request goes out only with a presenter and a non-null url, and only then is loading
		// set. Otherwise the spinner is just stopped, if the layout exists yet.
		String url = setUrl();
		if (mPresenter != null && url != null) {
			loading = true;
			mPresenter.getData(url, setParams());
		} else if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
	}

	/** 重新加载第 1 页 */
	public void onRefresh(SwipeRefreshLayout refreshLayout) {
		// hasMore is reset here so that scrolling can page again after an earlier empty page had
		// ended paging.
		pageindex = 1;
		hasMore = true;
		initData();
	}

	public void refresh() {
		onRefresh(refreshLayout);
	}

	@Override
	public void notifyData() {
		refresh();
	}

	@Override
	public void onSuccessResponse(String response) {
		loading = false;
		refreshLayout.setRefreshing(false);
		// Rows are cleared only when page 1 arrives, so a refresh replaces the old rows while
		// later pages append to them.
		if (pageindex == 1) {
			dataList.clear();
		}
		List<T> datas = filterResponse(response);
		// A null or empty page counts as the end. Nothing is added, and past page 1 pageindex
		// steps back to the last page that had rows. Example: pages 1 to 3 are loaded and page 4
		// returns an empty list, so pageindex goes back to 3 and hasMore becomes false.
		hasMore = datas != null && datas.size() > 0;
		if (hasMore) {
			dataList.addAll(datas);
		} else if (pageindex > 1) {
			pageindex--;
		}
		// The empty view is applied only when no rows remain at all. When setEmptyView gives null,
		// a centered text with setNoDataMsg, padded 48dp from the top, is used instead.
		if (dataList.isEmpty()) {
			View empty = setEmptyView();
			if (empty == null) {
				TextView tv = new TextView(mActivity);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, AtyUtils.dip2px(mActivity, 48), 0, 0);
				tv.setText(setNoDataMsg());
				empty = tv;
			}
			adapter.setEmptyView(empty);
			if (isShowToast()) {
				AtyUtils.showShort(mActivity, setNoDataMsg(), false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailedResponse(String error) {
		loading = false;
		refreshLayout.setRefreshing(false);
		// A failed next page rolls pageindex back, so the next scroll to the bottom requests the
		// same page again. A failed page 1 keeps the rows already shown.
		if (pageindex > 1) {
			pageindex--;
		}
	}
}
