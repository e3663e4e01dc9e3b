/*
 * Video variant: isVideo returns true, which selects the is_video_call desc and the video invite.
 */
package cn.melvirio.ggft.chat.ui;

/** 视频通话 */
public class VideoCallActivity extends CallActivity {

	@Override
	protected boolean isVideo() {
		return true;
	}
}
