/*
 * Loads the profile-page data for one user and hands each result to the attached UserMainView. The
 * view is attached and detached through onAttach and onDetach, and every request method does
 * nothing while no view is attached. Each method builds a parameter map from API.getParams, posts
 * a request to one endpoint, and tags it with the view's request tag. The paged lists always ask
 * for page 1 with a fixed size. Their success handlers read the first object of the "data" array
 * and pass the view a total count plus the parsed "list".
 */
package cn.melvirio.ggft.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.EvaluateList;
import cn.melvirio.ggft.bean.GroupList;
import cn.melvirio.ggft.bean.UserCouponList;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.view.UserMainView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * Holds no state beyond the attached view, so each call is independent and results arrive in
 * whatever order the server answers.
 */
public class UserMainPresenter extends BasePresenter {

	private UserMainView mUserMainView;

	@Override
	public void onAttach(IBaseView view) {
		// A view of any other type is ignored and leaves the current field unchanged, so the
		// request methods stay no-ops until a UserMainView attaches.
		if (view instanceof UserMainView) {
			mUserMainView = (UserMainView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mUserMainView != null) {
			mUserMainView = null;
		}
	}

	/**
	 * 获取相册列表
	 * 
	 * @param user_id
	 */
	public void getAlbumList(String user_id) {
		// The album preview asks for the first 12 photos only; the view gets the full count
		// separately through "size".
		if (mUserMainView != null) {
			Map<String, String> params = API.getParams("id", user_id);
			params.put("pageNo", "1");
			params.put("pageSize", "12");
			ZmStringRequest request = new ZmStringRequest(
					"http://api.example/haowaijiao/app/hwjSysMember/myPhoto",
					params, new VolleySuccessListener(
							mUserMainView, "相册") {

						@Override
						public void onSuccessResponse(String response) {
							try {
								// An absent "data" array or an empty one (getJSONObject(0) then
								// throws) is caught below, so the view is simply not updated.
								JSONObject data = JSON.parseObject(response)
										.getJSONArray("data").getJSONObject(0);
								mUserMainView.setAlbumList(
										data.getIntValue("size"),
										JSON.parseArray(
												data.getJSONArray("list")
														.toString(),
												String.class));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new VolleyErrorListener(mUserMainView, "相册"));
			ZmVolley.request(request, mUserMainView.getRequestTag());
		}
	}

	/**
	 * 获取群组列表
	 * 
	 * @param user_id
	 */
	public void getGroupList(String user_id) {
		if (mUserMainView != null) {
			Map<String, String> params = API.getParams("memberId", user_id);
			// The logged-in user's id is sent alongside the profile owner's id, so the server
			// knows both the viewer and the member being viewed.
			params.put("loginId", API.getUserId());
			ZmStringRequest request = new ZmStringRequest(
					"http://api.example/haowaijiao/app/appTencentChat/get_group_list",
					params, new VolleyDatasListener<GroupList>(mUserMainView,
							"群组", GroupList.class) {

						@Override
						public void onDatasResponse(List<GroupList> datas) {
							mUserMainView.setGroupList(datas);
						}
					}, new VolleyErrorListener(mUserMainView, "群组"));
			ZmVolley.request(request, mUserMainView.getRequestTag());
		}
	}

	/**
	 * 获取语伴列表
	 * 
	 * @param user_id
	 */
	public void getTeacherList(String user_id) {
		if (mUserMainView != null) {
			Map<String, String> params = API.getParams("id", user_id);
			params.put("pageNo", "1");
			params.put("pageSize", "12");
			ZmStringRequest request = new ZmStringRequest(
					"http://api.example/haowaijiao/app/hwjMemberAppoint/studentLanguagePartner",
					params,
					new VolleySuccessListener(mUserMainView, "语伴") {

						@Override
						public void onSuccessResponse(String response) {
							try {
								JSONObject data = JSON.parseObject(response)
										.getJSONArray("data").getJSONObject(0);
								// The count comes from "sum", not from the size of the parsed
								// list, so it can exceed the 12 entries shown.
								mUserMainView.setTeacherList(
										data.getIntValue("sum"),
										JSON.parseArray(
												data.getJSONArray("list")
														.toString(),
												UserList.class));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new VolleyErrorListener(mUserMainView, "语伴"));
			ZmVolley.request(request, mUserMainView.getRequestTag());
		}
	}

	/**
	 * 获取学生列表
	 * 
	 * @param user_id
	 */
	public void getStudentList(String user_id) {
		if (mUserMainView != null) {
			Map<String, String> params = API.getParams("teacherId", user_id);
			params.put("pageNo", "1");
			// Students use a page size of 10, unlike the 12 used for albums and language partners.
			params.put("pageSize", "10");
			ZmStringRequest request = new ZmStringRequest(
					"http://api.example/haowaijiao/app/hwjMemberAppoint/listForTeacher",
					params,
					new VolleySuccessListener(mUserMainView, "学生") {

						@Override
						public void onSuccessResponse(String response) {
							try {
								JSONObject data = JSON.parseObject(response)
										.getJSONArray("data").getJSONObject(0);
								mUserMainView.setStudentList(
										data.getIntValue("sum"),
										JSON.parseArray(
												data.getJSONArray("list")
														.toString(),
												UserList.class));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new VolleyErrorListener(mUserMainView, "学生"));
			ZmVolley.request(request, mUserMainView.getRequestTag());
		}
	}

	/**
	 * 获取评价列表
	 * 
	 * @param type
	 *            1老师 2学生
	 * @param user_id
	 */
	public void getEvaluateList(int type, String user_id) {
		if (mUserMainView != null) {
			String url;
			Map<String, String> params;
			// Only type 2 picks the student endpoint keyed by "id". Any other value, including 1
			// and 0, falls to the teacher endpoint keyed by "teacherId"; for example, type 1 with
			// user_id "7" posts teacherId=7.
			if (type == 2) {
				url = "http://api.example/haowaijiao/app/hwjMemberAppoint/evaluateStudent";
				params = API.getParams("id", user_id);
			} else {
				url = "http://api.example/haowaijiao/app/hwjMemberAppoint/TeacherEvaluateInfo";
				params = API.getParams("teacherId", user_id);
			}
			params.put("pageNo", "1");
			// Only the first 3 evaluations are fetched as a preview, while "evaluate_num" carries
			// the total.
			params.put("pageSize", "3");
			ZmStringRequest request = new ZmStringRequest(
					url,
					params,
					new VolleySuccessListener(mUserMainView, "评价") {

						@Override
						public void onSuccessResponse(String response) {
							try {
								JSONObject data = JSON.parseObject(response)
										.getJSONArray("data").getJSONObject(0);
								mUserMainView.setEvaluateList(
										data.getIntValue("evaluate_num"),
										JSON.parseArray(
												data.getJSONArray("list")
														.toString(),
												EvaluateList.class));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new VolleyErrorListener(mUserMainView, "评价"));
			ZmVolley.request(request, mUserMainView.getRequestTag());
		}
	}

	/**
	 * 获取老师下的优惠券
	 */
	public void getCouponList(String id) {
		if (mUserMainView != null) {
			Map<String, String> params = API.getParams("id", id);
			params.put("loginId", API.getUserId());
			ZmStringRequest request = new ZmStringRequest(
					"http://api.example/haowaijiao/app/hwjSysMemberCoupon/teachCouponManage",
					params,
					new VolleyDatasListener<UserCouponList>(mUserMainView,
							"老师优惠券", UserCouponList.class) {

						@Override
						public void onDatasResponse(List<UserCouponList> datas) {
							// Parsing into UserCouponList beans is left to VolleyDatasListener, so
							// this handler only forwards the list.
							mUserMainView.setCouponList(datas);
						}
					}, new VolleyErrorListener(mUserMainView, "老师优惠券"));
			ZmVolley.request(request, mUserMainView.getRequestTag());
		}
	}

	/**
	 * 语音播放次数增加
	 */
	public void addPlayNum(String memberId) {
		if (mUserMainView != null) {
			Map<String, String> params = API.getParams("id", memberId);
			ZmStringRequest request = new ZmStringRequest(
					"http://api.example/haowaijiao/app/hwjSysMember/addPlayNum",
					params,
					new VolleySuccessListener(mUserMainView, "语音播放次数增加") {

						@Override
						public void onSuccessResponse(String response) {
							// The response body is never read; any success callback counts as a
							// completed increment.
							mUserMainView.addPlayNumSuccess();
						}
					}, new VolleyErrorListener(mUserMainView, "语音播放次数增加"));
			ZmVolley.request(request, mUserMainView.getRequestTag());
		}
	}
}
