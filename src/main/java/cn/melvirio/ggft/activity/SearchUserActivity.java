/*
 * Searches for users by keyword. The search button and the keyboard's search action both go
 * through onClick. The first search creates SearchUserListFragment in R.id.rl_fragment. Later
 * searches reuse that fragment and only pass it the new key, so its list is refreshed rather than
 * rebuilt.
 */
package cn.melvirio.ggft.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.fragment.SearchUserListFragment;

/**
 * 搜索用户（加好友）：输入关键字搜索，结果为 SearchUserListFragment
 */
public class SearchUserActivity extends AbsBaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	private EditText et_search;
	/**
	 * Null until the first search. After that it is the single results fragment that each later
	 * search reuses.
	 */
	private SearchUserListFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.search_user_title))
				.setTitleBold()
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_search_user);
	}

	@Override
	public void initView() {
		et_search = findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		// The key is read at click time, so whatever the field holds then is searched, without any
		// length check here.
		String key = AtyUtils.getText(et_search);
		if (fragment == null) {
			fragment = new SearchUserListFragment(key);
			mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
		} else {
			// Reuses the existing fragment instead of replacing it, which keeps its adapter and
			// scroll container.
			fragment.refreshByKey(key);
		}
		// Hides the keyboard after either path so the results are visible.
		hideSoftKeyboard();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// Hands the edit view to onClick, which ignores its argument. Returning true consumes
			// the action, so the IME does not also handle it.
			onClick(v);
			return true;
		}
		return false;
	}
}
