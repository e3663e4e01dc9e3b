/*
 * Builds a bottom sheet that shares the app through one of four ShareSDK platforms. onClick maps
 * the tapped view to a platform name and fills fixed title, text, link and logo parameters. It
 * then registers this dialog as the result listener, so the three PlatformActionListener methods
 * report the outcome as short toasts.
 */
package cn.melvirio.ggft.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.net.API;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * 分享到微信、朋友圈、QQ、微博（ShareSDK），结果以提示告知
 */
public class ShareDialog extends BaseDialog implements PlatformActionListener {

	public ShareDialog(Context context) {
		super(context, null);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_share, null);
		view.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
		view.findViewById(R.id.tv_share_moments).setOnClickListener(this);
		view.findViewById(R.id.tv_share_qq).setOnClickListener(this);
		view.findViewById(R.id.tv_share_weibo).setOnClickListener(this);
		view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// Closes first on every tap; the share, if any, runs after the sheet is gone.
		dismissDialog();
		int id = v.getId();
		String name = id == R.id.tv_share_wechat ? Wechat.NAME : id == R.id.tv_share_moments ? WechatMoments.NAME
				: id == R.id.tv_share_qq ? QQ.NAME : id == R.id.tv_share_weibo ? SinaWeibo.NAME : null;
		Platform platform = name == null ? null : ShareSDK.getPlatform(name);
		if (platform != null) {
			Platform.ShareParams params = new Platform.ShareParams();
			params.setTitle(context.getString(R.string.app_name));
			params.setText(context.getString(R.string.share_text));
			// The shared link is API.IP and the image is a fixed logo path under API.IMAGE_URL,
			// whoever shares.
			params.setUrl(API.IP);
			params.setImageUrl(API.IMAGE_URL + "/upload/logo.png");
			// The listener is set before share so the result comes back to the methods below.
			platform.setPlatformActionListener(this);
			platform.share(params);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		AtyUtils.showShort(context, R.string.share_success, false);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		AtyUtils.showShort(context, R.string.share_failed, false);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		AtyUtils.showShort(context, R.string.share_cancel, false);
	}
}
