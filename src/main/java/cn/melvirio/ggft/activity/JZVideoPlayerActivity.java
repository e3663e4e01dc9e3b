/*
 * Plays the url extra in a JZVideoPlayerStandard that is the whole content view, with the image
 * extra loaded as its thumbnail. Back is offered to the player first, and pausing releases all
 * videos so that playback does not continue off screen.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;

/**
 * 播放视频：extra url（视频地址）、image（封面）
 */
public class JZVideoPlayerActivity extends AbsBaseActivity {

	private JZVideoPlayerStandard videoplayer;
	private String url, image;

	@Override
	public void initIntent(Intent intent) {
		url = intent.getStringExtra("url");
		image = intent.getStringExtra("image");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setLineHeight(0).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		videoplayer = new JZVideoPlayerStandard(this);
		setContent(videoplayer);
	}

	@Override
	public void initView() {
		AfApplication.imageLoader.loadImage(image, videoplayer.thumbImageView);
		// Sets up normal windowed mode with an empty title.
		videoplayer.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
	}

	@Override
	public void initData() {
	}

	@Override
	public void onBackPressed() {
		// backPress returns true when the player used the back press itself; only otherwise does
		// the activity close.
		if (!JZVideoPlayer.backPress()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JZVideoPlayer.releaseAllVideos();
	}
}
