/*
 * Loads the country, province, city and school lists used to pick an area, and saves the chosen
 * school. Each getter runs only while a ChooseAreaView is attached, sends one request tagged with
 * the view's request tag, and hands the parsed list to the matching setter on the view. The id
 * chosen at one level is the parameter for the next, so callers go country, then province, then
 * city, then school. bindArea posts the member and school and reports the school id back on
 * success.
 */
package cn.melvirio.ggft.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.bean.PromoteCity;
import cn.melvirio.ggft.bean.PromoteCountry;
import cn.melvirio.ggft.bean.PromoteProvince;
import cn.melvirio.ggft.bean.UserSchoolList;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.view.ChooseAreaView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ChooseAreaPresenter extends BasePresenter {

	private ChooseAreaView mChooseAreaView;

	@Override
	public void onAttach(IBaseView view) {
		// No super call is made here or in onDetach, so only this view reference is set or
		// cleared.
		if (view instanceof ChooseAreaView) {
			mChooseAreaView = (ChooseAreaView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mChooseAreaView != null) {
			mChooseAreaView = null;
		}
	}

	public void getPromoteCountry() {
		if (mChooseAreaView != null) {
			// The country list needs no argument beyond the common parameters from API.getParams.
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/spreadCommon/getSpreadCountry", API.getParams(),
					new VolleyDatasListener<PromoteCountry>(mChooseAreaView, "代理国家", PromoteCountry.class) {
				@Override
				public void onDatasResponse(List<PromoteCountry> datas) {
					mChooseAreaView.setPromoteCountry(datas);
				}
			}, new VolleyErrorListener(mChooseAreaView, "代理国家"));
			ZmVolley.request(request, mChooseAreaView.getRequestTag());
		}
	}

	public void getPromoteProvince(String country_id) {
		if (mChooseAreaView != null) {
			// The country id is sent under the key "id"; getPromoteCity sends the province id
			// under the same key.
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/spreadCommon/getSpreadProvince", API.getParams("id", country_id),
					new VolleyDatasListener<PromoteProvince>(mChooseAreaView, "代理省份", PromoteProvince.class) {
				@Override
				public void onDatasResponse(List<PromoteProvince> datas) {
					mChooseAreaView.setPromoteProvince(datas);
				}
			}, new VolleyErrorListener(mChooseAreaView, "代理省份"));
			ZmVolley.request(request, mChooseAreaView.getRequestTag());
		}
	}

	public void getPromoteCity(String province_id) {
		if (mChooseAreaView != null) {
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/spreadCommon/getSpreadCity", API.getParams("id", province_id),
					new VolleyDatasListener<PromoteCity>(mChooseAreaView, "代理城市", PromoteCity.class) {
				@Override
				public void onDatasResponse(List<PromoteCity> datas) {
					mChooseAreaView.setPromoteCity(datas);
				}
			}, new VolleyErrorListener(mChooseAreaView, "代理城市"));
			ZmVolley.request(request, mChooseAreaView.getRequestTag());
		}
	}

	public void getPromoteSchool(String city_id) {
		if (mChooseAreaView != null) {
			// Schools come from a different endpoint, and the city id is sent under "cityId"
			// rather than "id".
			Map<String, String> params = API.getParams();
			params.put("cityId", city_id);
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/appCommon/searchSchoolByCity", params,
					new VolleyDatasListener<UserSchoolList>(mChooseAreaView, "代理学校", UserSchoolList.class) {
				@Override
				public void onDatasResponse(List<UserSchoolList> datas) {
					mChooseAreaView.setUserSchool(datas);
				}
			}, new VolleyErrorListener(mChooseAreaView, "代理学校"));
			ZmVolley.request(request, mChooseAreaView.getRequestTag());
		}
	}

	public void bindArea(String user_id, String country_id, String province_id, String city_id, final String school_id) {
		if (mChooseAreaView != null) {
			// Only memberId and schoolId are put into the request.
			Map<String, String> params = API.getParams("memberId", user_id);
			params.put("schoolId", school_id);
			ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/hwjSysMember/setCountry", params,
					new VolleySuccessListener(mChooseAreaView, "绑定区域", 3) {
				@Override
				public void onSuccessResponse(String response) {
					// Checked again because onDetach may have cleared the view while the request
					// was in flight.
					if (mChooseAreaView != null) {
						mChooseAreaView.bindAreaSuccess(school_id);
					}
				}
			}, new VolleyErrorListener(mChooseAreaView, "绑定区域", AbsApplication.appContext
					.getString(R.string.choose_area_failed)));
			ZmVolley.request(request, mChooseAreaView.getRequestTag());
		}
	}

}
