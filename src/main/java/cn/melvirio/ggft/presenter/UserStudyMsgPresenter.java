/*
 * Presenter that fills the study-information page from three independent requests: the profile,
 * the first page of evaluations, and the current courses. Each request method does nothing when no
 * view is attached, tags its request with the view's request tag, and passes results to the
 * matching setter. The callbacks check the view again because a response can arrive after onDetach
 * has cleared it.
 */
package cn.melvirio.ggft.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.EvaluateList;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.bean.StudyMsg;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.view.UserStudyMsgView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 学习信息：资料取自用户资料（hwjSysMember/memberList，字段同名），评价为老师对学员的评价前 3 条
 * （hwjMemberAppoint/evaluateStudent），课程为正在学习的课程（hwjMemberAppoint/myCourse queryType 0）
 */
public class UserStudyMsgPresenter extends BasePresenter {

	private UserStudyMsgView mStudyMsgView;

	@Override
	public void onAttach(IBaseView view) {
		// Other view types are ignored; with nothing stored, every request method returns without
		// sending.
		if (view instanceof UserStudyMsgView) {
			mStudyMsgView = (UserStudyMsgView) view;
		}
	}

	@Override
	public void onDetach() {
		mStudyMsgView = null;
	}

	public void getStudyMsg(String user_id) {
		if (mStudyMsgView != null) {
			ZmVolley.request(new ZmStringRequest(API.memberList, API.getParams("id", user_id),
					new VolleyDatasListener<StudyMsg>(mStudyMsgView, "学习信息", StudyMsg.class) {
						@Override
						public void onDatasResponse(List<StudyMsg> datas) {
							// Only the first element is used; an empty or null list leaves the
							// page unchanged.
							if (mStudyMsgView != null && datas != null && datas.size() > 0) {
								mStudyMsgView.setStudyMsg(datas.get(0));
							}
						}
					}, new VolleyErrorListener(mStudyMsgView, "学习信息")), mStudyMsgView.getRequestTag());
		}
	}

	public void getEvaluateList(String user_id) {
		if (mStudyMsgView != null) {
			Map<String, String> params = API.getParams("id", user_id);
			// Page 1 with size 3 limits the result to the first three evaluations.
			params.put("pageNo", "1");
			params.put("pageSize", "3");
			ZmVolley.request(new ZmStringRequest(API.evaluateStudent, params, new VolleySuccessListener(mStudyMsgView, "评价") {
				@Override
				public void onSuccessResponse(String response) {
					// The first object of the data array carries the total count evaluate_num and
					// this page's list.
					JSONObject data = JSON.parseObject(response).getJSONArray("data").getJSONObject(0);
					if (mStudyMsgView != null) {
						mStudyMsgView.setEvaluateList(data.getIntValue("evaluate_num"), data.getJSONArray("list").toJavaList(EvaluateList.class));
					}
				}
			}, new VolleyErrorListener(mStudyMsgView, "评价")), mStudyMsgView.getRequestTag());
		}
	}

	public void getLessonList(String user_id) {
		if (mStudyMsgView != null) {
			Map<String, String> params = API.getParams("memberId", user_id);
			params.put("queryType", "0");
			ZmVolley.request(new ZmStringRequest(API.myCourse, params, new VolleyDatasListener<LessonList>(mStudyMsgView, "我的课程",
					LessonList.class) {
				@Override
				public void onDatasResponse(List<LessonList> datas) {
					if (mStudyMsgView != null) {
						// The list is passed on as received, without an empty check.
						mStudyMsgView.setLessonList(datas);
					}
				}
			}, new VolleyErrorListener(mStudyMsgView, "我的课程")), mStudyMsgView.getRequestTag());
		}
	}
}
