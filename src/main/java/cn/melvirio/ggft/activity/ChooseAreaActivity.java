/*
 * Lets the user pick a country, province, city and school, binds them to the user's account
 * through ChooseAreaPresenter, then opens CompleteUserInfoActivity. Country and school come back
 * from SearchCountryActivity through onActivityResult. Provinces and cities are fetched by the
 * presenter and shown in StringWheelDialog wheels, whose picks return through onCallback with a
 * type code. The four id fields hold the current selection, and choosing a higher level resets
 * some lower ones. The title bar's save menu checks the ids in order before binding, and the
 * result of the follow-up screen (request 111) is passed on to this activity's caller.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.PromoteCity;
import cn.melvirio.ggft.bean.PromoteCountry;
import cn.melvirio.ggft.bean.PromoteProvince;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.bean.UserSchoolList;
import cn.melvirio.ggft.dialog.StringWheelDialog;
import cn.melvirio.ggft.presenter.ChooseAreaPresenter;
import cn.melvirio.ggft.view.ChooseAreaView;

import java.util.ArrayList;
import java.util.List;

public class ChooseAreaActivity extends AbsBaseActivity<ChooseAreaPresenter> implements ChooseAreaView, View.OnClickListener, OnCallbackListener {

	/**
	 * Required input: its id is sent when binding, and its schoolId is updated when binding
	 * succeeds.
	 */
	private UserInfo user;
	private List<PromoteCountry> datasCountry;
	private List<PromoteProvince> datasProvince;
	private List<PromoteCity> datasCity;
	private List<UserSchoolList> datasSchool;
	/**
	 * An empty id means that level is not chosen yet; the TextUtils.isEmpty checks also treat a
	 * null id, which getStringExtra can return, as not chosen.
	 */
	private String country_id = "";
	private String province_id = "";
	private String city_id = "";
	private String school_id = "";
	/**
	 * Province and city dialogs are kept and reused once created, while country and school dialogs
	 * are rebuilt each time their list arrives.
	 */
	private StringWheelDialog dialogCountry;
	private StringWheelDialog dialogProvince;
	private StringWheelDialog dialogCity;
	private StringWheelDialog dialogSchool;

	private TextView tv_promote_country, tv_promote_province, tv_promote_city, tv_promote_school;

	@Override
	public void initIntent(Intent intent) {
		user = (UserInfo) intent.getSerializableExtra("user");
		// Without a user there is nothing to bind the area to, so the screen closes.
		if (user == null) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle(getString(R.string.choose_area_title))
				.setTitleBold()
				.setBackImage(R.drawable.back_black)
				.setMenuText(getString(R.string.save))
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						// Save runs the validation in bindArea rather than closing the screen.
						bindArea();
					}
				})
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_choose_area);
	}

	@Override
	public void initView() {
		tv_promote_country = findViewById(R.id.tv_promote_country);
		tv_promote_province = findViewById(R.id.tv_promote_province);
		tv_promote_city = findViewById(R.id.tv_promote_city);
		tv_promote_school = findViewById(R.id.tv_promote_school);
		tv_promote_country.setOnClickListener(this);
		tv_promote_province.setOnClickListener(this);
		tv_promote_city.setOnClickListener(this);
		tv_promote_school.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public ChooseAreaPresenter initPresenter() {
		return new ChooseAreaPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_promote_country:
				// Request code 2 is matched by the country branch in onActivityResult.
				startActivityForResult(new Intent(mActivity, SearchCountryActivity.class), 2);
				break;
			case R.id.tv_promote_province:
				if (TextUtils.isEmpty(country_id)) {
					AtyUtils.showShort(mActivity, R.string.apply_promote_country_toast, false);
				} else if (dialogProvince == null || TextUtils.isEmpty(province_id)) {
					mPresenter.getPromoteProvince(country_id);
				} else {
					dialogProvince.showDialog();
				}
				break;
			case R.id.tv_promote_city:
				if (TextUtils.isEmpty(country_id)) {
					AtyUtils.showShort(mActivity, R.string.apply_promote_country_toast, false);
				} else if (TextUtils.isEmpty(province_id)) {
					AtyUtils.showShort(mActivity, R.string.apply_promote_province_toast, false);
				} else if (dialogCity == null || TextUtils.isEmpty(city_id)) {
					mPresenter.getPromoteCity(province_id);
				} else {
					dialogCity.showDialog();
				}
				break;
			case R.id.tv_promote_school:
				// Reuses the search screen with type 3 for schools; request code 5 is matched in
				// onActivityResult.
				startActivityForResult(new Intent(mActivity, SearchCountryActivity.class).putExtra("type", 3), 5);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A country from the search screen clears province and city, but unlike onCallback type 1
		// it leaves school_id and its label as they were.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			country_id = data.getStringExtra("id");
			tv_promote_country.setText(data.getStringExtra("name"));
			province_id = "";
			tv_promote_province.setText(null);
			city_id = "";
			tv_promote_city.setText(null);
		}
		// 111 is the CompleteUserInfoActivity request started in bindAreaSuccess; its result data
		// is forwarded unchanged and this screen closes.
		if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
		if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
			school_id = data.getStringExtra("id");
			tv_promote_school.setText(data.getStringExtra("name"));
		}
	}

	@Override
	public void onCallback(int type, Object... obj) {
		// obj[0] is the picked wheel position and obj[1] its label; type is the code given to the
		// StringWheelDialog constructor (1, 2, 3 or 6). The position indexes the matching data
		// list, whose order matches the label list built in the setter.
		int position = (int) obj[0];
		String name = (String) obj[1];
		switch (type) {
			case 1:
				// 国家
				country_id = datasCountry.get(position).id;
				tv_promote_country.setText(name);
				province_id = "";
				tv_promote_province.setText(null);
				city_id = "";
				tv_promote_city.setText(null);
				school_id = "";
				tv_promote_school.setText(null);
				break;
			case 2:
				// 省
				province_id = datasProvince.get(position).id;
				tv_promote_province.setText(name);
				city_id = "";
				tv_promote_city.setText(null);
				school_id = "";
				tv_promote_school.setText(null);
				break;
			case 3:
				// 市
				city_id = datasCity.get(position).id;
				tv_promote_city.setText(name);
				school_id = "";
				tv_promote_school.setText(null);
				break;
			case 6:
				// 学校
				school_id = datasSchool.get(position).id;
				tv_promote_school.setText(name);
				break;
		}
	}

	@Override
	public void setPromoteCountry(List<PromoteCountry> datas) {
		// A null or empty list leaves the screen unchanged, so no dialog appears.
		if (datas != null && datas.size() > 0) {
			datasCountry = datas;
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < datas.size(); i++) {
				list.add(datas.get(i).name);
			}
			dialogCountry = new StringWheelDialog(mActivity, this, 1);
			dialogCountry.showStringWheelDialog(getString(R.string.apply_promote_country_toast), list);
		}
	}

	@Override
	public void setPromoteProvince(List<PromoteProvince> datas) {
		if (datas != null && datas.size() > 0) {
			datasProvince = datas;
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < datas.size(); i++) {
				list.add(datas.get(i).name);
			}
			// Created once with type 2, then refilled with each new province list.
			if (dialogProvince == null) {
				dialogProvince = new StringWheelDialog(mActivity, this, 2);
			}
			dialogProvince.showStringWheelDialog(getString(R.string.apply_promote_province_toast), list);
		}
	}

	@Override
	public void setPromoteCity(List<PromoteCity> datas) {
		if (datas != null && datas.size() > 0) {
			datasCity = datas;
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < datas.size(); i++) {
				list.add(datas.get(i).name);
			}
			if (dialogCity == null) {
				dialogCity = new StringWheelDialog(mActivity, this, 3);
			}
			dialogCity.showStringWheelDialog(getString(R.string.apply_promote_city_toast), list);
		}
	}

	@Override
	public void setUserSchool(List<UserSchoolList> datas) {
		if (datas != null && datas.size() > 0) {
			datasSchool = datas;
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < datas.size(); i++) {
				list.add(datas.get(i).name);
			}
			dialogSchool = new StringWheelDialog(mActivity, this, 6);
			dialogSchool.showStringWheelDialog(getString(R.string.apply_promote_school_toast), list);
		}
	}

	private void bindArea() {
		// Checks run from country down to school, so the toast names the first missing level; only
		// when all four are set is the bind request sent.
		if (TextUtils.isEmpty(country_id)) {
			AtyUtils.showShort(mActivity, R.string.apply_promote_country_toast, false);
		} else if (TextUtils.isEmpty(province_id)) {
			AtyUtils.showShort(mActivity, R.string.apply_promote_province_toast, false);
		} else if (TextUtils.isEmpty(city_id)) {
			AtyUtils.showShort(mActivity, R.string.apply_promote_city_toast, false);
		} else if (TextUtils.isEmpty(school_id)) {
			AtyUtils.showShort(mActivity, R.string.apply_promote_school_toast, false);
		} else {
			mPresenter.bindArea(user.id, country_id, province_id, city_id, school_id);
		}
	}

	@Override
	public void bindAreaSuccess(String schoolId) {
		// Stores the bound school id on the user before passing the user to the next screen under
		// request 111.
		user.schoolId = schoolId;
		startActivityForResult(new Intent(mActivity, CompleteUserInfoActivity.class).putExtra("type", 1).putExtra("user", user), 111);
	}
}
