/*
 * Shows favourited lessons with image, title, description and price. A row click and the delete
 * button are both forwarded to an optional OnLessonListListener, together with the item and its
 * data position. This adapter only reports the delete; the listener decides what happens to the
 * favourite.
 */
package cn.melvirio.ggft.adapter;

import android.view.View;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.listener.OnLessonListListener;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 收藏的课程：点击进入详情，删除按钮取消收藏（layoutResId 为 0 时用 item_collect_lesson_list）
 */
public class CollectLessonListAdapter extends BaseQuickAdapter<LessonList, BaseViewHolder> {

	/**
	 * May be null. Clicks are then ignored.
	 */
	private OnLessonListListener listener;

	public CollectLessonListAdapter(int layoutResId, List<LessonList> data) {
		// A layoutResId of 0 selects the default item_collect_lesson_list layout.
		super(layoutResId == 0 ? R.layout.item_collect_lesson_list : layoutResId, data);
	}

	public void setOnLessonListListener(OnLessonListListener listener) {
		this.listener = listener;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final LessonList item) {
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.img1, helper.getView(R.id.iv_lesson_image));
		helper.setText(R.id.tv_lesson_title, item.name);
		helper.setText(R.id.tv_lesson_sub_title, item.descInfo);
		// The price is inserted as-is into the gold format string.
		helper.setText(R.id.tv_lesson_price, String.format(mContext.getString(R.string.gold), item.price));
		helper.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position is computed at click time, as layout position minus header
					// count. It therefore stays correct after rows above have been removed.
					listener.onItemClick(helper.getLayoutPosition() - getHeaderLayoutCount(), item);
				}
			}
		});
		helper.setOnClickListener(R.id.tv_lesson_delete, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemDelete(helper.getLayoutPosition() - getHeaderLayoutCount(), item);
				}
			}
		});
	}
}
