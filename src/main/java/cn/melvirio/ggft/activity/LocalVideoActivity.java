/*
 * Has no screen of its own. initView opens the system picker for video content. The result is
 * copied into a cache mp4, and the result intent is built with videoResult. The activity finishes
 * in every case. videoResult is also used by JCameraViewActivity.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择本地视频：系统的视频选择器选中后复制到缓存目录，返回 video_path、video_path_img（封面，取首帧）、video_duration（毫秒）
 */
public class LocalVideoActivity extends AbsBaseActivity {

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*").addCategory(Intent.CATEGORY_OPENABLE), 1);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data skips straight to finish with no result set.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
			File file = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
			// try-with-resources closes both streams, and the copy runs in 8 KB chunks until read
			// returns no more bytes.
			try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				setResult(RESULT_OK, videoResult(file, -1));
			} catch (Exception e) {
				AtyUtils.showShort(mActivity, R.string.local_video_failed, false);
			}
		}
		finish();
	}

	/** 视频的结果：路径、首帧封面（存为同名 .jpg，取不到为 null）、时长（毫秒，ms &lt; 0 时读视频） */
	static Intent videoResult(File video, long ms) {
		String cover = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(video.getAbsolutePath());
			// ms below zero means the caller has no duration; it is read from
			// METADATA_KEY_DURATION, and a missing value becomes 0.
			if (ms < 0) {
				String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				ms = duration == null ? 0 : Long.parseLong(duration);
			}
			Bitmap frame = retriever.getFrameAtTime(0);
			if (frame != null) {
				// The cover sits beside the video with ".mp4" replaced by ".jpg", so video_123.mp4
				// gives video_123.jpg. It is JPEG at quality 80.
				File image = new File(video.getParent(), video.getName().replace(".mp4", ".jpg"));
				try (OutputStream out = new FileOutputStream(image)) {
					frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
				}
				cover = image.getAbsolutePath();
			}
		} catch (Exception e) {
			AtyUtils.e("视频封面", e);
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				AtyUtils.e("视频封面", e);
			}
		}
		// The duration is clamped at 0, so -1 with a failed read is returned as 0.
		return new Intent().putExtra("video_path", video.getAbsolutePath()).putExtra("video_path_img", cover)
				.putExtra("video_duration", Math.max(ms, 0));
	}
}
