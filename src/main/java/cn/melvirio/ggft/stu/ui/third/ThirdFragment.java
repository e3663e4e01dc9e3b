/*
 * Builds the discovery tab on top of the shared mine-style fragment. It turns on the title view
 * and leaves header setup empty. It fills the inherited menus collection with seven entries, each
 * pairing a string, an icon and the activity class it names. The base class owns menus and decides
 * how entries are drawn and opened.
 */
package cn.melvirio.ggft.stu.ui.third;

import android.view.View;

import cn.melvirio.ggft.activity.SaoYiSaoActivity;
import cn.melvirio.ggft.bean.MineMenu;
import cn.melvirio.ggft.fragment.AbsMineFragment;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.third.activity.FriendCircleActivity;
import cn.melvirio.ggft.stu.ui.third.activity.GoldLeavesShopActivity;
import cn.melvirio.ggft.stu.ui.third.activity.SelfEvaluationListActivity;
import cn.melvirio.ggft.stu.ui.third.activity.TodaySignInActivity;
import cn.melvirio.ggft.stu.ui.third.activity.TryLuckActivity2;
import cn.melvirio.ggft.stu.ui.third.activity.YaoYiYaoActivity;

public class ThirdFragment extends AbsMineFragment {

	@Override
	protected boolean isLineTop() {
		return true;
	}

	@Override
	public void initView(View view) {
		// The super call must come first, because tv_mine_title is only usable once the base class
		// has set up the view.
		super.initView(view);
		tv_mine_title.setVisibility(View.VISIBLE);
	}

	/**
	 * Overridden with an empty body and no super call, so this class runs nothing for header
	 * setup.
	 */
	@Override
	protected void initHeaderView() {

	}

	@Override
	protected void initMenus() {
		// Entries are appended in this order. Some use the four-argument constructor with true and
		// the rest use the three-argument form, whose default is set by MineMenu.
		menus.add(new MineMenu(R.string.find_peng_you_quan, R.drawable.ic_find_peng_you_quan, FriendCircleActivity.class, true));
		menus.add(new MineMenu(R.string.find_sao_yi_sao, R.drawable.ic_find_sao_yi_sao, SaoYiSaoActivity.class, true));
		menus.add(new MineMenu(R.string.find_yao_yi_yao, R.drawable.ic_find_yao_yi_yao, YaoYiYaoActivity.class));
		menus.add(new MineMenu(R.string.find_peng_yun_qi, R.drawable.ic_find_peng_yun_qi, TryLuckActivity2.class));
		menus.add(new MineMenu(R.string.find_mei_ri_qian_dao, R.drawable.ic_find_mei_ri_qian_dao, TodaySignInActivity.class, true));
		menus.add(new MineMenu(R.string.find_zi_wo_ce_ping, R.drawable.ic_find_zi_wo_ce_ping, SelfEvaluationListActivity.class));
		menus.add(new MineMenu(R.string.find_shang_cheng, R.drawable.ic_find_shang_cheng, GoldLeavesShopActivity.class, true));
	}
}
