/*
 * Normalizes an amount in afterTextChanged; each change to s calls the watcher again, so the rules
 * repeat until the text is stable.
 */
package cn.melvirio.aframework.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** 金额输入：最多两位小数，开头的 "." 补成 "0."，不允许 "00" 开头 */
public class Edit2PointTextWatcher implements TextWatcher {

	private EditText editText;

	public Edit2PointTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		int point = text.indexOf('.');
		// Examples: ".5" becomes "0.5"; "1.2345" has 4 decimals and is cut to "1.23"; "007" loses
		// one zero per pass and ends as "7", while "0.5" keeps its zero because the point is at
		// index 1.
		if (point == 0) {
			s.insert(0, "0");
		} else if (point > 0 && text.length() - point - 1 > 2) {
			s.delete(point + 3, text.length());
		} else if (text.startsWith("0") && text.length() > 1 && point != 1) {
			s.delete(0, 1);
		}
	}
}
