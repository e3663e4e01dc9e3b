/*
 * Builds a bottom dialog whose rows are loaded from the server when the dialog is constructed. The
 * constructor sends one request for the current user's promotion modes. The response handler
 * inflates one TextView per mode into ll_promote_type, which initDialog set up. Each row carries
 * its SpreadModel as its tag, and that tag is what a click hands back.
 */
package cn.melvirio.ggft.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.SpreadModel;
import cn.melvirio.ggft.net.API;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 选择推广模式（spreadCommon/getSpreadModel，context 为发起页面）：每项“名称 保证金”，选中回调 onCallback(0, SpreadModel)
 */
public class ChoosePromoteTypeDialog extends BaseDialog {

	/**
	 * Container for the rows; the response handler adds rows here after the request returns.
	 */
	private LinearLayout ll_promote_type;

	public ChoosePromoteTypeDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
		// The context is cast straight to IBaseView, so the dialog must be opened from a page that
		// implements it, or the cast throws. The same view serves as the loading/error host and
		// supplies the request tag.
		IBaseView view = (IBaseView) context;
		ZmVolley.request(new ZmStringRequest(API.getSpreadModel, API.getParams("memberId", API.getUserId()),
				new VolleyDatasListener<SpreadModel>(view, "推广模式", SpreadModel.class) {
					@Override
					public void onDatasResponse(List<SpreadModel> datas) {
						// A null or empty list adds no rows, which leaves only the cancel button.
						for (int i = 0; datas != null && i < datas.size(); i++) {
							TextView item = (TextView) View.inflate(ChoosePromoteTypeDialog.this.context, R.layout.item_promote_type, null);
							// The item string takes two format arguments, the mode name then its
							// bond.
							item.setText(String.format(ChoosePromoteTypeDialog.this.context.getString(R.string.promote_type_item),
									datas.get(i).spreadName, datas.get(i).spreadBond));
							// The tag is what onClick checks; rows without a SpreadModel tag never
							// trigger the callback.
							item.setTag(datas.get(i));
							item.setOnClickListener(ChoosePromoteTypeDialog.this);
							ll_promote_type.addView(item);
						}
					}
				}, new VolleyErrorListener(view, "推广模式")), view.getRequestTag());
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_choose_promote_type, null);
		ll_promote_type = view.findViewById(R.id.ll_promote_type);
		view.findViewById(R.id.tv_promote_type_cancel).setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// Every click closes the dialog first, including cancel, which has no tag and so gets no
		// callback.
		dismissDialog();
		if (v.getTag() instanceof SpreadModel && onCallbackListener != null) {
			onCallbackListener.onCallback(0, v.getTag());
		}
	}
}
