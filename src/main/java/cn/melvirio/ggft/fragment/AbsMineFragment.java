/*
 * Builds the "mine" profile screen: a header with the user's profile, counters and shortcut icons
 * sits above a menu list that subclasses fill through initMenus(). Clicks on the header and the
 * menu first check the login state, then open a screen, switch the host's tab, or ask the server
 * for an application, promotion or customer-service status and pick the next screen from the
 * reply. Every refresh goes through initData(): setUserInfo(null) resets the header to its
 * logged-out defaults, then the presenter is asked for fresh user data. initView() must run before
 * initData(), because setUserInfo() does nothing while headerView is still null.
 */
package cn.melvirio.ggft.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.ggft.AbsMainActivity;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.ApplyTeacherActivity;
import cn.melvirio.ggft.activity.ApplyTeacherStateActivity;
import cn.melvirio.ggft.activity.ApplyTeacherSuccessActivity;
import cn.melvirio.ggft.activity.MyFansUserListActivity;
import cn.melvirio.ggft.activity.MyFollowUserListActivity;
import cn.melvirio.ggft.activity.MyFriendCircleListActivity;
import cn.melvirio.ggft.activity.PromoteActivity;
import cn.melvirio.ggft.activity.SystemSettingActivity;
import cn.melvirio.ggft.activity.UserCouponListActivity;
import cn.melvirio.ggft.activity.UserPromoteActivity;
import cn.melvirio.ggft.activity.UserSettingActivity;
import cn.melvirio.ggft.activity.UserWalletActivity;
import cn.melvirio.ggft.adapter.MineMenuAdapter;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.base.AbsBaseFragment;
import cn.melvirio.ggft.bean.ApplyResult;
import cn.melvirio.ggft.bean.MineMenu;
import cn.melvirio.ggft.bean.NPCUserInfo;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.dialog.QrcodeDialog;
import cn.melvirio.ggft.dialog.ShareDialog;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.presenter.UserInfoPresenter;
import cn.melvirio.ggft.view.UserInfoView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public abstract class AbsMineFragment extends AbsBaseFragment<UserInfoPresenter> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, UserInfoView {

	protected TextView tv_mine_title;
	protected ImageView iv_live;
	
	protected RecyclerView recyclerView;
	protected MineMenuAdapter adapter;
	protected View headerView;
	protected ImageView iv_sys_msg;
	protected ImageView iv_sys_set;
	protected TextView tv_release_count;
	protected TextView tv_follow_count;
	protected TextView tv_fans_count;
	protected ImageView iv_user_avatar;
	protected ImageView iv_user_qrcode;
	protected TextView tv_user_name;
	protected TextView tv_user_country;
	protected TextView tv_user_intro;
	protected TextView tv_leaves_count;
	protected TextView tv_coupon_count;
	
	/**
	 * Subclasses fill this list in initMenus(), and the adapter is built on it; onItemClick looks
	 * up the tapped menu by the position the adapter reports.
	 */
	protected List<MineMenu> menus;
	/**
	 * The last user passed to setUserInfo(). It is null before data arrives and after a logged-out
	 * refresh, so the QR code click checks it first.
	 */
	protected UserInfo user;
	
	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_abs_mine, null);
	}

	@Override
	public void initView(View view) {
		tv_mine_title = view.findViewById(R.id.tv_mine_title);
		iv_live = view.findViewById(R.id.iv_live);
		
		recyclerView = view.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		// The list must exist and be filled by initMenus() before the adapter is built on it.
		menus = new ArrayList<>();
		initMenus();
		adapter = new MineMenuAdapter(R.layout.item_mine_menu, menus, isLineTop());
		adapter.setOnItemClickListener(this);
		// This must come after the adapter is created, because initHeaderView() returns without
		// doing anything while adapter is null.
		initHeaderView();
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Hook that subclasses can override; the value goes straight to MineMenuAdapter.
	 */
	protected boolean isLineTop() {
		return false;
	}
	
	protected abstract void initMenus();

	protected void initHeaderView() {
		if (adapter != null) {
			// Removing the previous header first keeps repeated calls from stacking several
			// headers on the adapter.
			if (headerView != null) {
				adapter.removeHeaderView(headerView);
				headerView = null;
			}
			headerView = View.inflate(mActivity, R.layout.fragment_abs_mine_header, null);
			iv_sys_msg = headerView.findViewById(R.id.iv_sys_msg);
			iv_sys_set = headerView.findViewById(R.id.iv_sys_set);
			tv_release_count = headerView.findViewById(R.id.tv_release_count);
			tv_follow_count = headerView.findViewById(R.id.tv_follow_count);
			tv_fans_count = headerView.findViewById(R.id.tv_fans_count);
			iv_user_avatar = headerView.findViewById(R.id.iv_user_avatar);
			iv_user_qrcode = headerView.findViewById(R.id.iv_user_qrcode);
			tv_user_name = headerView.findViewById(R.id.tv_user_name);
			tv_user_country = headerView.findViewById(R.id.tv_user_country);
			tv_user_intro = headerView.findViewById(R.id.tv_user_intro);
			tv_leaves_count = headerView.findViewById(R.id.tv_leaves_count);
			tv_coupon_count = headerView.findViewById(R.id.tv_coupon_count);
			headerView.findViewById(R.id.ll_user_info).setOnClickListener(this);
			headerView.findViewById(R.id.tv_release).setOnClickListener(this);
			headerView.findViewById(R.id.tv_follow).setOnClickListener(this);
			headerView.findViewById(R.id.tv_fans).setOnClickListener(this);
			headerView.findViewById(R.id.ll_leaves_count).setOnClickListener(this);
			headerView.findViewById(R.id.ll_coupon_count).setOnClickListener(this);
			// 设置点击事件监听器
			iv_sys_msg.setOnClickListener(this);
			iv_sys_set.setOnClickListener(this);
			// Each counter and its label send clicks to the same screen, because onClick handles
			// both ids in one case.
			tv_release_count.setOnClickListener(this);
			tv_follow_count.setOnClickListener(this);
			tv_fans_count.setOnClickListener(this);
			iv_user_qrcode.setOnClickListener(this);
			adapter.addHeaderView(headerView);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Logged-out users are sent to login whatever they tap, so none of the branches below can
		// run without a session.
		if (isLogin()) {
			switch (v.getId()) {
			case R.id.ll_user_info:
				startActivity(new Intent(mActivity, UserSettingActivity.class));
				break;
			case R.id.tv_release:
			case R.id.tv_release_count:
				startActivity(new Intent(mActivity, MyFriendCircleListActivity.class));
				break;
			case R.id.tv_follow:
			case R.id.tv_follow_count:
				startActivity(new Intent(mActivity, MyFollowUserListActivity.class));
				break;
			case R.id.tv_fans:
			case R.id.tv_fans_count:
				startActivity(new Intent(mActivity, MyFansUserListActivity.class));
				break;
			case R.id.iv_sys_msg:
				((AbsMainActivity) getActivity()).setCheckIndex(2);
				break;
			case R.id.iv_sys_set:
				startActivity(new Intent(mActivity, SystemSettingActivity.class));
				break;
			case R.id.ll_leaves_count:
				startActivity(new Intent(mActivity, UserWalletActivity.class));
				break;
			case R.id.ll_coupon_count:
				startActivity(new Intent(mActivity, UserCouponListActivity.class));
				break;
			case R.id.iv_user_qrcode:
				// The QR dialog needs the loaded profile, so the tap does nothing until
				// setUserInfo() has received a user.
				if (user != null) {
					new QrcodeDialog(mActivity).showUserQrcodeDialog(user.head_image, user.nick_name, user.intro_text, user.qr_image);
				}
				break;
			default:
				break;
			}
		} else {
			toLoginActivity();
		}
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		if (isLogin()) {
			MineMenu menu = menus.get(position);
			// Menus with a target class either open it directly or, for teacher and
			// language-partner entry, ask the server first. Menus without a class go to
			// onItemClick(MineMenu).
			if (menu.clazz != null) {
				if (menu.nameId == R.string.mine_jiao_shi_ru_zhu || menu.nameId == R.string.apply_teacher_success_title1) {
					getApplyResult(1);// 获取审核状态
				} else if (menu.nameId == R.string.mine_yu_ban_ru_zhu || menu.nameId == R.string.apply_teacher_success_title2) {
					getApplyResult(2);// 获取审核状态
				} else {
					Intent intent = new Intent(mActivity, menu.clazz);
					// The "type" extra and the optional key/value pair are only attached when type
					// is positive. The pair is added only when both key and value are non-empty.
					if (menu.type > 0) {
						intent.putExtra("type", menu.type);
						if (!TextUtils.isEmpty(menu.TAG_key) && !TextUtils.isEmpty(menu.TAG_value)) {
							intent.putExtra(menu.TAG_key, menu.TAG_value);
						}
					}
					startActivity(intent);
				}
			} else {
				onItemClick(menu);
			}
		} else {
			toLoginActivity();
		}
	}

	// type=1教师入驻审核状态 type=2语伴入驻审核状态
	private void getApplyResult(final int type) {
		// The status request sends only the current user's id; the reply holds both application
		// states, so one call serves both types.
		Map<String, String> params = API.getParams("id", API.getUserId());
		ZmVolley.request(new ZmStringRequest("http://app-server.example/haowaijiao/app/hwjSysTeacherApply/applyResult", params,
				new VolleyDatasListener<ApplyResult>(this, "审核状态", ApplyResult.class) {
					@Override
					public void onDatasResponse(List<ApplyResult> datas) {
						if (datas != null && datas.size() > 0) {
							ApplyResult data = datas.get(0);
							if (type == 1) {
								// A state of -1 or 2 allows a new application only if the other
								// kind is not pending (0) or approved (1). This way a user cannot
								// hold both applications at once.
								switch (data.HwjSysTeacherApply) {
								case -1:
								case 2:
									if (data.LanguagePartnerApply == 0 || data.LanguagePartnerApply == 1) {
										// 已申请语伴入驻
										AtyUtils.showShort(mActivity, R.string.can_not_apply_twice, false);
									} else {
										// 可以申请教师入驻
										startActivity(new Intent(mActivity, ApplyTeacherActivity.class)
												.putExtra("type", type));
									}
									break;
								case 0:
									// 待审核
									startActivity(new Intent(mActivity, ApplyTeacherStateActivity.class)
											.putExtra("type", data.HwjSysTeacherApply + 1));
									break;
								case 1:
									// 已通过
									startActivity(new Intent(mActivity, ApplyTeacherSuccessActivity.class)
											.putExtra("type", type));
									break;
								}
							} else if (type == 2) {
								// Mirrors the teacher branch with the two state fields swapped.
								switch (data.LanguagePartnerApply) {
								case -1:
								case 2:
									if (data.HwjSysTeacherApply == 0 || data.HwjSysTeacherApply == 1) {
										// 已申请教师入驻
										AtyUtils.showShort(mActivity, R.string.can_not_apply_twice, false);
									} else {
										// 可以申请语伴入驻
										startActivity(new Intent(mActivity, ApplyTeacherActivity.class)
												.putExtra("type", type));
									}
									break;
								case 0:
									// 待审核
									startActivity(new Intent(mActivity, ApplyTeacherStateActivity.class)
											.putExtra("type", data.LanguagePartnerApply + 1));
									break;
								case 1:
									// 已通过
									startActivity(new Intent(mActivity, ApplyTeacherSuccessActivity.class)
											.putExtra("type", type));
									break;
								}
							}
						}
					}
				}, new VolleyErrorListener(this, "审核状态")));
	}
	
	// 处理没有跳转页面的菜单点击事件
	public void onItemClick(MineMenu menu) {
		if (menu.nameId == R.string.mine_tui_guang_ru_zhu || menu.nameId == R.string.user_promote_title) {
			// 获取推广审核状态
			getSpreadState();
		} else if (menu.nameId == R.string.mine_yao_qing_you_li || menu.nameId == R.string.mine_jiao_shi_ru_zhu
				|| menu.nameId == R.string.mine_yu_ban_ru_zhu || menu.nameId == R.string.mine_tui_guang_ru_zhu2) {
			// 分享
			new ShareDialog(mActivity).showDialog();
		} else if (menu.nameId == R.string.mine_fu_wu_zhong_xin) {
			// 联系客服
			getNPC();
		}
	}

	private void getNPC() {
		ZmVolley.request(new ZmStringRequest("http://app-server.example/haowaijiao/app/appCommon/getNPC", API.getParams(),
				new VolleyDatasListener<NPCUserInfo>(this, "客服账号", 2, NPCUserInfo.class) {
					@Override
					public void onDatasResponse(List<NPCUserInfo> datas) {
						// Only the first record is used; an empty or null reply does nothing.
						if (datas != null && datas.size() > 0) {
							NPCUserInfo npc = datas.get(0);
							// 打开QQ聊天窗口
							AtyUtils.openQQ(mActivity, npc.qq);
						}
					}
				}, new VolleyErrorListener(this, "客服账号")), REQUEST_TAG);
	}

	private void getSpreadState() {
		Map<String, String> params = API.getParams("id", API.getUserId());
		ZmVolley.request(new ZmStringRequest("http://app-server.example/haowaijiao/app/spreadCommon/getSpreadState", params,
				new VolleyDatasListener<String>(this, "推广审核状态", String.class) {

					@Override
					public void onDatasResponse(List<String> datas) {
						if (datas != null && datas.size() > 0) {
							String promoteState = datas.get(0);
							// The state arrives as a string. Any value other than "-1", "0" or "1"
							// leaves the user on this screen with no feedback.
							if (TextUtils.equals(promoteState, "-1")) {
								// 没有申请推广
								startActivity(new Intent(mActivity, PromoteActivity.class));
							} else if (TextUtils.equals(promoteState, "0")) {
								// 待审核
								startActivity(new Intent(mActivity, ApplyTeacherStateActivity.class).putExtra("type", 1));
							} else if (TextUtils.equals(promoteState, "1")) {
								// 已通过
								startActivity(new Intent(mActivity, UserPromoteActivity.class));
							}
						}
					}
				}, new VolleyErrorListener(this, "推广审核状态")));
	}

	@Override
	public UserInfoPresenter initPresenter() {
		return new UserInfoPresenter();
	}

	@Override
	public void onAttachView() {
		this.mPresenter.onAttach(this);
	}
	
	@Override
	public void initData() {
		// Clearing first means values from a previous account do not stay on screen while the new
		// request is running.
		setUserInfo(null);
		mPresenter.getUserInfo();
	}
	
	@Override
	public void setUserInfo(UserInfo user) {
		// The method is a no-op until the header exists. Otherwise every field is first reset to
		// its logged-out default, so a null user renders the "please login" state.
		if (headerView != null) {
			this.user = user;
			iv_user_avatar.setImageResource(R.drawable.default_avatar);
			tv_user_name.setText(getString(R.string.mine_please_login));
			tv_user_country.setText(null);
			tv_user_country.setVisibility(View.GONE);
			tv_user_intro.setText(null);
			tv_user_intro.setVisibility(View.GONE);
			tv_release_count.setText("0");
			tv_follow_count.setText("0");
			tv_fans_count.setText("0");
			// The gold count goes through a format resource; with no user it is formatted with
			// "0".
			tv_leaves_count.setText(String.format(getString(R.string.gold), "0"));
			tv_coupon_count.setText("0");
			iv_user_qrcode.setVisibility(View.GONE);
			if (user != null) {
				// The avatar path and nickname are also saved to shared preferences, which keeps
				// them available outside this fragment.
				SpUtils.putData(mActivity, "user_avatar", user.head_image);
				SpUtils.putData(mActivity, "user_nick_name", user.nick_name);
				// 设置用户信息
				AbsApplication.userProvider.setUser(API.getUserId(), API.getUserId(), "http://app-server.example" + user.head_image, user.nick_name, 0);
				// 头像赋值
				AfApplication.imageLoader.loadImage("http://app-server.example" + user.head_image, iv_user_avatar, R.drawable.default_avatar);
				// 基本信息
				tv_user_name.setText(user.nick_name);
				tv_user_country.setText(user.nationalit);
				tv_user_country.setVisibility(View.VISIBLE);
				tv_user_intro.setText(user.intro_text);
				tv_user_intro.setVisibility(View.VISIBLE);
				// 统计
				tv_release_count.setText(user.FB);
				tv_follow_count.setText(user.GZ);
				tv_fans_count.setText(user.FS);
				tv_leaves_count.setText(String.format(getString(R.string.gold), user.gold_leaf));
				tv_coupon_count.setText(user.coupon);
				iv_user_qrcode.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void toLoginSuccess(Intent data) {
		// After login, and whenever notifyData() is called, the header is cleared and reloaded the
		// same way as on resume.
		initData();
	}
	
	@Override
	public void notifyData() {
		initData();
	}
	
	@Override
	public void onResume() {
		// Reloading on every resume lets the header pick up changes made on screens opened from
		// this one.
		super.onResume();
		// 更新用户信息
		initData();
	}
}
