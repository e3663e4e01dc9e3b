/*
 * Shows the signed-in member's bank cards in a list fragment placed in fl_fragment, and when
 * started with isReturn true, tapping a card sends it back to the caller as the "card" extra and
 * closes. The activity only builds the title bar and swaps in the fragment. The fragment gives
 * AbsBaseRecyclerFragment its layout manager, adapter, request URL, member-id parameters and
 * response parsing.
 */
package cn.melvirio.ggft.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.bean.BankCardList;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 我绑定的银行卡（hwjSysBank/myBankCard）；extra isReturn 为 true 时，点一张卡即带 "card"（BankCardList）返回
 */
public class BankCardListActivity extends AbsBaseActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.bank_card_list_title)).setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, new BankCardListFragment()).commit();
	}

	public static class BankCardListFragment extends AbsBaseRecyclerFragment<BankCardList> implements BaseQuickAdapter.OnItemClickListener {

		@Override
		public RecyclerView.LayoutManager initLayoutManager() {
			return new LinearLayoutManager(mActivity);
		}

		@Override
		public BaseQuickAdapter<BankCardList, BaseViewHolder> initAdapter() {
			BaseQuickAdapter<BankCardList, BaseViewHolder> adapter = new BaseQuickAdapter<BankCardList, BaseViewHolder>(
					R.layout.item_bank_card, dataList) {
				@Override
				protected void convert(BaseViewHolder helper, BankCardList item) {
					helper.setText(R.id.tv_bank_name, item.bankName);
					String no = item.cardNo == null ? "" : item.cardNo;
					// Masks the number down to its last four characters, so "123456789" shows as
					// "**** 6789". A number shorter than four shows in full, and a null number
					// becomes "" and shows as "**** ".
					helper.setText(R.id.tv_card_no, "**** " + no.substring(Math.max(0, no.length() - 4)));
				}
			};
			adapter.setOnItemClickListener(this);
			return adapter;
		}

		@Override
		public boolean setRefreshMode() {
			return false;
		}

		@Override
		public String setUrl() {
			return API.myBankCard;
		}

		@Override
		public Map<String, String> setParams() {
			return API.getParams("memberId", API.getUserId());
		}

		@Override
		public List<BankCardList> filterResponse(String response) {
			// Returns null when API.filterJson rejects the response; otherwise parses the list as
			// BankCardList items.
			return API.filterJson(response) ? API.parseJson(response, BankCardList.class) : null;
		}

		@Override
		public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
			// Without the isReturn extra (default false), tapping a card does nothing.
			if (mActivity.getIntent().getBooleanExtra("isReturn", false)) {
				// position indexes dataList, the same list the adapter was built on, so the
				// returned card is the row that was tapped.
				mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("card", dataList.get(position)));
				mActivity.finish();
			}
		}
	}
}
