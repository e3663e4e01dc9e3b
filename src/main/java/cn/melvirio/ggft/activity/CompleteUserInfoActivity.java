/*
 * Lets the user fill in a profile in one of two steps chosen by the "type" extra, then saves it
 * through StuUserInfoPresenter. initData asks the presenter for the current user and tags;
 * setUserInfo and setMyTag copy them into the views and into the plain fields that the save sends.
 * Pickers report back in two ways. Wheel and date dialogs call onCallback with a type number.
 * Child activities return through onActivityResult, keyed by request code. Both paths write the
 * same fields, so the values last picked are what updateUserInfo or updateUserDetails send. On
 * success, step 0 goes on to area selection and step 1 returns the user to the caller.
 */
package cn.melvirio.ggft.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseImageActivity;
import cn.melvirio.ggft.bean.UserCountry;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.bean.UserJob;
import cn.melvirio.ggft.bean.UserTag;
import cn.melvirio.ggft.dialog.ChooseDateDialog;
import cn.melvirio.ggft.dialog.StringWheelDialog;
import cn.melvirio.ggft.presenter.StuUserInfoPresenter;
import cn.melvirio.ggft.view.StuUserInfoView;

import com.alibaba.fastjson.JSON;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.List;

import zm.imageloader.LoadingBitmapListener;

public class CompleteUserInfoActivity extends AbsBaseImageActivity<StuUserInfoPresenter> implements StuUserInfoView,
		View.OnClickListener, OnCallbackListener {

	/**
	 * Any value other than 0 or 1 leaves both sections as laid out and makes the save button do
	 * nothing.
	 */
	private int type;// 0头像昵称，下一步选择区域;1详细信息，可跳过
	/**
	 * Received from the caller and replaced by setUserInfo with the fetched copy, which may be
	 * null. It is passed back unchanged in every result intent, so edits made here are not written
	 * into it.
	 */
	private UserInfo user;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		user = (UserInfo) intent.getSerializableExtra("user");
		if (user == null) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
				.setTitle(getString(type == 0 ? R.string.complete_user_info_title0 : R.string.complete_user_info_title1))
				.setTitleBold().setBackImage(R.drawable.back_black);
		if (type == 1) {
			// Skipping returns RESULT_OK with the user as received or fetched, without calling the
			// presenter.
			builder.setMenuText(getString(R.string.skip)).setMenuListener(new BaseTitlebar.OnClickMenuListener() {
				@Override
				public void onClickMenu(View v) {
					setResult(Activity.RESULT_OK, new Intent().putExtra("user", user));
					finish();
				}
			});
		}
		return builder.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_complete_user_info);
	}

	private LinearLayout ll_user_info, ll_user_info1;
	private ImageView iv_user_avatar;
	private EditText et_user_name;
	private TextView tv_user_sex;
	private TextView tv_user_birthday;
	private TextView tv_user_country;
	private TextView tv_user_job;
	private TextView tv_user_tag;
	private TextView tv_user_intro;
	private TextView tv_save_user;

	/**
	 * Tags chosen so far. They are serialized to JSON for UserTagActivity and replaced by its
	 * result or by setMyTag.
	 */
	private List<UserTag> selectedList;

	@Override
	public void initView() {
		selectedList = new ArrayList<UserTag>();

		ll_user_info = findViewById(R.id.ll_user_info);
		iv_user_avatar = findViewById(R.id.iv_user_avatar);
		et_user_name = findViewById(R.id.et_user_name);

		ll_user_info1 = findViewById(R.id.ll_user_info1);
		tv_user_sex = findViewById(R.id.tv_user_sex);
		tv_user_birthday = findViewById(R.id.tv_user_birthday);
		tv_user_country = findViewById(R.id.tv_user_country);
		tv_user_job = findViewById(R.id.tv_user_job);
		tv_user_tag = findViewById(R.id.tv_user_tag);
		tv_user_intro = findViewById(R.id.tv_user_intro);

		tv_save_user = findViewById(R.id.tv_save_user);

		// Step 0 shows the avatar and nickname section with a "next" label. Step 1 shows the
		// detail section with a "save" label.
		if (type == 0) {
			ll_user_info.setVisibility(View.VISIBLE);
			ll_user_info1.setVisibility(View.GONE);
			tv_save_user.setText(R.string.next);
		} else if (type == 1) {
			ll_user_info.setVisibility(View.GONE);
			ll_user_info1.setVisibility(View.VISIBLE);
			tv_save_user.setText(R.string.save);
		}

		iv_user_avatar.setOnClickListener(this);
		tv_user_sex.setOnClickListener(this);
		tv_user_birthday.setOnClickListener(this);
		tv_user_country.setOnClickListener(this);
		tv_user_job.setOnClickListener(this);
		tv_user_tag.setOnClickListener(this);
		tv_user_intro.setOnClickListener(this);
		tv_save_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 0) {
					updateUserInfo();
				} else if (type == 1) {
					updateUserDetails();
				}
			}
		});
	}

	@Override
	public void initData() {
		// The two replies arrive asynchronously as setUserInfo and setMyTag, filling the fields
		// below before the user saves.
		mPresenter.getUserInfo(mActivity);
		mPresenter.getMyTag();
	}

	/**
	 * Values sent on save. sex holds "0" or "1", birthday holds the date part, and country and job
	 * hold ids rather than display names.
	 */
	private String base64Avatar = "";
	private String sex = "";
	private String birthday = "";
	private String country = "";
	private String job = "";
	private String intro = "";

	@Override
	public StuUserInfoPresenter initPresenter() {
		return new StuUserInfoPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void setUserInfo(UserInfo user) {
		this.user = user;
		if (user != null) {
			// The loaded bitmap goes through getImageBitmap, so base64Avatar is filled from the
			// existing server avatar. Step 0 can therefore pass the avatar check without a new
			// pick. If loading fails, base64Avatar stays empty.
			AfApplication.imageLoader.loadImage("http://server.example" + user.headImage, iv_user_avatar, R.drawable.default_avatar,
					new LoadingBitmapListener() {
						@Override
						public void loadingBitmapSuccess(Bitmap bitmap) {
							if (bitmap != null) {
								getImageBitmap(bitmap);
							}
						}

						@Override
						public void loadingBitmapFailed() {

						}
					});
			et_user_name.setText(user.nickName);

			sex = user.sex;
			// Codes other than "0" or "1" leave the label as laid out but are still stored in sex.
			if (TextUtils.equals(user.sex, "0")) {
				tv_user_sex.setText("男");
			} else if (TextUtils.equals(user.sex, "1")) {
				tv_user_sex.setText("女");
			}

			birthday = user.birthday;
			try {
				// Keeps only the date, so "1990-05-01 00:00:00" becomes "1990-05-01". A null
				// birthday throws, which is caught, and the field stays null.
				birthday = user.birthday.split(" ")[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_user_birthday.setText(birthday);

			// A missing nationality or profession sends an empty id and shows no text.
			country = user.nationality == null ? "" : user.nationality.id;
			tv_user_country.setText(user.nationality == null ? null : user.nationality.name);

			job = user.profession == null ? "" : user.profession.id;
			tv_user_job.setText(user.profession == null ? null : user.profession.name);

			intro = user.introText;
			tv_user_intro.setText(intro);
		}
	}

	private StringWheelDialog dialogSex;
	private ChooseDateDialog dialogBirthday;
	private StringWheelDialog dialogCountry;
	private StringWheelDialog dialogJob;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_avatar:
			dialogUpload.showDialog();
			break;
		case R.id.tv_user_sex:
			// The list order matches the stored codes: index 0 is "男" and index 1 is "女".
			// onCallback turns the picked index straight into the sex code.
			if (dialogSex == null) {
				List<String> list = new ArrayList<String>();
				list.add("男");
				list.add("女");
				dialogSex = new StringWheelDialog(mActivity, this, 1);
				dialogSex.showStringWheelDialog(getString(R.string.user_info_sex_toast), list);
			} else {
				dialogSex.showDialog();
			}
			break;
		case R.id.tv_user_country:
			// The chosen country comes back under request code 7 as "id" and "name" extras.
			startActivityForResult(new Intent(mActivity, SearchCountryActivity.class).putExtra("type", 1), 7);
			break;
		case R.id.tv_user_job:
			// The first tap only asks the presenter for jobs, and setUserJob builds and shows the
			// wheel. An empty reply leaves dialogJob null, so the next tap asks again.
			if (dialogJob == null) {
				mPresenter.getUserJob();
			} else {
				dialogJob.showDialog();
			}
			break;
		case R.id.tv_user_birthday:
			if (dialogBirthday == null) {
				dialogBirthday = new ChooseDateDialog(mActivity, this);
				dialogBirthday.setBeforeToday();
			}
			// The callback type 4 passed here is how onCallback recognises a date.
			dialogBirthday.showBirthdayDialog(4, getString(R.string.user_info_birthday_toast));
			break;
		case R.id.tv_user_tag:
			startActivityForResult(
					new Intent(mActivity, UserTagActivity.class).putExtra("tag", JSON.toJSONString(selectedList)), 6);
			break;
		case R.id.tv_user_intro:
			if (user != null) {
				// The intro screen returns under code 5. Nothing opens until user is non-null.
				startActivityForResult(new Intent(mActivity, UserInfoIntroActivity.class).putExtra("intro", intro)
						.putExtra("introAudioLength", user.introAudioLength).putExtra("introAudio", user.introAudio), 5);
			}
			break;
		}
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// Every picked image is cropped to a 1:1 square. The crop result comes back under
		// CROP_IMAGE_ACTIVITY_REQUEST_CODE.
		CropImage.activity(imageUri).setAspectRatio(1, 1).start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			// resultCode is not checked here. The null checks alone decide whether a cropped image
			// is applied.
			if (result != null && result.getUri() != null) {
				getImageBitmap(uriToBitmap(result.getUri()));
			}
		}
		if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				intro = data.getStringExtra("intro");
				tv_user_intro.setText(intro);
			}
		}
		if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String tag = data.getStringExtra("tag");
				// An empty or missing "tag" extra keeps the current selection and label.
				if (!TextUtils.isEmpty(tag)) {
					// 我的标签
					selectedList = JSON.parseArray(tag, UserTag.class);
					setMyTag(selectedList);
				}
			}
		}
		if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				country = data.getStringExtra("id");
				tv_user_country.setText(data.getStringExtra("name"));
			}
		}
		// Area selection finished: its result intent is forwarded unchanged to this activity's
		// caller.
		if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void setMyTag(List<UserTag> datas) {
		String tags = "";
		// A null or empty list keeps the previous selectedList but clears the label.
		if (datas != null && datas.size() > 0) {
			selectedList = datas;
			for (int i = 0; i < datas.size(); i++) {
				tags += datas.get(i).name + "，";
			}
		}
		// Drops the trailing full-width comma, so tags "A" and "B" show as "A，B".
		if (!TextUtils.isEmpty(tags) && tags.endsWith("，")) {
			tags = tags.substring(0, tags.length() - 1);
		}
		tv_user_tag.setText(tags);
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {
		if (imageBitmap != null) {
			if (iv_user_avatar != null) {
				iv_user_avatar.setImageBitmap(imageBitmap);
			}
			// The base64 text is what the save sends as the avatar. It is overwritten on each new
			// bitmap.
			base64Avatar = bitmapToBase64(imageBitmap);
		}
	}

	private List<UserCountry> datasCountry;
	private List<UserJob> datasJob;

	@Override
	public void setUserCountry(List<UserCountry> datas) {
		if (datas != null && datas.size() > 0) {
			datasCountry = datas;
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < datas.size(); i++) {
				list.add(datas.get(i).name);
			}
			// Wheel id 2 makes onCallback index datasCountry, so the list must be stored before
			// the dialog can report.
			dialogCountry = new StringWheelDialog(mActivity, this, 2);
			dialogCountry.showStringWheelDialog(getString(R.string.user_info_country_toast), list);
		}
	}

	@Override
	public void setUserJob(List<UserJob> datas) {
		if (datas != null && datas.size() > 0) {
			datasJob = datas;
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < datas.size(); i++) {
				list.add(datas.get(i).name);
			}
			// Wheel id 3 pairs with datasJob, stored just above, in the same way.
			dialogJob = new StringWheelDialog(mActivity, this, 3);
			dialogJob.showStringWheelDialog(getString(R.string.user_info_job_toast), list);
		}
	}

	@Override
	public void onCallback(int type, Object... obj) {
		// The date dialog sends six values; only obj[1..3] (year, month, day) build the
		// birthday, joined with "-".
		if (type == 4) {
			int age = (Integer) obj[0];
			int year = (Integer) obj[1];
			int month = (Integer) obj[2];
			int day = (Integer) obj[3];
			int hour = (Integer) obj[4];
			int minute = (Integer) obj[5];
			birthday = AtyUtils.formatInt(year) + "-" + AtyUtils.formatInt(month) + "-"
					+ AtyUtils.formatInt(day);
			tv_user_birthday.setText(birthday);
		} else {
			// Wheel dialogs send the picked index and its display text. type is the id given when
			// the dialog was built: 1 sex, 2 country, 3 job.
			int index = (Integer) obj[0];
			String name = (String) obj[1];
			switch (type) {
			case 1:
				sex = index + "";
				tv_user_sex.setText(name);
				break;
			case 2:
				// The index refers to the list stored by setUserCountry or setUserJob, in the same
				// order as the names shown.
				country = datasCountry.get(index).id;
				tv_user_country.setText(name);
				break;
			case 3:
				job = datasJob.get(index).id;
				tv_user_job.setText(name);
				break;
			}
		}
	}

	private void updateUserInfo() {
		// Step 0 checks the avatar, then the nickname. It sends every field, including details
		// preloaded from the server.
		if (TextUtils.isEmpty(base64Avatar)) {
			AtyUtils.showShort(mActivity, R.string.user_info_avatar_toast, false);
		} else if (AtyUtils.isTextEmpty(et_user_name)) {
			AtyUtils.showShort(mActivity, R.string.user_info_name_toast, false);
		} else {
			mPresenter.updateUserInfo(base64Avatar, AtyUtils.getText(et_user_name), sex, birthday, country, job);
		}
	}

	private void updateUserDetails() {
		// Step 1 requires sex, birthday and country by their visible text, checked in that order,
		// and shows the first missing one's prompt. Job and avatar are optional here.
		if (AtyUtils.isTextEmpty(tv_user_sex)) {
			AtyUtils.showShort(mActivity, R.string.user_info_sex_toast, false);
		} else if (AtyUtils.isTextEmpty(tv_user_birthday)) {
			AtyUtils.showShort(mActivity, R.string.user_info_birthday_toast, false);
		} else if (AtyUtils.isTextEmpty(tv_user_country)) {
			AtyUtils.showShort(mActivity, R.string.user_info_country_toast, false);
		} else {
			mPresenter.updateUserInfo(base64Avatar, AtyUtils.getText(et_user_name), sex, birthday, country, job);
		}
	}

	@Override
	public void updateUserInfoSuccess(String headImage) {
		if (!TextUtils.isEmpty(headImage)) {
			// A non-empty returned image path is cached under "user_avatar".
			SpUtils.putData(mActivity, "user_avatar", headImage);
		}
		if (type == 0) {
			// Step 0 continues to area selection, whose RESULT_OK under code 111 is forwarded to
			// the caller.
			startActivityForResult(new Intent(mActivity, ChooseAreaActivity.class).putExtra("user", user), 111);
		} else if (type == 1) {
			setResult(Activity.RESULT_OK, new Intent().putExtra("user", user));
			finish();
		}
	}

}
