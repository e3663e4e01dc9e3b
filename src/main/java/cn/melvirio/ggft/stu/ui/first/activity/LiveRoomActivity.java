/*
 * Base screen for a live class that a student joins; each subclass supplies the title and may
 * switch to a vertical layout. Starting from the intent, it logs in to chat and then joins the
 * classroom whether or not the login worked, while initData loads the room data that builds the
 * video and chat fragments. Chat and custom messages arrive through the listener callbacks and are
 * routed to those fragments, which stay null until the room data arrives. Leaving by the back key
 * or the title bar first removes the user from the ranking list, then quits the classroom and
 * finishes.
 */
package cn.melvirio.ggft.stu.ui.first.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.LiveRoomChatMsg;
import cn.melvirio.ggft.bean.LiveRoomData;
import cn.melvirio.ggft.dialog.FinishLessonDialog;
import cn.melvirio.ggft.dialog.ShareDialog;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.bean.GoldLeavesGift;
import cn.melvirio.ggft.stu.dialog.BuyGiftDialog;
import cn.melvirio.ggft.stu.ui.first.fragment.LiveRoomChatFragment;
import cn.melvirio.ggft.stu.ui.first.fragment.LiveRoomFragment;
import cn.melvirio.ggft.widget.LiveRoomInputView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ticsdk.TICClassroomOption;
import com.tencent.ticsdk.TICManager;
import com.tencent.ticsdk.listener.IClassEventListener;
import com.tencent.ticsdk.listener.IClassroomIMListener;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 直播类课程
 *
 */
public abstract class LiveRoomActivity<P extends BasePresenter> extends AbsBaseActivity<P> implements IClassroomIMListener, IClassEventListener {

	/**
	 * Index into roles and rolesName, which run in parallel: the default 2 sends roles[2],
	 * "ed640", as the control role when joining, and rolesName[2] is its label.
	 */
	protected int role = 2; // roles中使用的下标
	protected String[] roles = {"ed320", "ed480", "ed640", "ed960", "ed1280"};
	protected String[] rolesName = {"流畅", "清晰", "标准", "高清", "超清"};
	protected String id; // 直播间id
	/**
	 * Falls back to 1 when the intent lacks it; the same value is the classroom room id, the
	 * live-room query id and the ranking-list key.
	 */
	protected int roomid; // 课堂id
	protected LiveRoomData dataBean;
	protected LiveRoomChatFragment chatFragment;
	protected LiveRoomFragment liveFragment;
	protected ImageView iv_buy_gift;
	protected LiveRoomInputView inputView;
	protected int cameraId;

	/**
	 * True exactly when lesson_id is non-empty; it turns on camera and microphone at join time and
	 * triggers the video swap afterwards.
	 */
	protected boolean isPrivate; // 是否有预约课id
	protected String lesson_id; // 预约课id
	
	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		// Returning here skips loginChat, so a screen that is closing never joins.
		if (TextUtils.isEmpty(id)) {
			finish();
			return;
		}
		roomid = intent.getIntExtra("roomid", 1);
		lesson_id = intent.getStringExtra("lesson_id");
		isPrivate = !TextUtils.isEmpty(lesson_id);
		// Joining follows from this call alone and does not wait for the room query, so
		// liveFragment may still be null when the join result comes back.
		loginChat();
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
			.setTitle(getString(initTitle()))
			.setTitleBold()
			.setBackImage(R.drawable.back_black)
			.setBackListener(new BaseTitlebar.OnClickBackListener() {
				
				@Override
				public void onClickBack(View v) {
					// The back arrow only asks; quitClassroom runs on confirm, the same path the
					// hardware back key uses.
					new DefaultHintDialog(mActivity).showHintDialog2(getString(R.string.confirm_quit_classroom2), new ConfirmHintDialogListener() {
						
						@Override
						public void clickConfirmButton() {
							quitClassroom();
						}
					});
				}
			})
			.setMenuImage(R.drawable.ic_share)
			.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
				
				@Override
				public void onClickMenu(View v) {
					new ShareDialog(mActivity).showDialog();
				}
			})
			.create();
	}
	
	@Override
	public void initView() {
		inputView = findViewById(R.id.inputView);
		inputView.setOnLiveRoomInputHelper(new LiveRoomInputView.OnLiveRoomInputHelper() {
			
			@Override
			public void sendText(String content) {
				if (chatFragment != null) {
					chatFragment.sendText(content);
				}
			}
		});
		iv_buy_gift = findViewById(R.id.iv_buy_gift);
		iv_buy_gift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new BuyGiftDialog(mActivity, new OnCallbackListener() {
					
					@Override
					public void onCallback(int type, Object... obj) {
						// Feeds the chosen gift, the first callback argument, through
						// onActivityResult with request 101, so the dialog pick and any result
						// returned with that code share one send path.
						Intent data = new Intent();
						data.putExtra("gift", (GoldLeavesGift) obj[0]);
						onActivityResult(101, Activity.RESULT_OK, data);
					}
				}).showDialog();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code is left to the superclass call above.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
			GoldLeavesGift item = (GoldLeavesGift) data.getSerializableExtra("gift");
			if (chatFragment != null) {
				chatFragment.sendGift(item);
			}
		}
	}

	@Override
	public void initData() {
		Map<String, String> params = API.getParams();
		params.put("loginId", API.getUserId());
		params.put("liveId", roomid+"");
		ZmVolley.request(new ZmStringRequest("http://school.example/api/app/appTencentChat/live_room", params, new VolleyDatasListener<LiveRoomData>(this, "直播房间", LiveRoomData.class) {

			@Override
			public void onDatasResponse(List<LiveRoomData> datas) {
				// Only the first room in the list is used; a null or empty list leaves dataBean
				// and both fragments unset.
				if (datas != null && datas.size() > 0) {
					setData(datas.get(0));
				}
			}
		}, new VolleyErrorListener(this, "直播房间")));
	}

	protected void setData(LiveRoomData data) {
		if (data != null) {
			dataBean = data;

			liveFragment = new LiveRoomFragment(isVertical());
			mFragmentManager.beginTransaction().replace(R.id.rl_video, liveFragment).commit();
			chatFragment = new LiveRoomChatFragment(roomid, isVertical());
		}
	}

	/**
	 * Returns false here; a subclass overrides it to build both fragments in vertical mode.
	 */
	protected boolean isVertical() {
		return false;
	}

	protected void loginChat() {
		// Either outcome of the login moves on to joinClassroom, so a failed chat login still
		// enters the class.
		TIMManager.getInstance().login(API.getUserChatId(), API.getUserChatPwd(), new TIMCallBack() {

			@Override
			public void onSuccess() {
				joinClassroom();
			}

			@Override
			public void onError(int code, String desc) {
				joinClassroom();
			}
		});
	}

	protected void joinClassroom() {
		// Camera and microphone start on their own only for a private lesson; the student role and
		// the speaker are set in every case.
		TICClassroomOption classroomOption = (TICClassroomOption) new TICClassroomOption().setRoomId(roomid).controlRole(roles[role]).autoSpeaker(true).setRole(TICClassroomOption.Role.STUDENT).autoCamera(isPrivate).autoMic(isPrivate);
		classroomOption.setClassroomIMListener(this).setClassEventListener(this);
		cameraId = classroomOption.getCameraId();
		TICManager.getInstance().joinClassroom(classroomOption, new ILiveCallBack() {

			@Override
			public void onSuccess(Object data) {
				// Success and error both swap views 0 and 1 for a private lesson, provided the
				// video view exists by then.
				if (isPrivate && liveFragment != null && liveFragment.livingVideoView != null) {
					liveFragment.livingVideoView.swapVideoView(0, 1);
				}
			}

			@Override
			public void onError(String module, int errCode, String errMsg) {
				if (isPrivate && liveFragment != null && liveFragment.livingVideoView != null) {
					liveFragment.livingVideoView.swapVideoView(0, 1);
				}
			}
		});
		// The ranking-list add is sent right away, without waiting for the join result.
		Map<String, String> params = API.getParams();
		params.put("roomid", roomid+"");
		params.put("memberId", API.getUserId());
		ZmVolley.request(new ZmStringRequest("http://school.example/api/app/appTencentChat/add_to_ranking_list", params, new VolleySuccessListener(this, "直播添加用户到排行榜") {

			@Override
			public void onSuccessResponse(String result) {
			}
		}, new VolleyErrorListener(this, "直播添加用户到排行榜")));
	}

	public void quitClassroom() {
		Map<String, String> params = API.getParams();
		params.put("roomid", roomid+"");
		params.put("memberId", API.getUserId());
		ZmVolley.request(new ZmStringRequest("http://school.example/api/app/appTencentChat/remove_to_ranking_list", params, new VolleySuccessListener(this, "直播移除用户到排行榜") {

			@Override
			public void onSuccessResponse(String result) {
			}

			// onResponse is overridden and calls super first, so quit runs after any response; the
			// error listener does the same, so leaving does not hang on this request.
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				quit();
			}
		}, new VolleyErrorListener(this, "直播移除用户到排行榜") {

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				quit();
			}
		}));
	}

	private void quit() {
		// finish runs on both success and failure of the quit, so the screen closes either way.
		TICManager.getInstance().quitClassroom(new ILiveCallBack() {

			@Override
			public void onSuccess(Object data) {
				finish();
			}

			@Override
			public void onError(String module, int errCode, String errMsg) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the press opens the dialog; returning true keeps the default back handling from
		// closing the screen before the user confirms.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			new DefaultHintDialog(mActivity).showHintDialog2(getString(R.string.confirm_quit_classroom2), new ConfirmHintDialogListener() {
				
				@Override
				public void clickConfirmButton() {
					quitClassroom();
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRecvTextMsg(int roomId, String userName, String message) {
		LiveRoomChatMsg msg;
		// Messages are expected as JSON for LiveRoomChatMsg; if parsing throws, the raw text is
		// shown under the sender's user name.
		try {
			msg = JSON.parseObject(message, LiveRoomChatMsg.class);
		} catch (Exception e) {
			msg = new LiveRoomChatMsg();
			msg.name = userName;
			msg.text = message;
		}
		if (chatFragment != null) {
			chatFragment.onRecvMessage(msg);
		}
	}

	@Override
	public void onRecvCustomMsg(int roomId, String userName, byte[] customMessage) {
		// Decoded with the platform default charset; only the two exact whiteboard commands act,
		// anything else is ignored, as is every message before liveFragment exists.
		String customType = new String(customMessage);
		if (liveFragment != null) {
			if (TextUtils.equals(customType, "white_board_show")) {
				liveFragment.showHideWhiteboard(true);
			} else if (TextUtils.equals(customType, "white_board_hide")) {
				liveFragment.showHideWhiteboard(false);
			}
		}
	}

	@Override
	public void onRecordTimestampRequest(ILiveCallBack<Long> timeCall) {

	}

	@Override
	public void onLiveVideoDisconnect(int errorCode, String errorMsg) {
		// Only shows a short toast; the screen stays open.
		AtyUtils.showShort(mActivity, errorMsg, true);
	}

	@Override
	public void onMemberQuit(List<String> user) {

	}

	@Override
	public void onMemberJoin(List<String> user) {

	}

	@Override
	public void onClassroomDestroy() {
		// The lesson dialog needs dataBean for the head image and nickname and lesson_id for the
		// request, so a room that never loaded or a non-private class gets the plain notice
		// instead.
		if (dataBean != null && !TextUtils.isEmpty(lesson_id)) {
			FinishLessonDialog dialogFinish = new FinishLessonDialog(mActivity, new OnCallbackListener() {
				
				@Override
				public void onCallback(int type, Object... obj) {
					// Only callback type 2 sends the stuEnd confirmation with the lesson id,
					// tagged with REQUEST_TAG.
					if (type == 2) {
						Map<String, String> params = API.getParams();
						params.put("id", lesson_id);
						ZmVolley.request(new ZmStringRequest("http://school.example/api/app/hwjMemberAppoint/stuEnd", params, new VolleySuccessListener(LiveRoomActivity.this, "确认授课", 3) {
							
							@Override
							public void onSuccessResponse(String result) {
							}
						}, new VolleyErrorListener(LiveRoomActivity.this, "确认授课", "确认授课失败，请稍后再试！")), REQUEST_TAG);
					}
				}
			});
			// Any dismissal of the lesson dialog closes the screen, whether or not the
			// confirmation was sent.
			dialogFinish.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			dialogFinish.showFinishLessonDialog(lesson_id, dataBean.headImage, dataBean.nickName, null, null);
		} else {
			DefaultHintDialog dialogFinish = new DefaultHintDialog(mActivity);
			// Not cancelable, so the confirm button is the only way out, and it finishes the
			// screen.
			dialogFinish.dialog.setCancelable(false);
			dialogFinish.showHintDialog1(getString(R.string.live_destory), new ConfirmHintDialogListener() {

				@Override
				public void clickConfirmButton() {
					finish();
				}
			});
		}
	}

	@Override
	public void onRecvMessage(TIMMessage msg) {

	}

	/**
	 * String resource id for the title bar text, supplied by each subclass.
	 */
	public abstract int initTitle();
}
