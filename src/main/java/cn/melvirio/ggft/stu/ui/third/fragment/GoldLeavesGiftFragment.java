/*
 * Shows gold-leaf gifts in a three-column grid, either the shop's catalogue or, when isMine is
 * set, the member's own gifts, which come from a different endpoint and need the member id as a
 * parameter. The isMine and isReturn flags are kept both in fields and in the fragment arguments,
 * and onCreate reads them back. The overrides give AbsBaseRecyclerFragment its layout manager,
 * decoration, adapter, URL, parameters and response parsing. Tapping a shop gift opens the pay
 * dialog. Tapping an owned gift hands it back to the calling activity only when isReturn is set.
 */
package cn.melvirio.ggft.stu.ui.third.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.activity.TopUpLeavesActivity;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.dialog.PayGoldLeavesDialog;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.adapter.GoldLeavesGiftAdapter;
import cn.melvirio.ggft.stu.bean.GoldLeavesGift;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration3;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class GoldLeavesGiftFragment extends AbsBaseRecyclerFragment<GoldLeavesGift> implements BaseQuickAdapter.OnItemClickListener{

	/**
	 * Both flags stay false unless arguments carrying them are attached before onCreate runs.
	 */
	public GoldLeavesGiftFragment() {
	}
	
	/**
	 * Only read inside the isMine branch of onItemClick, so it has no effect on the shop list.
	 */
	private boolean isReturn;
	/**
	 * isMine stays false here, so this fragment always shows the shop list.
	 */
	public GoldLeavesGiftFragment(boolean isReturn) {
		this.isReturn = isReturn;
		Bundle args = new Bundle();
		args.putBoolean("isReturn", isReturn);
		setArguments(args);
	}

	/**
	 * Chooses the endpoint, the request parameters, the adapter mode, what a tap does and whether
	 * the top-up bar appears.
	 */
	private boolean isMine;
	public GoldLeavesGiftFragment(boolean isReturn, boolean isMine) {
		this.isReturn = isReturn;
		this.isMine = isMine;
		Bundle args = new Bundle();
		args.putBoolean("isReturn", isReturn);
		args.putBoolean("isMine", isMine);
		setArguments(args);
	}

	// A fragment the system recreates comes through the empty constructor, so the flags are read
	// back from the arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null only when the fragment was built with the empty constructor and
		// nothing was attached; the flags then keep their false defaults.
		if (getArguments() != null) {
			isReturn = getArguments().getBoolean("isReturn");
			isMine = getArguments().getBoolean("isMine");
		}
	}
	
	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new GridLayoutManager(mActivity, 3);// 三列
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		GridItemDecoration3 decor = new GridItemDecoration3(mActivity, adapter);
		decor.setDecorationHeight(1);// 设置分隔线的高度
		return decor;
	}

	@Override
	public BaseQuickAdapter<GoldLeavesGift, BaseViewHolder> initAdapter() {
		// The adapter shares dataList, so the position passed to onItemClick indexes the same list
		// the grid shows.
		GoldLeavesGiftAdapter mAdapter = new GoldLeavesGiftAdapter(R.layout.item_gold_leaves_gift, dataList, isMine);
		mAdapter.setOnItemClickListener(this);
		return mAdapter;
	}

	@Override
	public boolean setRefreshMode() {
		return false;// 设置不能刷新
	}

	@Override
	public String setUrl() {
		// The member's own gifts and the shop catalogue come from separate endpoints.
		return isMine ? "http://api.example/haowaijiao/app/goldLeafGoods/get_my_gold_leaf_goods"
				: "http://api.example/haowaijiao/app/goldLeafGoods/get_gold_leaf_goods";
	}

	@Override
	public Map<String, String> setParams() {
		// Only the member's own list sends memberId.
		return isMine ? API.getParams("memberId", API.getUserId()) : API.getParams();
	}

	@Override
	public List<GoldLeavesGift> filterResponse(String response) {
		// Returns null when API.filterJson rejects the response, otherwise the parsed gift list.
		if (API.filterJson(response)) {
			return API.parseJson(response, GoldLeavesGift.class);
		}
		return null;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		GoldLeavesGift data = dataList.get(position);
		if (isMine) {
			// In the member's own list without isReturn, a tap does nothing.
			if (isReturn) {
				// The caller reads the chosen gift from the "gift" extra.
				getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("gift", data));
				getActivity().finish();
			}
		} else {
			// The callback is empty, so nothing in this fragment reacts when the dialog completes.
			new PayGoldLeavesDialog(mActivity, new OnCallbackListener() {
				@Override
				public void onCallback(int type, Object... obj) {}
			}).showPayGoldLeavesDialog(2, data.id,
					TextUtils.isEmpty(data.goldLeaf) ? 0 : Double.parseDouble(data.goldLeaf));
		}
	}

	/**
	 * Kept so a repeated initBottomView call removes the earlier bar before adding a new one,
	 * leaving only one bar.
	 */
	private TextView bottomView;
	@Override
	public void initBottomView() {
		// Only the member's own list gets the top-up bar.
		if (isMine) {
			if (bottomView != null) {
				bottomLayout.removeView(bottomView);
				bottomView = null;
			}
			bottomView = new TextView(mActivity);
			bottomView.setText(R.string.gold_leaves_shop_menu_top_up);
			bottomView.setTextColor(Color.WHITE);
			bottomView.setTextSize(16);
			bottomView.setGravity(Gravity.CENTER);
			bottomView.setBackgroundResource(R.drawable.shape_gradient_theme_bg_0dp);
			bottomView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the top-up screen on tap.
					startActivity(new Intent(mActivity, TopUpLeavesActivity.class));
				}
			});
			// The bar is full width and 48dp high.
			bottomLayout.addView(bottomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AtyUtils.dip2px(mActivity, 48)));
		}
	}
}
