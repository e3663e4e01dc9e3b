/*
 * Customizes the EaseUI chat screen on top of the Tencent IM SDK and acts as its own helper once
 * initView registers it. Every outgoing message gets a "message_attr" custom element. It carries,
 * as JSON, the sender's id, avatar and nickname and, in group chats, the group's as well; the
 * receiving MyTIMMessageListener reads it to fill its user cache. The extend menu gains a location
 * item in every chat, and voice and video call items only in single chats. The call items first
 * ask the server whether the peer is online before opening a call screen. Location bubbles open
 * the map, and camera capture writes to a file path chosen here.
 */
package cn.melvirio.ggft.chat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.chat.ui.VideoCallActivity;
import cn.melvirio.ggft.chat.ui.VoiceCallActivity;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseBaiduMapActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.util.PathUtil;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMLocationElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import java.io.File;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

	@Override
	protected void initView(View v) {
		super.initView(v);
		// Registers this fragment as the helper, so the overrides below receive the parent's
		// callbacks.
		setChatFragmentHelper(this);
	}

	@Override
	public void registerOtherExtendMenuItem() {

	}

	@Override
	protected void registerDefaultExtendMenuItem() {
		super.registerDefaultExtendMenuItem();
		registerLocationExtendMenuItem();
		// Call items are added only for chatType 1, so group chats get no voice or video option.
		if (chatType == 1) {
			registerCallVoiceExtendMenuItem();
			registerCallVideoExtendMenuItem();
		}
	}

	@Override
	public void onSetMessageAttributes(TIMMessage msg) {
		// Sender data comes from the user cache keyed by the logged-in chat id; a missing entry
		// yields empty strings rather than null fields.
		EaseUser user = AbsApplication.userProvider.getUser(TIMManager.getInstance().getLoginUser());
		MessageAttr attr = new MessageAttr();
		attr.user_id = user == null ? "" : user.getId();
		attr.user_avatar = user == null ? "" : user.getAvatar();
		attr.user_nick = user == null ? "" : user.getNick();
		// Single chats send empty group fields with group type "0"; group chats copy the cached
		// group entry, falling back to "0" for the type when it is not cached; for any other
		// chatType the group fields are left unset.
		if (chatType == 1) {
			attr.group_id = "";
			attr.group_avatar = "";
			attr.group_nick = "";
			attr.group_type = "0";
		} else if (chatType == 2) {
			EaseUser group = AbsApplication.userProvider.getUser(toChatUsername);
			attr.group_id = group == null ? "" : group.getId();
			attr.group_avatar = group == null ? "" : group.getAvatar();
			attr.group_nick = group == null ? "" : group.getNick();
			attr.group_type = group == null ? "0" : String.valueOf(group.getType());
		}
		TIMCustomElem elem = new TIMCustomElem();
		// This description is the key the receiver searches for to find the attribute element.
		elem.setDesc("message_attr");
		// Encoded with the platform default charset; the listener decodes it with new String,
		// which uses the same default.
		elem.setData(JSON.toJSONString(attr).getBytes());
		msg.addElement(elem);
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return new EaseCustomChatRowProvider() {
			@Override
			public int getCustomChatRowTypeCount() {
				// it is used by listview to determine the count of the view type.
				return 46;
			}

			@Override
			public int getCustomChatRowType(TIMMessage message) {
				return 0;
			}

			@Override
			public EaseChatRowPresenter getCustomChatRow(TIMMessage message, int position, BaseAdapter adapter) {
				return null;
			}
		};
	}

	@Override
	public void onMessageBubbleLongClick(TIMMessage message) {

	}

	@Override
	public boolean onMessageBubbleClick(TIMMessage message) {
		boolean isContinue = false;
		// Only the first element of the message is inspected.
		TIMElem elem = message.getElement(0);
		if (elem instanceof TIMLocationElem) { // 打开位置
			TIMLocationElem locBody = (TIMLocationElem) elem;
			Intent intent = new Intent(getActivity(), EaseBaiduMapActivity.class);
			intent.putExtra("latitude", locBody.getLatitude());
			intent.putExtra("longitude", locBody.getLongitude());
			intent.putExtra("address", locBody.getDesc());
			startActivity(intent);
			isContinue = true;
		}
		// Returns true only when the map was opened here; any other bubble returns false.
		return isContinue;
	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		boolean isContinue = false;
		// Ids 3, 6 and 7 are handled here and return true; any other id returns false.
		if (itemId == 3) { // 发送位置
			startActivityForResult(new Intent(getActivity(), EaseBaiduMapActivity.class), 103);
			isContinue = true;
		} else if (itemId == 6) {
			getUserOnline(1);
			isContinue = true;
		} else if (itemId == 7) {
			getUserOnline(2);
			isContinue = true;
		}
		return isContinue;
	}

	/** 用户是否在线 */
	private void getUserOnline(final int type) {
		// A response that passes API.filterJson counts as the peer being online; anything else
		// shows the offline toast.
		Map<String, String> map = API.getParams("userId", toChatUsername);
		ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/hwjSysMember/getOnlineStatus", map, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("用户是否在线", response);
				// The response can arrive after the fragment has left its activity, so it stops
				// before using getActivity.
				if (getActivity() == null) { // 已离开聊天界面
					return;
				}
				if (API.filterJson(response)) {
					// The room id comes from shared preferences under "user_room_id"; when it is
					// empty no call screen opens, though the extend menu is still hidden.
					String roomId = (String) SpUtils.getData(getActivity(), "user_room_id", "");
					if (!TextUtils.isEmpty(roomId)) {
						// Type 1 opens the voice screen and type 2 the video screen, both as the
						// calling side with isComingCall false.
						if (type == 1) { // 语音通话
							startActivity(new Intent(getActivity(), VoiceCallActivity.class)
							.putExtra("username", toChatUsername)
							.putExtra("roomid", Integer.parseInt(roomId))
							.putExtra("isComingCall", false));
						} else if (type == 2) { // 视频通话
							startActivity(new Intent(getActivity(), VideoCallActivity.class)
							.putExtra("username", toChatUsername)
							.putExtra("roomid", Integer.parseInt(roomId))
							.putExtra("isComingCall", false));
						}
					}
					inputMenu.hideExtendMenuContainer();
				} else {
					AtyUtils.showShort(getActivity(), R.string.user_off_line, false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.e("用户是否在线", error);
			}
		}));
	}

	@Override
	public void onEnterToChatDetails() {

	}

	@Override
	public void onAvatarLongClick(String username) {

	}

	@Override
	public void onAvatarClick(String username) {

	}

	@Override
	public void initTitleBar(EaseTitleBar titleBar) {
		// The hosting activity draws its own title bar, so the EaseUI one is hidden.
		titleBar.setVisibility(View.GONE);
	}

	/** 重写父类方法，设置拍照保存路径 */
	@Override
	public void selectPicFromCamera() {
		if (!EaseCommonUtils.isSdcardExist()) {
			Toast.makeText(getActivity(), R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
			return;
		}
		// The name joins the login id and the current time in milliseconds, e.g. "u1" at 123456
		// gives "u1123456.jpg"; the next line creates the image folder if it is absent.
		cameraFile = new File(PathUtil.getInstance().getImagePath(), TIMManager.getInstance().getLoginUser() + System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		// 7.0及以上通过FileProvider提供Uri
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri imageUri = FileProvider.getUriForFile(getActivity(), AfApplication.FILE_PROVIDER, cameraFile);
			List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				getActivity().grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, 101);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Older versions accept a plain file Uri directly.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, 101);
		}
	}
}
