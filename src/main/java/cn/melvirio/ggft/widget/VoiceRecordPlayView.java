/*
 * Shows one voice clip as a button labelled with its length, which plays or stops the clip, next
 * to a delete icon. A clip arrives through onVoiceRecordComplete and stays in voiceFilePath and
 * voiceFileLength until it is deleted or replaced. player is non-null from the start of playback
 * until stopPlay releases it. That happens on a second tap, on completion, on error, on a new
 * clip, on delete or on detaching. The view stays hidden until a clip is set.
 */
package cn.melvirio.ggft.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.wxvoiceselector.EaseVoiceRecorderView;

/**
 * 语音简介：显示录好的（或网络上的）语音和秒数，点击播放/停止，可删除；没有语音时隐藏
 */
public class VoiceRecordPlayView extends LinearLayout implements EaseVoiceRecorderView.EaseVoiceRecorderCallback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * Told when playback actually begins, after preparation, not when the button is tapped.
	 */
	public interface OnVoiceRecordPlayListener {
		/** 开始播放 */
		void startPlay();
	}

	private TextView tv_voice;
	private ImageView iv_delete;
	private String voiceFilePath;
	private int voiceFileLength;
	/**
	 * Non-null while a clip is preparing or playing; the button checks it to choose between stop
	 * and play.
	 */
	private MediaPlayer player;
	private OnVoiceRecordPlayListener listener;

	public VoiceRecordPlayView(Context context) {
		this(context, null);
	}

	public VoiceRecordPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = AtyUtils.dip2px(context, 8);
		tv_voice = new TextView(context);
		tv_voice.setPadding(padding * 2, padding, padding * 2, padding);
		tv_voice.setTextColor(Color.WHITE);
		tv_voice.setBackgroundResource(R.color.colorTheme);
		tv_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {
					stopPlay();
				} else {
					startPlay();
				}
			}
		});
		addView(tv_voice);
		iv_delete = new ImageView(context);
		iv_delete.setPadding(padding, padding, padding, padding);
		iv_delete.setImageResource(android.R.drawable.ic_menu_delete);
		iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback is released before the clip is forgotten, and then the whole view
				// hides.
				stopPlay();
				voiceFilePath = null;
				voiceFileLength = 0;
				setVisibility(GONE);
			}
		});
		addView(iv_delete);
		setVisibility(GONE);
	}

	/**
	 * Registers this view as the recorder's callback, so each finished recording is shown here.
	 */
	public void setVoiceRecorderView(EaseVoiceRecorderView recorderView) {
		recorderView.setRecorderCallback(this);
	}

	public void setOnVoiceRecordPlayListener(OnVoiceRecordPlayListener listener) {
		this.listener = listener;
	}

	public void hideDelete(boolean hide) {
		iv_delete.setVisibility(hide ? GONE : VISIBLE);
	}

	/** 录音完成或已有语音：文件路径或网址，秒数 */
	@Override
	public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
		// Any clip that is playing is stopped first, so the old player is not left running.
		stopPlay();
		this.voiceFilePath = voiceFilePath;
		this.voiceFileLength = voiceTimeLength;
		// Width grows by 2 dp per second, up to 60 seconds: 10 s gives 90 dp, and 90 s is capped
		// at 190 dp.
		tv_voice.setMinWidth(AtyUtils.dip2px(getContext(), 70 + Math.min(voiceTimeLength, 60) * 2));
		showState(false);
		setVisibility(VISIBLE);
	}

	public String getVoiceFilePath() {
		return voiceFilePath;
	}

	public int getVoiceFileLength() {
		return voiceFileLength;
	}

	private void startPlay() {
		if (TextUtils.isEmpty(voiceFilePath)) {
			return;
		}
		// Listeners are set before preparation, so the asynchronous prepare reports back to this
		// view.
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(voiceFilePath);
			player.prepareAsync();
			// The label switches to the playing state while preparation is still running.
			showState(true);
		} catch (Exception e) {
			// A bad path or data source goes through the same cleanup and message as a playback
			// error.
			onError(player, 0, 0);
		}
	}

	private void stopPlay() {
		if (player != null) {
			player.release();
			player = null;
		}
		showState(false);
	}

	private void showState(boolean playing) {
		// One prefix while playing and another otherwise, followed by the seconds and a double
		// quote.
		tv_voice.setText((playing ? "\u25A0  " : "\u25B6  ") + voiceFileLength + "\"");
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		if (listener != null) {
			listener.startPlay();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlay();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlay();
		AtyUtils.showShort(getContext(), R.string.voice_play_failed, false);
		// Returning true marks the error as handled, so the player does not also report
		// completion.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the player when the view leaves the window.
		stopPlay();
	}
}
