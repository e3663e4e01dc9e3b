/*
 * Adds the cancel callback, which DefaultHintDialog calls only for listeners of this type.
 */
package cn.melvirio.aframework.listener;

public interface DefaultHintDialogListener extends ConfirmHintDialogListener {

	void clickCancelButton();
}
