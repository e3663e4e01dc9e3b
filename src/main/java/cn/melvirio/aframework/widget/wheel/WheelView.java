/*
 * A picker drawn on a canvas. pos is the scroll offset in pixels, and setPos clamps it, rounds it
 * to the nearest row to get currentItem, and notifies listeners when that changes. Drags move pos
 * directly through the GestureDetector, while flings and taps start the Scroller. After the touch
 * ends, the step runnable drives the Scroller frame by frame and then snaps pos to currentItem *
 * itemHeight. onDraw paints the rows around pos, with the selected row centred between two divider
 * lines.
 */
package cn.melvirio.aframework.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.widget.wheel.adapter.WheelAdapter;

/** 滚轮选择器: 拖动、甩动或点击上下项来选择, 中间一行为选中项 */
public class WheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	/**
	 * The view is five rows tall, and the middle row is the selection.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Listeners are called synchronously from setPos, including for changes caused by setAdapter
	 * and setCurrentItem.
	 */
	private final List<OnWheelChangedListener> listeners = new ArrayList<>();
	private final Scroller scroller;
	private final GestureDetector detector;
	private final int itemHeight, gap;
	private WheelAdapter adapter;
	private String label;
	private int currentItem;
	private float pos, itemsWidth; // pos: 滚动位置, 等于 currentItem * itemHeight 时对齐
	private boolean touching;

	/** 甩动动画的每一帧; 停下后对齐到最近的一项 */
	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			// While the Scroller runs, each frame moves pos to its current value. Once it stops,
			// the loop ends if the user is touching or pos is already aligned; otherwise a short
			// scroll to the nearest row starts, and the next frames perform the snap.
			if (scroller.computeScrollOffset()) {
				setPos(scroller.getCurrY());
			} else if (touching || pos == currentItem * itemHeight) {
				return;
			} else {
				scroller.startScroll(0, (int) pos, 0, currentItem * itemHeight - (int) pos);
			}
			// The runnable reposts itself every frame until one of the returns above ends it.
			postOnAnimation(this);
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (40 * density);
		gap = (int) (6 * density);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			// Returning true from onDown is what lets the detector deliver the later scroll, fling
			// and tap events.
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dy is positive when the finger moves up, which moves pos towards later items.
				setPos(pos + dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// The velocity is negated so that a downward fling lowers pos; the fling is
				// bounded to 0 to maxPos.
				scroller.fling(0, (int) pos, 0, (int) -vy, 0, 0, 0, maxPos());
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The tap's distance from the centre is rounded to whole rows: a tap 1.2 rows
				// below centre gives 1, so the wheel scrolls down one item. The step loop posted
				// on ACTION_UP runs this scroll.
				int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
				scroller.startScroll(0, (int) pos, 0, rows * itemHeight);
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// itemsWidth is the widest item text; it is used for measuring and for centring the
		// column.
		itemsWidth = 0;
		for (int i = 0; i < count(); i++) itemsWidth = Math.max(itemsWidth, paint.measureText(adapter.getItem(i)));
		// Clamping the old pos against the new item count can change currentItem and notify
		// listeners.
		setPos(pos);
		requestLayout();
	}

	/** 显示在选中项右边的单位文字 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// The same index returns early, so no listener fires and any running scroll carries on.
		if (index == currentItem) return;
		// Stops any fling so that step does not pull pos away from the new item.
		scroller.forceFinished(true);
		setPos(index * itemHeight);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int maxPos() {
		// With no items maxPos is 0, which keeps pos at 0.
		return Math.max(0, count() - 1) * itemHeight;
	}

	private void setPos(float p) {
		pos = Math.max(0, Math.min(p, maxPos()));
		// Rounds to the nearest row: with itemHeight 80, pos 119 gives 1.49, which becomes 1, and
		// pos 120 gives 1.5, which becomes 2.
		int item = Math.round(pos / itemHeight);
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			for (OnWheelChangedListener l : listeners) l.onChanged(this, old, item);
		}
		invalidate();
	}

	private float labelWidth() {
		return label == null ? 0 : paint.measureText(label) + gap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
			scroller.forceFinished(true);
			// Stops a scrolling parent from taking over the gesture.
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
		}
		detector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			// Any pending step is removed first, so only one frame loop runs to settle and snap.
			removeCallbacks(step);
			postOnAnimation(step);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is the widest item plus the label, four gaps of horizontal room, and padding.
		int w = (int) (itemsWidth + labelWidth()) + 4 * gap + getPaddingLeft() + getPaddingRight();
		int h = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f, half = itemHeight / 2f;
		paint.setColor(0xFFE0E0E0);
		canvas.drawLine(0, cy - half, getWidth(), cy - half, paint);
		canvas.drawLine(0, cy + half, getWidth(), cy + half, paint);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// base moves the baseline so text is vertically centred on each row's y. x centres the
		// item column, with the label beside it, across the view.
		float base = -(fm.ascent + fm.descent) / 2, lw = labelWidth();
		float x = (getWidth() - itemsWidth - lw) / 2 + itemsWidth / 2;
		// Drawing starts one row above the visible range and ends two rows below it, so rows cut
		// off at either edge are still painted; with pos at row 10, rows 7 to 14 are drawn.
		int first = (int) (pos / itemHeight) - VISIBLE_ITEMS / 2 - 1;
		for (int i = Math.max(0, first); i < count() && i <= first + VISIBLE_ITEMS + 2; i++) {
			float y = cy + i * itemHeight - pos;
			paint.setColor(i == currentItem ? 0xFF333333 : 0xFF999999);
			// Alpha is set after setColor, which resets it. It fades with distance from the
			// centre: 255 at the centre, down to 76 at cy or further away.
			paint.setAlpha((int) (255 * (1 - 0.7f * Math.min(1, Math.abs(y - cy) / cy))));
			canvas.drawText(adapter.getItem(i), x, y + base, paint);
		}
		if (label != null) {
			paint.setColor(0xFF333333);
			// The label is drawn centred in its slot to the right of the item column and does not
			// scroll.
			canvas.drawText(label, x + itemsWidth / 2 + gap + (lw - gap) / 2, cy + base, paint);
		}
	}
}
