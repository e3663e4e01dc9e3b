/*
 * Loads the option lists for a study-profile editing screen: mother tongue, lesson language,
 * lesson level and study direction, each fetched by its own method. The view is stored in onAttach
 * only if it is an EditMyStudyMsgView, and each fetch method does nothing before that or after
 * onDetach clears it. Each fetch builds the base parameters from API.getParams, sends a request
 * through ZmVolley tagged with the view's request tag, and passes the parsed list to the matching
 * setter on the view. Errors go to a VolleyErrorListener that carries the same label as the
 * success listener.
 */
package cn.melvirio.ggft.stu.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.LessonLanguage;
import cn.melvirio.ggft.bean.LessonLevel;
import cn.melvirio.ggft.bean.MotherTongue;
import cn.melvirio.ggft.bean.StudyDirection;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.view.EditMyStudyMsgView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class EditMyStudyMsgPresenter extends BasePresenter {

	/**
	 * Set only between onAttach and onDetach. The response callbacks read this field when they
	 * run, not when the request was sent.
	 */
	private EditMyStudyMsgView mEditMyStudyMsgView;
	
	@Override
	public void onAttach(IBaseView view) {
		// A view of any other type leaves the field as it was, so the fetch methods stay silent.
		if (view instanceof EditMyStudyMsgView) {
			mEditMyStudyMsgView = (EditMyStudyMsgView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mEditMyStudyMsgView != null) {
			mEditMyStudyMsgView = null;
		}
	}
	
	public void getMotherTongue() {
		if (mEditMyStudyMsgView != null) {
			Map<String, String> params = API.getParams();
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/appCommon/languageList", 
					params, new VolleyDatasListener<LessonLanguage>(mEditMyStudyMsgView, "母语", LessonLanguage.class) {

						@Override
						public void onDatasResponse(List<LessonLanguage> datas) {
							// A null or empty response leaves the view untouched, so whatever list
							// it already shows stays as it is.
							if (datas != null && datas.size() > 0) {
								// Each LessonLanguage is copied into a MotherTongue by id and name
								// in the same order; for example, three languages returned give
								// three MotherTongue entries.
								List<MotherTongue> list = new ArrayList<MotherTongue>();
								for (int i = 0; i < datas.size(); i++) {
									list.add(new MotherTongue(datas.get(i).id, datas.get(i).name));
								}
								mEditMyStudyMsgView.setMotherTongue(list);
							}
						}
			}, new VolleyErrorListener(mEditMyStudyMsgView, "母语"));
			ZmVolley.request(request, mEditMyStudyMsgView.getRequestTag());
		}
	}
	
	/**
	 * Calls the same languageList endpoint as getMotherTongue and converts it the same way, but
	 * uses a different label and delivers the result to setLessonLanguage.
	 */
	public void getLessonLanguage() {
		if (mEditMyStudyMsgView != null) {
			Map<String, String> params = API.getParams();
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/appCommon/languageList", 
					params, new VolleyDatasListener<LessonLanguage>(mEditMyStudyMsgView, "语言", LessonLanguage.class) {

						@Override
						public void onDatasResponse(List<LessonLanguage> datas) {
							if (datas != null && datas.size() > 0) {
								List<MotherTongue> list = new ArrayList<MotherTongue>();
								for (int i = 0; i < datas.size(); i++) {
									list.add(new MotherTongue(datas.get(i).id, datas.get(i).name));
								}
								mEditMyStudyMsgView.setLessonLanguage(list);
							}
						}
			}, new VolleyErrorListener(mEditMyStudyMsgView, "语言"));
			ZmVolley.request(request, mEditMyStudyMsgView.getRequestTag());
		}
	}
	
	public void getLessonLevel() {
		if (mEditMyStudyMsgView != null) {
			Map<String, String> params = API.getParams();
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/appCommon/levelList", 
					params, new VolleyDatasListener<LessonLevel>(mEditMyStudyMsgView, "程度", LessonLevel.class) {

						@Override
						public void onDatasResponse(List<LessonLevel> datas) {
							// Unlike the language lists, this passes the parsed list straight
							// through, with no null or empty check.
							mEditMyStudyMsgView.setLessonLevel(datas);
						}
			}, new VolleyErrorListener(mEditMyStudyMsgView, "程度"));
			ZmVolley.request(request, mEditMyStudyMsgView.getRequestTag());
		}
	}
	
	public void getStudyDirection() {
		if (mEditMyStudyMsgView != null) {
			Map<String, String> params = API.getParams();
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/appCommon/courseCategory", 
					params, new VolleyDatasListener<StudyDirection>(mEditMyStudyMsgView, "学习方向", StudyDirection.class) {

						@Override
						public void onDatasResponse(List<StudyDirection> datas) {
							// Also passed through unchanged, as in getLessonLevel.
							mEditMyStudyMsgView.setStudyDirection(datas);
						}
			}, new VolleyErrorListener(mEditMyStudyMsgView, "学习方向"));
			ZmVolley.request(request, mEditMyStudyMsgView.getRequestTag());
		}
	}
}
