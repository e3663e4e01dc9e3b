/*
 * Edits the signed-in user's profile: avatar, nickname, sex, birthday, nationality, profession,
 * tags and intro. initData asks the presenter for the profile and the tags, and the presenter
 * answers through setUserInfo, setMyTag and setUserJob, which fill the views and the pending
 * fields that are later sent. Wheel and date pickers report back through onCallback with a type
 * code (1 sex, 2 country, 3 job, 4 birthday). The country, tag and intro screens and the image
 * cropper report back through onActivityResult with request codes 7, 6, 5 and the cropper's own
 * code. The title-bar menu runs updateUserInfo, which validates the fields and sends them; on
 * success it posts a UserState event, returns the avatar and finishes.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import cn.melvirio.ggft.model.UserState;
import cn.melvirio.ggft.presenter.StuUserInfoPresenter;
import cn.melvirio.ggft.view.StuUserInfoView;

import com.alibaba.fastjson.JSON;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;
import zm.imageloader.LoadingBitmapListener;

public class UserInfoActivity extends
		AbsBaseImageActivity<StuUserInfoPresenter> implements StuUserInfoView,
		View.OnClickListener, OnCallbackListener {

	private ImageView iv_user_avatar;
	private TextView tv_user_sex, tv_user_birthday, tv_user_country,
			tv_user_job, tv_user_tag, tv_user_intro;
	private EditText et_user_name;

	/**
	 * Pending values sent on commit. base64Avatar stays empty until getImageBitmap(Bitmap) encodes
	 * an image, either the server avatar or a cropped one, so the commit is refused until one of
	 * them arrives.
	 */
	private String base64Avatar = "", sex = "", birthday = "", country = "",
			job = "", intro = "";
	private StringWheelDialog dialogSex, dialogCountry, dialogJob;
	private ChooseDateDialog dialogBirthday;
	private List<UserCountry> datasCountry;
	private List<UserJob> datasJob;

	/**
	 * Last profile from the presenter; being non-null also marks that the first fill has happened.
	 */
	private UserInfo user;

	private TextView tv_promote_country, tv_promote_province, tv_promote_city,
			tv_promote_school;

	/**
	 * Tags chosen on UserTagActivity, sent there and returned as JSON.
	 */
	private List<UserTag> selectedList;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.user_info_title))
				.setTitleBold()
				.setMenuText(getString(R.string.user_info_commit))
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {

					@Override
					public void onClickMenu(View v) {
						updateUserInfo();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_info);
	}

	@Override
	public void initView() {
		selectedList = new ArrayList<UserTag>();
		iv_user_avatar = findViewById(R.id.iv_user_avatar);
		et_user_name = findViewById(R.id.et_user_name);
		tv_user_sex = findViewById(R.id.tv_user_sex);
		tv_user_birthday = findViewById(R.id.tv_user_birthday);
		tv_user_country = findViewById(R.id.tv_user_country);
		tv_user_job = findViewById(R.id.tv_user_job);
		tv_user_tag = findViewById(R.id.tv_user_tag);
		tv_user_intro = findViewById(R.id.tv_user_intro);

		tv_promote_country = findViewById(R.id.tv_promote_country);
		tv_promote_province = findViewById(R.id.tv_promote_province);
		tv_promote_city = findViewById(R.id.tv_promote_city);
		tv_promote_school = findViewById(R.id.tv_promote_school);

		iv_user_avatar.setOnClickListener(this);
		tv_user_sex.setOnClickListener(this);
		tv_user_birthday.setOnClickListener(this);
		tv_user_country.setOnClickListener(this);
		tv_user_job.setOnClickListener(this);
		tv_user_tag.setOnClickListener(this);
		tv_user_intro.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// getUserInfo leads to setUserInfo and getMyTag leads to setMyTag; this also runs again
		// after the intro screen returns.
		mPresenter.getUserInfo(mActivity);
		mPresenter.getMyTag();
	}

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
		// 简介返回后的重新加载只更新 user，不覆盖未提交的修改
		boolean reload = this.user != null;
		this.user = user;
		if (user != null && !reload) {
			// A successful avatar load is routed into getImageBitmap(Bitmap), which fills
			// base64Avatar, so the user can commit without picking a new image.
			AfApplication.imageLoader.loadImage("http://app.example" + user.headImage,
					iv_user_avatar, R.drawable.default_avatar,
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
			// "0" and "1" match the wheel positions built in onClick; any other value leaves the
			// text empty, and updateUserInfo then refuses the commit.
			if (TextUtils.equals(user.sex, "0")) {
				tv_user_sex.setText("男");
			} else if (TextUtils.equals(user.sex, "1")) {
				tv_user_sex.setText("女");
			}
			birthday = user.birthday;
			try {
				// Keeps only the part before the first space, e.g. "1990-05-01 00:00:00" becomes
				// "1990-05-01"; a null birthday throws here and is caught, leaving birthday null.
				birthday = birthday.split(" ")[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_user_birthday.setText(birthday);
			// Without a nationality the id becomes "" and the view is cleared; the profession
			// below follows the same pattern.
			country = user.nationality == null ? "" : user.nationality.id;
			tv_user_country
					.setText(user.nationality == null ? null
							: user.nationality.name);
			job = user.profession == null ? "" : user.profession.id;
			tv_user_job.setText(user.profession == null ? null
					: user.profession.name);
			intro = user.introText;
			tv_user_intro.setText(intro);

			if (!TextUtils.isEmpty(user.schoolId)) {
				// 国家,省,市,学校
				String[] areas = user.schoolId.split(",");
				// Only a value with exactly four comma-separated parts fills the views; any other
				// count leaves them unchanged.
				if (areas != null && areas.length == 4) {
					tv_promote_country.setText(areas[0]);
					tv_promote_province.setText(areas[1]);
					tv_promote_city.setText(areas[2]);
					tv_promote_school.setText(areas[3]);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_avatar:
			dialogUpload.showDialog();
			break;
		case R.id.tv_user_sex:
			// Built once with type 1; showStringWheelDialog sets the items and shows the dialog,
			// and later taps only reshow it.
			if (dialogSex == null) {
				List<String> list = new ArrayList<String>();
				list.add("男");
				list.add("女");
				dialogSex = new StringWheelDialog(mActivity, this, 1);
				dialogSex.showStringWheelDialog(
						getString(R.string.user_info_sex_toast), list);
			} else {
				dialogSex.showDialog();
			}
			break;
		case R.id.tv_user_country:
			// The result arrives under request code 7, carrying "id" and "name".
			startActivityForResult(
					new Intent(mActivity, SearchCountryActivity.class).putExtra(
							"type", 1), 7);
			break;
		case R.id.tv_user_job:
			// The first tap fetches jobs, and setUserJob builds and shows the dialog; if the list
			// came back empty, dialogJob stays null and the next tap fetches again.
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
			// Type 4 routes the chosen date to the birthday branch of onCallback.
			dialogBirthday.showBirthdayDialog(4,
					getString(R.string.user_info_birthday_toast));
			break;
		case R.id.tv_user_tag:
			// The current selection goes out as JSON; the result arrives under request code 6.
			startActivityForResult(
					new Intent(mActivity, UserTagActivity.class).putExtra(
							"tag", JSON.toJSONString(selectedList)), 6);
			break;
		case R.id.tv_user_intro:
			// The intro screen needs the audio fields of the loaded profile, so the tap is ignored
			// until setUserInfo has run.
			if (user == null) {
				return;
			}
			startActivityForResult(new Intent(mActivity,
					UserInfoIntroActivity.class).putExtra("intro", intro)
					.putExtra("introAudioLength", user.introAudioLength)
					.putExtra("introAudio", user.introAudio), 5);
			break;
		}
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// 裁取
		CropImage.activity(imageUri).setAspectRatio(1, 1).start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (result != null && result.getUri() != null) {
				// The cropped file becomes a bitmap, which getImageBitmap(Bitmap) shows and
				// encodes as the new base64Avatar.
				getImageBitmap(uriToBitmap(result.getUri()));
			}
		}
		if (requestCode == 5 && resultCode == RESULT_OK) {
			if (data != null) {
				intro = data.getStringExtra("intro");
				tv_user_intro.setText(intro);
				// The reload only replaces user, since user is already set, so the fresh audio
				// fields arrive without overwriting unsent edits; the tags are refetched too.
				initData();
			}
		}

		if (requestCode == 6 && resultCode == RESULT_OK) {
			if (data != null) {
				String tag = data.getStringExtra("tag");
				if (!TextUtils.isEmpty(tag)) {
					// A missing or empty result keeps the previous selection; the label is rebuilt
					// from the server through getMyTag, not from this list.
					selectedList = JSON.parseArray(tag, UserTag.class);
				}
				mPresenter.getMyTag();
			}
		}

		if (requestCode == 7 && resultCode == RESULT_OK) {
			if (data != null) {
				country = data.getStringExtra("id");
				tv_user_country.setText(data.getStringExtra("name"));
			}
		}
	}

	@Override
	public void setMyTag(List<UserTag> datas) {
		// Names are joined with a full-width comma and the trailing one is removed, e.g. ["a","b"]
		// becomes "a，b"; a null or empty list clears the label.
		String tags = "";
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				tags += datas.get(i).name + "，";
			}
		}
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
			base64Avatar = bitmapToBase64(imageBitmap);
		}
	}

	@Override
	public void setUserCountry(List<UserCountry> datas) {
		if (datas != null && datas.size() > 0) {
			datasCountry = datas;
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < datas.size(); i++) {
				list.add(datas.get(i).name);
			}
			// A new type-2 dialog is built on each call, with items in the same order as
			// datasCountry; an empty list shows nothing.
			dialogCountry = new StringWheelDialog(mActivity, this, 2);
			dialogCountry.showStringWheelDialog(
					getString(R.string.user_info_country_toast), list);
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
			dialogJob = new StringWheelDialog(mActivity, this, 3);
			dialogJob.showStringWheelDialog(
					getString(R.string.user_info_job_toast), list);
		}
	}

	@Override
	public void onCallback(int type, Object... obj) {
		if (type == 4) {
			// The date dialog sends age, year, month, day, hour and minute in that order; only the
			// year, month and day make up the birthday string.
			int age = (Integer) obj[0];
			int year = (Integer) obj[1];
			int month = (Integer) obj[2];
			int day = (Integer) obj[3];
			int hour = (Integer) obj[4];
			int minute = (Integer) obj[5];
			birthday = AtyUtils.formatInt(year) + "-" + AtyUtils.formatInt(month)
					+ "-" + AtyUtils.formatInt(day);
			tv_user_birthday.setText(birthday);
		} else {
			int position = (Integer) obj[0];
			String name = (String) obj[1];
			switch (type) {
			case 1:
				// Position 0 or 1 is stored as "0" or "1", the same codes setUserInfo maps back to
				// labels.
				sex = position + "";
				tv_user_sex.setText(name);
				break;
			case 2:
				// The position indexes the list saved when the dialog was built, so the dialog
				// items and the ids line up.
				country = datasCountry.get(position).id;
				tv_user_country.setText(name);
				break;
			case 3:
				job = datasJob.get(position).id;
				tv_user_job.setText(name);
				break;
			}
		}
	}

	private void updateUserInfo() {
		// Checks run in order, and the first failure shows its toast and stops; job is sent
		// unchecked, and intro is saved by its own screen rather than here.
		if (TextUtils.isEmpty(base64Avatar)) {
			AtyUtils.showShort(mActivity, R.string.user_info_avatar_toast, false);
		} else if (AtyUtils.isTextEmpty(et_user_name)) {
			AtyUtils.showShort(mActivity, R.string.user_info_name_toast, false);
		} else if (AtyUtils.isTextEmpty(tv_user_sex)) {
			AtyUtils.showShort(mActivity, R.string.user_info_sex_toast, false);
		} else if (AtyUtils.isTextEmpty(tv_user_birthday)) {
			AtyUtils.showShort(mActivity, R.string.user_info_birthday_toast, false);
		} else if (AtyUtils.isTextEmpty(tv_user_country)) {
			AtyUtils.showShort(mActivity, R.string.user_info_country_toast, false);
		} else {
			mPresenter.updateUserInfo(base64Avatar,
					AtyUtils.getText(et_user_name), sex, birthday, country, job);
		}
	}

	@Override
	public void updateUserInfoSuccess(String avatar) {
		if (!TextUtils.isEmpty(avatar)) {
			// A non-empty avatar is stored under "user_avatar"; the result Intent carries it even
			// when empty.
			SpUtils.putData(mActivity, "user_avatar", avatar);
		}
		BusProvider.getInstance().post(new UserState(3));
		setResult(RESULT_OK, new Intent().putExtra("avatar", avatar));
		finish();
	}

}
