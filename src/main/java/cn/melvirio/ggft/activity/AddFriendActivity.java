/*
 * Add-friend screen that places a RecommendUserListFragment in the fl_fragment container and loads
 * the current user's info through UserInfoPresenter. The returned user is kept so
 * showUserQrcodeDialog can show that user's head image, nickname, intro and QR image.
 */
package cn.melvirio.ggft.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.dialog.QrcodeDialog;
import cn.melvirio.ggft.fragment.RecommendUserListFragment;
import cn.melvirio.ggft.presenter.UserInfoPresenter;
import cn.melvirio.ggft.view.UserInfoView;

/**
 * 添加好友
 */
public class AddFriendActivity extends AbsBaseActivity<UserInfoPresenter> implements UserInfoView {

	private RecommendUserListFragment fragment;

	private UserInfo user;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)//
				.setBackImage(R.drawable.back_black)//
				.setTitle(getString(R.string.add_friend_title))//
				.setTitleBold()//
				.create();
	}

	/**
	 * No layout is set here, so R.id.fl_fragment in initView has to resolve within the layout the
	 * base activity provides.
	 */
	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
		fragment = new RecommendUserListFragment();
		mFragmentManager.beginTransaction()//
				.replace(R.id.fl_fragment, fragment)//
				.commit();
	}

	@Override
	public UserInfoPresenter initPresenter() {
		return new UserInfoPresenter();
	}

	@Override
	public void onAttachView() {
		// Attaches this view so the presenter can deliver results to setUserInfo.
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		mPresenter.getUserInfo();
	}

	@Override
	public void setUserInfo(UserInfo user) {
		this.user = user;
	}

	/**
	 * Does nothing until setUserInfo has stored a user, for example while the info request is
	 * still pending.
	 */
	public void showUserQrcodeDialog() {
		if (user != null) {
			new QrcodeDialog(mActivity).showUserQrcodeDialog(user.head_image, user.nick_name, user.intro_text,
					user.qr_image);
		}
	}

}
