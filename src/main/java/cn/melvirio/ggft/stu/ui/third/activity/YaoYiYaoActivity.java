/*
 * Implements shake-to-find. The user picks one of three user types, shakes the device, and is
 * shown a single member returned by the server on a card that opens that member's details. A shake
 * hides the old card and spins the logo for two seconds. When the animation starts, shake
 * detection stops and a shake sound plays. When it ends, a loading hint appears and the server is
 * queried. Both the success and error paths end in afterLoading, which hides the hint, plays a
 * match sound and turns shake detection back on. The two sounds are loaded into a SoundPool in
 * initData and released in onDestroy.
 */
package cn.melvirio.ggft.stu.ui.third.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.utils.CustomRotateAnim;
import cn.melvirio.ggft.stu.utils.ZmShakeListener;

import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class YaoYiYaoActivity extends AbsBaseActivity implements CompoundButton.OnCheckedChangeListener {

	private ImageView iv_shake_logo, iv_user_avatar;
	private RadioButton btn_shake_type1, btn_shake_type2, btn_shake_type3;
	private LinearLayout shakeLoading;
	private TextView shakeText, tv_user_name, tv_user_intro;
	private RelativeLayout rl_shake_result;
	
	/**
	 * 音频管理器
	 */
	protected SoundPool sndPool = null;

	/**
	 * 音频缓存Map
	 */
	protected HashMap<Integer, Integer> soundPoolMap = null;

	/**
	 * 摇一摇监听
	 */
	protected ZmShakeListener mShakeListener = null;
	
	/**
	 * 用户类型
	 */
	private int userType;
	
	/**
	 * Holds the last member returned by the server. It stays null until a shake produces a result.
	 */
	private UserList data;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.yao_yi_yao))
				.setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_yao_yi_yao);
	}

	@Override
	public void initView() {
		iv_shake_logo = findViewById(R.id.iv_shake_logo);
		btn_shake_type1 = findViewById(R.id.btn_shake_type1);
		btn_shake_type2 = findViewById(R.id.btn_shake_type2);
		btn_shake_type3 = findViewById(R.id.btn_shake_type3);
		shakeLoading = findViewById(R.id.shake_loading);
		shakeText = findViewById(R.id.shakeText);
		rl_shake_result = findViewById(R.id.rl_shake_result);
		rl_shake_result.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before any result arrives, tapping the card does nothing.
				if (data != null) {
					startActivity(new Intent(mActivity, UserDetailsActivity.class)
					.putExtra("type", userType)
					.putExtra("id", data.memberId));
				}
			}
		});
		iv_user_avatar = findViewById(R.id.iv_user_avatar);
		tv_user_name = findViewById(R.id.tv_user_name);
		tv_user_intro = findViewById(R.id.tv_user_intro);
		
		// The first button is checked before the listeners are attached, so no callback fires.
		// userType keeps its default 0, which already matches that button.
		btn_shake_type1.setChecked(true);
		btn_shake_type1.setOnCheckedChangeListener(this);
		btn_shake_type2.setOnCheckedChangeListener(this);
		btn_shake_type3.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The uncheck event from the button that was previously selected is ignored, so only the
		// newly checked button sets userType.
		if (isChecked) {
			switch (button.getId()) {
			case R.id.btn_shake_type1:
				// userType runs from 0 to 2. It is sent to the server as 1 to 3 and passed
				// unchanged to the details screen.
				userType = 0;
				break;
			case R.id.btn_shake_type2:
				userType = 1;
				break;
			case R.id.btn_shake_type3:
				userType = 2;
				break;
			}
		}
	}

	@Override
	public void initData() {
		loadSound();// 加载声音
		initListener();// 监听事件
	}

	private void loadSound() {
		// At most two sounds play at once on the system stream.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		soundPoolMap = new HashMap<Integer, Integer>();
		try {
			// Key 0 holds the shake sound and key 1 the match sound. An IOException on the first
			// load skips the second.
			soundPoolMap.put(0,
					sndPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
			soundPoolMap.put(1,
					sndPool.load(getAssets().openFd("sound/shake_match.mp3"), 1));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This listener only logs. Playback elsewhere does not wait for loading to complete.
		sndPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				AtyUtils.i("SoundPool", "音频加载完毕");
			}
		});
	}

	private void initListener() {
		mShakeListener = new ZmShakeListener(mActivity);
		mShakeListener.setOnShakeListener(new ZmShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				// The previous result card is hidden before the new spin begins.
				onShakeStart();
				startAnim();
			}
		});
	}

	protected void startAnim() {
		CustomRotateAnim rotateAnim = CustomRotateAnim.getCustomRotateAnim();
		// The request is sent from onAnimationEnd, so the server is queried about 2 s after each
		// shake.
		rotateAnim.setDuration(2000);
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animStart();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animEnd();
			}
		});
		iv_shake_logo.startAnimation(rotateAnim);
	}

	/**
	 * 开始晃动
	 */
	public void animStart() {
		// Stopping detection here keeps further shakes from restarting the spin and the request.
		// It is turned back on in afterLoading.
		mShakeListener.stop();
		// 播放摇动声音
		sndPool.play(soundPoolMap.get(0), 0.2f, 0.2f, 0, 0, 0.6f);
	}

	/**
	 * 晃动完毕
	 */
	public void animEnd() {
		onShakeFinish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		// The pool is created in initData and must not be used after this call.
		sndPool.release();
	}

	/**
	 * 搜索之前
	 */
	public void beforeLoading(CharSequence text) {
		shakeLoading.setVisibility(View.VISIBLE);
		shakeText.setText(text);
	}

	/**
	 * 搜索之后
	 */
	public void afterLoading() {
		shakeLoading.setVisibility(View.GONE);
		// Plays the match sound even when no member was found or the request failed.
		sndPool.play(soundPoolMap.get(1), 0.2f, 0.2f, 0, 0, 0.6f);
		mShakeListener.start();
	}

	private void onShakeStart() {
		rl_shake_result.setVisibility(View.GONE);
	}

	public void onShakeFinish() {
		beforeLoading(getString(R.string.yao_loading));
		Map<String, String> params = API.getParams("memberId", API.getUserId());
		// The + operators run left to right as integer addition first, so userType 2 sends "3",
		// not "21".
		params.put("type", userType + 1 + "");
		
		String url = "http://server.example/haowaijiao/app/activityCommon/addMember";
		ZmVolley.request(new ZmStringRequest(url, params, new VolleyDatasListener<UserList>(this, "摇一摇搜用户", 3, UserList.class) {
			@Override
			public void onDatasResponse(List<UserList> datas) {
				if (datas != null && datas.size() > 0) {
					setUserData(datas.get(0));
				}
			}
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				afterLoading();
			}
		}, new VolleyErrorListener(this, "摇一摇搜用户", getString(R.string.yao_failed)) {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error path also ends in afterLoading, so shake detection resumes after a
				// failure.
				super.onErrorResponse(error);
				afterLoading();
			}
		}), REQUEST_TAG);
	}
	
	protected void setUserData(UserList item) {
		data = item;
		if (data != null) {
			// The avatar path is relative and is prefixed with the host. The default image is used
			// as the placeholder.
			AfApplication.imageLoader.loadImage("http://server.example" + item.head_image, iv_user_avatar, R.drawable.default_avatar);
			tv_user_name.setText(item.nick_name + "(" + item.nationalit + ")");
			tv_user_intro.setText(item.intro_text);
			rl_shake_result.setVisibility(View.VISIBLE);
		}
	}

}
