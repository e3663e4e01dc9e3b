/*
 * Bottom dialog that fetches the user's gifts every time it is shown and lays them out in a
 * three-column grid. showDialog sends the request and opens the dialog at once, so the grid fills
 * in when the response arrives. A tap dismisses the dialog and hands the tapped gift to the
 * callback listener.
 */
package cn.melvirio.ggft.stu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.adapter.GoldLeavesGiftAdapter;
import cn.melvirio.ggft.stu.bean.GoldLeavesGift;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 送礼物：列出我的礼物（goldLeafGoods/get_my_gold_leaf_goods，带数量），点一个回调 onCallback(0, 礼物)；没有礼物时显示提示
 */
public class BuyGiftDialog extends BaseDialog implements BaseQuickAdapter.OnItemClickListener {

	private RecyclerView rv_gift;
	private TextView tv_gift_empty;

	public BuyGiftDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_buy_gift, null);
		rv_gift = view.findViewById(R.id.rv_gift);
		tv_gift_empty = view.findViewById(R.id.tv_gift_empty);
		rv_gift.setLayoutManager(new GridLayoutManager(context, 3));
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void showDialog() {
		// The hosting context serves as the listeners' view only if it implements IBaseView.
		// Otherwise the listeners get null and the request is sent with a null tag.
		IBaseView view = context instanceof IBaseView ? (IBaseView) context : null;
		ZmVolley.request(new ZmStringRequest("http://api.example/haowaijiao/app/goldLeafGoods/get_my_gold_leaf_goods",
				API.getParams("memberId", API.getUserId()), new VolleyDatasListener<GoldLeavesGift>(view, "我的礼物", GoldLeavesGift.class) {
					@Override
					public void onDatasResponse(List<GoldLeavesGift> datas) {
						// Each response builds a new adapter that replaces the previous one, so
						// after data arrives the grid holds only this response's gifts.
						GoldLeavesGiftAdapter adapter = new GoldLeavesGiftAdapter(R.layout.item_gold_leaves_gift, datas, true);
						adapter.setOnItemClickListener(BuyGiftDialog.this);
						rv_gift.setAdapter(adapter);
						// The empty hint shows for a null or empty list and hides otherwise.
						tv_gift_empty.setVisibility(datas == null || datas.isEmpty() ? View.VISIBLE : View.GONE);
					}
				}, new VolleyErrorListener(view, "我的礼物")), view == null ? null : view.getRequestTag());
		super.showDialog();
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// The dialog is dismissed before the callback, so the listener can open another dialog
		// without this one still on top.
		dismissDialog();
		if (onCallbackListener != null) {
			onCallbackListener.onCallback(0, adapter.getItem(position));
		}
	}

	@Override
	public void onClick(View v) {
	}
}
