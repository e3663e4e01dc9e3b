/*
 * Shows a centred card with the user's avatar, name, intro and a server-made QR image. Callers
 * fill it through showUserQrcodeDialog. There is no callback listener, and a tap on the card or
 * outside it closes it.
 */
package cn.melvirio.ggft.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.net.API;

/**
 * 我的二维码名片：头像、昵称、简介、二维码图片（服务器生成，相对地址）；点击关闭
 */
public class QrcodeDialog extends BaseDialog {

	private ImageView iv_user_avatar, iv_qrcode;
	private TextView tv_user_name, tv_user_intro;

	public QrcodeDialog(Context context) {
		super(context, null);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_qrcode, null);
		iv_user_avatar = view.findViewById(R.id.iv_user_avatar);
		iv_qrcode = view.findViewById(R.id.iv_qrcode);
		tv_user_name = view.findViewById(R.id.tv_user_name);
		tv_user_intro = view.findViewById(R.id.tv_user_intro);
		// The click listener sits on the whole root view, so a tap anywhere on the card dismisses
		// it.
		view.setOnClickListener(this);
		Dialog dialog = initCenterToastDialog(view, context);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public void showUserQrcodeDialog(String avatar, String nick, String intro, String qrcode) {
		// Both images are loaded from API.IMAGE_URL joined with the given path, so callers pass
		// relative paths. The avatar falls back to the default drawable.
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + avatar, iv_user_avatar, R.drawable.default_avatar);
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + qrcode, iv_qrcode);
		tv_user_name.setText(nick);
		tv_user_intro.setText(intro);
		showDialog();
	}

	@Override
	public void onClick(View v) {
		dismissDialog();
	}
}
