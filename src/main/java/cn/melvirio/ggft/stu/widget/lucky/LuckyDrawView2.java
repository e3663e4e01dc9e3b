/*
 * Shows on the inherited start button how many points one draw costs, using the app's score
 * string.
 */
package cn.melvirio.ggft.stu.widget.lucky;

import android.content.Context;
import android.util.AttributeSet;

import cn.melvirio.ggft.stu.R;

/**
 * 积分抽奖：开始按钮上显示每次抽奖消耗的积分
 */
public class LuckyDrawView2 extends LuckyDrawView {

	public LuckyDrawView2(Context context) {
		super(context);
	}

	public LuckyDrawView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScore(double score) {
		// A whole score drops its decimal part, so 10.0 shows as "10", while 2.5 stays "2.5".
		tv_start.setText(getContext().getString(R.string.lucky_draw_score,
				score == (long) score ? String.valueOf((long) score) : String.valueOf(score)));
	}
}
