/*
 * Drives a lesson-booking screen: it fetches lesson languages, lesson levels, and the first three
 * recommended teachers and language partners, then books a lesson. As in EditMyStudyMsgPresenter,
 * the view is kept only if it is an OrderLessonView, and each method does nothing while no such
 * view is attached. The list fetches pass the parsed list to the view's setter unchanged.
 * orderLesson shows a loading message and sends the booking fields with the current user id. On
 * success it calls orderLessonSuccess, and failures go to a VolleyErrorListener that carries the
 * order_lesson_failed text.
 */
package cn.melvirio.ggft.stu.presenter;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.LessonLanguage;
import cn.melvirio.ggft.bean.LessonLevel;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.view.OrderLessonView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class OrderLessonPresenter extends BasePresenter {

	private OrderLessonView mOrderLessonView;
	
	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof OrderLessonView) {
			mOrderLessonView = (OrderLessonView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mOrderLessonView != null) {
			mOrderLessonView = null;
		}
	}
	public void getLessonLanguage() {
		if (mOrderLessonView != null) {
			Map<String, String> params = API.getParams();
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/appCommon/languageList", 
					params, new VolleyDatasListener<LessonLanguage>(mOrderLessonView, "语言", LessonLanguage.class) {

						@Override
						public void onDatasResponse(List<LessonLanguage> datas) {
							// No null or empty check here, unlike the language lists in
							// EditMyStudyMsgPresenter; the view receives whatever the listener
							// parsed.
							mOrderLessonView.setLessonLanguage(datas);
						}
			}, new VolleyErrorListener(mOrderLessonView, "语言"));
			ZmVolley.request(request, mOrderLessonView.getRequestTag());
		}
	}
	
	public void getLessonLevel() {
		if (mOrderLessonView != null) {
			Map<String, String> params = API.getParams();
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/appCommon/levelList", 
					params, new VolleyDatasListener<LessonLevel>(mOrderLessonView, "程度", LessonLevel.class) {

						@Override
						public void onDatasResponse(List<LessonLevel> datas) {
							mOrderLessonView.setLessonLevel(datas);
						}
			}, new VolleyErrorListener(mOrderLessonView, "程度"));
			ZmVolley.request(request, mOrderLessonView.getRequestTag());
		}
	}
	
	public void getRecommendTch() {
		if (mOrderLessonView != null) {
			Map<String, String> params = API.getParams();
			// Fixed at page 1 with a page size of 3, so only the first three recommendations are
			// requested and there is no paging.
			params.put("pageNo", "1");
			params.put("pageSize", "3");
			// languageId2 is sent as an empty value, so the request carries the key with no
			// filter.
			params.put("languageId2", "");
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/hwjSysTeacherApply/recommendList", 
					params, new VolleyDatasListener<UserList>(mOrderLessonView, "推荐外教", UserList.class) {

						@Override
						public void onDatasResponse(List<UserList> datas) {
							mOrderLessonView.setRecommendTch(datas);
						}
			}, new VolleyErrorListener(mOrderLessonView, "推荐外教"));
			ZmVolley.request(request, mOrderLessonView.getRequestTag());
		}
	}
	
	public void getRecommendVoice() {
		if (mOrderLessonView != null) {
			Map<String, String> params = API.getParams();
			params.put("pageNo", "1");
			params.put("pageSize", "3");
			// Uses the same paging as getRecommendTch, but without the languageId2 parameter.
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/languagePartnerApply/recommendList", 
					params, new VolleyDatasListener<UserList>(mOrderLessonView, "推荐语伴", UserList.class) {

						@Override
						public void onDatasResponse(List<UserList> datas) {
							mOrderLessonView.setRecommendVoice(datas);
						}
			}, new VolleyErrorListener(mOrderLessonView, "推荐语伴"));
			ZmVolley.request(request, mOrderLessonView.getRequestTag());
		}
	}
	
	/**
	 * The arguments go into the request map as given; none is checked for null or empty first.
	 */
	public void orderLesson(String language_id, String level_id, 
			String time, String lesson_id, String ware_id) {
		if (mOrderLessonView != null) {
			// The loading text is shown before the request is built; nothing in this method hides
			// it again.
			mOrderLessonView.showLoading(AfApplication.appContext.getString(R.string.order_lesson_ing));
			// The two-argument getParams receives hwjSysMemberId and the current user id, and the
			// booking fields are then added to the map it returns.
			Map<String, String> params = API.getParams("hwjSysMemberId", API.getUserId());
			params.put("hwjSysCourseId", lesson_id);
			// The key is spelled corseWareId and carries ware_id; renaming it changes the request
			// the server receives.
			params.put("corseWareId", ware_id);
			params.put("hwjSysLanguageId", language_id);
			params.put("memberLevel", level_id);
			params.put("appointDate", time);
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/hwjMemberAppoint/add", 
					params, new VolleySuccessListener(mOrderLessonView, "立即约课", 3) {

						@Override
						public void onSuccessResponse(String result) {
							mOrderLessonView.orderLessonSuccess();
						}
			}, new VolleyErrorListener(mOrderLessonView, "立即约课", 
					AfApplication.appContext.getString(R.string.order_lesson_failed)));
			ZmVolley.request(request, mOrderLessonView.getRequestTag());
		}
	}
}
