/*
 * Lets the user create a group chat by entering a name and intro and optionally choosing a
 * square-cropped avatar. The avatar path runs from the base class's upload dialog to
 * getImageBitmap(Uri, …), then through the cropper to onActivityResult and getImageBitmap(Bitmap),
 * which stores the picture as Base64 in base64Avatar. The create button sends that string with the
 * form fields to the addGroup endpoint. On a non-empty reply it saves the group locally, opens its
 * chat, posts a GroupState event and closes.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.base.AbsBaseImageActivity;
import cn.melvirio.ggft.bean.GroupDetails;
import cn.melvirio.ggft.chat.ChatActivity;
import cn.melvirio.ggft.model.GroupState;
import cn.melvirio.ggft.net.API;

import com.theartofdev.edmodo.cropper.CropImage;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class CreateGroupActivity extends AbsBaseImageActivity implements View.OnClickListener {

	private EditText et_group_name;
	private EditText et_group_info;
	private ImageView iv_group_avatar;
	private TextView tv_create_group;

	/**
	 * Base64 of the cropped avatar; it stays empty until a crop succeeds, so a group created
	 * without picking an image sends an empty group_head_image.
	 */
	private String base64Avatar = "";

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.create_group_title))
				.setTitleBold()
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_create_group);
	}

	@Override
	public void initView() {
		et_group_name = findViewById(R.id.et_group_name);
		et_group_info = findViewById(R.id.et_group_info);
		iv_group_avatar = findViewById(R.id.iv_group_avatar);
		tv_create_group = findViewById(R.id.tv_create_group);
		iv_group_avatar.setOnClickListener(this);
		tv_create_group.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_group_avatar:
			dialogUpload.showDialog();
			break;
		case R.id.tv_create_group:
			// Only the name is required; an empty intro is sent as-is.
			if (AtyUtils.isTextEmpty(et_group_name)) {
				AtyUtils.showShort(mActivity, R.string.create_group_name_hint, false);
			} else {
				showLoading(getString(R.string.create_group_ing));
				Map<String, String> params = API.getParams("memberId", API.getUserId());
				// The group suffix is always appended to what the user typed, so "Hiking" is sent
				// as "Hiking群".
				params.put("group_name", AtyUtils.getText(et_group_name) + "群");// 群名称
				params.put("group_head_image", base64Avatar);// 群头像base64
				params.put("group_notice", AtyUtils.getText(et_group_info));// 群简介
				ZmVolley.request(new ZmStringRequest("http://app.example/service/app/appTencentChat/addGroup", params, new VolleyDatasListener<GroupDetails>(this, 
						"创建群聊", 3, GroupDetails.class) {

					@Override
					public void onDatasResponse(List<GroupDetails> datas) {
						// Only the first returned group is used; a null or empty list leaves the
						// screen open without navigating.
						if (datas != null && datas.size() > 0) {
							GroupDetails dataBean = datas.get(0);
							// 保存群聊信息
							AbsApplication.userProvider.setUser(dataBean.tencentId, dataBean.id, 
									"http://app.example" + dataBean.groupHeadImage, dataBean.groupName, 1);
							ChatActivity.navToChat(mActivity, dataBean.tencentId, 2);// 跳转到聊天
							// Notifies bus subscribers that a group with this id was created
							// (state 1) before the activity finishes.
							BusProvider.getInstance().post(new GroupState(1, dataBean.id));
							finish();
						}
					}
				}, new VolleyErrorListener(this, "创建群聊", getString(R.string.create_group_failed))), REQUEST_TAG);
			}
			break;
		}
	}

	@Override
	public void getImageBitmap(Uri sourceUri, String imagePath, Bitmap bitmap) {
		// The picked image is not used directly; it is handed to the cropper locked to a 1:1
		// ratio, and the result comes back through onActivityResult.
		CropImage.activity(sourceUri).setAspectRatio(1, 1).start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 裁剪结果
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
			if (activityResult != null && activityResult.getUri() != null) {
				// A cancelled or failed crop yields a null result or Uri, in which case the avatar
				// and base64Avatar keep their previous values.
				getImageBitmap(uriToBitmap(activityResult.getUri()));
			}
		}
	}

	@Override
	public void getImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			iv_group_avatar.setImageBitmap(bitmap);
			base64Avatar = bitmapToBase64(bitmap);
		}
	}
}
