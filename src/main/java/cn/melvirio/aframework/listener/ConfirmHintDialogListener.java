/*
 * Confirm callback of DefaultHintDialog, the only one that one-button dialogs call.
 */
package cn.melvirio.aframework.listener;

public interface ConfirmHintDialogListener {

	void clickConfirmButton();
}
