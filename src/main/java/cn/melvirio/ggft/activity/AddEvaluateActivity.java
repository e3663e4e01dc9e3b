/*
 * A screen for submitting a star rating and review text. initIntent reads the type and id extras,
 * initView wires up the submit button, and onClick checks the text, builds the parameters and
 * sends them through ZmVolley tagged with REQUEST_TAG. On success it posts a LessonState event on
 * the bus and finishes.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.model.LessonState;
import cn.melvirio.ggft.net.API;

import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/** 评价上完的课：extras type（1 课程），id（预约 id）；成功后发 LessonState(1, id) */
public class AddEvaluateActivity extends AbsBaseActivity implements View.OnClickListener {

	private int type;
	private String id;
	private RatingBar rb_evaluate;
	private EditText et_evaluate;

	@Override
	public void initIntent(Intent intent) {
		// type is 0 when the extra is missing, and id can be null.
		type = intent.getIntExtra("type", 0);
		id = intent.getStringExtra("id");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle(getString(R.string.add_evaluate_title)).setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_evaluate);
	}

	@Override
	public void initView() {
		rb_evaluate = findViewById(R.id.rb_evaluate);
		et_evaluate = findViewById(R.id.et_evaluate);
		findViewById(R.id.tv_evaluate_ok).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		// Text that is only whitespace counts as empty, so nothing is sent.
		if (AtyUtils.isTextEmpty(et_evaluate)) {
			AtyUtils.showShort(mActivity, R.string.add_evaluate_hint, false);
			return;
		}
		Map<String, String> params = API.getParams("id", id);
		params.put("type", type + "");
		params.put("memberId", API.getUserId());
		// The rating is cast to int, which drops half stars: 3.5 becomes "3".
		params.put("grade", (int) rb_evaluate.getRating() + "");
		params.put("content", AtyUtils.getText(et_evaluate));
		showLoading(getString(R.string.add_evaluate_ing));
		// The framework listeners receive this activity, a label, and for errors the failure
		// message.
		ZmVolley.request(new ZmStringRequest(API.evaluateCourse, params, new VolleySuccessListener(this, "评价课程", 3) {
			@Override
			public void onSuccessResponse(String response) {
				// The id in the event is the same id sent as the "id" parameter; the event is
				// posted before finish().
				BusProvider.getInstance().post(new LessonState(1, id));
				finish();
			}
		}, new VolleyErrorListener(this, "评价课程", getString(R.string.add_evaluate_failed))), REQUEST_TAG);
	}
}
