/*
 * Runs the user settings screen: the avatar, and entries for the profile, password and phone
 * number. initData fills the avatar and masked phone from values stored through SpUtils. Tapping
 * the avatar shows dialogUpload. The three-argument getImageBitmap override starts a square crop.
 * The crop result comes back through onActivityResult as a Bitmap and reaches the one-argument
 * getImageBitmap, which uploads it as Base64. On success it shows the new bitmap and posts
 * UserState(3). The updateUserState subscriber answers type 3 by asking the presenter for user
 * info, which comes back through setUserInfo.
 */
package cn.melvirio.ggft.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseImageActivity;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.model.UserState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.presenter.UserInfoPresenter;
import cn.melvirio.ggft.view.UserInfoView;

import com.squareup.otto.Subscribe;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 用户设置界面
 * 
 */
public class UserSettingActivity extends AbsBaseImageActivity<UserInfoPresenter> implements UserInfoView,
		View.OnClickListener {

	/**
	 * Optional replacement for the activity opened from the profile entry. When it is null,
	 * UserInfoActivity is used. It is static, so it applies to every instance and must be set
	 * before that entry is tapped.
	 */
	private static Class<Activity> clazz;
	
	/**
	 * Stores the raw Class unchecked; no type check happens until startActivityForResult builds
	 * the Intent.
	 */
	public static void setUserClass(Class cls) {
		clazz = cls;
	}
	
	private ImageView iv_user_avatar;
	private TextView tv_user_info;
	private TextView tv_update_pwd;
	private TextView tv_update_phone;

	/**
	 * Holds the most recently encoded avatar, which is sent as the headImage parameter.
	 */
	private String base64Avatar = "";

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.user_setting_title)).setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_setting);
	}

	@Override
	public void initView() {
		iv_user_avatar = findViewById(R.id.iv_user_avatar);
		tv_user_info = findViewById(R.id.tv_user_info);
		tv_update_pwd = findViewById(R.id.tv_update_pwd);
		tv_update_phone = findViewById(R.id.tv_update_phone);

		iv_user_avatar.setOnClickListener(this);
		tv_user_info.setOnClickListener(this);
		tv_update_pwd.setOnClickListener(this);
		tv_update_phone.setOnClickListener(this);
	}

	/**
	 * Loaded from stored data in initData, replaced by the "phone" extra returned under request
	 * code 2, and handed to UpdatePhoneActivity so it can show the current number.
	 */
	private String phone;

	@Override
	public void initData() {
		// The stored avatar is a path appended to the API host, so an empty value requests the
		// bare host.
		String avatar = (String) SpUtils.getData(mActivity, "user_avatar", "");
		AfApplication.imageLoader.loadImage("http://api.service.example" + avatar, iv_user_avatar, R.drawable.default_avatar);
		phone = (String) SpUtils.getData(mActivity, "user_phone", "");
		tv_update_phone.setText(AtyUtils.formatMobile(phone));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_avatar:
			dialogUpload.showDialog();
			break;
		case R.id.tv_user_info:
			// Request codes are 1 for password, 2 for phone and 3 for profile; onActivityResult
			// only acts on 2 and 3.
			startActivityForResult(new Intent(mActivity, clazz != null ? clazz : UserInfoActivity.class), 3);
			break;
		case R.id.tv_update_pwd:
			startActivityForResult(new Intent(mActivity, ForgetPwdActivity.class), 1);
			break;
		case R.id.tv_update_phone:
			startActivityForResult(new Intent(mActivity, UpdatePhoneActivity.class).putExtra("phone", phone), 2);
			break;
		}
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// The picked image's path and bitmap are ignored; only the Uri goes to the cropper, with a
		// fixed 1:1 ratio, and the result returns under
		// CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
		CropImage.activity(imageUri)
		.setAspectRatio(1, 1)
		.start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			// A cancelled or failed crop gives no result or Uri, so nothing is uploaded.
			if (result!=null && result.getUri() != null) {
				getImageBitmap(uriToBitmap(result.getUri()));
			}
		}
		// Runs after the crop check without an else, so every result also passes through this
		// switch.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 2:
				phone = data.getStringExtra("phone");
				tv_update_phone.setText(AtyUtils.formatMobile(phone));
				break;
			case 3:
				String avatar = (String) SpUtils.getData(mActivity, "user_avatar", "");
				AfApplication.imageLoader.loadImage("http://api.service.example" + avatar, iv_user_avatar, R.drawable.default_avatar);
				break;
			}
		}
	}

	@Override
	public void getImageBitmap(final Bitmap imageBitmap) {
		if (imageBitmap != null) {
			// The upload sends the user id as "id" plus the encoded image; the previous value of
			// base64Avatar is overwritten even if the upload later fails.
			base64Avatar = bitmapToBase64(imageBitmap);
			Map<String, String> params = API.getParams("id", API.getUserId());
			params.put("headImage", base64Avatar);
			ZmVolley.request(new ZmStringRequest("http://api.service.example/haowaijiao/app/hwjSysMember/headImageUpload", params, new VolleySuccessListener(this, "修改头像",
					3) {
				@Override
				public void onSuccessResponse(String response) {
					// The bitmap parameter is final so this callback can show it; the image view
					// changes only after the server reports success.
					iv_user_avatar.setImageBitmap(imageBitmap);
					// Type 3 is the same value updateUserState reacts to, so any subscriber, this
					// screen included, refetches user info.
					BusProvider.getInstance().post(new UserState(3));
				}
			}, new VolleyErrorListener(this, "修改头像", getString(R.string.user_setting_update_avatar_failed))),
					REQUEST_TAG);
		}
	}

	@Subscribe
	public void updateUserState(UserState state) {
		if (state.type == 3) {
			mPresenter.getUserInfo(mActivity);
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
	public void setUserInfo(UserInfo user) {
		// The returned user's fields are not read; the avatar path is re-read from stored data,
		// and a null user leaves the image as it was.
		if (user != null) {
			String avatar = (String) SpUtils.getData(mActivity, "user_avatar", "");
			AfApplication.imageLoader.loadImage("http://api.service.example" + avatar, iv_user_avatar, R.drawable.default_avatar);
		}
	}
}
