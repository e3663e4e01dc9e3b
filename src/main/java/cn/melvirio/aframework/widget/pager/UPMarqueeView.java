/*
 * A ViewFlipper with default vertical slide animations. The incoming page rises from one view
 * height below, and the outgoing page slides up and out, each over 500ms.
 */
package cn.melvirio.aframework.widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/** 向上滚动的跑马灯: 按 flipInterval(默认 3 秒)循环向上翻页 */
public class UPMarqueeView extends ViewFlipper {

	public UPMarqueeView(Context context) {
		this(context, null);
	}

	public UPMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The defaults apply only when no animation was set from XML attributes in the super
		// constructor.
		if (getInAnimation() == null) setInAnimation(slide(1, 0));
		if (getOutAnimation() == null) setOutAnimation(slide(0, -1));
	}

	private static Animation slide(float fromY, float toY) {
		// RELATIVE_TO_SELF values are fractions of the view's own height: 1 to 0 enters from
		// below, and 0 to -1 leaves upwards.
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		a.setDuration(500);
		return a;
	}

	/** 替换全部页面; 多于一页时开始翻动 */
	public void setViews(List<View> views) {
		stopFlipping();
		removeAllViews();
		if (views == null) return;
		for (View v : views) addView(v);
		// A single page has nothing to flip to, so it stays still.
		if (views.size() > 1) startFlipping();
	}
}
