/*
 * Hosts a single MoreUserGridFragment in R.id.fl_fragment and titles the screen by user category.
 * initIntent reads type and userType from the intent. initTitlebar then uses userType, so it
 * depends on initIntent having already run. initData builds the fragment from both values and also
 * hands it the intent's whole extras bundle.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.fragment.MoreUserGridFragment;

/**
 * 更多用户：MoreUserGridFragment(type, userType)，其余附加参数（languageId2、data_id）原样交给它
 */
public class MoreUserGridActivity extends AbsBaseActivity {

	/**
	 * Indexed by userType, so its three entries line up with the clamped range 0..2.
	 */
	private static final int[] TITLES = { R.string.main_user_type1, R.string.main_user_type2, R.string.main_user_type3 };
	private int type;
	private int userType;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		// Clamping keeps the TITLES lookup in range: a userType extra of 7 becomes 2, and -1
		// becomes 0.
		userType = Math.max(0, Math.min(2, intent.getIntExtra("userType", 0)));
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(TITLES[userType]))
				.setTitleBold()
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		MoreUserGridFragment fragment = new MoreUserGridFragment(type, userType);
		// When the intent has no extras, the fragment gets an empty Bundle instead of null.
		// Otherwise it receives every extra, including type and userType again.
		fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
