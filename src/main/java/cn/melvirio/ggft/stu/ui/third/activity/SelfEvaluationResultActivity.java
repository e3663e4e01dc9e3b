/*
 * Fetches and shows the comment for a finished self-evaluation. The test id and correct-answer
 * count come from the intent that SelfEvaluationPagerActivity sends. initData posts both to the
 * server, and only the first returned SelfEvaluationResult fills the three text views.
 */
package cn.melvirio.ggft.stu.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.bean.SelfEvaluationResult;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class SelfEvaluationResultActivity extends AbsBaseActivity {

	private String id;
	/**
	 * The count of matching answers. It is 0 when the extra is absent.
	 */
	private int sum;
	private TextView tv_result_content;
	private TextView tv_result_score;
	private TextView tv_result_intro;

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		sum = intent.getIntExtra("sum", 0);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.self_evaluation_result_title))
				.setTitleBold()
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_self_evaluation_result);
	}

	@Override
	public void initView() {
		tv_result_content = findViewById(R.id.tv_result_content);
		tv_result_score = findViewById(R.id.tv_result_score);
		tv_result_intro = findViewById(R.id.tv_result_intro);
	}

	@Override
	public void initData() {
		Map<String, String> params = API.getParams();
		params.put("sum", String.valueOf(sum));
		// String.valueOf turns a null id into the text null instead of failing.
		params.put("testId", String.valueOf(id));
		ZmStringRequest request = new ZmStringRequest("http://app-server.example/haowaijiao/app/test/get_hwj_test_comment", params, new VolleyDatasListener<SelfEvaluationResult>(this, "评测结果", SelfEvaluationResult.class) {
			@Override
			public void onDatasResponse(List<SelfEvaluationResult> datas) {
				// A null or empty list leaves the three views unchanged.
				if (datas != null && datas.size() > 0) {
					setData(datas.get(0));
				}
			}
		}, new VolleyErrorListener(this, "评测结果"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	private void setData(SelfEvaluationResult data) {
		if (data != null) {
			// The score is put into a format string resource. The other two fields are set
			// directly: score1 on the score view and comment on the intro view.
			tv_result_content.setText(String.format(getString(R.string.self_evaluation_result_content), data.score));
			tv_result_score.setText(data.score1);
			tv_result_intro.setText(data.comment);
		}
	}
}
