/*
 * A one-line chat input for the live room, made of an expanding text field and a send button. Both
 * the keyboard's editor action and a tap on the button go through one send step. That step trims
 * the text, skips empty input, hands the text to the registered helper and then clears the field.
 */
package cn.melvirio.ggft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;

/**
 * 直播间的输入框：文字 + 发送，空内容不发送，发送后清空
 */
public class LiveRoomInputView extends LinearLayout {

	/**
	 * Receives each trimmed, non-empty message; it is set through setOnLiveRoomInputHelper.
	 */
	public interface OnLiveRoomInputHelper {
		void sendText(String content);
	}

	public EditText et_content;
	public TextView tv_send;
	private OnLiveRoomInputHelper helper;

	public LiveRoomInputView(Context context) {
		this(context, null);
	}

	public LiveRoomInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = AtyUtils.dip2px(context, 8);
		et_content = new EditText(context);
		et_content.setHint(R.string.live_room_input_hint);
		et_content.setSingleLine();
		et_content.setImeOptions(EditorInfo.IME_ACTION_SEND);
		// Every editor action triggers a send, not only IME_ACTION_SEND. Returning true marks the
		// action as handled.
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				send();
				return true;
			}
		});
		// Zero width with weight 1 lets the field take whatever width the send button leaves.
		addView(et_content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tv_send = new TextView(context);
		tv_send.setText(R.string.live_room_input_send);
		tv_send.setTextColor(Color.WHITE);
		tv_send.setBackgroundResource(R.color.colorTheme);
		tv_send.setPadding(padding * 2, padding, padding * 2, padding);
		tv_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		addView(tv_send);
	}

	public void setOnLiveRoomInputHelper(OnLiveRoomInputHelper helper) {
		this.helper = helper;
	}

	private void send() {
		String content = et_content.getText().toString().trim();
		// With no helper set, the text is left in the field rather than cleared, so nothing typed
		// is lost.
		if (content.length() == 0 || helper == null) {
			return;
		}
		helper.sendText(content);
		// The field is cleared only after the helper has taken the text.
		et_content.setText(null);
	}
}
