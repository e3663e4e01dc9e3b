/*
 * Hosts a live room's video area and whiteboard, laid out for either vertical or horizontal mode.
 * initView binds the views, configures the global whiteboard settings with the user's chat id, and
 * hands the video view to TICManager as its audio-video root. showHideWhiteboard switches which of
 * the two is visible. setPauseImage may be called before or after the views exist, because the
 * image id is stored and applied in initView.
 */
package cn.melvirio.ggft.stu.ui.first.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvirio.ggft.base.AbsBaseFragment;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.widget.LivingVideoView;

import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.board.WhiteboardView;
import com.tencent.ticsdk.TICManager;

public class LiveRoomFragment extends AbsBaseFragment implements View.OnClickListener {

    /**
     * Public so the hosting screen can reach the video view directly.
     */
    public LivingVideoView livingVideoView;
    /**
     * In vertical mode the full-screen button is hidden, the whiteboard gets a 16:9 ratio, and the
     * sub-window's vertical margin is 200 instead of 50.
     */
    private boolean isVertical;

    public LiveRoomFragment() {

    }

    public LiveRoomFragment(boolean isVertical) {
        this.isVertical = isVertical;
    }

    private ImageView iv_pause_publish;
    private ImageView iv_full_screen;
    private WhiteboardView whiteboardView;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_room, null);
    }

    @Override
    public void initView(View view) {
        iv_pause_publish = view.findViewById(R.id.iv_pause_publish);
        // Applies any image id stored earlier by setPauseImage.
        iv_pause_publish.setImageResource(resId);

        // 全屏模式
        iv_full_screen = view.findViewById(R.id.iv_full_screen);
        iv_full_screen.setOnClickListener(this);
        iv_full_screen.setVisibility(isVertical ? View.GONE : View.VISIBLE);

        // 初始化白板设置
        WhiteboardManager.getInstance().getConfig().setTimePeriod(300)
                .setPaintSize(6).setFontStyle(Typeface.NORMAL)
                .setPaintColor(Color.BLUE).setUserId(API.getUserChatId());

        whiteboardView = view.findViewById(R.id.whiteboardview);
        // The whiteboard view starts disabled, and setZOrderMediaOverlay is set on it.
        whiteboardView.setWhiteboardEnable(false);
        whiteboardView.setZOrderMediaOverlay(true);
        if (isVertical) {
            // 16 / 9.0f uses floating-point division (about 1.778); 16 / 9 in integers would give
            // 1.
            whiteboardView.setAspectRatio(16 / 9.0f);
        }

        livingVideoView = view.findViewById(R.id.av_root_view);
        livingVideoView.setLocalFullScreen(false);
        // 设置整个直播视频窗口
        TICManager.getInstance().setAvRootView(livingVideoView);
        livingVideoView.setGravity(LivingVideoView.GRAVITY_RIGHT);
        livingVideoView.setSubMarginX(50);
        livingVideoView.setSubMarginY(isVertical ? 200 : 50);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 显示隐藏白板
     *
     * @param isShow
     */
    public void showHideWhiteboard(boolean isShow) {
        // Only one of the two is visible at a time. INVISIBLE keeps the hidden view's layout
        // space.
        if (isShow) {
            // 显示白板，隐藏视频窗口
            whiteboardView.setVisibility(View.VISIBLE);
            livingVideoView.setVisibility(View.INVISIBLE);
        } else {
            whiteboardView.setVisibility(View.INVISIBLE);
            livingVideoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {

    }

    private int resId;

    public void setPauseImage(int resId) {
        this.resId = resId;
        // Before initView runs, the view is still null, so the id is only stored here and applied
        // later.
        if (iv_pause_publish != null) {
            iv_pause_publish.setImageResource(resId);
        }
    }
}
