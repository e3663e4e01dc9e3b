/*
 * Switches an EditText between plain and masked text when a button is checked or unchecked, then
 * moves the cursor back to the end, since changing the transformation method can move it.
 */
package cn.melvirio.aframework.listener;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/** 选中时显示密码明文，取消时隐藏 */
public class EditOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	private EditText editText;

	public EditOnCheckedChangeListener(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		editText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		editText.setSelection(editText.getText().length());
	}
}
