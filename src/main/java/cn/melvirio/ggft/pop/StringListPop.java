/*
 * Dropdown list popup tied to a CheckBox. showStringListPop swaps in new strings, checks the box
 * and shows the list full width below the anchor. The dismiss listener unchecks the box however
 * the popup closes. Picking a row dismisses first, which also unchecks the box, and then reports
 * type, position and text.
 */
package cn.melvirio.ggft.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.popwin.BasePopWin;
import cn.melvirio.ggft.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉的文字列表：显示在 anchor 下方、与之同宽，打开期间勾选对应的 CheckBox；
 * 选中一项回调 onCallback(type, 位置, 文字)
 */
public class StringListPop extends BasePopWin implements AdapterView.OnItemClickListener {

	private OnCallbackListener listener;
	private int type;
	private CheckBox field;
	private List<String> items;
	private ArrayAdapter<String> adapter;

	public StringListPop(Context context, OnCallbackListener listener, int type, CheckBox field) {
		super(context);
		this.listener = listener;
		this.type = type;
		this.field = field;
		// popWin must already exist when super(context) returns, or this line throws.
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				StringListPop.this.field.setChecked(false);
			}
		});
	}

	@Override
	public PopupWindow initPop(Context context) {
		// The adapter wraps this same list, so clear/addAll followed by notifyDataSetChanged is
		// enough to refresh the rows.
		items = new ArrayList<>();
		adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
		ListView listView = new ListView(context);
		listView.setBackgroundResource(R.color.colorWhite);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		PopupWindow pop = initWrapPop(listView);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		return pop;
	}

	public void showStringListPop(View anchor, List<String> list) {
		items.clear();
		items.addAll(list);
		adapter.notifyDataSetChanged();
		showAsDown(anchor);
	}

	@Override
	public void showAsDown(View anchor) {
		// The box is checked before showing so it reflects the open state; onDismiss undoes it.
		field.setChecked(true);
		super.showAsDown(anchor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismissPop();
		if (listener != null) {
			// The text is read from items, so it is the one shown at the moment of the click.
			listener.onCallback(type, position, items.get(position));
		}
	}

	@Override
	public void onClick(View v) {
	}
}
