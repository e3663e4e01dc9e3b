/*
 * Plain BaseAdapter for a grid of images whose strings are full URLs, so no prefix is added. Each
 * cell is a 90dp-high centre-cropped ImageView. A click opens the big-image viewer over a copy of
 * the whole list, at that cell's position.
 */
package cn.melvirio.ggft.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的图片九宫格（完整地址），点击从该张开始看大图
 */
public class GridImageAdapter extends BaseAdapter {

	private Context context;
	private List<String> images;

	public GridImageAdapter(Context context, List<String> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null list shows no cells. getItem still assumes a non-null list.
		return images == null ? 0 : images.size();
	}

	@Override
	public String getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is already an ImageView; otherwise a new one is
		// created.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// Width fills the grid column and height is fixed at 90dp, so every cell is the same size
		// whatever the image ratio.
		image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AtyUtils.dip2px(context, 90)));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		AfApplication.imageLoader.loadImage(getItem(position), image);
		// The listener is replaced on every bind, so the captured position always matches the cell
		// being shown.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An ArrayList copy is passed because the extra needs an ArrayList, while the
				// field is any List.
				context.startActivity(new Intent(context, ShowBigImageListActivity.class).putExtra("page", position)
						.putStringArrayListExtra("images", new ArrayList<String>(images)));
			}
		});
		return image;
	}
}
