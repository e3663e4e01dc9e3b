/*
 * Binds album images given as relative paths, loading each one from API.IMAGE_URL plus the path.
 * Clicking a cell opens the big-image viewer over the whole album, starting at the clicked image.
 */
package cn.melvirio.ggft.adapter;

import android.content.Intent;
import android.view.View;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.net.API;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册（图片相对地址），点击从该张开始看大图
 */
public class AlbumListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

	public AlbumListAdapter(int layoutResId, List<String> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(final BaseViewHolder helper, String item) {
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item, helper.getView(R.id.iv_image));
		helper.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> images = new ArrayList<String>();
				// The URL list is rebuilt at click time from the current data, so it reflects
				// items added or removed since binding.
				for (String path : getData()) {
					images.add(API.IMAGE_URL + path);
				}
				// Header rows are subtracted so that page is a data index. With one header, layout
				// position 3 opens page 2.
				mContext.startActivity(new Intent(mContext, ShowBigImageListActivity.class)
						.putExtra("page", helper.getLayoutPosition() - getHeaderLayoutCount()).putStringArrayListExtra("images", images));
			}
		});
	}
}
