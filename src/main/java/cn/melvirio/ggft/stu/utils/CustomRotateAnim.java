/*
 * Shared shake animation: getCustomRotateAnim hands back one reused instance after reset, and each
 * frame rotates the view about its own center.
 */
package cn.melvirio.ggft.stu.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 摇一摇的图标动画：绕中心左右摆动（像摇手机），摆动 4 次
 */
public class CustomRotateAnim extends Animation {

	private static CustomRotateAnim rotateAnim;
	private float pivotX, pivotY;

	public static CustomRotateAnim getCustomRotateAnim() {
		if (rotateAnim == null) {
			rotateAnim = new CustomRotateAnim();
		}
		rotateAnim.reset();
		return rotateAnim;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		pivotX = width / 2f;
		pivotY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// As time runs from 0 to 1 the sine completes four full periods, so the angle swings
		// between -30 and 30 degrees and ends at 0.
		float degrees = (float) Math.sin(interpolatedTime * Math.PI * 8) * 30;
		t.getMatrix().setRotate(degrees, pivotX, pivotY);
	}
}
