/*
 * Builds a bottom filter sheet whose check-box groups come from one of three server endpoints,
 * chosen by userType. showChooseUserDialog loads the groups only on first use or when the type
 * changes, so earlier choices survive reopening. setFilters turns each returned group into a title
 * and a FlowLayout of CheckBoxes, and records them in groups in server order. onClick then reads
 * groups back in that same order, so the position of each value in the callback array depends on
 * the server's group order.
 */
package cn.melvirio.ggft.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.widget.flowlayout.FlowLayout;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 筛选用户：条件组来自 appCommon/filterTeacher、filterLanguagePartner、filterStudent（按 userType 0/1/2），
 * 每组 {name, multi, list[{id, name}]} 依次对应 id1、id2...，其后两个是年龄起止。
 * 确定回调 onCallback(1, id1..id10)（多选以逗号连接，未选为空串），重置回调 onCallback(0)。
 */
public class ChooseUserDialog extends BaseDialog {

	/**
	 * Indexed by userType; getFilters clamps the index to 0..2, so out-of-range types fall back to
	 * the nearest end.
	 */
	private static final String[] URLS = { API.filterTeacher, API.filterLanguagePartner, API.filterStudent };

	private TextView tv_dialog_title;
	private LinearLayout ll_filter;
	private EditText et_age_begin, et_age_end;
	/**
	 * One inner list per filter group, in response order; null until a response arrives or after
	 * the type changes.
	 */
	private List<List<CheckBox>> groups;
	private int userType;

	public ChooseUserDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_choose_user, null);
		tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
		ll_filter = view.findViewById(R.id.ll_filter);
		et_age_begin = view.findViewById(R.id.et_age_begin);
		et_age_end = view.findViewById(R.id.et_age_end);
		view.findViewById(R.id.tv_dialog_reset).setOnClickListener(this);
		view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	/** 显示 userType 的筛选条件（换了类型就重新加载条件） */
	public void showChooseUserDialog(int userType) {
		// The reload happens only on first show or a type change. Reopening with the same type
		// keeps the previous check states and ages.
		if (groups == null || this.userType != userType) {
			this.userType = userType;
			// Clearing groups before the request means a reset or confirm made before the response
			// arrives sees no groups.
			groups = null;
			ll_filter.removeAllViews();
			et_age_begin.setText(null);
			et_age_end.setText(null);
			getFilters();
		}
		tv_dialog_title.setText(userType == 1 ? R.string.main_user_type2 : userType == 2 ? R.string.main_user_type3 : R.string.main_user_type1);
		showDialog();
	}

	private void getFilters() {
		// When the host is not an IBaseView, the listeners get null and the request is sent with a
		// null tag.
		IBaseView view = context instanceof IBaseView ? (IBaseView) context : null;
		ZmVolley.request(new ZmStringRequest(URLS[Math.max(0, Math.min(2, userType))], API.getParams(),
				new VolleyDatasListener<JSONObject>(view, "筛选条件", JSONObject.class) {
					@Override
					public void onDatasResponse(List<JSONObject> datas) {
						setFilters(datas);
					}
				}, new VolleyErrorListener(view, "筛选条件")), view == null ? null : view.getRequestTag());
	}

	private void setFilters(List<JSONObject> datas) {
		// Rebuilt from scratch, so a late response replaces any boxes already shown.
		groups = new ArrayList<List<CheckBox>>();
		ll_filter.removeAllViews();
		int pad = AtyUtils.dip2px(context, 6);
		// A null response is treated as an empty list, which shows no groups.
		for (JSONObject data : datas == null ? new ArrayList<JSONObject>() : datas) {
			TextView title = new TextView(context);
			title.setText(data.getString("name"));
			title.setPadding(0, pad * 2, 0, pad);
			ll_filter.addView(title);
			FlowLayout flow = new FlowLayout(context);
			final List<CheckBox> boxes = new ArrayList<CheckBox>();
			// Only the string "1" makes a group multi-select; a missing or different value makes
			// it single-select.
			final boolean multi = "1".equals(data.getString("multi"));
			JSONArray list = data.getJSONArray("list");
			for (int i = 0; list != null && i < list.size(); i++) {
				final CheckBox box = new CheckBox(context);
				box.setText(list.getJSONObject(i).getString("name"));
				// The id string is stored as the tag; confirm joins these tags.
				box.setTag(list.getJSONObject(i).getString("id"));
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// 单选组：选中一个时取消同组其它
						if (isChecked && !multi) {
							// Unchecking the others fires this listener with isChecked false, so
							// it does not recurse. Unticking the chosen box is still allowed,
							// which leaves the group empty.
							for (CheckBox other : boxes) {
								if (other != box) {
									other.setChecked(false);
								}
							}
						}
					}
				});
				boxes.add(box);
				flow.addView(box);
			}
			groups.add(boxes);
			ll_filter.addView(flow);
		}
	}

	@Override
	public void onClick(View v) {
		// Reset clears every box and both ages before calling back with code 0 and no ids.
		if (v.getId() == R.id.tv_dialog_reset) {
			for (List<CheckBox> boxes : groups == null ? new ArrayList<List<CheckBox>>() : groups) {
				for (CheckBox box : boxes) {
					box.setChecked(false);
				}
			}
			et_age_begin.setText(null);
			et_age_end.setText(null);
			dismissDialog();
			if (onCallbackListener != null) {
				onCallbackListener.onCallback(0);
			}
		} else if (v.getId() == R.id.tv_dialog_confirm) {
			// Example: two groups where the first has boxes with ids 3 and 5 ticked and the second
			// has none, and the ages are 18 and 30. That yields "3,5", "", "18", "30", then six
			// empty strings.
			List<String> ids = new ArrayList<String>();
			for (List<CheckBox> boxes : groups == null ? new ArrayList<List<CheckBox>>() : groups) {
				StringBuilder sb = new StringBuilder();
				for (CheckBox box : boxes) {
					if (box.isChecked()) {
						// The comma goes only before the second and later ids, so a single pick
						// gives just its id.
						sb.append(sb.length() > 0 ? "," : "").append(box.getTag());
					}
				}
				ids.add(sb.toString());
			}
			ids.add(AtyUtils.getText(et_age_begin));
			ids.add(AtyUtils.getText(et_age_end));
			// Pads with empty strings up to at least ten entries. Fewer groups therefore still
			// fill fixed positions, but more than eight groups make the array longer than ten.
			while (ids.size() < 10) {
				ids.add("");
			}
			dismissDialog();
			if (onCallbackListener != null) {
				onCallbackListener.onCallback(1, ids.toArray());
			}
		}
	}
}
