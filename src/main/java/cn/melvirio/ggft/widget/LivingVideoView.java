/*
 * Holds two stacked video boxes: a full-size one and a small window drawn above it. Each box
 * carries one view tagged with the slot it started in. Swapping moves those views between boxes,
 * so a tag tells which feed a box now shows, and setLocalFullScreen uses this to put the chosen
 * feed in the large box. The small window's size, side and margins are applied in onMeasure, from
 * fields whose setters request a new layout.
 */
package cn.melvirio.ggft.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 直播视频区域（交给 TICManager.setAvRootView）：一个大窗口和一个小窗口，
 * 放主播画面（tag 0）和本地摄像头画面（tag 1），可互换；小窗口靠左或靠右（gravity 2）；
 * 画面本身是设备（视频由 TIC 送入），这里的 TIC 替身没有，所以两个窗口只是空的底色
 */
public class LivingVideoView extends FrameLayout {

	/**
	 * Any other value puts the small window on the left.
	 */
	public static final int GRAVITY_RIGHT = 2;

	/** 0 大窗口，1 小窗口 */
	private final FrameLayout[] boxes = new FrameLayout[2];
	private int gravity, subMarginX, subMarginY;

	public LivingVideoView(Context context) {
		this(context, null);
	}

	public LivingVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Box 1 is added second, so it is drawn over box 0.
		for (int i = 0; i < 2; i++) {
			boxes[i] = new FrameLayout(context);
			boxes[i].setBackgroundColor(i == 0 ? Color.BLACK : 0xff333333);
			View video = new View(context);
			video.setTag(i);
			boxes[i].addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			addView(boxes[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** 本地画面是否放大窗口 */
	public void setLocalFullScreen(boolean local) {
		// Tag 1 marks the view that began in the small box. If box 0 already holds the wanted
		// view, nothing moves.
		if ((Integer) getVideoView(0).getTag() != (local ? 1 : 0)) {
			swapVideoView(0, 1);
		}
	}

	/** 窗口 index 里的画面 */
	private View getVideoView(int index) {
		return boxes[index].getChildAt(0);
	}

	/** 互换两个窗口里的画面 */
	public void swapVideoView(int index1, int index2) {
		// Only indexes 0 and 1 exist; equal or out-of-range indexes are ignored.
		if (index1 == index2 || index1 < 0 || index2 < 0 || index1 > 1 || index2 > 1) {
			return;
		}
		View v1 = getVideoView(index1), v2 = getVideoView(index2);
		// Both boxes are emptied before re-adding, because a view cannot be added while it still
		// has a parent.
		boxes[index1].removeAllViews();
		boxes[index2].removeAllViews();
		boxes[index1].addView(v2);
		boxes[index2].addView(v1);
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
		requestLayout();
	}

	public void setSubMarginX(int subMarginX) {
		this.subMarginX = subMarginX;
		requestLayout();
	}

	public void setSubMarginY(int subMarginY) {
		this.subMarginY = subMarginY;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 小窗口宽为 1/4，3:4
		LayoutParams lp = (LayoutParams) boxes[1].getLayoutParams();
		// Example: a width of 1080 gives a window 270 wide and 360 high.
		lp.width = MeasureSpec.getSize(widthMeasureSpec) / 4;
		lp.height = lp.width * 4 / 3;
		lp.gravity = Gravity.TOP | (gravity == GRAVITY_RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		lp.leftMargin = lp.rightMargin = subMarginX;
		lp.topMargin = subMarginY;
		// The params are changed before super measures the children, so the new size takes effect
		// in this same pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
