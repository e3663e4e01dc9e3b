/*
 * Records an mp4 with MediaRecorder, previewing into surfaceView. The record button toggles: with
 * no recorder it asks for camera and microphone permission and then calls record; while recording
 * it calls stop. Recording also ends on MediaRecorder's max-duration info callback. stop checks
 * the output, releases the recorder and returns LocalVideoActivity.videoResult with the elapsed
 * time. recorder is non-null only while recording, because every failure path and stop release it.
 */
package cn.melvirio.ggft.activity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;

import java.io.File;

/**
 * 录制视频（extra duration：最长秒数）：相机 + 麦克风录成 mp4（MediaRecorder），点一下开始、再点结束，到时自动结束；
 * 返回 video_path、video_path_img（封面，取首帧）、video_duration（毫秒）
 */
public class JCameraViewActivity extends AbsBaseActivity implements View.OnClickListener, MediaRecorder.OnInfoListener {

	private SurfaceView surfaceView;
	private TextView tv_camera_record;
	private MediaRecorder recorder;
	private File file;
	private long start;
	private int duration;

	@Override
	public void initIntent(Intent intent) {
		// Given in seconds and defaults to 60; setMaxDuration receives milliseconds, so 60 becomes
		// 60000.
		duration = intent.getIntExtra("duration", 60);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle(getString(R.string.upload_video_record))
				.setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_jcamera_view);
	}

	@Override
	public void initView() {
		surfaceView = findViewById(R.id.surfaceView);
		tv_camera_record = findViewById(R.id.tv_camera_record);
		tv_camera_record.setText(String.format(getString(R.string.camera_record_start), duration));
		tv_camera_record.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		if (recorder != null) {
			stop();
			return;
		}
		requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, new OnCallbackListener() {
			@Override
			public void onCallback(int granted, Object... obj) {
				// Recording starts only when the permission callback reports 1; any other value
				// leaves the screen idle.
				if (granted == 1) {
					record();
				}
			}
		});
	}

	private void record() {
		// Uses external cache, falling back to internal cache, with a timestamped name so that
		// recordings do not overwrite each other.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		file = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs its sources set before the output format, and the format before
			// the encoders and the file. Otherwise it throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setMaxDuration(duration * 1000);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			recorder.setOnInfoListener(this);
			recorder.prepare();
			recorder.start();
			// Timed after start succeeds, so that the elapsed time covers only actual recording.
			start = SystemClock.elapsedRealtime();
			tv_camera_record.setText(R.string.camera_record_stop);
		} catch (Exception e) {
			// Any setup failure releases and nulls the recorder, so the next tap tries to record
			// again instead of calling stop.
			release();
			AtyUtils.showShort(mActivity, R.string.camera_record_failed, false);
		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Reaching the limit finishes the same way as a tap.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			stop();
		}
	}

	private void stop() {
		// Elapsed milliseconds: a start at 1000 and a stop at 16500 give 15500.
		long ms = SystemClock.elapsedRealtime() - start;
		boolean ok;
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid data was captured, so
			// that case and an empty file are both treated as failure, and the button resets.
			recorder.stop();
			ok = file.exists() && file.length() > 0;
		} catch (RuntimeException e) {
			ok = false;
		}
		release();
		if (!ok) {
			tv_camera_record.setText(String.format(getString(R.string.camera_record_start), duration));
			AtyUtils.showShort(mActivity, R.string.camera_record_failed, false);
			return;
		}
		// Passing the measured ms stops videoResult from reading the duration from metadata.
		setResult(RESULT_OK, LocalVideoActivity.videoResult(file, ms));
		finish();
	}

	private void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases a recording still in progress, so no output is returned.
		release();
		super.onDestroy();
	}
}
