/*
 * Runs a self-evaluation quiz with one question per page. initData fetches the questions for the
 * intent's test id, setDataList shows the first one, and setData redraws the counter, question
 * text, button label and answer rows for a given index. Each pick is stored on its question object
 * as choice, so moving back and forth keeps earlier answers. On the last page the next button
 * counts the choices that match questionAnswer, sends id and that count to
 * SelfEvaluationResultActivity, and closes this screen.
 */
package cn.melvirio.ggft.stu.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.bean.SelfEvaluationQuestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class SelfEvaluationPagerActivity extends AbsBaseActivity implements View.OnClickListener {

	/**
	 * Test id from the intent. It is sent as testId and forwarded to the result screen.
	 */
	private String id;
	private TextView tv_page_index;
	private TextView tv_question;
	private ListView lv_answer;
	private TextView tv_last_question;
	private TextView tv_next_question;
	/**
	 * Stays null until the response arrives, which is why onClick checks it first.
	 */
	private List<SelfEvaluationQuestion> dataList;
	/**
	 * Zero-based index of the question on screen. It changes only through setData with non-null
	 * data.
	 */
	private int pageindex;

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.self_evaluation_pager_title))
				.setTitleBold()
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_self_evaluation_pager);
	}

	@Override
	public void initView() {
		tv_page_index = findViewById(R.id.tv_page_index);
		tv_question = findViewById(R.id.tv_question);
		lv_answer = findViewById(R.id.lv_answer);
		tv_last_question = findViewById(R.id.tv_last_question);
		tv_next_question = findViewById(R.id.tv_next_question);
		tv_last_question.setOnClickListener(this);
		tv_next_question.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Map<String, String> params = API.getParams();
		params.put("testId", id);
		// The listener parses the response into a list of SelfEvaluationQuestion, and failures go
		// to the VolleyErrorListener.
		ZmStringRequest request = new ZmStringRequest("http://app-server.example/haowaijiao/app/test/get_hwj_question", params, new VolleyDatasListener<SelfEvaluationQuestion>(this, "测评问题", SelfEvaluationQuestion.class) {
			@Override
			public void onDatasResponse(List<SelfEvaluationQuestion> datas) {
				setDataList(datas);
			}
		}, new VolleyErrorListener(this, "测评问题"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	private void setDataList(List<SelfEvaluationQuestion> datas) {
		dataList = datas;
		// A null or empty result leaves the page blank, and the guard in onClick then makes both
		// buttons do nothing.
		if (dataList != null && dataList.size() > 0) {
			setData(0, dataList.get(0));
		}
	}

	/**
	 * The parameter shadows the field, so the line below copies it into this.pageindex.
	 */
	private void setData(int pageindex, final SelfEvaluationQuestion data) {
		if (data != null) {
			this.pageindex = pageindex;
			// For example, index 2 of 5 questions shows 3/5.
			tv_page_index.setText((pageindex + 1) + "/" + dataList.size());
			tv_question.setText((pageindex + 1) + "." + data.questionName);
			// Only the final index gets the commit label; with 5 questions that is index 4, and
			// every earlier page shows next.
			tv_next_question.setText(pageindex == dataList.size() - 1 ? R.string.self_evaluation_pager_commit : R.string.self_evaluation_pager_next);
			// Built once per question from choices A to D, so a revisited page reuses the same
			// list in the same order.
			if (data.answers == null) {
				data.answers = new ArrayList<>();
				data.answers.add(data.choiceA);
				data.answers.add(data.choiceB);
				data.answers.add(data.choiceC);
				data.answers.add(data.choiceD);
			}
			// A fresh adapter is set on every page change, bound to this page's answers and
			// question.
			lv_answer.setAdapter(new ZmAdapter<String>(mActivity, data.answers, R.layout.item_question_answer) {
				@Override
				public void init(ZmHolder helper, final String item, int position) {
					ImageView iv_selected = helper.getView(R.id.iv_selected);
					TextView tv_answer = helper.getView(R.id.tv_answer);
					if (item != null) {
						// A row is marked selected only when its text equals the stored choice.
						iv_selected.setImageResource(TextUtils.equals(item, data.choice) ? R.drawable.ic_selected : R.drawable.ic_normal);
						tv_answer.setText(item);
						helper.getConvertView().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping a new row stores its text as the choice and redraws the
								// rows, so only that row shows as selected. Tapping the already
								// chosen row does nothing.
								if (!TextUtils.equals(item, data.choice)) {
									data.choice = item;
									notifyDataSetChanged();
								}
							}
						});
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores both buttons until questions have loaded.
		if (dataList == null || dataList.size() == 0) return;
		switch (v.getId()) {
			case R.id.tv_last_question:
				if (pageindex > 0) {
					setData(pageindex - 1, dataList.get(pageindex - 1));
				}
				break;
			case R.id.tv_next_question:
				final SelfEvaluationQuestion question = dataList.get(pageindex);
				// An answer is required before moving on or committing; otherwise a short toast
				// asks for one.
				if (TextUtils.isEmpty(question.choice)) {
					AtyUtils.showShort(mActivity, R.string.self_evaluation_pager_choose, false);
				} else if (pageindex == dataList.size() - 1) {
					// count the correctly answered questions
					int sum = 0;
					// Matching is by exact text. With 5 questions where 3 choices equal
					// questionAnswer, sum is 3.
					for (int i = 0; i < dataList.size(); i++) {
						SelfEvaluationQuestion data = dataList.get(i);
						if (TextUtils.equals(data.choice, data.questionAnswer)) {
							sum++;
						}
					}
					startActivity(new Intent(mActivity, SelfEvaluationResultActivity.class)
							.putExtra("id", id)
							.putExtra("sum", sum));
					// Closing the quiz means going back from the results does not return to it.
					finish();
				} else {
					setData(pageindex + 1, dataList.get(pageindex + 1));
				}
				break;
		}
	}
}
