/*
 * Loads what a lesson detail screen shows: the course, video course or courseware record,
 * recommended teachers, students, evaluations, and recommended lessons and videos. onAttach keeps
 * the view only when it implements LessonDetailsView, and onDetach clears it. Every request method
 * does nothing while no view is held. Each method builds a parameter map from API and sends a
 * string request tagged with the view's request tag. Its success callback hands the parsed result
 * to a matching setter on the view, and a VolleyErrorListener with the same label receives
 * failures.
 */
package cn.melvirio.ggft.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.CourseDetails;
import cn.melvirio.ggft.bean.CourseWareDetails;
import cn.melvirio.ggft.bean.EvaluateList;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.bean.VideoCourseDetails;
import cn.melvirio.ggft.bean.VideoLessonList;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.view.LessonDetailsView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 课程详情
 */
public class LessonDetailsPresenter extends BasePresenter {

	/**
	 * Set by onAttach and cleared by onDetach. The callbacks below read this field when the
	 * response arrives, not when the request is sent.
	 */
	protected LessonDetailsView mLessonDetailsView;

	@Override
	public void onAttach(IBaseView iView) {
		// A view of another type leaves the field unchanged, so a view attached earlier stays
		// bound.
		if (iView instanceof LessonDetailsView) {
			mLessonDetailsView = (LessonDetailsView) iView;
		}
	}

	@Override
	public void onDetach() {
		if (mLessonDetailsView != null) {
			mLessonDetailsView = null;
		}
	}
	
	/**
	 * 课程详情
	 * 
	 * @param lessonId
	 */
	public void getCourseDetails(String lessonId) {
		if (mLessonDetailsView != null) {
			// The lesson id goes under id and the logged-in user's id under loginId.
			Map<String, String> params = API.getParams("id", lessonId);
			params.put("loginId", API.getUserId());
			ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/hwjSysCourse/courseDetails", params,
					new VolleyDatasListener<CourseDetails>(mLessonDetailsView, "课程详情", CourseDetails.class) {
						@Override
						public void onDatasResponse(List<CourseDetails> datas) {
							// Only the first record of the list is used, and a null or empty list
							// leaves the view untouched.
							if (datas != null && datas.size() > 0) {
								CourseDetails data = datas.get(0);
								// formatLessonDetails runs on the record before its course field
								// is passed on, so the view gets the formatted object.
								data.formatLessonDetails();
								mLessonDetailsView.setLessonDetails(data.course);
							}
						}
					}, new VolleyErrorListener(mLessonDetailsView, "课程详情")), mLessonDetailsView.getRequestTag());
		}
	}

	/**
	 * 视频课程详情
	 * 
	 * @param lessonId
	 */
	public void getVideoCourseDetails(String lessonId) {
		if (mLessonDetailsView != null) {
			Map<String, String> params = API.getParams("id", lessonId);
			params.put("loginId", API.getUserId());
			ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/hwjSysCourse/VideoCourseDetails", params,
					new VolleyDatasListener<VideoCourseDetails>(mLessonDetailsView, "视频课程详情", VideoCourseDetails.class) {
						@Override
						public void onDatasResponse(List<VideoCourseDetails> datas) {
							if (datas != null && datas.size() > 0) {
								VideoCourseDetails data = datas.get(0);
								data.formatLessonDetails();
								// Unlike the plain course call, the video variant also passes the
								// record's type, and the view receives it before the details.
								mLessonDetailsView.setLessonType(data.type);
								mLessonDetailsView.setLessonDetails(data.course);
							}
						}
					}, new VolleyErrorListener(mLessonDetailsView, "视频课程详情")), mLessonDetailsView.getRequestTag());
		}
	}
	
	/**
	 * 课件详情
	 * 
	 * @param lessonId
	 */
	public void getCourseWareDetails(String lessonId) {
		if (mLessonDetailsView != null) {
			Map<String, String> params = API.getParams("id", lessonId);
			params.put("loginId", API.getUserId());
			ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/hwjSysCourseWare/courseWareDetails", params,
					new VolleyDatasListener<CourseWareDetails>(mLessonDetailsView, "课件详情", CourseWareDetails.class) {
						@Override
						public void onDatasResponse(List<CourseWareDetails> datas) {
							if (datas != null && datas.size() > 0) {
								CourseWareDetails data = datas.get(0);
								data.formatLessonDetails();
								// Courseware records carry their content in the CourseWare field
								// rather than course.
								mLessonDetailsView.setLessonDetails(data.CourseWare);
							}
						}
					}, new VolleyErrorListener(mLessonDetailsView, "课件详情")), mLessonDetailsView.getRequestTag());
		}
	}
	
	/**
	 * 老师列表
	 * 
	 * @param subjectId
	 */
	public void getTeacherList(String subjectId) {
		if (mLessonDetailsView != null) {
			Map<String, String> params = API.getParams();
			// Requests only page 1 with a page size of 3, and the subject id is sent as
			// languageId2.
			params.put("pageNo", "1");
			params.put("pageSize", "3");
			params.put("languageId2", subjectId);
			params.put("loginId", API.getUserId());
			ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/hwjSysTeacherApply/recommendList", params,
					new VolleyDatasListener<UserList>(mLessonDetailsView, "推荐外教", UserList.class) {
						@Override
						public void onDatasResponse(List<UserList> datas) {
							// The list goes to the view without the null or size check that the
							// detail calls make.
							mLessonDetailsView.setTeacherList(datas);
						}
					}, new VolleyErrorListener(mLessonDetailsView, "推荐外教")), mLessonDetailsView.getRequestTag());
		}
	}
	
	/**
	 * 学生列表
	 * 
	 * @param lessonType
	 * @param lessonId
	 */
	public void getStudentList(int lessonType, String lessonId) {
		if (mLessonDetailsView != null) {
			// The course endpoint is the default, so any lessonType outside 1 to 3 uses it, and
			// type 2 switches to the courseware endpoint.
			String url = "http://server.example/haowaijiao/app/hwjSysCourse/courseForStudent";
			switch (lessonType) {
			case 1:
				url = "http://server.example/haowaijiao/app/hwjSysCourse/courseForStudent";
				break;
			case 2:
				url = "http://server.example/haowaijiao/app/hwjSysCourseWare/courseWareForStudent";
				break;
			case 3:
				url = null;
				break;
			}
			Map<String, String> params = API.getParams("id", lessonId);
			params.put("pageNo", "1");
			// Requests the first page with twelve students.
			params.put("pageSize", "12");
			ZmVolley.request(new ZmStringRequest(url, params, new VolleySuccessListener(mLessonDetailsView, "学生") {
				@Override
				public void onSuccessResponse(String result) {
					try {
						// Expects a body like {"data":[{"sum":5,"list":[...]}]}. The first object
						// of data gives the total, 5 here, and its list array is serialised again
						// and parsed into UserList items. A missing data or list key throws, which
						// is caught and printed, and the view is not updated.
						JSONObject data = JSON.parseObject(result).getJSONArray("data").getJSONObject(0);
						mLessonDetailsView.setStudentList(data.getIntValue("sum"),
								JSON.parseArray(data.getJSONArray("list").toString(), UserList.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new VolleyErrorListener(mLessonDetailsView, "学生")), mLessonDetailsView.getRequestTag());
		}
	}
	
	/**
	 * 课程评价列表
	 * 
	 * @param lessonType
	 * @param lessonId
	 */
	public void getEvaluateList(int lessonType, String lessonId) {
		if (mLessonDetailsView != null) {
			// Types 1 and 2 both use the course evaluation endpoint, as does any other type except
			// 3.
			String url = "http://server.example/haowaijiao/app/hwjSysCourse/courseEvaluate";
			switch (lessonType) {
			case 1:
				url = "http://server.example/haowaijiao/app/hwjSysCourse/courseEvaluate";
				break;
			case 2:
				url = "http://server.example/haowaijiao/app/hwjSysCourse/courseEvaluate";
				break;
			case 3:
				url = null;
				break;
			}
			Map<String, String> params = API.getParams("id", lessonId);
			params.put("pageNo", "1");
			params.put("pageSize", "3");
			ZmVolley.request(new ZmStringRequest(url, params, new VolleySuccessListener(mLessonDetailsView, "评价") {
				@Override
				public void onSuccessResponse(String result) {
					try {
						// Reads the same shape as the student list, but the count comes from
						// evaluate_num. With a page size of 3, the view gets the first page of
						// three plus the total.
						JSONObject data = JSON.parseObject(result).getJSONArray("data").getJSONObject(0);
						mLessonDetailsView.setEvaluateList(data.getIntValue("evaluate_num"),
								JSON.parseArray(data.getJSONArray("list").toString(), EvaluateList.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new VolleyErrorListener(mLessonDetailsView, "评价")), mLessonDetailsView.getRequestTag());
		}
	}

	/**
	 * 获取推荐课程
	 * 
	 * @param subjectId1
	 * @param subjectId2
	 */
	public void getLessonList(String subjectId1, String subjectId2) {
		if (mLessonDetailsView != null) {
			Map<String, String> params = API.getParams();
			// Both subject ids are sent with an empty name.
			params.put("languageId1", subjectId1);
			params.put("languageId2", subjectId2);
			params.put("name", "");
			ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/hwjSysCourse/recommendList", params,
					new VolleyDatasListener<LessonList>(mLessonDetailsView, "推荐课程", LessonList.class) {
						@Override
						public void onDatasResponse(List<LessonList> datas) {
							mLessonDetailsView.setLessonList(datas);
						}
					}, new VolleyErrorListener(mLessonDetailsView, "推荐课程")), mLessonDetailsView.getRequestTag());
		}
	}

	/**
	 * 获取推荐视频课程
	 */
	public void getVideoLessonList() {
		if (mLessonDetailsView != null) {
			// This request goes to a different host and sends no parameter map, not even the user
			// id.
			ZmVolley.request(
					new ZmStringRequest("http://api.example/server/app/hwj_video_call_back/get_call_back", null,
							new VolleyDatasListener<VideoLessonList>(mLessonDetailsView, "推荐视频课程",
									VideoLessonList.class) {
								@Override
								public void onDatasResponse(List<VideoLessonList> datas) {
									mLessonDetailsView.setVideoLessonList(datas);
								}
							}, new VolleyErrorListener(mLessonDetailsView, "推荐视频课程")),
					mLessonDetailsView.getRequestTag());
		}
	}
}
