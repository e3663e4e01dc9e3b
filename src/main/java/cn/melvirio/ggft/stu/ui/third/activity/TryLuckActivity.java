/*
 * Runs a prize wheel and a scrolling list of winners. initData sends two requests. The prize reply
 * goes to setLuckPrize, which loads the prize images into the wheel and installs a listener; its
 * start button spins the wheel, stops it three seconds later on a random prize, and stop then
 * shows that prize in a dialog that is built once and reused. The winners reply goes to
 * setTryLuckPeople, which lays the names out as marquee pages of up to three lines. The titlebar
 * menu opens a rules page.
 */
package cn.melvirio.ggft.stu.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.widget.pager.UPMarqueeView;
import cn.melvirio.ggft.activity.WebViewActivity;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.dialog.ShareDialog;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.bean.TryLuckPeople;
import cn.melvirio.ggft.stu.bean.TryLuckPrize;
import cn.melvirio.ggft.stu.dialog.TryLuckDialog;
import cn.melvirio.ggft.stu.widget.lucky.LuckyDrawView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 
 * 试试手气
 * 
 * **/
public class TryLuckActivity extends AbsBaseActivity {

	private UPMarqueeView mUPMarqueeView;
	private LuckyDrawView mLuckyDrawView;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle(getString(R.string.try_luck_title))
				.setTitleBold().setMenuText(getString(R.string.try_luck_rules)).setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 14));
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_try_luck);
	}

	@Override
	public void initView() {
		mLuckyDrawView = findViewById(R.id.mLuckyDrawView);
		mUPMarqueeView = findViewById(R.id.marqueeView);
	}

	@Override
	public void initData() {
		getLuckPrize();
		getTryLuckPeople();
	}

	private void getLuckPrize() {
		ZmStringRequest request = new ZmStringRequest(null, null, new VolleyDatasListener<TryLuckPrize>(this, "奖品列表",
				TryLuckPrize.class) {
			@Override
			public void onDatasResponse(List<TryLuckPrize> datas) {
				setLuckPrize(datas);
			}
		}, new VolleyErrorListener(this, "奖品列表"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	private void setLuckPrize(final List<TryLuckPrize> datas) {
		// Without prizes no listener is installed on the wheel; the early return also keeps the
		// random bound below at least 1.
		if (datas == null || datas.size() <= 0) {
			return;
		}
		List<String> images = new ArrayList<String>();
		for (int i = 0; i < datas.size(); i++) {
			// Images keep the order of datas, and stop looks up the prize with datas.get(end), so
			// the two orders must match.
			images.add("http://lessons.example" + datas.get(i).image);
		}
		mLuckyDrawView.setPrizeImages(images);
		mLuckyDrawView.setOnLuckyDrawListener(new LuckyDrawView.OnLuckyDrawListener() {
			@Override
			public void start() {

			}

			@Override
			public void stop(int end) {
				// Any exception, such as an index outside the list, is only printed and no dialog
				// appears.
				try {
					// end is the draw made on click, within the prizes on the wheel (at most 8).
					TryLuckPrize data = datas.get(end);
					// The dialog is built on the first stop and reused for later draws, so only
					// one claim-and-share callback ever exists.
					if (dialogLuck == null) {
						dialogLuck = new TryLuckDialog(mActivity, new OnCallbackListener() {
							@Override
							public void onCallback(int type, Object... obj) {
								if (type == 1) {// 领奖
									AtyUtils.showShort(mActivity, "领奖", true);
								} else if (type == 2) {// 分享试手气
									new ShareDialog(mActivity).showDialog();
								}
							}
						});
					}
					dialogLuck.showTryLuckDialog(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public View.OnClickListener onClickStart() {
				return new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLuckyDrawView.start();
						// The prize is picked only after a fixed 3000 ms spin. The index is
						// bounded by both the prize count and 8: 12 prizes give 0 to 7, while 5
						// prizes give 0 to 4.
						mLuckyDrawView.postDelayed(new Runnable() {
							@Override
							public void run() {
								int end = new Random().nextInt(Math.min(datas.size(), 8));// 在轮盘上的奖品中随机取一个下标
								mLuckyDrawView.stop(end);
							}
						}, 3000);
					}
				};
			}
		});
	}

	/**
	 * Null until the first draw stops; after that the same instance is reused.
	 */
	private TryLuckDialog dialogLuck;

	private void getTryLuckPeople() {
		ZmStringRequest request = new ZmStringRequest(null, null, new VolleyDatasListener<TryLuckPeople>(this, "中奖名单",
				TryLuckPeople.class) {
			@Override
			public void onDatasResponse(List<TryLuckPeople> datas) {
				setTryLuckPeople(datas);
			}
		}, new VolleyErrorListener(this, "中奖名单"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	private void setTryLuckPeople(List<TryLuckPeople> datas) {
		if (datas == null || datas.size() <= 0) {
			return;
		}
		// Each chunk returned by splitList becomes one marquee page.
		List<List<TryLuckPeople>> dataList = AtyUtils.splitList(datas, 3);
		if (dataList != null && dataList.size() > 0) {
			List<View> views = new ArrayList<View>();
			for (int i = 0; i < dataList.size(); i++) {
				View view = View.inflate(mActivity, R.layout.item_try_luck_people, null);
				TextView tv_luck_people1 = view.findViewById(R.id.tv_luck_people1);
				TextView tv_luck_people2 = view.findViewById(R.id.tv_luck_people2);
				TextView tv_luck_people3 = view.findViewById(R.id.tv_luck_people3);
				// Clearing all three slots first leaves the unused lines empty when a chunk holds
				// fewer than three names.
				tv_luck_people1.setText(null);
				tv_luck_people2.setText(null);
				tv_luck_people3.setText(null);
				List<TryLuckPeople> data = dataList.get(i);
				// The cases fall through without a break, so a chunk of 2 sets slot 2, then slot
				// 1, then stops. A chunk of any size other than 1 to 3 leaves the page blank.
				switch (data.size()) {
				case 3:
					tv_luck_people3.setText(data.get(2).name);
				case 2:
					tv_luck_people2.setText(data.get(1).name);
				case 1:
					tv_luck_people1.setText(data.get(0).name);
					break;
				}
				views.add(view);
			}
			// The marquee gets all pages at once, in chunk order.
			mUPMarqueeView.setViews(views);
		}
	}
}
