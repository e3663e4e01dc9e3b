/*
 * Lets the user choose the app language. The RadioGroup's checked button is kept in step with
 * MultiLanguageUtil's stored setting. A change saves the new type and recreates every open
 * activity through AtyManager so they reload their resources.
 */
package cn.melvirio.ggft.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.language.MultiLanguageUtil;

/**
 * 语言设置：跟随系统 / English / 简体中文（MultiLanguageUtil 保存），选中后打开着的界面按新语言重建
 */
public class SetLanguageActivity extends AbsBaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * The array position is the language type stored by MultiLanguageUtil: 0 follows the system, 1
	 * is English, 2 is Simplified Chinese.
	 */
	private static final int[] IDS = { R.id.rb_language_system, R.id.rb_language_english, R.id.rb_language_chinese };

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle(getString(R.string.setting_language))
				.setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_set_language);
	}

	@Override
	public void initView() {
		RadioGroup rg_language = findViewById(R.id.rg_language);
		// The button is checked before the listener is attached, so showing the saved setting does
		// not trigger a save and recreate.
		rg_language.check(IDS[MultiLanguageUtil.getInstance().getLanguageSetting(mActivity)]);
		rg_language.setOnCheckedChangeListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int type = 0; type < IDS.length; type++) {
			// Choosing the language already saved is skipped. Example: the saved value is 0 and
			// the user taps Chinese, so type 2 is saved and every activity is recreated. Tapping
			// system again changes nothing.
			if (IDS[type] == checkedId && type != MultiLanguageUtil.getInstance().getLanguageSetting(mActivity)) {
				MultiLanguageUtil.getInstance().setLanguageType(mActivity, type);
				AtyManager.getInstance().recreateAllActivity();
			}
		}
	}
}
