/*
 * Fetches the nationality and profession lists and the current user's tags, and submits profile
 * changes, handing each result back to an attached StuUserInfoView. onAttach keeps a typed
 * reference only when the view implements that interface, and each request method does nothing
 * before that or after onDetach clears it. Each request is sent with the view's request tag, and a
 * framework listener parses the response and reports errors under a label.
 */
package cn.melvirio.ggft.stu.presenter;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.UserCountry;
import cn.melvirio.ggft.bean.UserJob;
import cn.melvirio.ggft.bean.UserTag;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.presenter.UserInfoPresenter;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.view.StuUserInfoView;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 用户资料，Presenter层
 */
public class StuUserInfoPresenter extends UserInfoPresenter
{
	/**
	 * Set in onAttach when the view has the right type and cleared in onDetach; the response
	 * callbacks below read it to deliver results.
	 */
	private StuUserInfoView mStuUserInfoView;
	
	@Override
	public void onAttach(IBaseView view)
	{
		super.onAttach(view);
		if (view instanceof StuUserInfoView)
		{
			mStuUserInfoView = (StuUserInfoView) view;
		}
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		if (mStuUserInfoView != null)
		{
			mStuUserInfoView = null;
		}
	}
	
	public void getUserCountry()
	{
		if (mStuUserInfoView != null)
		{
			// The datas listener parses the response into UserCountry objects and passes the list
			// to the view, and the error listener reports failures under the same label.
			ZmStringRequest request = new ZmStringRequest("http://app.example/haowaijiao/app/appCommon/nationalityList", API.getParams(),
					new VolleyDatasListener<UserCountry>(mStuUserInfoView, 
							"国籍", UserCountry.class)
			{
				@Override
				public void onDatasResponse(List<UserCountry> datas)
				{
					mStuUserInfoView.setUserCountry(datas);
				}
			}, new VolleyErrorListener(mStuUserInfoView, "国籍"));
			ZmVolley.request(request, mStuUserInfoView.getRequestTag());
		}
	}
	
	public void getUserJob()
	{
		if (mStuUserInfoView != null)
		{
			ZmStringRequest request = new ZmStringRequest("http://app.example/haowaijiao/app/appCommon/professionList", API.getParams(),
					new VolleyDatasListener<UserJob>(mStuUserInfoView, 
							"职业", UserJob.class)
			{
				@Override
				public void onDatasResponse(List<UserJob> datas)
				{
					mStuUserInfoView.setUserJob(datas);
				}
			}, new VolleyErrorListener(mStuUserInfoView, "职业"));
			ZmVolley.request(request, mStuUserInfoView.getRequestTag());
		}
	}
	
	public void getMyTag()
	{
		if (mStuUserInfoView != null)
		{
			// Unlike the two list requests, this one identifies the user by sending the user id as
			// id.
			ZmStringRequest request = new ZmStringRequest("http://app.example/haowaijiao/app/hwjSysMemberTagsRes/getMyTags", API.getParams("id", API.getUserId()),
					new VolleyDatasListener<UserTag>(mStuUserInfoView, 
							"我的标签", UserTag.class)
			{
				@Override
				public void onDatasResponse(List<UserTag> datas)
				{
					mStuUserInfoView.setMyTag(datas);
				}
			}, new VolleyErrorListener(mStuUserInfoView, "我的标签"));
			ZmVolley.request(request, mStuUserInfoView.getRequestTag());
		}
	}
	
	public void updateUserInfo(String headImage, String name, String sex, String birthday, String country, String job)
	{
		if (mStuUserInfoView != null)
		{
			// The loading message is shown before the request is built; the success and error
			// listeners handle the outcome.
			mStuUserInfoView.showLoading(AfApplication.appContext.getString(R.string.user_info_ing));
			// Starts from the common params plus the user id; the image string is sent exactly as
			// the caller passes it, which the activity supplies as Base64.
			Map<String, String> params = API.getParams("id", API.getUserId());
			params.put("headImage", headImage);
			params.put("nickName", name);
			params.put("sex", sex);
			params.put("birthday", birthday);
			params.put("nationalityId", country);
			params.put("professionId", job);
			params.put("introText", "");
			params.put("introAudio", "");
			params.put("introAudioLength", "0");
			ZmStringRequest request = new ZmStringRequest("http://app.example/haowaijiao/app/hwjSysMember/modMember", params,
					new VolleySuccessListener(mStuUserInfoView, "修改用户资料", 3)
			{
				@Override
				public void onSuccessResponse(String response)
				{
					String avatar = "";
					try {
						// Takes the first element of the data array as the new avatar path;
						// missing fields or bad JSON are caught, leave the path empty, and success
						// is still reported.
						avatar = JSON.parseObject(response).getJSONArray("data").getString(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mStuUserInfoView.updateUserInfoSuccess(avatar);
				}
			}, new VolleyErrorListener(mStuUserInfoView, "修改用户资料", 
					AfApplication.appContext.getString(R.string.user_info_failed)));
			ZmVolley.request(request, mStuUserInfoView.getRequestTag());
		}
	}
	
}
