/*
 * Lists lessons filtered by language, difficulty and price range, and hands a chosen lesson back
 * to the calling activity as its result. The filters come from the constructor, and refreshByPrice
 * replaces the price bounds and reloads. Picking a bought lesson returns at once; otherwise the
 * gold-leaves payment dialog runs first and returns the same result from its callback.
 */
package cn.melvirio.ggft.stu.ui.first.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.dialog.PayGoldLeavesDialog;
import cn.melvirio.ggft.fragment.LessonListFragment;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;

import java.util.Map;

public class OrderLessonListFragment extends LessonListFragment {

	private String language_id = "";
	private String level_id = "";
	private String price_min = "";
	private String price_max = "";

	public OrderLessonListFragment() {
	}

	public OrderLessonListFragment(String language_id, String level_id, String price_min, String price_max) {
		this.language_id = language_id;
		this.level_id = level_id;
		this.price_min = price_min;
		this.price_max = price_max;
	}

	/**
	 * Hides the soft keyboard and triggers the base refresh, so the next setParams call sends the
	 * new bounds.
	 */
	public void refreshByPrice(String price_min, String price_max) {
		this.price_min = price_min;
		this.price_max = price_max;
		hideSoftKeyboard();
		onRefresh(refreshLayout);
	}

	@Override
	public String setUrl() {
		return "http://api.example/server/app/hwjSysCourse/filtrateList";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams();
		// pageindex is kept by the base class, and lessons are requested ten per page.
		params.put("pageNo", pageindex + "");
		params.put("pageSize", "10");
		params.put("sys_language_id2", language_id);
		params.put("teaching_difficulty", level_id);
		// Both bounds default to empty strings and are sent as-is until a value is given.
		params.put("beginPriace", price_min);// 最低价格
		params.put("endPriace", price_max);// 最高价格
		params.put("loginId", API.getUserId());
		return params;
	}

	@Override
	public void onItemClick(int position, final LessonList item) {
		// Only the exact string "1" counts as bought.
		if (TextUtils.equals(item.isBuy, "1")) {
			Intent data = new Intent();
			data.putExtra("lesson_id", item.id);
			data.putExtra("lesson_name", item.name);
			// A lesson without courseware returns an empty ware_id rather than null.
			data.putExtra("ware_id", item.sysCourseWare == null ? "" : item.sysCourseWare.id);
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		} else {
			// 支付
			new PayGoldLeavesDialog(mActivity, new OnCallbackListener() {

				@Override
				public void onCallback(int type, Object... obj) {
					Intent data = new Intent();
					data.putExtra("lesson_id", item.id);
					data.putExtra("lesson_name", item.name);
					data.putExtra("ware_id", item.sysCourseWare == null ? "" : item.sysCourseWare.id);
					getActivity().setResult(Activity.RESULT_OK, data);
					getActivity().finish();
				}
			}).showPayGoldLeavesDialog(0, item.id, TextUtils.isEmpty(item.price) ? 0 : Double.parseDouble(item.price));
		}
	}

	@Override
	public CharSequence setNoDataMsg() {
		return getString(R.string.no_lesson_empty);
	}

	@Override
	public boolean isShowToast() {
		return true;
	}

}
