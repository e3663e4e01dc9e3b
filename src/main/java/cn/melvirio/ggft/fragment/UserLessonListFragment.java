/*
 * Loads a paged lesson list through the parent list fragment's URL and parameter hooks, keyed to
 * memberId and the logged-in user. In return mode, tapping a lesson sends its id back to the
 * calling activity, after a gold-leaves payment dialog when it is not yet bought, and the list
 * gets its own empty message.
 */
package cn.melvirio.ggft.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.dialog.PayGoldLeavesDialog;
import cn.melvirio.ggft.net.API;

import java.util.Map;

public class UserLessonListFragment extends LessonListFragment {

	private int type;
	private String memberId;
	private boolean isReturn;

	public UserLessonListFragment() {

	}

	/**
	 * isReturn stays false here, so taps fall through to the parent's item handling.
	 */
	public UserLessonListFragment(int type, String id, String memberId) {
		this.type = type;
		this.memberId = memberId;
	}

	public UserLessonListFragment(int type, String id, String memberId,
			boolean isReturn) {
		this.type = type;
		this.memberId = memberId;
		this.isReturn = isReturn;
	}

	@Override
	public String setUrl() {
		return "http://lessons.example/haowaijiao/app/hwjSysCourse/myPostedCourse";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("id", memberId);
		// pageindex comes from the parent list, and ten rows are requested per page.
		params.put("pageNo", String.valueOf(pageindex));
		params.put("pageSize", "10");
		params.put("loginId", API.getUserId());
		return params;
	}

	@Override
	public void onItemClick(int position, final LessonList item) {
		if (isReturn) {
			// An isBuy of "1" returns the lesson id at once, with no payment step.
			if (TextUtils.equals(item.isBuy, "1")) {
				getActivity().setResult(Activity.RESULT_OK,
						new Intent().putExtra("lesson_id", item.id));
				getActivity().finish();
			} else {
				// The callback ignores its arguments, so any callback from the dialog returns the
				// id and closes the activity.
				new PayGoldLeavesDialog(mActivity, new OnCallbackListener() {
					@Override
					public void onCallback(int type, Object... obj) {
						getActivity().setResult(Activity.RESULT_OK,
								new Intent().putExtra("lesson_id", item.id));
						getActivity().finish();
					}
				}).showPayGoldLeavesDialog(0, item.id, TextUtils.isEmpty(item.price) ? 0 : Double.parseDouble(item.price));
			}
		} else {
			super.onItemClick(position, item);
		}
	}

	@Override
	public View setEmptyView() {
		// Outside return mode this gives null.
		if (isReturn) {
			View view = View.inflate(mActivity, R.layout.fragment_text_empty,
					null);
			TextView tv_empty_msg = (TextView) view
					.findViewById(R.id.tv_empty_msg);
			tv_empty_msg.setText(R.string.no_add_any_course);
			return view;
		}
		return null;
	}
}
