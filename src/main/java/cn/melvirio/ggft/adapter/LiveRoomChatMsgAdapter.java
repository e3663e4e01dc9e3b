/*
 * Renders live-room chat lines as "name：text", with the name span coloured in the theme colour.
 * When layoutResId is 0, each row is a TextView created in code and styled for the orientation.
 * Otherwise the given layout is inflated, but convert still casts itemView to TextView, so that
 * layout's root must be a TextView.
 */
package cn.melvirio.ggft.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.LiveRoomChatMsg;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 直播间聊天行“昵称：内容”（昵称为主题色）；竖屏时白字、半透明底，横屏时深色字。layoutResId 为 0 时行在代码里生成。
 */
public class LiveRoomChatMsgAdapter extends BaseQuickAdapter<LiveRoomChatMsg, BaseViewHolder> {

	private boolean isVertical;

	public LiveRoomChatMsgAdapter(int layoutResId, List<LiveRoomChatMsg> data, boolean isVertical) {
		super(layoutResId, data);
		this.isVertical = isVertical;
	}

	@Override
	protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
		// With a real layout id, the base class inflates it and none of the styling below is
		// applied.
		if (mLayoutResId != 0) {
			return super.onCreateDefViewHolder(parent, viewType);
		}
		TextView tv = new TextView(parent.getContext());
		int padding = AtyUtils.dip2px(parent.getContext(), 6);
		tv.setPadding(padding, padding / 2, padding, padding / 2);
		// The colour is fixed when the row is created, because isVertical is set once in the
		// constructor.
		tv.setTextColor(isVertical ? Color.WHITE : ContextCompat.getColor(parent.getContext(), R.color.colorTextDarkerGray));
		if (isVertical) {
			// ARGB colour with alpha 0x55: translucent black behind white text.
			tv.setBackgroundColor(0x55000000);
		}
		return createBaseViewHolder(tv);
	}

	@Override
	protected void convert(BaseViewHolder helper, LiveRoomChatMsg item) {
		// A null name gives no prefix and a zero-length span. For name "Li" and text "hi", the
		// line is "Li：hi" and the colour covers the first three characters.
		String name = item.name == null ? "" : item.name + "：";
		SpannableString text = new SpannableString(name + (item.text == null ? "" : item.text));
		text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorTheme)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) helper.itemView).setText(text);
	}
}
