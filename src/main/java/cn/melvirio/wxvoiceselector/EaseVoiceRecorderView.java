/*
 * Records from the microphone while the view is held. A touch down starts a recorder writing a new
 * file in the cache. Moving above the view's top edge switches the prompt to cancel, and lifting
 * there discards the clip. Lifting inside stops recording; if the clip lasted at least a whole
 * second and stopped cleanly, its path and seconds go to the callback, and otherwise the file is
 * deleted. recorder is non-null only while recording, which guards against a second start or stop.
 */
package cn.melvirio.wxvoiceselector;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;

import java.io.File;

/**
 * 按住录音：按下开始录制到缓存目录下的 amr 文件，松开结束并回调文件路径和秒数，上滑后松开取消
 */
public class EaseVoiceRecorderView extends TextView {

	public interface EaseVoiceRecorderCallback {
		/** @param voiceTimeLength 录音秒数 */
		void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
	}

	private EaseVoiceRecorderCallback callback;
	private MediaRecorder recorder;
	private File file;
	/**
	 * Elapsed real time at the start of recording, used to count whole seconds.
	 */
	private long startTime;

	public EaseVoiceRecorderView(Context context) {
		this(context, null);
	}

	public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		int p = AtyUtils.dip2px(context, 12);
		setPadding(p, p, p, p);
		setText(R.string.voice_record_hold);
	}

	public void setRecorderCallback(EaseVoiceRecorderCallback callback) {
		this.callback = callback;
	}

	private boolean isRecording() {
		return recorder != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			startRecording();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The prompt changes only while recording; a failed start leaves the hold prompt in
			// place.
			if (isRecording()) {
				setText(event.getY() < 0 ? R.string.voice_record_cancel : R.string.voice_record_release);
			}
			return true;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			// A release above the top edge discards the clip, as the cancel prompt warned.
			stopRecording(event.getY() >= 0);
			return true;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			// A touch taken away by a parent discards the clip.
			stopRecording(false);
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void startRecording() {
		if (isRecording()) {
			return;
		}
		// Uses the external cache when available, otherwise the internal cache, in a voice
		// subfolder that mkdirs creates if it is missing.
		File dir = new File(getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir(), "voice");
		dir.mkdirs();
		// The current time in milliseconds makes each file name distinct.
		file = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		try {
			// Records AMR narrowband, mono, at 8000 Hz; these setters are called before prepare
			// and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setAudioChannels(1);
			recorder.setAudioSamplingRate(8000);
			recorder.setAudioEncodingBitRate(64);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			startTime = SystemClock.elapsedRealtime();
			setText(R.string.voice_record_release);
		} catch (Exception e) {
			// Any failure releases the recorder, removes the partial file and shows a message.
			release();
			file.delete();
			AtyUtils.showShort(getContext(), R.string.voice_record_failed, false);
		}
	}

	/** 结束录音，keep 为 false 时丢弃 */
	private void stopRecording(boolean keep) {
		if (!isRecording()) {
			return;
		}
		// Truncated to whole seconds: 1.9 s counts as 1 and 0.8 s as 0.
		int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
		boolean stopped = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录制时间过短时 stop 会失败，文件无效
			stopped = false;
		}
		release();
		// Only a clip the user meant to keep gets the too-short message; a cancelled clip is
		// dropped silently.
		if (keep && (!stopped || seconds < 1)) {
			keep = false;
			AtyUtils.showShort(getContext(), R.string.voice_record_short, false);
		}
		if (!keep) {
			file.delete();
		} else if (callback != null) {
			callback.onVoiceRecordComplete(file.getAbsolutePath(), seconds);
		}
	}

	/**
	 * Must only run while recording, since it releases recorder; it also restores the hold prompt.
	 */
	private void release() {
		recorder.release();
		recorder = null;
		setText(R.string.voice_record_hold);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Leaving the window mid-recording discards the clip.
		stopRecording(false);
	}
}
