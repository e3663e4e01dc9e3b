/*
 * Shows one full-screen, centre-cropped image for a guide page and reports its own index to the
 * listener when tapped. The index, image resource and listener all come from the constructor.
 */
package cn.melvirio.ggft.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvirio.aframework.listener.OnCallbackListener;

/** 引导页：整屏一张图（pic 为 0 时没有图），点击时回调自己的序号 onCallback(index) */
public class GuideFragment extends Fragment {

	private int index;
	private int pic;
	private OnCallbackListener listener;

	public GuideFragment(int index, int pic, OnCallbackListener listener) {
		this.index = index;
		this.pic = pic;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The ImageView is created in code, with no layout file.
		ImageView iv = new ImageView(getActivity());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A pic of 0 leaves the view empty but still clickable.
		if (pic != 0) {
			iv.setImageResource(pic);
		}
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null listener makes taps do nothing.
				if (listener != null) {
					listener.onCallback(index);
				}
			}
		});
		return iv;
	}
}
