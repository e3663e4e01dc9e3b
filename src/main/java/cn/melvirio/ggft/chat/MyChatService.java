/*
 * Long-lived service that ties the IM listener's lifetime to its own. onCreate adds the listener
 * and a receiver for the two call actions, and onDestroy removes both. Because a permission is
 * passed to registerReceiver, only broadcasters holding CALL can reach the receiver.
 */
package cn.melvirio.ggft.chat;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import cn.melvirio.ggft.chat.ui.VideoCallActivity;
import cn.melvirio.ggft.chat.ui.VoiceCallActivity;
import cn.melvirio.ggft.stu.Manifest;

import com.tencent.TIMManager;

/**
 * 聊天后台服务（启动多次也只有一个）：把 MyTIMMessageListener 注册到 IM 上，
 * 并把它发出的来电广播（is_voice_call / is_video_call，权限 CALL）变成通话界面。
 */
public class MyChatService extends Service {

	private MyTIMMessageListener messageListener;

	private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than is_video_call falls back to the voice screen.
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
			// context.
			Class<?> clazz = TextUtils.equals(intent.getAction(), "is_video_call") ? VideoCallActivity.class
					: VoiceCallActivity.class;
			startActivity(new Intent(context, clazz).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("username", intent.getStringExtra("from"))
					.putExtra("roomid", intent.getStringExtra("roomid")).putExtra("isComingCall", true));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		messageListener = new MyTIMMessageListener(this);
		TIMManager.getInstance().addMessageListener(messageListener);
		IntentFilter filter = new IntentFilter("is_voice_call");
		filter.addAction("is_video_call");
		registerReceiver(callReceiver, filter, Manifest.permission.CALL, null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which registers
		// the listener again through onCreate.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		TIMManager.getInstance().removeMessageListener(messageListener);
		unregisterReceiver(callReceiver);
		super.onDestroy();
	}
}
