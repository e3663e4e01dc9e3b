/*
 * Runs a points-based lucky draw. On start, three separate requests load the user's point balance
 * and the cost per draw, the prize list, and the recent winners. The prize list drives the draw
 * view: it supplies eight images and registers the listener that starts and stops a spin. When a
 * spin stops, the prize dialog opens, the local balance drops by one draw's cost, and the draw is
 * recorded and the points updated on the server. Winners are split into pages of three lines each,
 * and those pages scroll in the marquee.
 */
package cn.melvirio.ggft.stu.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.widget.pager.UPMarqueeView;
import cn.melvirio.ggft.activity.WebViewActivity;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.dialog.ShareDialog;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.bean.LotteryPoint;
import cn.melvirio.ggft.stu.bean.TryLuckPeople;
import cn.melvirio.ggft.stu.bean.TryLuckPrize;
import cn.melvirio.ggft.stu.dialog.TryLuckDialog;
import cn.melvirio.ggft.stu.widget.lucky.LuckyDrawView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class TryLuckActivity2 extends AbsBaseActivity {

	private LuckyDrawView2 mLuckyDrawView;
	private UPMarqueeView mUPMarqueeView;
	private TextView tv_score_all;
	
	/**
	 * Created on the first stop and reused for every later draw, so its callback handles claim and
	 * share for each prize shown.
	 */
	private TryLuckDialog dialogLuck;
	
	/** 我的积分 */
	private double score_all;
	/** 每次抽奖消费的积分 */
	private double score_one;
	/** 中奖图片下标 */
	private int index = -1;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.try_luck_title))
				.setTitleBold()
				.setMenuText(getString(R.string.try_luck_rules))
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					
					@Override
					public void onClickMenu(View v) {
						// Opens the rules page in the shared web view. The extra 14 is read by
						// that activity.
						startActivity(new Intent(mActivity, WebViewActivity.class)
							.putExtra("type", 14));
					}
				})
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_try_luck2);
	}

	@Override
	public void initView() {
		mLuckyDrawView = findViewById(R.id.mLuckyDrawView);
		mUPMarqueeView = findViewById(R.id.marqueeView);
		tv_score_all = findViewById(R.id.tv_score_all);
	}

	@Override
	public void initData() {
		// The three requests run independently, and their responses may arrive in any order. Until
		// getScore answers, score_all is 0, so a start click made earlier is refused.
		getScore();
		getLuckPrize();
		getTryLuckPeople();
	}
	
	/** 获取积分 */
	private void getScore() {
		Map<String, String> params = API.getParams();
		params.put("memberId", API.getUserId());// 用户ID
			
		String url = "http://server.example/haowaijiao/app/activityCommon/get_lottery_point";
		ZmVolley.request(new ZmStringRequest(url, params, new VolleyDatasListener<LotteryPoint>(this, "抽奖积分", LotteryPoint.class) {
			@Override
			public void onDatasResponse(List<LotteryPoint> datas) {
				// Only the first entry is read. An empty or null list leaves the balance at 0,
				// which blocks every draw.
				if (datas != null && datas.size() > 0) {
					LotteryPoint data = datas.get(0);
					score_all = data.memberPoint;
					score_one = data.lotteryPoint;
					// String.valueOf on a double always prints a decimal part, so a balance of 120
					// shows as "120.0".
					tv_score_all.setText(String.format(getString(R.string.try_luck_score_all), String.valueOf(score_all)));
					mLuckyDrawView.setScore(score_one);
				}
			}
		}, new VolleyErrorListener(this, "抽奖积分")), REQUEST_TAG);
	}
	
	/** 获取奖品列表 */
	private void getLuckPrize() {
		String url = "http://server.example/haowaijiao/app/activityCommon/get_point_lottery";
		ZmVolley.request(new ZmStringRequest(url, API.getParams(), new VolleyDatasListener<TryLuckPrize>(this, "奖品列表", TryLuckPrize.class) {
			@Override
			public void onDatasResponse(List<TryLuckPrize> datas) {
				setLuckPrize(datas);
			}
		}, new VolleyErrorListener(this, "奖品列表")), REQUEST_TAG);
	}
	
	private void setLuckPrize(final List<TryLuckPrize> datas) {
		// Exactly eight prizes are required. Any other count leaves the draw view without images
		// and without a listener.
		if (datas != null && datas.size() == 8) {
			List<String> images = new ArrayList<String>();
			for (int i = 0; i < datas.size(); i++) {
				TryLuckPrize data = datas.get(i);
				// If several prizes are flagged, the last one wins. If none is flagged, index
				// stays -1.
				if (TextUtils.equals(data.lottery_flag, "1")) {
					index = i;// 中奖图片下标，由后台控制
				}
				// The server sends a relative image path, and the host is prefixed here.
				images.add("http://server.example" + data.image);
			}
			mLuckyDrawView.setPrizeImages(images);
			mLuckyDrawView.setOnLuckyDrawListener(new LuckyDrawView2.OnLuckyDrawListener() {
				
				@Override
				public void stop(int num) {
					// num is the slot the view stopped on. It is normally the flagged index passed
					// to stop, so data is the server-chosen prize.
					TryLuckPrize data = datas.get(num);
					try {
						if (dialogLuck == null) {
							dialogLuck = new TryLuckDialog(mActivity, new OnCallbackListener() {
								
								@Override
								public void onCallback(int type, Object... values) {
									if (type == 1) {
										// 领取奖品
									} else if (type == 2) {
										// 分享
										new ShareDialog(mActivity).showDialog();
									}
								}
							});
						}
						// Errors from building or showing the dialog are only printed, and the
						// draw is still settled in finally.
						dialogLuck.showTryLuckDialog(data);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// This runs whether or not the dialog opened, so every stop charges one
						// draw. For example, a balance of 100 and a cost of 20 displays "80.0".
						// The server call sends no amount.
						score_all = score_all - score_one;
						tv_score_all.setText(String.format(getString(R.string.try_luck_score_all), String.valueOf(score_all)));
						addLotteryRecord(data.id);
						upMyPoint();
					}
				}
				
				@Override
				public void start() {
				}
				
				@Override
				public View.OnClickListener onClickStart() {
					return new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 开始抽奖
							if (score_all > 0 && score_all >= score_one) {
								mLuckyDrawView.start();
								// The stop is posted to run 3000 ms after the spin starts. When
								// index is -1, stop is not called from here.
								mLuckyDrawView.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										if (index != -1) {
											mLuckyDrawView.stop(index);
										}
									}
								}, 3000);
							} else {
								AtyUtils.showShort(mActivity, R.string.try_luck_cannot_do, false);
							}
						}
					};
				}
			});
		}
	}
	
	/** 更新用户积分 */
	private void upMyPoint() {
		// Only memberId is sent, so the server decides how many points to deduct.
		Map<String, String> params = API.getParams("memberId", API.getUserId());
		
		String url = "http://server.example/haowaijiao/app/activityCommon/up_my_point";
		ZmVolley.request(new ZmStringRequest(url, params, new VolleySuccessListener(this, "抽奖扣去用户积分") {
			@Override
			public void onSuccessResponse(String result) {
			}
		}, new VolleyErrorListener(this, "抽奖扣去用户积分")), REQUEST_TAG);
	}
	
	/** 添加中奖记录 */
	private void addLotteryRecord(String pointLotteryId) {
		// pointLotteryId is the id of the prize that was landed on.
		Map<String, String> params = API.getParams("memberId", API.getUserId());
		params.put("pointLotteryId", pointLotteryId);
		
		String url = "http://server.example/haowaijiao/app/activityCommon/add_lottery_record";
		ZmVolley.request(new ZmStringRequest(url, params, new VolleySuccessListener(this, "添加中奖记录") {
			@Override
			public void onSuccessResponse(String result) {
			}
		}, new VolleyErrorListener(this, "添加中奖记录")), REQUEST_TAG);
	}
	
	/** 获取中奖名单 */
	private void getTryLuckPeople() {
		String url = "http://server.example/haowaijiao/app/activityCommon/get_lottery_record";
		ZmVolley.request(new ZmStringRequest(url, API.getParams(), new VolleyDatasListener<TryLuckPeople>(this, "中奖名单", TryLuckPeople.class) {
			@Override
			public void onDatasResponse(List<TryLuckPeople> datas) {
				setTryLuckPeople(datas);
			}
		}, new VolleyErrorListener(this, "中奖名单")), REQUEST_TAG);
	}
	
	private void setTryLuckPeople(List<TryLuckPeople> datas) {
		if (datas != null && datas.size() > 0) {
			// 每页滚动显示3条
			List<List<TryLuckPeople>> dataList = AtyUtils.splitList(datas, 3);
			if (dataList != null && dataList.size() > 0) {
				List<View> views = new ArrayList<View>();
				for (int i = 0; i < dataList.size(); i++) {
					View view = View.inflate(mActivity, R.layout.item_try_luck_people, null);
					TextView tv_luck_people1 = view.findViewById(R.id.tv_luck_people1);
					TextView tv_luck_people2 = view.findViewById(R.id.tv_luck_people2);
					TextView tv_luck_people3 = view.findViewById(R.id.tv_luck_people3);
					// Texts are cleared first because a short last page leaves some slots unset by
					// the switch below.
					tv_luck_people1.setText(null);
					tv_luck_people2.setText(null);
					tv_luck_people3.setText(null);
					List<TryLuckPeople> data = dataList.get(i);
					// The cases fall through on purpose. A page of 3 fills slots 3, 2 and 1; a
					// page of 2 fills slots 2 and 1 and leaves slot 3 empty. Any other size fills
					// nothing.
					switch (data.size()) {
					case 3:
						tv_luck_people3.setText(String.format(getString(R.string.luck_msg_result), AtyUtils.formatMobile(data.get(2).telephone), data.get(2).name));
					case 2:
						tv_luck_people2.setText(String.format(getString(R.string.luck_msg_result), AtyUtils.formatMobile(data.get(1).telephone), data.get(1).name));
					case 1:
						tv_luck_people1.setText(String.format(getString(R.string.luck_msg_result), AtyUtils.formatMobile(data.get(0).telephone), data.get(0).name));
						break;
					}
					views.add(view);
				}
				// Each inflated view becomes one scrolling page of the marquee.
				mUPMarqueeView.setViews(views);
			}
		}
	}
}
