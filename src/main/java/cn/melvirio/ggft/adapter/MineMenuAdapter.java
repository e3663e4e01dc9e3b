/*
 * Binds a settings-style row. It shows the icon and a right arrow as compound drawables on one
 * TextView, a divider placed by isLineTop, and an optional group gap after items whose space flag
 * is set.
 */
package cn.melvirio.ggft.adapter;

import android.view.View;
import android.widget.TextView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.MineMenu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * “我的”与设置页菜单：图标 + 名称（每次绑定都按 nameId 重读，改名后 notify 即可），
 * 分隔线在每项上方（isLineTop）或下方，menu.space 时该项后留分组间隔
 */
public class MineMenuAdapter extends BaseQuickAdapter<MineMenu, BaseViewHolder> {

	private boolean isLineTop;

	public MineMenuAdapter(int layoutResId, List<MineMenu> data, boolean isLineTop) {
		super(layoutResId, data);
		this.isLineTop = isLineTop;
	}

	@Override
	protected void convert(BaseViewHolder helper, MineMenu item) {
		TextView tv_mine_menu = helper.getView(R.id.tv_mine_menu);
		// nameId is a string resource id, resolved afresh on every bind.
		tv_mine_menu.setText(item.nameId);
		tv_mine_menu.setCompoundDrawablesWithIntrinsicBounds(item.iconId, 0, R.drawable.ic_mine_menu_next_right, 0);
		// Exactly one of the two divider lines is visible, chosen once for the whole adapter.
		helper.getView(R.id.v_mine_menu_line_top).setVisibility(isLineTop ? View.VISIBLE : View.GONE);
		helper.getView(R.id.v_mine_menu_line_bottom).setVisibility(isLineTop ? View.GONE : View.VISIBLE);
		helper.getView(R.id.v_mine_menu_space).setVisibility(item.space ? View.VISIBLE : View.GONE);
	}
}
