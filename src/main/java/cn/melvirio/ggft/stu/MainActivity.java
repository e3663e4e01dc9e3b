/*
 * Hosts the four main tabs as fragments in one container and keeps the push alias in step with the
 * logged-in user. setTabSelection creates each tab's fragment on first use, then shows it and asks
 * it to refresh. User info is reloaded on every resume and whenever a UserState event of type 1
 * arrives. setUserInfo then receives the result.
 */
package cn.melvirio.ggft.stu;

import android.support.v4.app.FragmentTransaction;

import cn.melvirio.ggft.AbsMainActivity;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.model.UserState;
import cn.melvirio.ggft.presenter.UserInfoPresenter;
import cn.melvirio.ggft.stu.jpush.JPushUtils;
import cn.melvirio.ggft.stu.ui.first.FirstFragment;
import cn.melvirio.ggft.stu.ui.fourth.FourthFragment;
import cn.melvirio.ggft.stu.ui.second.SecondFragment;
import cn.melvirio.ggft.stu.ui.third.ThirdFragment;
import cn.melvirio.ggft.view.UserInfoView;

import com.squareup.otto.Subscribe;

public class MainActivity extends AbsMainActivity<UserInfoPresenter> implements UserInfoView {

	private FirstFragment fragment1;
	private SecondFragment fragment2;
	private ThirdFragment fragment3;
	private FourthFragment fragment4;

	@Override
	protected void setTabSelection(int position) {
		index = position;
		FragmentTransaction transaction = mFragmentManager
				.beginTransaction();
		// 隐藏所有Fragment
		hideFragments(transaction);
		// A position outside 1 to 4 leaves every fragment hidden and adds nothing.
		switch (position) {
		case 1:
			if (fragment1 == null) {
				fragment1 = new FirstFragment();
				transaction.add(R.id.fl_main_fragment, fragment1);
			} else {
				transaction.show(fragment1);
				fragment1.notifyData();
			}
			break;
		case 2:
			if (fragment2 == null) {
				fragment2 = new SecondFragment();
				transaction.add(R.id.fl_main_fragment, fragment2);
			} else {
				transaction.show(fragment2);
				fragment2.notifyData();
			}
			break;
		case 3:
			if (fragment3 == null) {
				fragment3 = new ThirdFragment();
				transaction.add(R.id.fl_main_fragment, fragment3);
			} else {
				transaction.show(fragment3);
				fragment3.notifyData();
			}
			break;
		case 4:
			if (fragment4 == null) {
				fragment4 = new FourthFragment();
				transaction.add(R.id.fl_main_fragment, fragment4);
			} else {
				transaction.show(fragment4);
				fragment4.notifyData();
			}
			break;
		}
		// Unlike commit, this does not throw if the activity state has already been saved.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void hideFragments(FragmentTransaction transaction) {
		if (transaction != null) {
			if (fragment1 != null) {
				transaction.hide(fragment1);
			}
			if (fragment2 != null) {
				transaction.hide(fragment2);
			}
			if (fragment3 != null) {
				transaction.hide(fragment3);
			}
			if (fragment4 != null) {
				transaction.hide(fragment4);
			}
		}
	}

	@Override
	public UserInfoPresenter initPresenter() {
		return new UserInfoPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up profile changes made in other screens.
		mPresenter.getUserInfo(mActivity);
	}

	@Override
	public void setUserInfo(UserInfo user) {
		if (user != null) {
			// The user id becomes the JPush alias, so pushes can target this user.
			JPushUtils.getInstance().setAlias(user.id);
		}
	}

	@Subscribe
	public void updateUserState(UserState state) {
		// Other state types are ignored here.
		if (state.type == 1) {
			mPresenter.getUserInfo(mActivity);
		}
	}
}
