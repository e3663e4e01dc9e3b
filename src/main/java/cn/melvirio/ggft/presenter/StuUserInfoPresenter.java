/*
 * Supplies a student's profile-editing screen with nationality, profession and personal tag lists,
 * and submits the edited profile. It extends UserInfoPresenter and calls its onAttach and onDetach
 * first, so the inherited user-info requests stay usable on the same view. The three list loaders
 * each send a request and pass the parsed list straight to the view. updateUserInfo shows a
 * loading text, posts every profile field, and reports the avatar returned by the server.
 */
package cn.melvirio.ggft.presenter;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.UserCountry;
import cn.melvirio.ggft.bean.UserJob;
import cn.melvirio.ggft.bean.UserTag;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.view.StuUserInfoView;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 学生个人资料完善
 */
public class StuUserInfoPresenter extends UserInfoPresenter {

	/**
	 * Held next to the inherited mUserInfoView; both point to the same object when the view
	 * implements both interfaces.
	 */
	private StuUserInfoView mStuUserInfoView;

	@Override
	public void onAttach(IBaseView iView) {
		super.onAttach(iView);
		if(iView instanceof StuUserInfoView){
			mStuUserInfoView = (StuUserInfoView) iView;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if(mStuUserInfoView != null){
			mStuUserInfoView = null;
		}
	}
	
	/** 国籍列表 */
	public void getUserCountry(){
		if(mStuUserInfoView != null){
			// Sends only the base parameters from API.getParams(), and the response list goes to
			// the view without a null check.
			ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/appCommon/nationalityList", API.getParams(),
					new VolleyDatasListener<UserCountry>(mStuUserInfoView, "国籍", UserCountry.class) {

						@Override
						public void onDatasResponse(List<UserCountry> datas) {
							mStuUserInfoView.setUserCountry(datas);
						}
					}, new VolleyErrorListener(mStuUserInfoView, "国籍")), mStuUserInfoView.getRequestTag());
		}
	}
	
	/** 职业列表 */
	public void getUserJob(){
		if(mStuUserInfoView != null){
			ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/appCommon/professionList", API.getParams(),
					new VolleyDatasListener<UserJob>(mStuUserInfoView, "职业", UserJob.class) {

						@Override
						public void onDatasResponse(List<UserJob> datas) {
							mStuUserInfoView.setUserJob(datas);
						}
					}, new VolleyErrorListener(mStuUserInfoView, "职业")), mStuUserInfoView.getRequestTag());
		}
	}
	
	/** 个人标签列表 */
	public void getMyTag(){
		if(mStuUserInfoView != null){
			// Tags are fetched for the current user, whose id goes under id.
			ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/hwjSysMemberTagsRes/getMyTags", API.getParams("id", API.getUserId()),
					new VolleyDatasListener<UserTag>(mStuUserInfoView, "我的标签", UserTag.class) {

						@Override
						public void onDatasResponse(List<UserTag> datas) {
							mStuUserInfoView.setMyTag(datas);
						}
					}, new VolleyErrorListener(mStuUserInfoView, "我的标签")), mStuUserInfoView.getRequestTag());
		}
	}
	
	/**
	 * 修改用户资料
	 * @param avaBase64 用户头像 base64
	 * @param nickname 用户昵称
	 * @param sex 用户性别
	 * @param birthday 出生日期
	 * @param nationality 国籍
	 * @param profession 职业
	 */
	public void updateUserInfo(String avaBase64, final String nickname, String sex, String birthday, String nationality, String profession){
		if(mStuUserInfoView != null){
			mStuUserInfoView.showLoading(AfApplication.appContext.getString(R.string.user_info_ing));
			// The user id under id selects the record to modify.
			Map<String, String> params = API.getParams("id", API.getUserId());
			params.put("headImage", avaBase64);
			params.put("nickName", nickname);
			params.put("sex", sex);
			params.put("birthday", birthday);
			params.put("nationalityId", nationality);
			params.put("professionId", profession);
			// The intro text and audio are cleared on every save, with an audio length of 0.
			params.put("introText", "");
			params.put("introAudio", "");
			params.put("introAudioLength", "0");
			ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/hwjSysMember/modMember", params, new VolleySuccessListener(mStuUserInfoView,
					"修改用户资料", 3) {
				
				@Override
				public void onSuccessResponse(String result) {
					// 返回的 data 数组第一项为新头像地址
					String avatar = "";
					// A body like {"data":["a.jpg"]} yields a.jpg. If data is missing or not an
					// array, the exception is printed and avatar stays empty.
					try {
						avatar = JSON.parseObject(result).getJSONArray("data").getString(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The success call happens even when parsing failed, so the view receives an
					// empty avatar in that case.
					mStuUserInfoView.updateUserInfoSuccess(avatar);
				}
			}, new VolleyErrorListener(mStuUserInfoView, "修改用户资料", AfApplication.appContext.getString(R.string.user_info_failed))), mStuUserInfoView.getRequestTag());
		}
	}
}
