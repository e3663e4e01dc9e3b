/*
 * Voice variant: isVideo returns false, so signaling uses is_voice_call and the voice invite.
 */
package cn.melvirio.ggft.chat.ui;

/** 语音通话 */
public class VoiceCallActivity extends CallActivity {

	@Override
	protected boolean isVideo() {
		return false;
	}
}
