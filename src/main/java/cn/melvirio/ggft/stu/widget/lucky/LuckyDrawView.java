/*
 * Nine-cell draw board: a Runnable posted on the view lights one prize per step around the ring.
 * While no target is set it repeats every 80 ms. stop(index) sets a target and a step count; each
 * later step decrements the count and lengthens the delay. The step that uses the last count
 * lights index, clears running and reports it. The start button's click is forwarded only while
 * not running.
 */
package cn.melvirio.ggft.stu.widget.lucky;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.stu.R;

import java.util.List;

/**
 * 九宫格抽奖：8 个奖品（下标 0-7 从左上角顺时针）围着中间的开始按钮；
 * start() 开始转动，stop(index) 减速后停在 index 上再回调 OnLuckyDrawListener.stop；转动时不响应开始按钮
 */
public class LuckyDrawView extends LinearLayout {

	public interface OnLuckyDrawListener {
		void start();

		void stop(int index);

		/** 开始按钮的点击事件 */
		View.OnClickListener onClickStart();
	}

	/** 奖品下标在 3x3 格子里的位置 */
	private static final int[] POSITIONS = {0, 1, 2, 5, 8, 7, 6, 3};
	private final LuckyDrawItem[] items = new LuckyDrawItem[8];
	protected final TextView tv_start;
	private OnLuckyDrawListener listener;
	private boolean running;
	private int current = -1, target = -1, remaining;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			current = (current + 1) % items.length;
			for (int i = 0; i < items.length; i++) {
				// Exactly one item is lit: the one at current.
				items[i].setPrizeSelected(i == current);
			}
			// remaining drops only once a target exists, because && skips the decrement otherwise.
			if (target >= 0 && --remaining <= 0) {
				running = false;
				target = -1;
				if (listener != null) {
					listener.stop(current);
				}
			} else {
				// The delay grows as remaining falls: remaining 15 gives 105 ms, and remaining 1
				// gives 455 ms.
				postDelayed(this, target < 0 ? 80 : 80 + (16 - remaining) * 25);
			}
		}
	};

	public LuckyDrawView(Context context) {
		this(context, null);
	}

	public LuckyDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int margin = AtyUtils.dip2px(context, 3);
		tv_start = new TextView(context);
		tv_start.setGravity(Gravity.CENTER);
		tv_start.setTextColor(Color.WHITE);
		tv_start.setTypeface(Typeface.DEFAULT_BOLD);
		tv_start.setBackgroundResource(R.color.colorTheme);
		tv_start.setText(R.string.lucky_draw_start);
		View[] cells = new View[9];
		// Cell 4, the middle of the 3x3 grid, holds the start button.
		cells[4] = tv_start;
		for (int i = 0; i < items.length; i++) {
			items[i] = new LuckyDrawItem(context);
			items[i].setBackgroundResource(R.color.colorWhite);
			items[i].setPrizeSelectedResource(R.drawable.lucky_prize_selected);
			cells[POSITIONS[i]] = items[i];
		}
		for (int row = 0; row < 3; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 3; col++) {
				LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				lp.setMargins(margin, margin, margin, margin);
				line.addView(cells[row * 3 + col], lp);
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 正方形
		int size = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
	}

	public void setPrizeImages(List<String> images) {
		for (int i = 0; i < items.length && i < images.size(); i++) {
			items[i].setPrizeImage(images.get(i));
		}
	}

	public void setOnLuckyDrawListener(OnLuckyDrawListener listener) {
		this.listener = listener;
		// The click listener is read once here, so a listener that later returns a different one
		// has no effect until it is set again.
		final View.OnClickListener onClickStart = listener == null ? null : listener.onClickStart();
		tv_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!running && onClickStart != null) {
					onClickStart.onClick(v);
				}
			}
		});
	}

	public void start() {
		if (running) {
			return;
		}
		running = true;
		target = -1;
		if (listener != null) {
			listener.start();
		}
		// Clearing pending steps first keeps two step chains from running at once.
		removeCallbacks(step);
		postDelayed(step, 80);
	}

	/** 减速，停在 index（0-7）上 */
	public void stop(int index) {
		// The call is ignored when idle, when a stop is already under way, or for an index outside
		// 0-7.
		if (!running || target >= 0 || index < 0 || index >= items.length) {
			return;
		}
		// remaining counts the steps to index plus one full lap. At current 5 and index 2 it is 8
		// + 5 = 13, and 5 + 13 = 18 lands on 18 % 8 = 2. Before the first step current is -1,
		// which the same formula handles.
		target = index;
		// 至少再转一圈
		remaining = items.length + (index - current + items.length) % items.length;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the chain so no step runs after detach; target is left as it is, but start resets
		// it.
		removeCallbacks(step);
		running = false;
	}
}
