/*
 * Portrait live room screen built on LiveRoomActivity. Private rooms get a bar of buttons that
 * toggle local video, switch cameras and toggle the mic through TICManager. Each toggle changes
 * its flag and icon at once, then flips both back if the SDK reports an error. When room data
 * arrives, setData places the chat fragment and a new host fragment into their containers. Member
 * join and quit events are passed to that host fragment.
 */
package cn.melvirio.ggft.stu.ui.first.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvirio.ggft.bean.LiveRoomData;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.first.fragment.LiveRoomHostVerticalFragment;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ticsdk.TICManager;

import java.util.List;

/**
 * 竖屏直播间
 */
public class LiveRoomVerticalActivity extends LiveRoomActivity implements View.OnClickListener {

    private LinearLayout ll_button;
    private ImageView iv_eyes, iv_camera, iv_mic;
    private LiveRoomHostVerticalFragment hostFragment;
    /**
     * Local mirror of the SDK's camera and mic state; both start enabled, and the icons are drawn
     * from them.
     */
    private boolean enableCamera = true;
    private boolean enableMic = true;

    @Override
    public int initTitle() {
        return R.string.live_room_vertical_title;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_live_room_vertical);
    }

    @Override
    public void initView() {
        super.initView();
        ll_button = findViewById(R.id.ll_button);
        iv_eyes = findViewById(R.id.iv_eyes);
        iv_camera = findViewById(R.id.iv_camera);
        iv_mic = findViewById(R.id.iv_mic);
        iv_eyes.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_mic.setOnClickListener(this);
        // The control bar only appears in private rooms; in other rooms it is gone.
        ll_button.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_eyes:
                // 是否显示本地视频
                enableCamera = !enableCamera;
                // The state flips and the icon changes right away; a failed SDK call flips them back.
                TICManager.getInstance().enableCamera(cameraId, enableCamera, new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        enableCamera = !enableCamera;
                        iv_eyes.setImageResource(enableCamera ? R.drawable.icon_eyes_on : R.drawable.icon_eyes_off);
                    }
                });
                iv_eyes.setImageResource(enableCamera ? R.drawable.icon_eyes_on : R.drawable.icon_eyes_off);
                break;
            // Switching cameras keeps no local state, so both callbacks are left empty.
            case R.id.iv_camera:
                // 切换摄像头
                TICManager.getInstance().switchCamera(new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                    }
                });
                break;
            case R.id.iv_mic:
                // Same pattern as the video toggle: flip the flag and icon now, and flip them back
                // in onError.
                enableMic = !enableMic;
                TICManager.getInstance().enableMic(enableMic, new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        enableMic = !enableMic;
                        iv_mic.setImageResource(enableMic ? R.drawable.icon_mic_on : R.drawable.icon_mic_off);
                    }
                });
                iv_mic.setImageResource(enableMic ? R.drawable.icon_mic_on : R.drawable.icon_mic_off);
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void setData(LiveRoomData data) {
        super.setData(data);
        liveFragment.setPauseImage(R.drawable.pause_publish_1);
        // The chat fragment created by the base class is placed into rl_chat.
        mFragmentManager.beginTransaction().replace(R.id.rl_chat, chatFragment).commit();
        // A new host fragment is made on every setData call; the member callbacks always use the
        // latest one.
        hostFragment = new LiveRoomHostVerticalFragment(roomid, dataBean);
        mFragmentManager.beginTransaction().replace(R.id.rl_host, hostFragment).commit();
    }

    @Override
    protected boolean isVertical() {
        return true;
    }

    @Override
    public void onMemberJoin(List list) {
        // hostFragment is null until the first setData, so member events that arrive earlier are
        // ignored.
        if (hostFragment != null) {
            hostFragment.setUserCount(true);
            hostFragment.getUserList();
        }
    }

    @Override
    public void onMemberQuit(List list) {
        if (hostFragment != null) {
            hostFragment.setUserCount(false);
            hostFragment.getUserList();
        }
    }

}
